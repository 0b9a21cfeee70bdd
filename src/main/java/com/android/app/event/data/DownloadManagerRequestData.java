/*
 * Lists the files in the current member's download directory, newest first, and posts them under
 * downloadManager through the load action. The directory path is built from FileUtil.CURRENT_PATH,
 * the app id, userId and memberId. Each entry has the name, absolute path and formatted
 * modification time, and a missing directory posts nothing.
 */
package com.android.app.event.data;

import android.content.Context;

import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.FileUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadManagerRequestData extends BaseData {

    private static final String TAG = "DownloadManager";
    /**
     * Instance field, not cleared in render, so calling render again on the same object appends
     * the files a second time.
     */
    private List<Map<String, String>> fileList = ObjectFactory.newArrayList();

    public DownloadManagerRequestData(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        String appId = AssetsConfigHelper.getInstance(mContext).getAppId();
        String userId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "userId");
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        String path = FileUtil.CURRENT_PATH + "/Umsapp/" + appId + "/" + userId + "/" + memberId + "/";

        File root = new File(path);
        if (!root.exists()) {
            return;
        }
        File[] files = root.listFiles();

        // 按最后修改时间排序
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Arguments are reversed for descending order: for lhs modified at 100 and rhs at
                // 200 this returns 1, placing the newer rhs first.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (int i = 0; i < files.length; i++) {
            // Subdirectories are skipped; only regular files are listed.
            if (files[i].isFile()) {
                // Formatted in the device's default locale and time zone.
                String time = dateFormat.format(files[i].lastModified());
                Map<String, String> map = ObjectFactory.newHashMap();
                map.put("name", files[i].getName());
                map.put("path", files[i].getAbsolutePath());
                map.put("time", time);

                fileList.add(map);
            }
        }

        Map<String, Object> map = ObjectFactory.newHashMap();
        map.put("downloadManager", fileList);

        EventProcessor.getEventProcessor().addAction("umsapp://data/load", map, mContext);
    }
}
