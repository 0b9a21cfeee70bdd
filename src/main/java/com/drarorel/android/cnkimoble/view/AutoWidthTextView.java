/*
 * Scales the font on every draw so the text's bounds fit the view width minus its horizontal
 * padding. refitText measures with a copy of the paint, shrinks one pixel at a time while the text
 * is too wide, and grows one pixel at a time while it is narrower, never above the size seen on
 * the first refit. The chosen size is set in pixels, which leads to another layout and draw.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class AutoWidthTextView extends TextView {

    private float cTextSize;// 当前字体大小
    private Paint testPaint;
    /**
     * Set from getTextSize on the first refit and used as the ceiling for growth.
     */
    private float mDefaultTextSize;// 用户设置的字体大小
    private boolean mIsLogenable = false;//是否打开log输出
    
	public AutoWidthTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void refitText(String text, int textWidth) {
		if (mDefaultTextSize == 0)
			mDefaultTextSize = getTextSize();
		cTextSize = getTextSize();
		if (textWidth > 0) {
			testPaint = new Paint();
			// Measuring with a copy leaves the view's own paint untouched until setTextSize.
			testPaint.set(this.getPaint());

			int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();

			float[] len = new float[text.length()];
			Rect rec = new Rect();
			testPaint.getTextBounds(text, 0, text.length(), rec);
			int curWidth = rec.width();
			// 需要缩小字体
			if (curWidth > availableWidth) {
				// Example: with 300 px available and 330 px of text at 40 px, the size drops by 1
				// until the bounds are 300 px wide or less.
				while (curWidth > availableWidth) {
					LogSuperUtil.i("senior_search", "cTextSize=" + cTextSize + ","
							+ "\u9700\u8981\u7f29\u5c0f\u5b57\u4f53", mIsLogenable);
					cTextSize -= 1;
					testPaint.setTextSize(cTextSize);
					testPaint.getTextBounds(text, 0, text.length(), rec);
					curWidth = rec.width();
				}
				// 设置合适的字体
				LogSuperUtil.i("senior_search", "\u8bbe\u7f6e\u5408\u9002\u7684\u5b57\u4f53", mIsLogenable);
				// Pixel units match getTextSize, so the size is not rescaled by screen density.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
			} else if (curWidth < availableWidth) {	
				cTextSize += 1;
				testPaint.setTextSize(cTextSize);
				testPaint.getTextBounds(text, 0, text.length(), rec);
				int tmpWidth = rec.width();
				// One step up is tried first; if it passes the ceiling or the width, the current
				// size stays and nothing is set.
				if(cTextSize > mDefaultTextSize||tmpWidth>availableWidth){
					return;
				}
				while (tmpWidth < availableWidth) {
					LogSuperUtil.i("senior_search", "cTextSize=" + cTextSize + ","
							+ "\u9700\u8981\u589e\u5927\u5b57\u4f53", mIsLogenable);
					cTextSize += 1;
					testPaint.setTextSize(cTextSize);
					testPaint.getTextBounds(text, 0, text.length(), rec);
					tmpWidth = rec.width();
					// Backs off the step that went too far; a width exactly equal to
					// availableWidth ends the loop and is kept.
					if(cTextSize > mDefaultTextSize || tmpWidth>availableWidth){
						cTextSize -= 1;
						break;
					}
					
				}
				// 设置合适的字体
				LogSuperUtil.i("senior_search", "\u8bbe\u7f6e\u5408\u9002\u7684\u5b57\u4f53", mIsLogenable);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
			}
		} else
			LogSuperUtil.i("senior_search", "\u5bbd\u5ea6\u4e3a0", mIsLogenable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		refitText(getText().toString(),getWidth());
	}
	
	public void  setTextDelay(String text){
		setText(text);
	}
	
	public static int getCalculateTextWidth(String[] txt, float textSize,
			int width, int backMargin) {
		return 0;
	}
}
