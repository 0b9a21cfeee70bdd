/*
 * Keeps the local book classification tree (mClassTree) in step with a server copy that is stored
 * as Base64-encoded XML. autoSyncClass does not sync directly: it queues a named job on a task
 * runner, and SyncClassXmlFuncManager maps that job key back to syncClassInfo on this registered
 * instance. syncClassInfo reads the server record through /info/get and compares its time with the
 * tree's update or sync time. It then either pushes the local tree to /info/add or /info/update,
 * or pulls the server XML and reloads the tree. close stops the runner and unregisters the
 * instance, and the runner field is null afterwards.
 */
package com.drarorel.android.server.bookclass;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.drarorel.android.cnkimobile.frame.CnkiTaskEx;
import com.drarorel.android.cnkimobile.frame.CnkiTaskExecuteEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.SyncUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class SyncClassXml extends AbsClassSync {

	/**
	 * Task runner for queued jobs; jobs added here are resolved by name through the function
	 * registry rather than called directly.
	 */
	protected CnkiTaskEx mCnkiTaskEx = new CnkiTaskEx(new CnkiTaskExecuteEx());

	public SyncClassXml() {
		// Registration makes this instance reachable as the holder for string-keyed jobs; close
		// must undo it.
		FunctionManager.getInstance().register(this);
	}

	@Override
	public void autoSyncClass() {
		// These names must match the key registered in SyncClassXmlFuncManager, which ends in
		// ".syncClassInfo.syncClassInfo".
		mCnkiTaskEx.addJob(this, "syncClassInfo", "syncClassInfo");
	}

	@Override
	public void setOnClassSyncCompleteListener(IClassSync.OnClassSyncComplete e) {
		mSyncCompleteListener = e;
	}

	@Override
	public void close() {
		// The runner is closed before unregistering, so no queued job can run after this instance
		// leaves the registry.
		mCnkiTaskEx.close();
		mCnkiTaskEx = null;
		FunctionManager.getInstance().unregister(this);
	}

	/**
	 * Picks one of three actions from the server record and local state. An empty data array means
	 * the server holds nothing, so a changed tree is added there. If the tree has changed, a
	 * positive TimeInterval between the server time and the local update time pulls from the
	 * server, and any other result pushes with update. If the tree has not changed, the server
	 * time is compared with the last sync time, and only a positive result pulls; otherwise
	 * nothing is sent.
	 */
	public void syncClassInfo() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("usertoken", MainActivity.GetSyncUtility().getToken());
			postObj.put("name", "classification");
			postObj.put("username", MyCnkiAccount.getInstance()
					.getCompatAccountHandle().getUserName());
			postObj.put("time", "");
			// 日志中不输出 usertoken
			JSONObject logObj = new JSONObject(postObj.toString());
			logObj.remove("usertoken");
			MyLog.v("sync_success", "update classinfo post = " + logObj);
			JSONTokener jsonParser = SyncUtility.httpPost("/info/get",
					postObj.toString());
			MyLog.v("sync_success", "update classinfo res = " + jsonParser);
			// A null response skips every sync action, but the completion listener below is still
			// called.
			if (null != jsonParser) {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					// getBoolean and getJSONArray throw JSONException when a key is missing, which
					// jumps to the catch block and skips the listener.
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						JSONArray dataArray = jsonObject.getJSONArray("data");
						if (dataArray.length() == 0) {
							if (mClassTree.isChanged())
								updateRemoteClassInfoFromLocal(mClassTree, true);
						} else {
							// Only the first record in data is considered.
							JSONObject itemObject = dataArray.getJSONObject(0);
							String remoteTime = itemObject.getString("time");
							if (mClassTree.isChanged()) {
								long a = 0;
								a = GeneralUtil.TimeInterval(
										remoteTime,
										CommonUtils
												.getTimeStringYYMMDDHHMMSS(mClassTree
														.getUpdateTime()));
								// Example: with a positive interval the server copy replaces the
								// local tree; with zero or a negative interval the local tree
								// overwrites the server record.
								if (a > 0)
									updateLocalClassInfoFromRemote();
								else
									updateRemoteClassInfoFromLocal(mClassTree,
											false);
							} else {
								long a = GeneralUtil.TimeInterval(
										remoteTime,
										CommonUtils
												.getTimeStringYYMMDDHHMMSS(mClassTree
														.getSyncTime()));
								MyLog.v("sync_success", "userName = "
										+ postObj.get("username")
										+ ",remoteTime = " + remoteTime
										+ ",syncTime = "
										+ mClassTree.getSyncTime() + ","
										+ CommonUtils
												.getTimeStringYYMMDDHHMMSS(mClassTree
														.getSyncTime())
										+ ",t = " + a);
								if (a > 0)
									updateLocalClassInfoFromRemote();
							}
						}
					}
				}
			}
			// Reached on every path that did not throw, including a false result or a null
			// response, so the listener reports completion rather than success.
			if (mSyncCompleteListener != null)
				mSyncCompleteListener.onClassSyncComplete();
		} catch (JSONException e) {
			// A JSON error ends the sync without notifying the completion listener.
			MyLog.v("sync_success",
					"autoClassInfoSynchronous = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Posts the serialized tree, choosing /info/add when isAdd is true and /info/update otherwise.
	 * On a true result it clears the modified flag and stores the server-returned time as the
	 * tree's sync time, which the next syncClassInfo compares against.
	 */
	private void updateRemoteClassInfoFromLocal(BookClassRoot root,
			boolean isAdd, String username) {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("usertoken", MainActivity.GetSyncUtility().getToken());
			postObj.put("name", "classification");
			postObj.put("username", username);
			// serialClassInfo returns an empty string when serialization throws.
			String xml = serialClassInfo(root);
			postObj.put("classxml", xml);
			JSONTokener jsonParser = null;
			if (isAdd)
				jsonParser = SyncUtility.httpPost("/info/add",
						postObj.toString());
			else
				jsonParser = SyncUtility.httpPost("/info/update",
						postObj.toString());
			if (null != jsonParser) {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						if (root != null) {
							root.setModified(false);
							root.setSyncTime(jsonObject.getString("time"));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Convenience overload that posts under the current account's user name.
	 */
	private void updateRemoteClassInfoFromLocal(BookClassRoot root,
			boolean isAdd) {
		updateRemoteClassInfoFromLocal(root,
				isAdd,
				MyCnkiAccount.getInstance().getCompatAccountHandle()
						.getUserName());
	}

	/**
	 * Fetches the server record again and rebuilds mClassTree from the classxml of the first data
	 * entry. The sync time is taken from that entry only when parseClassXml reports success, so a
	 * failed parse leaves the old sync time in place.
	 */
	private void updateLocalClassInfoFromRemote() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("usertoken", MainActivity.GetSyncUtility().getToken());
			postObj.put("name", "classification");
			postObj.put("username", MyCnkiAccount.getInstance()
					.getCompatAccountHandle().getUserName());
			postObj.put("time", "");
			postObj.put("classxml", "");
			JSONTokener jsonParser = null;
			jsonParser = SyncUtility.httpPost("/info/get", postObj.toString());
			MyLog.v("sync_success", "update local class = " + jsonParser);
			if (null != jsonParser) {
				Object objRet = jsonParser.nextValue();
				if (null != objRet && JSONObject.class.isInstance(objRet)) {
					JSONObject jsonObject = (JSONObject) objRet;
					boolean result = jsonObject.getBoolean("result");
					if (result) {
						JSONArray jarray = jsonObject.getJSONArray("data");
						if (jarray.length() > 0) {
							jsonObject = jarray.getJSONObject(0);
							String remoteClassXml = jsonObject
									.getString("classxml");
							if (parseClassXml(remoteClassXml)) {
								mClassTree
										.setSyncTime(jsonObject
												.getString("time"));
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the Base64 text (NO_WRAP, matching serialClassInfo), parses it as a DOM and hands
	 * the root element to mClassTree.load. Returns true only after load returns; parser, SAX and
	 * IO errors return false.
	 */
	private boolean parseClassXml(String remoteClassXml) {
		try {
			if (TextUtils.isEmpty(remoteClassXml))
				mClassTree.clear();
			byte[] data = Base64.decode(remoteClassXml, Base64.NO_WRAP);
			// The UTF-8 string is built only for logging; an unsupported-encoding error is an
			// IOException and falls to the false return.
			MyLog.d("offprint", new String(data, "utf-8"));
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(data));
			Element root = document.getDocumentElement();
			mClassTree.load(root);
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes a catalog root carrying synctime and updatetime attributes, lets the tree write its
	 * classes inside it, and Base64-encodes the bytes without line breaks. Returns an empty string
	 * on any exception.
	 */
	private String serialClassInfo(BookClassRoot root) {
		try {
			ByteArrayOutputStream cache = new ByteArrayOutputStream();

			// 获取XmlSerializer
			XmlSerializer serializer = Xml.newSerializer();
			// 设置输出到 cache
			serializer.setOutput(new OutputStreamWriter(cache));
			// The second argument marks the document as standalone.
			serializer.startDocument("UTF-8", true);
			// 创建根节点
			String nsp = "";
			serializer.startTag(nsp, "catalog");
			serializer.attribute(nsp, "synctime", root.getSyncTime());
			serializer.attribute(nsp, "updatetime", root.getUpdateTime());
			// 保存类目信息
			root.save(serializer);

			// 创建根节点结束
			serializer.endTag(nsp, "catalog");
			// 结束文档
			serializer.endDocument();
			// endDocument flushes the serializer, so the buffer holds the complete XML only after
			// that call.
			return Base64.encodeToString(cache.toByteArray(), Base64.NO_WRAP);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected void getAllClass() {

	}

	@Override
	public void deleteClass(List<String> ids, BaseHelper.OnDataListener l) {

	}

	@Override
	public void updateClass(SyncClassCell cls, BaseHelper.OnDataListener l) {

	}

	@Override
	public void clearClass(BaseHelper.OnDataListener l) {

	}

	@Override
	public void addClass(List<SyncClassCell> clss, BaseHelper.OnDataListener l) {

	}

	@Override
	public void getLastSyncTime(AbsClassSync.OnGetSyncClassTime e) {

	}

}
