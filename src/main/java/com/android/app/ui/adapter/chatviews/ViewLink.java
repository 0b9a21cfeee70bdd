/*
 * Binds a chat message whose content is a JSON link object (icon, title, url) to a link row, and
 * opens the url in the in-app webview on tap. The inflating constructor builds a LinkViewHolder
 * and tags the new view with it, while the recycling constructor takes the holder from the passed
 * view's tag. Both end in setViewHolder, which reads chatList at position, so those fields are
 * assigned first.
 */
package com.android.app.ui.adapter.chatviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class ViewLink {
    
    public Context mContext;
    
    public LayoutInflater mInflater;
    
    private ImageManager imageManager;
    
    public View convertView;
    
    /**
     * Holder for the row's time, icon, title and clickable layout. It comes either from a fresh
     * inflation or from a recycled view's tag.
     */
    public LinkViewHolder linkviewHoder = null;
    
    public List<Map<String, Object>> chatList;
    
    public int position;
    
    public ViewLink(List<Map<String, Object>> chatList, int position, Context context, View view, Map<String, Object> resultMap) {
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        // Falls back to a private loader with a transparent placeholder when MyManager has no
        // shared one.
        imageManager = MyManager.getAsyncImageManager();
        if (null == imageManager) {
            imageManager = new ImageManager();
            imageManager.init(mContext, null, android.R.color.transparent);
        }
        // The passed view's tag must be a LinkViewHolder. convertView is left null on this path,
        // so getChatView returns null.
        linkviewHoder = (LinkViewHolder) view.getTag();
        setViewHolder();
    }
    
    public ViewLink(List<Map<String, Object>> chatList, int position, Context context, Map<String, Object> resultMap) {
        
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        imageManager = MyManager.getAsyncImageManager();
        if (null == imageManager) {
            imageManager = new ImageManager();
            imageManager.init(mContext, null, android.R.color.transparent);
        }
        mInflater = LayoutInflater.from(mContext);
        convertView = mInflater.inflate(R.layout.a_link_message, null);
        linkviewHoder = new LinkViewHolder();
        linkviewHoder.linkMsgTime = (TextView) convertView.findViewById(R.id.msg_link_time);
        linkviewHoder.linkMsgIcon = (ImageView) convertView.findViewById(R.id.msg_link_icon);
        linkviewHoder.linkMsgText = (TextView) convertView.findViewById(R.id.msg_link_text);
        linkviewHoder.linkMsgLayout = (RelativeLayout) convertView.findViewById(R.id.msg_link);
        setViewHolder();
        convertView.setTag(linkviewHoder);
    }
    
    public void setViewHolder() {
        
        Map<String, Object> resultMap = chatList.get(position);
        // The time label is hidden when StringUtil.isInPreMinute returns true for this position;
        // otherwise it shows sentTime through StringUtil.getChatTime.
        if (StringUtil.isInPreMinute(chatList, position)) {
            linkviewHoder.linkMsgTime.setVisibility(View.GONE);
        } else {
            linkviewHoder.linkMsgTime.setVisibility(View.VISIBLE);
            long time = MapUtil.getLong(resultMap, "sentTime");
            linkviewHoder.linkMsgTime.setText(StringUtil.getChatTime(time));
        }
        
        String content = MapUtil.getString(resultMap, "content");
        Map<String, Object> linkMsgContent;
        // If content does not parse as a JSON object, the method returns here after only the time
        // label is set. The icon, title and click listener then keep whatever the view had from
        // its last bind.
        try {
            linkMsgContent = JSON.parseObject(content, Map.class);
            
        } catch (Exception e) {
            return;
        }
        String icon = MapUtil.getString(linkMsgContent, "icon");
        if (null != imageManager) {
            imageManager.loadImage(icon, linkviewHoder.linkMsgIcon);
        }
        
        String title = MapUtil.getString(linkMsgContent, "title");
        linkviewHoder.linkMsgText.setText(title);
        
        // Keep the raw url so repeated clicks do not encode it again
        final String rawUrl = MapUtil.getString(linkMsgContent, "url");
        linkviewHoder.linkMsgLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @AddViewClickedEvent
            public void onClick(View v) {
                
                Map<String, Object> bundle = ObjectFactory.newHashMap();
                // Only a message that carries a url key has that value replaced by its UTF-8
                // encoding. Without the key, the route is built from the other fields alone.
                if (linkMsgContent.containsKey("url")) {
                    try {
                        linkMsgContent.put("url", URLEncoder.encode(rawUrl, "utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // mapToProtocol turns every field of the link object into route parameters,
                // appended to the webview route passed to MyWebViewActivity under the url key.
                bundle.put("url", "umsapp://view/webview" + BasicProtocol.mapToProtocol(linkMsgContent));
                IntentUtil.startActivity(mContext, MyWebViewActivity.class, bundle);
            }
        });
        
    }
    
    public LinkViewHolder getChatViewHolder() {
        return linkviewHoder;
    }
    
    public View getChatView() {
        return convertView;
    }
    
    /**
     * Holds the views that setViewHolder rebinds on each call; the instance is shared through the
     * row view's tag.
     */
    static class LinkViewHolder {
        
        TextView      linkMsgTime;
        
        ImageView          linkMsgIcon;
        
        TextView      linkMsgText;
        
        RelativeLayout linkMsgLayout;
    }
}
