/*
 * Provides one shared instance, created on the first getInstance call through a nested holder
 * class that the JVM initializes only once.
 */
package com.drarorel.android.cnkimobile.person.scanrecord;

public class ScanrecordNet {

    public static ScanrecordNet getInstance() {
        return Inner.mInstance;
    }

    private static class Inner {
        private final static ScanrecordNet mInstance = new ScanrecordNet();
    }


    public static void addRecord() {

    }

    public static void deleteRecord() {

    }

    public static void getRecord() {

    }

}
