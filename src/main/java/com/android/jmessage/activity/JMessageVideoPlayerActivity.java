/*
 * Plays a video full-screen on a MediaSurfaceView through the IPlayer interface, with a control
 * bar that hides itself after a delay. The URL comes from the intent's data map, and a sticky
 * EventBus message event can replace it with a cached local file or start a download that closes
 * the screen. Once the surface exists, the player is given the URL, the holder and two handlers.
 * playerHandler reacts to the player's prepare, completion and surface messages, and
 * timeUpdateHandler polls the position once a second to drive the 0..1000 seek bar and the time
 * labels. The control bar's visibility lives in isControlPadShow, and isControlPadAlive holds it
 * open while a click or drag is in progress.
 */
package com.android.jmessage.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.FileContent;

import com.android.app.constants.Constants;
import com.android.app.manager.media.IPlayer;
import com.android.app.manager.media.MediaUtils;
import com.android.app.manager.media.SystemPlayer;
import com.android.app.ui.view.MediaSurfaceView;
import com.android.framework.ui.BaseActivity;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.utils.SharePreferenceManager;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放界面
 */
public class JMessageVideoPlayerActivity extends BaseActivity implements
        SurfaceHolder.Callback {
    // control pad timeout in milliseconds
    private final static long VIEW_TIMEOUT = 5000;
    // 进度条最大值
    private static final int MAX_LENGTH = 1000;
    // 隐藏控制栏消息
    public static final int FADE_OUT = 1;
    // surface播放
    private MediaSurfaceView surface;
    /**
     * Replaced by the holder handed to surfaceCreated, and given to the player from there, so the
     * player always draws on the live surface.
     */
    private SurfaceHolder surfaceHolder;
    // the seekbar progress when user is sliding
    private float currentProgress = -1;
    // 播放器接口
    private IPlayer mPlayer;
    // 控制界面部分
    private RelativeLayout controlPad;
    // 控制界面返回键
    private RelativeLayout backLayout;
    // 控制界面是否显示
    private boolean isControlPadShow = false;
    // 是否保持控制界面
    private boolean isControlPadAlive = false;
    // 播放按钮
    private ImageView mPlayButton;
    // 进度条
    private SeekBar mProgress;
    // 当前时间
    private TextView mCurrentTime;
    // 总时间
    private TextView mTotalTime;
    // 手机屏幕宽高
    private DisplayMetrics dm;
    // 当前播放进度
    private int currentPlayPostion = -1;
    // 时长
    private long duration = 0;
    // 开始播放或resume后是否可以滑动滑动条
    private boolean isSeekableOnStart = true;
    // 视频地址
    private String playUrl;
    /**
     * Set to this activity in initView and passed into the player's initPlayer.
     */
    private Context context;
    // 控制播放部分（显示加载）
    private RelativeLayout playerBaseLayout;

    /**
     * Sizes the surface to the full screen in pixels, makes the window full-screen and keeps the
     * screen on. It also wires every click and seek listener and registers with EventBus.
     */
    private void initView() {
        // 获得当前手机dpi等数据
        dm = new DisplayMetrics();
        // dm is read here and again by setupVideoSize, so this must run before any surface
        // callback.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕长时间亮着
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏顶部通知栏
        context = this;
        // EventBus delivers stored sticky events during register, so receiveUser can run inside
        // this call, before the views below are looked up.
        EventBus.getDefault().register(this);
        playerBaseLayout = (RelativeLayout) findViewById(R.id.player_base_layout);
        playerBaseLayout.setFocusable(true);
        playerBaseLayout.setLongClickable(true);
        playerBaseLayout.setClickable(true);
        // Taps on the background layer toggle the control bar, handled by the player_base_layout
        // case in onClickListener.
        playerBaseLayout.setOnClickListener(onClickListener);

        // 控制栏
        controlPad = (RelativeLayout) findViewById(R.id.player_control_pad);
        controlPad.setOnClickListener(onClickListener);
        mPlayButton = (ImageView) controlPad.findViewById(R.id.playPro);
        mProgress = (SeekBar) controlPad.findViewById(R.id.media_progress);
        mCurrentTime = (TextView) controlPad.findViewById(R.id.time_current);
        mTotalTime = (TextView) controlPad.findViewById(R.id.total_time);
        mPlayButton.setOnClickListener(onClickListener);
        // The bar always runs 0..MAX_LENGTH, whatever the video length, and the listeners convert
        // between that scale and milliseconds.
        mProgress.setMax(MAX_LENGTH);
        if (mProgress instanceof SeekBar) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }
        // 初始化surface和holder
        surface = (MediaSurfaceView) findViewById(R.id.player_view);
        surface.setZOrderOnTop(false);
        surfaceHolder = surface.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.setFixedSize(dm.widthPixels, dm.heightPixels);
        // surfaceCreated, and with it the player's setup, only runs after this callback is
        // registered and the surface is actually created.
        surfaceHolder.addCallback(this);
        playerBaseLayout.setVisibility(View.VISIBLE);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(onClickListener);
    }

    /**
     * Reads the "url" entry of the intent's data map into playUrl. A sticky message handled in
     * receiveUser may set playUrl as well.
     */
    private void initData() {
        playUrl = MapUtil.getString(
                (Map) IntentUtil.getData(getIntent()), "url");
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click on anything but the background marks the bar as in use while it is handled,
            // and the last line of this method clears the flag again.
            if (v.getId() != R.id.player_base_layout) {
                isControlPadAlive = true;
            }
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                // 点击播放
                case R.id.playPro:
                    // mPlayer is assumed set by onStart. Resuming starts from currentPlayPostion,
                    // which is -1 until the first time update and 0 after completion.
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        mPlayButton.setBackgroundResource(R.drawable.message_play);
                    } else {
                        mPlayer.start(currentPlayPostion);
                        mPlayButton.setBackgroundResource(R.drawable.message_pause);
                    }
                    break;
                case R.id.player_base_layout:
                    if (!isControlPadShow) {
                        showControlPad();
                    } else {
                        hideControlPad();
                    }
                    break;
                default:
                    break;
            }
            isControlPadAlive = false;
        }
    };

    /**
     * Receives only the delayed FADE_OUT posted by showControlPad and hideControlPad.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hideControlPad();
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        // Re-arms isSeekableOnStart, which the surface-replaced case in playerHandler reads.
        isSeekableOnStart = true;
        super.onRestart();
    }

    @Override
    protected void onStart() {
        isSeekableOnStart = true;
        // Reuses the SystemPlayer instance across onStart calls, so the player exists before
        // surfaceCreated hands it the URL.
        if (mPlayer == null) {
            mPlayer = SystemPlayer.getPlayerInstance();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the bar and restarts its 5-second fade timer.
        showControlPad();
    }

    @Override
    protected void onPause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        isSeekableOnStart = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops the one-second polling loop and unregisters from EventBus, so
        // no handler touches views after the activity is gone.
        if (mPlayer != null) {
            mPlayer.release();
        }
        timeUpdateHandler.removeMessages(1010);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Player setup happens here rather than in onCreate because the player needs a valid holder to
     * draw on.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        surface.setZOrderOnTop(false);
        this.surfaceHolder = surfaceholder;
        // playUrl must already hold a value, since initPlayer passes it to Uri.parse.
        initPlayer(playUrl);
        // 设置显示
        if (null != mPlayer) {
            mPlayer.setHolder(surfaceholder);
        }
        // Hides the background layer once the surface is ready, then fits the surface to the
        // video's aspect ratio.
        playerBaseLayout.setVisibility(View.GONE);
        setupVideoSize();
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,
                               int k) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    private void initPlayer(String path) {
        Uri playUrl = Uri.parse(path);
        mPlayer.initPlayer(playUrl, surfaceHolder, playerHandler,
                timeUpdateHandler, context);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs on the main thread and receives status codes posted by the player; the case labels name
     * which event each code stands for.
     */
    Handler playerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // prepare finish
                case 1002:
                    doPlay();
                    break;
                // completion
                case 1007:
                    onComplete();
                    break;
                // error
                case 1006:
                    int errorType = (Integer) msg.obj;
                    break;
                // replace surface
                case 1009:
                    setupVideoSize();
                    // If a start or resume happened and a position has been recorded, the flag is
                    // just used up. Otherwise the background layer is shown again.
                    if (isSeekableOnStart && currentPlayPostion > 0) {
                        isSeekableOnStart = false;
                    } else {
                        if (playerBaseLayout != null) {
                            playerBaseLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Once it starts, this loop re-posts itself every second until onComplete or onDestroy removes
     * message 1010.
     */
    private Handler timeUpdateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // time update
                case 1010:
                    // Views are refreshed only while the player reports status 2 and a positive
                    // duration; otherwise the tick only schedules the next one.
                    if (mPlayer != null
                            && mPlayer.getCurrentStatus() == 2) {
                        if (mPlayer.duration() > 0) {
                            currentPlayPostion = mPlayer.getCurrentPosition();
                            duration = mPlayer.duration();
                            long pos = currentPlayPostion;
                            // pos is a long, so the product is computed in long arithmetic; for
                            // example, position 30000 with duration 120000 gives 30000*1000/120000
                            // = 250 on the bar.
                            int currentProgress = duration > 0 ? (int) (pos
                                    * MAX_LENGTH / duration) : 0;
                            mCurrentTime.setText(MediaUtils
                                    .stringForTime(currentPlayPostion));
                            mTotalTime.setText(MediaUtils.stringForTime(duration));
                            mProgress.setProgress(currentProgress);
                            JMessageVideoPlayerActivity.this.currentProgress = currentProgress;
                        }
                    }
                    // The re-post sits outside the status check, so polling keeps going while
                    // paused or buffering.
                    JMessageVideoPlayerActivity.this.timeUpdateHandler
                            .sendEmptyMessageDelayed(
                                    1010, 1000);
                    break;
            }
        }
    };

    /**
     * Converts between the bar's 0..1000 scale and player time when the user drags, and holds the
     * control bar open during the drag.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            currentProgress = seekBar.getProgress();
            // Progress 500 gives playPoint 0.5; with duration 120000 the seek goes to 60000.
            // Progress 1000 makes time equal to duration, and the first branch seeks to the
            // duration itself.
            float playPoint = currentProgress / (float) MAX_LENGTH;
            long time = (long) (mPlayer.duration() * playPoint);
            if (time >= mPlayer.duration()) {
                mPlayer.seekTo((int) mPlayer.duration());
            } else {
                mPlayer.seekTo((int) time);
            }
            isControlPadAlive = false;
            // Clears the hold set in onStartTrackingTouch, then shows the bar again and restarts
            // its 5-second timer.
            showControlPad();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While this is true, a FADE_OUT that arrives only re-posts itself instead of hiding
            // the bar.
            isControlPadAlive = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only drags by the user change the labels. The time shown is the currentProgress
            // field scaled by duration, not the progress argument.
            if (fromUser) {
                float playPoint = currentProgress / (float) MAX_LENGTH;
                long time = (long) (duration * playPoint);
                mCurrentTime.setText(MediaUtils.stringForTime(time));
                mTotalTime.setText(MediaUtils.stringForTime(duration));
            }

        }
    };

    /**
     * Function: 显示控制栏
     */
    private void showControlPad() {
        // Opening the bar resets the hold flag. The fade timer below is restarted even when the
        // bar is already visible, so each call gives a full 5 seconds.
        if (controlPad.getVisibility() != View.VISIBLE) {
            isControlPadAlive = false;
            isControlPadShow = true;
            controlPad.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
        }
        mHandler.removeMessages(FADE_OUT);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        mHandler.sendMessageDelayed(msg, VIEW_TIMEOUT);
    }

    /**
     * Function: 隐藏控制栏
     */
    private void hideControlPad() {
        // The bar hides only if it is shown and not held. Otherwise the fade is pushed back
        // another VIEW_TIMEOUT, so a held bar keeps checking every 5 seconds.
        if (isControlPadShow && !isControlPadAlive) {
            controlPad.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            isControlPadShow = false;
        } else {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, VIEW_TIMEOUT);
        }
    }

    /**
     * 根据视频进行适配
     */
    private void setupVideoSize() {
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeigth = mPlayer.getVideoHeigth();
        // Does nothing until the player reports a positive video height, which also guards the
        // division below.
        if (videoHeigth > 0 && dm.heightPixels > 0) {
            float videoProportion = (float) videoWidth / (float) videoHeigth;
            float screenProportion = (float) dm.widthPixels
                    / (float) dm.heightPixels;
            // Example: screen 1080x1920 (ratio 0.5625) and video 720x1280 (same ratio) take the
            // else branch: h = 1920 and w = 720*1920/1280 = 1080.
            if (videoProportion < screenProportion) {
                int w = dm.widthPixels;
                int h = videoHeigth * w / videoWidth;
                setVideoSize(surface, w, h);
            } else {
                int h = dm.heightPixels;
                int w = videoWidth * h / videoHeigth;
                setVideoSize(surface, w, h);
            }
        }
    }

    private void setVideoSize(MediaSurfaceView sv, int width, int heigth) {
        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        lp.width = width;
        lp.height = heigth;
        sv.setLayoutParams(lp);
        // Sets both the layout size and the view's own surface size to the same dimensions.
        sv.setSurfaceSize(width, heigth);
    }

    private void doPlay() {
        // Status 0 only shows an error toast. Status 6 prepares the player before starting. Every
        // other status starts straight from currentPlayPostion.
        if (mPlayer.getCurrentStatus() != 0) {

            if (mPlayer.getCurrentStatus() == 6) {
                mPlayer.prepare();
                mPlayer.start(currentPlayPostion);
            } else if (mPlayer.getCurrentStatus() == 3
                    || mPlayer.getCurrentStatus() == 5) {
                mPlayer.start(currentPlayPostion);
            } else {
                mPlayer.start(currentPlayPostion);
            }
        } else {
            Toast.makeText(JMessageVideoPlayerActivity.this, R.string.player_error,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Resets the button, labels, bar and saved position to the start, then stops the time polling.
     * The next start is from position 0.
     */
    private void onComplete() {
        mPlayButton.setBackgroundResource(R.drawable.message_play);
        mCurrentTime.setText(MediaUtils.stringForTime(0L));
        mProgress.setProgress(0);
        currentPlayPostion = 0;
        if (JMessageVideoPlayerActivity.this.timeUpdateHandler != null) {
            JMessageVideoPlayerActivity.this.timeUpdateHandler
                    .removeMessages(1010);
        }
        // Shows the background layer again, so a tap on it brings the controls back.
        playerBaseLayout.setVisibility(View.VISIBLE);
    }

    private FileContent mFileContent;
    private cn.jpush.im.android.api.model.Message mMessage;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
           initView();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    public int getRootViewId() {
        return R.layout.p_message_video_player;
    }

    /**
     * Sticky, so a message posted before this activity registered is still delivered on
     * registration, on the posting thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void receiveUser(cn.jpush.im.android.api.model.Message messgae) {
        mMessage = messgae;
        mFileContent = (FileContent) mMessage.getContent();
        String fileName = mFileContent.getFileName();
        String videoFormat = mFileContent.getStringExtra("video");
        // With a "video" extra, the cache name becomes the server message id, a dot and that
        // format; otherwise the content's own file name is used.
        if (videoFormat != null) {
            fileName = mMessage.getServerMessageId() + "." + videoFormat;
        }
        String localPath = mFileContent.getLocalPath();
        // Nothing happens unless the message's local path is set and that file exists. The cached
        // copy is then looked for under Constants.FILE_DIR.
        if (localPath != null) {
            File file = new File(localPath);
            if (file.exists()) {
                String uri = Constants.FILE_DIR + fileName;
                File dest = new File(uri);
                if (dest.exists() && dest.isFile()) {
                    playUrl = uri;
                } else {
                    // No cached file was found, so the content is downloaded instead of played.
                    downloadJMessageVideo();
                }
            }
        }
    }


    /**
     * Registers a progress callback that ignores updates and starts the file download for the
     * stored message.
     */
    private void downloadJMessageVideo() {
        mMessage.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
            @Override
            public void onProgressUpdate(double progress) {
            }
        });
        mFileContent.downloadFile(mMessage, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int status, String desc, File file) {
                // On status 0 a preference flag is set before closing. Any other status closes the
                // screen as well, so this instance never plays the downloaded file.
                if (status == 0) {
                    SharePreferenceManager.setIsOpen(true);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }
}
