package com.drarorel.android.cnkimoble;

/**
 * 刷新视频
 */
public class RefreshVideoEvent {
}
