package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.util.Map;

/**
 * 播放网页中的视频。数据：url（地址）、id（视频标识）、position（开始位置，毫秒）。
 * 关闭时返回 id、position（已播到的毫秒）、duration（总长毫秒）、state（play、pause 或 end）。
 */
public class VideoPlayerActivity extends Activity {

    private VideoView mVideoView;
    private String mId;
    private boolean mEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<?, ?> params = (Map<?, ?>) IntentUtil.getData(getIntent());
        mId = MapUtil.getString(params, "id");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mEnded = true;
            }
        });
        mVideoView.setVideoPath(MapUtil.getString(params, "url"));
        int position = MapUtil.getInt(params, "position");
        if (position > 0) {
            mVideoView.seekTo(position);
        }
        mVideoView.start();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("id", mId);
        data.putExtra("position", String.valueOf(mVideoView.getCurrentPosition()));
        data.putExtra("duration", String.valueOf(mVideoView.getDuration()));
        data.putExtra("state", mEnded ? "end" : (mVideoView.isPlaying() ? "play" : "pause"));
        setResult(RESULT_OK, data);
        mVideoView.stopPlayback();
        super.onBackPressed();
    }
}
