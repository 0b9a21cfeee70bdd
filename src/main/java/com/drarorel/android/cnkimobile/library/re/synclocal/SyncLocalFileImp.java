/*
 * Talks to the remote user-file service for local book sync. Each request carries the token from
 * MainActivity.GetSyncUtility() in a usertoken header. Uploads go through the inherited postFile,
 * and the other calls go through mCajCloudHelper. getAllFile does an incremental fetch: it reloads
 * the stored sync time and asks /userfile/synctime for the server's value. If the two match it
 * reports null; otherwise it requests /userfile/get, passing the stored time when one exists.
 * saveLastSyncTime and getLstSyncTime share mLastSyncTime and a per-account preference entry keyed
 * by the user name plus DIVIDUALSYNCTIME.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.requestbody.ProgressBody;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SyncLocalFileImp extends AbsSyncLocalFile
{
	public SyncLocalFileImp()
	{
		// Suffix appended to the current user name to form the preference key, so each account
		// keeps its own stored sync time; for example, user name u gives the key
		// udividualsynctime.
		DIVIDUALSYNCTIME = "dividualsynctime";
	}

	/**
	 * 最后一次同步时间
	 */
	private long mLastSyncTime;

	// 保存到本地sp中的key值
	private final String DIVIDUALSYNCTIME;

	/**
	 * 上传本地文件
	 *
	 * @param sFileName
	 *            文件名
	 * @param sTitle
	 * @param size
	 * @param sTag
	 * @param sSuffix
	 * @param sFilePath
	 * @param iReadDuration
	 * @param sClassId
	 * @param sFirstClassificationId
	 * @param bListener
	 * @param pListener
	 */
	@Override
	public void uploadLocalFile(String sFileName, String sTitle, long size, String sTag, String sSuffix, String sFilePath, int iReadDuration, String sClassId,
			String sFirstClassificationId, BaseHelper.OnDataListener bListener, ProgressBody.ProgressListener pListener)
	{
		// Each precondition below (non-empty file name, non-empty path, existing file, non-empty
		// token) answers bListener with onData(null) and returns before any request, so null tells
		// the caller the upload was not attempted.
		if (TextUtils.isEmpty(sFileName))
		{
			if (null != bListener)
				bListener.onData(null);
			return;
		}

		if (TextUtils.isEmpty(sFilePath))
		{
			if (null != bListener)
				bListener.onData(null);
			return;
		}

		// file is not exist
		File file = new File(sFilePath);
		if (!file.exists())
		{
			if (null != bListener)
				bListener.onData(null);
			return;
		}

		// Only logged: the length header is built from the caller's size argument, not from
		// file.length().
		MyLog.v("local_sync", "uploadfile size " + file.getName() + "," + file.length());

		// 获取登陆的token
		String sToken = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(sToken))
		{
			if (null != bListener)
				bListener.onData(null);
			return;
		}

		// Upload headers: length is the decimal text of size, so 2048 becomes "2048", and range is
		// sent empty.
		Map<String, String> header = new HashMap<>();
		// 填充url url/userfile/upload
		// 多个参数header
		// 文件名字
		header.put("filename", sFileName);
		// 文件大小
		header.put("length", String.format("%d", size));
		// 设置后缀
		header.put("suffix", sSuffix);
		// 设置用户标识
		header.put("usertoken", sToken);
		// 空
		header.put("range", "");

		// Posts to /userfile/upload through the inherited postFile, which also receives the title,
		// read duration, class ids and the progress listener.
		postFile("/userfile/upload", sFileName, sTitle, sSuffix, size, header, sFilePath, null, iReadDuration, sClassId, sFirstClassificationId, bListener, pListener);
	}

	/**
	 * 下载远程文件
	 *
	 * @param sFileName
	 * @param sRangeStr
	 * @param bListener
	 */
	@Override
	public void downloadLocalFile(String sFileName, String sRangeStr, BaseHelper.OnDataListener bListener)
	{
		// Unlike uploadLocalFile, these early returns (no helper, empty name, empty token) do not
		// call bListener, so the caller gets no callback at all.
		if (null == mCajCloudHelper)
			return;

		if (TextUtils.isEmpty(sFileName))
			return;

		// 用户标识
		String sToken = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(sToken))
			return;

		Map<String, String> header = new HashMap<>();
		header.put("usertoken", sToken);
		header.put("filename", sFileName);
		// 暂空
		header.put("accept-range", "");

		mCajCloudHelper.getFile("/userfile/download", header, null, bListener);
	}

	@Override
	public void getAllFile(final BaseHelper.OnDataListener bListener)
	{
		// 获取上次同步的服务端计时整型值
		getLstSyncTime();
		// getLstSyncTime runs first so that mLastSyncTime holds the current account's stored value
		// before the server's time is compared with it.
		getDividualSyncTime(new BaseHelper.OnDataListener()
		{
			@Override
			public void onData(BaseHelper.DataHolder holder)
			{
				// A null holder, a non-object reply or a reply without a result key ends the flow
				// here without calling bListener.
				if (null == holder)
					return;

				JSONObject jsonObject = null;

				try
				{
					String str = holder.getString();
					MyLog.v("local_sync", "getSyncTime = " + str);

					// nextValue may yield an array or a plain value; the cast then throws and is
					// caught, and jsonObject stays null.
					Object object = new JSONTokener(str).nextValue();

					if (null == object)
						return;

					try
					{
						jsonObject = JSONObject.class.cast(object);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

					if (null == jsonObject)
						return;

					if (!jsonObject.has("result"))
						return;

					boolean bResult = false;
					long lMillcond = -1;
					// The defaults false and -1 stand for a failed reply and a missing synctime;
					// only these two keys are read.
					Iterator iterator = jsonObject.keys();
					while (iterator.hasNext())
					{
						String key = (String) iterator.next();
						if (TextUtils.isEmpty(key))
							continue;
						switch (key)
						{
							case "result":
								bResult = jsonObject.getBoolean("result");
								break;
							case "synctime":
								lMillcond = jsonObject.getLong("synctime");
								break;
						}
					}
					// Example: stored 1500 and server 1500 calls bListener.onData(null) to report
					// nothing new; server 1600 requests /userfile/get?synctime=1500 to fetch
					// changes after the stored time.
					if (bResult && -1 != lMillcond)
					{
						if (lMillcond == mLastSyncTime && null != bListener)
						{
							bListener.onData(null);
							MyLog.v("local_sync", "local and remote synctime are the same");
							return;
						}

						MyLog.v("local_sync", "local and remote synctime are not same local " + mLastSyncTime + ",remote " + lMillcond);
						getAllFileImp(bListener);
					}
					else
					{
						// 服务端没有记录同步时间，直接获取所有文件
						getAllFileImp(bListener);
					}
				}
				catch (BaseHelper.NullOrEmptyException e)
				{
					// Network, server and parsing failures are only logged; bListener is not
					// called on any of these paths.
					e.printStackTrace();
				}
				catch (BaseHelper.NetworkUnreachableException e)
				{
					e.printStackTrace();
				}
				catch (BaseHelper.NetworkTimeoutException e)
				{
					e.printStackTrace();
				}
				catch (BaseHelper.ServerErrorException e)
				{
					e.printStackTrace();
				}
				catch (BaseHelper.RejectedExecutionException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除文件
	 *
	 * @param sFiles
	 * @param bListener
	 */
	@Override
	public void deleteFile(String sFiles, BaseHelper.OnDataListener bListener)
	{
		if (null == mCajCloudHelper)
			return;

		String sToken = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(sToken))
			return;

		if (TextUtils.isEmpty(sFiles))
			return;

		Map<String, String> header = new HashMap<>();
		header.put("usertoken", sToken);

		// The body is {"files": sFiles}; deleteAll passes "all", giving {"files":"all"}.
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("files", sFiles);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		MyLog.v("local_sync", "deleteFile post " + jsonObject.toString());
		mCajCloudHelper.post("/userfile/del", header, jsonObject.toString(), null, bListener);
	}

	// 清除所有云端文件
	@Override
	public void deleteAll(BaseHelper.OnDataListener bListener)
	{
		// Delegates with the literal "all", so it shares deleteFile's helper and token checks and
		// its silent returns.
		deleteFile("all", bListener);
	}

	/**
	 * 更新文件
	 *
	 * @param sFileName
	 * @param sTitle
	 * @param size
	 * @param sSuffix
	 * @param iReadDuration
	 * @param sFirstClassificationId
	 * @param sClassId
	 * @param bListener
	 */
	@Override
	public void updateFile(String sFileName, String sTitle, long size, String sSuffix, int iReadDuration, String sFirstClassificationId, String sClassId,
			BaseHelper.OnDataListener bListener)
	{
		if (null == mCajCloudHelper)
			return;

		String sToken = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(sToken))
			return;

		Map<String, String> header = new HashMap<>();
		header.put("usertoken", sToken);

		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("filename", sFileName);
			jsonObject.put("title", sTitle);
			jsonObject.put("suffix", sSuffix);
			jsonObject.put("filesize", size);
			// version is read from UserData.mUpdateInfo, so that object must be set before this
			// call.
			jsonObject.put("version", UserData.mUpdateInfo.mCurrentVersionName);
			// Negative read durations are sent as 0, so -5 becomes 0; zero and positive values
			// pass through unchanged.
			jsonObject.put("readduration", iReadDuration < 0 ? 0 : iReadDuration);
			jsonObject.put("classid", sClassId);
			jsonObject.put("firstclassid", sFirstClassificationId);
			jsonObject.put("platform", "android");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		String request = jsonObject.toString();
		MyLog.v("local_sync", "update file " + request);
		// 更新文件
		mCajCloudHelper.post("/userfile/update", header, request, null, bListener);
	}

	/**
	 * 通过网络接口获取同步计时
	 *
	 * @param bListener
	 */
	private void getDividualSyncTime(BaseHelper.OnDataListener bListener)
	{
		// If the helper or token is missing, the request is never made and bListener is not
		// called, which also ends getAllFile with no callback.
		if (null == mCajCloudHelper)
			return;

		String sToken = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(sToken))
			return;

		Map<String, String> header = new HashMap<>();
		header.put("usertoken", sToken);

		// 获取服务端时间戳
		mCajCloudHelper.get("/userfile/synctime", header, null, bListener);
	}

	/**
	 * 通过网络接口获取所有文件
	 *
	 * @param bListener
	 */
	private void getAllFileImp(BaseHelper.OnDataListener bListener)
	{
		if (null == mCajCloudHelper)
			return;

		String sToken = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(sToken))
			return;

		String sRequest = "/userfile/get";
		// -1 means no stored time, so the full list is requested; a stored 1500 gives
		// /userfile/get?synctime=1500.
		if (-1 != mLastSyncTime)
			sRequest = "/userfile/get?synctime=" + mLastSyncTime;
		MyLog.v("local_sync", "url = " + sRequest);

		Map<String, String> header = new HashMap<>();
		header.put("usertoken", sToken);
		// 获取服务端所有增量更新文件
		mCajCloudHelper.get(sRequest, header, null, bListener);
	}

	/**
	 * 判断文件是否在云端已经存在
	 *
	 * @param size
	 * @param sFileName
	 * @param bListener
	 */
	@Override
	public void isRemoteExist(long size, String sFileName, BaseHelper.OnDataListener bListener)
	{
		// 参数传递的校验
		if (TextUtils.isEmpty(sFileName))
		{
			// An empty name or a missing helper answers onData(null), but an empty token below
			// returns with no callback.
			if (null != bListener)
				bListener.onData(null);
			return;
		}

		if (null == mCajCloudHelper)
		{
			if (null != bListener)
				bListener.onData(null);
			return;
		}

		// 登陆标识校验
		String sToken = MainActivity.GetSyncUtility().getToken();
		if (TextUtils.isEmpty(sToken))
			return;

		Map<String, String> header = new HashMap<>();
		header.put("usertoken", sToken);
		// Asks for the file's attributes by name and decimal size; size 2048 gives the length
		// header "2048".
		header.put("length", String.format("%d", size));
		header.put("filename", sFileName);
		// 请求文件属性
		mCajCloudHelper.get("/userfile/open", header, null, bListener);
	}

	/**
	 * 保存最新同步进行时间定义
	 *
	 * @param lMillcond
	 */
	@Override
	protected void saveLastSyncTime(long lMillcond)
	{
		MyLog.v("local_sync", "save mLastSyncTime = " + lMillcond);
		// Updates the in-memory value and the preference under the same user-name key that
		// getLstSyncTime reads, so the next getAllFile compares against this value.
		mLastSyncTime = lMillcond;

		MySharedPreferences mSharedPreferences = MySharedPreferences.getMySharedPreferences();
		// 将服务端增量更新的时间戳保存到帐号下
		mSharedPreferences.setLongValue(MyCnkiAccount.getInstance().getUserName() + DIVIDUALSYNCTIME, lMillcond);
	}

	@Override
	public long getLstSyncTime()
	{
		MySharedPreferences mSharedPreferences = MySharedPreferences.getMySharedPreferences();
		// Reloads from preferences on every call, defaulting to -1 when this account has no stored
		// value; the result also overwrites mLastSyncTime.
		mLastSyncTime = mSharedPreferences.getLongValue(MyCnkiAccount.getInstance().getUserName() + DIVIDUALSYNCTIME, -1);
		return mLastSyncTime;
	}
}
