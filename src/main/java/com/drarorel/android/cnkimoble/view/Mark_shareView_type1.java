/*
 * Share card variant using the type 1 layout with a dark-on-white QR. Unlike the other variants,
 * it puts the author into the title view instead of the author view. It also sets scaled margins
 * above the title block and the time line.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;

public class Mark_shareView_type1 extends Mark_shareView {
    public Mark_shareView_type1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Mark_shareView_type1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mark_shareView_type1(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_sharenote_type1;
    }

    @Override
    protected void layoutView() {
        upcolor = 0xff333333;
        downcolor = 0xffffffff;
        // The left, top and right padding scale with the screen, while the bottom stays a fixed
        // 100 pixels.
        line_top.setPadding(getWPxbypt(43), getHPxbypt(116), getWPxbypt(43), 100);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getHPxbypt(22), 0, 0);
        rela_title_autor.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getHPxbypt(15), 0, 0);
        tv_time.setLayoutParams(params);

    }

    @Override
    protected void initTitle(String title) {

        tv_title.setText("《" + title + "》");
    }

    @Override
    protected void initautor(String autor) {
        // Prepends to the title view's current text. setData calls initTitle first, so the result
        // reads as the author line followed by the bracketed title. With an empty title, it
        // prepends to the layout's default text.
        tv_title.setText("---" + "摘自" + autor + " " + tv_title.getText());

    }

    @Override
    protected void initTime(String time) {
        tv_time.setText("摘录于" + time);
    }
}
