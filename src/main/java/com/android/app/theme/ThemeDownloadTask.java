/*
 * Downloads a theme package in the background, installs it under the app's files directory, then
 * records the applied patch id and lets an InitActivity continue. doInBackground fetches the URL
 * passed to execute. A full download is saved as theme/theme.zip and unzipped into theme/app. An
 * incremental download is saved as theme/new.patch, merged with the existing theme.zip by native
 * ThemePatch into theme/new/theme_new.zip, checked against the expected MD5, copied over theme.zip
 * and unzipped. onPostExecute runs on the UI thread, stores patchId only on success, and calls
 * jumpActivity whatever the result.
 */
package com.android.app.theme;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.app.global.Protocol;
import com.android.app.ui.activity.InitActivity;
import com.android.custom.MyManager;
import com.google.common.io.Files;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Response;

public class ThemeDownloadTask extends AsyncTask<String, Integer, Boolean> {


    /**
     * Weak so the task does not keep the Activity alive; get() may be null by onPostExecute, and
     * then the instanceof check fails and no jump happens.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Written to preferences only after a successful install.
     */
    private int patchId;
    /**
     * true selects the patch-and-merge path, false the full-zip path.
     */
    private boolean incrementFlag;
    /**
     * Expected hex MD5 of the merged zip; compared case-sensitively with getFileMD5's lowercase
     * output.
     */
    private String md5Str;
    private File rootFile;

    public ThemeDownloadTask(Activity activity, int patchId, boolean incrementFlag, String md5Str) {
        activityWeakReference = new WeakReference<>(activity);
        this.patchId = patchId;
        this.incrementFlag = incrementFlag;
        this.md5Str = md5Str;
        // Read here on the calling thread so the background work never touches the Activity.
        rootFile = activity.getFilesDir();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is used, so execute must be given at least one URL.
        String url = params[0];
        Boolean result = false;
        try {

            // A blocking call is used because doInBackground already runs off the main thread.
            Response response = OkHttpUtils.get().url(url).build().execute();

            // A null or unsuccessful response leaves result false without touching any files.
            if (response != null && response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                // theme/app is the extraction target; only its parent theme/ is created here, and
                // unzip creates the directories beneath it per entry.
                File themeTargetFile = new File(rootFile.getAbsolutePath() + "/theme/app");
                if (!themeTargetFile.getParentFile().exists()) {
                    themeTargetFile.getParentFile().mkdirs();
                }
                if (!incrementFlag) {
                    // A full download replaces theme.zip. If unzip fails, the task returns false.
                    File themeFile = writeToLocal(inputStream, "theme/theme.zip");
                    if (themeFile == null)
                        return result;
                    if (unzip(themeFile, themeTargetFile) == null)
                        return result;
                } else {
                    // The patch is stored as a separate file so the current theme.zip stays intact
                    // as the merge base.
                    File newFile = writeToLocal(inputStream, "theme/new.patch");
                    if (newFile == null)
                        return result;
                    File oldFile = new File(rootFile, "theme/theme.zip");
                    File destFile = new File(rootFile, "theme/new/theme_new.zip");

                    if (!destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();
                    }
                    // The native call returns nothing, so success is judged only by whether
                    // destFile exists afterwards and whether its MD5 matches.
                    ThemePatch.generateNewTheme(oldFile.getAbsolutePath(), destFile.getAbsolutePath(), newFile.getAbsolutePath());
                    if (destFile.exists()) {
                        String md5 = getFileMD5(destFile);
                        // A mismatch returns before theme.zip is replaced, so the previous theme
                        // remains the base for the next patch.
                        if (!TextUtils.equals(md5Str, md5))
                            return result;
                        // The merged zip becomes the new theme.zip, so the next incremental patch
                        // is applied on top of this version.
                        oldFile.delete();
                        Files.copy(destFile, oldFile);
                        unzip(destFile, themeTargetFile);
                    } else {
                        return result;
                    }
                }
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // The key embeds the app version, e.g. appVersion 3 gives the key "patchId3", so each
            // app version keeps its own patch record.
            MyManager.getMyPreference().write("patchId" + Protocol.appVersion, this.patchId);
        }

        // Runs on success and on failure, so startup continues even when the theme update did not
        // install.
        if (activityWeakReference.get() instanceof InitActivity) {
            ((InitActivity) activityWeakReference.get()).jumpActivity();
        }
    }


    /**
     * Copies the stream in 5 KB chunks to rootFile/name, overwriting any existing file, and
     * returns null on an IOException. The parent directory must already exist; doInBackground
     * creates theme/ first.
     */
    private File writeToLocal(InputStream inputStream, String name) {
        File file = new File(rootFile, name);
        byte[] b = new byte[1024 * 5];
        int len = 0;
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while ((len = inputStream.read(b)) != -1) {
                bufferedOutputStream.write(b, 0, len);
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Extracts each entry under destDirPath, creating directories as needed. Returns destDirPath
     * on success, or null if zipFile is missing or any entry fails, including one that resolves
     * outside the target. Files written before a failure stay on disk.
     */
    public File unzip(File zipFile, File destDirPath) throws RuntimeException {
        if (!zipFile.exists())
            return null;
        InputStream inputStream;
        FileOutputStream fileOutputStream;
        byte[] byteBuffer = new byte[1024 * 5];
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            // The canonical form resolves ".." and links, so checkInsideDir compares real
            // locations.
            String destCanonicalPath = destDirPath.getCanonicalPath();

            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                if (entry.isDirectory()) {
                    String dirstr = destDirPath.getAbsolutePath() + "/" + entry.getName();
                    File file = new File(dirstr);
                    // Example: with target .../theme/app, an entry "../x" resolves to .../theme/x,
                    // which does not start with ".../theme/app/", so an IOException aborts
                    // extraction and unzip returns null.
                    checkInsideDir(destCanonicalPath, file);
                    file.mkdirs();
                    continue;
                }

                File descFile = new File(destDirPath.getAbsolutePath() + "/" + entry.getName());
                checkInsideDir(destCanonicalPath, descFile);
                if (!descFile.getParentFile().exists()) {
                    descFile.getParentFile().mkdirs();
                }
                // When the file already exists this returns false, and the FileOutputStream below
                // truncates it, so existing files are overwritten.
                descFile.createNewFile();
                inputStream = zf.getInputStream(entry);
                fileOutputStream = new FileOutputStream(descFile);
                for (int len; (len = inputStream.read(byteBuffer)) != -1; ) {
                    fileOutputStream.write(byteBuffer, 0, len);
                }
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The ZipFile is closed on every path, including after a failed entry.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return destDirPath;
    }

    private static void checkInsideDir(String dirCanonicalPath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // Adding the separator stops a sibling such as theme/app2 from passing as inside
        // theme/app.
        if (!filePath.equals(dirCanonicalPath)
                && !filePath.startsWith(dirCanonicalPath + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + file.getPath());
        }
    }

    /**
     * 计算文件的 MD5 值
     * file 输入的文件
     */
    public String getFileMD5(File file) {
        // Returns an empty string for a null path, a directory or a missing file; otherwise the
        // file is read in 8 KB blocks.
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }
        String value = "";
        FileInputStream in = null;
        byte[] buffer = new byte[8192];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] md5Bytes = digest.digest();
            for (byte b : md5Bytes) {
                // The & 0xFF maps a negative byte into 0–255, and single digits get a leading
                // zero. For example, byte -16 becomes 240, giving "f0", and byte 10 gives "a",
                // padded to "0a". Each byte therefore adds exactly two lowercase characters, 32 in
                // all.
                String hexString = Integer.toHexString(b & 0xFF);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                value += hexString;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }


}
