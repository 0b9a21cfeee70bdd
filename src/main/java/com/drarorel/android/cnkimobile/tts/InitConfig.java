package com.drarorel.android.cnkimobile.tts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What the speech engine is started with: the service credentials, online or mixed mode, the
 * engine parameters and the listener of synthesis and playback.
 */
public class InitConfig {
	private final String mAppId;
	private final String mAppKey;
	private final String mSecretKey;
	private final TtsMode mTtsMode;
	private final Map<String, String> mParams;
	private final SpeechSynthesizerListener mListener;

	public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
			Map<String, String> params, SpeechSynthesizerListener listener) {
		mAppId = appId;
		mAppKey = appKey;
		mSecretKey = secretKey;
		mTtsMode = ttsMode;
		mParams = params;
		mListener = listener;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public TtsMode getTtsMode() {
		return mTtsMode;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public SpeechSynthesizerListener getListener() {
		return mListener;
	}
}
