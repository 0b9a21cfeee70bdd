package com.drarorel.android.cnkimobile.tts;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Starts the speech engine with an InitConfig (on a worker thread) and passes speak, pause,
 * resume and stop on to it.
 */
public class MySyntherizer {
	private static final String TAG = "MySyntherizer";
	private final SpeechSynthesizer mSpeechSynthesizer;
	private volatile boolean mInitSuccess = false;

	public MySyntherizer(final Context context, final InitConfig config, Handler mainHandler) {
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				init(context, config);
			}
		}).start();
	}

	private void init(Context context, InitConfig config) {
		mSpeechSynthesizer.setContext(context);
		mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
		mSpeechSynthesizer.setAppId(config.getAppId());
		mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
		for (Map.Entry<String, String> param : config.getParams().entrySet()) {
			mSpeechSynthesizer.setParam(param.getKey(), param.getValue());
		}
		int result = mSpeechSynthesizer.initTts(config.getTtsMode());
		mInitSuccess = result == 0;
		Log.i(TAG, "initTts result " + result);
	}

	public boolean isInitSuccess() {
		return mInitSuccess;
	}

	public int speak(String text, String utteranceId) {
		return mSpeechSynthesizer.speak(text, utteranceId);
	}

	public int pause() {
		return mSpeechSynthesizer.pause();
	}

	public int resume() {
		return mSpeechSynthesizer.resume();
	}

	public int stop() {
		return mSpeechSynthesizer.stop();
	}

	public void release() {
		mSpeechSynthesizer.stop();
		mSpeechSynthesizer.release();
		mInitSuccess = false;
	}
}
