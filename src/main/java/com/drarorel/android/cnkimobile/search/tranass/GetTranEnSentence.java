/*
 * Queries TRANASS_SPRINGER_SENTENCES for rows whose SENTENCE equals the given text and returns
 * them as an EnSentence. getTranassData builds the equality filter inline from the escaped text,
 * logs it, and asks the OData helper for the page set by start and limit. The callback parses the
 * JSON with Gson, runs listToMap and hands the result to OnGetEnSentence. With no helper there is
 * no request and no callback. Empty data, a null parse result or any exception gives a null
 * callback.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.tranass.detail.EnSentence;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.BaseHelper;

public class GetTranEnSentence extends AbsTranssDataRe {

    private String mDataBaseType;
    private String mField;
    private final String mQuery = "SENTENCE eq ";
    private final String mOrder = "";
    private OnGetEnSentence mListener;

    public GetTranEnSentence(OnGetEnSentence listener) {
        this.mListener = listener;
        init();
    }

    private void init() {
        mDataBaseType = "TRANASS_SPRINGER_SENTENCES";
        mField = "DOCUMENTID,SENTENCE,SENTENCEID,VSMRIGHT";
    }

    @Override
    public void getTranassData(String words, Object obj, int start, int limit) {
        if (CnkiApplication.getApp().getODataHelper() == null) {
            return;
        }
        // The filter is built here and not from mQuery. For "It's done" it reads SENTENCE eq
        // 'It''s done ', with a space before the closing quote.
        String mQueryDetail = "SENTENCE eq '" + escapeLiteral(words) + " '";
        LogSuperUtil.i("tranass", "query = " + mQueryDetail);
        // The caller's obj goes to the helper, but it is not passed back to OnGetEnSentence.
        CnkiApplication.getApp().getODataHelper().search(mDataBaseType, mQueryDetail, mField, mOrder, start, limit, obj, new BaseHelper.OnDataListener() {

            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                if (dataHolder == null) {
                    if (mListener != null) {
                        mListener.onGetEnSentence(null);
                    }
                    return;
                }

                try {
                    String result = dataHolder.getString();

                    LogSuperUtil.i("tranass", "en_sentence = " + result);
                    if (TextUtils.isEmpty(result)) {
                        if (mListener != null) {
                            mListener.onGetEnSentence(null);
                        }
                        return;
                    }


                    EnSentence enSentence = GsonUtils.fromJson(result, EnSentence.class);
                    // A null parse result is reported straight away, because listToMap on null
                    // would throw and fall through to the generic catch instead.
                    if (enSentence == null) {
                        if (mListener != null) {
                            mListener.onGetEnSentence(null);
                        }
                        return;
                    }

                    // json转map
                    enSentence.listToMap();
                    if (mListener != null) {
                        mListener.onGetEnSentence(enSentence);
                    }
                    // Returning after delivery keeps the null fallback below from running on
                    // success.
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

                // All six catch branches only print the stack trace and reach this point, turning
                // any failure into a null callback.
                if (mListener != null) {
                    mListener.onGetEnSentence(null);
                }

            }
        });
    }

    /**
     * Single quotes are doubled so that embedded apostrophes stay inside the quoted literal.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public interface OnGetEnSentence {
        void onGetEnSentence(EnSentence enSentence);
    }


}
