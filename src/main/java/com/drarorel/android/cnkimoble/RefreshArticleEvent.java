package com.drarorel.android.cnkimoble;

/**
 * 刷新文章
 */
public class RefreshArticleEvent {
}
