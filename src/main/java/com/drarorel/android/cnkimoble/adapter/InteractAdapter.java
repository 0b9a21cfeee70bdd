package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.RecentContactBean;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.BitmapUtil;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.customview.RoundImageView;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.List;

/**
 * List adapter for recent chat contacts with name, last message, unread count, time and avatar.
 */
public class InteractAdapter extends CommonBaseAdapter<RecentContactBean> {

    public InteractAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        RecentContactBean data = mDataList.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout params from the root of the item layout are not
            // applied.
            convertView = View.inflate(mContext, R.layout.item_listview_interact, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_interact);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_item_interact);
            viewHolder.tvUnread = (TextView) convertView.findViewById(R.id.tv_unread_item_interact);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_item_interact);
            viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_portrait_item_interact);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(ignoreEmpty(data.userName));
        viewHolder.tvContent.setText(ignoreEmpty(data.content));
        viewHolder.tvUnread.setText(data.unreadCount + "");
        // INVISIBLE rather than GONE keeps the row layout stable when there are no unread
        // messages.
        viewHolder.tvUnread.setVisibility(data.unreadCount == 0 ? View.INVISIBLE : View.VISIBLE);
        // The second argument selects the format used by DateUtil.getThreeDayFormatString.
        viewHolder.tvTime.setText(ignoreEmpty(DateUtil.getThreeDayFormatString(data.timeStamp, 2)));

        String avatarUrl = data.avatarUrl;
        // A missing avatar path falls back to the bundled portrait.
        if (TextUtils.isEmpty(avatarUrl)) {
            viewHolder.ivAvatar.setImageResource(R.mipmap.person_portrait);
        } else {
            //如果有头像路径显示路径图片
            String url = CnkiExpress.getBaseUrl() + "/FileUpload/download.ashx?href=" + avatarUrl.replace("@", "\\");
            LogSuperUtil.i("message_chat", "url=" + url);
            // Cache key is everything after the last '=', the transformed avatar path; e.g.
            // "...?href=a\b.png" gives "a\b.png". A '=' inside the path would cut the key short.
            String picName = url.substring(url.lastIndexOf("=") + 1, url.length());
            Bitmap imageFromCache = BitmapUtil.getCompressImageFromCache(picName);
            // On a cache miss only the URL is stored as the view's tag; no image is set here, so a
            // reused view keeps whatever bitmap it showed before.
            if (imageFromCache != null) {
                viewHolder.ivAvatar.setImageBitmap(imageFromCache);
            } else {
                LogSuperUtil.e("message_chat", "picName=" + picName + "的压缩图片缓存不存在,从网络获取并保存");
                viewHolder.ivAvatar.setTag(url);
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvName;
        public TextView tvContent;
        public TextView tvUnread;
        public TextView tvTime;
        public RoundImageView ivAvatar;
    }

    /**
     * 为glide的请求添加用户请求头
     */
    private GlideUrl addHeaderParams(String url) {
        // Both header values are read at call time, so they reflect the account logged in then.
        String userName = MainActivity.getMyCnkiAccount().getUserName();
        String UserToken = UserInfoUtil.getUserToken();
        GlideUrl result = new GlideUrl(url,
                new LazyHeaders.Builder().
                        addHeader("UserName", userName).
                        addHeader("UserToken", UserToken).build());
        return result;
    }
}
