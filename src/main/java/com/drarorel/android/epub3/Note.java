/*
 * Holds one reader annotation (bookmark, highlight, underline or crossout) tied to a spine item id
 * and a content CFI, with optional annotation text and a color. It converts to and from JSON for
 * storage and builds a CSS-like style string for the page. After layout, updateRect receives the
 * note's on-page rectangles, scales and offsets them into view coordinates, and merges them into
 * one integer bounding box that hitTest checks. Setters for text, annotation and color also
 * refresh the last-modified time.
 */
package com.drarorel.android.epub3;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.drarorel.android.component.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Note {
    private final static String TAG = "Note";

    public enum NOTE_TYPE { UNKNOWN, BOOKMARK, HIGHLIGHT, UNDERLINE, CROSSOUT}
    //{"id":"base_2_image05.png","idref":"content0_2","type":"bookmark","contentCFI":"/4/0[chapter02]/4/1:0"},
    final private String mRegexStr = "\\{\\s*\\'?background-color\\'?\\s*:\\s*\\'?([#,a-z,\\d,A-Z]+)\\'?\\s*;?\\}";
    final private String mRegexStr1 = "\\{\\s*\\'?border-bottom\\'?\\s*:\\s*\\'\\d*\\.\\d+em\\s+[a-z,A-Z]+\\s+([#a-zA-Z\\d]+)\\s*\\'?;?\\}";//{'border-bottom':'0.1em solid #ocf'}
    /**
     * Rectangles from the latest updateRect, in view coordinates.
     */
    private List<MyRect> mRects = new ArrayList<>();
    /**
     * Union of mRects with values truncated to int; stays empty until updateRect supplies a
     * rectangle with area.
     */
    private Rect mBounds = new Rect();
    private boolean mVisible;
    private String	mType;
    private NOTE_TYPE mNoteType;
    private String	mId;
    private String	mText;
    private final String	mIdref;
    private final String	mContentCfi;
    private String  mAnnotText;
    /**
     * -1 means no explicit color, and getColor then picks a default by type.
     */
    private int     mColor;
    private long    mTime;
    private long    mLastModified;

    public Note(String type, String id, String key, String idref, String contentCfi, String annotText, int color) {
        mType = type;
        // type must be non-null because equals is called on it; any unmatched string becomes
        // UNKNOWN.
        mNoteType = stringType2Type(type);
        mId = id;
        mText = key;
        mIdref = idref;
        mContentCfi = contentCfi;
        mAnnotText = annotText;
        mColor = color;
        mTime = System.currentTimeMillis();
        mLastModified = mTime;
        mVisible = true;
    }

    NOTE_TYPE stringType2Type(String t) {
        if (t.equals("highlight")) return NOTE_TYPE.HIGHLIGHT;
        if (t.equals("bookmark")) return  NOTE_TYPE.BOOKMARK;
        if (t.equals("underline")) return  NOTE_TYPE.UNDERLINE;
        if (t.equals("crossout")) return  NOTE_TYPE.CROSSOUT;
        return  NOTE_TYPE.UNKNOWN;
    }

    public void setAsBookmark() {
        mType = "bookmark";
        mNoteType = NOTE_TYPE.BOOKMARK;
        // The note gets a fresh 16-character id, so it no longer matches its old id in lookups.
        mId = GeneralUtil.randomString(16);
    }
    public void setVisible(boolean b) {
        mVisible = b;
    }
    public void setColor(int c) {
        mColor = c;
        mLastModified = System.currentTimeMillis();
    }
    public int getColor() {
        // A highlight loaded without a color holds -1 and is drawn yellow; a bookmark with -1
        // keeps -1.
        if (mColor == -1) {
            switch(mNoteType) {
                case HIGHLIGHT:
                    return Color.YELLOW;
                case UNDERLINE:
                    return Color.BLUE;
                case CROSSOUT:
                    return Color.RED;
                default:
                    break;
            }
        }
        return mColor;
    }
    public String getId() { return mId; }
    public String getText() { return mText; }
    public void setText(String str) {  mText = str;  mLastModified = System.currentTimeMillis(); }
    public String getIdref() { return mIdref; }
    public String getContentCfi() { return mContentCfi; }


    public long getTime() {
        return mTime;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("type", mType);
            result.put("id", mId);
            result.put("text", mText);
            result.put("idref", mIdref);
            result.put("contentCFI", mContentCfi);
            result.put("annot", mAnnotText);
            // The raw value is stored, so -1 survives a save and load and the type default still
            // applies afterwards.
            result.put("color", mColor);
            result.put("time", mTime);
            result.put("modified", mLastModified);
        }
        catch (JSONException e) {

            Log.e(TAG, "" + e.getMessage(), e);
        }
        return result;
    }

    public JSONObject toImportJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("type", mType);
            result.put("id", mId);
            result.put("idref", mIdref);
            result.put("contentCFI", mContentCfi);
            // The import form carries only placement and the getStyle string, not text, annotation
            // or times.
            result.put("styles", getStyle());
        }
        catch (JSONException e) {

            Log.e(TAG, "" + e.getMessage(), e);
        }
        return result;
    }

    public static Note fromJSON(String json) {
        Note result = null;
        try {
            // Returns null when the text is not valid JSON or lacks id, idref or contentCFI.
            result = fromJSON(new JSONObject(json));
        }
        catch (JSONException e) {
        }
        return result;
    }

    public static Note fromJSON1(String json) {
        Note result = null;
        try {
            result = fromJSON(new JSONObject(json));
            // Unlike fromJSON, creation and modification times are reset to now, and any values in
            // the JSON are discarded.
            result.mTime = System.currentTimeMillis();
            result.mLastModified = result.mTime;
        }
        catch (JSONException e) {
        }
        return result;
    }

    public static Note fromJSON(JSONObject obj) throws JSONException {
        // id, idref and contentCFI are required and throw if absent; type, text and annot default
        // to empty strings and color to -1.
        Note result = new Note(obj.optString("type"), obj.getString("id"), obj.optString("text"),
                            obj.getString("idref"), obj.getString("contentCFI"), obj.optString("annot"), obj.optInt("color", -1));
        // Replaces the constructor's current time with the stored times; absent fields become 0.
        result.mTime = obj.optLong("time", 0);
        result.mLastModified = obj.optLong("modified", 0);
        return result;
    }

    public String getAnnotText() {
        return mAnnotText;
    }

    public void setAnnotText(String mAnnotText) {
        this.mAnnotText = mAnnotText;
        mLastModified = System.currentTimeMillis();
    }

    public String getType() {
        return mType;
    }

    public String getStyle() {
        // Alpha is masked off: Color.YELLOW, 0xFFFFFF00, gives "#FFFF00", so a default highlight
        // yields {'background-color': '#FFFF00'}.
        String str = String.format("#%06X", 0xFFFFFF & getColor());
        switch (mNoteType) {
            case HIGHLIGHT:
                str = String.format("{'background-color': '%s'}", str);
                break;
            case UNDERLINE:
                str = String.format("{'border-bottom': '0.1em solid %s'}", str);
                break;
            default:
                // Bookmarks, crossouts and unknown types have no style and return an empty string.
                str = "";
        }
        return str;
    }

    public void updateRect(JSONArray jsonArray, double xOffset, double yOffset, double scale) {
        mRects.clear();
        mBounds.setEmpty();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject rectangle = jsonArray.getJSONObject(i);
                // Page values are divided by scale and then shifted: left 200 with scale 2 and
                // xOffset 10 gives 110, and width 100 makes right 160.
                MyRect rect = new MyRect(rectangle.optDouble("left", 0) / scale + xOffset, rectangle.optDouble("top", 0) / scale + yOffset,
                        rectangle.optDouble("width", 0) / scale, rectangle.optDouble("height", 0) / scale);
                mRects.add(rect);
            }
        } catch (JSONException e) {
        }
        // This runs even after a malformed entry, so the rectangles read so far are still merged.
        bounds();
    }

    public boolean hitTest(double x, double y) {
        if (!mVisible) {
            return false;
        }
        else {
            // Tests the merged box, not each rectangle, so points in gaps between lines also hit;
            // the right and bottom edges are excluded.
            return mBounds.contains((int)x, (int)y);
        }
    }

    private void bounds() {
        for (MyRect rect : mRects) {
            // Rect.isEmpty is also true for zero width or height, so a degenerate first rectangle
            // is replaced by the next one rather than merged.
            if (mBounds.isEmpty() == true) {
                mBounds.left = (int)rect.left; mBounds.top = (int)rect.top;
                mBounds.right = (int)rect.right; mBounds.bottom = (int)rect.bottom;
            }
            else {
                mBounds.union((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
            }
        }
    }
    public Rect getBounds() {
        // Returns a copy, so callers cannot change the stored bounds.
        return new Rect(mBounds);
    }

    public class MyRect {

        public double left;
        public double top;
        public double right;
        public double bottom;

        /**
         * Takes a width and height but stores the right and bottom edges.
         */
        public MyRect(double left, double top, double width, double height) {
            this.left = left;
            this.top = top;
            this.right = this.left + width;
            this.bottom = this.top + height;
        }

        public boolean hitTest(double x, double y) {
            // Comparisons are strict, so a point on an edge does not count.
            return x > left && x < right && y > top && y < bottom;
        }
    }

}
