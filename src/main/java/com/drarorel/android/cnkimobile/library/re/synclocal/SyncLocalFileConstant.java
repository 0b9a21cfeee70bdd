/*
 * Event keys for sync file failures, each made by appending a fixed tag to this class's fully
 * qualified name.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public class SyncLocalFileConstant {

	/**
	 * No separator is added, so every key is the class name directly followed by its tag.
	 */
	private static final String THIS = SyncLocalFileConstant.class.getName();

	public static final String ON_DELETE_FAILED = THIS + "DELETE_FAILED";

	public static final String ON_UPLOAD_FAILED = THIS + "UPLOAD_FAILED";

	public static final String ON_ADD_FAILED = THIS + "ADD_FAILED";
	
	public static final String ON_DOWNLOAD_FAILED = THIS + "DOWNLOAD_FAILED";
}
