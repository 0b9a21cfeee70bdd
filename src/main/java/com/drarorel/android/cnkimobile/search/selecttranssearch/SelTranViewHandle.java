/*
 * Builds the contents of the selected-text popup. The constructor asks the presenter to fetch the
 * selected text, and initView binds the header, failure text and four result sections. Each handle
 * method fills one section and makes it visible only when it wrote something. handleTranAssist
 * also shows the failure text when it receives the null "nothing found" signal. Clicks close the
 * popup or, for read-more, close it and open Search_ResultActivity with the selected text; each
 * click is reported to ViewClickedEventAspect through a prebuilt join point.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.search.selecttranssearch.encyclopedia.Encyclopedia;
import com.drarorel.android.cnkimobile.search.tranass.TranWordListCell;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.server.BaseHelper;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * selecttranssearch View 实现。。。
 *
 */

public class SelTranViewHandle extends AbsSelTranViewHandle implements View.OnClickListener {

    /**
     * The selected text is shown in the header and passed as the "search" extra when read-more
     * opens the result screen.
     */
    private String mSelWords;
    private TextView mSelWordsTv;
    private TextView mFailedTv;

    //translation assist
    private LinearLayout mTransAssistLayout;
    private TextView mTransAssistTv;
    private TextView mTransAssistCnTv;
    private TextView mTransAssistEnTv;
    private TextView mTransAssistReadMoreTv;

    //百科
    private LinearLayout mEncyclopediaLayout;
    private TextView mEncyclopediaTv1;
    private TextView mEncyclopediaSourceTv1;
    private TextView mEncyclopediaTv2;
    private TextView mEncyclopediaSourceTv2;

    //语义
    private LinearLayout mSemanticLayout;
    private TextView mSemanticTv;
    private TextView mSemanticSourceTv;

    //翻译
    private LinearLayout mTranslationLayout;
    private TextView mTranTv1;
    private TextView mTranSourceTv1;
    private TextView mTranTv2;
    private TextView mTranSourceTv2;

    private ImageView mBack;

    /**
     * Built once in the static block and reused for every onClick to describe the click to the
     * aspect.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SelTranViewHandle.java",
                SelTranViewHandle.class);
        // Describes the public onClick(View v) method returning void, the signature the
        // click-tracking aspect receives.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig(
                "1", "onClick",
                "com.drarorel.android.cnkimobile.search.selecttranssearch.SelTranViewHandle",
                "android.view.View", "v", "", "void"), 289);
    }

    public SelTranViewHandle(PopupWindow window, View rootView, String selWords) {
        super(window, rootView);
        mSelWords = selWords;
        // Fetching starts only when the base class has a presenter; createSelTranPresenter
        // supplies a SelTranPresenter for it.
        if (mPresenter != null) {
            mPresenter.fetch(mSelWords);
        }
    }

    @Override
    protected Presenter createSelTranPresenter() {
        return new SelTranPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        // Without a root view, no fields are bound.
        if (mView == null) {
            return;
        }
        // getViewById casts without checking, so an id whose view has a different type fails with
        // ClassCastException at this assignment.
        mBack = getViewById(R.id.trans_menu_close);
        mBack.setOnClickListener(this);
        mSelWordsTv = getViewById(R.id.tran_menu_sel);
        mSelWordsTv.setText(mSelWords);

        mFailedTv = getViewById(R.id.tran_menu_failed_info);


        //translation assistant
        mTransAssistLayout = getViewById(R.id.layout_dialossia);
        mTransAssistTv = getViewById(R.id.tran_menu_word);
        mTransAssistCnTv = getViewById(R.id.tran_menu_cn);
        mTransAssistEnTv = getViewById(R.id.tran_menu_en);
        mTransAssistReadMoreTv = getViewById(R.id.tran_assist_readmore);
        // Only the close button and read-more get this click listener; the other views stay
        // passive.
        mTransAssistReadMoreTv.setOnClickListener(this);

        //百科
        mEncyclopediaLayout = getViewById(R.id.tran_menu_encyclopedia_layout);
        mEncyclopediaTv1 = getViewById(R.id.tran_menu_encyclopedia_ex1);
        mEncyclopediaTv2 = getViewById(R.id.tran_menu_encyclopedia_ex2);
        mEncyclopediaSourceTv1 = getViewById(R.id.tran_menu_encyclopedia_source1);
        mEncyclopediaSourceTv2 = getViewById(R.id.tran_menu_encyclopedia_source2);

        //语义
        mSemanticLayout = getViewById(R.id.tran_menu_semantic_layout);
        mSemanticTv = getViewById(R.id.tran_menu_semantic_ex);
        mSemanticSourceTv = getViewById(R.id.tran_menu_semantic_source);

        //翻译
        mTranslationLayout = getViewById(R.id.tran_menu_translation_layout);
        mTranTv1 = getViewById(R.id.tran_menu_phrase1);
        mTranSourceTv1 = getViewById(R.id.tran_menu_phrase_source1);
        mTranTv2 = getViewById(R.id.tran_menu_phrase2);
        mTranSourceTv2 = getViewById(R.id.tran_menu_phrase_source2);
    }

    /**
     * A null cell with null info is the model's "nothing found" signal and shows the failure text;
     * a null cell with any other info is ignored. Otherwise the word and the first example's
     * sentences are shown, and the section becomes visible only if at least one of them was set.
     * Nothing is hidden here.
     */
    public void handleTranAssist(TranWordListCell tranWordListCell, Object info) {
        boolean hasResult = false;
        if (tranWordListCell == null) {
            if (info == null) {
                // The failure text is updated through BaseHelper.runOnUiThread, unlike the direct
                // updates below.
                BaseHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFailedTv.setVisibility(View.VISIBLE);
                    }
                });
            }
            return;
        }

        if (!TextUtils.isEmpty(tranWordListCell.mTranWord)) {
            mTransAssistTv.setText(tranWordListCell.mTranWord);
            mTransAssistTv.setVisibility(View.VISIBLE);
            hasResult = true;
        }

        //translation assist
        if (tranWordListCell.mExample != null && tranWordListCell.mExample.size() > 0) {
            // Only the first example is shown; the model puts at most one into the cell.
            TranWordListCell.TranExamples tran0 = tranWordListCell.mExample.get(0);
            if (tran0 != null) {
                if (!TextUtils.isEmpty(tran0.mCnExample)) {
                    // The sentence goes through CommonUtils.String2HtmlStyle and Html.fromHtml, so
                    // it is displayed as styled text rather than raw markup.
                    mTransAssistCnTv.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(tran0.mCnExample)));
                    mTransAssistCnTv.setVisibility(View.VISIBLE);
                    hasResult = true;
                }
                if (!TextUtils.isEmpty(tran0.mEnExample)) {
                    mTransAssistEnTv.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(tran0.mEnExample)));
                    mTransAssistEnTv.setVisibility(View.VISIBLE);
                    hasResult = true;
                }
            }
        }
        if (hasResult) {
            mTransAssistLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows at most the first word that has items, using its first two non-null items in the two
     * summary and source slots. A null or empty list hides the layout and returns.
     */
    public void handleEncyclopedia(List<Encyclopedia.Word> list) {
        boolean hasResult = false;
        if (list == null || list.size() < 1) {
            mEncyclopediaLayout.setVisibility(View.GONE);
            return;
        }
        final int MAX_WORD = 1;
        final int MAX_ITEM = 2;
        int realWordNum = 0;

        for (Encyclopedia.Word word : list) {
            if (word == null || word.items == null || word.items.size() < 1) {
                continue;
            }
            // Checked before counting, so with MAX_WORD 1 the loop ends when it reaches a second
            // word that has items.
            if (realWordNum >= MAX_WORD) {
                break;
            }
            realWordNum++;

            int realItemNum = 0;
            for (Encyclopedia.Item item : word.items) {
                if (item == null) {
                    continue;
                }

                if (realItemNum >= MAX_ITEM) {
                    break;
                }

                // realItemNum counts only non-null items, so for items [null, x, y, z], x fills
                // slot 1, y fills slot 2 and z is ignored. An item whose summary and bookname are
                // both empty still uses up its slot.
                switch (realItemNum) {
                    case 0:
                        if (!TextUtils.isEmpty(item.summary)) {
                            mEncyclopediaTv1.setText(item.summary);
                            mEncyclopediaTv1.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        if (!TextUtils.isEmpty(item.bookname)) {
                            mEncyclopediaSourceTv1.setText(item.bookname);
                            mEncyclopediaSourceTv1.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(item.summary)) {
                            mEncyclopediaTv2.setText(item.summary);
                            mEncyclopediaTv2.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        if (!TextUtils.isEmpty(item.bookname)) {
                            mEncyclopediaSourceTv2.setText(item.bookname);
                            mEncyclopediaSourceTv2.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        break;
                }
                realItemNum++;
            }

            // A word whose items wrote nothing leaves the layout's visibility as it was, since the
            // layout is hidden only for a null or empty list.
            if (hasResult) {
                mEncyclopediaLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Works like handleEncyclopedia but uses one item, filling the single summary and source pair
     * of the semantic section. A null or empty list hides the section.
     */
    public void handleSemantic(List<Encyclopedia.Word> list) {
        boolean hasResult = false;
        if (list == null || list.size() < 1) {
            mSemanticLayout.setVisibility(View.GONE);
            return;
        }
        final int MAX_WORD = 1;
        final int MAX_ITEM = 1;
        int realWordNum = 0;

        for (Encyclopedia.Word word : list) {
            if (word == null || word.items == null || word.items.size() < 1) {
                continue;
            }
            if (realWordNum >= MAX_WORD) {
                break;
            }
            realWordNum++;

            int realItemNum = 0;
            for (Encyclopedia.Item item : word.items) {
                if (item == null) {
                    continue;
                }

                // With MAX_ITEM 1, the first non-null item ends the loop even if both its fields
                // are empty.
                if (realItemNum >= MAX_ITEM) {
                    break;
                }

                if (!TextUtils.isEmpty(item.bookname)) {
                    mSemanticSourceTv.setText(item.bookname);
                    mSemanticSourceTv.setVisibility(View.VISIBLE);
                    hasResult = true;
                }

                if (!TextUtils.isEmpty(item.summary)) {
                    mSemanticTv.setText(item.summary);
                    mSemanticTv.setVisibility(View.VISIBLE);
                    hasResult = true;
                }

                realItemNum++;
            }

            if (hasResult) {
                mSemanticLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Works like handleEncyclopedia for the translation section: the first word that has items
     * fills up to two phrase and source slots, one per non-null item. A null or empty list hides
     * the section.
     */
    public void handleTran(List<Encyclopedia.Word> list) {
        boolean hasResult = false;
        if (list == null || list.size() < 1) {
            mTranslationLayout.setVisibility(View.GONE);
            return;
        }
        final int MAX_WORD = 1;
        final int MAX_ITEM = 2;
        int realWordNum = 0;

        for (Encyclopedia.Word word : list) {
            if (word == null || word.items == null || word.items.size() < 1) {
                continue;
            }
            if (realWordNum >= MAX_WORD) {
                break;
            }
            realWordNum++;

            int realItemNum = 0;
            for (Encyclopedia.Item item : word.items) {
                if (item == null) {
                    continue;
                }

                if (realItemNum >= MAX_ITEM) {
                    break;
                }

                // The slot is chosen by the count of non-null items seen so far: 0 fills the first
                // phrase row and 1 fills the second.
                switch (realItemNum) {
                    case 0:
                        if (!TextUtils.isEmpty(item.summary)) {
                            mTranTv1.setText(item.summary);
                            mTranTv1.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        if (!TextUtils.isEmpty(item.bookname)) {
                            mTranSourceTv1.setText(item.bookname);
                            mTranSourceTv1.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(item.summary)) {
                            mTranTv2.setText(item.summary);
                            mTranTv2.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        if (!TextUtils.isEmpty(item.bookname)) {
                            mTranSourceTv2.setText(item.bookname);
                            mTranSourceTv2.setVisibility(View.VISIBLE);
                            hasResult = true;
                        }
                        break;
                }
                realItemNum++;
            }

            if (hasResult) {
                mTranslationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The join point is built before the click is handled, and the finally block reports it to
        // the aspect even if handling throws.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            int id = v.getId();
            switch (id) {
                case R.id.trans_menu_close:
                    //close
                    dismiss();
                    break;
                case R.id.tran_assist_readmore:
                    // The popup is dismissed first. The result screen then opens with the selected
                    // text as "search" and "TRANASS" as "classify_name".
                    dismiss();
                    Context context = mView.getContext();
                    if (context != null) {
                        Intent intent = new Intent(context, Search_ResultActivity.class);
                        intent.putExtra("search", mSelWords);
                        intent.putExtra("classify_name", "TRANASS");
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    private void dismiss() {
        // Dismisses only when the popup is showing; any exception is printed and swallowed so the
        // click handling continues.
        try {
            if (mPopWindow != null) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private <T> T getViewById(int id) {
        return (T) mView.findViewById(id);
    }

    @Override
    public void close() {
        // Closing only detaches the presenter; it does not dismiss the popup.
        mPresenter.dettach();
    }
}
