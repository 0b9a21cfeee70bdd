/*
 * Renders a received text message row. Either constructor runs the base setup and then
 * setViewHolder, which reads the map at position in chatList. setViewHolder decides whether to
 * show a time label, sends clicks on the content area to the logging aspect, and sets the avatar.
 * It also hides the sender name and every non-text part of the shared layout, then shows the
 * message text with emoji turned into spans. The inflating constructor additionally stores the
 * holder as the view's tag, which the convertView constructor reads back later.
 */
package com.android.app.ui.adapter.chatviews;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.ui.adapter.ChatAdapter;
import com.android.app.ui.view.emoji.EmojiParser;
import com.android.app.ui.view.emoji.ParseEmojiMsgUtil;
import com.android.custom.util.StringUtil;
import com.android.logger.aspectj.ViewClickedEventAspect;
import com.android.util.MapUtil;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LeftViewText extends BaseLeftView {

	public LeftViewText(List<Map<String, Object>> chatList, int position,
			Context context, Map<String, Object> propertyMap,ChatAdapter adapter) {
		super(chatList, position, context, propertyMap,adapter);
		setViewHolder();
		// The tag is set after binding, so a later LeftViewText built on this recycled view finds
		// its holder.
		leftView.setTag(leftViewHolder);
	}
	
	public LeftViewText(List<Map<String, Object>> chatList, int position,
			Context context, View convertView, Map<String, Object> propertyMap,ChatAdapter adapter) {
		super(chatList, position, context, convertView, propertyMap,adapter);
		setViewHolder();
	}

	public void setViewHolder() {

		Map<String, Object> chatMap = chatList.get(position);
		String leftSenderId = MapUtil.getString(chatMap, "senderId");
		String messageType = MapUtil.getString(chatMap, "messageType"); // 消息类型
		
		// The time label is hidden when isInPreMinute holds for this position in the list.
		// Otherwise "sentTime" is shown as formatted by getChatTime.
		if (StringUtil.isInPreMinute(chatList, position)) {
			leftViewHolder.conversationTime.setVisibility(View.GONE);
		} else {
			leftViewHolder.conversationTime.setVisibility(View.VISIBLE);
			long sendTime = MapUtil.getLong(chatMap, "sentTime");
			leftViewHolder.conversationTime.setText(StringUtil.getChatTime(sendTime));
		}
		
		leftViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击事件交由日志切面记录
				Factory factory = new Factory("LeftViewText.java", getClass());
				JoinPoint.StaticPart staticPart = factory.makeSJP("method-execution",
						factory.makeMethodSig("1", "onClick", getClass().getName(),
								"android.view.View", "v", "", "void"), 61);
				JoinPoint point = Factory.makeJP(staticPart, this, this, v);
				ViewClickedEventAspect.aspectOf().viewClicked(point);
			}
		});
        
		avastarManager.setChatAvastar(leftViewHolder.userAvastar, chatMap);
		
		String leftNickNames = MapUtil.getString(chatMap, "senderName");
		
			// The sender name is filled in but then always hidden.
			leftViewHolder.sendName.setText(leftNickNames);
			leftViewHolder.sendName.setVisibility(View.GONE);
		
		// These are reset on every bind because the layout is shared with other message kinds, and
		// a recycled row may have shown them.
		leftViewHolder.voiceNoread.setVisibility(View.GONE);
		leftViewHolder.audioStatus.setVisibility(View.GONE);
		leftViewHolder.audioLenControll.setText("");
		leftViewHolder.imageDisplay.setVisibility(View.GONE);
		leftViewHolder.msgSongIcon.setVisibility(View.GONE);
		leftViewHolder.voiceDuration.setVisibility(View.GONE);
		leftViewHolder.imgLoadIcon.setVisibility(View.GONE);
		leftViewHolder.sendFailInfo.setVisibility(View.GONE);
		leftViewHolder.alertInfo.setVisibility(View.GONE);
		leftViewHolder.contentText.setVisibility(View.VISIBLE);
		
		
	    //匹配表情功能
		String msgConetnt = MapUtil.getString(chatMap, "content");
		
		// The stored content is a JSON object whose inner "content" string is the text, so
		// {"content":"hi"} shows "hi". An empty string shows empty text. The text goes through
		// parseEmoji first, then getExpressionString turns it into a SpannableString.
		if (!"".equals(msgConetnt)) {
			JSONObject msgContentJSON = JSON.parseObject(msgConetnt);
			final String msgContent = MapUtil.getString(msgContentJSON, "content");
			EmojiParser emojiParser = EmojiParser.getInstance(this.mContext);
		    String content = emojiParser.parseEmoji(msgContent);
		    SpannableString contentSp = ParseEmojiMsgUtil.getExpressionString(
		    		this.mContext,content);
		    leftViewHolder.contentText.setText(contentSp);

		} else {
			leftViewHolder.contentText.setText("");
		}
		
	}
	
	@Override
	public LeftChatViewHolder getChatViewHolder(){
		return leftViewHolder;
	}
	
	@Override
	public View getChatView(){
		
		return leftView;
	}
}
