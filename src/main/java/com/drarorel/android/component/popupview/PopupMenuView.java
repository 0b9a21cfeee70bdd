package com.drarorel.android.component.popupview;

/* SKELETON-D */
public class PopupMenuView {
}
