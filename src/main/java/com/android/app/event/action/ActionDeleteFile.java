/*
 * Deletes a file from the current user's folder and reports the outcome to the page through
 * requestTOJs on the hosting MyBaseActivity. The file is named by the name key of a JSON
 * parameter. The constructor parses the parameter and fixes the folder path from the user info at
 * construction time. render then checks containment and existence before deleting. isInsideFolder
 * is also used by ActionDelDownloadFile.
 */
package com.android.app.event.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.FileUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 删除文件
 * 
 * 
 * 
 */
public class ActionDeleteFile extends BaseAction {

	public ActionDeleteFile(String protocol, Context contex, Object param) {
		super(protocol, contex);
		fileDetail = JSON.parseObject(param.toString(), Map.class);
		fileName = MapUtil.getString(fileDetail, "name");
		String userId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "userId");
		String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
		// the folder ActionDownloadFile saves into and ActionFileList lists
		folderPath = FileUtil.CURRENT_PATH + "/Umsapp/" + AssetsConfigHelper.getInstance(contex).getAppId() + "/" + userId + "/" + memberId + "/";
	}

	private String fileName;
	private Map<String, String> fileDetail = ObjectFactory.newHashMap();
	private String folderPath;

	@Override
	@HandleEventAction
	public void render() {
		File file = new File(folderPath, fileName);
		// mContext must be a MyBaseActivity in both branches, or the cast throws
		// ClassCastException.
		if (isInsideFolder(folderPath, file) && file.exists()) { // 文件存在
			file.delete();
			// 删除成功
			((MyBaseActivity) mContext).requestTOJs("umsapp://data/file-delete", errMsg);
		} else {
    		errMsgFail.put("errmsg", mContext.getResources().getString(R.string.file_delete_fail));
            ((MyBaseActivity) mContext).requestTOJs("umsapp://data/file-delete", errMsgFail);
		}
	}

	/** Whether the file's real path lies inside the folder. */
	static boolean isInsideFolder(String folderPath, File file) {
		try {
			// Appending the separator stops a sibling such as /a/bc/x from matching folder /a/b.
			// Canonical paths resolve .. segments, so a name like ../x that leaves the folder
			// fails. An IOException counts as outside.
			String base = new File(folderPath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
