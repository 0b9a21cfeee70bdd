/*
 * A selectable straight-line note is stored as two endpoints in page units. It reads and writes
 * its style, width, type and the two endpoints (as PT child elements) on an XML note node. For
 * drawing it converts the endpoints to pixels with PointtoDP, a scale and an offset.
 * resizeBoxHitTest maps a touch to the handle codes that moveOrResize takes: 0 and 1 for the
 * endpoints, 8 for the whole body, -1 for a miss.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.drarorel.android.cajreader.StaticData;

import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class LineObject extends NoteObject {
	/**
	 * Page units; draw converts it to a stroke width with PointtoDP.
	 */
	public int lineWidth = 100;
	public int lineStyle = 0;
	public int lineType = 0;
	/**
	 * Endpoints in page units: (x1,y1) is handle 0 and (x2,y2) is handle 1.
	 */
	int x1, x2, y1, y2;
	
	public LineObject(int page, int type)
	{
		super(page, type);
		this.canSelect = true;
	}
	
	@Override
	public void setCenterPoint(int x, int y)
	{
		this.x1 = x - 6400;
		this.y1 = y;
		this.x2 = x + 6400;
		this.y2 = y;
	}
	
	@Override
	public boolean hitTest(Point pt) {
		Rect rc = new Rect();
		// A vertical or horizontal line's own box has zero width or height, so it gets a band 2000
		// units to each side.
		if(this.x1 == this.x2) {
			rc.left = this.x1 - 2000;
			rc.top = Math.min(this.y1, this.y2);
			rc.right = this.x1 + 2000;
			rc.bottom = Math.max(this.y1, this.y2);
		}
		else if(this.y1 == this.y2) {
			rc.top = this.y1 - 2000;
			rc.left = Math.min(this.x1, this.x2);
			rc.bottom = this.y1 + 2000;
			rc.right = Math.max(this.x1, this.x2);
		}
		else {
			rc.left = Math.min(this.x1, this.x2);
			rc.right = Math.max(this.x1, this.x2);
			rc.top = Math.min(this.y1, this.y2);
			rc.bottom = Math.max(this.y1, this.y2);
			// widen a thin hit box to at least 4000 units
			if(rc.width() < 4000) {
				// Width 1000 gives offset 1500, so the box grows to 4000; with integer division an
				// odd width such as 1001 ends at 4001.
				int offset = 2000 - rc.width() / 2;
				rc.left -= offset;
				rc.right += offset;
			}
			if(rc.height() < 4000) {
				int offset = 2000 - rc.height() / 2;
				rc.top -= offset;
				rc.bottom += offset;
			}
		}
		return rc.contains(pt.x, pt.y);
	}
	
	@Override
	public Rect bounds() {
		Rect rc = new Rect();
		// Uses a margin of 1000, half the hit-test margin; a diagonal line gets no margin at all.
		if(this.x1 == this.x2) {
			rc.left = this.x1 - 1000;
			rc.top = Math.min(this.y1, this.y2);
			rc.right = this.x1 + 1000;
			rc.bottom = Math.max(this.y1, this.y2);
		}
		else if(this.y1 == this.y2) {
			rc.top = this.y1 - 1000;
			rc.left = Math.min(this.x1, this.x2);
			rc.bottom = this.y1 + 1000;
			rc.right = Math.max(this.x1, this.x2);
		}
		else {
			rc.left = Math.min(this.x1, this.x2);
			rc.right = Math.max(this.x1, this.x2);
			rc.top = Math.min(this.y1, this.y2);
			rc.bottom = Math.max(this.y1, this.y2);
		}
		return rc;
	}	
	
	@Override
	public void sort() {

	}
	
	@Override
	public void load(Node node)
	{
		loadProperty(node);
		
		NamedNodeMap map = node.getAttributes();
		Node att = map.getNamedItem("LineStyle");
		if(att != null)
			lineStyle = Integer.parseInt(att.getNodeValue());
		
		att = map.getNamedItem("Width");
		if(att != null)
			lineWidth = Integer.parseInt(att.getNodeValue());
		
		att = map.getNamedItem("LineType");
		if(att != null)
			lineType = Integer.parseInt(att.getNodeValue());
		
		NodeList nodelist = node.getChildNodes();
		if(nodelist != null) {
			// Only the first two PT children set endpoints and later ones are ignored; with fewer
			// than two, an endpoint keeps its current value.
			int nCounts = nodelist.getLength();
			int nPoint = 0;
			for(int i=0; i<nCounts; i++) {
				Node cnode = nodelist.item(i);					
				if(cnode.getNodeName().equals("PT")) {											
					if(nPoint == 0) {
						map = cnode.getAttributes();
						// A PT without x or y, or with non-numeric text, makes this throw.
						this.x1 = Integer.parseInt(map.getNamedItem("x").getNodeValue());
						this.y1 = Integer.parseInt(map.getNamedItem("y").getNodeValue());						
					}
					else if(nPoint == 1) {
						map = cnode.getAttributes();
						this.x2 = Integer.parseInt(map.getNamedItem("x").getNodeValue());
						this.y2 = Integer.parseInt(map.getNamedItem("y").getNodeValue());
					}
					nPoint++;
				}
			}
		}
	}
	
	@Override
	public void save(XmlSerializer serializer)
	{
		// Attributes must all be written before the PT child tags start, or XmlSerializer rejects
		// them.
		saveProperty(serializer);
		try {
			serializer.attribute("", "LineStyle", Integer.toString(this.lineStyle));
			
			serializer.attribute("", "Width", Integer.toString(this.lineWidth));
			
			serializer.attribute("", "LineType", Integer.toString(this.lineType));
			
			serializer.startTag("", "PT");
			serializer.attribute("", "x", Integer.toString(this.x1));
			serializer.attribute("", "y", Integer.toString(this.y1));
			serializer.endTag("", "PT");
			
			serializer.startTag("", "PT");
			serializer.attribute("", "x", Integer.toString(this.x2));
			serializer.attribute("", "y", Integer.toString(this.y2));
			serializer.endTag("", "PT");
			
		} catch (IllegalArgumentException e) {
			// A failure is only printed, so the caller gets no signal and the output may be
			// partial.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void moveOrResize(int ptFlag, int offx, int offy)
	{
		// The codes match resizeBoxHitTest; any other flag leaves the line unchanged.
		switch(ptFlag) {
		case 0:
			this.x1 += offx;
			this.y1 += offy;
			break;
		case 1:
			this.x2 += offx;
			this.y2 += offy;						
			break;
		case 8:
			this.x1 += offx;
			this.x2 += offx;
			this.y1 += offy;
			this.y2 += offy;						
			break;
		}
	}
	
	@Override
	public int resizeBoxHitTest(int x, int y, float scale)
	{
		// x and y are compared with PointtoDP values without ptOffset, so they must be relative to
		// the page origin. Endpoint 0 is tested first and wins where the two boxes overlap.
		int bw = StaticData.resize_box_width/2;
		int cx = PointtoDP(this.x1, scale);
		int cy = PointtoDP(this.y1, scale);
		Rect rc = new Rect();
		rc.set(cx - bw, cy - bw, cx + bw, cy + bw);
		if(rc.contains(x, y)) {
			return 0;
		}
		cx = PointtoDP(this.x2, scale);
		cy = PointtoDP(this.y2, scale);
		rc.set(cx - bw, cy - bw, cx + bw, cy + bw);
		if(rc.contains(x, y)) {			
			return 1;
		}	
		//test body
		Point pt = new Point(DPtoPoint(x, scale), DPtoPoint(y, scale));
		if(this.hitTest(pt))
			return 8;
		return -1;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint, Point ptOffset, float scale)
	{
		super.draw(canvas, paint, ptOffset, scale);
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(PointtoDP(lineWidth, scale));
		
		int x1 = PointtoDP(this.x1, scale) + ptOffset.x;
		int y1 = PointtoDP(this.y1, scale) + ptOffset.y;
		int x2 = PointtoDP(this.x2, scale) + ptOffset.x;
		int y2 = PointtoDP(this.y2, scale) + ptOffset.y;
		canvas.drawLine(x1, y1, x2, y2, paint);
		
		// Handles sit at the offset screen positions of both endpoints, drawn as one path.
		if(isSelected) {
			paint.setColor(Color.BLUE);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1);			
			Path path = new Path();
			addResizeBox(path, x1, y1, 0);
			addResizeBox(path, x2, y2, 0);
			canvas.drawPath(path, paint);
		}
	}
}
