package com.drarorel.android.cnkimobile.searchpattern;

import android.content.Intent;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.seniorsearch.CnkiServerDataSearchConditionSet.SearchCondition;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved search patterns (themes): downloads them, saves a new one and changes one on
 * the user's cloud account. Every download ends with the broadcast ACTION_SEARCH_PATTERN_DOWN,
 * whose boolean extra "success" tells whether the list came.
 */
public enum SearchPatternManager {
    INSTANCE;

    public static final String ACTION_SEARCH_PATTERN_DOWN = SearchPatternManager.class.getName() + ".DOWN";
    private static final String TAG = "search_pattern";

    private DownSearchPattern mSearchPattern = emptyPattern();

    private static DownSearchPattern emptyPattern() {
        DownSearchPattern pattern = new DownSearchPattern();
        pattern.setData(new ArrayList<DownSearchPattern.SearchPattern>());
        return pattern;
    }

    /** The patterns last downloaded; empty before the first download. */
    public DownSearchPattern getSearchPattern() {
        return mSearchPattern;
    }

    /** Downloads the patterns; callBack, when given, gets the answer after the broadcast. */
    public void downLoadPatterns(final OkHttpUtil.MyOkHttpCallBack callBack) {
        MyLibraryAttentionRequestUtil.getMyThemeData(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                DownSearchPattern pattern = GsonUtils.fromJson(response, DownSearchPattern.class);
                boolean success = pattern != null && pattern.isResult();
                if (success) {
                    if (pattern.getData() == null) {
                        pattern.setData(new ArrayList<DownSearchPattern.SearchPattern>());
                    }
                    mSearchPattern = pattern;
                }
                sendDownBroadcast(success);
                if (callBack != null) {
                    callBack.onSucc(response);
                }
            }

            @Override
            public void onFail(String response) {
                LogSuperUtil.i(TAG, "download failed: " + response);
                sendDownBroadcast(false);
                if (callBack != null) {
                    callBack.onFail(response);
                }
            }
        });
    }

    /** Saves a new pattern named name, searching database with the conditions. */
    public void upLoadPatterns(List<SearchCondition> conditions, String name, String database) {
        JSONObject body = patternJson(conditions, name, database);
        if (body != null) {
            OkHttpUtil.getInstance().post(MyLibraryServerAddr.url_add_theme, body.toString(), refreshAfter());
        }
    }

    /** Changes the pattern id to the conditions, name and database given. */
    public void updatePattern(int id, List<SearchCondition> conditions, String name, String database) {
        JSONObject body = patternJson(conditions, name, database);
        if (body != null) {
            try {
                body.put("id", id);
            } catch (JSONException e) {
                return;
            }
            OkHttpUtil.getInstance().post(MyLibraryServerAddr.url_update_theme, body.toString(), refreshAfter());
        }
    }

    /** The body of a save or change: the name, the conditions under the database, the token. */
    private static JSONObject patternJson(List<SearchCondition> conditions, String name, String database) {
        try {
            JSONArray contents = new JSONArray();
            for (SearchCondition condition : conditions) {
                JSONObject content = new JSONObject();
                content.put("typeen", condition.type);
                content.put("seaval", condition.content);
                content.put("searlation", condition.operator);
                contents.put(content);
            }
            JSONObject contentMap = new JSONObject();
            contentMap.put(database, contents);
            JSONObject body = new JSONObject();
            body.put("formal", name);
            body.put("content", contentMap);
            body.put("usertoken", UserInfoUtil.getUserToken());
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** After a save or change the list is downloaded again. */
    private OkHttpUtil.MyOkHttpCallBack refreshAfter() {
        return new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                downLoadPatterns(null);
            }

            @Override
            public void onFail(String response) {
                LogSuperUtil.i(TAG, "save failed: " + response);
            }
        };
    }

    private static void sendDownBroadcast(boolean success) {
        Intent intent = new Intent(ACTION_SEARCH_PATTERN_DOWN);
        intent.putExtra("success", success);
        CnkiApplication.getInstance().sendBroadcast(intent);
    }
}
