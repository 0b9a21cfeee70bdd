/*
 * Binds a chat message whose content is a JSON array of news entries. The first entry fills a
 * large picture with its title, and each remaining entry becomes a row added to a sub-list. A tap
 * on the picture or on any row opens the in-app webview with that entry's fields as route
 * parameters. Both constructors set mInflater, which getSubMessageItem needs, and both end in
 * setViewHolder, which reads chatList at position.
 */
package com.android.app.ui.adapter.chatviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.app.event.BasicProtocol;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.common.image.ImageManager;
import com.android.custom.MyManager;
import com.android.custom.util.StringUtil;
import com.android.framework.util.IntentUtil;
import com.android.logger.aspectj.AddViewClickedEvent;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ViewNews{
    
    
    public Context mContext;
    
    public View convertView;
    
    /**
     * Shared loader from MyManager, or a private one with a transparent placeholder when none is
     * available.
     */
    private ImageManager imageManager;
    
    public LayoutInflater mInflater;
    
    public NewsViewHolder newsviewHolder = null;
    
    public List<Map<String , Object>> chatList;
    
    public int position;
    
    
    /**
     * Recycling constructor: the view's tag must be a NewsViewHolder. mInflater is set on this
     * path as well, so getSubMessageItem can inflate sub-items here.
     */
    public ViewNews( List<Map<String , Object>> chatList, int position, Context context, View view, Map<String , Object> resultMap) {
        
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        imageManager = MyManager.getAsyncImageManager();
        if (null == imageManager) {
            imageManager = new ImageManager();
            imageManager.init(mContext, null, android.R.color.transparent);
        }
        mInflater = LayoutInflater.from(mContext);
        // The tag must be a NewsViewHolder; convertView stays null here, so getChatView returns
        // null on this path.
        newsviewHolder = (NewsViewHolder) view.getTag();
        setViewHolder();
    }
    
    public ViewNews( List<Map<String , Object>> chatList, int position, Context context, Map<String , Object> resultMap) {
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        imageManager = MyManager.getAsyncImageManager();
        if (null == imageManager) {
            imageManager = new ImageManager();
            imageManager.init(mContext, null, android.R.color.transparent);
        }
        mInflater = LayoutInflater.from(mContext);
        // Inflated with no parent. The holder's four views must be found before setViewHolder
        // writes into them.
        convertView = mInflater.inflate(R.layout.a_news_message, null);
        newsviewHolder = new NewsViewHolder();
        newsviewHolder.msgTime = (TextView) convertView.findViewById(R.id.weixin_message_time);
        newsviewHolder.weixinBigIcon = (ImageView) convertView.findViewById(R.id.msg_big_icon);
        newsviewHolder.desc = (TextView) convertView.findViewById(R.id.msg_desc);
        newsviewHolder.weixinSubmsglist = (LinearLayout) convertView.findViewById(R.id.weixin_submsg_list);
        setViewHolder();
        convertView.setTag(newsviewHolder);
    }
    
    @SuppressWarnings("unchecked")
    public void setViewHolder() {
        
        Map<String , Object> resultMap = chatList.get(position);
        if (StringUtil.isInPreMinute(chatList, position)) {
            newsviewHolder.msgTime.setVisibility(View.GONE);
        } else {
            newsviewHolder.msgTime.setVisibility(View.VISIBLE);
            long time = MapUtil.getLong(resultMap, "sentTime");
            newsviewHolder.msgTime.setText(StringUtil.getChatTime(time));
        }
        
        String content = MapUtil.getString(resultMap, "content");
        // content must be a JSON array of objects, each with title, picUrl and any further fields
        // the webview route should receive.
        List<Map<String, String>> logList = JSON.parseObject(content, List.class);
        // With an empty array, the big picture, its title and its click listener are not rebound
        // and keep what the view showed before.
        if (logList.size() > 0) {
            final Map<String, String> map = logList.get(0);
            // The header entry is removed from the parsed list so the loop below adds only the
            // rest. For three entries, entry 0 fills the header and entries 1 and 2 become two
            // rows.
            logList.remove(0);
            
            String picUrl = MapUtil.getString(map, "picUrl");
            if (null != imageManager) {
                imageManager.loadImage(picUrl, newsviewHolder.weixinBigIcon);
            }
            
            String desc = MapUtil.getString(map, "title");
            newsviewHolder.desc.setText(desc);
            
            newsviewHolder.weixinBigIcon.setOnClickListener(new View.OnClickListener() {
                
                @AddViewClickedEvent
                @Override
                public void onClick(View v) {
                    Map<String, Object> bundle = ObjectFactory.newHashMap();
                    // The entry's fields are passed through mapToProtocol as they are, with no URL
                    // encoding of any value.
                    bundle.put("url", "umsapp://view/webview" + BasicProtocol.mapToProtocol(map));
                    IntentUtil.startActivity(mContext, MyWebViewActivity.class, bundle);
                }
            });
        }
        // Clears rows from a previous bind; without this, a recycled view would keep its old rows
        // and gain new ones on every bind.
        newsviewHolder.weixinSubmsglist.removeAllViews();
        for (Map<String, String> subMap : logList) {
            // This local convertView is a newly inflated row, not the field of the same name.
            View convertView = getSubMessageItem(subMap);
            newsviewHolder.weixinSubmsglist.addView(convertView);
        }
        
    }
    
    public NewsViewHolder getChatViewHolder() {
        return newsviewHolder;
    }
    
    public View getChatView() {
        return convertView;
    }
    
    /**
     * Holder shared through the news view's tag; weixinSubmsglist is rebuilt from scratch on each
     * bind.
     */
    static class NewsViewHolder {
        
        TextView      msgTime;
        
        ImageView          weixinBigIcon;
        
        TextView      desc;
        
        LinearLayout       weixinSubmsglist;
    }
    
    /**
     * Inflates one sub-item row. It needs mInflater, which both constructors set. A
     * click opens the webview with all of that entry's fields as route parameters.
     */
    private View getSubMessageItem(final Map<String, String> subMap) {
        // A fresh row is inflated for every sub-entry on every bind, since the list is emptied
        // first.
        View view = mInflater.inflate(R.layout.l_weixin_submsg, null);
        String desc = MapUtil.getString(subMap, "title");
        TextView desTxt = (TextView) view.findViewById(R.id.message_name);
        desTxt.setText(desc);
        
        ImageView msgIcon = (ImageView) view.findViewById(R.id.msg_icon);
        String picUrl = MapUtil.getString(subMap, "picUrl");
        if (null != imageManager) {
            imageManager.loadImage(picUrl, msgIcon);
        }
        view.setOnClickListener(new View.OnClickListener() {
            
            @AddViewClickedEvent
            @Override
            public void onClick(View v) {
                Map<String, Object> bundle = ObjectFactory.newHashMap();
                bundle.put("url", "umsapp://view/webview" + BasicProtocol.mapToProtocol(subMap));
                IntentUtil.startActivity(mContext, MyWebViewActivity.class, bundle);
            }
        });
        return view;
    }
}
