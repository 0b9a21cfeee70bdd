package com.drarorel.android.customview;

/* SKELETON-D */
public class RoundRectImageView extends android.widget.ImageView {
	public RoundRectImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
