/*
 * Produces the short preview text shown for a JMessage message in the conversation list. It also
 * turns emoji markers in text into a displayable SpannableString, using the stored Context for
 * string resources and parsing.
 */
package com.android.jmessage.controller;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;

import com.android.app.ui.view.emoji.EmojiParser;
import com.android.app.ui.view.emoji.ParseEmojiMsgUtil;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * @Description : 会话列表的界面逻辑处理
 */

public class ConversationController {

    private Context mContext;

    public ConversationController(Context context) {
        this.mContext = context;
    }


    /**
     * 通过消息内容，获取提示文字
     * @param message　消息
     * @return　消息提示文字
     */
    public String getMessageTip(Message message) {

        String tip = "";
        // Most listed types map to a fixed resource string, and prompt uses the prompt's own text.
        // Any unlisted type falls to the default, which casts the content to TextContent.
        switch (message.getContentType()) {
            case eventNotification:
                tip = mContext.getString(R.string.group_notification);
                break;
            case voice:
                tip = mContext.getString(R.string.type_voice);
                break;
            case image:
                tip = mContext.getString(R.string.type_picture);
                break;
            case video:
                tip = mContext.getString(R.string.type_video);
                break;
            case file:
                // A file message with a non-empty video extra gets the small-video label; other
                // files get the plain file label.
                if (!TextUtils.isEmpty(message.getContent().getStringExtra("video"))) {
                    tip = mContext.getString(R.string.type_smallvideo);
                } else {
                    tip = mContext.getString(R.string.type_file);
                }
                break;
            case custom:
                CustomContent customContent = (CustomContent) message.getContent();
                // getBooleanValue returns a boxed Boolean, so null is checked before unboxing;
                // only an explicit true selects the jmui_server_803008 string.
                Boolean blackList = customContent.getBooleanValue("blackList");
                if (null != blackList && blackList) {
                    tip = mContext.getString(R.string.jmui_server_803008);
                } else {
                    tip = mContext.getString(R.string.type_custom);
                }
                break;
            case location:
                tip = mContext.getString(R.string.type_location);
                break;
            case prompt:
                PromptContent promptContent = (PromptContent) message.getContent();
                tip = promptContent.getPromptText();
                break;
            default:
                tip = ((TextContent) message.getContent()).getText();
        }

        return tip;
    }

    /**
     * @param str
     * @return 将带有文字表情的字符串转换成文字表情的spannableString。
     */
    public SpannableString parseEmoji(String str) {
        // EmojiParser rewrites the string first, and ParseEmojiMsgUtil then builds the spans from
        // that rewritten text.
        str = EmojiParser.getInstance(mContext).parseEmoji(str);
        return ParseEmojiMsgUtil.getExpressionString(mContext, str);
    }


}
