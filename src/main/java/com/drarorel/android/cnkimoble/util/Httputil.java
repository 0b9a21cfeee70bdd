/*
 * Hands the URL and body straight to SyncUtility.httpPost1 and returns its tokener unchanged.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.server.SyncUtility;

import org.json.JSONTokener;

/**
 * Posts to a full URL of the cloud server; the reply is null when the request fails.
 */
public class Httputil {

    public static JSONTokener httpPost(String url, String postString) {
        return SyncUtility.httpPost1(url, postString);
    }
}
