package com.android.common.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * <dl>
 * <dt>图片加载器接口，以便以后更换加载器</dt>
 * </dl>
 */
public interface IImageLoder {
	
	/**
	 * 加载图片
	 * @param imageUrl
	 * @param imageView
	 */
	void loadImage(String imageUrl, ImageView imageView);

	/**
	 * 加载图片，applyDefImg即是加载中默认图
	 * @param imageUrl
	 * @param imageView
	 * @param applyDefImg
	 */
	void loadImage(String imageUrl, ImageView imageView, int applyDefImg);

	/**
	 * 加载图片
	 * @param imageUrl
	 * @param imageView
	 * @param listener
	 */
	void loadImage(String imageUrl, ImageView imageView, ImageLoadingListener listener);
	
	/**
	 * 加载图片
	 * @param imageUrl
	 * @param imageSize
	 * @param listener
	 */
	void loadImage(String imageUrl, final ImageSize imageSize, ImageLoadingListener listener);

}
