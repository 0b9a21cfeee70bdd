/*
 * Holds public path-selection fields with no logic; each starts as null or false.
 */
package com.drarorel.android.cnkimobile.library.oper;

/**
 * 各种共用全局变量整理类
 */
public class FilePathDirDataManager {

	/**
	 * 当前已选中的路径
	 */
	public String[] mSelectedPaths = null;
	/**
	 * 上次遍历的路径
	 */
	public String mLatestPath = null;


	public boolean mSelectFile = false;


	public boolean mSelectOne = false;

	public void FilePathDirDataManager() {
	}
}
