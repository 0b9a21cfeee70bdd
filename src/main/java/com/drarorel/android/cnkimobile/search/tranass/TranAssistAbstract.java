/*
 * Fetches the abstract entry for a translation-assistant search word through the app's OData
 * helper and hands it to a listener. The constructor reads the app's OData configuration once,
 * takes the first TranslateAssistant entry whose default-selected flag is "1", and keeps that
 * entry's abstract field list. getTranassData puts the word into a CN/EN "like" query and sends
 * it, with that field list, against TRANASS_SUMMARY. It then parses the JSON reply into a
 * Tranabstract. Once a request has been sent, the listener gets the caller's tag together with
 * either the parsed object or null.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.tranass.abstractpack.Tranabstract;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateAssist;
import com.drarorel.android.server.BaseHelper;

import java.util.Map;

/**
 * 摘要数据的包装类
 */
public class TranAssistAbstract extends AbsTranassData {

    /** 获取摘要数据的接口 */
    public interface OnAbstractListener {
        /**
         * Receives the tag that was passed to getTranassData, so callers can match replies to
         * requests, and a null abstract whenever the reply is missing, empty, unparseable or
         * failed.
         */
        void onGetAbstract(Object pTag, Tranabstract pAbstract);
    }

    /**
     * Passed as the order argument of every search and never reassigned.
     */
    private final String mOrder = "";
    /**
     * Stays null when the configuration is absent or has no default-selected TranslateAssistant
     * entry, and is then sent as the field list unchanged.
     */
    private String mField;
    /**
     * Every #keyword# occurrence is replaced per request, so this template itself is never
     * modified.
     */
    private String mQuery = "CN like '#keyword#' or EN like '#keyword#'";
    private OnAbstractListener mListener;

    public TranAssistAbstract(OnAbstractListener pListener) {
        mListener = pListener;
        // The configuration is read only here, so later changes to it are not seen by this
        // instance.
        init();
    }

    private void init() {
        getTranslateAssist();
    }

    private void getTranslateAssist() {
        ConfigObjectGet config = Config2Object.getInstance().getConfigObject();
        if (config == null) {
            return;
        }
        // Unchecked cast; values of other types are filtered out one by one in the loop below.
        Map<String, BaseOdataType> tranassistant = (Map<String, BaseOdataType>) config.getAllOdatabject().get("TranslateAssistant");
        if (tranassistant == null) {
            return;
        }

        for (Map.Entry<String, BaseOdataType> item : tranassistant.entrySet()) {
            if (item.getValue() == null) {
                continue;
            }
            TranslateAssist assist = null;
            // Class.cast throws ClassCastException for a value that is not a TranslateAssist; the
            // catch leaves assist null so the entry is skipped.
            try {
                assist = TranslateAssist.class.cast(item.getValue());
            }
            catch (Exception pE) {
            }
            if (assist == null) {
                continue;
            }
            // Only the exact string "1" counts as selected; with several selected entries, the
            // map's iteration order decides which one wins because of the break below.
            boolean seleted = "1".equals(assist.getDefualtSelected());
            if (!seleted) {
                continue;
            }
            mField = assist.getAbstracts().getFileds();
            break;
        }
    }

    @Override
    public void getTranassData(String pWord, final Object pTag, int pPage, int pPageCount) {
        // Without a helper no request is made and the listener is never called.
        if (CnkiApplication.getApp().getODataHelper() == null) {
            return;
        }
        String query = mQuery;
        // Single quotes are doubled first, e.g. O'Brien becomes CN like 'O''Brien' or EN like
        // 'O''Brien'.
        query = query.replace("#keyword#", quoteLiteral(pWord));
        CnkiApplication.getApp().getODataHelper()
                .search(TranassData.TRANASS_SUMMARY, query, mField, mOrder, pPage, pPageCount, pTag, new BaseHelper.OnDataListener() {
                    @Override
                    public void onData(BaseHelper.DataHolder pDataHolder) {
                        if (pDataHolder == null) {
                            MyLog.v("tranass", "get tranass word data = null");
                            if (mListener != null) {
                                mListener.onGetAbstract(pTag, null);
                            }
                            return;
                        }
                        String abstractStr = null;
                        try {
                            abstractStr = pDataHolder.getString();
                            MyLog.v("tranass", "abstract = " + abstractStr);
                            if (TextUtils.isEmpty(abstractStr)) {
                                if (mListener != null) {
                                    mListener.onGetAbstract(pTag, null);
                                }
                                return;
                            }
                            Tranabstract tranabstract = GsonUtils.fromJson(abstractStr, Tranabstract.class);
                            if (tranabstract == null) {
                                if (mListener != null) {
                                    mListener.onGetAbstract(pTag, null);
                                }
                                return;
                            }
                            // Runs before delivery, so the listener always receives the object
                            // after this step.
                            tranabstract.listToMap();
                            if (mListener != null) {
                                mListener.onGetAbstract(pTag, tranabstract);
                                // Returning here skips the trailing null callback at the end of
                                // the method.
                                return;
                            }
                        }
                        catch (BaseHelper.NullOrEmptyException pE) {
                            // All exception branches only log, then fall through to the null
                            // callback below.
                            MyLog.v("tranass", pE.getMessage());
                            pE.printStackTrace();
                        }
                        catch (BaseHelper.NetworkUnreachableException pE) {
                            MyLog.v("tranass", pE.getMessage());
                            pE.printStackTrace();
                        }
                        catch (BaseHelper.NetworkTimeoutException pE) {
                            MyLog.v("tranass", pE.getMessage());
                            pE.printStackTrace();
                        }
                        catch (BaseHelper.ServerErrorException pE) {
                            MyLog.v("tranass", pE.getMessage());
                            pE.printStackTrace();
                        }
                        catch (BaseHelper.RejectedExecutionException pE) {
                            MyLog.v("tranass", pE.getMessage());
                            pE.printStackTrace();
                        }
                        catch (Exception pE) {
                            MyLog.v("tranass", pE.getMessage());
                            pE.printStackTrace();
                        }
                        // Reached after any caught exception, and after a successful parse only
                        // when there is no listener.
                        if (mListener != null) {
                            mListener.onGetAbstract(pTag, null);
                        }
                    }
                });
    }

    /**
     * Returns "" for null and otherwise doubles each single quote so the word stays inside the
     * quoted literal of the query.
     */
    private static String quoteLiteral(String pValue) {
        if (pValue == null) {
            return "";
        }
        return pValue.replace("'", "''");
    }
}
