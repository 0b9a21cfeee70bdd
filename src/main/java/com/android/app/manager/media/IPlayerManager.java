/*
 * Holds the shared integer codes for player backends. The STATE_* values are kept in a player's
 * status, the provider ids name backends with PLAYER_PROVIDER choosing one, and the event codes
 * are sent as Handler message what values.
 */
package com.android.app.manager.media;

/**
 * @说明 播放器接口
 *
 */
public interface IPlayerManager {
	/** 视频状态 定义*/
	public final static int STATE_ERROR=0x0;
	public final static int STATE_INIT=0x1;
	public final static int STATE_PLAYING=0x2;
	public final static int STATE_PAUSE=0x3;
	public final static int STATE_BUFFER=0x4;
	public final static int STATE_PREPARE=0x5;
	public final static int STATE_STOPED=0x6;
	public final static int STATE_CLOSED=0x7;
	
	/** 播放器提供商定义*/
	public final static int PROVIDER_TEMOBI_3G=0;
	public final static int PROVIDER_TEMOBI_2G=1;
	public final static int PROVIDER_HUAWEIPLAYER=2;
	public final static int PROVIDER_SYSTEMPLAYER=3;
	public final static int PROVIDER_WONDERTEK=4;
	/**
	 * Fixed at compile time to PROVIDER_SYSTEMPLAYER (3).
	 */
	public final static int PLAYER_PROVIDER=PROVIDER_SYSTEMPLAYER;
	
	/**
	 *  系统播放器支持消息
	 */
	public static final int PLAYER_EVENT_BEGIN = 1001;
	/**
	 * Event codes are offsets from PLAYER_EVENT_BEGIN, so ONPREPARED is 1002 and TIME_UPDATE is
	 * 1010. They stay above the MediaPlayer info codes, which all lie below 1001 and are forwarded
	 * unchanged by SystemPlayer on the same Handler.
	 */
	public static final int PLAYER_EVENT_END = 2000;
	public static final int PLAY_EVENT_STATE_ONPREPARED = PLAYER_EVENT_BEGIN+1;// 视频准备完成
	public static final int PLAY_EVENT_STATE_ONSEEKCOMPLETE = PLAYER_EVENT_BEGIN+2;//完成
	public static final int PLAY_EVENT_STATE_ONBUFFERINGBEGIN = PLAYER_EVENT_BEGIN+3;// 视频缓冲开始
	public static final int PLAY_EVENT_STATE_ONBUFFERINGCOMPLETE = PLAYER_EVENT_BEGIN+4;// 视频缓冲结束
	public static final int PLAY_EVENT_STATE_ONBUFFERINGUPDATE = PLAYER_EVENT_BEGIN+5;// 视频缓冲更新
	public static final int PLAY_EVENT_STATE_ONCOMPLETION = PLAYER_EVENT_BEGIN+6;// 播放结束
	public static final int PLAY_EVENT_STATE_ONERROR = PLAYER_EVENT_BEGIN+7;// 播放错误
	public static final int PLAY_EVENT_STATE_ONVIDEOSIZECHANGED = PLAYER_EVENT_BEGIN+8;// 视频宽高变化
	public static final int PLAY_EVENT_STATE_TIME_UPDATE = PLAYER_EVENT_BEGIN+9;// 更新播放时间
	
	/**
	 * Has the same value, 1010, as PLAY_EVENT_STATE_TIME_UPDATE, so a Handler receiving it matches
	 * either name. SystemPlayer posts this name to its time handler.
	 */
	public static final int PLAY_EVENT_STATE_PLAY_POSITION = PLAYER_EVENT_BEGIN+9;// 更新播放时间

	
}
