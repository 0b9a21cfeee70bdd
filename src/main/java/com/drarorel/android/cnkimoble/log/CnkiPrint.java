/*
 * Every level method and overload ends in log, which puts the owner's simple class name in front,
 * adds the stack trace when given, writes the line to logcat under the tag and priority, and
 * passes "tag line" to a WriteLog2File made on first use. close closes that writer and drops it,
 * so the next log makes a new one. Both are synchronized on the printer, so lines from several
 * threads reach the file one at a time.
 */
package com.drarorel.android.cnkimoble.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Prints to the Android log, each line led by the name of the class that owns the printer, and
 * copies every line to the log files (the writer thread starts with the first line).
 */
public class CnkiPrint implements IPrint {

    private final String mOwner;
    private IWrite2File mWrite2File;

    public CnkiPrint(Class<?> owner) {
        // Only the simple name is kept, without the package.
        mOwner = owner.getSimpleName();
    }

    @Override
    public void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    @Override
    public void d(String tag, Object object) {
        // String.valueOf turns a null object into "null", so the object overloads never pass null
        // on.
        d(tag, String.valueOf(object));
    }

    @Override
    public void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    @Override
    public void e(String tag, Object object) {
        e(tag, String.valueOf(object));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    @Override
    public void i(String tag, Object object) {
        i(tag, String.valueOf(object));
    }

    @Override
    public void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    @Override
    public void v(String tag, Object object) {
        v(tag, String.valueOf(object));
    }

    @Override
    public void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    @Override
    public void w(String tag, Object object) {
        w(tag, String.valueOf(object));
    }

    @Override
    public void wtf(String tag, String msg) {
        log(Log.ASSERT, tag, msg, null);
    }

    @Override
    public void json(String tag, String json) {
        json(tag, "", json);
    }

    /**
     * Prints the JSON indented; text that is no JSON is printed as it is.
     */
    @Override
    public void json(String tag, String header, String msg) {
        String text = msg;
        try {
            // Text starting with neither bracket, or failing to parse, stays as given; parsed JSON
            // is indented by 4 spaces.
            String trimmed = msg.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (Exception ignored) {
        }
        // A non-empty header is printed on its own line above the body.
        d(tag, header == null || header.length() == 0 ? text : header + "\n" + text);
    }

    /**
     * Prints the XML indented; text that is no XML is printed as it is.
     */
    @Override
    public void xml(String tag, String xml) {
        String text = xml;
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The indent-amount output property sets a 2-space indent; the transform also
            // reformats the input, and any error keeps the raw text.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter writer = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
            text = writer.toString();
        } catch (Exception ignored) {
        }
        d(tag, text);
    }

    @Override
    public synchronized void log(int priority, String tag, String msg, Throwable tr) {
        String line = mOwner + ": " + msg;
        if (tr != null) {
            // The stack trace follows the message on new lines, in both logcat and the file.
            line = line + "\n" + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, line);
        if (mWrite2File == null) {
            // Made lazily, so a printer that never logs never creates a writer.
            mWrite2File = new WriteLog2File();
        }
        // The file line carries the tag as text, because the file has no tag of its own.
        mWrite2File.log(tag + " " + line);
    }

    @Override
    public synchronized void close() {
        if (mWrite2File != null) {
            mWrite2File.close();
            mWrite2File = null;
        }
    }
}
