/*
 * Shows one zoomable PhotoView per path or URL in the list, loading each through ImageLoadUtils'
 * Glide helper. Pages are created on demand and removed on destroy, and each page's root view
 * doubles as its key.
 */
package com.drarorel.android.cnkimoble.message;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mUrlList;

    /**
     * The list is kept as given; after changing it, call notifyDataSetChanged before the pager
     * reflects it.
     */
    public PhotoPreviewAdapter(Context context, List<String> urlList) {
        mContext = context;
        mUrlList = urlList;
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with no parent, then attached by container.addView before returning, as
        // PagerAdapter requires.
        View view = View.inflate(mContext, R.layout.item_viewpager_photo_preview, null);
        PhotoView ivPhoto = (PhotoView) view.findViewById(R.id.iv_item_photo_preview);

        String url = mUrlList.get(position);
        ImageLoadUtils.getInstance().glideLoad(mContext, url, ivPhoto);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
