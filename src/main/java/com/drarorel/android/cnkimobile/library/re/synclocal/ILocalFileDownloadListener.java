/*
 * Download callbacks, each given the file name and type: a pre-start call with an MD5, progress in
 * bytes read and total bytes, completion, and failure with error text.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public interface ILocalFileDownloadListener {
	
	void onBeforeDownload( String fileName , String fileType , String MD5 );

	void onDownload( String fileName , String fileType , long readSize , long fileSize );

	void onDownloadComplete( String fileName , String fileType );

	void onDownloadFailed( String fileName , String fileType , String error );

}
