/*
 * Fills its area with a gray background and centres a fixed-size image playing a looping
 * twelve-frame loading animation, which starts when the view is built. setVisible() shows or hides
 * the whole layout, background included, and starts or stops the animation to match.
 */
package com.drarorel.android.cnkimoble.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

/**
 * 居中显示加载动画的view
 */
public class LoadingView extends RelativeLayout
{

    private Context            mContext;
    private AnimationDrawable  mAnimationDrawable;

    public LoadingView(Context context)
    {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        // The ImageView exists only as a local, so later code reaches the animation through
        // mAnimationDrawable alone.
        ImageView imageView = new ImageView(mContext);
        mAnimationDrawable = new AnimationDrawable();
        // Frames blue_loading0 to blue_loading11 are found by name. If one is missing,
        // getIdentifier returns 0 and getDrawable throws, so all twelve resources must exist. At
        // 100 ms each, a cycle lasts 1.2 s.
        for (int i = 0; i < 12; i++)
        {
            @SuppressLint("DiscouragedApi")
            int id = getResources()
                    .getIdentifier("blue_loading" + i, "mipmap", mContext.getPackageName());
            @SuppressWarnings("deprecation")
            Drawable drawable = getResources().getDrawable(id);
            mAnimationDrawable.addFrame(drawable, 100);
        }
        // Looping keeps the spinner moving until setVisible(false) stops it.
        mAnimationDrawable.setOneShot(false);
        imageView.setImageDrawable(mAnimationDrawable);

        // The colour is set on the layout itself, so hiding the layout removes the gray backdrop
        // along with the spinner.
        setBackgroundColor(getResources().getColor(R.color.gray_f2));

        // 16 dp in pixels, rounded: density 2.0 gives 32 + 0.5 = 32.5, truncated to 32. This
        // becomes the image's exact width and height, centred in the layout.
        int imagesize = (int) (ScreenInfomationLoader.getInstance().getDensity() * 16 + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imagesize, imagesize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);

        mAnimationDrawable.start();
    }

    /**
     * The animation starts before the layout becomes visible and stops only after it is hidden, so
     * the spinner is never shown standing still.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            mAnimationDrawable.start();
            setVisibility(VISIBLE);
        }
        else
        {
            setVisibility(GONE);
            mAnimationDrawable.stop();
        }
    }
}
