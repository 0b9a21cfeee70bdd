package com.drarorel.android.cnkimobile.library.re;

/* SKELETON-D */
public class DownloadingBookActivity extends com.drarorel.android.cnkimoble.activity.BaseActivity {
}
