/*
 * Models one reader annotation (bookmark, highlight, shape, note) with its colour, page,
 * rectangles and text, and reads and writes lists of them as XML. Loading goes from a parsed DOM
 * node through getNoteType and createNoteObject to load, which fills attributes and then
 * rectangles. Saving mirrors this: saveNoteList writes Package/Note-Package/NoteItems and one Item
 * per object through save. On screen, page-point rectangles are converted to pixels with PointtoDP
 * before hit testing. The resize handles drawn by drawSelectResizeBox use the same 0–8 codes that
 * resizeBoxHitTest returns and moveOrResize consumes.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import com.drarorel.android.cajreader.PageLayout;
import com.drarorel.android.cajreader.R;
import com.drarorel.android.cajreader.StaticData;
import com.drarorel.android.component.GeneralUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class NoteObject {
	private static final String TAG = "NoteObject";
	public static final int XOB_UNKNOWN = -1;		//unknown
	public static final int XOB_BOOKMARK = 0;		///< bookmark
	public static final int XOB_HIGHLIGHT = 1;		///< highlighted text object
	public static final int XOB_CROSSOUT = 2;		///< strikeout text object
	public static final int XOB_UNDERLINE = 3;		///< underlined text object
	public static final int XOB_LINE = 4;			///< straight line
	public static final int XOB_NOTE = 5;			///< annotation object
	/**
	 * This type, XOB_LINK and XOB_TEXT have no name in getTypeString and no case in
	 * createNoteObject, so createNoteObject returns null for them.
	 */
	static final int XOB_M = 6;
	public static final int XOB_CURVE = 7;			///< pencil
	static final int XOB_LINK = 8;
	public static final int XOB_RECTANGLE = 9;		///< rectangle
	public static final int XOB_ELLIPSE = 10;		///< ellipse
	protected static final int XOB_TEXT = 11;		///< text object
	
	/**
	 * Attribute name used both when writing and when reading the sync timestamp, so the two stay
	 * in step.
	 */
	protected final String SYNCTIME="syncTime";
	protected int color;
	protected int type;
	protected int page;
	/**
	 * Page-space rectangles; the resize and move methods act only on element 0, while hitTest and
	 * bounds use the union of all of them.
	 */
	protected List<Rect>rects=new ArrayList<Rect>();
	protected String date;
	protected String desc;
	protected String title;
	protected String author;
	protected String id;
	private String syncTime;
	protected boolean canSelect=false;
	
	protected boolean isSelected=false;
	public int getColor(){
		return color;
	}
	public int getType(){
		return type;
	}
	public int getPage(){
		return page;
	}
	public String getTitle(){
		return title;
	}
	public String getDesc(){
		return desc;
	}
	
	public String getId() {
		return id;
	}
	public String getDate() {
		return date;
	}
	
	public void setColor(int _color){
		color=_color;
	}
	public void setPage(int _page){
		page=_page;
	}
	public void setTitle(String _title){
		title=_title;
	}
	public void setDesc(String _desc){
		desc=_desc;
	}
	/**
	 * Appends to the live list; nothing is copied.
	 */
	public void addRect(Rect r){
		rects.add(r);
	}
	/**
	 * Appends the given rectangles to any already held rather than replacing them.
	 */
	public void setRects(List<Rect>rects){
		this.rects.addAll(rects);
	}
	/**
	 * Returns the live list, so callers' changes affect this object directly.
	 */
	public List<Rect> getRects(){
		return rects;
	}
	public void setCenterPoint(int x,int y){
		
	}
	/**
	 * New objects get today's date and a random 16-character id; load overwrites both when the XML
	 * carries Date and id attributes.
	 */
	public NoteObject(int type,int color){
		this.color=color;
		this.type=type;
		this.date=GeneralUtil.getTodayString();
		id=GeneralUtil.randomString(16);
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean canSelect(){
		return canSelect;
	}

	/**
	 * Stamps syncTime with the current time string, which saveProperty then writes under SYNCTIME.
	 */
	public void update(){
		setSyncTime(GeneralUtil.getTodayStringTimeMillis());
	}

	@Override
	public String toString() {
		return "NoteObject [SYNCTIME=" + SYNCTIME + ", color=" + color
				+ ", type=" + type + ", page=" + page + ", date="
				+ date + ", desc=" + desc + ", author="
				+ author + ", id=" + id + ", syncTime="
				+ getSyncTime() + ", rects=" + rects + ", canSelect="
				+ canSelect + "]";
	}
	public void draw(Canvas canvas, Paint paint,Point offset,float scale){
		//virtual
	}
	
	/**
	 * Produces the Type attribute text; getNoteType is its inverse, so each name here must match a
	 * branch there for a saved note to reload.
	 */
	public String getTypeString(){
		switch (type) {
		case XOB_BOOKMARK:
			return "Bookmark";//"书签"
		case XOB_HIGHLIGHT:
			return "Highlight";//"划重点"
		case XOB_CROSSOUT:
			return "Crossout";//"删除线"
		case XOB_UNDERLINE:
			return "Underline";//"下划线"
		case XOB_LINE:
			return "Line";//"直线"
		case XOB_NOTE:
			return "Note";//"批注"
		case XOB_CURVE:
			return "Curve";//"曲线"
		case XOB_RECTANGLE:
			return "Rectangle";//"框"
		case XOB_ELLIPSE:
			return "Ellipse";//"圆"
		default:
			return "";
		}
	}
	/**
	 * Same mapping as getTypeString but to localised resources; unknown types map to an empty-text
	 * resource instead of "".
	 */
	public int getTypeStringResId(){
		switch (type) {
		case XOB_BOOKMARK:
			return R.string.text_bookmark;
		case XOB_HIGHLIGHT:
			return R.string.text_highlight;
		case XOB_CROSSOUT:
			return R.string.text_strikethrough;
		case XOB_UNDERLINE:
			return R.string.text_underline;
		case XOB_LINE:
			return R.string.text_line;
		case XOB_NOTE:
			return R.string.text_note;
		case XOB_CURVE:
			return R.string.text_curve;
		case XOB_RECTANGLE:
			return R.string.text_rectangle;
		case XOB_ELLIPSE:
			return R.string.text_ellipse;
		default:
			return R.string.text_empty;
		}
	}
	/**
	 * Builds the union of all rectangles and tests the point against it, so a gap between two
	 * highlighted lines still counts as a hit; with no rectangles the result is false.
	 */
	public boolean hitTest(Point offset){
		if(rects.size()>0){
			Rect bound=null;
			for(int i=0;i<rects.size();i++){
				Rect r=rects.get(i);
				if(bound==null){
					bound=new Rect(r);
				}else{
					bound.union(r);
				}
			}
			// Rect.contains includes the left and top edges but excludes right and bottom, e.g.
			// union (0,0,100,20) contains (0,0) but not (100,10).
			return bound.contains(offset.x, offset.y);
			
		}
		return false;
	}
	/**
	 * Returns the union of all rectangles, or an empty Rect(0,0,0,0) when there are none; the
	 * result is a new Rect that callers may change.
	 */
	public Rect bounds(){
		Rect bound=new Rect();
		if(rects.size()>0){
			for(int i=0;i<rects.size();i++){
				Rect r=rects.get(i);
				if(i==0){
					bound.set(r);
				}else{
					bound.union(r);
				}
			}
		}
		return bound;
	}
	/**
	 * Each RC child must carry integer l, t, r and b attributes; other child names are ignored and
	 * found rectangles are appended in document order.
	 */
	public void loadRect(Node node){
		NodeList children = node.getChildNodes(); 
		if (children != null){
		  for (int i = 0; i < children.getLength(); i++) 
		  { 
		    Node n = children.item(i); 
		    if(n.getNodeName().equals("RC")){
		    	NamedNodeMap attrs=n.getAttributes();
		    	int left=Integer.parseInt(attrs.getNamedItem("l").getNodeValue());
		    	int top=Integer.parseInt(attrs.getNamedItem("t").getNodeValue());
		    	int right=Integer.parseInt(attrs.getNamedItem("r").getNodeValue());
		    	int bottom=Integer.parseInt(attrs.getNamedItem("b").getNodeValue());
		    	Rect r=new Rect(left,top,right,bottom);
		    	rects.add(r);
		    }
		  }
		}
	}
	/**
	 * Properties are read before rectangles; since rectangles are appended, loading into an object
	 * that already has rectangles keeps them.
	 */
	public void load(Node node){
		loadProperty(node);
		loadRect(node);
	}
	/**
	 * Attributes must be written before the RC child tags, because XmlSerializer does not accept
	 * attributes once child content has started for the current tag.
	 */
	public void save(XmlSerializer serializer){
		saveProperty(serializer);
		saveRect(serializer);
	}
	public void loadProperty(Node node){
		NamedNodeMap attrs=node.getAttributes();
		Node pageNode=attrs.getNamedItem("Page");
		// Without a Page attribute the whole node is ignored and every field keeps its constructor
		// default.
		if(pageNode==null)return;
		page=Integer.parseInt(pageNode.getNodeValue());
		Node authorNode=attrs.getNamedItem("Author");
		if(authorNode!=null){
			author=authorNode.getNodeValue();
		}
		Node idNode=attrs.getNamedItem("id");
		if(idNode!=null){
			id=idNode.getNodeValue();
		}

		Node syncNode = attrs.getNamedItem(SYNCTIME);
		if(syncNode!=null){
			setSyncTime(syncNode.getNodeValue());
		}
			
		Node colorNode=attrs.getNamedItem("Color");
		if(colorNode!=null){
			// Parsed as long because saved colours carry an alpha byte: "ffff0000" is 4294901760,
			// outside int range, and the cast gives 0xffff0000.
			color=(int) Long.parseLong(colorNode.getNodeValue(), 16);
			// Forces full opacity, so a six-digit value such as "ff0000" also becomes 0xffff0000.
			color|=0xff000000;
		}
		Node descNode = attrs.getNamedItem("DescText");
		if (descNode != null) {
			// Text is stored as Base64 of UTF-16 bytes; Java's UTF-16 decoder reads the byte-order
			// mark that getBytes("UTF-16") writes in saveProperty.
			byte[] buf = Base64.decode(descNode.getNodeValue(), Base64.DEFAULT);
			try {
				desc = new String(buf, "UTF-16");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Node titleNode = attrs.getNamedItem("Title");
		if (titleNode != null) {
			byte[] buf = Base64.decode(titleNode.getNodeValue(), Base64.DEFAULT);
			try {
				title = new String(buf, "UTF-16");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Node dateNode=attrs.getNamedItem("Date");
		if(dateNode!=null){
			date=dateNode.getNodeValue();
		}
	}
	/**
	 * Must be called while the Item start tag is still open; any exception is printed and leaves
	 * the attributes written so far.
	 */
	public void saveProperty(XmlSerializer serializer){
		try {
			serializer.attribute("", "ReadOnly", "0");
			if(author!=null){
				serializer.attribute("", "Author", author);
			}
			if(id!=null){
				serializer.attribute("", "id", id);
			}

			if(getSyncTime()!=null)	{
				serializer.attribute("", SYNCTIME,getSyncTime());
			}
			
			serializer.attribute("", "acp", "936");
			serializer.attribute("", "Page",Integer.toString(page));
			// A type without a name writes an empty Type, which getNoteType maps to XOB_UNKNOWN,
			// so such an object is skipped on reload.
			serializer.attribute("", "Type",getTypeString());
			
			serializer.attribute("", "Date", date);
			// Writes the colour with its alpha byte, e.g. 0xffff0000 becomes "ffff0000", which
			// loadProperty parses back.
			serializer.attribute("", "Color",Integer.toHexString(color));
			
			// Empty or null text is not written, so an empty title reloads as null rather than "".
			if(!TextUtils.isEmpty(title)){
				serializer.attribute("", "Title",Base64.encodeToString(title.getBytes("UTF-16"), Base64.DEFAULT));
			}
			if (!TextUtils.isEmpty(desc)) {
				serializer.attribute("", "DescText",
						Base64.encodeToString(desc.getBytes("UTF-16"),
								Base64.DEFAULT));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes one RC element per rectangle in list order, which loadRect reads back in the same
	 * order.
	 */
	public void saveRect(XmlSerializer serializer){
		try {
			for(int i=0;i<rects.size();i++){
				Rect rc=rects.get(i);
				serializer.startTag("", "RC");
					serializer.attribute("", "l",Integer.toString(rc.left));
					serializer.attribute("", "t",Integer.toString(rc.top));
					serializer.attribute("", "r",Integer.toString(rc.right));
					serializer.attribute("", "b",Integer.toString(rc.bottom));
				serializer.endTag("", "RC");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps a type code to its subclass with a default colour (highlight and curve 0xffffff00,
	 * underline and shapes 0xffff0000, others 0xff0000ff); unknown codes return null, and the
	 * loaders skip those.
	 */
	public static NoteObject createNoteObject(int type){
		NoteObject obj;
		switch(type){
		case XOB_HIGHLIGHT:{
			obj=new HighlightObject(type,0xffffff00);
			}break;
		case XOB_CROSSOUT:{
			obj=new StrikethroughObject(type,0xff0000ff);
			}break;
		case XOB_UNDERLINE:{
			obj=new UnderlineObject(type,0xffff0000);
			}break;
		case XOB_BOOKMARK:{
			obj=new Bookmark(type, 0xff0000ff);
			}break;
		case XOB_NOTE:{
			obj=new AnnotationObject(type, 0xff0000ff);
			}break;
		case XOB_LINE:{
			obj=new LineObject(type, 0xffff0000);
			}break;
		case XOB_RECTANGLE:{
			obj=new RectangleObject(type, 0xffff0000);
			}break;
		case XOB_ELLIPSE:{
			obj=new EllipseObject(type, 0xffff0000);
			}break;
		case XOB_CURVE:{
			obj=new CurveObject(type, 0xffffff00);
			}break;
		default:{
			obj=null;
			}break;
		
		}
		return obj;
	}
	/**
	 * A null argument throws here; any name not listed, including "", returns XOB_UNKNOWN.
	 */
	public static int getNoteType(String type){
		if(type.equals("Highlight")){
			return XOB_HIGHLIGHT;
		}else if(type.equals("Underline")){
			return XOB_UNDERLINE;
		}else if(type.equals("Crossout")){
			return XOB_CROSSOUT;
		}else if(type.equals("Bookmark")){
			return XOB_BOOKMARK;
		}else if(type.equals("Note")){
			return XOB_NOTE;
		}else if(type.equals("Line")){
			return XOB_LINE;
		}else if(type.equals("Rectangle")){
			return XOB_RECTANGLE;
		}else if(type.equals("Ellipse")){
			return XOB_ELLIPSE;
		}else if(type.equals("Curve")){
			return XOB_CURVE;
		}
		return XOB_UNKNOWN;
	}
	
	//1英寸=7200点
	public static Rect PointtoDP(Rect rect,float scale){
		// Each edge is scaled independently through PageLayout.mulDiv with scale and 7200;
		// DPtoPoint passes the same two values in the opposite order.
		Rect drect=new Rect();
		drect.left=(int) PageLayout.mulDiv(rect.left,scale , 7200);
		drect.top=(int) PageLayout.mulDiv(rect.top,scale , 7200);
		drect.right=(int) PageLayout.mulDiv(rect.right,scale , 7200);
		drect.bottom=(int) PageLayout.mulDiv(rect.bottom,scale , 7200);
		return drect;
	}
	public static Point PointtoDP(Point point,float scale){
		Point dp=new Point();
		dp.x=(int) PageLayout.mulDiv(point.x,scale , 7200);
		dp.y=(int) PageLayout.mulDiv(point.y,scale , 7200);
		return dp;
	}
	public static int PointtoDP(int x,float scale){
		return (int) PageLayout.mulDiv(x,scale , 7200);
	}
	/**
	 * Reverses PointtoDP, used to turn pixel positions back into page points.
	 */
	public static Point DPtoPoint(Point point,float scale){
		Point dp=new Point();
		dp.x=(int) PageLayout.mulDiv(point.x,7200 , scale);
		dp.y=(int) PageLayout.mulDiv(point.y,7200 , scale);
		return dp;
	}
	public static int DPtoPoint(int x,float scale){
		return (int) PageLayout.mulDiv(x,7200 , scale);
	}
	
	/**
	 * Draws nothing unless selected; it changes the caller's paint colour, style and stroke width
	 * and does not restore them.
	 */
	protected void drawSelectResizeBox(Canvas canvas,Paint paint,Rect rect) {
		if(isSelected){
			paint.setColor(0xff0000ff);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			Path path=new Path();
			// Corners use style 0 (corner ticks), top and bottom midpoints style 2, left and right
			// midpoints style 1.
			addResizeBox(path,rect.left,rect.top,0);
			addResizeBox(path,rect.left,rect.bottom,0);
			addResizeBox(path,rect.right,rect.top,0);
			addResizeBox(path,rect.right,rect.bottom,0);
			addResizeBox(path,rect.centerX(),rect.top,2);
			addResizeBox(path,rect.centerX(),rect.bottom,2);
			addResizeBox(path,rect.left,rect.centerY(),1);
			addResizeBox(path,rect.right,rect.centerY(),1);
			canvas.drawPath(path, paint);
		}
	}
	/**
	 * resizeIndex uses the codes returned by resizeBoxHitTest, with dx and dy in page units; 8
	 * moves the whole rectangle and any other value does nothing.
	 */
	public void moveOrResize(int resizeIndex,int dx,int dy){
		// Needs at least one rectangle. Dragging an edge past its opposite edge leaves the
		// rectangle inverted until sort is called.
		Rect rect=rects.get(0);
		switch (resizeIndex) {
		case 0:
			rect.left+=dx;
			rect.top+=dy;
			break;
		case 1:
			rect.top+=dy;
			break;
		case 2:
			rect.top+=dy;
			rect.right+=dx;
			break;
		case 3:
			rect.right+=dx;
			break;
		case 4:
			rect.right+=dx;
			rect.bottom+=dy;
			break;
		case 5:
			rect.bottom+=dy;
			break;
		case 6:
			rect.left+=dx;
			rect.bottom+=dy;
			break;
		case 7:
			rect.left+=dx;
			break;
		case 8:
			rect.offset(dx, dy);
			break;

		default:
			break;
		}
	}
	/**
	 * Rect.sort swaps left/right and top/bottom where needed, e.g. (50,10,20,40) becomes
	 * (20,10,50,40).
	 */
	public void sort() {
		Rect r=rects.get(0);
		r.sort();
	}
	/**
	 * @param x
	 * @param y
	 * @return TopLeft:0,Top:1,TopRight:2,Right:3,BottomRight:4,Bottom:5,BottomLeft:6,Left:7,Inside:8,None:-1
	 * 全部是pixel
	 */
	public int resizeBoxHitTest(int x,int y,float scale){
		// Each handle is a square of side resize_box_width centred on a corner or edge midpoint of
		// the first rectangle in pixels; with a width of 20, a top-left corner at (100,50) yields
		// the hit box (90,40,110,60).
		int x1,y1;
		int delta=StaticData.resize_box_width/2;
		
		Rect rect=PointtoDP(rects.get(0),scale);
		Rect r=new Rect();
		
		
		x1=rect.left;
		y1=rect.top;
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		// Handles are tested clockwise from the top-left, so on a rectangle small enough for
		// handles to overlap the earliest code wins.
		if(r.contains(x, y)) return 0;
		
		x1=rect.centerX();
		y1=rect.top;
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		if(r.contains(x, y)) return 1;
		
		x1=rect.right;
		y1=rect.top;
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		if(r.contains(x, y)) return 2;
		
		x1=rect.right;
		y1=rect.centerY();
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		if(r.contains(x, y)) return 3;
		
		x1=rect.right;
		y1=rect.bottom;
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		if(r.contains(x, y)) return 4;
		
		x1=rect.centerX();
		y1=rect.bottom;
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		if(r.contains(x, y)) return 5;
		
		x1=rect.left;
		y1=rect.bottom;
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		if(r.contains(x, y)) return 6;
		
		x1=rect.left;
		y1=rect.centerY();
		r.set(x1-delta, y1-delta, x1+delta, y1+delta);
		if(r.contains(x, y)) return 7;
		
		// Inside is tested only after every handle, so a point inside both a handle and the body
		// reports the handle.
		if(rect.contains(x, y))return 8;
		return -1;
	}
	/**
	 * a is half the handle width and b a quarter; style 0 draws an L-shaped tick at each of the
	 * four corners, style 1 draws two vertical brackets facing each other, style 2 draws the top
	 * and bottom edges with short ticks down and up.
	 */
	protected void addResizeBox(Path path, int x, int y,int type) {
		int a,b;
		a=StaticData.resize_box_width/2;
		b=a/2;
		if(type==0){
			path.moveTo(x-a, y-a);
			path.lineTo(x-a+b, y-a);
			
			path.moveTo(x-a, y-a);
			path.lineTo(x-a, y-a+b);
			
			path.moveTo(x+a, y-a);
			path.lineTo(x+a-b, y-a);
			
			path.moveTo(x+a, y-a);
			path.lineTo(x+a, y-a+b);
			
			path.moveTo(x+a, y+a);
			path.lineTo(x+a-b, y+a);
			
			path.moveTo(x+a, y+a);
			path.lineTo(x+a, y+a-b);
			
			path.moveTo(x-a, y+a);
			path.lineTo(x-a+b, y+a);
			
			path.moveTo(x-a, y+a);
			path.lineTo(x-a, y+a-b);
		}else if(type==1){
			path.moveTo(x-a, y-a);
			path.lineTo(x-a+b, y-a);
			
			path.moveTo(x-a, y-a);
			path.lineTo(x-a, y+a);
			path.lineTo(x-a+b, y+a);
			
			path.moveTo(x+a, y-a);
			path.lineTo(x+a-b, y-a);
			
			path.moveTo(x+a, y-a);
			path.lineTo(x+a, y+a);
			path.lineTo(x+a-b, y+a);
		}else if(type==2){
			path.moveTo(x-a, y-a);
			path.lineTo(x+a, y-a);
			path.lineTo(x+a, y-a+b);
			
			path.moveTo(x+a, y+a-b);
			path.lineTo(x+a, y+a);
			path.lineTo(x-a, y+a);
			path.lineTo(x-a, y+a-b);
			
			path.moveTo(x-a, y-a);
			path.lineTo(x-a, y-a+b);
			
		}
	}
	
	/**
	 * Reads the first Note-Package element found under the root and expects NoteItems as its first
	 * child; otherwise nothing is added. Unknown types are skipped, and on a parse error the notes
	 * added so far stay in objs.
	 */
	public static void loadNoteList(List<NoteObject>objs,InputStream is){
		try {

			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			factory.setCoalescing(true);
			factory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document doc=builder.parse(is);
			
			Element root=doc.getDocumentElement();
			NodeList nodes=root.getElementsByTagName("Note-Package");
			Node rootNode=nodes.item(0);
			NodeList children = rootNode.getChildNodes(); 
			
			if (children != null)
			{
				Node itemsNode = children.item(0);
				String sName = itemsNode.getNodeName();
				if (sName.equals("NoteItems")){	// find the note items node
					NodeList noteItems = itemsNode.getChildNodes();
					if (noteItems != null){
						for (int i = 0; i < noteItems.getLength(); i++){
							Node file_node = noteItems.item(i);
							NamedNodeMap noteAttr=file_node.getAttributes();
							// Each item must carry a Type attribute; it chooses the subclass
							// before load fills the fields.
							int type=getNoteType(noteAttr.getNamedItem("Type").getNodeValue());
							
							NoteObject note=createNoteObject(type);
							if(note==null)continue;
							note.load(file_node);
							objs.add(note);
						}
					}
				}	
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Here the document root is the note itself; the result is null for an unknown type or a parse
	 * or I/O failure.
	 */
	public static NoteObject loadNote(InputStream is){
		try{
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			factory.setCoalescing(true);
			factory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document doc=builder.parse(is);
			
			Element root=doc.getDocumentElement();
			if(root!=null){
				NamedNodeMap noteAttr=root.getAttributes();
				int type=getNoteType(noteAttr.getNamedItem("Type").getNodeValue());
				
				NoteObject note=createNoteObject(type);
				if(note!=null)note.load(root);
				return note;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Looks up a page's bucket and, when create is true, adds an empty one on first use.
	 */
	private static PageNoteObjects getPageObjects(SparseArray<PageNoteObjects> objs, int index,boolean create)
	{
		PageNoteObjects objects = null;
		objects = objs.get(index);
		if(objects == null && create){
			objects = new PageNoteObjects(index);
			objs.put(index, objects);
		}
		
		
		return objects;
	}
	/**
	 * Same walk as loadNoteList but reads a file and also groups each note by page; a missing file
	 * is only logged and leaves both collections unchanged.
	 */
	public static void getNoteList(File xmlFile,List<NoteObject>objs,SparseArray<PageNoteObjects> array){
		if(xmlFile.exists()){
			Log.d(TAG, xmlFile.getAbsolutePath()+" exists");
			try {
				DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
				factory.setCoalescing(true);
				factory.setIgnoringElementContentWhitespace(true);
				DocumentBuilder builder=factory.newDocumentBuilder();
				Document doc=builder.parse(xmlFile);
				
				Element root=doc.getDocumentElement();
				NodeList nodes=root.getElementsByTagName("Note-Package");
				Node rootNode=nodes.item(0);
				NodeList children = rootNode.getChildNodes(); 
				
				if (children != null)
				{
					Node itemsNode = children.item(0);
					String sName = itemsNode.getNodeName();
					if (sName.equals("NoteItems")){	// find the note items node
						NodeList noteItems = itemsNode.getChildNodes();
						if (noteItems != null){
							for (int i = 0; i < noteItems.getLength(); i++){
								Node file_node = noteItems.item(i);
								NamedNodeMap noteAttr=file_node.getAttributes();
								int type=getNoteType(noteAttr.getNamedItem("Type").getNodeValue());
								
								NoteObject note=createNoteObject(type);
								if(note==null)continue;
								note.load(file_node);
								objs.add(note);
								if(array!=null){
									// The bucket is chosen after load, so it uses the page read
									// from the XML rather than the default 0.
									PageNoteObjects pageObjs = getPageObjects(array,note.page,true);
									pageObjs.addObject(note);
								}
							}
						}
					}	
				}
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Log.d(TAG, xmlFile.getAbsolutePath()+"not exists");
		}
	}
	/**
	 * Replaces the file's contents; if the file cannot be opened it returns before anything is
	 * written.
	 */
	public static void saveNoteList(File xml,List<NoteObject>objs){
		try {
			OutputStream os = new FileOutputStream(xml);
			OutputStreamWriter xmlWriter;
			xmlWriter = new OutputStreamWriter(os);
			saveNoteList(objs, xmlWriter);
			xmlWriter.close();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Produces the Package/Note-Package/NoteItems layout that loadNoteList and getNoteList expect,
	 * with NoteItems as the only child of Note-Package.
	 */
	private static void saveNoteList(List<NoteObject>objs,Writer xmlWriter){
		try {
			XmlSerializer serializer=Xml.newSerializer();
				serializer.setOutput(xmlWriter);
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "Package");
					serializer.startTag("", "Note-Package");
						serializer.startTag("", "NoteItems");
						serializer.attribute("", "Unit", "PointsM");
						serializer.attribute("", "IsImport", "False");
						serializer.attribute("", "ReadOnly", "False");
						serializer.attribute("", "TextEncode1", "Unicode");
						serializer.attribute("", "Author", "Default");
						serializer.attribute("", "Version", "1.1");
						// Each object writes its own attributes and RC children inside its Item
						// element, in list order.
						for(int i=0;i<objs.size();i++){
							serializer.startTag("", "Item");
								objs.get(i).save(serializer);
							serializer.endTag("", "Item");
						}
						serializer.endTag("", "NoteItems");
					serializer.endTag("", "Note-Package");
				serializer.endTag("", "Package");
			serializer.endDocument();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public String getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}
}
