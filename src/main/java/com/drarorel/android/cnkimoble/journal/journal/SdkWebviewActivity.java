package com.drarorel.android.cnkimoble.journal.journal;

import com.drarorel.android.cnkimoble.activity.WebViewActivity;

/**
 * The SDK's web page screen, opened by the host and the video shelf with the page under "url":
 * the SDK's web view screen.
 */
public class SdkWebviewActivity extends WebViewActivity {
}
