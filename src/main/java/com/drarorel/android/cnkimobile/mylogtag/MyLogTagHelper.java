/*
 * Builds a JSON object string that maps the value of every String field of MyLogTag to false, for
 * LogTagManager's fallback.
 */
package com.drarorel.android.cnkimobile.mylogtag;

import java.lang.reflect.Field;

public class MyLogTagHelper {
    public static String getTag() {
        String result = null;
        try {
            Class<?> clazz = Class.forName("com.drarorel.android.cnkimobile.mylogtag.MyLogTag");
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null) {
                StringBuilder builder = new StringBuilder();
                // True once an entry has been written, so commas go only between entries.
                boolean isFirst = false;
                builder.append("{");
                for (int i = 0; i < fields.length; i++) {
                    fields[i].setAccessible(true);
                    String name = fields[i].getName();
                    // The fields are static, so the argument passed to get is ignored.
                    Object value = fields[i].get(clazz);
                    if (name != null && value != null && value instanceof String) {
                        if (isFirst)
                            builder.append(",");
                        builder.append("\"" + String.valueOf(value) + "\":");
                        builder.append(false);
                        isFirst = true;
                    }
                }
                builder.append("}");
                result = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when reflection fails, which parser treats as no list.
        return result;
    }
}
