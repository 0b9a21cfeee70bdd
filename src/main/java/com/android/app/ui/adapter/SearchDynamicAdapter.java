/*
 * Binds post search results into one of three row layouts, chosen by each item's type. convert
 * highlights the search keyword in the title, formats the release time, fills the top marker and
 * counters, and loads up to three pictures. setKeyword must be called before any row is bound,
 * since every bind uses the keyword.
 */
package com.android.app.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.ImageView;

import com.android.app.model.SearchDynamic;
import com.android.custom.MyManager;
import com.android.custom.util.TimeUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;

public class SearchDynamicAdapter extends BaseMultiItemQuickAdapter<SearchDynamic, BaseViewHolder> {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_ONE_IMAGE = 1;
    private static final int TYPE_THREE_IMAGE = 2;
    private String mKeyword;

    /**
     * Each item type maps to its own layout, so an item's type must be one of these three.
     */
    public SearchDynamicAdapter(List<SearchDynamic> data) {
        super(data);
        addItemType(TYPE_TEXT, R.layout.item_dynamic_text);
        addItemType(TYPE_ONE_IMAGE, R.layout.item_dynamic_left_pic);
        addItemType(TYPE_THREE_IMAGE, R.layout.item_dynamic_three_pic);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchDynamic item) {
        // 将关键字高亮
        String title = item.getTitle();
        SpannableString spannableTitle = new SpannableString(title);
        // Only the first match is coloured. For the title "city news" and the keyword "news",
        // start is 5 and the span covers 5 to 9. A null keyword makes indexOf throw.
        int start = title.indexOf(mKeyword);
        Log.e("debug", "convert: start = " + start);
        if (start != -1) {
            spannableTitle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_e32416)), start, start + mKeyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        String time;
        try {
            // The numeric timestamp is preferred; if it is missing or not a number, the raw
            // releaseTime string is shown instead.
            time = TimeUtil.formatDate(Long.parseLong(item.getReleaseTimestamp()), "yyyy-MM-dd");
        } catch (Exception e) {
            time = item.getReleaseTime();
        }

        // 文字内容、是否置顶、发布时间、浏览数、点赞数
        helper.setText(R.id.tv_dynamic_title, spannableTitle)
                .setGone(R.id.tv_dynamic_top, "TOP".equals(item.getShowType()))
                .setText(R.id.tv_dynamic_time, time)
                .setText(R.id.tv_dynamic_browse, String.valueOf(item.getCommentCount()))
                .setText(R.id.tv_dynamic_like, String.valueOf(item.getLikeCount()));
        // 图片
        List<String> imagePaths = item.getImgUrls();
        Log.e("debug", "convert:imgUrls =  " + (imagePaths == null ? 0 : imagePaths.size()));
        if (imagePaths != null) {
            // One or two pictures fill only the left image. Three or more fill the left, centre
            // and right images from the first three URLs. An empty or null list loads nothing.
            if (imagePaths.size() == 1 || imagePaths.size() == 2) {
                // 一张图片
                MyManager.getAsyncImageManager().loadImage(imagePaths.get(0), (ImageView) helper.getView(R.id.iv_dynamic_left));
            } else if (imagePaths.size() >= 3) {
                // 三张图片
                MyManager.getAsyncImageManager().loadImage(imagePaths.get(0), (ImageView) helper.getView(R.id.iv_dynamic_left));
                MyManager.getAsyncImageManager().loadImage(imagePaths.get(1), (ImageView) helper.getView(R.id.iv_dynamic_center));
                MyManager.getAsyncImageManager().loadImage(imagePaths.get(2), (ImageView) helper.getView(R.id.iv_dynamic_right));
            }
        }
    }
}
