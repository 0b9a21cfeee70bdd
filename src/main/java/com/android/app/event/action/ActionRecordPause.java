/*
 * Points Protocol's global context at this action's context, then pauses the recording held by the
 * shared AudioRecord4wav instance.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.global.Protocol;
import com.android.app.manager.audio.AudioRecord4wav;

public class ActionRecordPause extends BaseAction {
    public ActionRecordPause(String url, Context context) {
        super(url, context);
    }

    @Override
    public void render() {
        Protocol.setGlobalContext(mContext);
        AudioRecord4wav.getInstance().pauseRecord();
    }
}
