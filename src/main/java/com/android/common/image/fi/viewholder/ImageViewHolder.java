/*
 * Puts images on an ImageView, as its foreground image when type is 0 and as its background
 * otherwise. A stored scale type, if set, is applied first. Updates are dropped once the view is
 * gone.
 */
package com.android.common.image.fi.viewholder;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewHolder extends BaseViewHolder {
	/**
	 * Null keeps the view's current scale type.
	 */
	private ImageView.ScaleType scaleType;

	public ImageViewHolder(ImageView imageView) {
		super(imageView);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		ImageView imageView = (ImageView) getView();
		if (imageView == null) {
			return;
		}
		if (scaleType != null) {
			imageView.setScaleType(scaleType);
		}
		if (type == 0) {
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setBackgroundDrawable(drawable);
		}
	}

	@Override
	public void setImageResource(int res) {
		// Falls back to the stored scale type.
		setImageResource(res, this.scaleType);
	}

	@Override
	public void setImageResource(int res, ImageView.ScaleType scaleType) {
		// Both 0 and -1 mean no image here, so nothing changes.
		if(res == -1 || res == 0){
			return;
		}
		ImageView imageView = (ImageView) getView();
		if (imageView == null) {
			return;
		}
		if (scaleType != null) {
			imageView.setScaleType(scaleType);
		}
		if (type == 0) {
			imageView.setImageResource(res);
		} else {
			imageView.setBackgroundResource(res);
		}
	}
}
