/*
 * Sends the signed-in user's follow, unfollow and list requests to endpoints such as /publication,
 * /meeting, /project and /zjcls, and delivers each outcome to a callback. Methods taking
 * XCommonCallback go through commonPostRequest, which builds a JSON body of the user token plus
 * key/value pairs and posts it on a new thread. It then condenses the reply with handleJSONTokener
 * and sends a MessageDataHolder to an XHandler, which calls onSucc or onFail. Methods taking
 * OkHttpUtil.MyOkHttpCallBack post a JSON body through the OkHttpUtil singleton instead. Methods
 * marked Statistics wrap their body so that StatisticsAop.onStatistics runs afterwards, even if
 * the body throws.
 */
package com.drarorel.android.cnkimobile.attention;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.aop.StatisticsAop;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.net.MessageDataHolder;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.MyLibraryServerAddr;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyLibraryAttentionRequestUtil {

	// Join point descriptions of the methods reported through StatisticsAop
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private static JoinPoint.StaticPart ajc$tjp_1 = null;
	private static JoinPoint.StaticPart ajc$tjp_2 = null;
	private static JoinPoint.StaticPart ajc$tjp_3 = null;
	private static JoinPoint.StaticPart ajc$tjp_4 = null;
	private static JoinPoint.StaticPart ajc$tjp_5 = null;
	private static JoinPoint.StaticPart ajc$tjp_6 = null;

	static {
		// The descriptions must be filled in before any annotated method runs, because each of
		// those methods builds its JoinPoint from one of them.
		ajc$preClinit();
	}

	/**
	 * Each description gives the method name, declaring type, colon-separated parameter types and
	 * names, and return type. This lets StatisticsAop resolve the reflected Method and read its
	 * Statistics annotation.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("MyLibraryAttentionRequestUtil.java", MyLibraryAttentionRequestUtil.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "canclePagerAttentioned",
				"com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil",
				"java.lang.String:com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil$XCommonCallback",
				"id:callback", "", "void"), 90);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "addMeetAttentioned",
				"com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil",
				"java.lang.String:com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil$XCommonCallback",
				"code:callback", "", "void"), 105);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "cancleMeetAttentioned",
				"com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil",
				"java.lang.String:com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil$XCommonCallback",
				"code:callback", "", "void"), 114);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "addProjectAttentioned",
				"com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil",
				"java.lang.String:com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil$XCommonCallback",
				"code:callback", "", "void"), 130);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "cancleProjectAttentioned",
				"com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil",
				"java.lang.String:com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil$XCommonCallback",
				"ids:callback", "", "void"), 138);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("a", "cancleFastNewsAttentioned",
				"com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil",
				"java.lang.String:com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil$XCommonCallback",
				"code:callback", "", "void"), 179);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "cancelCreatorAttention",
				"com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil",
				"java.lang.String:java.lang.String:com.drarorel.android.cnkimoble.net.OkHttpUtil$MyOkHttpCallBack",
				"userToken:codes:callBack", "", "void"), 224);
	}
	
	/**
	 * Requests followed publications with start 1 and length 2000; both are sent as string values
	 * in the JSON body.
	 */
	public static void listPagerAttentioned(XCommonCallback callback) {
		commonPostRequest("/publication/getattentions", callback, "start", "1", "length", "2000");
	}
	/**
	 * Checks on a new thread whether _id is followed, then posts a message to handler whose what
	 * is ATTENTION_STATUS. The message data carries code (the _id), result and id. If there is no
	 * token, nothing is posted.
	 */
	public static void isPagerAttentioned2(Handler handler,String _id, int ATTENTION_STATUS) {
		LogSuperUtil.i("journal_subscribe", "_id=" + _id);
		new Thread() {

			@Override
			public void run() {

				try {

				SyncUtility utility = MainActivity.GetSyncUtility();
					if (TextUtils.isEmpty(utility.getToken())) {
						return;
					}
					JSONObject dataJSONObject = new JSONObject();
					dataJSONObject.put("usertoken", utility.getToken());
					dataJSONObject.put("ationid", _id);
					// httpPost is a blocking call, which is why this runs on its own thread rather
					// than the caller's.
					JSONTokener jsonTokener = SyncUtility.httpPost("/publication/checkattention", dataJSONObject.toString());
					Message msg = handler.obtainMessage();
					msg.what = ATTENTION_STATUS;
					if(jsonTokener != null){
						Object json = jsonTokener.nextValue();
						if (json != null && json instanceof JSONObject) {
							JSONObject jobj = ((JSONObject) json);
							// A missing isexist key throws JSONException, which the outer catch
							// handles, so no message is sent in that case.
							Boolean isattentioned = (Boolean) jobj.get("isexist");
							msg.getData().putString("code", _id);
							msg.getData().putBoolean("result", isattentioned);
							try{
								// The id must be an Integer; any other value or a missing key
								// leaves id as an empty string while result is still reported.
								int perimary_id = (Integer) jobj.get("id");
								msg.getData().putString("id", "" + perimary_id);
							}catch (Exception e) {
								e.printStackTrace();
								msg.getData().putString("id", "");
							}
						}
					}else{
						// A null reply is reported as not followed, with an empty id.
						msg.getData().putBoolean("result", false);
						msg.getData().putString("code", _id);
						msg.getData().putString("id", "");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}.start();
	}
	/**
	 * The method builds its join point from the static description and its arguments, runs the
	 * request, and reports statistics in finally so the report happens even when the request
	 * throws. Any throwable is then rethrown unchanged through rethrow.
	 */
	@Statistics(type = "0302")
	public static void canclePagerAttentioned(String id, XCommonCallback callback) {
		try {
			// The target and this arguments are null because the method is static.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, id, callback);
			try {
				commonPostRequest("/publication/cancelattention", callback, "ids", id);
			} finally {
				StatisticsAop.aspectOf().onStatistics(joinPoint);
			}
		} catch (Throwable throwable) {
			// rethrow always throws, so this throw is never reached; it only lets the catch block
			// end without a return.
			throw rethrow(throwable);
		}
	}
	/**
	 * Like the other list requests, this sends only the user token.
	 */
	public static void listMeetAttentioned(XCommonCallback callback) {
		commonPostRequest("/meeting/gets", callback);
	}
	@Statistics(type = "0301")
	public static void addMeetAttentioned(String code, XCommonCallback callback) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, null, null, code, callback);
			try {
				commonPostRequest("/meeting/add", callback, "sortcode",code);
			} finally {
				StatisticsAop.aspectOf().onStatistics(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	@Statistics(type = "0302")
	public static void cancleMeetAttentioned(String code, XCommonCallback callback) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, null, null, code, callback);
			try {
				commonPostRequest("/meeting/cancel", callback, "ids", code);
			} finally {
				StatisticsAop.aspectOf().onStatistics(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	public static void listProjectAttentioned(XCommonCallback callback) {
		commonPostRequest("/project/gets", callback);
	}
	@Statistics(type = "0301")
	public static void addProjectAttentioned(String code, XCommonCallback callback) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, null, null, code, callback);
			try {
				commonPostRequest("/project/add", callback, "sortcode",code);
			} finally {
				StatisticsAop.aspectOf().onStatistics(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	@Statistics(type = "0302")
	public static void cancleProjectAttentioned(String ids, XCommonCallback callback) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, null, null, ids, callback);
			try {
				commonPostRequest("/project/cancel", callback, "ids", ids);
			} finally {
				StatisticsAop.aspectOf().onStatistics(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	@Deprecated
	private static void listFastNewsAttentioned(XCommonCallback callback) {
		commonPostRequest("/kuaibao/gets", callback);
	}
	/**
	 * Sends the same request as getLoginGuessYouInterestedHeaderData.
	 */
	public static void getHomeLoginRecommendHead(XCommonCallback callback){
		commonPostRequest("/zjcls/recommend", callback);
	}

	public static void getLoginGuessYouInterestedHeaderData(XCommonCallback callback){
		commonPostRequest("/zjcls/recommend", callback);
	}
	@Deprecated
	private static void addFastNewsAttentioned(String code, XCommonCallback callback) {
		commonPostRequest("/kuaibao/add", callback, "code", code);
	}
	@Deprecated
	@Statistics(type = "0302")
	private static void cancleFastNewsAttentioned(String code, XCommonCallback callback) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, null, null, code, callback);
			try {
				commonPostRequest("/kuaibao/cancel", callback, "code", code);
			} finally {
				StatisticsAop.aspectOf().onStatistics(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	public static void listSubjectAttentioned(XCommonCallback callback) {
		commonPostRequest("/zjcls/gets", callback);
	}
	/**
	 * The subject requests send the value under code rather than sortcode or ids.
	 */
	public static void addSubjectAttentioned(String code, XCommonCallback callback) {
		commonPostRequest("/zjcls/add", callback, "code", code);
	}
	public static void cancleSubjectAttentioned(String code, XCommonCallback callback) {
		commonPostRequest("/zjcls/cancel", callback, "code", code);
	}
	/**
	 * Posts only the token to the cloud base address, and the callback receives the OkHttp result
	 * directly rather than through XHandler.
	 */
	public static void getCreatorData(String token, OkHttpUtil.MyOkHttpCallBack callBack){
		String reqUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/gets";
		String postJson = JsonUtil.toJson("usertoken", token);
		OkHttpUtil.getInstance().post(reqUrl, postJson, callBack);
	}
	@Statistics(type = "0302")
	public static void cancelCreatorAttention(String token,String codes,OkHttpUtil.MyOkHttpCallBack callBack){
		try {
			// There are three arguments, so they are passed as an Object array.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, null, null, new Object[]{token, codes, callBack});
			try {
				String reqUrl = MyLibraryServerAddr.url_cancel_attent_creator;
				String postJson = JsonUtil.toJson("usertoken",token,"code", codes);
				OkHttpUtil.getInstance().post(reqUrl, postJson, callBack);
			} finally {
				StatisticsAop.aspectOf().onStatistics(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	public static void getHotspotData(String token, OkHttpUtil.MyOkHttpCallBack callBack){
		String reqUrl = MyLibraryServerAddr.url_hotspot;
		String postJson = JsonUtil.toJson("usertoken", token);
		OkHttpUtil.getInstance().post(reqUrl, postJson, callBack);
	}
	public static void getMyThemeData(String token, OkHttpUtil.MyOkHttpCallBack callBack){
		String reqUrl = MyLibraryServerAddr.url_get_theme;
		String postJson = JsonUtil.toJson("usertoken", token);
		OkHttpUtil.getInstance().post(reqUrl, postJson, callBack);
	}
	public static void getMyThemeDataV2(String token, OkHttpUtil.MyOkHttpCallBack callBack){
		String reqUrl = MyLibraryServerAddr.url_get_theme_v2;
		String postJson = JsonUtil.toJson("usertoken", token);
		OkHttpUtil.getInstance().post(reqUrl, postJson, callBack);
	}
	/**
	 * Joins ids with commas, so {"3","7"} is sent as id "3,7". An empty array sends an empty id,
	 * and a null array throws NullPointerException.
	 */
	public static void cancelThemeData(String token, String[] ids, OkHttpUtil.MyOkHttpCallBack callBack){
		String reqUrl = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/cancel";
		String idStr = "";
		for(int i = 0; i < ids.length; i++){
			idStr += ids[i];
			if(i < ids.length - 1){
				idStr += ",";
			}
		}
		String postJson = JsonUtil.toJson("usertoken", token, "id", idStr);
		OkHttpUtil.getInstance().post(reqUrl, postJson, callBack);
	}
	/**
	 * The caller supplies the full URL, and only the token is sent.
	 */
	public static void getCommonLiteData(String reqUrl, String token, OkHttpUtil.MyOkHttpCallBack callBack){
		String postJson = JsonUtil.toJson("usertoken", token);
		OkHttpUtil.getInstance().post(reqUrl, postJson, callBack);
	}
	/**
	 * keyValues alternate keys and values, so ("ids","5") adds ids:"5" next to usertoken. An odd
	 * count throws IllegalArgumentException on the calling thread before any thread starts, and an
	 * explicit null array adds nothing.
	 */
	private static void commonPostRequest(final String urlPart, XCommonCallback callback, final String... keyValues) {
		final int size;
		if (keyValues != null) {
			size = keyValues.length;
			if (size % 2 != 0) {
				throw new IllegalArgumentException (" the length of keyValues must double 2");
			}
		} else {
			size = 0;
		}
		// An Android Handler built without a Looper binds to the calling thread's Looper, so this
		// method must be called from a thread that has one; the callback then runs on that thread.
		final XHandler handler = new XHandler(callback);
		new Thread() {
			@Override
			public void run() {
				// These defaults are what the callback receives when the request throws: result
				// false, with the exception message as the response.
				boolean result = false;
				String response = "";
				// The message is obtained before the token check, so when the token is empty the
				// thread returns without sending anything and neither callback method is called.
				Message msg = handler.obtainMessage();
				try {
					SyncUtility utility = MainActivity.GetSyncUtility();
					if (TextUtils.isEmpty(utility.getToken())) {
						return;
					}
					JSONObject dataJSONObject = new JSONObject();
					dataJSONObject.put("usertoken", utility.getToken());
					// JSONObject.put replaces existing values, so a later pair with the same key
					// overwrites an earlier one, including usertoken.
					for (int index = 0; index < size/2; index++) {
						dataJSONObject.put(keyValues[index*2], keyValues[index*2+1]);
					}
					JSONTokener jsonTokener = SyncUtility.httpPost(urlPart, dataJSONObject.toString());
					Pair<Boolean,String> pair = handleJSONTokener(jsonTokener);
					result = pair.first;
					response = pair.second;
				} catch (Exception e) {
					// A failed token lookup or post still reaches the callback through onFail,
					// carrying the exception message, which may be null.
					LogSuperUtil.i("http_500", "urlPart="+urlPart+",e="+e,true);
					response = e.getMessage();
				}
				MessageDataHolder dataHolder = new MessageDataHolder();	
				msg.obj = dataHolder;
				dataHolder.result = result;
				dataHolder.response = response;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Cuts the tokener's string form at its first brace so that only the JSON object text is
	 * parsed. result comes from the boolean result field, and response is the data field as a
	 * string when present, otherwise the whole JSON text. A null tokener gives false and null. A
	 * parse error, a missing result field, or text without a brace gives false and try error.
	 */
	private static Pair<Boolean,String> handleJSONTokener(JSONTokener jsonTokener){
		boolean result = false;
		String response = null;
		try { 
			if (jsonTokener != null) {
				String resultString = jsonTokener.toString();
				resultString = resultString.substring(resultString.indexOf("{"));
				JSONObject  resultJason = new JSONObject(resultString);
				result = resultJason.getBoolean("result");
				if(resultJason.has("data")){
					response = resultJason.getString("data");
				}else{
					response = resultString;
				}
			}
		} catch (Exception e) {
			response = "try error";
		}
		return new Pair<Boolean,String>(result,response);
	}

	// Rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked exception leave methods that declare none; no
		// RuntimeException is ever actually returned.
		throw (T) thrown;
	}
	
	/**
	 * Runs on the Looper thread the handler was created on and turns a worker thread's
	 * MessageDataHolder into an onSucc or onFail call.
	 */
	@SuppressWarnings("HandlerLeak")
	private static class XHandler extends Handler{
		private XCommonCallback mCallback;
		public XHandler(XCommonCallback callback) {
			mCallback = callback;
        }
		@Override
		public void handleMessage(Message msg) {
			// Messages without a holder are ignored, and a null callback drops the result after it
			// has been read.
			if (msg.obj == null) return;
			MessageDataHolder holder = (MessageDataHolder)msg.obj;
			boolean result = holder.result;
			String response = holder.response;
			if (mCallback != null) {
				if (result) {
					mCallback.onSucc(response);
				} else {
					mCallback.onFail(response);
				}
			}
		}
	}
	
	/**
	 * onSucc receives the data field or the raw JSON text. onFail receives that same text when
	 * result is false, or try error, or an exception message.
	 */
	public interface XCommonCallback{
		void onSucc(String succMsg);
		void onFail(String failMsg);
	}
}
