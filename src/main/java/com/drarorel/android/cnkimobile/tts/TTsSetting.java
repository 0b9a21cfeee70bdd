/*
 * Stores and reads the speaker, speed and pitch choices in the application's private
 * SharedPreferences file "baidu_tts". It returns them as a map keyed by the synthesizer's
 * parameter names.
 */
package com.drarorel.android.cnkimobile.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizer;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 说话人sp管理类
 *
 */

public class TTsSetting {
    private static final String BAIDU_TTS = "baidu_tts";
    private static final String SPEAKER = "speaker";
    private static final String SPEED = "speed";
    private static final String PITCH = "pitch";

    public static void saveTTsSetting(String speaker,String speed,String pitch){
        SharedPreferences.Editor editor = getSp().edit();
        // Null or empty arguments are skipped, so a call can change one setting and keep the
        // others already stored.
        if (!TextUtils.isEmpty(speaker)) {
            editor.putString(SPEAKER, speaker);
        }
        if (!TextUtils.isEmpty(speed)) {
            editor.putString(SPEED, speed);
        }
        if (!TextUtils.isEmpty(pitch)) {
            editor.putString(PITCH, pitch);
        }
        // apply commits the edits in the background and returns no success result.
        editor.apply();
    }

    /**
     * Missing values fall back to speaker "0", speed "5" and pitch "5". The stored keys differ
     * from the returned map's keys, which are the SDK constants.
     */
    public static Map<String,String> loadTTsSetting(){
        SharedPreferences preferences = getSp();
        Map<String,String> map = new HashMap<>();
        //# 设置在线发声音人： 0 普通女声（默认） 1 普通男声 2 特别男声 3 情感男声<度逍遥> 4 情感儿童声<度丫丫>，
        map.put(SpeechSynthesizer.PARAM_SPEAKER,preferences.getString(SPEAKER,"0"));
        //# 设置合成的语速，0-9 ，默认 5
        map.put(SpeechSynthesizer.PARAM_SPEED,preferences.getString(SPEED,"5"));
        //# 设置合成的语调，0-9 ，默认 5
        map.put(SpeechSynthesizer.PARAM_PITCH,preferences.getString(PITCH,"5"));
        return  map;
    }

    private static SharedPreferences getSp(){
        // Reads the preferences through the application instance rather than a caller-supplied
        // Context.
        Context cnkiApplication = CnkiApplication.getInstance();
        return  cnkiApplication.getSharedPreferences(BAIDU_TTS, Context.MODE_PRIVATE);
    }

}
