/*
 * Share card variant using the type 3 layout and its own QR colours. Title, author and time each
 * go into their own views, and the time gets a dash prefix. The top area is padded the same way as
 * in the other variants.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drarorel.android.cnkimobile.R;

public class Mark_shareView_type3 extends Mark_shareView {
    public Mark_shareView_type3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Mark_shareView_type3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mark_shareView_type3(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_sharenote_type3;
    }

    @Override
    protected void layoutView() {
        upcolor = 0xff698067;
        downcolor = 0xfff7fff8;
        line_top.setPadding(getWPxbypt(43), getHPxbypt(116), getWPxbypt(43), 100);

    }

    @Override
    protected void initTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    protected void initautor(String autor) {
        tv_autor.setText(autor);
    }

    @Override
    protected void initTime(String time) {
        tv_time.setText("---摘录于"+time);
    }

}
