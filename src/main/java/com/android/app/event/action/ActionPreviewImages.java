/*
 * Runs the base render, then opens ImagePreviewActivity with the protocol parameters passed
 * straight through as its launch data.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.ui.activity.ImagePreviewActivity;
import com.android.framework.util.IntentUtil;

/**
 * 图片大图预览
 */
public class ActionPreviewImages extends BaseAction {

    public ActionPreviewImages(String url, Context context) {
        super(url, context);
    }

    @Override
    public void render() {
        super.render();
        IntentUtil.startActivity(mContext, ImagePreviewActivity.class, protocolParam);
    }
}
