package com.drarorel.android.cnkimoble.util;

public class ShareWindow extends android.widget.PopupWindow {
}
