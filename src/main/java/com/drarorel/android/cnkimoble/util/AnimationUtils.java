/*
 * Builds two 200 ms rotations about a view's centre, one from 0 to 180 degrees and one from 180 to
 * 360, which together make a full turn.
 */
package com.drarorel.android.cnkimoble.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationUtils {
    public static Animation getPopAnimation() {
        Animation animation = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(0);
        // Fill-after holds the end angle, so the closing turn starts where the opening one
        // stopped.
        animation.setFillAfter(true);

        return animation;
    }

    public static Animation getPopCloseAnimation() {
        Animation animation = new RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);

        return animation;
    }
}
