/*
 * Caches the app's context, package manager and own package info in init, then answers version
 * queries from that cache and finds the package the user is currently looking at. init must run
 * first: while the cached info is null the version getters return 0 or a fixed name, and
 * getPackageName reads the stored context. getRecentTask picks one of three lookups by SDK level,
 * and each returns the empty string when its lookup throws. A separate private path scans /proc,
 * filters processes by cgroup, uid and OOM values, and keeps the command line with the lowest
 * oom_score.
 */
package com.drarorel.android.cnkimoble.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * packageinfo管理
 */
public class PackageInfoUtil
{
    /** 应用进程 uid 的起始值 */
    public static final int AID_APP = 10000;

    /** 每个用户占用的 uid 范围 */
    public static final int AID_USER = 100000;
    /**
     * Set only by init; getPackageName reads it, so calling that before init makes it throw inside
     * its try and return null.
     */
    private static Context mContext;
    private static PackageManager mPackageManager;
    /**
     * Stays null when init was never called or getPackageInfo threw, and the two getters below
     * then return their defaults.
     */
    private static PackageInfo mPackageInfo;
    public static void init(Context context){
        mContext = context;
        mPackageManager = context.getPackageManager();
        try {
            // Flags 0 asks for the basic fields only, which include version code and name; a
            // failure is swallowed and leaves mPackageInfo null.
            mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * 返回版本号
     *
     * @return
     */
    public static int getVersionCode() {
        int versionCode = 0;
        if (mPackageInfo != null) {
            versionCode = mPackageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 返回版本名
     *
     * @return
     */
    public static String getVersionName() {
        // Returned when no package info was loaded; a loaded info whose manifest has no version
        // name passes null through instead.
        String versionName = "unknownversionname";
        if (mPackageInfo != null) {
            versionName = mPackageInfo.versionName;
        }
        return versionName;
    }

    /**
     * 获取最近任务栈中的包名
     * @param context
     * @return
     */
    public static String getRecentTask(Context context) {
        String pkgname = "";
        // Example: API 19 uses the running-task lookup, API 21 takes the middle branch, and API 22
        // or later uses the processState lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0以下获取当前的包名
            pkgname = getKitcatRecentTask(context);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            //5.0 获取当前的包名
            pkgname = getLRecentTask(context);
        } else {
            //5.1及以上 获取前台应用包名
            pkgname = getLollipopMr1RecentTask(context);
        }
        return pkgname;
    }

    /**
     * kitKat系统获取包名
     * @param ctx
     * @return
     */
    public static String getKitcatRecentTask(Context ctx) {
        String topPackageName = "";
        try {
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the most recent; an empty list makes get(0) throw, and
            // the catch leaves the empty string.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
            ComponentName cn = runningTaskInfo.get(0).topActivity;
            topPackageName = cn.getPackageName();
        }catch (Exception e){
            LogSuperUtil.e("commonpush","e="+e);
        }
        return topPackageName;
    }

    /**
     * 获取最接近用户的应用包名
     * @param context
     * @return
     */
    public static String getLRecentTask(Context context) {
        String pkgname = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Takes the first process whose importance is foreground and returns its process name,
            // not a package list entry; with no match the empty string is returned.
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    pkgname = info.processName;
                    break;
                }
            }
        }catch (Exception e){
            LogSuperUtil.e("commonpush","e="+e);
        }
        return pkgname;
    }

    /**
     * Returns the name of whichever process is listed first, with no importance check; an empty or
     * null list is caught and gives the empty string.
     */
    public static String getLRecentTaskTest(Context context) {
        String pkgname = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            pkgname = processes.get(0).processName;
        }catch (Exception e){
            LogSuperUtil.e("commonpush","e="+e);
        }
        return pkgname;
    }

    /**
     * 获取当前前台应用的包名
     * @param context
     * @return
     */
    public static String getLollipopMr1RecentTask(Context context) {
        String pkgname = "";
        try {
            // The field is looked up by reflection before any process is read, so if it is not
            // declared the method returns the empty string at once.
            Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // A foreground process counts only when its processState equals the value
                    // tested next; otherwise the loop goes on, and with no match the result stays
                    // empty.
                    int state = field.getInt(process);
                    if (state == 2) {
                        //进程状态为2时取其包名
                        pkgname =  process.pkgList[0];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogSuperUtil.i("commonpush", "e=" + e);
        }
        return pkgname;
    }
    /**
     * Walks the /proc entries and returns the command line of the process with the lowest
     * oom_score that passes every filter below, or null if none passes.
     */
    private static String getForegroundApp() {
        File[] files = new File("/proc").listFiles();
        int lowestOomScore = Integer.MAX_VALUE;
        String foregroundProcess = null;

        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                // Only directories whose names parse as integers are process ids; others, such as
                // self, are skipped.
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }

            try {
                String cgroup = read(String.format("/proc/%d/cgroup", pid));

                String[] lines = cgroup.split("\n");

                // The cgroup file must have two or three lines; in both layouts the first line is
                // taken as the cpu entry and the last as the cpuacct entry.
                if (lines.length != 2 && lines.length != 3) {
                    continue;
                }
                String cpuSubsystem;
                String cpuaccctSubsystem;

                if (lines.length == 3) {
                    cpuSubsystem = lines[0];
                    cpuaccctSubsystem = lines[2];
                } else {
                    cpuSubsystem = lines[0];
                    cpuaccctSubsystem = lines[1];
                }

                if (!cpuaccctSubsystem.endsWith(Integer.toString(pid))) {
                    // not an application process
                    continue;
                }
                if (cpuSubsystem.endsWith("bg_non_interactive")) {
                    // background policy
                    continue;
                }

                String cmdline = read(String.format("/proc/%d/cmdline", pid));

                if (cmdline.contains("com.android.systemui")) {
                    continue;
                }

                // Takes the third colon-separated field, splits it on '/' and strips the uid_
                // prefix from its second part. Example: '3:cpuacct:/uid_10057/pid_1234' gives
                // '/uid_10057/pid_1234', then 'uid_10057', then 10057.
                int uid = Integer.parseInt(
                        cpuaccctSubsystem.split(":")[2].split("/")[1].replace("uid_", ""));
                if (uid >= 1000 && uid <= 1038) {
                    // system process
                    continue;
                }

                // Removes the app base, then the per-user span as often as needed. Example: uid
                // 1010057 gives 1000057, and ten subtractions of 100000 bring it to 57.
                int appId = uid - AID_APP;
                // strip the per-user offset
                while (appId > AID_USER) {
                    appId -= AID_USER;
                }

                // A uid below the app base gives a negative appId and is skipped here.
                if (appId < 0) {
                    continue;
                }

                File oomScoreAdj = new File(String.format("/proc/%d/oom_score_adj", pid));
                // When oom_score_adj can be read, only an adjustment of exactly 0 is kept; when it
                // can't, this check is skipped.
                if (oomScoreAdj.canRead()) {
                    int oomAdj = Integer.parseInt(read(oomScoreAdj.getAbsolutePath()));
                    if (oomAdj != 0) {
                        continue;
                    }
                }

                // The comparison is strict, so on a tie the earlier process is kept. The stored
                // command line is trimmed by read, so its trailing NUL separator is gone.
                int oomscore = Integer.parseInt(read(String.format("/proc/%d/oom_score", pid)));
                if (oomscore < lowestOomScore) {
                    lowestOomScore = oomscore;
                    foregroundProcess = cmdline;
                }

            } catch (IOException e) {
                LogSuperUtil.e("commonpush", "e=" + e);
            }
        }
        return foregroundProcess;
    }

    /**
     * Joins all lines with '\n' and trims both ends; an empty file makes the first readLine return
     * null, which is appended as the text "null".
     */
    private static String read(String path) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        output.append(reader.readLine());
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            output.append('\n').append(line);
        }
        reader.close();
        return output.toString().trim();
    }

    /**
     * Both SDK branches do the same thing: they return the top activity's package of the most
     * recent task. Any failure, including a missing init or an empty task list, prints the trace
     * and returns null.
     */
    public static String getPackageName() {
        String packageName = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//如果大于5.
                ActivityManager activityManager = ((ActivityManager) mContext.getSystemService(
                        Context.ACTIVITY_SERVICE));
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                packageName = taskInfo.get(0).topActivity.getPackageName();
            } else {//如果小于5.0
                ActivityManager activityManager = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                packageName = runningTaskInfos.get(0).topActivity.getPackageName();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return packageName;
    }

}
