/*
 * Holds one example pair with its source file name, type, and the original words used for
 * highlighting.
 */
package com.drarorel.android.cnkimobile.search.tranass.detail;

public class DiglossiaCell {

	public String mCn;
	public String mEn;
	public String mFileName;
	public String mType;
	public String mOriginalWordEn;
	public String mOriginalWordCn;

}
