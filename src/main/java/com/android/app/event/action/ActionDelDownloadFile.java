/*
 * Deletes a downloaded file whose path comes from the protocol's url parameter, but only when its
 * canonical path lies inside the current user's download folder, built from the app id, userId and
 * memberId. The containment check is shared with ActionDeleteFile.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.manager.UserInfoManager;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.FileUtil;
import com.android.util.MapUtil;

import java.io.File;

/**
 * 删除下载的文件
 *
 */
public class ActionDelDownloadFile extends BaseAction {

    public ActionDelDownloadFile(String protocol, Context contex) {
        super(protocol, contex);
    }

    /**
     * Field initializers run after the BaseAction constructor returns, so this reads protocolParam
     * as that constructor left it.
     */
    private String filePath = MapUtil.getString(protocolParam, "url");

    @Override
    @HandleEventAction
    public void render() {
        super.render();
        File file = new File(filePath);
        // A path outside the folder is left alone, and neither branch reports back.
        if (isInsideDownloadFolder(file)) {
            FileUtil.deleteFile(file);
        }
    }

    private boolean isInsideDownloadFolder(File file) {
        String userId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "userId");
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        // the folder DownloadManagerRequestData lists
        String folderPath = FileUtil.CURRENT_PATH + "/Umsapp/" + AssetsConfigHelper.getInstance(mContext).getAppId() + "/" + userId + "/" + memberId + "/";
        return ActionDeleteFile.isInsideFolder(folderPath, file);
    }
}
