/*
 * Shows a plain text chat message under an optional time header. The inflating constructor creates
 * the view and a TextViewHolder and tags the view with it, while the recycling constructor takes
 * the holder from a passed view's tag. Both finish with setViewHolder, which reads chatList at
 * position and rewrites the holder's two text views.
 */
package com.android.app.ui.adapter.chatviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.custom.util.StringUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ViewText {
    
    public Context      mContext;
    
    public LayoutInflater mInflater;
    
    /**
     * Assigned only by the inflating constructor; after recycling, getChatView returns null and
     * the caller keeps its own view.
     */
    public View           convertView;
    
    public TextViewHolder textviewHolder = null;
    
    public List<Map<String, Object>> chatList;
    
    public int                       position;
    
    public ViewText(List<Map<String, Object>> chatList, int position, Context context, View view, Map<String, Object> resultMap) {
        
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        // The passed view must carry a TextViewHolder tag, or the cast throws ClassCastException.
        textviewHolder = (TextViewHolder) view.getTag();
        setViewHolder();
        
    }
    
    public ViewText(List<Map<String, Object>> chatList, int position, Context context, Map<String, Object> resultMap) {
        
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        convertView = mInflater.inflate(R.layout.a_text_message, null);
        textviewHolder = new TextViewHolder();
        textviewHolder.textMsgTime = (TextView) convertView.findViewById(R.id.msg_text_time);
        textviewHolder.textMsgContent = (TextView) convertView.findViewById(R.id.msg_text_content);
        setViewHolder();
        convertView.setTag(textviewHolder);
    }
    
    public void setViewHolder() {
        
        Map<String, Object> resultMap = chatList.get(position);
        // The time header is hidden when StringUtil.isInPreMinute returns true for this position;
        // otherwise it shows sentTime through StringUtil.getChatTime.
        if (StringUtil.isInPreMinute(chatList, position)) {
            textviewHolder.textMsgTime.setVisibility(View.GONE);
        } else {
            textviewHolder.textMsgTime.setVisibility(View.VISIBLE);
            long time = MapUtil.getLong(resultMap, "sentTime");
            textviewHolder.textMsgTime.setText(StringUtil.getChatTime(time));
        }
        
        // The raw content string is set directly as the message text, with no parsing.
        String content = MapUtil.getString(resultMap, "content");
        textviewHolder.textMsgContent.setText(content);
        
    }
    
    public TextViewHolder getChatViewHolder() {
        return textviewHolder;
    }
    
    public View getChatView() {
        return convertView;
    }
    
    static class TextViewHolder {
        
        TextView textMsgTime;
        
        TextView textMsgContent;
    }
}
