package com.drarorel.android.cnkimoble.bean;

/**
 * 描述：年度特别策划落地内容页
 */

public class GotoLibrary {
}
