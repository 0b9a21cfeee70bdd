package com.drarorel.android.cajreader.pageview;

/* SKELETON-D */
public class MyScrollView extends android.widget.ScrollView {
	public MyScrollView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
