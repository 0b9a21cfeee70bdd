/*
 * A ScrollView that passes every scroll change on to one page view after doing its own work. The
 * page view must be put into view1 by whoever creates both.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.drarorel.android.cajreader.PageRender;

/**
 * The reader's vertical scroller: it tells the page view (view1) each time it scrolls, so the
 * view lays out the pages that came into sight.
 */
public class MyScrollView extends ScrollView {
	public PageRender.MyView view1;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Until view1 is set, scrolling moves the content and nothing else happens.
		if (view1 != null) {
			view1.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
