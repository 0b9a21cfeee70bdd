/*
 * Looks up recommended translations in TRANASS_RECOMMEND where CN or EN matches the keyword. It
 * reports a list of row maps and a total count to ITranWordListener. getTranassData stores the
 * search text in mSearchTxt and queries from row 0 with Integer.MAX_VALUE as the limit. The
 * callback parses the JSON into a TranWord, runs listToMap, then lets getListFromResult mark each
 * row with its translation. That marking reads mSearchTxt, so it depends on the value stored by
 * the most recent getTranassData call. A missing helper, empty data, a null parse result and any
 * exception are all reported as (null, 0).
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.tranass.word.TranWord;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.EnJudgeUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

import java.util.HashMap;
import java.util.List;

public class GetTranassWord extends AbsTranassData {

    private ITranWordListener mListener;
    private String mDataBaseType = "TRANASS_RECOMMEND";
    private String mField = "CLASS,USEFREQ,EN,ENNUM,ENHOTLEVEL,CN,CNNUM,CNHOTLEVEL";
    private String mQuery = "CN like '#keyword#' or EN like '#keyword#'";
    private String mOrder = "";
    /**
     * mStart and mLen take the place of the caller's start and limit, so every request asks for
     * all matching rows from the first one.
     */
    private int mStart = 0;
    private int mLen = Integer.MAX_VALUE;
    private String mSearchTxt;     // 搜索词


    public GetTranassWord(ITranWordListener listener) {
        this.mListener = listener;
    }

    @Override
    public void getTranassData(String words, Object obj, int start, int limit) {

        // The text is stored before anything else because getListFromResult, which runs later from
        // the callback, compares each row against it.
        mSearchTxt = words;

        // A missing helper is reported to the listener as (null, 0) instead of being silently
        // ignored.
        if (CnkiApplication.getApp().getODataHelper() == null) {
            if (mListener != null) {
                mListener.onTranWordListener(null, 0);
            }
            return;
        }

        String mQueryDetail = mQuery.replace("#keyword#", escapeLiteral(words));
        // The start, limit and obj arguments are not used here; the fixed range is sent and null
        // is passed as the request object.
        CnkiApplication.getApp().getODataHelper().search(mDataBaseType, mQueryDetail, mField, mOrder, mStart, mLen, null, new BaseHelper.OnDataListener() {

            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                if (dataHolder == null) {
                    if (mListener != null) {
                        mListener.onTranWordListener(null, 0);
                    }
                    return;
                }

                try {
                    String result = dataHolder.getString();

                    MyLog.v("tranass", "result = " + result);

                    // 解析
                    if (TextUtils.isEmpty(result)) {
                        if (mListener != null) {
                            mListener.onTranWordListener(null, 0);
                        }
                        return;
                    }

                    TranWord mTranWord = GsonUtils.fromJson(result, TranWord.class);
                    if (mTranWord == null) {
                        if (mListener != null) {
                            mListener.onTranWordListener(null, 0);
                        }
                        return;
                    }

                    // This conversion has to run before getListFromResult, which walks mTranCell.
                    mTranWord.listToMap();

                    // 返回单词列表
                    if (mListener != null) {
                        // The count comes from the parsed response's Count field, not from the
                        // list size, so it can be larger than the rows delivered.
                        mListener.onTranWordListener(getListFromResult(mTranWord), mTranWord.Count);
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

                if (mListener != null) {
                    mListener.onTranWordListener(null, 0);
                }
            }
        });
    }

    private void getExamples() {
    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Adds a "tranWord" entry to each row holding the side opposite to the search text, and
     * returns the same list it changed. The row values and the search text are compared after $
     * and # are removed from both. Example: searching "cell" against EN "$cell$" and CN "细胞"
     * strips EN to "cell", which matches, so tranWord becomes "细胞". If neither side matches
     * exactly, Chinese search text picks EN, English search text picks CN, and anything else falls
     * back to EN.
     */
    private List<HashMap<String, String>> getListFromResult(TranWord tranWord) {

        // 结果为空
        if (tranWord == null) return null;
        // Without a stored search text there is nothing to compare against, so the rows are not
        // returned at all.
        if (TextUtils.isEmpty(mSearchTxt)) return null;

        if (tranWord == null || tranWord.mTranCell == null) return null;

        // 筛选中英文
        for (HashMap<String, String> hashMap : tranWord.mTranCell) {


            // Null rows are skipped and stay in the returned list unchanged.
            if (hashMap == null) continue;

            String en = hashMap.get("EN");
            String cn = hashMap.get("CN");

            if (!TextUtils.isEmpty(en)) {
                en = en.replace("$", "");
                en = en.replace("#", "");
            }

            if (!TextUtils.isEmpty(cn)) {
                cn = cn.replace("$", "");
                cn = cn.replace("#", "");
            }

            // A row whose sides are both empty ends the loop, so that row and every row after it
            // get no tranWord entry.
            if (TextUtils.isEmpty(en) && TextUtils.isEmpty(cn)) {
                break;
            }


            // The stripped search text is the same on every pass; it is recomputed for each row.
            String searchTxt = mSearchTxt.replace("$", "");
            searchTxt = searchTxt.replace("#", "");

            if (searchTxt.equals(cn)) {
                hashMap.put("tranWord", en);
            } else if (searchTxt.equals(en)) {
                hashMap.put("tranWord", cn);
            } else if (EnJudgeUtils.isChinese(searchTxt)) {
                hashMap.put("tranWord", en);
            } else if (EnJudgeUtils.isEnglish(searchTxt)) {
                hashMap.put("tranWord", cn);
            } else {
                hashMap.put("tranWord", en);
            }
        }

        return tranWord.mTranCell;

    }
}
