/*
 * Feeds the home-page advertisement banner of a looping pager. Each page shows one prebuilt view
 * from the view list, and the image on that view is loaded from the data item at the same index.
 * Page clicks are forwarded with their position. The two lists are paired by index, so the view
 * list must hold a view for each data item.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.HomeAdvBean;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.bannerViewPager.BaseLoopPagerAdapter;
import com.drarorel.android.cnkimoble.view.bannerViewPager.OnPageClickListener;

import java.util.List;

/**
 * 主页广告适配器
 */

public class HomeAdvPageAdpter extends BaseLoopPagerAdapter {

    private Context mContext;
    private List<HomeAdvBean> mDataList;
    /**
     * Views are supplied by the caller and reused as pages rather than inflated here; the view at
     * index i always shows data item i.
     */
    private List<View> mViewList;
    private OnPageClickListener mOnPageClickListener;

    public HomeAdvPageAdpter(Context context, List<HomeAdvBean> dataList, List<View> viewList, OnPageClickListener onPageClickListener) {
        mContext = context;
        mDataList = dataList;
        mViewList = viewList;
        mOnPageClickListener = onPageClickListener;
    }

    @Override
    public int getCount() {
        // The page count follows the data list, not the view list.
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mViewList.get(position);

        if (mOnPageClickListener != null) {
            // The listener is set again on each instantiation, so the position it captures always
            // matches this page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogSuperUtil.i("advertise", "点击");
                    mOnPageClickListener.onPageClick(v, position);
                }
            });
        }

        // 初始化布局
        HomeAdvBean homeAdvBean = mDataList.get(position);
        LogSuperUtil.i("advertise", "homeAdvBean=" + homeAdvBean.toString());
        ImageView iv = (ImageView) view.findViewById(R.id.iv_item_viewpager_adv_home);
        // Loads the item's bimageid into the page's image view through the shared image loader.
        ImageLoadUtils.getInstance().glideLoad(mContext, homeAdvBean.bimageid, iv);
        // The view is attached here and detached in destroyItem, because the same View object is
        // added again each time its page is recreated.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view that still has a parent cannot be added to the container again, so it must be
        // removed when its page is destroyed.
        container.removeView((View) object);
    }
}
