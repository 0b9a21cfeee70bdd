/*
 * Declares the operations of a video player backend. initPlayer binds a source, display surface
 * and two Handlers, and it must run first. start, pause, seekTo and stop then drive playback, and
 * release ends it. The status accessors carry an IPlayerManager state code.
 */
package com.android.app.manager.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * @说明 播放器接口
 *
 */
public interface IPlayer {
	public void initPlayer(Uri surl, SurfaceHolder holder, Handler handler,
			Handler timeHandler, Context context);

	public void setHolder(SurfaceHolder holder);
	public void start(int position);
	public void pause();
	public void release();
	public long duration();
	public int seekTo(int msec);
	public int getVideoHeigth();
	public int getVideoWidth();
	public boolean isPlaying();
	public int getCurrentPosition();
	public boolean isLooping();
	public void stop();
	public void prepare();

	public int getCurrentStatus();

	public void setCurrentStatus(int i);
}
