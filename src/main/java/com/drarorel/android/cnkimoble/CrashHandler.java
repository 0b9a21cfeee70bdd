/*
 * Catches uncaught exceptions for the whole process. getInstance gives the one shared handler, and
 * init must run with a Context to install it and remember the previous default. From then on,
 * uncaughtException has writeReport put a text file in UserData.getCrashDir() and then passes
 * control on. A failure while writing the report is logged and never blocks that hand-off.
 */
package com.drarorel.android.cnkimoble;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drarorel.android.cnkimobile.person.UserData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack of an uncaught exception, with the device and app version, to a file in the
 * crash folder (MainActivity later sends these reports), then hands the exception on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CnkiCrashHandler";

    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static synchronized CrashHandler getInstance() {
        // The method is synchronized, so two threads calling it at once still get the same
        // instance.
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Installs this handler; calling it again keeps the handler it found the first time.
     */
    public void init(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold an
        // Activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would record this handler as its own predecessor, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure is caught here, such as missing storage, an IO error or an unknown package,
        // so the exception still reaches the previous handler below.
        try {
            writeReport(ex);
        } catch (Exception e) {
            Log.e(TAG, "crash report not written", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler to end the process, it is killed directly.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void writeReport(Throwable ex) throws Exception {
        File dir = new File(UserData.getCrashDir());
        if (!dir.exists()) {
            // The result of mkdirs is ignored. If the folder can't be made, FileWriter throws and
            // the caller logs it.
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        // The version stays empty when init was never called. If getPackageInfo throws, that
        // exception leaves this method.
        String version = "";
        if (mContext != null) {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        }
        // The file is named crash-<yyyy-MM-dd-HH-mm-ss>.txt and holds four key=value lines
        // followed by the stack trace.
        FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".txt"));
        // The finally block closes the file even when a write throws, and the exception still goes
        // up to uncaughtException.
        try {
            writer.write("time=" + time + "\n");
            writer.write("version=" + version + "\n");
            writer.write("model=" + Build.MODEL + "\n");
            writer.write("sdk=" + Build.VERSION.SDK_INT + "\n");
            writer.write(stack.toString());
        } finally {
            writer.close();
        }
    }
}
