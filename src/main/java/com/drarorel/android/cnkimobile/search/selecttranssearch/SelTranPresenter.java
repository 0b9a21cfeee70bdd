/*
 * Connects the popup view to SelTranModel: fetch(keyword) stores the keyword in the model, then
 * starts the translation and encyclopedia lookups, each with its own listener. The listeners pass
 * results to the attached view returned by get(), sending the encyclopedia tabs to one of three
 * view sections by tab name.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.search.selecttranssearch.encyclopedia.Encyclopedia;
import com.drarorel.android.cnkimobile.search.tranass.TranWordListCell;

import java.util.List;

/**
 * selecttranssearch Presenter 实现。。。
 *
 */

public class SelTranPresenter extends Presenter<SelTranViewHandle> {
    private AbsSelTranModel mModel;
    /**
     * These three values are matched against the tab names that the model forwards from the
     * encyclopedia result.
     */
    private static final String TRASS = "翻译";
    private static final String WORDS = "语词";
    private static final String ENCYCLOPEDIA = "百科";

    public SelTranPresenter() {
        super();
        mModel = new SelTranModel();
    }

    @Override
    public void fetch() {
    }

    @Override
    public void fetch(String keyword) {
        super.fetch(keyword);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Must come before getData, because the model returns without requesting while its text is
        // empty.
        mModel.setData(keyword);
        // Both requests start one after the other, and their results arrive independently in
        // either order.
        mModel.getData("tran", new OnGetTranAssWordListener());
        mModel.getData("encyclopedia", new OnGetEncyclopediaListener());
    }

    @Override
    public void fetch(int which) {

    }

    private class OnGetTranAssWordListener implements IModel.OnCompleteListener<TranWordListCell, Object> {
        @Override
        public void onComplete(TranWordListCell tranWordListCell, Object o) {
            // When get() yields null, the result is dropped.
            if (get() == null) {
                return;
            }
            get().handleTranAssist(tranWordListCell, o);
        }
    }

    private class OnGetEncyclopediaListener implements IModel.OnCompleteListener<String, List<Encyclopedia.Word>> {
        @Override
        public void onComplete(String s, List<Encyclopedia.Word> words) {
            // Null lists are dropped here, so that tab's section is left unchanged. An empty list
            // passes through, and the view hides the section.
            if (TextUtils.isEmpty(s) || words == null) {
                return;
            }
            if (get() == null) {
                return;
            }
            switch (s) {
                case ENCYCLOPEDIA:
                    get().handleEncyclopedia(words);
                    break;
                case WORDS:
                    get().handleSemantic(words);
                    break;
                case TRASS:
                    get().handleTran(words);
                    break;
                // Tab names other than the three constants are ignored.
                default:
                    break;
            }

        }
    }
}
