// Stand-in for Baidu's speech synthesizer com.baidu.tts.client.SpeechSynthesizer (a native engine
// with a cloud service). No sound is made: speak() reports synthesis and playback start and end
// through the listener on the main thread, and every call answers 0 (success).
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private int nextId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(nextId++));
    }

    /**
     * All five callbacks go in one posted runnable, so stop() or release() before it runs drops
     * the whole utterance. onSynthesizeDataArrived and onError are never called, unlike the real
     * engine, which streams audio data as it synthesizes.
     */
    public int speak(String text, final String utteranceId) {
        final SpeechSynthesizerListener l = listener;
        if (l == null) {
            return 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onSynthesizeStart(utteranceId);
                l.onSynthesizeFinish(utteranceId);
                l.onSpeechStart(utteranceId);
                l.onSpeechProgressChanged(utteranceId, 100);
                l.onSpeechFinish(utteranceId);
            }
        });
        return 0;
    }

    public int setStereoVolume(float left, float right) {
        return 0;
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
        return 0;
    }
}
