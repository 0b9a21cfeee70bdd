/*
 * Decodes a local image file, then adds a reflection to it and rotates the result.
 */
package com.android.common.image.fi.decode;

import android.graphics.Bitmap;

import com.android.util.BitmapUtil;

import java.io.File;

public class ImageReflectionDecoder extends BaseBitmapDecoder {
	@Override
	protected Bitmap decode(int displayWidth, int displayHeight) {
		File file = new File(fileLabel);
		if(!file.exists()){
			return null;
		}
		Bitmap baseBitmap = BitmapUtil.decodeBitmap(file, displayWidth, displayHeight);
		if(baseBitmap == null){
			return null;
		}
		// The reflection size is a quarter of the decoded height, so a 400 px bitmap gives 100.
		Bitmap bitmap = BitmapUtil.createBitmapWithReflection(baseBitmap, baseBitmap.getHeight() / 4, 0);
		bitmap = BitmapUtil.createRotateBitmap(bitmap, 20.0F);
		return bitmap;
	}
	
	@Override
	public String getKey() {
		// The suffix keeps this key apart from the plain image's key.
		return key + "_re";
	}

}
