/*
 * Wraps the Baidu speech synthesizer behind the TTSBase interface. initTTs first builds the
 * main-thread Handler, the callback listener and the parameter map. It then picks credentials from
 * CnkiSdk.release and creates MySyntherizer last, so until that succeeds every control method
 * skips the engine call. speech, stop, pause and resume forward to the engine, while mIsPlaying is
 * a local flag set by those calls rather than by engine callbacks. Engine callbacks arrive through
 * MessageListener, which logs them and passes start, progress, finish and error on to the
 * inherited hooks.
 */
package com.drarorel.android.cnkimobile.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.drarorel.android.cnkimoble.CnkiSdk;
import com.drarorel.android.component.TTSBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 封装百度TTS功能
 *
 */
public class TTS extends TTSBase implements MainHandlerConstant {
    private static final String TAG = "TTS";
    /**
     * 播放状态
     */
    private boolean mIsPlaying = false;
    /**
     * TTS引擎
     */
    private MySyntherizer mSpeechSynthesizer;
    /**
     * 鉴权信息
     */
    private String appId;
    private String appKey;
    private String secretKey;
    private SpeechSynthesizerListener mMessageListener;
    /**
     * 主Handler
     */
    private Handler mainHandler;

    /******************************* 合成相关参数 *********************************/
    /**
     * TtsMode.MIX; 离在线融合
     */
    protected TtsMode ttsMode = TtsMode.MIX;

    // 离线发音选择
    private String offlineVoice = "M";

    public TTS() {
        // Registers this object as INSTANCE at construction, before initTTs has run, so anyone
        // reaching it through INSTANCE may find the engine still null.
        INSTANCE = this;
    }

    /**
     * Must run before any playback call. Because the engine is created last, an early return
     * leaves mSpeechSynthesizer null and isInitSuccess false.
     */
    public void initTTs(Context context) {
        Log.i(TAG, "initTTs  start");
        // 初始化handler
        this.mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Forwards every message posted to this handler into handle, which subclasses can
                // override.
                TTS.this.handle(msg);
            }
        };
        // # 实例化自己的MessageListener
        this.mMessageListener = new MessageListener();

        // # 给语音合成器设置参数
        Map<String, String> params = getParams(context);

        // 按release选择鉴权信息，未知的release不初始化
        if (CnkiSdk.release == 1) {
            appId = "YOUR_APP_ID_1";
            appKey = "YOUR_APP_KEY_1";
            secretKey = "YOUR_SECRET_KEY_1";
        } else if (CnkiSdk.release == 2) {
            appId = "YOUR_APP_ID_2";
            appKey = "YOUR_APP_KEY_2";
            secretKey = "YOUR_SECRET_KEY_2";
        } else if (CnkiSdk.release == 3) {
            appId = "YOUR_APP_ID_3";
            appKey = "YOUR_APP_KEY_3";
            secretKey = "YOUR_SECRET_KEY_3";
        } else {
            // Release values 1 to 3 take their own credentials and 0 takes the default set. Any
            // other value, for example 5, shows a toast and returns here, after getParams has
            // already run, without creating the engine.
            if (CnkiSdk.release != 0) {
                Toast.makeText(context, "release参数错误 无法初始化", Toast.LENGTH_SHORT).show();
                return;
            }
            appId = "YOUR_APP_ID_0";
            appKey = "YOUR_APP_KEY_0";
            secretKey = "YOUR_SECRET_KEY_0";
        }

        // # 3 生成合成参数
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey,
                ttsMode,params, mMessageListener);

        // The engine is given mainHandler, which is bound to the looper of the thread that called
        // initTTs.
        Log.i(TAG, "initTTs  new MySyntherizer");
        // # 4 实例化合成引擎
        mSpeechSynthesizer = new MySyntherizer(context, initConfig, mainHandler);
    }


    /**
     * 主线程消息处理
     *
     * @param msg
     */
    protected void handle(Message msg) {
        int what = msg.what;
    }

    /**
     * Builds a fixed parameter set: speaker 0, volume 9, speed 5, pitch 5 and the default mix
     * mode. The offline model paths are added only when the offline resource could be prepared.
     */
    protected Map<String, String> getParams(Context context) {
        Log.i(TAG, "getParams");
        Map<String, String> params = new HashMap<>();
        // 以下参数均为选填
        // 设置在线发声音人： 0 普通女声（默认） 1 普通男声 2 特别男声 3 情感男声<度逍遥> 4 情感儿童声<度丫丫>
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量，0-9 ，默认 5
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速，0-9 ，默认 5
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调，0-9 ，默认 5
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        // 该参数设置为TtsMode.MIX生效
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 离线资源文件
        OfflineResource offlineResource = createOfflineResource(context, offlineVoice);
        // A null resource means preparing it failed. The two model-file keys are then left out,
        // and the map still carries the online settings.
        if(offlineResource !=null){
            // 声学模型文件路径 (离线引擎使用)
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    offlineResource.getModelFilename());
        }else {
            Log.i(TAG, "offlineresourse  null");
        }
        return params;
    }

    /**
     * Returns null instead of throwing when OfflineResource fails with an IOException, so callers
     * must check for null as getParams does.
     */
    protected OfflineResource createOfflineResource(Context context, String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    /*
     * 合成与播放回调处理
     */
    public class MessageListener implements SpeechSynthesizerListener {
        private static final String TAG = "TTS";

        public MessageListener() {
        }

        @Override
        public void onSynthesizeStart(String utteranceId) {
            sendMessage("准备开始合成,序列号:" + utteranceId);

        }

        /**
         * Audio data is ignored here; nothing is logged or forwarded for it.
         */
        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {

        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            sendMessage("合成结束回调, 序列号:" + utteranceId);

        }

        @Override
        public void onSpeechStart(String utteranceId) {
            sendMessage("播放开始回调, 序列号:" + utteranceId);
            // Only the speech start, progress, finish and error callbacks reach the inherited
            // hooks; synthesize start and finish are only logged.
            onStart(utteranceId);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress){
            onProgressChanged(utteranceId, progress);
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            sendMessage("播放结束回调, 序列号:" + utteranceId);
            onFinish(utteranceId);
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {
            sendErrorMessage("错误发生：" + error.description + "，错误编码："
                    + error.code + "，序列号:" + utteranceId);
            // Only the numeric error code is passed on; the description goes to the log alone.
            onTTSError(utteranceId, error.code);
        }

        private void sendErrorMessage(String message) {
            sendMessage(message, true);
        }

        private void sendMessage(String message) {
            sendMessage(message, false);
        }

        /**
         * Routes error text to Log.e and everything else to Log.i, under the listener's own TAG.
         */
        protected void sendMessage(String message, boolean isError) {
            if (isError) {
                Log.e(TAG, message);
            } else {
                Log.i(TAG, message);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Nulling the field after release makes a second call a no-op and turns isInitSuccess
        // false, so later stop, pause, resume and speech calls skip the engine.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /**
     * 检查返回码
     *
     * @param status 0 表示成功，其他错误码
     */
    private boolean checkResult(int status, String method) {
        if (status != 0) {
            Log.e(TAG, "error code :" + status + " method:" + method
                    + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
            return false;
        }
        return true;
    }

    /**
     * 是否可用
     * @return
     */
    @Override
    public boolean isInitSuccess() {
        // Both checks are needed because the engine is null before initTTs creates it, when
        // release is unknown, and after release().
        return mSpeechSynthesizer != null && mSpeechSynthesizer.isInitSuccess();
    }


    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void reset() {

    }

    @Override
    public void stop() {
        // The flag changes even when the engine is not ready, so isPlaying reports the last
        // request rather than actual playback.
        mIsPlaying = false;
        if (isInitSuccess()) {
            mSpeechSynthesizer.stop();
        }
    }

    @Override
    public void pause() {
        mIsPlaying = false;
        if (isInitSuccess()) {
            mSpeechSynthesizer.pause();
        }
    }

    @Override
    public void resume() {
        mIsPlaying = true;
        if (isInitSuccess()) {
            mSpeechSynthesizer.resume();
        }
    }

    @Override
    public void play() {
        // Only the flag is set; no engine call is made here.
        mIsPlaying = true;
    }

    /**
     * Counter shared by all speech calls. Its string form is the utterance id handed to the engine
     * and returned to the caller.
     */
    private  int utteranceId = 0;

    @Override
    public String speech(String tts) {
        // The counter advances before the readiness check, so an id is used up even when nothing
        // is spoken. For example, two calls return "1" and then "2" whether or not the engine ran.
        utteranceId++;
        if (isInitSuccess()) {
            mSpeechSynthesizer.speak(tts, String.valueOf(utteranceId));
        }

        return String.valueOf(utteranceId);
    }

    @Override
    public int maxSpeech() {
        // A fixed limit of 512 is reported to callers; speech itself does not check the text
        // length.
        return 512;
    }
}
