/*
 * Shared base for received chat message rows built on the a_chat_left layout. Both constructors
 * copy the chat list, position, message properties and adapter into public fields. They also
 * create an AvastarManager, take the MyDataBase instance and read the screen density. One
 * constructor inflates the layout and fills a new LeftChatViewHolder with every child view. The
 * other takes that holder back from a recycled view's tag, leaving leftView and mInflater unset.
 * Subclasses bind the message at position through leftViewHolder and hand out the view and holder
 * through the two getters.
 */
package com.android.app.ui.adapter.chatviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.db.MyDataBase;
import com.android.app.manager.AvastarManager;
import com.android.app.ui.adapter.ChatAdapter;
import com.android.app.ui.view.CircleImageView;
import com.drarorel.android.customview.RoundRectImageView;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class BaseLeftView {

	/**
	 * Holds this message's properties. Its "type" entry is copied into msgType by both
	 * constructors.
	 */
	public Map<String, Object> propertyMap;
	public DisplayMetrics displayMetrics;
	/**
	 * This is the screen density factor from DisplayMetrics. A length of d dp is d * scale pixels,
	 * so 10 dp is 20 px when scale is 2.0.
	 */
	public float scale;
	public LayoutInflater mInflater;
	public MyDataBase mDataBase;
	public List<Map<String, Object>> chatList;
	public int position;
	public String msgType;
	public Context mContext;
	public View leftView = null;
	public LeftChatViewHolder leftViewHolder = null;

	public AvastarManager avastarManager;

	private final String HTTP_OK = "0";
	public ChatAdapter chatAdapter;

	public final int UPLOAD_FILE_DONE = 2; // 文件上传成功
	public final int UPLOAD_FILE_FALSE = 3; // 文件上传失败

	public LeftChatViewHolder getChatViewHolder() {
		return leftViewHolder;
	}

	public View getChatView() {

		// Stays null when the object was built with the constructor that takes convertView.
		return leftView;
	}

	/**
	 * 复用getView时获取LeftView控件 调用此构造函数
	 * 
	 * @param chatList
	 * @param position
	 * @param context
	 * @param convertView
	 * @param propertyMap
	 */
	public BaseLeftView(List<Map<String, Object>> chatList, int position,
			Context context, View convertView, Map<String, Object> propertyMap,
			ChatAdapter adapter) {

		this.chatList = chatList;
		this.position = position;
		this.mContext = context;
		this.propertyMap = propertyMap;
		this.msgType = MapUtil.getString(propertyMap, "type");
		this.chatAdapter=adapter;

		this.avastarManager = new AvastarManager();
		this.mDataBase = MyDataBase.getInstance(context);
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.scale = displayMetrics.density;
		// convertView must carry a LeftChatViewHolder tag, as LeftViewText sets after the
		// inflating constructor. Any other tag fails this cast.
		leftViewHolder = (LeftChatViewHolder) convertView.getTag();
	}

	/**
	 * 新构造view时加载控件调用此构造函数
	 * 
	 * @param chatList
	 * @param position
	 * @param context
	 * @param propertyMap
	 */
	public BaseLeftView(List<Map<String, Object>> chatList, int position,
			Context context, Map<String, Object> propertyMap,ChatAdapter adapter) {

		this.chatList = chatList;
		this.position = position;
		this.mContext = context;
		this.propertyMap = propertyMap;
		this.msgType = MapUtil.getString(propertyMap, "type");
		this.chatAdapter=adapter;

		this.avastarManager = new AvastarManager();
		this.mDataBase = MyDataBase.getInstance(context);
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.scale = displayMetrics.density;

		mInflater = LayoutInflater.from(mContext);
		// Inflated with no parent, so the row gets its layout params from the list when attached.
		leftView = mInflater.inflate(R.layout.a_chat_left, null);
		// The holder is filled here but not set as the view's tag. The subclass does that after
		// binding.
		leftViewHolder = new LeftChatViewHolder();

		leftViewHolder.conversationTime = (TextView) leftView
				.findViewById(R.id.conversation_time);
		leftViewHolder.userAvastar = (CircleImageView) leftView
				.findViewById(R.id.user_avastar);
		leftViewHolder.sendName = (TextView) leftView
				.findViewById(R.id.send_name);
		leftViewHolder.contentLayout = (FrameLayout) leftView
				.findViewById(R.id.message_content_layout);
		leftViewHolder.contentText = (TextView) leftView
				.findViewById(R.id.content_text);
		leftViewHolder.msgUnreadText = (TextView) leftView
				.findViewById(R.id.text_unread);
		leftViewHolder.sendFailInfo = (TextView) leftView
				.findViewById(R.id.send_fail_info);
		leftViewHolder.alertInfo = (ImageView) leftView
				.findViewById(R.id.alert_info);
		leftViewHolder.imageDisplay = (RoundRectImageView) leftView
				.findViewById(R.id.image_display);
		leftViewHolder.msgSongIcon = (ImageView) leftView
				.findViewById(R.id.msg_song_icon);
		leftViewHolder.audioStatus = (TextView) leftView
				.findViewById(R.id.audio_status);

		leftViewHolder.imgLoadIcon = (ProgressBar) leftView
				.findViewById(R.id.img_load_icon);

		leftViewHolder.voiceDuration = (TextView) leftView
				.findViewById(R.id.voice_duration);

		leftViewHolder.voiceNoread = (ImageView) leftView
				.findViewById(R.id.voice_noread_tips);

		leftViewHolder.audioLenControll = (TextView) leftView
				.findViewById(R.id.audio_len_controll);

		leftViewHolder.msgLeftLayout = (RelativeLayout) leftView
				.findViewById(R.id.message_leftrl);

		leftViewHolder.msgRightLayout = (RelativeLayout) leftView
				.findViewById(R.id.message_rightrl);
		
		leftViewHolder.fileLayout = (RelativeLayout) leftView
				.findViewById(R.id.file_layout);

		leftViewHolder.fileIcon = (ImageView) leftView
				.findViewById(R.id.file_type);

		leftViewHolder.fileName = (TextView) leftView
				.findViewById(R.id.file_name);

		leftViewHolder.fileSize = (TextView) leftView
				.findViewById(R.id.file_size);

		leftViewHolder.fileState = (TextView) leftView
				.findViewById(R.id.file_state);

		leftViewHolder.fileProgress = (ProgressBar) leftView
				.findViewById(R.id.file_progress);

	}

	/**
	 * Holds every child of a_chat_left. The fields are package-private, so only classes in this
	 * package bind them.
	 */
	static class LeftChatViewHolder {
		ImageView alertInfo,msgSongIcon,voiceNoread;
		RoundRectImageView imageDisplay;
		CircleImageView userAvastar;
		TextView msgUnreadText,sendFailInfo,audioStatus,
		voiceDuration, audioLenControll,
		conversationTime, contentText, sendName;
		ProgressBar imgLoadIcon;
		FrameLayout contentLayout;
		RelativeLayout msgLeftLayout, msgRightLayout;
		
		RelativeLayout fileLayout;
		TextView fileName, fileSize, fileState;
		ProgressBar fileProgress;
		ImageView fileIcon;
	}
}
