/*
 * Each call to setChildren rebuilds the whole row from the key list, and each chip's click handler
 * keeps the index it had when it was built. The listener is looked up at click time, so it can be
 * set before or after the chips are built. After a key is removed, setChildren has to run again,
 * or later chips report stale indices.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of search keys of a search within results: one chip "key ×" per key; a click on a
 * chip reports its position to the mark listener, which removes it.
 */
public class CustomHorizontalLayout extends LinearLayout {

    public interface MarkClickListener {
        void clickMark(int index);
    }

    private MarkClickListener mMarkClickListener;

    public CustomHorizontalLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CustomHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        mMarkClickListener = markClickListener;
    }

    /**
     * Replaces the chips with one per key; null or no keys leaves the row empty.
     */
    public void setChildren(List<String> keys, Context context) {
        removeAllViews();
        if (keys == null) {
            return;
        }
        // 6 dp is the side padding and the gap after each chip, with half of it at the top and
        // bottom; the chips stay in one line and do not wrap.
        int padding = ViewUtils.dip2px(context, 6);
        for (int i = 0; i < keys.size(); i++) {
            TextView chip = new TextView(context);
            chip.setText(keys.get(i) + " ×");
            chip.setSingleLine();
            chip.setGravity(Gravity.CENTER);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTextColor(Color.rgb(42, 131, 211));
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            // A final copy is needed on each pass because the anonymous listener cannot capture
            // the changing i.
            final int index = i;
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMarkClickListener != null) {
                        mMarkClickListener.clickMark(index);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = padding;
            addView(chip, lp);
        }
    }
}
