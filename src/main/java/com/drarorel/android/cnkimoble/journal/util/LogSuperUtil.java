/*
 * Logging helpers that prefix each message with the caller's class, method and source position,
 * print it to logcat only while isOpen is true, and copy messages whose tag is in tagList into
 * rotating text files. The static initializer loads Resources and the tag list once. getLogDir
 * must run before getTargetFile because it sets APP_FLAG, which is used in file names. Writes
 * append to the first of twenty files that is under 150 KB, and the oldest file is rotated out
 * when all are full. A divider is added when more than five minutes have passed since the previous
 * write, a time kept through SPUtil.
 */
package com.drarorel.android.cnkimoble.journal.util;

import android.content.res.Resources;
import android.util.Log;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.ExcepUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Title:日志工具类
 */
public class LogSuperUtil{

    static Resources resources;
    /**
     * Only tags in this list reach file output in writeLog; the only one is "download".
     */
    private static List<String> tagList=new ArrayList<>();
    static {
        tagList.add("download");
        // The CnkiApplication instance must exist before this class is first used, because its
        // Resources are read here.
        resources=CnkiApplication.getInstance().getResources();
    }

    public static void i(String tag, String msg){
        try {
            // Index 3 skips the frames of the stack walk itself and of this method, so the
            // location names the code that called the logger.
            StackTraceElement caller=Thread.currentThread().getStackTrace()[3];
            String location=generateTag(caller);
            msg=location+"->"+msg;
            // Logcat output depends on isOpen, which is false as declared. writeLog runs either
            // way and applies its own tag filter.
            if (isOpen)
                Log.i(tag, msg);
            writeLog(tag, msg);
        } catch (Exception e) {

        }
    }

    public static void e(String tag, String msg) {
        try {
            StackTraceElement caller=Thread.currentThread().getStackTrace()[3];
            String location=generateTag(caller);
            msg=location+"->"+msg;
            if (isOpen)
                Log.e(tag, msg);
            writeLog(tag, msg);
        } catch (Exception e) {

        }
    }

    public static void d(String tag, String msg) {
        try {
            StackTraceElement caller=Thread.currentThread().getStackTrace()[3];
            String location=generateTag(caller);
            msg=location+"->"+msg;
            if (isOpen)
                Log.d(tag, msg);
            writeLog(tag, msg);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 根据调用堆栈信息生成日志标签
     */
    private static String generateTag(StackTraceElement caller) {
        // A frame whose toString is "com.a.B.run(B.java:12)" yields "com.a.B.run(B.java:12)":
        // class, a dot, method, then everything from the last "(".
        String tag="%s.%s%s";
        return String.format(tag, caller.getClassName(), caller.getMethodName(),
                caller.toString().substring(caller.toString().lastIndexOf("(")));
    }

    public static void v(String tag, String msg) {
        try {
            StackTraceElement caller=Thread.currentThread().getStackTrace()[3];
            String location=generateTag(caller);
            msg=location+"->"+msg;
            if (isOpen)
                Log.v(tag, msg);
            writeLog(tag, msg);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Runs only while isOpen. It joins three stack levels: frame 4 first, then frame 5 when
     * present, then the direct caller at frame 3 with the message.
     */
    public static void i(String tag, String msg,int layers){
        if(isOpen) {
            StackTraceElement caller=Thread.currentThread().getStackTrace()[3];
            StackTraceElement caller2=Thread.currentThread().getStackTrace()[4];
            String platRequest="";
            // This length check guards index 5 on shallow stacks; when the stack is too short,
            // platRequest stays empty.
            if (Thread.currentThread().getStackTrace().length>=6) {
                StackTraceElement caller3=Thread.currentThread().getStackTrace()[5];
                platRequest=generateTag(caller3);
            }
            String location=generateTag(caller);
            String toHttpRequest=generateTag(caller2);
            msg=toHttpRequest+"\n call "+platRequest+"\n call "+location+"->"+msg;
            Log.i(tag, msg);
            writeLog(tag, msg);
        }
    }

    /**
     * Runs only while isOpen and joins two levels: frame 4, then the direct caller at frame 3 with
     * the message.
     */
    public static void e(String tag,String msg,int layers)
    {
        if(isOpen)
        {
            StackTraceElement caller=Thread.currentThread().getStackTrace()[3];
            StackTraceElement caller2=Thread.currentThread().getStackTrace()[4];
            String location=generateTag(caller);
            String toHttpRequest=generateTag(caller2);
            msg=toHttpRequest+"\n"+location+"->"+msg;
            Log.e(tag, msg);
            writeLog(tag, msg);
        }
    }

    private static boolean isOpen=false;
    /**
     * 强制的日志记录
     */
    private static void writeLog(String TAG,String msg){
        // Tags outside tagList return here, so only the chosen tags cost file I/O.
        if(!tagList.contains(TAG)){
            return;
        }
        String filePath=getLogDir();
        try {
            String currtimeStr=DateUtil.getCurrDayAsFormat1();
            // Each entry gets a timestamp from DateUtil and ends with a blank line.
            msg=currtimeStr+"->"+msg+"\n\n";
            writeLog2File(filePath,msg);
        }catch (Exception e){

        }
    }
    static private String APP_FLAG="unknown";
    public static String getLogDir(){
        // APP_FLAG is refreshed from app_name on every call. The result is
        // root/crash/<app_name>_log.
        APP_FLAG=resources.getString(R.string.app_name);
        String logRootPath=FileUtil.getRootFilePath();
        return logRootPath+ File.separator+"crash" + File.separator+APP_FLAG+"_log";
    }


    private static boolean writeLog2File(String fileDir ,String fileContent) {
        //先判断下参数是否有效
        Log.e("writelog","fileDir="+fileDir+",fileContent="+fileContent);
        // A null or empty directory or content returns false without touching the disk.
        if (fileDir == null || fileContent == null || fileDir.length() < 1 || fileContent.length() < 1) {
            Log.e("writelog", "Invalid param. fileDir: " + fileDir + ", fileContent: " + fileContent);
            return false;
        }

        try {
            //如果文件夹不存在，就先生成文件夹
            File dir = new File(fileDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return false;
                }
            }
            Log.e("writelog","to getTargetFile");
            File file = getTargetFile(fileDir);
            long currLongTime=System.currentTimeMillis();
            long lastTime=SPUtil.getInstance().getLong("logLastUpdateTime");
            //日志记录间隔超过5分钟，则添加分隔符------
            if (currLongTime - lastTime > 5 * 60 * 1000) {
                StringBuilder stringBuilder=new StringBuilder();
                // The loop runs 190 times and inserts the five_min_divider text at i == 90, giving
                // 90 dashes, the text, then 100 more dashes.
                int width=10 * 19;
                for (int i=0; i < width; i++) {
                    if (i == 90) {
                        stringBuilder.append(resources.getString(R.string.five_min_divider));
                    }
                    stringBuilder.append("-");
                }
                fileContent=stringBuilder.toString() + "\n\n\n"+ fileContent;
            }
            // The time is recorded before the file is opened, so it updates even when the write
            // that follows fails.
            SPUtil.getInstance().putLong("logLastUpdateTime",currLongTime);
            // The true argument opens the FileWriter in append mode, which also creates the file
            // if it does not exist yet.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));// true表示追加写入日志文件而非覆盖
            bw.write(fileContent);
            bw.flush();
            bw.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Pads to two digits so names line up: 1 gives "01" and 20 gives "20".
     */
    private static String getTwoDigits(int x) {
        return x < 10 ? "0"+x : String.valueOf(x);
    }

    /**
     * 获得写数据的日志文件
     *
     * @param fileDir 要写入的文件夹路径
     * @return 被写入的文件
     */
    private static File getTargetFile(String fileDir) {
        //存储文件名最多命名为"<APP_FLAG>_log_01.txt"至"<APP_FLAG>_log_20.txt"
        int i, fileTotal=20, type=1;
        File file=null;
        try {
            // Files are scanned from 01 to 20. The first missing file is created and used;
            // otherwise the first one under 150*1024 = 153600 bytes is used. A full file resets
            // file to null, so null after the loop means all twenty are full.
            String filePrefix=APP_FLAG+"_log_";
            for (i=0; i < fileTotal; i++) {
                file=new File(fileDir, filePrefix+getTwoDigits(i + 1)+".txt");
                if (!file.exists()) {
                    file.createNewFile();
                    break;
                }
                if (file.length() < 150 * 1024) {
                    break;
                }
                file=null;
            }
            // Rotation deletes 01, renames 02 to 01 through 20 to 19, and returns 20 as a fresh
            // target, so the oldest content is dropped.
            if (file == null) {//文件夹满了,删除重命建
                new File(fileDir, filePrefix+getTwoDigits(type)+".txt").delete();

                for (i=1; i < fileTotal; i++) {
                    renameFile(fileDir, filePrefix+getTwoDigits(i + 1)+".txt",
                            filePrefix+getTwoDigits(i)+".txt");
                }
                file=new File(fileDir, filePrefix+getTwoDigits(fileTotal)+".txt");
            }
        } catch (Exception e) {
            // On an exception, whatever file was chosen so far, possibly null, is returned, and
            // writeLog2File's own try then returns false.
            ExcepUtil.handleRuntimeException(e);
        }
        return file;
    }

    /**
     * 文件重命名
     *
     * @param path    文件目录
     * @param oldName 原来的文件名
     * @param newName 新文件名
     */
    public static void renameFile(String path, String oldName, String newName) {
        // An existing file under newName is deleted first, so the rename replaces it.
        File oldFile=new File(path, oldName);
        File newFile=new File(path, newName);
        if (newFile.exists()) {
            newFile.delete();
        }
        oldFile.renameTo(newFile);
    }

    /**
     * Splits long text into chunks of 2001 minus the tag length. Tag "abc" with 5000 characters
     * logs 1998, 1998 and 1004. This method ignores isOpen and writes no file.
     */
    public static void l(String TAG,String msg){
        int baseLen=2001;
        int len=baseLen - TAG.length();
        boolean isLongMsg=msg.length() > len;
        while (isLongMsg){
            String subStr=msg.substring(0,len);
            Log.i(TAG, subStr);
            msg=msg.substring(len);
            isLongMsg=msg.length()>len;
        }
        Log.i(TAG, msg);
    }
}
