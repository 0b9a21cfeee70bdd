/*
 * Sends follow-related and logging requests to the server, each on its own background thread or
 * OkHttp callback, and reports the result back through a Handler message. Most methods read the
 * token from MainActivity's SyncUtility and return without sending any message when it is empty.
 * They then post a JSON body with SyncUtility.httpPost, cut the reply from its first '{', parse
 * it, and put result fields into the message's data bundle. A JSONException ends the thread
 * without a message, so the caller may never hear back. getStystemTime instead stores the
 * server-minus-local clock offset on the application.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.cert.Certification;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 说明：关注等相关网络请求工具类
 */
public class PostUtils
{
	/**
	 * 出版物关注
	 * 获取是否已关注
	 */
	@Deprecated
	public static void isPagerAttentioned(final Handler handler,final String id,final int what) {
		// Posts the token and the followed id. With a reply, result comes from isexist and id is
		// added as text; with none, result is false. msg.what carries the caller's code so one
		// handler can tell replies apart.
		new Thread() {
			@Override
			public void run() {
				try {
					SyncUtility synth = MainActivity.GetSyncUtility();
					if(TextUtils.isEmpty(synth.getToken())) return;
					JSONObject object = new JSONObject();
					object.put("usertoken", synth.getToken());
					object.put("ationid", id);
					JSONTokener jsonTokener = SyncUtility.httpPost("/publication/checkattention", object.toString());
					Message msg = handler.obtainMessage();
					msg.what = what;
					if (jsonTokener != null) {
						String jString = jsonTokener.toString();

						// JSONTokener.toString on Android puts a position note before the input,
						// so the text is cut at the first '{' to leave only the reply JSON.
						int n0 = jString.indexOf("{");

						jString = jString.substring(n0);
						JSONObject json = new JSONObject(jString);
						// The casts need isexist to be a JSON boolean and id an integer; other
						// types throw ClassCastException.
						Boolean result = (Boolean) json.get("isexist");
						int id = (Integer)json.get("id");
						msg.getData().putBoolean("result", result);
						msg.getData().putString("id", id + "");
					}else{
						msg.getData().putBoolean("result", false);
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Deprecated
	public static void isScholarAttentioned(final Handler handler,final String id,final int what) {
		// Hits the same endpoint as isPagerAttentioned but sends even with an empty token. A JSON
		// object reply puts code, result and id, and id falls back to the empty string when it is
		// missing or not an integer. Any other reply sends the message with an empty bundle.
		new Thread() {
			@Override
			public void run() {
				try {
					SyncUtility synth = MainActivity.GetSyncUtility();
					JSONObject object = new JSONObject();
					object.put("usertoken", synth.getToken());
					object.put("ationid", id);
					JSONTokener jsonTokener = SyncUtility.httpPost("/publication/checkattention", object.toString());
					Message msg = handler.obtainMessage();
					msg.what = what;
					if (jsonTokener != null) {
						// nextValue parses from the start of the reply, so no '{' search is needed
						// here.
						Object object1 = jsonTokener.nextValue();
						if (object1 != null && object1 instanceof JSONObject) {
							JSONObject json = (JSONObject) object1;
							Boolean result = (Boolean) json.get("isexist");
							msg.getData().putString("code", id);
							msg.getData().putBoolean("result", result);
							try {
								int id = (Integer)json.get("id");
								msg.getData().putString("id", id + "");
							}catch (Exception e){
								e.printStackTrace();
								msg.getData().putString("id", "");
							}
						}
					}else{
						msg.getData().putBoolean("result", false);
						msg.getData().putString("code", id);
						msg.getData().putString("id","");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**
	 * 加入关注
	 */
	@Statistics(type = "0301")
	public static void addPagerAttentioned(final Handler handler,final String ationid,final String title,final String author,final String type,final int what) {
		// Adds a follow with its title, author and type. bean_id is set before the reply is
		// checked, so the handler learns which item is meant even when the reply is null. The
		// parsed JSON also goes into msg.obj, and id is added only when result is true.
		new Thread() {
			@Override
			public void run() {
				try {
					SyncUtility synth = MainActivity.GetSyncUtility();
					if(TextUtils.isEmpty(synth.getToken())) return;
					JSONObject object = new JSONObject();
					object.put("usertoken", synth.getToken());
					object.put("ationid", ationid);
					object.put("title", title);
					object.put("author", author);
					object.put("type", type);
					JSONTokener jsonTokener = SyncUtility.httpPost("/publication/addattention", object.toString());
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.getData().putString("bean_id",ationid);
					if(jsonTokener != null){
						String jString = jsonTokener.toString();

						int n0 = jString.indexOf("{");
						jString = jString.substring(n0);
						LogSuperUtil.i("journal_subscribe","responseJson="+jString);
						JSONObject json = new JSONObject(jString);
						msg.obj = json;
						Boolean  result = (Boolean) json.get("result");
						if(result) {
							int id = (Integer) json.get("id");
							msg.getData().putString("id", "" + id);
						}
						msg.getData().putBoolean("result",result);
					}else {
						msg.getData().putBoolean("result", false);
					}
					handler.sendMessage(msg);
				}catch (JSONException e){
					LogSuperUtil.i("journal_subscribe","e="+e);
				}
			}
		}.start();
	}
	/**
	 * Puts the reply's data field as text under result when the server answers true, and the empty
	 * string otherwise; msg.what stays at its default of 0.
	 */
	@Deprecated
	private static void isFastNewsAttentioned(final Handler handler,final String code) {
		new Thread() {
			@Override
			public void run() {
				try {
					SyncUtility synth = MainActivity.GetSyncUtility();
					if(TextUtils.isEmpty(synth.getToken())) return;
					JSONObject object = new JSONObject();
					object.put("usertoken", synth.getToken());
					object.put("code", code);
					JSONTokener jsonTokener = SyncUtility.httpPost("/kuaibao/chkation", object.toString());
					Message msg = handler.obtainMessage();
					if (jsonTokener != null) {
						String jString = jsonTokener.toString();

						int n0 = jString.indexOf("{");

						jString = jString.substring(n0);
						JSONObject json = new JSONObject(jString);
						Boolean result = (Boolean) json.get("result");
						if (result) {
							msg.getData().putString("result", json.get("data").toString());
						} else
							msg.getData().putString("result", "");
					}else{
						msg.getData().putString("result", "");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 项目关注
	 * 取消关注
	 */
	public static void cancleProjectAttentioned(final Handler handler,final String ids) {
		// ids is sent as one string; the handler gets only a boolean result, false when there is
		// no reply, and what stays 0.
		new Thread() {
			@Override
			public void run() {
				try {
					SyncUtility synth = MainActivity.GetSyncUtility();
					if(TextUtils.isEmpty(synth.getToken())) return;
					JSONObject object = new JSONObject();
					object.put("usertoken", synth.getToken());
					object.put("ids", ids);
					JSONTokener jsonTokener = SyncUtility.httpPost("/project/cancel", object.toString());
					Message msg = handler.obtainMessage();
					if (jsonTokener != null) {
						String jString = jsonTokener.toString();

						int n0 = jString.indexOf("{");

						jString = jString.substring(n0);
						JSONObject json = new JSONObject(jString);
						Boolean result = (Boolean) json.get("result");
						msg.getData().putBoolean("result",result);
					}else{
						msg.getData().putBoolean("result",false);
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 *  主题关注
	 *  获取关注结果
	 */
	public static void isSubjectAttentioned(final Handler handler,final String code) {
		// Same flow as isProjectAttentioned on another endpoint, but no what code is set, so the
		// handler sees 0.
		new Thread() {
			@Override
			public void run() {
				try {
					SyncUtility synth = MainActivity.GetSyncUtility();
					if(TextUtils.isEmpty(synth.getToken())) return;
					JSONObject object = new JSONObject();
					object.put("usertoken", synth.getToken());
					object.put("code", code);
					JSONTokener jsonTokener = SyncUtility.httpPost("/zjcls/chkation", object.toString());
					Message msg = handler.obtainMessage();
					if (jsonTokener != null) {
						String jString = jsonTokener.toString();

						int n0 = jString.indexOf("{");

						jString = jString.substring(n0);
						JSONObject json = new JSONObject(jString);
						Boolean result = (Boolean) json.get("result");
						if (result) {
							msg.getData().putString("result", json.get("data").toString());
						} else
							msg.getData().putString("result", "");
					}else{
						msg.getData().putString("result", "");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 项目关注
	 *  获取关注结果
	 */
	public static void isProjectAttentioned(final Handler handler,final String code,final int msgId) {
		// result holds the reply's data field as JSON text when the server answers true, else the
		// empty string; msgId lets the handler route the message.
		new Thread() {
			@Override
			public void run() {
				try {
					SyncUtility synth = MainActivity.GetSyncUtility();
					if(TextUtils.isEmpty(synth.getToken())) return;
					JSONObject object = new JSONObject();
					object.put("usertoken", synth.getToken());
					object.put("code", code);
					JSONTokener jsonTokener = SyncUtility.httpPost("/project/gets", object.toString());
					Message msg = handler.obtainMessage();
					msg.what = msgId;
					if (jsonTokener != null) {
						String jString = jsonTokener.toString();

						int n0 = jString.indexOf("{");

						jString = jString.substring(n0);
						JSONObject json = new JSONObject(jString);
						Boolean result = (Boolean) json.get("result");
						if (result) {
							msg.getData().putString("result", json.get("data").toString());
						} else
							msg.getData().putString("result", "");
					}else{
						msg.getData().putString("result", "");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 主题关注
	 * 获取热门主题数据
	 */
	public static void listHotSubjectAttentioned(final Handler handler) {
		// Needs no login: it posts an empty body with no token. The bundle from msg.getData() is
		// filled in place, so the sent message carries it.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONTokener jsonTokener = SyncUtility.httpPost("/zjcls/hot", "");
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					if (jsonTokener != null) {
						String jString = jsonTokener.toString();

						int n0 = jString.indexOf("{");

						jString = jString.substring(n0);
						JSONObject json = new JSONObject(jString);
						Boolean result = (Boolean) json.get("result");
						if (result) {
							bundle.putString("result", json.get("data").toString());
						} else
							bundle.putString("result", "");
					}else{
						bundle.putString("result", "");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取服务器时间
	 */
	public static void getStystemTime(final Handler handler, final int what) {
			// Posts an empty JSON body to the time address. When the reply has result true,
			// message is parsed as server milliseconds and the offset to local time is stored as
			// valid.
			MyLog.v("system_time","getStystemTime");
        final String url = ServerAddr.SYSTEM_TIME;
        OkHttpClient client = MainActivity.getHttpClient();
		// For an https address a copy of the shared client gets the socket factory from
		// Certification; newBuilder leaves the shared client itself unchanged.
		if(url.startsWith("https")) client = client.newBuilder().sslSocketFactory(Certification.getSslFactory()).build();
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),  "");

		client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure records a zero offset marked invalid, then notifies the
				// handler if one was given.
				saveDiff(0, false);
				if(handler != null)handler.sendEmptyMessage(what);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
                final String strResult = response.body().string();
                JSONTokener jsonTokener =new JSONTokener(strResult);
                try {
                    Object object = jsonTokener.nextValue();
                    // A reply that is not a JSON object records an invalid zero offset and returns
                    // before the handler is notified.
                    if(object == null || !(object instanceof JSONObject)) {
                        saveDiff(0,false);
                        return;
                    }
                    JSONObject jsonObject = (JSONObject)object;
                    Boolean bRresult = jsonObject.getBoolean("result");
                    // When result is false nothing is stored, so the offset saved earlier stays in
                    // place.
                    if(bRresult){
                        String strServerSystemTime = jsonObject.getString("message");
                        long serverTime = Long.parseLong(strServerSystemTime);
                        long localTime = System.currentTimeMillis();
                        LogSuperUtil.i("message_chat","="+strServerSystemTime+",local="+localTime);
                        // Example: server 1000500 and local 1000000 give +500, so the local clock
                        // is 500 ms behind.
                        long lDiff =  serverTime - localTime;
						MyLog.v("system_time","diff = "+lDiff);
                        saveDiff(lDiff,true);
                    }
                } catch (JSONException e) {
                    saveDiff(0,false);
                    e.printStackTrace();
                }
				if(handler != null)handler.sendEmptyMessage(what);
			}

			// The offset and its validity are stored together as one Pair, so both are replaced in
			// a single call.
			private void saveDiff(long lDiff,boolean bResult){
	            LogSuperUtil.i("message_chat","lDiff="+lDiff);
                Pair<Long,Boolean> diff = new Pair<>(lDiff,bResult);
				CnkiApplication.getApp().setDiff(diff);}
		});
	}

	/**
	 * 上传检索日志
	 */
	public static void sendSearchLog(final String odatatype , final String seaexpression, final String seaorder, final int count,final String username,final String sign){
		// Sends only when the account is logged in, with count turned into a string; the reply of
		// httpPost1 is ignored and no handler is told.
		new Thread(){
			@Override
			public void run() {
				super.run();
				MainActivity.GetSyncUtility();
				JSONObject object = new JSONObject();
				if(MyCnkiAccount.getInstance().isLogin()) {
					try {
						object.put("username", username);
						object.put("odatatype", odatatype);
						object.put("seaexpression", seaexpression);
						object.put("seaorder", seaorder);
						object.put("count", count+"");
						object.put("sign", sign);
						SyncUtility.httpPost1(ServerAddr.URL_SEARCH_LOG,object.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
