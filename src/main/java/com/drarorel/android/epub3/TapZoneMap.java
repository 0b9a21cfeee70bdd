/*
 * Maps taps to action names: addZone stores an action under a column, row and tap kind, and
 * getActionByCoordinates turns a point into a cell and looks that key up.
 */
package com.drarorel.android.epub3;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits the reading view into a 3 by 3 grid and names the action each kind of tap on each cell
 * runs. Cells are given as column (h, 0 left) and row (v, 0 top).
 */
public class TapZoneMap {
	private static final int SIZE = 3;

	public enum Tap {
		singleTap, singleNotDoubleTap, doubleTap
	}

	private final Map<String, String> mZones = new HashMap<String, String>();

	/**
	 * Keys look like 2:0:doubleTap; a second addZone for the same cell and tap replaces the first.
	 */
	private static String key(int h, int v, Tap tap) {
		return h + ":" + v + ":" + tap;
	}

	public void addZone(int h, int v, Tap tap, String action) {
		mZones.put(key(h, v, tap), action);
	}

	/** The action of the cell holding x,y in a view of width by height, or null. */
	public String getActionByCoordinates(int x, int y, int width, int height, Tap tap) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		// E.g. width 900: x 299 gives column 0 and x 300 column 1; points outside the view are
		// clamped to the edge cells.
		int h = Math.max(0, Math.min(SIZE - 1, x * SIZE / width));
		int v = Math.max(0, Math.min(SIZE - 1, y * SIZE / height));
		return mZones.get(key(h, v, tap));
	}
}
