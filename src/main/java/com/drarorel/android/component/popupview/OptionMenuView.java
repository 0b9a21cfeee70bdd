package com.drarorel.android.component.popupview;

/* SKELETON-D */
public class OptionMenuView extends android.widget.LinearLayout {
	public OptionMenuView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
