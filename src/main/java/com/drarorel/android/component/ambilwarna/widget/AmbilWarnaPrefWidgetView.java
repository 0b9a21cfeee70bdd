/*
 * Draws a white square outline, with an optional X through its diagonals, sized from the screen
 * density. The constructor sets the sizes and paint, showCross sets the flag, and onDraw reads
 * both each time it draws.
 */
package com.drarorel.android.component.ambilwarna.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AmbilWarnaPrefWidgetView extends View {

     Paint paint;
     float rectSize;
     float strokeWidth;
     boolean drawCross;

    public AmbilWarnaPrefWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = context.getResources().getDisplayMetrics().density;
        // Converts 24 dp to whole pixels, rounded to nearest: at density 1.5, 24 * 1.5 + 0.5 =
        // 36.5 floors to 36.
        rectSize = (float) Math.floor(24 * density + 0.5f);
        strokeWidth = (float) Math.floor(1 * density + 0.5f);

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public void showCross(boolean showCross) {
        drawCross = showCross;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by the stroke width on each side so the line stays inside the
        // square: at 36 px with a 2 px stroke it spans 2 to 34.
        canvas.drawRect(strokeWidth, strokeWidth, rectSize-strokeWidth, rectSize-strokeWidth, paint);
        if (drawCross) {
            // The two lines join opposite corners of the same inset square and form the X.
            canvas.drawLine(strokeWidth, strokeWidth, rectSize-strokeWidth, rectSize-strokeWidth, paint);
            canvas.drawLine(strokeWidth, rectSize-strokeWidth, rectSize-strokeWidth, strokeWidth, paint);
        }
    }

}
