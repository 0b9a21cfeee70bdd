package com.drarorel.android.cajreader;

import com.drarorel.android.component.ActivityBase;

/**
 * Base of the reader's screens.
 */
public class BaseActivity extends ActivityBase {
}
