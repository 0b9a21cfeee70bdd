/*
 * Opens a local file: the path comes from the url parameter of the action, and render wraps it in
 * a File and hands it to FileUtil.openFile with the action's context.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.custom.util.FileUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.io.File;
import java.util.Map;

/**
 * 类描述：打开文件
 */
public class ActionOpenFile extends BaseAction {

    private Map<String,String> fileDetail = ObjectFactory.newHashMap();
    private String filePath = MapUtil.getString(protocolParam, "url");
    public ActionOpenFile(String actionString, Context context, Object CommanHttpImpl) {
        super(actionString, context);
    }

    @Override
    public void render() {
        File file = new File(filePath);
        FileUtil.openFile(mContext, file);
    }
}
