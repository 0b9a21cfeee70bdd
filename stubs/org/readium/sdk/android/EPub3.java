// Stand-in for the Readium SDK's org.readium.sdk.android.EPub3 (the native EPUB engine's entry
// point): opens books as stand-in Containers; there is no native library to load.
package org.readium.sdk.android;

public class EPub3 {

    private static byte[] key;

    public static void initialize() {
    }

    public static void setKey(byte[] newKey) {
        key = newKey;
    }

    public static Container openBook(String path) {
        return new Container(path);
    }
}
