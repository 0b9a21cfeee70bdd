/*
 * Supplies a literature type name in English and in Chinese.
 */
package com.drarorel.android.cnkimobile.search.literature;

public interface IGetLiteratureType
{
	public String getTypeEn();
	
	
	public String getTypeCn();
	
}
