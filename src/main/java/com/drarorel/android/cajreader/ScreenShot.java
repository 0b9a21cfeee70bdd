/*
 * Captures a rectangle of an activity's window as a bitmap and writes it to a JPEG file. shoot
 * turns two corner points into a rectangle of positive size and checks it against the display
 * size. takeScreenShot crops that area from the window's drawing cache, and savePic writes the
 * crop. The bitmap is returned only when both steps succeed.
 */
package com.drarorel.android.cajreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {


	/**
	 * y is shifted down by the top of the visible display frame, so callers give coordinates
	 * measured below that edge. An OutOfMemoryError while cropping yields null.
	 */
	private static  Bitmap takeScreenShot( Activity activity, int x, int y, int w, int h){
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		if( b1 == null )
		{
			return null;
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int topHeight = frame.top;

		Bitmap b = null;
		try
		{
			b = Bitmap.createBitmap(b1, x, y+topHeight, w, h );
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}

		view.destroyDrawingCache();
		return b;
	}

	private static boolean savePic( Bitmap bitmap, String filepath){

		File f = new File(filepath);
		try
		{
			// An existing file is replaced, and any write failure returns false.
			if( f.exists() )
			{
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(filepath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * shot window, and save to file
	 */
	static public  Bitmap shoot( Activity activity, String filepath, int x, int y, int endx, int endy ){

		// The corners may come in any order: x=300 and endx=100 give startx=100 and w=200.
		int startx = x, starty=y;
		int w, h;
		if( endx > startx ) w = endx - startx;
		else
		{
			w = startx - endx;
			startx = endx;
		}
		
		if( endy > starty ) h = endy - starty;
		else{
			h = starty - endy;
			starty = endy;
		}
		
		if( startx < 0 || starty < 0 || w <= 0 || h <= 0 ||
			startx+w > activity.getWindowManager().getDefaultDisplay().getWidth() ||
			starty+h > activity.getWindowManager().getDefaultDisplay().getHeight() )
		{
			return null;
		}
		
		Bitmap b = ScreenShot.takeScreenShot( activity, startx, starty, w, h );
		if( b == null ) return null;
		if(  ScreenShot.savePic(b, filepath) )
		{
			return b;
		}
		return null;
	}
}
