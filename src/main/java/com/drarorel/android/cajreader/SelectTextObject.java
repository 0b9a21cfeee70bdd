/*
 * Plain holder of a selection result; Rects has no initial value, so it is null until a caller
 * sets it.
 */
package com.drarorel.android.cajreader;

import android.graphics.Rect;

import java.util.List;

/**
 * The reader engine's answer to a text selection: how many characters it found, their text and
 * the rectangles they cover on the page (in page units).
 */
public class SelectTextObject {
	public int Found;
	public String FoundText;
	public List<Rect> Rects;
}
