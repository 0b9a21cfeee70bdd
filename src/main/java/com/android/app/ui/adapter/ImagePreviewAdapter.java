/*
 * Shows a list of image URLs, one item_image_preview row each, loading every URL into its
 * pv_image_preview view with Glide. The constructor hands its list to the base adapter as the
 * data.
 */
package com.android.app.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;

public class ImagePreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private List<String> urls;

    public ImagePreviewAdapter(List<String> urls) {
        super(R.layout.item_image_preview);
        this.urls = urls;
        this.setNewData(this.urls);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView photoView = helper.getView(R.id.pv_image_preview);
        Glide.with(mContext).load(item).into(photoView);

    }
}
