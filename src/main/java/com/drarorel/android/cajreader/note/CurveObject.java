/*
 * Stores a freehand drawing as a list of strokes, each a list of page-unit points. addPoint
 * appends to the open stroke, opening one when needed, and addCurve closes it; load rebuilds
 * strokes the same way from CURVE and PT elements, and save writes them back in that form. Bounds,
 * hit testing and moving work on the box around all points, not on the strokes themselves.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A pencil drawing: strokes of points in page units. Points go to the current stroke until
 * addCurve ends it. Saved as one CURVE element per stroke holding its PT elements.
 */
public class CurveObject extends NoteObject {
	/** Width of the strokes, in page units. */
	public int lineWidth = 100;
	/**
	 * Every stroke started so far; mCurrent is the last of them while it is open, or null.
	 */
	private final List<List<Point>> mCurves = new ArrayList<List<Point>>();
	private List<Point> mCurrent;

	public CurveObject() {
		this(XOB_CURVE, 0xffffff00);
	}

	public CurveObject(int type, int color) {
		super(type, color);
		this.canSelect = true;
	}

	public void addPoint(Point point) {
		// The first point after construction or addCurve opens a new stroke.
		if (mCurrent == null) {
			mCurrent = new ArrayList<Point>();
			mCurves.add(mCurrent);
		}
		// The Point object itself is stored, not a copy, so moveOrResize later shifts the caller's
		// Point too.
		mCurrent.add(point);
	}

	/** Ends the current stroke; the next point starts a new one. */
	public void addCurve() {
		mCurrent = null;
	}

	public int pointCount() {
		int count = 0;
		for (List<Point> curve : mCurves) {
			count += curve.size();
		}
		return count;
	}

	@Override
	public Rect bounds() {
		// Starts from the first point rather than an empty Rect, so 0,0 is not pulled in; with no
		// points the result is an empty Rect.
		Rect bound = null;
		for (List<Point> curve : mCurves) {
			for (Point p : curve) {
				if (bound == null) {
					bound = new Rect(p.x, p.y, p.x, p.y);
				} else {
					bound.union(p.x, p.y);
				}
			}
		}
		return bound == null ? new Rect() : bound;
	}

	@Override
	public boolean hitTest(Point pt) {
		Rect bound = bounds();
		// The box is widened by the stroke width on each side, so a touch near a stroke's edge
		// still hits; any point inside the box hits, even where no stroke passes.
		bound.inset(-lineWidth, -lineWidth);
		return bound.contains(pt.x, pt.y);
	}

	/**
	 * Nothing to order: strokes keep the order they were drawn in.
	 */
	@Override
	public void sort() {
	}

	/** Moving (8) shifts every point; the other handles do nothing on a drawing. */
	@Override
	public void moveOrResize(int resizeIndex, int dx, int dy) {
		// 8 is the move handle, the one resizeBoxHitTest returns; other indices are ignored.
		if (resizeIndex == 8) {
			for (List<Point> curve : mCurves) {
				for (Point p : curve) {
					p.offset(dx, dy);
				}
			}
		}
	}

	@Override
	public int resizeBoxHitTest(int x, int y, float scale) {
		// The touch is converted from pixels to page units at the zoom before the test; a hit
		// always gives the move handle 8, never a resize corner.
		Point pt = new Point(DPtoPoint(x, scale), DPtoPoint(y, scale));
		return hitTest(pt) ? 8 : -1;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width follows the zoom and never drops below 1 pixel.
		paint.setStrokeWidth(Math.max(1, PointtoDP(lineWidth, scale)));
		Path path = new Path();
		for (List<Point> curve : mCurves) {
			// Each stroke starts with moveTo so it is not joined to the previous one; all strokes
			// share one Path and are drawn in one call.
			for (int i = 0; i < curve.size(); i++) {
				Point p = curve.get(i);
				float x = PointtoDP(p.x, scale) + offset.x;
				float y = PointtoDP(p.y, scale) + offset.y;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
		}
		canvas.drawPath(path, paint);
		// The frame with handles is drawn only when selected, around the box of all points.
		if (isSelected) {
			Rect r = PointtoDP(bounds(), scale);
			r.offset(offset.x, offset.y);
			drawSelectResizeBox(canvas, paint, r);
		}
	}

	@Override
	public void load(Node node) {
		loadProperty(node);
		NodeList children = node.getChildNodes();
		// Children that are not CURVE elements, such as whitespace text, are skipped.
		for (int i = 0; children != null && i < children.getLength(); i++) {
			Node curveNode = children.item(i);
			if (!curveNode.getNodeName().equals("CURVE")) {
				continue;
			}
			NodeList points = curveNode.getChildNodes();
			for (int k = 0; points != null && k < points.getLength(); k++) {
				Node pt = points.item(k);
				if (pt.getNodeName().equals("PT")) {
					NamedNodeMap map = pt.getAttributes();
					// A PT with a missing or non-numeric x or y throws here (NullPointerException
					// or NumberFormatException), and loading stops.
					addPoint(new Point(Integer.parseInt(map.getNamedItem("x").getNodeValue()),
							Integer.parseInt(map.getNamedItem("y").getNodeValue())));
				}
			}
			// Closes the stroke after each CURVE, so every CURVE becomes its own stroke; a CURVE
			// with no PT leaves no stroke.
			addCurve();
		}
	}

	@Override
	public void save(XmlSerializer serializer) {
		saveProperty(serializer);
		try {
			for (List<Point> curve : mCurves) {
				serializer.startTag("", "CURVE");
				for (Point p : curve) {
					serializer.startTag("", "PT");
					serializer.attribute("", "x", Integer.toString(p.x));
					serializer.attribute("", "y", Integer.toString(p.y));
					serializer.endTag("", "PT");
				}
				serializer.endTag("", "CURVE");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
