/*
 * Plays a looping loading animation in an ImageView, assembled from a numbered series of mipmap
 * images and started as soon as the view is built. setVisible() keeps the animation running only
 * while the view is shown.
 */
package com.drarorel.android.cnkimoble.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

/**
 * 加载进度动画view
 */
public class LoadingImageView extends ImageView
{
    private Context            mContext;
    private AnimationDrawable  mAnimationDrawable;

    public LoadingImageView(Context context)
    {
        super(context);
        init(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // mContext must be set before the loop, which reads the package name from it.
        this.mContext = context;
        mAnimationDrawable = new AnimationDrawable();
        // Frames blue_loading0 to blue_loading11 are resolved by name. A missing one makes
        // getIdentifier return 0 and getDrawable then throws, so all twelve must exist. At 100 ms
        // per frame, one cycle takes 1.2 s.
        for (int i = 0; i < 12; i++)
        {
            @SuppressLint("DiscouragedApi") int id = getResources().getIdentifier(
                    "blue_loading" + i, "mipmap", mContext.getPackageName());
            @SuppressWarnings("deprecation") Drawable drawable = getResources()
                    .getDrawable(id);
            mAnimationDrawable.addFrame(drawable, 100);
        }
        // Not one-shot, so the frames repeat until stop() is called.
        mAnimationDrawable.setOneShot(false);
        setImageDrawable(mAnimationDrawable);
        // 16 dp converted to pixels and rounded: density 1.33 gives 21.28 + 0.5 = 21.78, truncated
        // to 21, used as both the maximum width and the maximum height.
        int imagesize = (int) (ScreenInfomationLoader.getInstance().getDensity() * 16 + 0.5f);
        setMaxWidth(imagesize);
        setMaxHeight(imagesize);
        mAnimationDrawable.start();
    }

    /**
     * Starts the animation before showing and hides before stopping, so the view is never visible
     * with a frozen frame.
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
