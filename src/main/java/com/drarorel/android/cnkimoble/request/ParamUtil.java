/*
 * Turns alternating key/value string arguments into request parameters. The result is either a
 * query-style string joined with & or a small XML document with a root xml element and one child
 * element per pair. Null values become empty strings, and an odd argument count yields an empty
 * result.
 */
package com.drarorel.android.cnkimoble.request;

import android.util.Xml;

import java.io.ByteArrayOutputStream;

import org.xmlpull.v1.XmlSerializer;

public class ParamUtil {
    /**
     * 传入键值对，返回 key=value&key2=value2形式
     * @param args 全奇数为key，后面全偶数为value
     */
    public static String toParmaStrFromKeyValues(String ...args){
        // ("a","1","b",null) gives "a=1&b=", because the last character cut is the trailing &. Odd
        // or null input returns "".
        String paramStr = "";
        if (args != null && (args.length % 2) == 0) {
            String jsonStr = "";
            for (int i = 0; i < args.length / 2; i++) {
                String key = args[2 * i];
                String value = args[2 * i + 1];
                value = value == null ? "" : value;
                jsonStr += key + "=" + value +"&";
            }
            if (!jsonStr.isEmpty()) {
                paramStr =jsonStr.substring(0, jsonStr.length() - 1);
            }
        }
        return paramStr;
    }

    /**
     * 传入键值对，返回xml参数
     * @param args 全奇数为key，后面全偶数为value
     */
    public static String createXmlString(String ... args)
    {
        String str = "";
        try
        {
            if(args!=null&&(args.length%2)==0){
                // The serializer writes UTF-8 bytes into memory, and these are decoded back into
                // the returned string.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                XmlSerializer xmlSerializer = Xml.newSerializer();
                xmlSerializer.setOutput(baos,"UTF-8");
                xmlSerializer.startDocument("UTF-8", null);
                xmlSerializer.startTag(null,"xml");
                for (int i = 0; i < args.length/2; i++) {
                    String key=args[2*i];
                    String value=args[2*i+1];
                    value=value==null?"":value;

                    // Each key becomes an element name, so ("id","7") gives <xml><id>7</id></xml>.
                    xmlSerializer.startTag(null, key);
                    xmlSerializer.text(value);
                    xmlSerializer.endTag(null,key);
                }
                xmlSerializer.endTag(null,"xml");
                xmlSerializer.endDocument();
                byte[] byteArray = baos.toByteArray();
                str = new String(byteArray, "UTF-8");
                // Removes the XML declaration only when it matches this exact text; any other form
                // would stay in the result.
                str = str.replace("<?xml version='1.0' encoding='UTF-8' ?>", "");
                baos.flush();
                baos.close();
            }
        }
        catch(Exception e)
        {

        }

        // Any exception during serialization leaves the result as "".
        return str;
    }
}
