/*
 * Builds its whole content in code: three titled vertical sections, each padded 10 dp on the left,
 * top and right, stacked in mFootView, which is this view's only child. Each section and its inner
 * container get resource ids. Code holding getFootView() can then find them with findViewById and
 * fill the word flows and the abstract rows.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.customview.FlowLayout;

/**
 * The footer under the translation-assist search results. Its foot view holds three sections,
 * found by id: more translations (layout_tran_more_word_layout with the flow layout
 * layout_more_tran_word), abstracts (layout_tran_abstract_view with the list
 * layout_tran_abstract_detail) and related words (layout_tran_relate_layout with the flow layout
 * layout_relate_word).
 */
public class Search_Result_Tranass_FooterView extends LinearLayout {

    /**
     * The single child holding all sections, and what getFootView returns.
     */
    private final LinearLayout mFootView;

    public Search_Result_Tranass_FooterView(Context context) {
        this(context, null);
    }

    public Search_Result_Tranass_FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mFootView = new LinearLayout(context);
        mFootView.setOrientation(VERTICAL);

        // Sections stack in this order: more translations, abstracts, related words.
        LinearLayout moreLayout = section(context, R.id.layout_tran_more_word_layout, "更多翻译");
        FlowLayout moreWords = new FlowLayout(context);
        moreWords.setId(R.id.layout_more_tran_word);
        moreLayout.addView(moreWords);
        mFootView.addView(moreLayout);

        LinearLayout abstractLayout = section(context, R.id.layout_tran_abstract_view, "文摘");
        // A plain vertical LinearLayout, so abstract rows added later stack one under another.
        LinearLayout abstractDetail = new LinearLayout(context);
        abstractDetail.setOrientation(VERTICAL);
        abstractDetail.setId(R.id.layout_tran_abstract_detail);
        abstractLayout.addView(abstractDetail);
        mFootView.addView(abstractLayout);

        LinearLayout relateLayout = section(context, R.id.layout_tran_relate_layout, "相关词");
        FlowLayout relateWords = new FlowLayout(context);
        relateWords.setId(R.id.layout_relate_word);
        relateLayout.addView(relateWords);
        mFootView.addView(relateLayout);

        // Full width, with a height that wraps the sections.
        addView(mFootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The title is added first, so whatever the caller adds afterwards appears below it.
     */
    private static LinearLayout section(Context context, int id, String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setId(id);
        int padding = ViewUtils.dip2px(context, 10);
        // No bottom padding, so the next section's top padding alone separates them.
        layout.setPadding(padding, padding, padding, 0);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.rgb(51, 51, 51));
        layout.addView(titleView);
        return layout;
    }

    public View getFootView() {
        return mFootView;
    }
}
