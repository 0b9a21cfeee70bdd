/*
 * A seek bar whose thumb is an inflated layout holding a text label, drawn into a bitmap. Every
 * constructor funnels into init, which sets a transparent background and the track drawable,
 * inflates the thumb layout once, and passes the styled text attribute to setText. Each setText
 * call re-renders that same inflated view into a fresh bitmap thumb and resets the horizontal
 * padding to fit it.
 */
package com.drarorel.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class SeekBarEx extends AppCompatSeekBar {
    /**
     * Inflated once in init and reused by every setText call; only the bitmap rendered from it is
     * attached as the thumb.
     */
    private View thumbView;

    /**
     * This constructor runs init without attributes, so the thumb starts with no label text.
     */
    public SeekBarEx(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SeekBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekBarEx, defStyleAttr, 0);
        setBackgroundResource(android.R.color.transparent);
        setProgressDrawable(context.getDrawable(R.drawable.component_seekbar_track));
        // Inflated with no parent, so it is not part of the window hierarchy and must be measured,
        // laid out and drawn by hand in setText.
        thumbView = LayoutInflater.from(context).inflate(R.layout.component_seekbar_thumb, null);
        setText(array.getString(R.styleable.SeekBarEx_sbeText));
    }

    /** Renders the thumb layout with the given text into a bitmap and uses it as the thumb. */
    public void setText(String text) {
        TextView txt = thumbView.findViewById(R.id.textView);
        txt.setText(text);
        // Measuring with UNSPECIFIED lets the view take its own content size, which then sets the
        // bitmap size; a zero measured width or height would make createBitmap throw.
        thumbView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Bitmap thumb = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        // Layout must follow measure and precede draw so the child TextView is positioned inside
        // the bitmap bounds.
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        Drawable thumbDrawable = new BitmapDrawable(getResources(), thumb);
        // Half the thumb width on each side lets the thumb centre reach both ends of the track;
        // for example, a 60px thumb gives 30px padding left and right.
        setPadding(thumbDrawable.getIntrinsicWidth() / 2, 0, thumbDrawable.getIntrinsicWidth() / 2, 0);
        setThumb(thumbDrawable);
    }
}
