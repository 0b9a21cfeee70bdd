package com.drarorel.android.customview;

/* SKELETON-D */
public class RoundImageView extends android.widget.ImageView {
	public RoundImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
