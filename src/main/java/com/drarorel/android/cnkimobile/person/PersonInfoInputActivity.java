/*
 * Declares a screen that adds nothing to BaseActivity.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class PersonInfoInputActivity extends BaseActivity {
}
