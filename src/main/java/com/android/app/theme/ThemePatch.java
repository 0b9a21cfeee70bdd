/*
 * Loads the native themepatch library and exposes its merge of an old zip and a patch into a new
 * zip.
 */
package com.android.app.theme;

public class ThemePatch {
    static {
        System.loadLibrary("themepatch");
    }

    public static native void generateNewTheme(String oldTheme, String newTheme, String patchFile);

}
