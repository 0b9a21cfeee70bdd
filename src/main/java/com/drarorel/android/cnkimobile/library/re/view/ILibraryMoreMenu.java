package com.drarorel.android.cnkimobile.library.re.view;

/**
 * 书架更多菜单的绑定接口
 *
 */
public interface ILibraryMoreMenu {
	/**
	 * 下载列表
	 */
	public void onDownloadList();
	/**
	 * 列表模式切换
	 */
	public void onListMode();
	/**
	 * 导入本地
	 */
	public void onImportLocal();
	/**
	 * 切换到本地
	 * @param syncing：是否正在同步
	 */
	public void onLocal(boolean syncing);
	/**
	 * Wifi传书
	 */
	public void onWifi();
	/**
	 * 排序
	 */
	public void onSort();
	/**
	 * 立即同步
	 */
	public void onSynchronize();
	/**
	 * 管理分组
	 */
	public void onMoreGroup();
	
	/**
	 * 同步设置
	 */
	public void onSyncSetting();
}
