/*
 * Shows one empty-state prompt inside a parent ViewGroup and switches it when the type changes.
 * showView inflates a layout through GeneralNoContentViewPreImp. It then has ViewPositionHandleImp
 * place it using the parent and the presenter, and has GeneralNoContentHandle2 fill in image and
 * text. mLastType suppresses repeat calls for the same type until remove clears it.
 */
package com.drarorel.android.cnkimoble.view;

import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimoble.util.MyLog;

public class GeneralNoContentView {
	//此viwe用来做通用的数据为空的提示
	
	private GeneralNoContentHanlde mViewHandle;
	
	private GeneralNoContentViewPre mPre;
	
	private ViewPositionHandle mPositionHandle;
	
	private View mNoDataView;
	
	private EMPTY_TYPE mLastType;
	
	public enum EMPTY_TYPE {
		
		NO_DOWNLOADING,
		GENERAL,
		GENERAL2,
		NO_FAVORITE,
		NO_MESSAGE,
		FAIL_LOAD,
		NO_HISTORY,
		NO_COMMENT,
		NO_SUPPORT,
		NO_LOGIN, // 未登录
		NO_LIBRARY_DATA, // 没有相应数据
		NO_SEARCH_DATA,
		ADD_SUBSCRIBE,
		NO_DATA, // 数据加载失败
	}
	
	public GeneralNoContentView() {
		mViewHandle = new GeneralNoContentHandle2();
		mPre = new GeneralNoContentViewPreImp();
	}
	
	public void showView(ViewGroup parentView , EMPTY_TYPE etype) {
		if (null == parentView) {
			return;
		}
		// Repeating the current type returns early, so the view is not rebuilt; a type that was
		// never shown (null) also returns here.
		if (mLastType == etype) {
			return;
		}
		mLastType = etype;
		
		// The earlier prompt is removed from this parent before a new one is inflated, so only one
		// prompt stays attached.
		if (mNoDataView != null ) {
			try {
				parentView.removeView(mNoDataView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (null == mPositionHandle) {
			mPositionHandle = new ViewPositionHandleImp();
		}
		View view = mPre.getView(parentView.getContext() , etype);
		if (view == null) {
			return;
		}
		mNoDataView = view;
		// 根据对其方式来对齐视图
		mPositionHandle.handlePosition(parentView, mPre);
		// 根据类型来定义内容
		mViewHandle.handleResource(etype , mPre);
	}
	
	public void setListener(GeneralNoContentViewListeners listeners) {
		if (null != mViewHandle) {
			mViewHandle.setListeners(listeners);
		}
	}
	
	public void remove(ViewGroup parentView) {
		MyLog.v("empty", "remove");
		// Cleared even when parentView is null, so the next showView of any type rebuilds.
		mLastType = null;
		if (parentView == null) {
			return;
		}
		if (mNoDataView != null) {
			try {
				parentView.removeView(mNoDataView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
