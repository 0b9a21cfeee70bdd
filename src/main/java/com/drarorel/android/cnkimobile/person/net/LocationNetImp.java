/*
 * Looks up, on a background thread, the organisation tied to the device's current position. The
 * nested thread reads the coordinates kept as static fields of MainActivity, posts them to the
 * location login endpoint, and turns the reply into a LocationInnerData. The result is delivered
 * as msg.obj of a Handler message whose what is the caller's code, so the caller's handler decides
 * what to show. Text for failures comes from the application's Resources, fetched once when the
 * class loads.
 */
package com.drarorel.android.cnkimobile.person.net;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取当前位置的相关信息
 */
public class LocationNetImp {
	private static final String TAG = "relate";
	private static final String LONGITUDIE = "longitude";
	private static final String LATITUDE = "latitude";
	private static final String RESULT = "result";
	private static final String USERNAME = "username";
	private static final String UNITNAME = "unitName";
	private static final String ERRORCODE = "errorcode";
	private static final String MESSAGE = "message";
	/**
	 * Read when the class is first used, so CnkiApplication must already have an instance by then.
	 */
	static Resources resources = CnkiApplication.getInstance().getResources();

	/**
	 * Returns at once; the result arrives later through handler, with what set to message.
	 */
	public static void LocationRelated(Handler handler, int message) {
		new MyThread(handler, message).start();
	}

	/**
	 * With a null handler or a message of -1, the request still runs but nothing is posted.
	 */
	public static class MyThread extends java.lang.Thread {
		private Handler mHandler = null;
		private int mMessage = -1;

		public MyThread(Handler handler, int message) {
			mHandler = handler;
			mMessage = message;
		}

		@Override
		public void run() {
			LocationInnerData json = new LocationInnerData();
			JSONObject jsonobj = new JSONObject();
			try {
				double lon = MainActivity.mLongitude;
				double lat = MainActivity.mLatitude;
				LogSuperUtil.i(TAG, "lon=" + lon + ",lat=" + lat, true);
				// If either coordinate is within 0.0001 of -1000.0, there is no usable position;
				// the thread reports OTHER without touching the network.
				if (Math.abs(-1000.0 - lon) < 0.0001 ||
						Math.abs(-1000.0 - lat) < 0.0001) {//没法获取经纬度
					MyLog.v(TAG, "MainActivity.mLongitude= " + MainActivity.mLongitude
							+ ",MainActivity.mLatitude=" + MainActivity.mLatitude);
					json.setResult(LocationInnerData.OTHER);
					json.setOtherError(resources.getString(R.string.text_organ_location_no));
					if (mHandler != null && -1 != mMessage) {
						Message msg = mHandler.obtainMessage();
						msg.what = mMessage;
						msg.obj = json;
						mHandler.sendMessage(msg);
					}
					// Returning here skips the common send at the end, so the handler gets one
					// message, not two.
					return;
				}

				// Coordinates go out as strings with nine decimals, so a longitude of 116.3 is
				// sent as "116.300000000".
				jsonobj.put(LONGITUDIE, String.format("%.9f", lon));
				jsonobj.put(LATITUDE, String.format("%.9f", lat));
				MyLog.v(TAG, "senddata= " + jsonobj.toString());
				JSONTokener resp = SyncUtility
						.httpPost("/users/lbslogin", jsonobj.toString());
				if (resp != null) {
					LogSuperUtil.i(TAG, "获取当前位置的机构,resp=" + resp.toString(), true);
					Object jsonparser = resp.nextValue();
					if (jsonparser != null) {// 收到数据
						if (JSONObject.class.isInstance(jsonparser)) {
							JSONObject object = (JSONObject) jsonparser;
							// A true result must carry username and unitName. If either is
							// missing, getString throws and the catch below reports the whole
							// reply as OTHER with the failure text.
							if (object.getBoolean(RESULT)) {// 获取所在机构
								json.setResult(LocationInnerData.TRUE);
								json.setUserName(object.getString(USERNAME));
								json.setUnitName(object.getString(UNITNAME));
							} else {
								json.setResult(LocationInnerData.FALSE);
								json.setErrorCode(object.getString(ERRORCODE));
								json.setMessage(object.getString(MESSAGE));
							}
						} else {
							// A reply that parses to something other than a JSON object, such as
							// an array, is reported like an empty reply.
							json.setResult(LocationInnerData.OTHER);
							json.setOtherError(resources.getString(R.string.return_null));
						}
					}
				} else {
					LogSuperUtil.i(TAG, "获取当前位置的机构,resp==null", true);
					json.setResult(LocationInnerData.OTHER);
					json.setOtherError(resources.getString(R.string.return_null));
				}
			} catch (Exception e) {
				// Any exception, whether from building the request, the post or reading the reply,
				// ends up here and is reported as OTHER.
				json.setResult(LocationInnerData.OTHER);
				json.setOtherError(resources.getString(R.string.return_fail));
				LogSuperUtil.i(TAG, "e=" + e, true);
			}
			if (mHandler != null && -1 != mMessage) {
				Message msg = mHandler.obtainMessage();// 传递数据.
				msg.what = mMessage;
				msg.obj = json;
				mHandler.sendMessage(msg);
			}
		}
	}
}
