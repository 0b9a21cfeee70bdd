/*
 * Decides, for a URL a WebView is about to follow, whether it names a document file. If so, it
 * starts a system download in place of the page navigation.
 */
package com.drarorel.android.cnkimoble;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Downloads of documents met in the SDK's web pages.
 */
public class DownloadUtils {

    private static final String[] DOCUMENT_SUFFIXES = {".caj", ".kdh", ".nh", ".pdf"};

    /**
     * When the URL is a document file (CAJ, KDH, NH or PDF), it is handed to the system's
     * download manager, saved in the Downloads folder, and true is returned so the page stays
     * where it is; any other URL gives false.
     */
    public static boolean DownloadCajToLocal(WebView view, String url, Context context) {
        // Only the path is tested, so in ".../a.pdf?x=1" the query does not hide the suffix. A URL
        // with no path gives false.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        // Lower-casing with Locale.US lets ".PDF" match, and it is not affected by the device's
        // locale rules for letters.
        String lower = path.toLowerCase(Locale.US);
        boolean isDocument = false;
        for (String suffix : DOCUMENT_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                isDocument = true;
                break;
            }
        }
        if (!isDocument) {
            return false;
        }
        // With no content disposition or MIME type given, the name comes from the URL alone. The
        // same name is used as the notification title, the saved file and the toast text.
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the download runs in the system service and outlives this page.
        manager.enqueue(request);
        Toast.makeText(context, fileName, Toast.LENGTH_SHORT).show();
        // True tells shouldOverrideUrlLoading that the WebView must not load this URL itself.
        return true;
    }
}
