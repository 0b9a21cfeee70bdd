/*
 * Probes vendor build properties in a fixed order: MIUI first, then EMUI, then a Flyme display id,
 * and the first match wins.
 */
package com.drarorel.android.cnkimoble.util;

import java.lang.reflect.Method;

/**
 * Tells the phone's system by its build properties: "sys_miui" (Xiaomi), "sys_emui" (Huawei),
 * "sys_flyme" (Meizu) or "sys_unknown".
 */
public class SystemTypeUtil {

    public static String getSystem() {
        if (getProp("ro.miui.ui.version.name") != null) {
            return "sys_miui";
        }
        if (getProp("ro.build.version.emui") != null) {
            return "sys_emui";
        }
        String display = getProp("ro.build.display.id");
        // Lower-casing matches any case, so a display id containing "Flyme" counts.
        if (display != null && display.toLowerCase().contains("flyme")) {
            return "sys_flyme";
        }
        return "sys_unknown";
    }

    /**
     * A system property, or null when it is not set.
     */
    private static String getProp(String name) {
        try {
            // SystemProperties is a hidden platform class reached by reflection; a failure at any
            // step yields null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            // get returns an empty string for an unset key, which is treated as not set.
            return value == null || value.length() == 0 ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
