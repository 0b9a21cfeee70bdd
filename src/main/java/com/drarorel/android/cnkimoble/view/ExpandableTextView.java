/*
 * Rebuilds the shown text from the original text, a width and the expand state whenever one of
 * them changes, counting lines with a StaticLayout. Text of MAX_LINES_ON_SHRINK lines or fewer is
 * shown plain. Longer text is either cut inside its third line to make room for an ellipsis and
 * the expand hint, or shown whole with the shrink hint. A click anywhere on the view toggles the
 * state.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that is shrunk to a few lines with "展开" (expand) at its end; a click expands it,
 * with "收起" (shrink) at its end, and a click shrinks it again. The listener hears each change,
 * so list rows can keep the state of their position (STATE_SHRINK or STATE_EXPAND).
 */
public class ExpandableTextView extends TextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    private static final int MAX_LINES_ON_SHRINK = 3;
    private static final String ELLIPSIS = "...";
    private static final String TO_EXPAND_HINT = "展开";
    private static final String TO_SHRINK_HINT = "收起";
    private static final int HINT_COLOR = Color.rgb(42, 131, 211);

    private CharSequence mOrigText = "";
    /**
     * The width used for layout while the view is not measured yet (getWidth is 0), as in a row
     * that was just bound.
     */
    private int mFutureTextViewWidth;
    private int mCurrState = STATE_SHRINK;
    private OnExpandListener mOnExpandListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setExpandListener(OnExpandListener listener) {
        mOnExpandListener = listener;
    }

    public int getExpandState() {
        return mCurrState;
    }

    /**
     * Shows the text in the given state, laid out for the given width (the view's width may not
     * be known yet inside a list).
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int expandState) {
        mFutureTextViewWidth = futureTextViewWidth;
        mCurrState = expandState;
        mOrigText = text == null ? "" : text;
        setText(getNewText());
    }

    private void toggle() {
        // The state changes before the listener is called, so getExpandState inside onExpand or
        // onShrink already reports the new state.
        if (mCurrState == STATE_SHRINK) {
            mCurrState = STATE_EXPAND;
            if (mOnExpandListener != null) {
                mOnExpandListener.onExpand(this);
            }
        } else {
            mCurrState = STATE_SHRINK;
            if (mOnExpandListener != null) {
                mOnExpandListener.onShrink(this);
            }
        }
        setText(getNewText());
    }

    private CharSequence getNewText() {
        int width = getWidth() > 0 ? getWidth() : mFutureTextViewWidth;
        width = width - getPaddingLeft() - getPaddingRight();
        // With no usable width, when the view is neither measured nor given a width, the full text
        // is shown without any hint.
        if (width <= 0) {
            return mOrigText;
        }
        Layout layout = new StaticLayout(mOrigText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Text of three lines or fewer never gets a hint. A click still flips mCurrState, but the
        // text looks the same.
        if (layout.getLineCount() <= MAX_LINES_ON_SHRINK) {
            return mOrigText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mCurrState == STATE_EXPAND) {
            builder.append(mOrigText).append(" ");
            appendHint(builder, TO_SHRINK_HINT);
            return builder;
        }
        // getLineEnd of index 2 is the offset just past the third line.
        int end = layout.getLineEnd(MAX_LINES_ON_SHRINK - 1);
        String tail = ELLIPSIS + " " + TO_EXPAND_HINT;
        float tailWidth = getPaint().measureText(tail);
        int lineStart = layout.getLineStart(MAX_LINES_ON_SHRINK - 1);
        // Drops one character at a time from the end of the third line until that line plus the
        // ellipsis-and-hint tail fits the width. For example, with a width of 300 px, a tail of 40
        // px and 280 px of line text, characters go until the line is at most 260 px. The loop
        // stops at the line start, so a tail wider than the whole line leaves the third line
        // empty.
        while (end > lineStart && getPaint().measureText(mOrigText, lineStart, end) + tailWidth > width) {
            end--;
        }
        builder.append(mOrigText.subSequence(0, end)).append(ELLIPSIS).append(" ");
        appendHint(builder, TO_EXPAND_HINT);
        return builder;
    }

    private static void appendHint(SpannableStringBuilder builder, String hint) {
        int start = builder.length();
        builder.append(hint);
        builder.setSpan(new ForegroundColorSpan(HINT_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
