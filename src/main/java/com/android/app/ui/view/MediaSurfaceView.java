/*
 * A SurfaceView whose only addition, setSurfaceSize, fixes the pixel size of the surface buffer
 * through its holder.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 播放视频的 SurfaceView，可按视频尺寸设置缓冲区大小。
 */
public class MediaSurfaceView extends SurfaceView {

    public MediaSurfaceView(Context context) {
        super(context);
    }

    public MediaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceSize(int width, int height) {
        // The buffer keeps this size whatever the view's layout size, and the system scales it to
        // fit the view.
        getHolder().setFixedSize(width, height);
    }
}
