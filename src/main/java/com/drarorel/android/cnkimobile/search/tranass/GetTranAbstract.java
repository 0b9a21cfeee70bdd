/*
 * Fetches bilingual abstract records from TRANASS_SUMMARY whose CN or EN column matches the
 * keyword, and returns them as a Tranabstract through OnAbstractListener. getTranassData fills
 * both #keyword# placeholders with the quote-escaped text and passes start, limit and obj to the
 * OData helper. The callback parses the JSON with Gson, runs listToMap on the result and then
 * reports it. Every report hands the caller's obj back, so a listener can match replies to the
 * requests that caused them. Empty data, a null parse result or any exception is reported with a
 * null abstract.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.tranass.abstractpack.Tranabstract;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

/**
 * 获取摘要
 */

public class GetTranAbstract extends AbsTranassData {

    private OnAbstractListener mListener;
    private String mDataBaseType;
    private String mField;
    /**
     * Both occurrences of #keyword# are replaced, so "cell" yields CN like 'cell' or EN like
     * 'cell'.
     */
    private final String mQuery = "CN like '#keyword#' or EN like '#keyword#'";
    private final String mOrder = "";

    public GetTranAbstract(OnAbstractListener listener) {
        this.mListener = listener;
        init();
    }

    private void init() {
        mField = "SUBCODE,CN,EN,FILENAME,TABLENAME";
        mDataBaseType = "TRANASS_SUMMARY";
    }

    @Override
    public void getTranassData(String words, final Object obj, int start, int limit) {

        // Without a helper no request is sent and the listener is never called.
        if (CnkiApplication.getApp().getODataHelper() == null) {
            return;
        }
        // words must be non-null; a null passes through escapeLiteral and makes String.replace
        // throw before the search starts.
        String mQueryDetail = mQuery.replace("#keyword#", escapeLiteral(words));
        CnkiApplication.getApp().getODataHelper().search(mDataBaseType, mQueryDetail, mField, mOrder, start, limit, obj, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                if (dataHolder == null) {
                    MyLog.v("tranass", "get tranass word data = null");
                    if (mListener != null) {
                        mListener.onGetAbstract(obj, null);
                    }
                    return;
                }
                try {
                    String result = dataHolder.getString();
                    MyLog.v("tranass", "abstract = " + result);
                    if (TextUtils.isEmpty(result)) {
                        if (mListener != null) {
                            mListener.onGetAbstract(obj, null);
                        }
                        return;
                    }
                    Tranabstract tranabstract = GsonUtils.fromJson(result, Tranabstract.class);
                    if (tranabstract == null) {
                        if (mListener != null) {
                            mListener.onGetAbstract(obj, null);
                        }
                        return;
                    }

                    // listToMap is applied before the listener receives the object, so the
                    // listener never sees the result in its unconverted state.
                    tranabstract.listToMap();
                    if (mListener != null) {
                        mListener.onGetAbstract(obj, tranabstract);
                        // Returning here stops a successful delivery from being followed by the
                        // null report below. With no listener, control falls through to that
                        // block, which then does nothing.
                        return;
                    }

                } catch (BaseHelper.NullOrEmptyException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.NetworkUnreachableException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.NetworkTimeoutException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.ServerErrorException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.RejectedExecutionException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                }

                // Every catch branch logs and falls through to this point, so any failure gives
                // the listener obj with a null abstract.
                if (mListener != null) {
                    mListener.onGetAbstract(obj, null);
                }
            }
        });
    }

    /**
     * Doubling single quotes means it's becomes it''s, so the text cannot end the quoted literal
     * early.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public interface OnAbstractListener {
        void onGetAbstract(Object obj, Tranabstract tranabstract);
    }

}
