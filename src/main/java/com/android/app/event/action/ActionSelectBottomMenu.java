/*
 * Switches the home screen's bottom tab by posting a HomeMenuEvent with the requested index on the
 * default EventBus. When the caller is a MyWebViewActivity it is then closed, so the switched tab
 * shows.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.model.event.HomeMenuEvent;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.util.MapUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * app界面底部tab菜单事件
 * 在网页界面中触发时切换tab后关闭该界面
 */
public class ActionSelectBottomMenu extends BaseAction {

    public ActionSelectBottomMenu(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        int index = MapUtil.getInt(this.protocolParam, "index");
        EventBus.getDefault().post(new HomeMenuEvent(index));
        if (mContext instanceof MyWebViewActivity) {
            ((MyWebViewActivity) mContext).finish();
        }
    }
}
