/*
 * Writes crash reports to external storage and parses field-description text files copied out of
 * the app assets. saveCrashInfo2File builds a header from the app name and a timestamp, then
 * appends the stack trace of the throwable and its causes. It writes the text into a folder built
 * from Constant.Crash.subDir and may broadcast it with the Constant.Crash action and key.
 * parseODataFields copies a whitespace-separated file from assets to external storage on first
 * use. It turns each line with at least three tokens into an ODataFieldBean. Both methods catch
 * their own exceptions and log them through LogSuperUtil.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ODataFieldBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrashLogUtil {


    /**
     * 保存错误信息到文件中
     *
     * @param context 当前设备内容
     * @param ex      错误信息
     */
    public static String saveCrashInfo2File(Context context, Throwable ex) {
        LogSuperUtil.i(Constant.LogTag.crash, "saveCrashInfo2File");
        // Taken once so the file name carries both a readable time and the millisecond value; two
        // crashes in the same second still get different names unless they share a millisecond.
        long timestamp = System.currentTimeMillis();
        String appName = "";
        // The pattern uses underscores and dashes instead of spaces and colons so the text can
        // form part of a file name. It formats with the device's default locale and time zone.
        String errortime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
                .format(new Date());

        StringBuffer errorLog = new StringBuffer();
        errorLog = errorLog.append(appName
                + context.getResources()
                .getString(R.string.app_name) + "---" + errortime
                + "\n");


        Writer errWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(errWriter);
        ex.printStackTrace(printWriter);
        // Walks getCause() until null and appends each cause's trace after the main one, from
        // outermost to innermost.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter, so errWriter holds the complete text before toString()
        // is called.
        printWriter.close();
        String errLog = errWriter.toString();
        errorLog.append(errLog);
        try {
            String fileName = "crash-" + errortime + "@" + context.getResources()
                    .getString(R.string.app_name) + "-"
                    + timestamp + ".log";
            // Only when external storage is mounted are the file and the broadcast produced;
            // otherwise nothing is written, yet the method still returns the computed file name.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        .toString() + "/crash/" + Constant.Crash.subDir;// "/crash"crash文件夹
                LogSuperUtil.i(Constant.LogTag.crash, "path=" + path);
                File fileDir = new File(path);// 创建文件设置的目录
                if (!fileDir.exists()) {
                    // mkdirs creates both the crash folder and the subDir folder when missing. Its
                    // result is not checked, so a failure shows up as an exception when the stream
                    // is opened below.
                    fileDir.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(path + fileName);
                // getBytes() without a charset uses the platform default encoding.
                fos.write(errorLog.toString().getBytes());
                fos.close();

                // Reached only after the write succeeded, because any exception above jumps
                // straight to the catch.
                if (Constant.Crash.ISSHOWERROR) {
                    Intent errorShowIntent = new Intent();
                    errorShowIntent.putExtra(Constant.Crash.KEY_ERROR, errorLog.toString());
                    errorShowIntent.setAction(Constant.Crash.ACTION_ERROR_HAPPEN);
                    context.sendBroadcast(errorShowIntent);
                }
            }

            return fileName;// 返回文件名称
        } catch (Exception e) {
            LogSuperUtil.i(Constant.LogTag.crash, "e=" + e);
        }
        // Any exception while building the name or writing the file ends here, and the caller
        // receives null instead of a name.
        return null;
    }

    /**
     * 解析OData字段说明文件
     *
     * @param context
     * @param apiName
     */
    public static List<ODataFieldBean> parseODataFields(Context context, String apiName) {
        List<ODataFieldBean> odataFieldBeanList = new ArrayList<>();
        try {

            // For example, an apiName of "Article" reads ODataFields_Article.txt.
            String fileName = "ODataFields_" + apiName + ".txt";

            // sd卡上的缓存路径
            String cache_path_mdict = Environment.getExternalStorageDirectory() + "/TTKN/CnkiMobile/assets";
            File cache_temp = new File(cache_path_mdict, fileName);
            // The asset is copied only when no copy exists yet. Later calls read the copy, so a
            // changed asset has no effect once a copy is present.
            if (!cache_temp.exists()) {
                //step2:读取assets目录下的文件
                InputStream is = context.getAssets().open(fileName);
                //step3:将文件复制到sd卡中
                FileUtil.writeFile(cache_temp.getAbsolutePath(), is);
                is.close();
            }

            FileInputStream fis = new FileInputStream(cache_temp);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));

            // 输出结果
            String line = null;
            while ((line = br.readLine()) != null) {

                ODataFieldBean odataFieldBean = new ODataFieldBean();;
                // Tabs become spaces and runs of spaces collapse to one, so columns may be
                // separated by any mix of the two. Example: "7\tTitle\tMain title" becomes "7
                // Title Main title" and splits into four tokens. Only the first three are used, so
                // fieldDesc is "Main".
                line = line.replace("\t"," ");
                line = line.replaceAll(" +"," ");
                String[] params = line.split(" ");
                // Lines with fewer than three tokens, such as blank lines, are skipped rather than
                // ending the parse.
                if (params.length < 3) {
                    continue;
                }
                odataFieldBean.fieldNumber = params[0].trim();
                odataFieldBean.fieldName = params[1].trim();
                odataFieldBean.fieldDesc = params[2].trim();
                odataFieldBeanList.add(odataFieldBean);
            }

        } catch (Exception e) {
            // On any exception, such as a missing asset, the list built so far is returned, which
            // may be empty or partial.
            LogSuperUtil.i(Constant.LogTag.odata_fields, "e=" + e);
        }

        return odataFieldBeanList;
    }
}
