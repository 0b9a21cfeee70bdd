package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.requestbody.ProgressBody;

/**
 * Remote operations on local-file sync records. Every result comes back through the listener
 * passed in.
 */
public interface ISyncLocalFile {

	/**
	 * 获取所有本地同步记录（文件）
	 *
	 * @param listener 返回JSONObject
	 */
	void getAllFile(BaseHelper.OnDataListener listener);

	/**
	 * 删除本地同步记录（文件）
	 *
	 * @param id       FILE_NAME
	 * @param listener 返回JSONObject
	 */
	void deleteFile(String id, BaseHelper.OnDataListener listener);

	/**
	 * 删除所有本地同步记录（文件）
	 *
	 * @param listener 返回JSONObject
	 */
	void deleteAll(BaseHelper.OnDataListener listener);

	/**
	 * 添加本地同步记录（文件）
	 *
	 * @param title      书名
	 * @param classId    classId
	 * @param type
	 * @param fileSize   文件大小
	 * @param suffix
	 * @param firstClass
	 * @param listener
	 */
	void addFile(String title, String classId, String type, long fileSize, int isDelete, String suffix, String firstClass, BaseHelper.OnDataListener listener);


	/**
	 * 更新本地同步记录（文件）
	 *
	 * @param id         FILE_NAME
	 * @param classId
	 * @param fileSize   文件大小
	 * @param time
	 * @param suffix
	 * @param firstClass
	 * @param listener
	 */
	void updateFile(String id, String classId, long fileSize, String time, int isDelete, String suffix, String firstClass, BaseHelper.OnDataListener listener);


	/**
	 * 查看远程文件是否存在
	 *
	 * @param listener
	 */
	void isRemoteExist(long fileSize, String md5, BaseHelper.OnDataListener listener);

	/**
	 * 上传本地同步记录（文件）
	 *
	 * @param filePath
	 * @param title
	 * @param fileSize 文件大小
	 * @param classId
	 * @param type
	 * @param listener 返回JSONObject
	 */
	void uploadLocalFile(String md5, String filePath, long fileSize, String title, String type, String classId, int readDuration, String firstClass, String cJson, BaseHelper.OnDataListener listener, ProgressBody.ProgressListener progressListener);

	/**
	 * 从远程下载同步文件
	 *
	 * @param folderPath
	 * @param fileName 文件名
	 */
	void downloadLocalFile(String folderPath, String fileName, BaseHelper.OnDataListener listener);
}
