/*
 * Asks the server which of the given file ids the logged-in user may access, and reports the reply
 * as a map through a callback. It needs a logged-in account and a non-empty sync token; otherwise
 * it returns without calling back. The ids are joined into one comma-separated field and posted as
 * JSON. The response text is handed to SubscribeParser, and the resulting map is passed to the
 * callback.
 */
package com.drarorel.android.cnkimobile.search.subscribed;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.search.filter.IParser;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;

import java.util.List;

import org.json.JSONObject;

public class CheckHasSubscribed implements IcheckHasSubscribed {

    /**
     * Replaced with a new SubscribeParser on each response.
     */
    private IParser mParser;

    public CheckHasSubscribed() {
    }

    @Override
    public void checkHasSubscribed(List<String> list,
                                   final IOnHasSubscribeCallBack callBack) {

        // These early returns never call the callback, so callers must not wait on it.
        if (!MyCnkiAccount.getInstance().isLogin()) {
            return;
        }

        String timetoken = MainActivity.GetSyncUtility().getToken();
        if (TextUtils.isEmpty(timetoken))
            return;

        CAJCloudHelper helper = CnkiApplication.getApp().getCAJCloudHelper();
        JSONObject postObj = new JSONObject();

        try {
            postObj.put("usertoken", timetoken);
            // Ids are joined with commas, e.g. ["a","b","c"] gives "a,b,c"; a null list leaves
            // fileid out, and an empty list sends "".
            if (null != list) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0)
                        sb.append(",");
                    sb.append(list.get(i));
                }
                postObj.put("fileid", sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply arrives in onData, which receives null data when the request produced nothing.
        helper.post("/download/checkaccessright", null,
                postObj.toString(), null,
                new BaseHelper.OnDataListener() {

                    @Override
                    public void onData(BaseHelper.DataHolder data) {

                        if (null == data) {

                            if (null != callBack) {
                                callBack.onCallBack(null);
                            }
                            return;
                        }

                        try {
                            mParser = new SubscribeParser();

                            // getString can throw the BaseHelper exceptions caught below.
                            String subscribe = data.getString();
                            if (TextUtils.isEmpty(subscribe)) {

                                if (null != callBack) {
                                    callBack.onCallBack(null);
                                }
                                return;
                            }

                            MyLog.v("Search_ResultActivity", "subscribe = " + subscribe);

                            ArrayMap<String, Integer> arrayMap = (ArrayMap<String, Integer>) mParser.parser(subscribe);
                            // A reply that cannot be parsed returns without calling the callback.
                            if (null == arrayMap) {
                                return;
                            }

                            if (null != callBack) {
                                callBack.onCallBack(arrayMap);
                            }

                        } catch (BaseHelper.NullOrEmptyException e) {
                            e.printStackTrace();
                            MyLog.v("Search_ResultActivity", "subscribe = " + e.getMessage());
                        } catch (BaseHelper.NetworkUnreachableException e) {
                            e.printStackTrace();
                            MyLog.v("Search_ResultActivity", "subscribe = " + e.getMessage());
                        } catch (BaseHelper.NetworkTimeoutException e) {
                            e.printStackTrace();
                            MyLog.v("Search_ResultActivity", "subscribe = " + e.getMessage());
                        } catch (BaseHelper.ServerErrorException e) {
                            e.printStackTrace();
                            MyLog.v("Search_ResultActivity", "subscribe = " + e.getMessage());
                        } catch (BaseHelper.RejectedExecutionException e) {
                            e.printStackTrace();
                            MyLog.v("Search_ResultActivity", "subscribe = " + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.v("Search_ResultActivity", "subscribe = " + e.getMessage());
                        }
                    }
                });
    }
}
