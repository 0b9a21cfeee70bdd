package com.drarorel.android.component;

/* SKELETON-D */
public class MyTranslateAnimation extends android.view.animation.TranslateAnimation {
	public MyTranslateAnimation(float a, float b, float c, float d) {
		super(a, b, c, d);
	}
}
