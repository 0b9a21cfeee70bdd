package com.drarorel.android.cnkimobile.tip;

/**
 * Callbacks that a window runs after its ok or cancel button closes it.
 */
public interface IListener {
    void onOk();
    void onCancel();
}
