/*
 * Activity UI contract adding dialog display plus hooks before content view, at creation and
 * destruction.
 */
package com.android.framework.ui;

import android.os.Bundle;

interface IActivity extends IUiInterface {



    void showDialog(Bundle savedInstanceState,BaseDialogFragment dialogFragment);
    void onBeforeContentView(Bundle savedInstanceState);
    void onCreateActivity(Bundle savedInstanceState);
    void onDestroyActivity();

}
