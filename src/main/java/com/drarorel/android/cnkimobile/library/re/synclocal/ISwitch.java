/*
 * Selector moved by a position and an offset, which reports changes to an IOnSwitchListener.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public interface ISwitch {
	public void choose(int slideViewPosition, float offset);

	public void setOnSwitchListener(IOnSwitchListener listener);
}
