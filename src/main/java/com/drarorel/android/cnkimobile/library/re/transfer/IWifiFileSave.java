package com.drarorel.android.cnkimobile.library.re.transfer;

/** 接收文件存储 */
public interface IWifiFileSave
{
	/** 创建一个新文件 */
	public boolean newWifiFile(String id, String filename, String length);
	
	/** 将buffer保存至文件中 */
	public void write(String id, byte[] buffer);
	
	/** 保存退出 传输完成 */
	public void onComplete(String id);
	
	/** 保存异常退出 */
	public void onFailed(String id);
	
	/** 文件id传输过来重复 */
	public void onExist(String id);
}
