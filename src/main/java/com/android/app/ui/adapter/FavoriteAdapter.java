/*
 * Adapts a list of favorite entries, each a map, into list rows of two kinds chosen by the map's
 * "type" value. "article" entries get a 100dp row with title, date, icon and subject text. Every
 * other entry gets a 180dp image row with title, date and icon. getItemViewType drives two things
 * in getView: which layout is inflated when no recycled view is given, and which holder class the
 * recycled view's tag is cast to. setDataList swaps the backing list and asks the list view to
 * redraw.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.custom.MyManager;
import com.android.custom.util.TimeUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 收藏列表适配器
 */
public class FavoriteAdapter extends BaseAdapter {
    /**
     * View type values must lie in 0..getViewTypeCount()-1, so these two are 1 and 0.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_ARTICLE = 0;
    private static final String TAG = "FavoriteAdapter";
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<Map<String, Object>> mDataList;
    private Context mContext;

    public FavoriteAdapter(Context context, List<Map<String, Object>> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Keeps the caller's list reference; notifyDataSetChanged makes the list view re-query the
     * count and rebind the visible rows.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, or recycled views
        // of one type could be handed to rows of the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than "article", including a missing key, ends up as TYPE_IMAGE; for
        // example "video" gives 1.
        String type = MapUtil.getString(mDataList.get(position), "type");
        if("article".equals(type)) {
            return TYPE_ARTICLE;
        }else if ("image".equals(type)) {
            return TYPE_IMAGE;
        }
        return TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView: " + position + ", convertView = " + convertView);
        Map<String, Object> dataMap = mDataList.get(position);

        // The list view only passes back a convertView that was created for the same view type, so
        // the tag cast below matches the holder stored at inflation.
        int type = getItemViewType(position);
        ImgViewHolder imgViewHolder = null;
        ArticleViewHolder articleViewHolder = null;
        if (convertView == null) {
            if (type == TYPE_ARTICLE) {
                articleViewHolder = new ArticleViewHolder();

                convertView = View.inflate(mContext, R.layout.item_favorite_article, null);
                // The view is inflated without a parent, so it is given AbsListView.LayoutParams
                // with a fixed height in pixels.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(100)));
                articleViewHolder.titleTxtView = (TextView) convertView.findViewById(R.id.tv_article_title);
                articleViewHolder.timeTxtView = (TextView) convertView.findViewById(R.id.tv_article_time);
                articleViewHolder.iconImgView = (ImageView) convertView.findViewById(R.id.iv_article_icon);
                articleViewHolder.contentTxtView = (TextView) convertView.findViewById(R.id.tv_article_content);

                // Storing the holder on the view lets recycled rows skip the findViewById lookups.
                convertView.setTag(articleViewHolder);
            } else if (type == TYPE_IMAGE) {
                convertView = View.inflate(mContext, R.layout.item_favorite_image, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(180)));
                imgViewHolder = new ImgViewHolder();
                imgViewHolder.titleTxtView = (TextView) convertView.findViewById(R.id.tv_image_title);
                imgViewHolder.timeTxtView = (TextView) convertView.findViewById(R.id.tv_image_time);
                imgViewHolder.iconImgView = (ImageView) convertView.findViewById(R.id.iv_image_icon);

                convertView.setTag(imgViewHolder);
            }
        } else {
            if (type == TYPE_ARTICLE) {
                articleViewHolder = (ArticleViewHolder) convertView.getTag();
            } else if (type == TYPE_IMAGE) {
                imgViewHolder = (ImgViewHolder) convertView.getTag();
            }
        }

        //设置数据
        if (type == TYPE_ARTICLE) {
            articleViewHolder.titleTxtView.setText(MapUtil.getString(dataMap, "appName"));
            // addTime is read as a long and formatted as year-month-day.
            articleViewHolder.timeTxtView.setText(TimeUtil.formatDate(MapUtil.getLong(dataMap, "addTime"),
                    "yyyy-MM-dd"));
            MyManager.getAsyncImageManager().loadImage(MapUtil.getString(dataMap, "img"),
                    articleViewHolder.iconImgView);
            articleViewHolder.contentTxtView.setText(MapUtil.getString(dataMap, "subject"));
        } else if (type == TYPE_IMAGE) {
            imgViewHolder.titleTxtView.setText(MapUtil.getString(dataMap, "appName"));
            imgViewHolder.timeTxtView.setText(TimeUtil.formatDate(MapUtil.getLong(dataMap, "addTime"),
                    "yyyy-MM-dd"));
            MyManager.getAsyncImageManager().loadImage(MapUtil.getString(dataMap, "img"),
                    imgViewHolder.iconImgView);
        }

        return convertView;
    }

    /**
     * 将dp转成px
     */
    private int dp2Px(int dp) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics()));
    }

    /**
     * Cached child views of an image row, kept in the row's tag.
     */
    static class ImgViewHolder {
        ImageView iconImgView;
        TextView titleTxtView;
        TextView timeTxtView;
    }

    /**
     * Cached child views of an article row, including the subject text view that image rows lack.
     */
    static class ArticleViewHolder {
        ImageView iconImgView;
        TextView titleTxtView;
        TextView timeTxtView;
        TextView contentTxtView;
    }
}
