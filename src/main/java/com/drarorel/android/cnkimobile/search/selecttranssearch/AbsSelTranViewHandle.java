/*
 * Base SelTran view handle that holds the PopupWindow, its view and a presenter which each
 * subclass creates.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.view.View;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.library.re.Presenter;

public abstract class AbsSelTranViewHandle implements ISelTranViewHandle
{
	protected PopupWindow	mPopWindow;
	
	protected View			mView;
	
	protected Presenter		mPresenter;
	
	
	public AbsSelTranViewHandle(PopupWindow _popupWindow, View _view)
	{
		this.mPopWindow = _popupWindow;
		this.mView = _view;
		// Runs during this constructor, before subclass field initializers, so implementations
		// must not rely on subclass fields.
		this.mPresenter = createSelTranPresenter();
	}
	
	
	@Override
	public void initView()
	{
		if (mPresenter != null)
		{
			mPresenter.attach(this);
		}
	}
	
	
	public abstract void close();
	
	
	protected abstract Presenter createSelTranPresenter();
}
