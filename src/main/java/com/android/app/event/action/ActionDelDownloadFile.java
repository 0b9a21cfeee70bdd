/*
 * Deletes the file whose path arrives as the url protocol parameter, after the base render has
 * run.
 */
package com.android.app.event.action;

import android.content.Context;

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
     * Field initializers run after super(...) returns, so protocolParam is read once the base
     * constructor has finished.
     */
    private String filePath = MapUtil.getString(protocolParam, "url");

    @Override
    @HandleEventAction
    public void render() {
        super.render();
        FileUtil.deleteFile(new File(filePath));
    }
}
