/*
 * Shows groups of similar referenced-book entries as swipeable pages with a "current/total"
 * counter above them. startGetData refills similarGroups, which is the same list object the
 * adapter holds, so the adapter sees the new groups; it then notifies the adapter and rewrites the
 * counter. Each page stacks one row per bean from its group. Touches anywhere on this view are
 * forwarded to the pager, and scroll callbacks move the counter once a drag passes halfway.
 * initData reads views that initView looks up, so initView has to run first.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.controllerview.BaseControllerView;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * 相似典藏论文
 */
public class ReferenceBookSimilarView extends BaseControllerView implements View.OnClickListener {
    private ResponseCallBack mResponseCallback;
    private CustomViewPager mViewPager;
    /**
     * Pixel offset from the previous onPageScrolled call; the next call subtracts it to tell which
     * way the drag is moving.
     */
    private int mPositionOffsetPixels;
    private TextView mTvMoreAttention;
    private FastNewsViewAdapter mAdapter;
    /**
     * One element per page. The adapter receives this exact list, so clearing and refilling it
     * here is what changes the pages.
     */
    private List<LinkedHashMap<String, List<OtherReferbookBean>>> similarGroups;
    private LinearLayout.LayoutParams mLayoutParams;
    private int mMargin;
    private float mDensity;
    private LinearLayout ll_similar;

    public ReferenceBookSimilarView(Context context) {
        super(context);

    }

    public ReferenceBookSimilarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ReferenceBookSimilarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_literasireferbook;
    }

    @Override
    protected void initView() {
        mTvMoreAttention = mControllerview.findViewById(R.id.tv_more_attention_home);
        tv_fastnews = mControllerview.findViewById(R.id.tv_fastnews);
        mViewPager = mControllerview.findViewById(R.id.vp);
        ll_similar = mControllerview.findViewById(R.id.ll_similar);
        // The cast requires the pager's direct parent in the layout to be a LinearLayout; any
        // other parent throws ClassCastException here.
        mLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        //获取轮廓线左右边距
        mMargin = getResources().getDimensionPixelOffset(R.dimen.dp10);
        //设置viewpager两边显示项目，通过一边间距实现
        mViewPager.setPageMargin(mMargin / 2);
        // Side margins get the full dimension and the gap between pages gets half of it, so if the
        // dimension resolves to 30px, the margins are 30px and the gap is 15px.
        mLayoutParams.leftMargin = mLayoutParams.rightMargin = mMargin;
    }

    @Override
    protected void initData() {
        // Placeholder shown until startGetData supplies at least one group; initPercentView uses
        // the same text for zero groups.
        mTvMoreAttention.setText("--");
        mDensity = ScreenInfomationLoader.getInstance().getDensity();
        similarGroups = new ArrayList<>();
        mAdapter = new FastNewsViewAdapter(mContext, similarGroups);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mTvMoreAttention.setOnClickListener(this);
        // Forwards every touch on this view to the pager, so a swipe that starts in the margins
        // beside the pager still turns pages; the pager's return value decides whether the touch
        // is consumed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive i means the offset grew since the last callback (dragging toward the
                // next page), a negative i means it shrank, and 0 leaves the counter unchanged.
                int i = positionOffsetPixels - mPositionOffsetPixels;
                mPositionOffsetPixels = positionOffsetPixels;
                // The counter changes only past the halfway point. With 5 groups at position 1 and
                // offset 0.6: a growing offset shows "3/5", a shrinking one shows "2/5".
                if (positionOffset > 0.5) {
                    //当前页码滑动一半时左右监听
                    if (i > 0) {
//                        向右滚
                        mTvMoreAttention.setText(position + 2 + "/" + similarGroups.size());
                    } else if (i < 0) {
//                        向左滚
                        mTvMoreAttention.setText(position + 1 + "/" + similarGroups.size());
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * A null or empty list is ignored, so the previous pages and counter stay as they are.
     */
    public void startGetData(Context mContext, List<LinkedHashMap<String, List<OtherReferbookBean>>> lists) {
        if (null != lists && lists.size() > 0) {
            similarGroups.clear();
            similarGroups.addAll(lists);
            LogSuperUtil.i("Tag", "lllllsize=" + similarGroups.size());
            //通知刷新
            mAdapter.notifyDataSetChanged();
            // Runs after the notify so the total matches the new list; with the current item at 0
            // and 4 groups the counter reads "1/4".
            initPercentView();
        }
    }

    private void initPercentView() {
        if (similarGroups.size() != 0) {
            mTvMoreAttention.setText(mViewPager.getCurrentItem() + 1 + "/" + similarGroups.size());
        } else {
            mTvMoreAttention.setText("--");
        }
    }

    private class FastNewsViewAdapter extends PagerAdapter {

        private Context mContext;
        private List<LinkedHashMap<String, List<OtherReferbookBean>>> groups;
        private int mapSize;
        private float mDensity;

        public FastNewsViewAdapter(Context mContext, List<LinkedHashMap<String, List<OtherReferbookBean>>> groups) {
            this.mContext = mContext;
            this.groups = groups;
            mDensity = ScreenInfomationLoader.getInstance().getDensity();
        }

        //item个数
        @Override
        public int getCount() {
            return groups.size();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop every page and build it again, so rows
         * always come from the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        //创建item
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflated page view is returned as the page key, which is what the identity check
            // in isViewFromObject relies on.
            View mView = View.inflate(mContext, R.layout.item_viewpager_litersimilar, null);
            RelativeLayout relativeLayout = mView.findViewById(R.id.rl);
            LinearLayout childContainer = mView.findViewById(R.id.child_listitem);
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Rows are filled before the page is attached to the pager.
            refresh(childContainer, position);
            container.addView(mView);
            return mView;
        }

        //View销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Looks up the beans stored in the page's map under the page index written as a decimal
         * string; page 2 reads key "2". A missing key or an empty list hides the row container and
         * adds nothing.
         */
        private void refresh(LinearLayout childContainer, int position) {
            LinkedHashMap<String, List<OtherReferbookBean>> map = groups.get(position);
            // This loop only logs every key and value; it does not affect what is shown.
            Iterator<Entry<String, List<OtherReferbookBean>>> entryIterator = map.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Entry<String, List<OtherReferbookBean>> next = entryIterator.next();
                LogSuperUtil.i("Tag", "值" + next.getKey() + ":" + next.getValue());
            }
            LogSuperUtil.i("Tag", "pos=" + position);
            List<OtherReferbookBean> lists = map.get(position + "");
            if (null == lists || lists.size() == 0) {
                childContainer.setVisibility(View.GONE);
                LogSuperUtil.i("Tag", "没走1111=");
                return;
            }
            childContainer.removeAllViews();
            for (int i = 0; i < lists.size(); i++) {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_rebookvp_similaritem, null, false);
                TextView tv_title_item_fastnews_home = mView.findViewById(R.id.tv_title_item_fastnews_home);
                TextView tv1 = mView.findViewById(R.id.tv1);
                TextView tv2 = mView.findViewById(R.id.tv2);
                final OtherReferbookBean bean = lists.get(i);
                if (null != bean) {
                    tv_title_item_fastnews_home.setText(bean.FullTextSnapshot);
                    // An empty word-count value hides that line instead of showing the label with
                    // nothing after it.
                    if (!TextUtils.isEmpty(bean.ItemWordNumber)) {
                        tv1.setText(mContext.getString(R.string.number) + ": " + bean.ItemWordNumber);
                    } else {
                        tv1.setVisibility(View.GONE);
                    }
                    tv2.setText(bean.BookTitle);
                }
                mView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null list element shows an empty row, and tapping it does nothing.
                        if (null != bean) {
                            CheckLiteratureType.checkType(mContext, bean.Id, bean.Type);
                        }
                    }
                });
                // Every row is a fixed 110 dp converted with the screen density; at density 3.0 it
                // is 330px tall.
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(110*mDensity));
                childContainer.addView(mView, childParams);
                // A 2px divider follows only the first and second rows. With three rows the third
                // has no divider below it, and any later rows have none either.
                if (i == 0 || i == 1) {
                    View lineView = new View(mContext);
                    lineView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f2));
                    childContainer.addView(lineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
                }
            }
            // One or two rows get a "no more" footer of the same 110 dp height; three or more rows
            // get none.
            if (lists.size() == 1 || lists.size() == 2) {
                childContainer.addView(View.inflate(mContext, R.layout.layout_no_more_similaritem, null)
                        , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(110 * mDensity)));
            }
        }

        //判断Object是否我们创建
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private TextView tv_fastnews;

    public interface ResponseCallBack {
        void onResult();
    }
}
