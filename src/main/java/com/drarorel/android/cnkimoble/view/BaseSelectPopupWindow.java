package com.drarorel.android.cnkimoble.view;

import android.widget.PopupWindow;

/**
 * The selection popup of the detail screens.
 */
public class BaseSelectPopupWindow extends PopupWindow {
}
