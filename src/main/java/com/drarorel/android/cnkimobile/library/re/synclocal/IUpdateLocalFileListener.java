/*
 * Upload failure callbacks keyed by file name, taking either text or a JSONTokener, plus destroy;
 * the constant is prefixed with this class's name.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import org.json.JSONTokener;

public interface IUpdateLocalFileListener {

	String FUN_UPLOAD_LOCAL_FAILED = IUpdateLocalFileListener.class.getName() + "fun_upload_local_failed";

	void onUploadFailed( String fileName, String message);

	void onUploadFailed(String fileName, JSONTokener jsonTokener);

	void destroy();

}
