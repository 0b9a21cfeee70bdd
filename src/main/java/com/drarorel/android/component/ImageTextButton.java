package com.drarorel.android.component;

/* SKELETON-D */
public class ImageTextButton extends android.widget.LinearLayout {
	public ImageTextButton(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
