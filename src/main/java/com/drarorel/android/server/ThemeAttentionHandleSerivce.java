/*
 * An unbound Android service that, on each start command, asks the server for the user's
 * customised theme data with the current user token and logs the reply. A second routine fetches
 * saved search patterns in the older format and adjusts each pattern's content map with
 * SearchConstant. It then passes the whole pattern list to a CommonRequestLoopHandler, whose
 * overrides supply the v2 add-theme address and build one JSON body per pattern. Responses are
 * only logged; nothing is stored.
 */
package com.drarorel.android.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.CommonRequestLoopHandler;
import com.drarorel.android.cnkimobile.search.SearchConstant;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeAttentionHandleSerivce extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogSuperUtil.i("theme_attention", "rainning");
        LogSuperUtil.i("theme_attention", "主题定制service");
        // The request is asynchronous: onStartCommand returns at once, and the token is read when
        // the call is made, not when the reply arrives.
        MyLibraryAttentionRequestUtil.getMyThemeDataV2(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("theme_attention", "2.0主题定制过的数据=" + result);
                // The count field is read as a string; a missing or non-numeric value makes
                // parseInt throw, and the empty catch absorbs it.
                String resultCount = JsonUtil.getFieldValue(result, "count");
                try {
                    Integer.parseInt(resultCount);
                } catch (Exception e) {
                }

            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.e("theme_attention", "2.0主题定制过的数据，msg=" + msg);
            }
        });
        // Returns whatever start mode the base Service chooses.
        return super.onStartCommand(intent, flags, startId);
    }

    private void addTheme2V2() {
        MyLibraryAttentionRequestUtil.getMyThemeData(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("theme_attention", "result=" + result);
                // A null result from GsonUtils takes the else branch below and only logs a format
                // error.
                DownSearchPattern patternV1 = GsonUtils.fromJson(result, DownSearchPattern.class);
                /**
                 * 这里标识下逻辑
                 * 1.循环所有主题数据
                 * 2.解析整个json数据到各个单独的主题对象
                 * 3.循环下个主题的关注信息
                 */
                if (patternV1 != null) {
                    List<DownSearchPattern.SearchPattern> patternList = patternV1.getData();
                    if (patternList != null) {
                        for (int i = 0; i < patternList.size(); i++) {
                            DownSearchPattern.SearchPattern searchPatternBean = patternList.get(i);
                            Map<String, List<DownSearchPattern.PatternContent>> contentMap = searchPatternBean.getContentMap();
                            Set<String> keys = contentMap.keySet();
                            for (String key : keys) {
                                // Each key is passed together with the map itself, and this runs
                                // before the loop handler is built, so createPostJson sees the map
                                // as it stands after these calls.
                                SearchConstant.fixBugByReplaceType(key, contentMap);
                            }
                            LogSuperUtil.i("theme_attention", "searchPatternBean=" + searchPatternBean);
                        }
                    }
                    // The anonymous handler supplies the URL, the per-item JSON body and the
                    // response handling; getUrl and createPostJson are what give each request its
                    // content.
                    CommonRequestLoopHandler loopHandler = new CommonRequestLoopHandler() {
                        @Override
                        protected String getUrl() {
                            return MyLibraryServerAddr.url_add_theme_v2;
                        }

                        @Override
                        protected String createGetParam(Object targetBean) {
                            return null;
                        }

                        @Override
                        protected String createPostJson(Object targetBean) {
                            // targetBean is expected to be one element of the list given to
                            // setLiteData, so the cast holds only while that list contains
                            // SearchPattern objects.
                            DownSearchPattern.SearchPattern oneThemeInfo = (DownSearchPattern.SearchPattern) targetBean;
                            Map<String, List<DownSearchPattern.PatternContent>> contentMap = oneThemeInfo.getContentMap();
                            Iterator<String> iterator = contentMap.keySet().iterator();
                            JSONObject jsonBody = new JSONObject();
                            // 只处理第一个检索项
                            if (iterator.hasNext()) {
                                String theKey = iterator.next();
                                List<DownSearchPattern.PatternContent> contents = contentMap.get(theKey);
                                //需要构造一个json数组
                                JSONArray jsonContentArray = new JSONArray();
                                try {
                                    // The resulting body looks like {"formal":...,
                                    // "content":{"<firstKey>":[{"typeen":..., "seaval":...,
                                    // "searlation":...}]}, "usertoken":...}, with one array entry
                                    // per PatternContent.
                                    for (DownSearchPattern.PatternContent eachContent : contents) {
                                        JSONObject eachContentObj = new JSONObject();
                                        eachContentObj.put("typeen", eachContent.getTypeen());
                                        eachContentObj.put("seaval", eachContent.getSeaval());
                                        eachContentObj.put("searlation", eachContent.getSearlation());
                                        jsonContentArray.put(eachContentObj);
                                    }
                                    // formal, content and usertoken are put only after the loop;
                                    // any exception thrown earlier, such as from a null contents
                                    // list, leaves the body as "{}".
                                    JSONObject contentJsonObject = new JSONObject();
                                    contentJsonObject.put(theKey, jsonContentArray);
                                    jsonBody.put("formal", oneThemeInfo.getFormal());
                                    jsonBody.put("content", contentJsonObject);
                                    jsonBody.put("usertoken", UserInfoUtil.getUserToken());
                                } catch (Exception e) {

                                }

                            }
                            return jsonBody.toString();
                        }

                        @Override
                        protected void fillData(Object targetBean, String response) {
                            // The server response is not parsed; the pair is only logged.
                            DownSearchPattern.SearchPattern targetUpdateInfo = (DownSearchPattern.SearchPattern) targetBean;
                            LogSuperUtil.i("theme_attention", "targetBean=" + targetUpdateInfo + ",\nresponse=" + response);
                        }

                        @Override
                        protected String getRequestType() {
                            return null;
                        }
                    };
                    // The list must be set before startLoop, since the loop takes its targets from
                    // it.
                    loopHandler.setLiteData(patternList);
                    loopHandler.startLoop();
                } else {
                    LogSuperUtil.e("theme_attention", "获取的定制检索式数据格式错误");
                }

            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.e("theme_attention", "获取定制的检索式失败，msg=" + msg);
            }
        });
    }
}
