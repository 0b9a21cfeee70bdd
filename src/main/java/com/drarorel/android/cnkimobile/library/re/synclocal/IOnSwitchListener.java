/*
 * Notified with an int mode when a switch's selection changes.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public interface IOnSwitchListener {

	void onSwitch(int switchMode);
}
