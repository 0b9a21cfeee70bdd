/*
 * Measures and clears the app's cache directories: the internal cache and, when external storage
 * is mounted, the external one. getTotalCacheSize adds up file sizes recursively through
 * getFolderSize and turns the total into a label with getFormatSize. clearAllCache walks the same
 * directories with deleteDir.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheDataManager {  
      
    /** 
     *计算整个缓存大小
	 * @Title: getTotalCacheSize
     */  
    public static String getTotalCacheSize(Context context) throws Exception {
    	  // A null or unreadable directory counts as 0, because getFolderSize catches the
    	  // exception raised inside its try block.
    	  long cacheSize = getFolderSize(context.getCacheDir());   //缓存
    	  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		  cacheSize += getFolderSize(context.getExternalCacheDir());
    	     }  
         return getFormatSize(cacheSize);   //总的缓存大小
    }   
      
    /** 
     * 清除所有缓存
	 * @Title: clearAllCache
     */  
    public static void clearAllCache(Context context) {  
        deleteDir(context.getCacheDir());  
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            deleteDir(context.getExternalCacheDir());  
        }  
    }  
  
    private static void deleteDir(File dir) {  
        if (dir == null) {  
            return;  
        }  
        // Deletes only regular files, at every depth. The directories themselves, including dir,
        // stay in place.
        if (dir.isDirectory()) {  
            String[] children = dir.list();  
            for (int i = 0; i < children.length; i++) {  
                deleteDir(new File(dir, children[i]));  
            }  
        } else {  
            dir.delete();  
        }  
    }  
    
  
    /** 
     * 遍历文件夹获取文件大小
	 * @Title: getFolderSize
     */  
    public static long getFolderSize(File file) throws Exception {  
        // Sizes added before an exception are kept, so a failure partway through returns a partial
        // total rather than 0.
        long size = 0;  
        try {  
            File[] fileList = file.listFiles();  
            for (int i = 0; i < fileList.length; i++) {  
                if (fileList[i].isDirectory()) {  
                    size = size + getFolderSize(fileList[i]);  
                } else {  
                    size = size + fileList[i].length();  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return size;  
    }  
  
    /** 
     * 格式化单位
     * 
     */  
    public static String getFormatSize(double size) {  
        // Each unit step divides by 1024, and the first unit whose value is below 1 sets the
        // label, rounded half up to two places. Examples: 1536 bytes gives "1.50K", 5000000 bytes
        // gives "4.77M", and anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;  
        if (kiloByte < 1) {  
            return "0K";  
        }  
          
        double megaByte = kiloByte / 1024;  
        if (megaByte < 1) {  
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));  
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";  
        }  
          
        double gigaByte = megaByte / 1024;  
        if (gigaByte < 1) {  
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));  
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";  
        }  
          
        double teraBytes = gigaByte / 1024;  
        if (teraBytes < 1) {  
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));  
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";  
        }  
        BigDecimal result4 = new BigDecimal(teraBytes);  
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";  
    }    
}
