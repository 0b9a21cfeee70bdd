/*
 * Computes a point on a quadratic Bézier curve from the start, a fixed control point and the end,
 * for a ValueAnimator of PointF values.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF mControllPoint;

    public BezierEvaluator(PointF mControllPoint) {
        this.mControllPoint = mControllPoint;
    }

    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        // A new PointF is returned for every frame. For example, at t = 0.5 with start (0,0),
        // control (100,200) and end (200,0), the result is (100,100).
        PointF result = new PointF();
        /**
         * B(t) = (1-t)^2*P0 + 2t(1-t)*P1+t^2*P2 (0<=t<=1);
         */
        result.x = (1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * mControllPoint.x + t * t * endValue.x;

        result.y = (1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * mControllPoint.y + t * t * endValue.y;

        return result;
    }
}
