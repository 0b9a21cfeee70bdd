/*
 * Binds one chat message, whose content is a JSON card with a picture, a title, an optional brief
 * and a link, to a card view, and opens that link in the in-app webview on tap. One constructor
 * inflates the layout and builds a holder. The other reuses the holder stored as the tag of a
 * recycled view. Both then call setViewHolder, which reads the message at position from chatList,
 * so chatList and position must be assigned before it runs.
 */
package com.android.app.ui.adapter.chatviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class ViewArticlePicture {
    
    private static final String TAG = "ViewArticlePicture";
    
    public Context mContext;
    
    /**
     * Shared async loader from MyManager when one exists; otherwise a private one is created with
     * a transparent placeholder. Either way it is non-null after construction, which setViewHolder
     * relies on when it calls loadImage without a check.
     */
    private ImageManager imageManager;
    
    public LayoutInflater mInflater;
    
    public View convertView;
    
    public ArticlePictureViewHolder viewHolder = null;
    
    public List<Map<String, Object>> chatList;
    
    public int position;
    
    /**
     * Recycling path: the view's tag must be an ArticlePictureViewHolder, or the cast throws
     * ClassCastException. convertView stays null here, so getChatView returns null and the caller
     * keeps the view it passed in.
     */
    public ViewArticlePicture(List<Map<String, Object>> chatList, int position, Context context, View view, Map<String, Object> resultMap) {
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        imageManager = MyManager.getAsyncImageManager();
        if (null == imageManager) {
            imageManager = new ImageManager();
            imageManager.init(mContext, null, android.R.color.transparent);
        }
        viewHolder = (ArticlePictureViewHolder) view.getTag();
        setViewHolder();
    }
    
    public ViewArticlePicture(List<Map<String, Object>> chatList, int position, Context context, Map<String, Object> resultMap) {
        this.chatList = chatList;
        this.position = position;
        mContext = context;
        imageManager = MyManager.getAsyncImageManager();
        if (null == imageManager) {
            imageManager = new ImageManager();
            imageManager.init(mContext, null, android.R.color.transparent);
        }
        mInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root's layout params are not applied. The holder fields
        // below must be found before setViewHolder runs, because it writes into them.
        convertView = mInflater.inflate(R.layout.a_article_picture_message, null);
        viewHolder = new ArticlePictureViewHolder();
        viewHolder.cardLayout = (LinearLayout) convertView.findViewById(R.id.card_layout);
        viewHolder.msgTime = (TextView) convertView.findViewById(R.id.card_msg_time);
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.card_image);
        viewHolder.topTitleTxtView = (TextView) convertView.findViewById(R.id.tv_top_title);
        viewHolder.bottomTitleTxtView = (TextView) convertView.findViewById(R.id.tv_bottom_title);
        viewHolder.bottomTitleLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom_title);
        viewHolder.descTxtView = (TextView) convertView.findViewById(R.id.card_desc);
        setViewHolder();
        // Stored as the tag so a later recycling constructor can fetch this holder instead of
        // calling findViewById again.
        convertView.setTag(viewHolder);
    }
    
    public void setViewHolder() {
        
        Map<String, Object> resultMap = chatList.get(position);
        
        // The time header is hidden when StringUtil.isInPreMinute returns true for this position;
        // otherwise sentTime is formatted by StringUtil.getChatTime.
        if (StringUtil.isInPreMinute(chatList, position)) {
            viewHolder.msgTime.setVisibility(View.GONE);
        } else {
            viewHolder.msgTime.setVisibility(View.VISIBLE);
            long time = MapUtil.getLong(resultMap, "sentTime");
            viewHolder.msgTime.setText(StringUtil.getChatTime(time));
        }
        
        String content = MapUtil.getString(resultMap, "content");
        // content is a JSON object string whose picUrl, title, brief, styleType and url keys drive
        // the card.
        Map<String, String> contentMap = JSON.parseObject(content, Map.class);
        String picUrl = MapUtil.getString(contentMap, "picUrl");
        String title = MapUtil.getString(contentMap, "title");
        String brief = MapUtil.getString(contentMap, "brief");
        String type = MapUtil.getString(contentMap, "styleType");
        Log.d(TAG, "setViewHolder: type = " + type);
        // styleType "0" shows the title below the image, plus the brief, which is hidden when
        // empty; "1" shows only the title above the image. Any other value changes no visibility,
        // so a recycled view keeps the layout of the message it showed before.
        if ("0".equals(type)) {
            viewHolder.topTitleTxtView.setVisibility(View.GONE);
            viewHolder.bottomTitleLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomTitleTxtView.setText(title);
            if (TextUtils.isEmpty(brief)) {
                viewHolder.descTxtView.setVisibility(View.GONE);
            } else {
                viewHolder.descTxtView.setVisibility(View.VISIBLE);
                viewHolder.descTxtView.setText(brief);
            }
        } else if ("1".equals(type)) {
            viewHolder.bottomTitleLayout.setVisibility(View.GONE);
            viewHolder.topTitleTxtView.setVisibility(View.VISIBLE);
            viewHolder.topTitleTxtView.setText(title);
        }
        
        // The raw url is captured once, so every click encodes the same original string rather
        // than an already encoded one.
        final String bizUrl = MapUtil.getString(contentMap, "url");
        imageManager.loadImage(picUrl, viewHolder.imageView);
        
        final Map<String, String> finalContentMap = contentMap;
        viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @AddViewClickedEvent
            public void onClick(View v) {
                
                Map<String, Object> bundle = ObjectFactory.newHashMap();
                
                try {
                    finalContentMap.put("url", URLEncoder.encode(bizUrl, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // BasicProtocol.mapToProtocol turns every field of the content map into route
                // parameters. These are appended to the webview route and handed to
                // MyWebViewActivity under the url key.
                bundle.put("url", "umsapp://view/webview" + BasicProtocol.mapToProtocol(finalContentMap));
                IntentUtil.startActivity(mContext, MyWebViewActivity.class, bundle);
            }
        });
    }
    
    public ArticlePictureViewHolder getChatViewHolder() {
        return viewHolder;
    }
    
    public View getChatView() {
        return convertView;
    }
    
    /**
     * Caches the card's child views; styleType decides which of the two title views is visible.
     */
    static class ArticlePictureViewHolder {
        
        TextView            msgTime;
        
        TextView            topTitleTxtView;
        
        TextView            bottomTitleTxtView;
        
        TextView            descTxtView;
        
        ImageView           imageView;
        
        LinearLayout        bottomTitleLayout;
        
        LinearLayout        cardLayout;
    }
}
