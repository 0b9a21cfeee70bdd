/*
 * Builds a clickable, centred LinearLayout holding an ImageView followed by a TextView, both
 * filled from the android:src and android:text attributes of the layout tag. The orientation comes
 * from the layout's LinearLayout attributes, so the label sits beside the icon by default and
 * below it when vertical is set.
 */
package com.drarorel.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A toolbar button made of an icon and, under or beside it, a label (the layout's android:text
 * and android:src).
 */
public class ImageTextButton extends LinearLayout {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private final ImageView mImage;
	private final TextView mText;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
		mImage = new ImageView(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		if (attrs != null) {
			// A text given as a resource reference is resolved by id. Otherwise the raw attribute
			// string is used, and a missing attribute leaves the label empty.
			int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			if (textRes != 0) {
				mText.setText(textRes);
			} else {
				mText.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
			}
			int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
			// Without a src resource the icon stays empty until setImageDrawable is called.
			if (src != 0) {
				mImage.setImageResource(src);
			}
		}
		addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setImageDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}
}
