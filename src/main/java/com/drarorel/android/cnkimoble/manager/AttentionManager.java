/*
 * Cancels the user's follow of a subject, journal, project, creator, hot topic or set of themes,
 * and reports the outcome through AttentionCallBack. Each method hands the id to a request helper
 * and turns that helper's callback into onAttentionSucc or onAttentionFail. Subject and journal
 * cancellations accept the helper's success as it is. Project, creator, hot-topic and logged-in
 * theme cancellations also require the response's result field to equal the string true. For a
 * visitor, cancelTheme edits the cached theme lists instead of calling the server.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.hot.HotTopicManager;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.ThemeAttentionBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;

import java.util.List;

public class AttentionManager {
    private AttentionCallBack mCallback;

    /**
     * Passes on the raw response on success and the helper's message on failure; with a null
     * callBack, both outcomes are dropped silently.
     */
    public void cancelSubject(String subjectCode, final AttentionCallBack callBack) {
        MyLibraryAttentionRequestUtil.cancleSubjectAttentioned(subjectCode, new MyLibraryAttentionRequestUtil.XCommonCallback() {
            @Override
            public void onSucc(String htmlRecv) {
                if (null != callBack) {
                    callBack.onAttentionSucc(htmlRecv);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (null != callBack) {
                    callBack.onAttentionFail(errorMsg);
                }
            }
        });
    }


    /**
     * Same forwarding as cancelSubject, here for a journal code.
     */
    public void cancelJournal(String journalCode, final AttentionCallBack callBack) {
        MyLibraryAttentionRequestUtil.canclePagerAttentioned(journalCode, new MyLibraryAttentionRequestUtil.XCommonCallback() {
            @Override
            public void onSucc(String htmlRecv) {
                if (null != callBack) {
                    callBack.onAttentionSucc(htmlRecv);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (null != callBack) {
                    callBack.onAttentionFail(errorMsg);
                }
            }
        });
    }

    public void cancelProject(String projectName, final AttentionCallBack callBack) {
        MyLibraryAttentionRequestUtil.cancleProjectAttentioned(projectName, new MyLibraryAttentionRequestUtil.XCommonCallback() {
            @Override
            public void onSucc(String htmlRecv) {
                // A reply whose result field is not true counts as a failure, and the listener
                // gets the fixed text data error instead of the response.
                String value = JsonUtil.getFieldValue(htmlRecv, "result");
                if ("true".equals(value)) {
                    if (callBack != null) {
                        callBack.onAttentionSucc(htmlRecv);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onAttentionFail("data error");
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (null != callBack) {
                    callBack.onAttentionFail(errorMsg);
                }
            }
        });
    }


    public void cancelCreatorAttention(String creatorId, final AttentionCallBack callBack) {
        // Sends the current user token along with the creator id.
        MyLibraryAttentionRequestUtil.cancelCreatorAttention(UserInfoUtil.getUserToken(), creatorId, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String htmlRecv) {
                // Unlike cancelProject, a reply without result true is passed whole to
                // onAttentionFail, so the listener sees the server text.
                String value = JsonUtil.getFieldValue(htmlRecv, "result");
                if ("true".equals(value)) {
                    if (callBack != null) {
                        callBack.onAttentionSucc(htmlRecv);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onAttentionFail(htmlRecv);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (null != callBack) {
                    callBack.onAttentionFail(errorMsg);
                }
            }
        });
    }

    public void cancleHotspot(String mId, final AttentionCallBack callBack) {
        HotTopicManager.getInstance().cancelHot(mId, new HotTopicManager.HotSpotCallback() {
            @Override
            public void onSucc(String htmlRecv, String saveHotSpotDataNoTimeStampKey) {
                String value = JsonUtil.getFieldValue(htmlRecv, "result");
                if ("true".equals(value)) {
                    if (callBack != null) {
                        callBack.onAttentionSucc(htmlRecv);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onAttentionFail(htmlRecv);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                if (null != callBack) {
                    callBack.onAttentionFail(errorMsg);
                }
            }
        });
    }


    /**
     * Takes one of three paths by account state. A logged-in account goes to the server and a
     * visitor edits the local caches. An offline account matches neither branch and gets no
     * callback at all.
     */
    public void cancelTheme(String[] themeIds, final AttentionCallBack callBack) {
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            MyLibraryAttentionRequestUtil.cancelThemeData(UserInfoUtil.getUserToken(), themeIds, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String htmlRecv) {
                    String value = JsonUtil.getFieldValue(htmlRecv, "result");
                    if ("true".equals(value)) {
                        // No null check on callBack in this method, so callers must pass a
                        // listener.
                        callBack.onAttentionSucc(htmlRecv);
                    } else {
                        callBack.onAttentionFail(htmlRecv);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    callBack.onAttentionFail(errorMsg);
                }
            });
        } else if (!MainActivity.getMyCnkiAccount().isOutLine()) {
            String themeCacheData = MyLibraryCacheDataManager.getThemeCacheData();
            int removedCount = 0;
            // If parsing gives null or the data list is null, both cache edits are skipped and
            // removedCount stays 0, which leads to a failure unless themeIds is empty.
            DownSearchPattern downSearchPattern = GsonUtils.fromJson(themeCacheData, DownSearchPattern.class);
            if (downSearchPattern != null) {
                List<DownSearchPattern.SearchPattern> data = downSearchPattern.getData();
                if (data != null) {
                    for (int i = 0; i < themeIds.length; i++) {
                        for (int j = 0; j < data.size(); j++) {
                            // Each id goes through Integer.parseInt, so a non-numeric id throws
                            // NumberFormatException here.
                            if (data.get(j).getId() == Integer.parseInt(themeIds[i])) {
                                data.remove(j);
                                // Stepping j back after a removal rechecks the element that moved
                                // into slot j, so adjacent matches are all removed and each one
                                // adds to removedCount.
                                j--;
                                ++removedCount;
                            }
                        }
                    }
                    // The parsed object was changed in place, so serializing it writes the pruned
                    // list back to the cache.
                    MyLibraryCacheDataManager.saveThemeData2Cached(GsonUtils.tojson(downSearchPattern));

                    //更新我的图书馆缓存中的主题数据
                    List<ThemeAttentionBean> myThemeCacheData = MyLibraryCacheDataManager.getMyThemeCacheData();
                    // This second list is pruned with the same ids but does not change
                    // removedCount.
                    for (int i = 0; i < themeIds.length; i++) {
                        for (int j = 0; j < myThemeCacheData.size(); j++) {
                            if (myThemeCacheData.get(j).searchPatternBean.getId() == Integer.parseInt(themeIds[i])) {
                                myThemeCacheData.remove(j);
                                j--;
                            }
                        }
                    }
                    MyLibraryCacheDataManager.saveMyThemeData2Cached(myThemeCacheData);
                }
            }
            // Success needs the removal count to equal the number of ids. For ids {3, 7}, with 3
            // cached once and 7 absent, the count is 1 and the call fails; with 3 cached twice and
            // 7 absent, the count is 2 and it succeeds.
            if (removedCount == themeIds.length) {
                callBack.onAttentionSucc("");
            } else {
                callBack.onAttentionFail("");
            }

        }
    }

    /**
     * Listener for every cancel method here; the cached theme path passes an empty string to
     * either method.
     */
    public interface AttentionCallBack {
        void onAttentionSucc(String result);

        void onAttentionFail(String errorMsg);

    }

}
