/*
 * Retrieves dictionary entries for an exact WORD from TRANASS_V_DICT_SELECT and returns them as a
 * TranWorddict through OnTranWordListener. After Gson parsing and listToMap, the SENINFO, TRANINFO
 * and SRCINFO values of each row arrive as strings. Each is parsed again by its own TranParser
 * implementation, and the parsed object replaces the string in the row's property map. A missing
 * helper sends nothing. Empty data, a null parse result or any exception reports null.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.tranass.word.TranParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranSentenceParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWordInfoParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWordXmlParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWorddict;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

public class GetTranassWord2 implements TranassData {

    /**
     * The listener is public, so code outside this class can replace it between a request and its
     * callback.
     */
    public OnTranWordListener mListener;
    private String mDataBaseType = "TRANASS_V_DICT_SELECT";
    private String mField = "ALN,UNM,USM,VSM,WORD,SENINFO,EDITTIMES,TRANINFO,SRCINFO";
    /**
     * This is an exact-match filter: "cell" gives WORD eq 'cell'.
     */
    private String mQuery = "WORD eq '#keyword#'";
    private String mOrder = "WORD desc";
    private int mStart = 0;
    private int mLen = Integer.MAX_VALUE;

    public GetTranassWord2(OnTranWordListener listener) {
        this.mListener = listener;
    }

    @Override
    public void getTranassData(String words, Object obj, int start, int limit) {
        if (CnkiApplication.getApp().getODataHelper() == null) {
            return;
        }

        // words must be non-null, because a null replacement makes String.replace throw before the
        // request is sent.
        String mQueryDetail = mQuery.replace("#keyword#", escapeLiteral(words));
        LogSuperUtil.i("tranass", "get tranass word " + mQueryDetail);
        // The caller's start, limit and obj are passed straight to the helper; obj is not handed
        // back to the listener.
        CnkiApplication.getApp().getODataHelper().search(mDataBaseType, mQueryDetail, mField, mOrder, start, limit, obj, new BaseHelper.OnDataListener() {

            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {

                if (dataHolder == null) {
                    MyLog.i("tranass", "get tranass word data = null");
                    if (mListener != null) mListener.onTranWord(null);
                    return;
                }

                try {
                    String result = dataHolder.getString();

                    MyLog.i("tranass", "tranass2 = " + result);

                    // 解析
                    if (TextUtils.isEmpty(result)) {
                        if (mListener != null) mListener.onTranWord(null);
                        return;
                    }


                    TranWorddict worddict = GsonUtils.fromJson(result, TranWorddict.class);

                    if (worddict == null) {
                        if (mListener != null) mListener.onTranWord(null);
                        return;
                    }

                    // Each parser is created once per response and reused for every row. Each
                    // parser's getObject is read right after its own parser call, so it belongs to
                    // the current row's string.
                    TranParser senParser = new TranSentenceParser();
                    TranParser tranParser = new TranWordXmlParser();
                    TranParser srcParser = new TranWordInfoParser();

                    // json转map
                    worddict.listToMap();

                    // 其他数据需要重新解析
                    if (worddict.Rows != null) {
                        for (TranWorddict.Row row : worddict.Rows) {

                            // Rows with no property map are left as they are.
                            if (row == null || row.mProperty == null) continue;

                            Object senInfo = row.mProperty.get("SENINFO");
                            // The instanceof check means any value that is not a String is not
                            // parsed again.
                            if (senInfo != null && senInfo instanceof String) {
                                String senString = String.class.cast(senInfo);
                                senParser.parser(senString);
                                // When a parser yields null the original string stays in the map.
                                // Listener code must therefore accept SENINFO, and in the same way
                                // TRANINFO and SRCINFO, as either the raw string or the parsed
                                // object.
                                if (senParser.getObject() != null) {
                                    row.mProperty.put("SENINFO", senParser.getObject());
                                }
                            }

                            Object tranInfo = row.mProperty.get("TRANINFO");
                            if (tranInfo != null && tranInfo instanceof String) {
                                String tranString = String.class.cast(tranInfo);
                                tranParser.parser(tranString);
                                if (tranParser.getObject() != null) {
                                    row.mProperty.put("TRANINFO", tranParser.getObject());
                                }
                            }

                            Object srcInfo = row.mProperty.get("SRCINFO");
                            if (srcInfo != null && srcInfo instanceof String) {
                                String srcString = String.class.cast(srcInfo);
                                srcParser.parser(srcString);
                                if (srcParser.getObject() != null) {
                                    row.mProperty.put("SRCINFO", srcParser.getObject());
                                }
                            }
                        }
                    }

                    // 返回单词列表
                    if (mListener != null) mListener.onTranWord(worddict);
                    else MyLog.v("tranass", "parserend");
                    // Returning here keeps a successful delivery from being followed by the null
                    // report at the end.
                    return;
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

                // All six catch branches log, print the stack trace and fall through here, so any
                // failure reaches the listener as null.
                if (mListener != null) mListener.onTranWord(null);
            }
        });
    }

    /**
     * Single quotes are doubled so the word stays inside the quoted literal, for example it's
     * becomes it''s.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The listener receives the processed dictionary, or null for an empty response or any
     * failure.
     */
    public interface OnTranWordListener {
        void onTranWord(TranWorddict worddict);
    }
}
