/*
 * Defines one callback that places a GeneralNoContentViewPre prompt inside a given root ViewGroup.
 */
package com.drarorel.android.cnkimoble.view;

import android.view.ViewGroup;

/**
 * 接口：处理无内容提示视图在根布局中的位置
 * 
 */
public interface ViewPositionHandle {
	public void handlePosition(ViewGroup rootView,
			GeneralNoContentViewPre generalNoContentView);
}
