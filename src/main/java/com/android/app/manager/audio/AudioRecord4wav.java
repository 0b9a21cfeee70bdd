/*
 * Records microphone audio as raw 16-bit mono PCM into a cache file on a background thread, then
 * wraps it as a WAV file and reports the result through EventProcessor. startRecord, pauseRecord
 * and finishRecord share one PCM file, so pausing and starting again appends to the same recording
 * until finish or cancel clears it. The finished WAV stays in mWavFile for uploading through
 * UploadUtil, whose reply arrives on the main-thread handler, or for removal. Playback uses a
 * separate MediaPlayer that is released before each new play.
 */
package com.android.app.manager.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.custom.MainApp;
import com.android.custom.util.UploadUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * 网页的录音与播放：录成 16kHz 单声道 16 位的 WAV，结果发给最近处理事件的页面
 * （{@link Protocol#globalContext}）：结束录音 umsapp://data/finish-sound-record（localPath、duration 秒），
 * 上传 umsapp://data/upload-sound（服务端应答）。
 */
public class AudioRecord4wav {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static AudioRecord4wav instance;

    private AudioRecord mAudioRecord;
    private Thread mRecordThread;
    /**
     * Volatile because the recording thread polls it while the caller's thread clears it.
     */
    private volatile boolean mRecording;
    /**
     * Kept across pause and start so recorded segments append; only finish and cancel clear it.
     */
    private File mPcmFile;
    private File mWavFile;
    private MediaPlayer mPlayer;

    /**
     * Runs on the main looper and always sends an upload-sound action. On failure, or when the
     * reply is not JSON, it sends errcode -1 with the raw reply text as errmsg.
     */
    private final Handler mUploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = ObjectFactory.newHashMap();
            if (msg.arg1 == UploadUtil.UPLOAD_SUCCESS_CODE) {
                try {
                    result = JSON.parseObject(String.valueOf(msg.obj), Map.class);
                } catch (Exception e) {
                    result.put("errcode", -1);
                    result.put("errmsg", String.valueOf(msg.obj));
                }
            } else {
                result.put("errcode", -1);
                result.put("errmsg", String.valueOf(msg.obj));
            }
            EventProcessor.getEventProcessor().addAction("umsapp://data/upload-sound", result, Protocol.globalContext);
        }
    };

    public static synchronized AudioRecord4wav getInstance() {
        if (instance == null) {
            instance = new AudioRecord4wav();
        }
        return instance;
    }

    private File recordDir() {
        // Called on every use so the directory exists even after the cache has been cleared; the
        // result of mkdirs is not checked.
        File dir = new File(MainApp.getContext().getCacheDir(), "sound");
        dir.mkdirs();
        return dir;
    }

    /** 开始或继续录音。 */
    public synchronized void startRecord() {
        // Calling start while already recording does nothing.
        if (mRecording) {
            return;
        }
        if (mPcmFile == null) {
            // A new file name is chosen only when there is no paused recording to continue.
            mPcmFile = new File(recordDir(), System.currentTimeMillis() + ".pcm");
        }
        // The same minimum size is used for the recorder's buffer and for the thread's read
        // buffer.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        mAudioRecord.startRecording();
        mRecording = true;
        // Local copies let the thread keep its own recorder and file even after the fields are
        // cleared or replaced.
        final AudioRecord record = mAudioRecord;
        final File pcm = mPcmFile;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                FileOutputStream out = null;
                try {
                    // Append mode is what lets a resumed recording continue the existing PCM file.
                    out = new FileOutputStream(pcm, true);
                    // The loop ends once stopRecorder clears the flag; a read already in progress
                    // completes and is written first.
                    while (mRecording) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mRecordThread.start();
    }

    /** 暂停录音，已录的部分保留。 */
    public synchronized void pauseRecord() {
        stopRecorder();
    }

    /** 结束录音，写成 WAV 并把路径与时长发给页面。 */
    public synchronized void finishRecord() {
        // stopRecorder joins the writer thread, so the PCM file is complete before conversion.
        stopRecorder();
        if (mPcmFile == null) {
            return;
        }
        mWavFile = new File(recordDir(), mPcmFile.getName().replace(".pcm", ".wav"));
        try {
            pcmToWav(mPcmFile, mWavFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // The PCM file is deleted and forgotten whether or not conversion succeeded; on
            // failure no event is sent.
            mPcmFile.delete();
            mPcmFile = null;
        }
        Map<String, Object> result = ObjectFactory.newHashMap();
        result.put("localPath", mWavFile.getAbsolutePath());
        // Whole seconds: bytes after the 44-byte header divided by 32000 bytes per second.
        // Example: a 176,044-byte file gives 176000 / 32000 = 5, because integer division drops
        // the half second.
        result.put("duration", (mWavFile.length() - 44) / (SAMPLE_RATE * 2));
        EventProcessor.getEventProcessor().addAction("umsapp://data/finish-sound-record", result, Protocol.globalContext);
    }

    /** 放弃正在录的声音。 */
    public synchronized void cancelRecord() {
        // Joins the writer thread before deleting, so nothing writes to the file afterwards.
        stopRecorder();
        if (mPcmFile != null) {
            mPcmFile.delete();
            mPcmFile = null;
        }
    }

    /** 删除录好的声音。 */
    public synchronized void removeRecord() {
        if (mWavFile != null) {
            mWavFile.delete();
            mWavFile = null;
        }
    }

    /** 上传录好的声音。 */
    public void toUploadVoiceFile(Context context) {
        // Without a finished recording nothing is uploaded and no event is sent.
        if (mWavFile == null) {
            return;
        }
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Routes the upload reply to mUploadHandler, which reports it to the page.
        uploadUtil.setHandler(mUploadHandler);
        Map<String, String> params = ObjectFactory.newHashMap();
        params.put("memberId", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId"));
        uploadUtil.uploadFile(mWavFile.getAbsolutePath(),
                MapUtil.getString(UrlData.getUrlData(), "CHAT_MESSAGE_SEND_VOICE"), params);
    }

    /** 播放网络或本地的声音，正在播放的先停止。 */
    public void playAudio(String url) {
        // Releases any earlier player first, so only one sound plays at a time.
        stopPlayAudio();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(url);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Preparation is asynchronous, and playback starts in onPrepared once the source is
            // ready.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayAudio();
        }
    }

    public void pausePlayAudio() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stopPlayAudio() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void stopRecorder() {
        // Clearing the flag before the join lets the writer loop exit; the join then waits for its
        // last write and close.
        mRecording = false;
        if (mRecordThread != null) {
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mRecordThread = null;
        }
        // The recorder is stopped and released only after the thread is gone, so the thread never
        // reads from a released recorder.
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * Writes the 44-byte little-endian WAV header for 16 kHz mono 16-bit PCM, then copies the PCM
     * bytes after it.
     */
    private static void pcmToWav(File pcm, File wav) throws IOException {
        long dataLength = pcm.length();
        FileInputStream in = new FileInputStream(pcm);
        RandomAccessFile out = new RandomAccessFile(wav, "rw");
        try {
            // Truncates any earlier file of the same name before writing.
            out.setLength(0);
            int byteRate = SAMPLE_RATE * 2;
            out.writeBytes("RIFF");
            // Java writes big-endian, so each number is byte-reversed into the little-endian order
            // WAV uses. The RIFF size is 36 plus the data length, which is the file length minus
            // 8.
            out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            out.writeBytes("WAVEfmt ");
            // The format chunk is 16 bytes. It holds format code 1 for PCM, 1 channel, the sample
            // rate, 32000 bytes per second, 2 bytes per frame and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(byteRate));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            // The data size is the PCM length measured before copying began.
            out.writeInt(Integer.reverseBytes((int) dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
