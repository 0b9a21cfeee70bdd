package com.drarorel.android.component;

/* SKELETON-D */
public class MyPopupWindow extends android.widget.PopupWindow {
}
