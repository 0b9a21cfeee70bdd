/*
 * Stores the context globally, parses the action string again with BasicProtocol, and hands its
 * url parameter to the shared AudioRecord4wav player.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.BasicProtocol;
import com.android.app.global.Protocol;
import com.android.app.manager.audio.AudioRecord4wav;
import com.android.util.MapUtil;

import java.util.Map;

/**
 * 播放协议参数 url 指定的音频
 */
public class ActionAudioPlay extends BaseAction {

    public ActionAudioPlay(String actionStr, Context context) {
        super(actionStr, context);
    }

    @Override
    public void render() {
        Protocol.setGlobalContext(mContext);
        // The params come from a fresh parse of actionString instead of from protocolParam.
        BasicProtocol protocol = new BasicProtocol(actionString);
        Map<String, String> map = protocol.getParams();
        String url = MapUtil.getString(map,"url");
        AudioRecord4wav.getInstance().playAudio(url);
    }
}
