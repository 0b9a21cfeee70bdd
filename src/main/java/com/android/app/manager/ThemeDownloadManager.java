/*
 * Downloads a per-user theme archive when the configured theme version differs from the one
 * recorded in the user info, unpacks it into a per-user folder and reports through
 * DownThemeCallBack. The constructor works out the folder, the stored version and the server
 * version. downloadTheme then either calls downSuccess at once or starts DownloadUtil, whose
 * messages go to DownLoadFileHandler. After a good download, the handler unzips the archive,
 * records the new version and only then calls downSuccess. A failed unzip therefore leaves the old
 * version, and the next call downloads again.
 */
package com.android.app.manager;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.android.app.global.UrlData;
import com.android.custom.MainApp;
import com.android.custom.util.DownloadUtil;
import com.android.custom.util.FileUtil;
import com.android.util.MapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Desc : 主题下载
 */
public class ThemeDownloadManager {
    private Map<String, String> userInfo;
    private ProgressDialog themePrgDialog;
    private DownThemeCallBack downCallBack;
    private String themeVersionKey;//存储在userinfo中的主题版本号key
    private String themeVersionOld;//存储在userinfo中的主题版本号值
    private String themeVersionNew;//服务器最新版本号
    private String themeDir;
    private List<NameValuePair> params;
    private String requestWebUrl;

    /**
     * 初始化主题信息
     */
    public ThemeDownloadManager(Map<String, String> userInfo, ProgressDialog themePrgDialog, DownThemeCallBack downCallBack) {
        this.userInfo = userInfo;
        this.themePrgDialog = themePrgDialog;
        this.downCallBack = downCallBack;
        // Example: corpId c1 and memberId m7 give c1_theme_m7, used both as the user info key and
        // as the folder name.
        themeVersionKey = MapUtil.getString(userInfo, "corpId") + "_theme" + "_" + MapUtil.getString(userInfo, "memberId");
        themeDir = FileUtil.CURRENT_PATH + "/Government/" + themeVersionKey + "/";
        // The stored version is read from UserInfoManager's user info, not from the map passed in.
        themeVersionOld = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), themeVersionKey);
        Map themeInfo = MapUtil.getMap(UrlData.getConfigData(), "theme");
        // Built as themeId_version from the config's theme map; themeId t3 and version 5 give
        // t3_5.
        themeVersionNew = MapUtil.getString(themeInfo, "themeId") + "_" + MapUtil.getString(themeInfo, "version");
        requestWebUrl = MapUtil.getString(themeInfo, "url");
    }

    public void downloadTheme() {
        // Any difference between the two strings, not only a newer server value, triggers a
        // download.
        if (!themeVersionOld.equals(themeVersionNew)) {
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("memberId",
                    MapUtil.getString(userInfo, "memberId")));
            params.add(new BasicNameValuePair("corpId", MapUtil
                    .getString(userInfo, "corpId")));
            DownloadUtil d = new DownloadUtil();
            d.setHandler(new DownLoadFileHandler());
            // The folder is created first because the archive is saved into it as resource.zip.
            File zipDir = new File(themeDir);
            zipDir.mkdirs();
            d.downloadFile(themeDir + "resource.zip",
                    requestWebUrl, themePrgDialog,
                    "application/zip");

        } else {
            downCallBack.downSuccess();
        }
    }

    private class DownLoadFileHandler extends Handler {
        public DownLoadFileHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // A finished download with RESULT_FAIL and every message other than MSG_DONE both go
            // to downException with the message object's text.
            if (msg.what == DownloadUtil.MSG_DONE && msg.arg1 == DownloadUtil.RESULT_FAIL) {
                String result = msg.obj.toString();
                downCallBack.downException(result);
            } else if (msg.what != DownloadUtil.MSG_DONE) {
                downCallBack.downException(msg.obj.toString());
            } else {
                try {
                    String zipFilePath = themeDir + "resource.zip";
                    String outPathString = themeDir;
                    // The archive is unpacked into the folder it was saved in. Any exception,
                    // including a rejected entry path, goes to downException, and the version is
                    // then not recorded.
                    UnZipFolder(zipFilePath, outPathString);
                    Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
                    // The version is persisted through resetUserInfo, so the next downloadTheme
                    // call sees matching versions and skips the download.
                    userInfo.put(themeVersionKey, themeVersionNew);
                    UserInfoManager.getInstance().resetUserInfo(MainApp.getApp(), userInfo);
                    downCallBack.downSuccess();
                } catch (Exception e) {
                    downCallBack.downException(e.getMessage());
                }
            }
        }
    }

    /**
     * 解压zip
     *
     * @param zipFileString 路径+zip名
     * @param outPathString 解压路径
     * @throws Exception
     */
    private void UnZipFolder(String zipFileString, String outPathString)
            throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                zipFileString));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            // Directory entries lose their last character, the trailing separator, before the
            // folder is made. File entries get their parent folders made first, so archives
            // without directory entries still unpack.
            if (zipEntry.isDirectory()) {
                // get the folder name of the widget
                szName = szName.substring(0, szName.length() - 1);
                File folder = resolveEntryFile(outPathString, szName);
                folder.mkdirs();
            } else {
                File file = resolveEntryFile(outPathString, szName);
                file.getParentFile().mkdirs();
                file.createNewFile();
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                int len;
                // Copies in 1024-byte chunks until read returns -1 at the end of the current
                // entry.
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Both paths are made canonical, so ".." segments are resolved before the check. Example: base
     * /t/x and entry ../y resolve to /t/y, which neither equals /t/x nor starts with /t/x/, so an
     * IOException is thrown; the base itself is accepted.
     */
    private File resolveEntryFile(String outPathString, String entryName) throws IOException {
        File base = new File(outPathString).getCanonicalFile();
        File target = new File(outPathString + File.separator + entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid zip entry: " + entryName);
        }
        return target;
    }

    /**
     * downException and the download-path downSuccess are called from DownLoadFileHandler's
     * handleMessage. When the versions already match, downSuccess runs directly inside
     * downloadTheme.
     */
    public interface DownThemeCallBack {
        public void downSuccess();

        public void downException(String msg);
    }
}
