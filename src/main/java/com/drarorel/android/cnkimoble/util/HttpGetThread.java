/*
 * Downloads a URL's body with HttpURLConnection and turns every failure into a null result.
 */
package com.drarorel.android.cnkimoble.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET. Synchronous, so it must not run on the main thread.
 */
public class HttpGetThread {

    /**
     * The body of the reply, or null when the request fails or the status is not 200.
     */
    public static byte[] httpGet1(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 30 seconds; the exception then lands in
            // the catch below and yields null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = connection.getInputStream();
            // The stream is closed before the outer finally disconnects the connection.
            try {
                return FileUtil.readAll(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
