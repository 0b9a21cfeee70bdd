/*
 * Single no-argument callback interface whose only method is named onClick.
 */
package com.drarorel.android.cnkimoble.view;

/**
 * 登录UI监听器
 */

public interface OnSignInListener {

    void onClick();

}
