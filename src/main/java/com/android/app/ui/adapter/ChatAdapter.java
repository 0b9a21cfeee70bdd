/*
 * Feeds a ListView of chat messages, each a map in chatList, choosing a row style from the map's
 * "messageType" value. getItemViewType maps "text" to the text type and every other value to the
 * link type, and getView uses that type to pick a chatviews builder. A new row is built through
 * the builder's getChatView, while a recycled row is passed back into the same builder's
 * constructor to be refilled. Each builder receives the list, the position, the context and
 * propertyMap.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.app.manager.UserInfoManager;
import com.android.app.ui.adapter.chatviews.LeftViewText;
import com.android.app.ui.adapter.chatviews.ViewLink;
import com.android.app.ui.adapter.chatviews.ViewNews;
import com.android.app.ui.adapter.chatviews.ViewRoom;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * 消息聊天列表适配器
 */
public class ChatAdapter extends BaseAdapter {

    private Context mContext;
    // 数据源
    public List<Map<String, Object>> chatList;
    /**
     * Settings map passed unchanged to every row builder; the constructor also reads the
     * download-state list from it.
     */
    private Map<String, Object> propertyMap;
    public List<String> fileDownloadState;
    //当前处于同步中的图片的位置
    public int imgIndex = 0;
    // 记录当前播放的音频消息的位置
    public int voiceIndex = 0;
    // 列表预处理  key:position value:url
    public Map<Integer, String> audioUrls;
    //在发送中的消息
    public List<String> isSending;

    public ChatAdapter(Context context, List<Map<String, Object>> datas, Map<String, Object> map) {
        mContext = context;
        chatList = datas;
        propertyMap = map;
        UserInfoManager.getInstance().getUserInfo();
        // Read from the property map under the exact key "fileDowloadState", so a map using any
        // other spelling of the key is not found here.
        fileDownloadState = MapUtil.getList(map,"fileDowloadState");
        audioUrls = ObjectFactory.newHashMap();
        isSending= ObjectFactory.newArrayList();
    }

    /**
     * Replaces the data source without notifying the list; rows are redrawn only after
     * notifyDataSetChanged is called.
     */
    public void setChatList(List<Map<String, Object>> list) {
        chatList = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the ListView asks for no rows; getItem,
        // getItemViewType and getView index chatList directly and rely on it being non-null with
        // position below getCount.
        return (chatList == null) ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPECOUNT;
    }

    /**
     * Must be greater than every value getItemViewType returns, because ListView keeps recycled
     * views in buckets indexed by type; the returned types 0 and 9 both fit below 12.
     */
    private static final int VIEWTYPECOUNT = 12;

    /**
     * 文本消息返回文本样式，其余消息均按链接消息样式处理
     */
    @Override
    public int getItemViewType(int position) {
        // For a map whose "messageType" is "text" this returns 0; for "link", "news", a missing
        // key or anything else it returns 9.
        Map<String, Object> map = chatList.get(position);
        String messageType = MapUtil.getString(map, "messageType");
        if ("text".equals(messageType)) {
            return IMsgViewType.IMVT_COM_MSG_TEXT;
        }
        return IMsgViewType.IMVT_LINK_MSG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get different item type
        int viewType = getItemViewType(position);
        MyLog.d("WWW==getView position:" + position);
        MyLog.d("WWW==getView chatList:" + chatList);
        MyLog.d("WWW==getView msgType:" + viewType);

        Map<String, Object> map = chatList.get(position);

        // ListView hands back only a convertView that came from a row of the same view type, so
        // the builder matching viewType can refill it without checking its layout.
        if (convertView == null) {
            MyLog.d("WWW==convertView  为空");
            if (viewType == IMsgViewType.IMVT_COM_MSG_TEXT) {
                // The text builder is the only one that also receives this adapter.
                LeftViewText viewText = new LeftViewText(chatList, position, mContext, propertyMap, this);
                convertView = viewText.getChatView();
            } else {
                switch (viewType) {
                    case IMsgViewType.IMVT_LINK_MSG: {
                        MyLog.d("WWW==convertView  为空的link消息");
                        ViewLink viewText = new ViewLink(chatList, position, mContext, propertyMap);
                        convertView = viewText.getChatView();
                    }
                    break;
                    case IMsgViewType.IMVT_NEWS_MSG: {
                        ViewNews viewNews = new ViewNews(chatList, position, mContext, propertyMap);
                        convertView = viewNews.getChatView();
                    }
                    break;
                    case IMsgViewType.IMVT_ROOM_MSG: {
                        ViewRoom viewRoom = new ViewRoom(chatList, position, mContext, propertyMap);
                        convertView = viewRoom.getChatView();
                    }
                    break;
                }

            }
        } else {
            MyLog.d("WWW==convertView  不为空");
            if (viewType == IMsgViewType.IMVT_COM_MSG_TEXT) {
                // The builder is created only to refill the existing convertView; the object
                // itself is not kept.
                new LeftViewText(chatList, position, mContext, convertView, propertyMap, this);
            } else {
                switch (viewType) {
                    case IMsgViewType.IMVT_LINK_MSG: {
                        MyLog.d("WWW==convertView  不为空的link消息");
                        new ViewLink(chatList, position, mContext, convertView, propertyMap);
                    }
                    break;
                    case IMsgViewType.IMVT_NEWS_MSG: {
                        new ViewNews(chatList, position, mContext, convertView, propertyMap);
                    }
                    break;
                    case IMsgViewType.IMVT_ROOM_MSG: {
                        new ViewRoom(chatList, position, mContext, convertView, propertyMap);
                    }
                    break;
                }

            }

        }

        // When viewType matches none of the switch cases, convertView is returned as it came in,
        // which may be null.
        return convertView;
    }

    /**
     * View type
     */
    public interface IMsgViewType {
        // text
        int IMVT_COM_MSG_TEXT = 0;
        // link
        int IMVT_LINK_MSG = 9;
        // 新闻消息接收
        int IMVT_NEWS_MSG = 10;
        // 会议室消息接收
        int IMVT_ROOM_MSG = 8;
    }

}
