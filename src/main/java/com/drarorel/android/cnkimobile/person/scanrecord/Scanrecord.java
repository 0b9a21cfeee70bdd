/*
 * Holds the local browsing history as an ordered map from timestamp string to MapCell, a pair of a
 * bean and its TYPE. It saves and loads that map as an XML file on external storage. Each bean is
 * stored as Java-serialized bytes that are URL-encoded into the item's text. One shared instance
 * comes from getInstance through a lazily loaded holder class. The add and clear methods notify
 * the listener with the live map after each change; readRecord does not.
 */
package com.drarorel.android.cnkimobile.person.scanrecord;

import android.os.Environment;
import android.util.Xml;

import com.drarorel.android.cnkimoble.bean.ParentBean;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class Scanrecord {

    /**
     * Stored in the file by name() and restored with valueOf, so renaming a constant makes older
     * saved items fail to load.
     */
    public static enum TYPE {JOURNAL, NEWPAPER, DOCTOR, MASTER, CONFERENCE, YEARBOOK, REFERENCEBOOK}

    ;
    private static String TAG = "Scanrecord";

    private static String Record = "Record", dict = "dict", item = "item", time = "time", type = "type";

    /**
     * Resolved under the external storage directory each time the file is saved or read.
     */
    protected String mPath = "/TTKN/CnkiMobile/FootPrint";

    protected TreeMap<String, MapCell> mData;

    protected OnDataChangeListener mListener;

    public class P implements Serializable {
        private static final long serialVersionUID = 6735280268464489593L;
    }

    public interface OnDataChangeListener {
        public void OnDataChanged(TreeMap<String, MapCell> data);
    }

    public Scanrecord() {
        // Keys sort in plain string order. Timestamps in the zero-padded "yyyy-MM-dd HH:mm:ss"
        // form therefore come out in time order.
        mData = new TreeMap<String, MapCell>(new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
    }

    public void addRecord(ParentBean bean, TYPE type) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MapCell mCell = new MapCell(bean, type);
        // The key has one-second resolution, so a second add within the same second replaces the
        // first entry.
        mData.put(mFormat.format(new Date()), mCell);
        if (mListener != null)
            mListener.OnDataChanged(mData);
    }

    /**
     * Uses the caller's date string as the key as given. It should match the timestamp format so
     * that ordering stays chronological.
     */
    public void addRecord(ParentBean bean, TYPE type, String date) {
        mData.put(date, new MapCell(bean, type));
        if (mListener != null)
            mListener.OnDataChanged(mData);
    }

    public void clear() {
        mData.clear();
        if (mListener != null)
            mListener.OnDataChanged(mData);
    }

    public TreeMap<String, MapCell> getHistory() {
        return mData;
    }

    public void setOnDataChangedListener(OnDataChangeListener mListener) {
        this.mListener = mListener;
    }

    public void saveRecord() {
        String path = Environment.getExternalStorageDirectory() + mPath;
        File mDir = new File(path);
        if (!mDir.exists())
            mDir.mkdirs();
        // Before writing, the current file is moved to files.bak.plist. The old backup is deleted
        // first so that it cannot block the rename.
        File mFile = new File(path, "files.plist");
        File mBak = new File(path, "files.bak.plist");
        if (mBak.exists())
            mBak.delete();
        mFile.renameTo(mBak);
        try {
            final OutputStream write_out = new FileOutputStream(mFile);
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(write_out, "UTF-8");
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, Record);
            String timeStr;
            String typeStr;
            // Writes one item per entry in key order, with the time attribute first and the type
            // attribute second, which is the order readRecord depends on.
            for (Object mObject : mData.keySet()) {
                timeStr = mObject.toString();
                xmlSerializer.startTag(null, item);
                xmlSerializer.attribute(null, time, timeStr);
                xmlSerializer.attribute(null, type,
                        mData.get(timeStr).second.name());
                xmlSerializer.text(serialize(mData.get(timeStr).first));
                xmlSerializer.endTag(null, item);
            }
            xmlSerializer.endTag(null, Record);
            xmlSerializer.endDocument();
            write_out.flush();
            write_out.close();
        } catch (Exception e) {
            MyLog.v("savefile", "error = " + e.getMessage());
        }
    }

    /**
     * If the file cannot be opened, the map is left as it was. Once parsing starts, the map is
     * cleared and refilled. An exception partway through stops the read but keeps the entries
     * already loaded.
     */
    public void readRecord() {
        String path = Environment.getExternalStorageDirectory() + mPath;
        File mDir = new File(path);
        if (!mDir.exists())
            mDir.mkdirs();
        File mFile = new File(path, "files.plist");
        try {
            final FileInputStream read_in = new FileInputStream(mFile);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(read_in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            String Date = null, TypeStr = null, content;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String str = xmlPullParser.getName();
                MyLog.i(TAG, str + "====>");
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        mData.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        if (item.equals(str)) {
                            Date = null;
                            TypeStr = null;
                            // Attributes are looked up by position, not by name, so this only
                            // works for files written by saveRecord.
                            if (xmlPullParser.getAttributeName(0).equals(time))
                                Date = xmlPullParser.getAttributeValue(0);
                            if (xmlPullParser.getAttributeName(1).equals(type))
                                TypeStr = xmlPullParser.getAttributeValue(1);
                            // nextText reads the item's text and stops at its end tag, so the
                            // following next() moves past the item.
                            content = xmlPullParser.nextText();
                            MapCell cell = new MapCell(
                                    (ParentBean) unSerialize(content),
                                    TYPE.valueOf(TypeStr));
                            mData.put(Date, cell);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            ;
        } catch (Exception e) {
            e.getStackTrace();
            MyLog.v(TAG, e.getMessage());
        }
    }

    public static String serialize(final Object serializableObject)
            throws Exception {
        ByteArrayOutputStream byteaOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(byteaOut);
        try {
            objOut.writeObject(serializableObject);
        } catch (Exception e) {
            MyLog.v("savefile", e.getMessage());
        }
        // ISO-8859-1 maps each byte to exactly one character, so decoding in unSerialize gives
        // back the same bytes. URL encoding makes the text plain ASCII, which fits safely inside
        // an XML element.
        final String serStr = byteaOut.toString("ISO-8859-1");
        final String serEncodeStr = java.net.URLEncoder.encode(serStr, "UTF-8");
        objOut.close();
        byteaOut.close();
        return serEncodeStr;
    }

    public static Object unSerialize(final String serialStr) throws Exception {
        final String serStr = java.net.URLDecoder.decode(serialStr, "UTF-8");
        ByteArrayInputStream byteaIn = new ByteArrayInputStream(
                serStr.getBytes("ISO-8859-1"));
        // Only the record beans (and the lists in their fields) are read back.
        ObjectInputStream objIn = new ObjectInputStream(byteaIn) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                Class<?> cls = super.resolveClass(desc);
                if (ParentBean.class.isAssignableFrom(cls) || cls == ArrayList.class)
                    return cls;
                // The rejection throws out of readObject; readRecord catches it, and that stops
                // the rest of the load.
                throw new InvalidClassException(desc.getName(), "not a record bean");
            }
        };
        final Object obj = objIn.readObject();
        objIn.close();
        byteaIn.close();
        return obj;
    }

    public static Scanrecord getInstance() {
        return ScanrecordHolder.instance;
    }

    private static class ScanrecordHolder {
        private static final Scanrecord instance = new Scanrecord();
    }

}
