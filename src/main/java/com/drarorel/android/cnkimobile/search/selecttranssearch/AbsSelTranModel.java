/*
 * ModelEx base in the SelTran package that defines two key strings, "tran" and "encyclopedia".
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import com.drarorel.android.cnkimobile.person.ModelEx;

public abstract class AbsSelTranModel extends ModelEx
{
	// 翻译助手
	public final static String	TRANASS			= "tran";
	
	// 词条
	public final static String	ENCYCLOPEDIA	= "encyclopedia";
}
