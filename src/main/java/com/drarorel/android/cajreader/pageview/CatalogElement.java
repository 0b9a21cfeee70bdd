/*
 * Plain fields for one table-of-contents entry, read by CatalogListAdapter for its rows.
 */
package com.drarorel.android.cajreader.pageview;

/**
 * One entry of a document's table of contents: its title, depth and the page and place it
 * points to.
 */
public class CatalogElement {
	public String Title;
	public int Level;
	public int Page;
	public int x;
	public int y;
}
