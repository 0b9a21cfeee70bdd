/*
 * Holds the selected text and runs two independent lookups for it: a translation-assist query and
 * an encyclopedia query. setData must be called first, because getData returns silently while
 * mWords is empty. Each lookup's result comes back through an inner listener whose work runs
 * inside BaseHelper.runOnUiThread. The translation path reduces the first usable row to at most
 * one TranWordListCell, while the encyclopedia path forwards every named tab. The shared return
 * and empty flags let handleResult send a single onComplete(null, null) when neither lookup found
 * anything.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.search.selecttranssearch.encyclopedia.Encyclopedia;
import com.drarorel.android.cnkimobile.search.tranass.GetTranassWord2;
import com.drarorel.android.cnkimobile.search.tranass.TranWordListCell;
import com.drarorel.android.cnkimobile.search.tranass.word.Diglossia;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWorddict;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * selecttranssearch Model 实现。。。
 *
 */

public class SelTranModel extends AbsSelTranModel {
    /**
     * Both callback objects are created in init and handed to every request, so all results for
     * this model arrive through these two instances.
     */
    private OnSelTranWordListener mGetTranWordListener;
    private OnGetEncyclopediaListener mOnGetEncyclopediaListener;

    //翻译助手
    private boolean bTranAssReturn = false;
    /**
     * Set when the translation lookup produced nothing usable; handleResult reads it together with
     * the encyclopedia flags.
     */
    private boolean bTranAssEmpty = false;
    private IModel.OnCompleteListener mTranAssListener;

    //百科
    private boolean bEncyclopedia = false;
    /**
     * Set when the encyclopedia answer is null, has no tabs, or has only empty word lists.
     */
    private boolean bEncyclopediaEmpty = false;
    private IModel.OnCompleteListener mEncyclopediaListener;

    /**
     * Text set by setData; both lookups query this same value.
     */
    private String mWords;


    public SelTranModel() {
        init();
    }

    @Override
    public void init() {
        // Clears the request and return flags and creates the listener objects; the two empty
        // flags are not touched here.
        bEncyclopedia = false;
        bTranAssReturn = false;
        mGetTranWordListener = new OnSelTranWordListener();
        mOnGetEncyclopediaListener = new OnGetEncyclopediaListener();

    }

    @Override
    public void getData(String key, IModel.OnCompleteListener listener) {
        // With an empty key or no text yet, neither the request nor the listener is stored, so the
        // caller gets no callback at all.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(mWords)) {
            return;
        }
        switch (key) {
            case "tran":
                // Storing the listener replaces any earlier one, so only the latest caller for
                // this key receives results.
                mTranAssListener = listener;
                getTranAssist(mWords);
                break;
            case "encyclopedia":
                mEncyclopediaListener = listener;
                getEncyclopedia(mWords);
                break;
            // Any other key is ignored.
            default:

        }
    }

    @Override
    public void getData(String key, Object[] params) {

    }


    @Override
    public <T> void setData(T t) {
        if (null == t) {
            return;
        }
        // Only a String is accepted; any other type leaves the previous mWords in place.
        if (!(t instanceof String)) {
            return;
        }
        try {
            mWords = t.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTranAssist(String words) {
        GetTranassWord2 getTranAssWord = new GetTranassWord2(mGetTranWordListener);
        getTranAssWord.getTranassData(words, null, 0, 1);
    }

    private void getEncyclopedia(String words) {
        // Marked before the request starts, so handleResult can already act on an empty
        // translation answer that arrives before the encyclopedia one.
        bEncyclopedia = true;
        GetEncyclopedia getEncyclopedia = new GetEncyclopedia();
        getEncyclopedia.getEncyclopedia(words, mOnGetEncyclopediaListener);
    }

    /**
     * Reads the row's SENINFO property as a Diglossia and emits at most one cell: the first group
     * that has an aligned word and examples, carrying at most one example with both sentences. A
     * missing or wrong-typed property counts as an empty translation.
     */
    private void handleDiglossia(TranWorddict.Row row) {
        //针对实用英语的翻译结果的解析
        Object object = row.mProperty.get("SENINFO");
        String word = (String) row.mProperty.get("WORD");

        if (object != null && object instanceof Diglossia) {
            Diglossia diglossia = Diglossia.class.cast(object);
            //没有结果
            if (diglossia.mAlnGroupList == null
                    || diglossia.mAlnGroupList.size() < 1) {
                bTranAssEmpty = true;
                handleResult();
                return;
            }

            // With both limits at 1, the outer loop stops after the first accepted group and the
            // inner loop after the first accepted example.
            int MAX_GROUP = 1;
            int MAX_ITEM = 1;
            int realGroupNum = 0;
            boolean bGotGroup = false;
            for (Diglossia.AlnGroup oneGroup : diglossia.mAlnGroupList) {
                if (oneGroup == null) {
                    continue;
                }

                if (realGroupNum > 0 && bGotGroup) {
                    break;
                }

                // Groups without examples or without an aligned word are skipped; for [null, group
                // with empty word, group B] the cell is built from B.
                if (oneGroup.mSpInfoList == null
                        || oneGroup.mSpInfoList.size() <= 0
                        || TextUtils.isEmpty(oneGroup.mAlnWord)) {
                    continue;
                }

                TranWordListCell item = new TranWordListCell();
                item.mTranWord = oneGroup.mAlnWord;
                item.mSearchTxt = word;

                if (item.mExample == null) {
                    item.mExample = new ArrayList<>();
                }

                int newItemNum = 0;
                boolean bGotItem = false;
                for (Diglossia.SpInfoItem oneExUnit : oneGroup.mSpInfoList) {
                    if (oneExUnit == null) {
                        continue;
                    }
                    if (newItemNum > 0 && bGotItem) {
                        break;
                    }
                    // An example is taken only when both the English and the Chinese sentence are
                    // present.
                    if (TextUtils.isEmpty(oneExUnit.mSentEng) || TextUtils.isEmpty(oneExUnit.mSentChn)) {
                        continue;
                    }

                    TranWordListCell.TranExamples exItem = new TranWordListCell.TranExamples();

                    exItem.mEnExample = oneExUnit.mSentEng;
                    exItem.mCnExample = oneExUnit.mSentChn;
                    exItem.mFileId = oneExUnit.mFileName;
                    exItem.mTableName = oneExUnit.mTableName;

                    item.mExample.add(exItem);
                    bGotItem = true;
                    newItemNum++;

                    if (newItemNum >= MAX_ITEM) {
                        break;
                    }
                }

                // The cell is delivered even if no example qualified, leaving mExample as an empty
                // list; the group's word alone counts as a result.
                if (mTranAssListener != null) {
                    bTranAssEmpty = false;
                    mTranAssListener.onComplete(item, null);
                }

                bGotGroup = true;

                realGroupNum++;

                if (realGroupNum >= MAX_GROUP) {
                    break;
                }
            }

            // Reached with zero groups only when every group was null or skipped, which is then
            // reported as empty.
            if (realGroupNum < 1) {
                bTranAssEmpty = true;
                handleResult();
            } else {
                bTranAssEmpty = false;
            }
        } else {
            bTranAssEmpty = true;
            handleResult();
        }
    }

    /**
     * Sends the "nothing found" signal, onComplete(null, null), to the translation listener only.
     * For example, if translation comes back empty first, bEncyclopediaEmpty is still false, so
     * nothing fires; once the encyclopedia also reports empty, its call here fires the signal. If
     * any encyclopedia tab had words, it never fires.
     */
    private void handleResult() {
        if (!bEncyclopedia) {//尚未请求百科
            return;
        }


        if (bTranAssReturn && bTranAssEmpty && bEncyclopediaEmpty) {
            if (mTranAssListener != null) {
                mTranAssListener.onComplete(null, null);
            }
        }
    }

    @Override
    public void destroy() {

    }

    private class OnSelTranWordListener implements GetTranassWord2.OnTranWordListener {

        @Override
        public void onTranWord(final TranWorddict tranWorddict) {
            // All flag updates and listener calls happen inside this Runnable.
            com.drarorel.android.server.BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marked as returned before any check, so handleResult can fire on every empty
                    // path below.
                    bTranAssReturn = true;
                    MyLog.v("tranass", "get tranass word tranWorddict = " +
                            String.valueOf(tranWorddict));

                    if (tranWorddict == null
                            || tranWorddict.Rows == null
                            || tranWorddict.Rows.size() < 1) {
                        bTranAssEmpty = true;
                        handleResult();
                        return;
                    } else {
                        boolean bGotResult = false;
                        // Only the first row with a property map is parsed; later rows are
                        // ignored.
                        for (TranWorddict.Row row : tranWorddict.Rows) {
                            if (row == null || row.mProperty == null) {
                                continue;
                            }
                            //only handle the first
                            handleDiglossia(row);
                            bGotResult = true;
                            break;
                        }

                        // Every row was null or had no property map, so the answer counts as
                        // empty.
                        if (!bGotResult) {
                            bTranAssEmpty = true;
                            handleResult();
                        }
                    }
                }
            });

        }
    }

    private class OnGetEncyclopediaListener implements GetEncyclopedia.OnGetEncyclopedia {
        @Override
        public void onGetEncyclopedia(final Encyclopedia encyclopedia) {
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bEncyclopedia = true;
                    if (encyclopedia == null) {//null
                        bEncyclopediaEmpty = true;
                        handleResult();
                        return;
                    }
                    //解析百科数据
                    if (encyclopedia.tab == null || encyclopedia.tab.size() < 1) {
                        bEncyclopediaEmpty = true;
                        handleResult();
                        return;
                    }

                    Set<Map.Entry<String, List<Encyclopedia.Word>>> enSet = encyclopedia.tab.entrySet();

                    boolean emptyResult = true;
                    // Each entry with a non-empty key is forwarded, even when its list is null or
                    // empty; the receiver decides what to do with those.
                    for (Map.Entry<String, List<Encyclopedia.Word>> entry : enSet) {
                        if (entry == null) {
                            continue;
                        }
                        String name = entry.getKey();
                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }

                        List<Encyclopedia.Word> words = entry.getValue();

                        // emptyResult stays true only if no tab carried a non-empty word list.
                        if (words != null && words.size() > 0) {
                            emptyResult = false;
                        }

                        if (mEncyclopediaListener != null) {
                            mEncyclopediaListener.onComplete(name, words);
                        }
                    }

                    // The per-tab callbacks have already been sent by this point; the empty flag
                    // only affects the combined "nothing found" signal.
                    if (emptyResult) {
                        //empty
                        bEncyclopediaEmpty = true;
                        handleResult();
                        return;
                    }
                }
            });
        }
    }
}
