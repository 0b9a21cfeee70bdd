/*
 * Shows a chat-room notice: the message content as plain text under an optional time header. The
 * inflating constructor builds a RoomViewHolder and stores it as the tag of the new roomView. The
 * recycling constructor reads the holder back from the passed view's tag. Both then call
 * setViewHolder, which reads chatList at position.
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

public class ViewRoom {
    
    public LayoutInflater mInflater;
    
    public Context mContext;
    
    /**
     * Set only by the inflating constructor; on the recycling path it stays null, so getChatView
     * returns null there.
     */
    public View roomView;
    
    public RoomViewHolder roomviewHolder  = null;
    
    public List<Map<String, Object>> chatList;
    
    public int position;
    
    public ViewRoom(List<Map<String, Object>> chatList, int position, Context context, View view, Map<String, Object> resultMap) {
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        // The passed view's tag must be a RoomViewHolder, or the cast throws ClassCastException.
        roomviewHolder = (RoomViewHolder) view.getTag();
        setViewHolder();
    }
    
    public ViewRoom(List<Map<String, Object>> chatList, int position, Context context, Map<String, Object> resultMap) {
        
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        roomView = mInflater.inflate(R.layout.a_chat_room, null);
        roomviewHolder = new RoomViewHolder();
        roomviewHolder.roomMessage = (TextView) roomView.findViewById(R.id.room_message);
        roomviewHolder.roomTime = (TextView) roomView.findViewById(R.id.room_time);
        setViewHolder();
        roomView.setTag(roomviewHolder);
    }
    
    public void setViewHolder() {
        
        Map<String, Object> resultMap = chatList.get(position);
        // The time label is hidden when StringUtil.isInPreMinute returns true for this position;
        // otherwise sentTime is formatted by StringUtil.getChatTime.
        if (StringUtil.isInPreMinute(chatList, position)) {
            roomviewHolder.roomTime.setVisibility(View.GONE);
        } else {
            roomviewHolder.roomTime.setVisibility(View.VISIBLE);
            long time = MapUtil.getLong(resultMap, "sentTime");
            roomviewHolder.roomTime.setText(StringUtil.getChatTime(time));
        }
        
        String content = MapUtil.getString(resultMap, "content");
        // content is shown as it is stored, without any JSON parsing.
        roomviewHolder.roomMessage.setText(content);
        
    }
    
    public RoomViewHolder getChatViewHolder() {
        return roomviewHolder;
    }
    
    public View getChatView() {
        return roomView;
    }
    
    static class RoomViewHolder {
        
        TextView roomMessage;
        
        TextView roomTime;
    }
}
