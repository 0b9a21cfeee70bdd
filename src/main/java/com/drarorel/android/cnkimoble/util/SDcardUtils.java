/*
 * Picks a storage path. When external storage is mounted, it returns the app's internal files
 * directory. Otherwise it scans /system/etc/vold.fstab for a dev_mount line and returns that
 * line's third token as the mount point.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SDcardUtils {
	
	/**
	 * 选择手机或内置sdcard
	 * @param context
	 * @return
	 */
	public static String getStandardStoragePath(Context context) {
    	String stdPath = "";
		// The else branch can return null when vold.fstab is missing or holds no dev_mount line
		// with at least three tokens.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			stdPath = context.getFilesDir().getAbsolutePath();//获取应用内部存储路径
		} else {
			stdPath = getExternalSDCardStoragePath();//获取外置SD卡路径
			System.out.println("path :" + stdPath);
		}
		return stdPath;
	}
	
	
	/**
	 * 获取外置SD卡路径
	 * @return 应该就一条记录或空
	 */
	private static String getExternalSDCardStoragePath() {
	    File file = new File("/system/etc/vold.fstab");
	    FileReader fr = null;
	    String result = null;
	    try {
	        fr = new FileReader(file);
	    } catch (FileNotFoundException e) {
	    	result = null;
	    }
	    BufferedReader bufferedReader = null;
	    if (fr != null) {
	        try {
	            bufferedReader = new BufferedReader(fr);
	            String s = bufferedReader.readLine();
	            while (s != null) {
	                if (s.startsWith("dev_mount")) {
	                    // Splits on single whitespace characters, so for a line such as "dev_mount
	                    // sdcard /mnt/sdcard auto" token 2 is "/mnt/sdcard".
	                    String[] tokens = s.split("\\s");
	                    if (tokens.length > 2) {
	                        result = tokens[2]; // mount_point
	                        // Stops at the first mount point that differs from the primary
	                        // external storage directory; if every match equals it, the last match
	                        // is kept.
	                        if (!Environment.getExternalStorageDirectory()
	                                .getAbsolutePath().equals(result)) {
	                            break;
	                        }
	                    }
	                }
	                s = bufferedReader.readLine();
	            }
	        } catch (IOException e) {
	        } finally {
	            // Closing runs even after a read error, and those errors are swallowed, so result
	            // keeps whatever the scan found before the failure.
	            try {
	                if (fr != null) {
	                    fr.close();
	                }
	                if (bufferedReader != null) {
	                    bufferedReader.close();
	                }
	            } catch (IOException e) {
	            }
	        }
	    }
	    return result;
	}
}
