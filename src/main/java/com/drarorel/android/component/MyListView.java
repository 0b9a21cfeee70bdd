package com.drarorel.android.component;

/* SKELETON-D */
public class MyListView extends android.widget.ListView {
	public MyListView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
