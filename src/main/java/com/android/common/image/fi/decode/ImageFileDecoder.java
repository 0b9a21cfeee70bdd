/*
 * Decodes a local image file named by the file label, scaled to the stored size, and returns null
 * if the file is missing.
 */
package com.android.common.image.fi.decode;

import android.graphics.Bitmap;

import com.android.util.BitmapUtil;

import java.io.File;

public class ImageFileDecoder extends BaseBitmapDecoder {
	@Override
	protected Bitmap decode(int displayWidth, int displayHeight) {
		File file = new File(fileLabel);
		if(!file.exists()){
			return null;
		}
		return BitmapUtil.decodeBitmap(file, displayWidth, displayHeight);
	}
}
