/*
 * Redirects SQLite database files from the app's default database folder to a directory passed in
 * when the wrapper is built. getDatabasePath joins that directory and the database name, creating
 * the directory and an empty file when they are missing. Both openOrCreateDatabase overrides
 * resolve the file through it and open it with SQLiteDatabase.openOrCreateDatabase(File, null).
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class CnkiContext extends ContextWrapper {

	/**
	 * The "/" separator is appended here, so for example mPath "dir" and name "a.db" give
	 * "dir/a.db".
	 */
	private String mPath;
	public CnkiContext(Context base,String path) {
		super(base);
		mPath = path;
	}
	@Override
	public File getDatabasePath(String name) {
		// Returns null when external storage is not mounted. openOrCreateDatabase then throws an
		// SQLiteException.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		String path = mPath + "/" +name;
		File dirFile = new File(mPath);  
		
		// The mkdirs result is not checked. If it fails, createNewFile throws an IOException,
		// which is caught, and null is returned.
		if(!dirFile.exists()){  
			dirFile.mkdirs();
		}else{
			MyLog.v("CnkiContext", dirFile.getAbsolutePath() + " dirFile exist");
		}
		boolean isFileCreateSuccess = false;
		File file = new File(path);
		if(!file.exists()){
			try {
				isFileCreateSuccess = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			// A file that already exists counts as success, so existing databases are reused.
			isFileCreateSuccess = true;
		}
		if(isFileCreateSuccess){
			return file;
		}else{
			return null;
		}
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		File file = getDatabasePath(name);
		if (file == null)
			throw new SQLiteException("Cannot open database " + name);
		// Mode and factory are not passed on; the null factory gives default cursors.
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		// The error handler is ignored as well; the database is opened as above.
		return openOrCreateDatabase(name, mode, factory);
	}

}
