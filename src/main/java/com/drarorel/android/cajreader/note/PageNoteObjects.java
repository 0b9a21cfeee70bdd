/*
 * Keeps one page's notes in drawing order: draw paints them first to last, so later notes lie on
 * top, and hitTest searches last to first so the topmost note wins.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of one page.
 */
public class PageNoteObjects {
	private final int mPage;
	private final List<NoteObject> mObjects = new ArrayList<NoteObject>();

	public PageNoteObjects(int page) {
		mPage = page;
	}

	public void addObject(NoteObject obj) {
		mObjects.add(obj);
	}

	public void removeObject(NoteObject obj) {
		// Removes by equals, the first match only.
		mObjects.remove(obj);
	}

	/** The first note whose area holds the point x,y (page units), or null. */
	public NoteObject getObject(int x, int y) {
		// Unlike hitTest, this searches from the first note and uses each note's bounds, so it can
		// return a note that lies under another.
		for (NoteObject obj : mObjects) {
			if (obj.bounds().contains(x, y)) {
				return obj;
			}
		}
		return null;
	}

	/** The topmost note hit at the point (page units), or null. */
	public NoteObject hitTest(Point pt) {
		for (int i = mObjects.size() - 1; i >= 0; i--) {
			NoteObject obj = mObjects.get(i);
			if (obj.hitTest(pt)) {
				return obj;
			}
		}
		return null;
	}

	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		for (NoteObject obj : mObjects) {
			obj.draw(canvas, paint, offset, scale);
		}
	}
}
