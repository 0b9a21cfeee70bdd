/*
 * Abstract ITextPop over SearchUIDataCell that adds setting the data list and handling back
 * presses.
 */
package com.drarorel.android.cnkimobile.search;

import java.util.List;

public abstract class AbsSearchTextTop implements  ITextPop<SearchUIDataCell>{
	public abstract void setData(List<SearchUIDataCell> aList);
	public abstract boolean onBackPress();
}
