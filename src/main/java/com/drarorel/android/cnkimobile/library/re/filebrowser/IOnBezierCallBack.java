/*
 * Supplies positions and the moving view to BezierAnimation, which calls it to add, remove and
 * finish the view.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 贝塞尔抛物线动画接口
 */

public interface IOnBezierCallBack {

    int[] getStartPos();

    int[] getEndPos();

    int[] getControlPos();

    View createView(int[] imageViewSize);

    void onAnimationEnd();

    void onAnimationUpdate(ValueAnimator animator);

    void addView(View v);

    void removeView(View v);


}
