/*
 * Feeds a looping banner pager with views built elsewhere, pairing view i with theme i.
 * instantiateItem sets the click callback, loads the theme's bimageid into the first ImageView and
 * its title into the first TextView found in the view, then adds the view to the container.
 * destroyItem detaches it again. The same view objects are reused, so their content is rewritten
 * each time a page is instantiated.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.bean.ThemeRecommendBean;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.view.bannerViewPager.BaseLoopPagerAdapter;
import com.drarorel.android.cnkimoble.view.bannerViewPager.OnPageClickListener;
import com.drarorel.android.cnkimoble.view.bannerViewPager.ViewPagerAdapter;

import java.util.List;

/**
 * The pages of the recommended themes on the home page: one given view per theme, showing its
 * picture (the page's first image) and title (its first text); a click tells the listener the page's position.
 */
public class HomeThemePagerAdapter extends BaseLoopPagerAdapter {

    private final Activity mActivity;
    private final List<View> mViewList;
    private final List<ThemeRecommendBean> mDataList;
    private final OnPageClickListener mOnPageClickListener;

    public HomeThemePagerAdapter(Activity activity, List<View> viewList, List<ThemeRecommendBean> dataList,
                                 OnPageClickListener onPageClickListener) {
        mActivity = activity;
        mViewList = viewList;
        mDataList = dataList;
        mOnPageClickListener = onPageClickListener;
    }

    @Override
    public int getCount() {
        // Pages stop at the shorter list: with 5 views and 3 themes only 3 pages exist, so no
        // index goes past the end of either list.
        return Math.min(mViewList.size(), mDataList.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mViewList.get(position);
        if (mOnPageClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured for each instantiation, and setting a new listener
                    // replaces the one from the view's earlier use.
                    mOnPageClickListener.onPageClick(v, position);
                }
            });
        }
        ThemeRecommendBean bean = mDataList.get(position);
        ImageView iv = ViewPagerAdapter.findFirst(view, ImageView.class);
        if (iv != null) {
            ImageLoadUtils.getInstance().glideLoad(mActivity, bean.bimageid, iv);
        }
        TextView title = ViewPagerAdapter.findFirst(view, TextView.class);
        if (title != null) {
            title.setText(bean.title);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
