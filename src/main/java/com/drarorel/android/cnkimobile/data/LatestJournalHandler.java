/*
 * Loads up to three of the latest journal issues for the journals the user follows and hands them
 * to a callback. startGetData() chooses where the followed ids come from: the local cache when not
 * logged in, otherwise a remote list call. The ids go to getJournalYearIssueData(), which fetches
 * twenty recent rows and fills mFilledDataList. Every path ends by posting what_result to this
 * Handler, and handleMessage() then passes mBackString and the list to the callback unless
 * stopLoop() was called first.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimoble.bean.JournalAttentionBean;
import com.drarorel.android.cnkimoble.bean.JournalItemBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LatestJournalBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestJournalHandler extends Handler {
    private Context mContext;

    /**
     * The callback receives this list by reference, and each successful fetch clears and refills
     * it, so a caller that keeps it sees later changes.
     */
    private List<LatestJournalBean> mFilledDataList;

    private boolean mIsLogin;

    private String mBackString;

    private LatestJournalCallBack mCallBack;

    private boolean mIsStop = false;

    private static final int what_result = 166;

    private int mIndex = -1;

    public LatestJournalHandler(Context ctx,boolean isLogin, String backString,LatestJournalCallBack callBack){
        mContext = ctx;
        mIsLogin = isLogin;
        mBackString = backString;
        mCallBack = callBack;
        mFilledDataList = new ArrayList<>();
    }

    /**
     * The message code is not checked. Any message delivers the current list, which may be empty
     * or may still hold the previous result when a request failed.
     */
    @Override
    public void handleMessage(Message msg) {
        if (mIsStop){
            return;
        }

        if (mCallBack != null) {
            mCallBack.onResult(mBackString, mFilledDataList);
        }
    }

    public void startGetData() {

        // When not logged in, the followed ids come from cached JournalItemBean entries, and an
        // empty cache produces an empty result without any network request.
        if (!mIsLogin){

            //获得本地存储的数据
            List<JournalItemBean> datas = MyLibraryCacheDataManager.getPagerCacheData();
            List<String> attentionIdArray = new ArrayList<String>();
            for (int i = 0; i < datas.size(); i++) {
                attentionIdArray.add(datas.get(i).ationid);
            }
            if (attentionIdArray.size() == 0) {
                mFilledDataList.clear();
                sendEmptyMessage(what_result);
            } else {
                getJournalYearIssueData(attentionIdArray);
            }

            return;
        }

        //获得关注的attionId
        MyLibraryAttentionRequestUtil.listPagerAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
            @Override
            public void onSucc(String response) {
                LogSuperUtil.i("latest_jounal", "response=" + response);

                List<String> attentionIdArray = new ArrayList<String>();

                // A parse error stops reading the array but keeps the ids collected so far. If
                // none were read, the empty-result branch below runs.
                try {
                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {
                        JournalAttentionBean entity = GsonUtils.parse2Class((JSONObject) array.get(i), JournalAttentionBean.class);
                        attentionIdArray.add(entity.ationid);
                    }
                } catch (Exception e) {
                    LogSuperUtil.i("latest_jounal", "e=" + e);
                }

                if (attentionIdArray.size() == 0) {
                    mFilledDataList.clear();
                    sendEmptyMessage(what_result);
                } else {
                    getJournalYearIssueData(attentionIdArray);
                }

            }

            @Override
            public void onFail(String msg) {

                LogSuperUtil.i("latest_jounal", "msg=" + msg);

                // The list is not cleared here, so the callback receives whatever the list last
                // held.
                sendEmptyMessage(what_result);
            }
        });
    }

    private void getJournalYearIssueData(List<String> attentionIdArray) {
        LogSuperUtil.d("latest_jounal", "期刊attionidList=" + attentionIdArray);

        // Asks for 20 rows covering all followed ids at once; only the first three distinct
        // journals among them are kept.
        HomeODataUtil.getLatestJournal(attentionIdArray, 20, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("latest_jounal", "data=" + json);

                JournalListBean json_beans = GsonUtils.fromJson(json, JournalListBean.class);
                mFilledDataList.clear();
                if (json_beans != null && json_beans.Count > 0) {
                    ArrayList<JournalListBean.JournalBean> list = json_beans.Rows;
                    Map<String, String> attentionidMap = new HashMap<>();

                    for (int i = 0; i < list.size(); i++) {
                        LatestJournalBean b = GsonUtils.parse2Class(list.get(i).Cells, LatestJournalBean.class);
                        // This normalised Id is both stored in the bean and used as the duplicate
                        // key below.
                        b.Id = ODataFieldValueUtil.getValidText(b.Id);
                        b.dbType = "JournalInfo";

                        // With rows whose Ids are A, A, B, C, D, the result is A, B, C: the second
                        // A is skipped, and the loop stops on reaching D because three entries are
                        // already held.
                        if (mFilledDataList.size() < 3) {
                            //同一篇期刊只显示一期
                            if (!attentionidMap.containsKey(b.Id)) {
                                attentionidMap.put(b.Id, b.YearIssue);
                                mFilledDataList.add(b);
                            }
                        } else {
                            //补满3篇
                            break;
                        }
                    }
                }

                sendEmptyMessage(what_result);
            }

            @Override
            public void onFail(String error) {
                LogSuperUtil.e("latest_jounal", "msg=" + error);

                sendEmptyMessage(what_result);
            }
        });
    }

    /**
     * Only blocks delivery in handleMessage(); requests already started still run and post their
     * message.
     */
    public void stopLoop(){
        mIsStop = true;
    }

    public interface LatestJournalCallBack {
        void onResult(String backString, List<LatestJournalBean> list);
    }
}
