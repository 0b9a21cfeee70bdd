/*
 * Stores one line of page text with the left x of each character, and maps a point to the line and
 * to a character index within it.
 */
package com.drarorel.android.cajreader;

import android.graphics.Rect;

public class TextLineObject {

	public int chars;			// 汉字或字母的个数
	public int ySize;
	public int yMax;
	public int xLeft[];			// 每个汉字或字母的左x坐标
	public int xSize;
	public String text;

	public TextLineObject( int chars, int ySize, int yMax, int[] xLeft, int xSize, String text ){

		this.chars = chars;
		this.ySize = ySize;
		this.yMax = yMax;
		// Without positions, a zero-filled array of chars entries is made; a given array is kept,
		// not copied.
		if(xLeft == null) {
			this.xLeft = new int[chars];
		} else {
			this.xLeft = xLeft;
		}
		this.xSize = xSize;
		this.text = text;
	}

	/**
	 * 检测点是否在本行内
	 */
	public boolean hitTest( int x, int y ){

		if( chars <= 0 )  return false;
		if( new Rect( xLeft[0], yMax, xLeft[chars-1]+xSize, yMax+ySize ).contains(x, y) )
			return true;

		return false;

	}

	/**
	 * 检测点在第几个字符上
	 */
	public int getWordPos( int x, int y ){


		if( !hitTest(x, y) ) return -1;
		// The index is first guessed from x's share of the line width. The loop then walks to the
		// last character whose left edge is not past x. For xLeft {0,10,20,30}, xSize 10 and x=25:
		// k=0.625, pos=2, and xLeft[3]=30>25, so 2 is returned.
		float k = (float)( x - xLeft[0] )/(float)( xLeft[chars-1] + xSize - xLeft[0]  );

		int pos = (int)( k * chars );
		if( pos < 0 ) return -1;
		// start from the estimated position and step toward the character under x
		while( true ){

			if ( pos > chars-2 ) {
				if( pos != chars -1 || xLeft[pos] <= x ) return chars - 1;
			} else if( xLeft[pos] <= x ) {
				if( xLeft[pos+1] <= x ) {
					pos++;
					continue;
				}
				return pos;
			}

			pos--;
		}
	}

	public Rect getLineRect(  ){
		return new Rect( xLeft[0], yMax, xLeft[chars-1]+xSize, yMax+ySize );
	}

	/**
	 *
	 * @param ratio 结果回缩放到屏幕ratio
	 */
	public Rect getLineRect( float ratio ){
		int left = (int)PageLayout.mulDiv(xLeft[0], ratio, 7200.0F);
		int top = (int)PageLayout.mulDiv(  yMax, ratio, 7200.0F );
		int right = (int)PageLayout.mulDiv(xLeft[chars-1]+xSize, ratio, 7200.0F);
		int bottom = (int)PageLayout.mulDiv(yMax+ySize, ratio, 7200.0F);
		return new Rect( left, top, right, bottom );
	}

}
