/*
 * Callbacks for the mode switch: simple mode, classic mode, or cancel.
 */
package com.drarorel.android.cnkimobile.library.re;

/**
 * 模式切换按钮
 */
public interface IModeListener {
    void onSimpleMode();
    void onClassicMode();
    void onCancel();
}
