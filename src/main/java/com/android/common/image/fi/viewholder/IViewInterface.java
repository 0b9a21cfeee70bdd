/*
 * Contract for an image display target. It keeps the decoder for its request, exposes its view,
 * and receives the finished drawable or a resource id.
 */
package com.android.common.image.fi.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.common.image.fi.decode.BaseBitmapDecoder;

/**
 * 解析接口
 * 
 */

public interface IViewInterface {
	public void setBitmapDecoder(BaseBitmapDecoder iBitmapDecoder);
	public BaseBitmapDecoder getBitmapDecoder();
	public View getView();
	public void setImageDrawable(Drawable drawable);
	public void setImageResource(int res);
	public void setImageResource(int res, ImageView.ScaleType scaleType);
}
