/*
 * Shows the SelTran window using a given Context.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.content.Context;

public interface IShowSelTranWindow
{
	void show(Context _context);
}
