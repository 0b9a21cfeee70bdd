/*
 * Looks up sentence pairs in the TRANASS_SENT_PAIR_ALL table through the application's OData
 * helper and delivers them as a Diglossia. The constructor stores the listener and fixes the table
 * and column list. getTranassData builds a like-filter on CNENPAIR from the escaped keyword and
 * passes the paging values and the caller's obj to the helper. The asynchronous onData callback
 * parses the response with Gson, copies the tab-separated original words onto the result and
 * reports it. Empty data and every exception are reported as null.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.tranass.detail.Diglossia;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

public class GetDiglossia extends AbsTranssDataRe {

    private OnGetDiglossiaListener mListener;
    private String mDataBaseType;
    private String mField;
    /**
     * The #keyword# placeholder is replaced by the escaped search text, so "cell" gives CNENPAIR
     * like 'cell'.
     */
    private final String mQuery = "CNENPAIR like '#keyword#'";
    private final String mOrder = "";

    public GetDiglossia(OnGetDiglossiaListener listener) {
        this.mListener = listener;
        init();
    }

    private void init() {
        mDataBaseType = "TRANASS_SENT_PAIR_ALL";
        mField = "ID,TABLENAME,FILTERPAIR,SCORE,ENUNALIGNED,CNUNALIGNED,FILENAME,NEWENVSM1,NEWCNVSM1,EN,ENVSM,ENPHRASE,ENSEG,CN,CNVSM,CNPHRASE,CNSEG,CNENPAIR,SUBCODE";
    }

    @Override
    public void getTranassData(final String words, Object obj, int start, int limit) {
        // With no helper the method returns without calling the listener, so a caller waiting for
        // a callback gets none.
        if (CnkiApplication.getApp().getODataHelper() == null) {
            return;
        }

        // words must not be null, because escapeLiteral passes null through and String.replace
        // throws a NullPointerException on a null replacement before any request is made.
        String mQueryDetail = mQuery.replace("#keyword#", escapeLiteral(words));
        CnkiApplication.getApp().getODataHelper().search(mDataBaseType, mQueryDetail, mField, mOrder, start, limit, obj, new BaseHelper.OnDataListener() {

            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                if (dataHolder == null) {
                    if (mListener != null) {
                        mListener.onGetDiglossiaListener(null);
                    }
                    return;
                }

                try {
                    String result = dataHolder.getString();

                    MyLog.v("tranass", "getDiglossia = " + result);

                    // 解析
                    if (TextUtils.isEmpty(result)) {
                        if (mListener != null) {
                            mListener.onGetDiglossiaListener(null);
                        }
                        return;
                    }

                    Diglossia diglossia = GsonUtils.fromJson(result, Diglossia.class);

                    // 将原词添加到对象中
                    if (!TextUtils.isEmpty(words)) {
                        // The search text is read as Chinese, then a tab, then English: "A\tB"
                        // sets mOriginalWordCn to A and mOriginalWordEn to B. Text without a tab
                        // leaves both fields untouched.
                        String[] sentences = words.split("\t");
                        if (sentences != null && sentences.length > 1) {
                            diglossia.mOriginalWordCn = sentences[0];
                            diglossia.mOriginalWordEn = sentences[1];
                        }
                    }

                    // 返回数据
                    if (mListener != null) {
                        mListener.onGetDiglossiaListener(diglossia);
                    }
                    return;
                } catch (BaseHelper.NullOrEmptyException e) {
                    e.printStackTrace();
                } catch (BaseHelper.NetworkUnreachableException e) {
                    e.printStackTrace();
                } catch (BaseHelper.NetworkTimeoutException e) {
                    e.printStackTrace();
                } catch (BaseHelper.ServerErrorException e) {
                    e.printStackTrace();
                } catch (BaseHelper.RejectedExecutionException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This is reached only after one of the catch blocks, so every failure reaches the
                // listener as null.
                if (mListener != null) {
                    mListener.onGetDiglossiaListener(null);
                }
            }

        });
    }

    /**
     * Doubling single quotes keeps the text inside the quoted literal, so O'Brien becomes
     * O''Brien.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public interface OnGetDiglossiaListener {
        void onGetDiglossiaListener(Diglossia diglossia);
    }

}
