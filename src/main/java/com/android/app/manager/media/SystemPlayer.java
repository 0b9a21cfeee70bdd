/*
 * Adapts android.media.MediaPlayer to IPlayer and relays its callbacks as Handler messages. One
 * shared instance comes from getPlayerInstance, and initPlayer must run next: it stores the event
 * handler and the time handler, registers this object as every listener and starts an asynchronous
 * prepare. The prepared, buffering, seek, size and completion callbacks post IPlayerManager event
 * codes to the event handler. start and release manage the position message on the time handler.
 * The public status field holds the last outcome as a STATE_* code, and a failing call sets
 * STATE_ERROR instead of throwing.
 */
package com.android.app.manager.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.android.util.MyLog;

/**
 * @说明 系统播放器实现
 * 
 */
public class SystemPlayer implements IPlayer, MediaPlayer.OnBufferingUpdateListener, // 缓冲更新
		MediaPlayer.OnCompletionListener, // 播放结束
		MediaPlayer.OnErrorListener, // 播放错误
		MediaPlayer.OnInfoListener, // 信息
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnPreparedListener {

	private Handler handler;
	private Handler timeUpdateHandler;
	/**
	 * Lazily created single instance shared by all callers, together with its handlers.
	 */
	private static SystemPlayer sysPlayer;

	private MediaPlayer mMediaPlayer = null;
	private Context context = null;
	/**
	 * Written by almost every method; it is read through getCurrentStatus and can also be written
	 * directly or through setCurrentStatus.
	 */
	public int status = IPlayerManager.STATE_INIT;

	private SystemPlayer() {
		mMediaPlayer = new MediaPlayer();
	}

	/**
	 * The first call builds the instance. Later calls keep the same object but swap in a fresh
	 * MediaPlayer and reset status to STATE_INIT, so the handlers from the previous initPlayer
	 * stay until the next initPlayer replaces them.
	 */
	public static SystemPlayer getPlayerInstance() {
		if (sysPlayer == null) {
			sysPlayer = new SystemPlayer();
		} else {
			sysPlayer.mMediaPlayer = new MediaPlayer();
			sysPlayer.status = IPlayerManager.STATE_INIT;
		}
		return sysPlayer;
	}

	@Override
	public void initPlayer(Uri surl, SurfaceHolder holder, Handler handler,
			Handler timeUpDateHandler, Context context) {

		// The handlers are stored before the null check, so the callbacks and start can use them
		// even when no source is given.
		this.handler = handler;
		this.timeUpdateHandler = timeUpDateHandler;
		this.context = context;
		if (surl != null) {
			try {

				MyLog.d("=========SystemPlayer==========initPlayer:111");
				// reset returns the MediaPlayer to its idle state, which allows setDataSource even
				// if the player was used before.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(surl.toString()); // 指定视频文件的路径
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnInfoListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnSeekCompleteListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				// 设置设备能在播放时保持唤醒状态
				mMediaPlayer.setScreenOnWhilePlaying(true);
				// Returns at once, and readiness arrives later through onPrepared as
				// PLAY_EVENT_STATE_ONPREPARED. Callers should wait for that message before calling
				// start.
				mMediaPlayer.prepareAsync(); // 异步准备
				
				MyLog.d("=========SystemPlayer==========initPlayer:222");
				// Here STATE_PREPARE means preparation has begun, not that it has finished.
				status = IPlayerManager.STATE_PREPARE;
			} catch (Exception e) {
				MyLog.d("========mMediaPlayer========== initPlayer"
						+ "Exception:" + e.getMessage());
				status = IPlayerManager.STATE_ERROR;
			}
		} else {
			// A null URI leaves the MediaPlayer untouched and only resets status.
			status = IPlayerManager.STATE_INIT;
		}
	}

	@Override
	public void setHolder(SurfaceHolder holder) {
		try {
			mMediaPlayer.setDisplay(holder);

		} catch (Exception e) {
			MyLog.d("========mMediaPlayer========== setHolder "
					+ "Exception:" + e.getMessage());
			status = IPlayerManager.STATE_ERROR;
		}
	}

	@Override
	public void start(int current) {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.start();
				mMediaPlayer.seekTo(current);

				// Removing before sending keeps at most one pending position message, so repeated
				// start calls do not stack up position updates on the time handler.
				if (timeUpdateHandler != null) {
					timeUpdateHandler
							.removeMessages(IPlayerManager.PLAY_EVENT_STATE_PLAY_POSITION);
					timeUpdateHandler
							.sendEmptyMessage(IPlayerManager.PLAY_EVENT_STATE_PLAY_POSITION);
				}

				status = IPlayerManager.STATE_PLAYING;
			} catch (Exception e) {
				MyLog.d("========mMediaPlayer========== start "
						+ "Exception:" + e.getMessage());
				status = IPlayerManager.STATE_ERROR;
			}

		}
	}

	@Override
	public void stop() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
				status = IPlayerManager.STATE_STOPED;
			} catch (Exception e) {
				status = IPlayerManager.STATE_ERROR;
			}
		}
	}

	@Override
	public void pause() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.pause();
				status = IPlayerManager.STATE_PAUSE;
			} catch (Exception e) {
				status = IPlayerManager.STATE_ERROR;
			}
		}
	}

	@Override
	public void prepare() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.prepare();
				status = IPlayerManager.STATE_PREPARE;
			} catch (Exception e) {
				MyLog.d("========mMediaPlayer========== prepare "
						+ "Exception:" + e.getMessage());
				status = IPlayerManager.STATE_ERROR;
			}
		}
	}

	@Override
	public void release() {
		// A released MediaPlayer cannot be used again; only getPlayerInstance supplies a new one.
		// Dropping the pending position message keeps a queued update from reaching the time
		// handler after release.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			status = IPlayerManager.STATE_CLOSED;
		}
		if(timeUpdateHandler!=null){
			timeUpdateHandler.removeMessages(IPlayerManager.PLAY_EVENT_STATE_PLAY_POSITION);
		}
	}

	@Override
	public long duration() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getDuration();
		} else {
			return 0l;
		}
	}

	@Override
	public int seekTo(int msec) {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.seekTo(msec);
			} catch (Exception e) {
				MyLog.d("========mMediaPlayer========== seekTo "
						+ "Exception:" + e.getMessage());
				status = IPlayerManager.STATE_ERROR;
			}
		}

		return msec;
	}

	@Override
	public int getVideoHeigth() {
		if (mMediaPlayer != null) {
			try {
				return mMediaPlayer.getVideoHeight();
			} catch (Exception e) {
				MyLog.d("================getVideoWidth Exception========");
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public int getVideoWidth() {
		if (mMediaPlayer != null) {
			try {
				return mMediaPlayer.getVideoWidth();
			} catch (Exception e) {
				MyLog.d("================getVideoWidth Exception========");
				return 0;
			}
		} else {
			return 0;
		}

	}

	@Override
	public int getCurrentPosition() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isLooping() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isLooping();
		} else {
			return false;
		}
	}

	@Override
	public boolean isPlaying() {
		if (mMediaPlayer != null) {
			try {
				return mMediaPlayer.isPlaying();
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		handler.sendMessage(handler.obtainMessage(
				IPlayerManager.PLAY_EVENT_STATE_ONBUFFERINGUPDATE, percent));
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.sendEmptyMessage(IPlayerManager.PLAY_EVENT_STATE_ONCOMPLETION);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		status = IPlayerManager.STATE_ERROR;
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// 缓冲开始/结束转为播放器事件，其余信息码原样转发
		switch (what) {
		// These codes keep MediaPlayer's own values, so the receiving handler must switch on both
		// these and the IPlayerManager event codes.
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			handler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_UNKNOWN);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			handler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			handler.sendEmptyMessage(IPlayerManager.PLAY_EVENT_STATE_ONBUFFERINGBEGIN);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			handler.sendEmptyMessage(IPlayerManager.PLAY_EVENT_STATE_ONBUFFERINGCOMPLETE);
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			handler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			handler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_NOT_SEEKABLE);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			handler.sendEmptyMessage(MediaPlayer.MEDIA_INFO_METADATA_UPDATE);
			break;
		// Any other info code is dropped without a message.
		default:
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		handler.sendEmptyMessage(IPlayerManager.PLAY_EVENT_STATE_ONSEEKCOMPLETE);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Only the event is sent; the receiver reads the new size back through getVideoWidth and
		// getVideoHeigth.
		handler.sendEmptyMessage(IPlayerManager.PLAY_EVENT_STATE_ONVIDEOSIZECHANGED);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Follows prepareAsync from initPlayer, and marks the point where start may be called.
		handler.sendEmptyMessage(IPlayerManager.PLAY_EVENT_STATE_ONPREPARED);
	}

	@Override
	public int getCurrentStatus() {
		return status;
	}

	@Override
	public void setCurrentStatus(int i) {
		this.status = i;
	}
}
