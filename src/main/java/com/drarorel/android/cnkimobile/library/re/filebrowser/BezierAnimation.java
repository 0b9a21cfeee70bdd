/*
 * Moves a view supplied by the IOnBezierCallBack along a quadratic Bézier curve defined by the
 * start, control and end positions that the callback returns. setAnimationCallBack must be called
 * before startAnination, because without a callback startAnination does nothing. The callback
 * creates and adds the view, and a 500 ms ValueAnimator using BezierEvaluator moves it on each
 * frame. When the animation ends, the view is hidden, removed through the callback, and the
 * callback is told the run is over.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 添加动画
 */
public class BezierAnimation implements IBezierAnimation {

    private IOnBezierCallBack mCallBack;

    private Activity mActivity;

    public BezierAnimation(Activity activity) {
        this.mActivity = activity;

    }
    @Override
    public void startAnination() {
        if (mCallBack == null) return;
        // Each position array is read at indexes 0 and 1 as x and y, so the callback must return
        // at least two elements.
        int[] startPoint = mCallBack.getStartPos();
        int[] endPoint = mCallBack.getEndPos();
        int[] controlPoint = mCallBack.getControlPos();

        final PointF startP = new PointF();
        final PointF endP = new PointF();
        final PointF controlP = new PointF();

        startP.x = startPoint[0];
        startP.y = startPoint[1];
        endP.x = endPoint[0];
        endP.y = endPoint[1];
        controlP.x = controlPoint[0];
        controlP.y = controlPoint[1];

        int[] imageViewSize = new int [2];

        final View imageView = mCallBack.createView(imageViewSize);
        // A null view from createView stops the run before anything is added or animated.
        if (imageView == null) return;
        mCallBack.addView(imageView);

        // Placing the view at the start point first keeps it from showing at its layout position
        // until the first frame arrives.
        imageView.setX(startP.x);
        imageView.setY(startP.y);

        ValueAnimator va = ValueAnimator.ofObject(new BezierEvaluator(controlP), startP, endP);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the point that BezierEvaluator computed for this frame's
                // fraction.
                PointF pointF = (PointF) animation.getAnimatedValue();
                imageView.setX(pointF.x);
                imageView.setY(pointF.y);

            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                MyLog.v("bezier","start animation");

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(View.GONE);

                // The callback is checked again here because setAnimationCallBack can replace it,
                // or set it to null, during the 500 ms run.
                if (mCallBack != null) {
                    mCallBack.removeView(imageView);
                    mCallBack.onAnimationEnd();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }



            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        va.setDuration(500);
        va.start();

    }

    @Override
    public void setAnimationCallBack(IOnBezierCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
}
