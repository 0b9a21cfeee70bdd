/*
 * Links a view, held weakly, to the decoder that will load its image. Subclasses read the type
 * field to choose foreground or background display.
 */
package com.android.common.image.fi.viewholder;

import android.view.View;

import com.android.common.image.fi.decode.BaseBitmapDecoder;

import java.lang.ref.WeakReference;

/**
 * viewholder
 * 
 */

abstract public class BaseViewHolder implements IViewInterface {
	/**
	 * Weak, so the holder does not keep a discarded view alive.
	 */
	private WeakReference<View> viewReference;
	protected BaseBitmapDecoder iBitmapDecoder;
	protected int type = 0;

	public BaseViewHolder(View view){
		viewReference = new WeakReference<View>(view);
	}
	/**
	 * 0 前景显示 1 背景显示
	 * @param type
	 */
	public void setType(int type){
		this.type = type;
	}
	
	@Override
	public View getView(){
		return viewReference.get();
	}
	
	@Override
	public void setBitmapDecoder(BaseBitmapDecoder iBitmapDecoder) {
		this.iBitmapDecoder = iBitmapDecoder;
		View view = getView();
		if(view != null){
			// Uses the view's laid-out size, which is zero before layout.
			this.iBitmapDecoder.setSize(view.getWidth(), view.getHeight());
		}
	}
	
	@Override
	public BaseBitmapDecoder getBitmapDecoder(){
		return this.iBitmapDecoder;
	}

}
