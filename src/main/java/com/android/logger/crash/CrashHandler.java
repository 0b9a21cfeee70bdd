/*
 * Installs a process-wide handler for uncaught exceptions that records each crash twice. It
 * appends the stack trace to crash.txt in the app's files directory and sends it to Tracker as an
 * error event. It then passes the exception to the handler that was installed before it, or kills
 * the process when there was none. init must run before any crash so that the context and the
 * previous handler are set.
 */
package com.android.logger.crash;

import android.content.Context;
import android.util.Log;

import com.android.logger.Tracker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context applicationContext;

    private static CrashHandler instance;

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two racing threads
     * from each building an instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context, not the one passed in. It saves the current default handler
     * before replacing it, so crashes still reach that handler later.
     */
    public void init(final Context context) {
        applicationContext = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable e) {
        Log.e(TAG, "uncaughtException: " + e);
        try {
            writeToFile(e);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String exceptionCause = getExceptionCause(e);

        // 堆栈信息作为错误描述
        Tracker.getInstance().addErrorEvent(null, null, exceptionCause);

        // Delegating after local recording lets the previous handler's crash handling still run;
        // with no previous handler the process is ended directly.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    private String getExceptionCause(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        pw.flush();
        pw.close();
        return writer.toString();
    }

    private void writeToFile(Throwable e) throws IOException {
        File file = new File(applicationContext.getFilesDir(), "crash.txt");
        @SuppressWarnings("resource")
        PrintWriter writer = new PrintWriter(new FileWriter(file, true));
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        writer.println();
        writer.println();
        // The file is opened for appending, and the two println calls separate this entry from the
        // last one. print adds no newline, so the first stack line follows the start marker on the
        // same line.
        writer.print("time: " + time + "------------------- start ---------------------");
        e.printStackTrace(writer);
        writer.print("time: " + time + "------------------- end ---------------------");
        writer.close();
    }

}
