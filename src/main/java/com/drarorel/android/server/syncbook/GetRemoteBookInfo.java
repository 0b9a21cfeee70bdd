/*
 * Asks the cloud-file service for the reading info of one book. It takes the book's id from
 * BooksManager, checks that a user is logged in and that the sync utility holds a token, then
 * posts a JSON body with that token and id to the readinfo path through the application's
 * CAJCloudHelper. Any failed check or thrown exception ends in onData(null) on the listener, so
 * callers must treat null as no info.
 */
package com.drarorel.android.server.syncbook;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.BaseHelper;

import org.json.JSONObject;

/**
 * 获取完整的图书信息
 */
public class GetRemoteBookInfo implements IGetRemoteBookInfo<CnkiTreeMap<String, Object>> {

    /**
     * Relative path handed to the CAJCloudHelper post call.
     */
    private final String sUrl = "/cloudfile/readinfo";

    /**
     * The checks run in a fixed order and stop at the first failure; a null listener is tolerated,
     * and in that case failures are silently dropped.
     */
    @Override
    public void getRemoteBookInfo(CnkiTreeMap<String, Object> cnkiBook, BaseHelper.OnDataListener onDataListener) {
        if (null == cnkiBook) {
            if (null != onDataListener) {
                onDataListener.onData(null);
            }
            return;
        }

        String barcode = BooksManager.getId(cnkiBook);
        if (TextUtils.isEmpty(barcode)) {
            if (null != onDataListener) {
                onDataListener.onData(null);
            }
            return;
        }

        if (!MyCnkiAccount.getInstance().isLogin()) {
            if (null != onDataListener) {
                onDataListener.onData(null);
            }
            return;
        }

        String token = MainActivity.GetSyncUtility().getToken();
        if (TextUtils.isEmpty(token)) {
            if (null != onDataListener) {
                onDataListener.onData(null);
            }
            return;
        }

        JSONObject j = new JSONObject();
        try {
            j.put("usertoken", token);
            j.put("filename", barcode);
            // The listener is handed on unchanged, so the server reply reaches the caller through
            // the same callback that reports failures.
            postData(j.toString(), onDataListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != onDataListener) {
                onDataListener.onData(null);
            }
        }

    }

    private void postData(String data, BaseHelper.OnDataListener onDataListener) {
        CnkiApplication.getApp().getCAJCloudHelper().post(sUrl, null, data, null, onDataListener);
    }
}
