/*
 * Lists the files stored for the current user and sends the list to the web page. The constructor
 * builds a folder path from the configured appId and the cached userId and memberId. render lets
 * FileUtil.getFiles fill fileList from that folder, wraps the list under "file-list" and passes it
 * to the hosting MyBaseActivity through requestTOJs. mContext must therefore be a MyBaseActivity,
 * or the cast fails.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.FileUtil;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionFileList extends BaseAction{
    private static final String TAG = "ActionFileList";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    Map<String,Object> fileListData = ObjectFactory.newHashMap();

    /**
     * Output list that FileUtil.getFiles writes into. It is a field, so it lives as long as this
     * action object.
     */
    List<String> fileList = ObjectFactory.newArrayList();

    private String folderPath;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionFileList.java", ActionFileList.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionFileList", "", "", "", "void"),
                40);
    }

    public ActionFileList(String actionString, Context context, Object startPram) {
        super(actionString, context);
        String userId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "userId");
        String appId = AssetsConfigHelper.getInstance(context).getAppId();
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        // The path is fixed when the action is built. For example, appId "a1", userId "u1" and
        // memberId "m1" give CURRENT_PATH + "/Umsapp/a1/u1/m1/". A null value turns into the text
        // "null" in its segment, because of string concatenation.
        folderPath = FileUtil.CURRENT_PATH + "/Umsapp/" + appId+ "/" +  userId + "/" +  memberId + "/";
    }

    @Override
    public void render() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        FileUtil.getFiles(folderPath, fileList);

        // The same list object is stored, not a copy, so the map holds whatever getFiles left in
        // it.
        fileListData.put("file-list",fileList);

        ((MyBaseActivity)mContext).requestTOJs("umsapp://data/file-list",fileListData);
    }
}
