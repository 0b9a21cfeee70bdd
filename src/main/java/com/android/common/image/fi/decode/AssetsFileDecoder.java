/*
 * Decodes a bitmap from the application's assets, using the inherited file label as the asset
 * path.
 */
package com.android.common.image.fi.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.util.BitmapUtil;

public class AssetsFileDecoder extends BaseBitmapDecoder {
	private Context mContext;
	public AssetsFileDecoder(Context mContext) {
		super();
		this.mContext = mContext;
	}
	@Override
	protected Bitmap decode(int displayWidth, int displayHeight) {
		String label = fileLabel;
		// The size comes from setSize and may be zero before the view is laid out.
		return BitmapUtil.readAssetsBitmap(mContext, label, displayWidth, displayHeight);
	}

}
