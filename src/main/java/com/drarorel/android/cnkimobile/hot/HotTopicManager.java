/*
 * Singleton client for the hotspot web service. Each request method builds a small JSON body and
 * stores it in the shared mJson field. getdata then posts it with a cloud access token header and
 * hands the reply to a HotSpotCallback through a Handler. Because the body travels through
 * instance state, one call's setJson and getdata must not interleave with another thread's. The
 * two navigation methods open SeniorSearchResultActivity with the given keyword as the search
 * term.
 */
package com.drarorel.android.cnkimobile.hot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.server.ServerAddr;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HotTopicManager {
    public static final String FILETR_ACTION_HOTTOPIC = "com.drarorel.android.cnkimobile.hot.HotTopicManager.HOTTOPIC";
    /**
     * Read once when the singleton is created and used only for the fallback error text.
     */
    Resources resources = CnkiApplication.getInstance().getResources();
    private JSONObject mJson;

    public interface HotSpotCallback {
        public void onSucc(String json, String code);

        public void onFail(String json);
    }

    /**
     * Created inside getdata with the no-argument Handler constructor, so it binds to the calling
     * thread's Looper. getdata must run on a thread that has one, and the callbacks then run on
     * that thread.
     */
    private class HotSpotHandler extends Handler {
        public static final int what_succ = 17;
        public static final int what_fail = 18;
        private HotSpotCallback mCallback;

        public HotSpotHandler(HotSpotCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Failure messages carry no "code", so code is null there, and onFail receives only
            // the result text.
            String result = msg.getData().getString("result");
            String code = msg.getData().getString("code");
            // Only the success and failure codes reach the callback; any other what value is
            // ignored.
            switch (msg.what) {
                case what_succ:
                    mCallback.onSucc(result, code);
                    break;
                case what_fail:
                    mCallback.onFail(result);
                    break;
                default:
                    break;
            }
        }
    }

    private void setJson(JSONObject json) {
        mJson = json;
    }

    private static class Inner {
        public static final HotTopicManager instance = new HotTopicManager();
    }

    private HotTopicManager() {
    }

    public static HotTopicManager getInstance() {
        return Inner.instance;
    }

    public void getdata(String url, final String code, HotSpotCallback callback) {
        final HotSpotHandler handler = new HotSpotHandler(callback);
        // The message starts as a failure and becomes a success only in onResponse, so a single
        // Message serves both outcomes.
        final Message msg = handler.obtainMessage();
        msg.what = HotSpotHandler.what_fail;
        // With no body, for example when createJson found no user token, this returns without ever
        // calling the callback.
        if (mJson == null)
            return;

        OkHttpClient client = MainActivity.getHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJson.toString());
        Request.Builder builder = new Request.Builder();
        builder.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        Request request = builder.url(url).post(requestBody).build();
        // enqueue runs these callbacks on an OkHttp worker thread, and sendMessage moves delivery
        // back to the Handler's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The error text is the exception message, or the localized unknown-error string
                // if there is no exception.
                String ret = e == null ? resources.getString(R.string.error_unknown) : e.getMessage();
                msg.getData().putString("result", ret);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response counts as success, whatever its status code; string() reads the
                // whole body, which goes to onSucc unparsed.
                String result = response.body().string();
                msg.what = HotSpotHandler.what_succ;
                msg.getData().putString("result", result);
                // Echoes the value the caller passed in (the topic code, the spot id, or "" for
                // the user's own list) back to onSucc.
                msg.getData().putString("code", code);
                handler.sendMessage(msg);
            }
        });
    }

    public void getHotspotData(String code, HotSpotCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // The body is {"code": code}.
            json.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setJson(json);
        getdata(ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/gets", code, callback);
    }

    public void getMyHotSpotData(HotSpotCallback callback) {
        String userToken = MainActivity.GetSyncUtility().getToken();
        // Without a logged-in token, this returns early and the callback is never called.
        if (TextUtils.isEmpty(userToken))
            return;

        JSONObject json = new JSONObject();
        try {
            json.put("usertoken", userToken);
            setJson(json);
            getdata(ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/myhotspot", "", callback);
        } catch (Exception e) {

        }
    }

    /**
     * check, add and cancel share createJson's {"usertoken", "spotid"} body and echo spotId as the
     * code.
     */
    public void checkSubscribedItem(final String spotId, HotSpotCallback callback) {
        setJson(createJson(spotId));
        getdata(ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/check", spotId, callback);
    }

    @Statistics(type = "0301" )
    public void subscribeHot(final String spotId, HotSpotCallback callback) {
        setJson(createJson(spotId));
        getdata(ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/add", spotId, callback);
    }

    @Statistics(type = "0302" )
    public void cancelHot(final String spotId, HotSpotCallback callback) {
        setJson(createJson(spotId));
        getdata(ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/cancel", spotId, callback);

    }

    /**
     * 进入搜索
     *
     * @param keyword  关键词
     * @param activity
     * @param state
     */
    public void gotoSearch(String keyword, Activity activity, int state) {
        if (activity != null && !activity.isFinishing()) {
            Intent i = new Intent(activity, SeniorSearchResultActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putString("search", keyword);
            bundle.putString("classify", keyword);
            // The first entry of getAllTitles is used as the title, so an empty list throws
            // IndexOutOfBoundsException. The keyword fills both "search" and "classify".
            bundle.putString("tittle", SearchParmJsonUtils.getInstance().getAllTitles().get(0));
            bundle.putInt("index", 0);
            bundle.putBoolean("hideEnSwitch", true);
            i.putExtras(bundle);
            activity.startActivity(i);
        }
    }

    /**
     * Same extras as gotoSearch, except there is no finishing check and no hideEnSwitch flag;
     * context must be non-null.
     */
    public void toHotspotDetail(String spotName, Context context) {
        Intent i = new Intent(context, SeniorSearchResultActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putString("search", spotName);
        bundle.putString("classify", spotName);
        bundle.putString("tittle", SearchParmJsonUtils.getInstance().getAllTitles().get(0));
        bundle.putInt("index", 0);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    private JSONObject createJson(String spotId) {
        JSONObject json = new JSONObject();
        try {
            String userToken = MainActivity.GetSyncUtility().getToken();
            // Returns null when there is no token; setJson then clears mJson, so getdata sends
            // nothing and stays silent.
            if (TextUtils.isEmpty(userToken))
                return null;
            json.put("usertoken", userToken);
            json.put("spotid", spotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
