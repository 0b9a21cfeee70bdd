/*
 * Fetches example sentences for a word from TRANASS_SENTENCES_BY_WORD, ordered by WORD descending,
 * and returns them as ExampleSentences. This lookup parses the response with TranExampleParser
 * instead of Gson. It passes the caller's word object both to the helper and back in every
 * callback, so replies can be matched to their requests. Empty data or any exception gives a null
 * example set, and a missing helper gives no callback at all.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.tranass.example.ExampleSentences;
import com.drarorel.android.cnkimobile.search.tranass.example.TranExampleParser;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

public class GetTranExample implements TranassData {

    private OnExampleListener mListener;
    /**
     * These are the columns requested for each example row.
     */
    private final String mField = "SENTENCEXML,WORD,WORDID";
    private final String mQuery = "WORD like ";
    private final String mOrder = " WORD desc";

    public GetTranExample(OnExampleListener listener) {
        this.mListener = listener;
    }

    @Override
    public void getTranassData(String words, final Object word, int start, int limit) {
        if (CnkiApplication.getApp().getODataHelper() == null) return;
        // The filter is built inline from the escaped text, so "cell" gives WORD like 'cell ' with
        // a space before the closing quote.
        final String queryDetail = "WORD like '" + escapeLiteral(words) + " '";
        // The table name is written here in the call and is not kept in a field.
        CnkiApplication.getApp().getODataHelper().search("TRANASS_SENTENCES_BY_WORD", queryDetail, mField, mOrder, start, limit, word, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                if (dataHolder == null) {
                    if (mListener != null) {
                        mListener.onGetExample(word, null);
                    }
                    return;
                }

                try {
                    String result = dataHolder.getString();

                    MyLog.v("tranass", "example = " + result);

                    // 解析
                    if (TextUtils.isEmpty(result)) {
                        if (mListener != null) {
                            mListener.onGetExample(word, null);
                        }
                        return;
                    }

                    // 配置解析器
                    TranExampleParser parser = new TranExampleParser();
                    // A new parser is created for each response, so no parse state carries over
                    // between requests. getExamples is read only after parser has run on this
                    // result.
                    parser.parser(result);

                    // 返回数据
                    if (mListener != null) {
                        mListener.onGetExample(word, parser.getExamples());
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

                // Every exception path ends here and reports the word object with null examples.
                if (mListener != null) {
                    mListener.onGetExample(word, null);
                }

            }
        });
    }

    /**
     * Apostrophes are doubled, so don't becomes don''t inside the literal.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public interface OnExampleListener {
        void onGetExample(Object word, ExampleSentences example);
    }


}
