/*
 * Syncs the signed-in member's contact database with the server through a chain of asynchronous
 * steps. downloadContact sets up the POST and asks for the current contact version; contactHandler
 * either checks the visible-department list (same version) or starts downloadContactThread (new
 * version). That thread saves the zip, unpacks it under the files directory and asks for the
 * department list again through visibleContactExtHandler. Whenever the local database has to be
 * rebuilt, operateContact clears it, stores the new version in the user info and reports success,
 * then star contacts are fetched. The handlers and threads talk through shared fields such as
 * contactVersionNew and visibleDeptId, and report every outcome to the DownContactCallBack.
 */
package com.android.app.manager;

import android.os.Message;

import com.android.app.db.ContactsDB;
import com.android.app.global.UrlData;
import com.android.common.http.HttpConfig;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

public class ContactDownloadManager {
	private String contactVersionOld;
	private String contactVersionNew;
	private Map<String, String> userInfo;
	private String requestContactUrl;
	private List<NameValuePair> params;
	private HttpPost httpPost;
	private DefaultHttpClient httpClient;
	private DownContactCallBack downCallBack;
	/**
	 * Stays -1 unless the response has a non-empty Content-Length header, and writeFile treats -1
	 * as a failed write.
	 */
	private long contactLength = -1;
	/**
	 * The errcode value that every server reply handler here treats as success.
	 */
	private final String HTTP_OK = "0";
	/**
	 * Per-member key "corpId_memberId", used both as the user-info key holding the stored contact
	 * version and as part of the download and unzip paths.
	 */
	private String contactVersionKey;
	private List<String> visibleDeptId = ObjectFactory.newArrayList();
	private List<String> starContactId = ObjectFactory.newArrayList();

	public ContactDownloadManager(Map<String, String> userInfo, DownContactCallBack downCallBack) {
		this.userInfo = userInfo;
		contactVersionKey = MapUtil.getString(userInfo, "corpId") 
				+ "_" 
				+ MapUtil.getString(userInfo, "memberId");
		// The version saved by the last sync, read back from user info under this member's key,
		// and compared with the server version in contactHandler.
		contactVersionOld = MapUtil.getString(UserInfoManager.getInstance()
				.getUserInfo(), contactVersionKey);
		
		requestContactUrl = (String) UrlData.getUrlData().get("api_0056");
		this.downCallBack = downCallBack;
		httpClient = getClient();
		// Every request sent by this client gets each header in HttpConfig.clientHeaderMap added
		// to it.
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

			public void process(HttpRequest request, HttpContext context) {

				// 附加客户端请求头
				Iterator<String> keys = HttpConfig.clientHeaderMap.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					request.addHeader(key, HttpConfig.clientHeaderMap.get(key));
				}
			}
		});
	}

	/**
	 * Runs only after contactHandler sees a version different from the stored one, and uses the
	 * httpPost and params that downloadContact has already built, so downloadContact must run
	 * first.
	 */
	Thread downloadContactThread = new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				Header contentType = response.getFirstHeader("Content-Type");
				String contactType = contentType.getValue();

				// Any reply that is not a zip counts as a failed download and is reported through
				// the callback without touching local files.
				if (!contactType.contains("application/zip")) {
					// 请求错误，返回的不是zip类型的文件
					MyLog.d("WWW==contactType:error");
					String errMsg = MainApp.getApp().getResources()
							.getString(R.string.down_contact_fail);
					downCallBack.downException(errMsg);
					return;
				}

				Header[] headers = response.getAllHeaders();
				// If several Content-Length headers are present, the last non-empty one wins.
				for (Header header : headers) {
					if ("Content-Length".equalsIgnoreCase(header.getName())) {
						String returnContactLength = header.getValue();
						if (returnContactLength == null
								|| "".equals(returnContactLength)) {
							continue;
						}
						contactLength = Long.parseLong(returnContactLength);
					}
				}

				String contactsZipfilePath = MainApp.getApp()
						.getApplicationContext().getFilesDir().getAbsolutePath()
						+ contactVersionKey + "/contactsSqlite.zip";
				// For example, a Content-Length of 2048 with only 1500 bytes read makes writeFile
				// return false, and the earlier zip is put back.
				boolean writeFileSuccess = writeFile(contactsZipfilePath, entity.getContent(), contactLength);

				if (writeFileSuccess) {
					// 开始解压文件
					String targetFilePath = MainApp.getApp()
							.getApplicationContext().getFilesDir().getAbsolutePath()
							+ contactVersionKey + "/";
					try {
						UnZipFolder(contactsZipfilePath, targetFilePath);
						// The department list is fetched only after a successful unpack, through
						// the handler that always rebuilds the local database.
						requestVisibleContactExt();
					} catch (Exception e) {
						// Unzip failures, including an entry rejected by entryFile, reach the
						// caller only as the exception message.
						downCallBack.downException(e.getMessage());
					}
				} else {
					// 文件写入本地失败
					String errMsg = MainApp.getApp().getResources()
							.getString(R.string.down_contact_fail);
					downCallBack.downException(errMsg);
				}
			} catch (ClientProtocolException e) {
				downCallBack.downException(e.getMessage());
			} catch (IOException e) {
				downCallBack.downException(e.getMessage());
			} catch (Exception e) {
				downCallBack.downException(e.getMessage());
			}
		}
	});

	/**
	 * Entry point: builds the download POST with memberId and corpId, then starts the version
	 * check. The download thread needs httpPost and params, so they are set before the check can
	 * lead to it.
	 */
	public void downloadContact() {
		httpPost = new HttpPost(requestContactUrl);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", MapUtil.getString(
				userInfo, "memberId")));
		params.add(new BasicNameValuePair("corpId", MapUtil.getString(userInfo,
				"corpId")));
		requestContactVersion();
	}

	/**
	 * Unpacks every entry of the zip at zipFileString under outPathString. Entry names are
	 * resolved through entryFile, so an entry that would land outside that directory throws
	 * IOException and the unpack stops.
	 */
	@SuppressWarnings("rawtypes")
	private void UnZipFolder(String zipFileString, String outPathString)
			throws Exception {// 解压
		java.util.zip.ZipInputStream inZip = new java.util.zip.ZipInputStream(
				new FileInputStream(zipFileString));
		java.util.zip.ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// Directory entry names end in a slash, which is dropped here, so "db/" becomes
				// "db" before the folder is made.
				szName = szName.substring(0, szName.length() - 1);
				File folder = entryFile(outPathString, szName);
				folder.mkdirs();
			} else {
				File file = entryFile(outPathString, szName);
				file.getParentFile().mkdirs();
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// copies one file and then the outer loop moves to the next entry.
				while ((len = inZip.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();
	}

	/**
	 * Resolves name against outPathString and throws unless the canonical result is the base
	 * directory itself or lies inside it. For example, with base /files/x, the name "../y"
	 * resolves to /files/y, which does not start with "/files/x/", so it is rejected.
	 */
	private File entryFile(String outPathString, String name) throws IOException {
		String basePath = new File(outPathString).getCanonicalPath();
		File target = new File(outPathString + File.separator + name);
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
		return target;
	}

	/**
	 * Copies the stream to path and returns true only when at least totalLength bytes were
	 * written. Any earlier file at path is moved to path.tmp first, and every failure branch
	 * renames it back so the last good copy stays in place. The input stream is closed in every
	 * case except totalLength == -1.
	 */
	private boolean writeFile(String path, InputStream in, long totalLength) {
		if (totalLength == -1) {
			return false;
		}
		boolean writeSuccess = true;
		FileOutputStream fica = null;
		long currentLength = 0;
		if (IoUtil.isFileExist(path)) {
			IoUtil.renameFile(path, path + ".tmp");
			IoUtil.deleteFile(path);
		}
		if (IoUtil.createFile(path)) {
			try {
				fica = new FileOutputStream(path);
				byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
				int rc = 0;
				while ((rc = in.read(buff)) != -1) {
					fica.write(buff, 0, rc);
					currentLength += rc;
				}
				fica.flush();
				// Only a short read fails; writing more bytes than Content-Length still counts as
				// success.
				if (currentLength < totalLength) {
					// 失败,保留原文件
					writeSuccess = false;
					IoUtil.renameFile(path + ".tmp", path);
				}
			} catch (IOException e) {
				// 失败,保留原文件
				e.printStackTrace();
				writeSuccess = false;
				IoUtil.renameFile(path + ".tmp", path);
			} finally {
				if (fica != null) {
					try {
						fica.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			IoUtil.renameFile(path + ".tmp", path);
			writeSuccess = false;
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return writeSuccess;
	}

	/**
	 * Builds the client used for the zip download: 10 s to connect, 15 s socket read timeout,
	 * plain http on port 80 and https on port 443, all through a thread-safe connection manager.
	 */
	private DefaultHttpClient getClient() {
		DefaultHttpClient ret = null;
		BasicHttpParams params = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https 使用默认的 SSL 校验
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// 获取线程安全的连接管理对象
		ThreadSafeClientConnManager tcm = new ThreadSafeClientConnManager(params, registry);
		// params 链接参数
		// tcm 连接管理对象
		ret = new DefaultHttpClient(tcm, params);
		return ret;
	}

	/**
	 * Handles the version reply. A version equal to the stored one skips the download and only
	 * checks whether the visible departments changed. Any other version starts the zip download. A
	 * non-success errcode or a request exception is reported as a download failure.
	 */
	private BaseHttpHandler contactHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			Map resultMap = (Map<String, String>) msg.obj;
			String errCode = MapUtil.getString(resultMap, "errcode");
			MyLog.d("WWW==contatcVersion:" + resultMap);
			if (HTTP_OK.equals(errCode)) {
				contactVersionNew = MapUtil.getString(resultMap, "version");

				if (contactVersionNew.equals(contactVersionOld)) {
					requestVisibleContact();
				} else {
					downloadContactThread.start();
				}
			} else {
				String errMsg = MainApp.getApp().getResources()
						.getString(R.string.down_contact_fail);
				downCallBack.downException(errMsg);
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
			String errMsg = MainApp.getApp().getResources()
					.getString(R.string.down_contact_fail);
			downCallBack.downException(errMsg);
		}
	};

	/**
	 * Asks for the corp's current contact version, sending only corpId; the reply goes to
	 * contactHandler.
	 */
	private void requestContactVersion() {
		String contactVersionURL = (String) UrlData.getUrlData().get("api_0013");
		MyLog.d("WWW==contactVersionURL:" + contactVersionURL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("corpId", MapUtil.getString(userInfo, "corpId"));
		HttpAsyncTask request = TaskFactory
				.createTask(contactHandler, contactVersionURL, params);
		HttpController.getInstance().execute(request);
	}

	/**
	 * Used when the version is unchanged. The server's department ids and the ids saved in corp
	 * info are both sorted and compared as strings, so [3, 1] and [1, 3] both become "[1, 3]" and
	 * count as equal. A difference saves the new list and rebuilds the database through
	 * operateContact; no difference just stores the version and reports success.
	 */
	private BaseHttpHandler visibleContactHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			Map resultMap = (Map<String, String>) msg.obj;
			String errCode = MapUtil.getString(resultMap, "errcode");
			MyLog.d("WWW==visible contact:" + resultMap);
			if (HTTP_OK.equals(errCode)) {
				visibleDeptId = MapUtil.getList(resultMap, "data");
				Map corpInfo = CorpManager.getInstance().getCorpInfo();
				List<String> oldVisibleDeptId = MapUtil.getList(corpInfo, "data");
				// 排序后比较新旧可见部门列表
				Collections.sort(visibleDeptId);
				Collections.sort(oldVisibleDeptId);
				if (!visibleDeptId.toString().equals(oldVisibleDeptId.toString())) {
					corpInfo.put("data", visibleDeptId);
					CorpManager.getInstance().resetCorpInfo(MainApp.getApp(),
							corpInfo);
					// 可见范围有改变-->清空本地联系人库
					operateContact.start();
				} else {
					Map<String, String> newUserInfo = UserInfoManager
							.getInstance().getUserInfo();
					newUserInfo.put(contactVersionKey, contactVersionNew);
					UserInfoManager.getInstance().resetUserInfo(
							MainApp.getApp(), newUserInfo);
					downCallBack.downSuccess();
				}
			} else {
				String errMsg = MainApp.getApp().getResources()
						.getString(R.string.down_contact_fail);
				downCallBack.downException(errMsg);
			}
		}
	};
	
	/**
	 * Used after a fresh download: it always saves the server's department list into corp info and
	 * rebuilds through operateContact, with no comparison.
	 */
	private BaseHttpHandler visibleContactExtHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map resultMap = (Map<String, String>) msg.obj;
			String errCode = MapUtil.getString(resultMap, "errcode");
			MyLog.d("WWW==visible contact:" + resultMap);
			if (HTTP_OK.equals(errCode)) {
				visibleDeptId = MapUtil.getList(resultMap, "data");
				Map corpInfo = CorpManager.getInstance().getCorpInfo();
				corpInfo.put("data", visibleDeptId);
				CorpManager.getInstance().resetCorpInfo(MainApp.getApp(),
						corpInfo);
				operateContact.start();
			} else {
				String errMsg = MainApp.getApp().getResources()
						.getString(R.string.down_contact_fail);
				downCallBack.downException(errMsg);
			}
		}
	};

	/**
	 * Same request as requestVisibleContactExt, but its reply goes to the handler that compares
	 * old and new department lists.
	 */
	private void requestVisibleContact() {

		String visibleContactUrl = (String) UrlData.getUrlData().get("api_0057");

		MyLog.d("WWW==visibleContactUrl:" + visibleContactUrl);
		Map<String, String> params = new HashMap<String, String>();
		params.put("corpId", MapUtil.getString(userInfo, "corpId"));
		params.put("memberId", MapUtil.getString(userInfo, "memberId"));
		HttpAsyncTask request = TaskFactory.createTask(visibleContactHandler,
				visibleContactUrl, params);
		HttpController.getInstance().execute(request);
	}
	
	private void requestVisibleContactExt() {
		String visibleContactUrl = (String) UrlData.getUrlData().get("api_0057");

		MyLog.d("WWW==visibleContactUrl:" + visibleContactUrl);
		Map<String, String> params = new HashMap<String, String>();
		params.put("corpId", MapUtil.getString(userInfo, "corpId"));
		params.put("memberId", MapUtil.getString(userInfo, "memberId"));
		HttpAsyncTask request = TaskFactory.createTask(visibleContactExtHandler,
				visibleContactUrl, params);
		HttpController.getInstance().execute(request);
	}

	/**
	 * Clears the local contact database, records contactVersionNew as the synced version and
	 * reports success before the star-contact request is made, so that request's result does not
	 * affect the outcome reported to the caller.
	 */
	Thread operateContact = new Thread(new Runnable() {

		@Override
		public void run() {
			ContactsDB.getInstance(MainApp.getApp()).clearContactDb();
			Map<String, String> newUserInfo = UserInfoManager
					.getInstance().getUserInfo();
			newUserInfo.put(contactVersionKey, contactVersionNew);
			UserInfoManager.getInstance().resetUserInfo(MainApp.getApp(),
					newUserInfo);
			downCallBack.downSuccess();
			requestStarContact();
		}
	});

	private void requestStarContact() {
		String starContactUrl = (String) UrlData.getUrlData().get("api_0058");
		Map<String, String> params = new HashMap<String, String>();
		params.put("corpId", MapUtil.getString(userInfo, "corpId"));
		params.put("memberId", MapUtil.getString(userInfo, "memberId"));
		HttpAsyncTask request = TaskFactory.createTask(starContactHandler,
				starContactUrl, params);
		HttpController.getInstance().execute(request);
	}

	/**
	 * Only a success reply is acted on: the ids are kept in starContactId and starContactThread
	 * logs them. Any other reply is ignored.
	 */
	private BaseHttpHandler starContactHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			Map resultMap = (Map<String, String>) msg.obj;
			String errCode = MapUtil.getString(resultMap, "errcode");
			MyLog.d("WWW==star con2:" + resultMap);
			if (HTTP_OK.equals(errCode)) {
				starContactId = MapUtil.getList(resultMap, "data");
				starContactThread.start();
			}
		}
	};
	private Thread starContactThread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			MyLog.d("OOO==服务端星标:" + starContactId);
		}
	});

	/**
	 * Gets the result of a sync. downException carries either a message from the down_contact_fail
	 * string resource or an exception message.
	 */
	public interface DownContactCallBack {
		public void downSuccess();

		public void downException(String errorMsg);

	}
}
