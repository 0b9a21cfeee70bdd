/*
 * Holds one rendered page image, either as a bitmap or as encoded image bytes that are decoded
 * only on request. SetPixmap builds the bitmap from raw ARGB pixels, while SetPixmap1 keeps a copy
 * of encoded bytes. getBitmap and getBitmapNoMemCheck decode those bytes on first use and cache
 * the result in the bitmap field. recycle frees only the bitmap, so a later getter call decodes
 * the kept bytes again.
 */
package com.drarorel.android.cajreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.drarorel.android.component.GeneralUtil;

import java.io.ByteArrayOutputStream;

public class PixmapObject {

	private float scale;
	private static final String TAG = "PixmapObject";
	Bitmap bitmap = null;
	String key = null;
	byte data[] = null;
	private int page = 0;

	public void SetPixmap(int x, int y, int w, int h, int[] argb32) {
		// Pixels are read row by row with w as the stride, so argb32 must hold at least w*h
		// values.
		Bitmap b = Bitmap.createBitmap(argb32, w, h, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, os);
		b.recycle();
		byte[] bb = os.toByteArray();

		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inScaled = false;

		// The page is round-tripped through lossless PNG so the kept bitmap comes from the decoder
		// with the purgeable option; the x and y arguments are not used.
		bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length, option);
	}

	public void SetPixmap1(byte[] data) {
		Log.d(TAG, "SetPixmap1 length=" + data.length);
		// The bytes are copied, so later changes to the caller's array do not reach the kept
		// image.
		this.data = new byte[data.length];
		System.arraycopy(data, 0, this.data, 0, data.length);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setPageAndScale(int page, float scale) {
		this.page = page;
		this.scale = scale;
	}

	public void recycle( ){
		if( bitmap != null ){
			bitmap.recycle();
			bitmap = null;
		}
	}
	public void setBitmap( Bitmap bitmap ){
		this.bitmap = bitmap;
	}
	public Bitmap getBitmap() {

		if( bitmap == null && data != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPurgeable = true;
			option.inScaled = false;
			// This first pass reads only the image size; an outWidth or outHeight of -1 means the
			// bytes could not be decoded.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, option);
			if(option.outWidth == -1	|| option.outHeight == -1 )
				return null;

			long availmem = GeneralUtil.getAvailMem();
			// Each ARGB pixel takes four bytes, so 1000 by 1400 needs 5,600,000. If that is more
			// than the free memory, the page renderer cache is cleared and null is returned, and
			// the bitmap stays undecoded for a later call.
			long need = option.outWidth * 4 * option.outHeight;
			Log.d(TAG, "availmem=" + availmem + ", need=" + need);
			Log.d(TAG, "width=" + option.outWidth + ", height=" + option.outHeight);
			if (availmem < need ) {
				if(PageRender.Instance() != null) {
					PageRender.Instance().clearCache();
				}
				return null;
			}
			option.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
		}
		return bitmap;
	}

	public Bitmap getBitmapNoMemCheck(){
		if( bitmap == null && data != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPurgeable = true;
			option.inScaled = false;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
		}


		return bitmap;
	}
}
