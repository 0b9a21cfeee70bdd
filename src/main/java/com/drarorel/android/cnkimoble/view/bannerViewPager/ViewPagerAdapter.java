/*
 * Serves banner pages from a list of views the caller builds. instantiateItem takes the view at a
 * position and loads the URL at the same index into the first ImageView that findFirst finds. It
 * then attaches a click handler that reports that position and adds the view to the pager.
 * destroyItem takes the view off again. The page count comes from the view list only, and the page
 * view itself is the key object, so isViewFromObject compares by identity.
 */
package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarorel.android.cnkimoble.util.ImageLoadUtils;

import java.util.List;

/**
 * Pages of a banner: one given view per image URL, the image loaded into the view's first
 * ImageView; a click on a page tells the listener when there is one.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<View> mViewList;
    private final List<String> mUrlList;
    private final OnPageClickListener mOnPageClickListener;

    public ViewPagerAdapter(Context context, List<View> viewList, List<String> urlList,
                            OnPageClickListener onPageClickListener) {
        mContext = context;
        mViewList = viewList;
        mUrlList = urlList;
        mOnPageClickListener = onPageClickListener;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mViewList.get(position);
        ImageView imageView = findFirst(view, ImageView.class);
        // The size check stops a view list longer than the URL list from indexing past the URLs.
        // For example, three views and two URLs leave the third page's image as the layout had it.
        if (imageView != null && position < mUrlList.size()) {
            ImageLoadUtils.getInstance().glideLoad(mContext, mUrlList.get(position), imageView);
        }
        if (mOnPageClickListener != null) {
            // A new handler replaces the view's earlier one each time the page is created, and it
            // carries that call's position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPageClickListener.onPageClick(v, position);
                }
            });
        }
        // The pager holds a view only while it is instantiated. A view can have only one parent,
        // so destroyItem must remove it before the same position is instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The first view of the type in the page, depth first (the page layouts name their picture and
     * title by nothing else).
     */
    public static <T extends View> T findFirst(View view, Class<T> type) {
        // The view itself is tested before its children, so a matching root wins over matching
        // descendants. Children are searched in index order, and the result is null when nothing
        // in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
