/*
 * Stores the action's context as Protocol's global context, then stops playback in the shared
 * AudioRecord4wav instance.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.global.Protocol;
import com.android.app.manager.audio.AudioRecord4wav;

public class ActionAudioStop extends BaseAction {

    public ActionAudioStop(String actionStr, Context context) {
        super(actionStr, context);
    }

    @Override
    public void render() {
        Protocol.setGlobalContext(mContext);
        AudioRecord4wav.getInstance().stopPlayAudio();
    }
}
