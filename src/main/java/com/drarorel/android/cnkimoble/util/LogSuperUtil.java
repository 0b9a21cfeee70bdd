/*
 * Sends tagged messages to logcat and to rotating text files, and prefixes each one with a label
 * built from a stack frame of its caller. Logcat output depends on isOpen, while file output
 * depends on the tag being in tagList or on an explicit fileLog flag. Each file entry gets a
 * timestamp, a divider after five idle minutes, and encryption when its directory path contains
 * "pay". It is then appended to the first of 30 numbered files that is under a size limit, and the
 * last-write time for each directory is kept in SPUtil.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class LogSuperUtil {

    private static final String APP_FLAG = "cnkimobile";

    /**
     * Only tags listed here get past writeLog's filter and reach the files; the list is public and
     * mutable, and three tags are added at class load.
     */
    public static List<String> tagList = new ArrayList<>();

    /**
     * While this is false, there is no logcat output, the int-argument overloads do nothing, and
     * only file writes remain.
     */
    private static boolean isOpen = false;
    static Resources resources;

    static {
        tagList.add("main_ recycel");
        tagList.add("update");
        tagList.add("my_debug_pay_log");
        // This supplies the divider text and is read at class load, so
        // CnkiApplication.getInstance() must already return the app when this class is first used.
        resources = CnkiApplication.getInstance().getResources();
    }

    // logcat 中 Verbose的日志，非调试时则不输出
    public static void v(String tag, String msg) {
        commonPrintLog("v", tag, msg);
    }

    // logcat 中 Debug的日志，非调试时则不输出
    public static void d(String tag, String msg) {
        commonPrintLog("d", tag, msg);
    }

    public static void i(String tag, String msg) {
        commonPrintLog("i", tag, msg);
    }

    /**
     * fileLog 为 true 时写日志文件，调试打开时在logcat中显示
     */
    public static void i(String tag, String msg, boolean fileLog) {
        // Exceptions from logging are swallowed here; when fileLog is true, the file write ignores
        // tagList.
        try {
            commonPrintLog("i", tag, msg, fileLog);
        } catch (Exception e) {
        }
    }

    public static void e(String tag, String msg) {
        commonPrintLog("e", tag, msg);
    }

    /**
     * write log always， useed for debuging. if you can't find out where the log is, using this function.
     */
    public static void e(String tag, String msg, boolean fileLog) {
        try {
            // Frame 3 is taken as the direct caller. Logcat output needs both isOpen and fileLog,
            // while the file write is always attempted but still passes writeLog's tagList filter.
            String content = generateTag(Thread.currentThread().getStackTrace()[3]) + "->" + msg;
            if (isOpen && fileLog) {
                Log.e(tag, content);
            }
            writeLog(tag, content);
        } catch (Exception e) {
        }
    }

    /**
     * 打印堆栈信息
     */
    public static void i(String tag, String msg, int prefix) {
        // Prints a call chain: frame 4 (the caller's caller), then frame 5 if the stack has at
        // least six frames or an empty string if not, then frame 3 (the direct caller), to logcat
        // and to writeLog.
        if (isOpen) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            StackTraceElement callerElement = Thread.currentThread().getStackTrace()[4];
            String callerstackNameString = "";
            if (Thread.currentThread().getStackTrace().length >= 6) {
                StackTraceElement callerCallerStackTraceElement = Thread.currentThread().getStackTrace()[5];
                callerstackNameString = generateTag(callerCallerStackTraceElement);
            }
            String stackNameString = generateTag(element);
            String nameString = generateTag(callerElement);
            String content = nameString + "\n call " + callerstackNameString + "\n call " + stackNameString + "->" + msg;
            Log.i(tag, content);
            writeLog(tag, content);
        }
    }

    /**
     * Uses the same call-chain format, at debug level.
     */
    public static void d(String tag, String msg, int prefix) {
        if (isOpen) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            StackTraceElement callerElement = Thread.currentThread().getStackTrace()[4];
            String callerstackNameString = "";
            if (Thread.currentThread().getStackTrace().length >= 6) {
                StackTraceElement callerCallerStackTraceElement = Thread.currentThread().getStackTrace()[5];
                callerstackNameString = generateTag(callerCallerStackTraceElement);
            }
            String stackNameString = generateTag(element);
            String nameString = generateTag(callerElement);
            String content = nameString + "\n call " + callerstackNameString + "\n call " + stackNameString + "->" + msg;
            Log.d(tag, content);
            writeLog(tag, content);
        }
    }

    /**
     * Uses the same call-chain format, at error level.
     */
    public static void e(String tag, String msg, int prefix) {
        if (isOpen) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            StackTraceElement callerElement = Thread.currentThread().getStackTrace()[4];

            String callerstackNameString = "";
            if (Thread.currentThread().getStackTrace().length >= 6) {
                StackTraceElement callerCallerStackTraceElement = Thread.currentThread().getStackTrace()[5];
                callerstackNameString = generateTag(callerCallerStackTraceElement);
            }

            String stackNameString = generateTag(element);
            String content = generateTag(callerElement) + "\n call " + callerstackNameString + "\n call " + stackNameString + "->" + msg;
            Log.e(tag, content);
            writeLog(tag, content);
        }
    }

    /**
     * Applies the tagList filter first, then chooses the directory. The pay tag uses the pay
     * directory; "ioexception" is kept only when Build.MANUFACTURER is non-null and contains
     * "Xiao" or "HU"; all other tags use getLogDir(). Errors while writing are swallowed.
     */
    private static void writeLog(String tag, String msg) {
        if (!tagList.contains(tag)) {
            return;
        }
        String dir;
        //支付日志特殊
        if ("my_debug_pay_log".equals(tag)) {
            dir = getPayLogDir();
        } else {
            if ("ioexception".equals(tag)) {
                String manufacture = Build.MANUFACTURER;
                if (manufacture == null || !(manufacture.contains("Xiao") || manufacture.contains("HU"))) {
                    return;
                }
            }
            dir = getLogDir();
        }
        try {
            String content = DateUtil.getCurrDayAsFormat1() + "->" + msg;
            writeLog2File(dir, content);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same directory choice and timestamp as writeLog, but without the tagList and
     * manufacturer checks.
     */
    private static void writeLogIgnoreTag(String tag, String msg) {
        String dir;
        //支付日志特殊
        if ("my_debug_pay_log".equals(tag)) {
            dir = getPayLogDir();
        } else {
            dir = getLogDir();
        }
        try {
            String content = DateUtil.getCurrDayAsFormat1() + "->" + msg;
            writeLog2File(dir, content);
        } catch (Exception e) {
        }
    }

    /**
     * Backs the two-argument v, d, i and e, with frame 4 taken as the code that called those
     * methods. With isOpen set, it prints the message and files it for listed tags, swallowing
     * errors; otherwise it files listed tags only and reads the stack only for them.
     */
    private static void commonPrintLog(String level, String tag, String msg) {
        if (isOpen) {
            try {
                StackTraceElement callerStackTraceElement = Thread.currentThread().getStackTrace()[4];
                String tagString = generateTag(callerStackTraceElement);
                String content = tagString + "->" + msg;
                printLevel(level, tag, content);
                if (tagList.contains(tag)) {
                    writeLog(tag, content);
                }
            } catch (Exception e) {
            }
        } else {
            if (tagList.contains(tag)) {
                StackTraceElement callerStackTraceElement = Thread.currentThread().getStackTrace()[4];
                String tagString = generateTag(callerStackTraceElement);
                String content = tagString + "->" + msg;
                writeLog(tag, content);
            }
        }
    }

    /**
     * Accepts the level letter in either case; any other value prints nothing.
     */
    private static void printLevel(String level, String tag, String msg) {
        switch (level) {
            case "i":
            case "I":
                Log.i(tag, msg);
                break;
            case "e":
            case "E":
                Log.e(tag, msg);
                break;
            case "d":
            case "D":
                Log.d(tag, msg);
                break;
            case "v":
            case "V":
                Log.v(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * @param fileLog 是否记录日志
     */
    public static void commonPrintLog(String level, String tag, String msg, boolean fileLog) {
        // Works like the private overload, except that fileLog alone decides the file write, which
        // goes through writeLogIgnoreTag.
        if (isOpen) {
            try {
                StackTraceElement callerStackTraceElement = Thread.currentThread().getStackTrace()[4];

                String tagString = generateTag(callerStackTraceElement);
                String content = tagString + "->" + msg;
                printLevel(level, tag, content);
                //记录日志
                if (fileLog) {
                    writeLogIgnoreTag(tag, content);
                }
            } catch (Exception e) {
            }
        } else {
            if (fileLog) {
                StackTraceElement callerStackTraceElement = Thread.currentThread().getStackTrace()[4];
                String tagString = generateTag(callerStackTraceElement);
                String content = tagString + "->" + msg;
                writeLogIgnoreTag(tag, content);
            }
        }
    }

    //平时看到的cnki_app_log即来源于此处
    private static String generateTag(StackTraceElement caller) {
        String tag = "%s.%s%s", tagString;
        String callerMethodName = caller.getMethodName();
        String callerClassName = caller.getClassName();
        callerClassName = callerClassName.replace("com.drarorel.android.cnkimobile.", "").replace("com.drarorel.android.cnkimoble.", "");
        tagString = String.format(tag, callerClassName, callerMethodName, caller.toString().substring(caller.toString().lastIndexOf("(")));
        tagString = "cnki_app_log_" + tagString;
        return tagString;
    }

    /**
     * 获取崩溃日志的目录
     */
    public static String getLogDir() {
        // Files here get the 100 KB limit and no encryption unless the full path contains "pay".
        return FileUtil.getRootFilePath() + File.separator + "crash" + File.separator + "cnkimobile_log";
    }

    /**
     * 获取支付日志的目录
     */
    public static String getPayLogDir() {
        return FileUtil.getMyPayLogDir();
    }


    /**
     * Returns false for null or empty arguments, for a directory that cannot be created, or on any
     * exception, and true after a successful append.
     */
    private static boolean writeLog2File(String fileDir, String fileContent) {
        if (isOpen) {
            Log.e("writelog", "fileDir=" + fileDir + ",fileContent=" + fileContent);
        }

        if (fileDir == null || fileContent == null || fileDir.length() < 1 || fileContent.length() < 1) {
            if (isOpen) {
                Log.e("writelog", "Invalid param. fileDir: " + fileDir + ", fileContent: " + fileContent);
            }
            return false;
        }
        try {
            // 创建目录
            File file = new File(fileDir);
            if (!file.exists() && !file.mkdirs()) {
                return false;
            }
            Log.e("writelog", "to getTargetFile");
            //判断上次记录日志时间，已超过5min, 分割线
            String lastKey = "logLastUpdateTime" + fileDir;
            long curr = System.currentTimeMillis();
            // The last-write time is keyed by directory. After more than 300000 ms, a divider of
            // 190 dashes with the resource text inserted after the first 90 is prepended, followed
            // by three line breaks; otherwise two line breaks separate entries.
            if (curr - SPUtil.getInstance().getLong(lastKey) > 5 * 60 * 1000L) {
                String perfix = "";
                for (int i = 0; i < 190; i++) {
                    if (i == 90) {
                        perfix += resources.getString(R.string.five_min_divider);
                    }
                    perfix += "-";
                }
                fileContent = perfix + "\n\n\n" + fileContent;
            } else {
                fileContent = "\n\n" + fileContent;
            }

            File targerFile = getTargetFile(fileDir);

            // This is decided by the directory path, not the tag: such entries get a marker line
            // and are encrypted one entry at a time with the CnkiExpress key.
            if (fileDir.contains("pay")) {
                String encrypt = "------------------------------------换行符------------------------------------" + fileContent;
                encrypt = Aes.encrypt(CnkiExpress.AES_KEY, encrypt);
                fileContent = encrypt;
            }

            // The timestamp is saved before the file is opened, so a failed write still restarts
            // the five-minute window.
            SPUtil.getInstance().putLong(lastKey, curr);

            BufferedWriter buf = new BufferedWriter(new FileWriter(targerFile, true));
            buf.write(fileContent);
            buf.flush();
            buf.close();
            return true;
        } catch (Exception e) {
            Log.e("writelog", "写入文件出错，e=" + e);
        }
        return false;
    }

    /**
     * Zero-pads file numbers: 7 gives "07", and 12 stays "12".
     */
    private static String getTwoDigits(int num) {
        return (num < 10 ? "0" : "") + num;
    }

    /**
     * Scans files numbered 01 to 30 and returns the first one that is missing (created here) or
     * below the limit: 15360 bytes for paths containing "pay", 102400 otherwise. When all 30 are
     * full, 01 is deleted, each later file moves one number down, and 30 is returned, which drops
     * the oldest entries. On an exception it returns the current value, possibly null.
     */
    private static File getTargetFile(String fileDir) {
        File targetFile = null;
        try {
            boolean paylog = fileDir.contains("pay");
            String fileName = APP_FLAG + (paylog ? "_pay_log_" : "_log_");
            long limit = paylog ? 15 * 1024 : 100 * 1024;
            for (int i = 0; i < 30; i++) {
                //在规定列表排除超过长度限制的，获取一个有效的目标文件
                targetFile = new File(fileDir, fileName + getTwoDigits((i + 1)) + ".txt");
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                    break;
                } else if (targetFile.length() < limit) {
                    break;
                } else {
                    targetFile = null;
                    continue;
                }
            }

            if (targetFile == null) {
                //删除第一个文件，其他文件依次向前移动
                new File(fileDir, fileName + getTwoDigits(1) + ".txt").delete();
                for (int i = 1; i < 30; i++) {
                    renameFile(fileDir, fileName + getTwoDigits((i + 1)) + ".txt", fileName + getTwoDigits(i) + ".txt");
                }
                targetFile = new File(fileDir, fileName + getTwoDigits(30) + ".txt");
            }
        } catch (Exception e) {
            ExcepUtil.handleRuntimeException(e);
        }

        return targetFile;
    }

    /**
     * Any existing file under the new name is deleted first, so the renamed file can take that
     * name.
     */
    public static void renameFile(String parentPath, String oldName, String newName) {
        File oldFile = new File(parentPath, oldName);
        File newFile = new File(parentPath, newName);
        //如果文件存在
        if (newFile.exists()) {
            //先删除
            newFile.delete();
        }
        //重命名
        oldFile.renameTo(newFile);
    }


    private String formatContent(String threadName) {
        return "";
    }
}
