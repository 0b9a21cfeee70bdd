package com.drarorel.android.cnkimobile.library.re.view;

/**
 * Implementations must update the progress whenever cur or len changes.
 */
public abstract class AbsWifiBookListCell implements IWifiBookListCell{
	/**
	 * 设置当前传输的进度
	 * @param cur：已传输的大小
	 */
	public abstract void setCur(long cur);
	/**
	 * 设置当前传输文件的总大小
	 * @param len：整个文件大小
	 */
	public abstract void setLen(long len);

	/**
	 * 设置当前传输的状态
	 * @param status：
	 * #(@link IWifiBookListCell)
	 */
	public abstract void setStatus(int status);

	/**
	 * 设置当前传输图书的名称
	 */
	public abstract void setFileName(String title);


	/**
	 * 设置当前传输图书的唯一Id（不一定是RID，也可能是Md5）
	 */
	public abstract void setFileId(String fileId);
	
	/**
	 * Returns the id given to setFileId, which may be an RID or an Md5.
	 */
	public abstract String getFileId();
	
	/**
	 * 计算当前进度(由设置cur和len时，也要设置progress)
	 * rate = （float）cur / len
	 */
	protected abstract void calcProgress();
}
