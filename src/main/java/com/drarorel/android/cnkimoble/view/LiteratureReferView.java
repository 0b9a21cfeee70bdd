/*
 * Shows groups of related literature as swipeable pages, with a page counter text above the pager.
 * startGetData copies the caller's groups into the list the adapter holds, then refreshes the
 * pager and the counter. Each page looks up its item list in its group map under the page index as
 * a string key. Items render as HTML with a grey citation tail whose format depends on the item's
 * Type code, and tapping one opens its detail through CheckLiteratureType. Touches anywhere on
 * this view are forwarded to the pager, and a scroll listener updates the counter once a swipe
 * passes halfway.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.controllerview.BaseControllerView;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分页展示相关文献列表的视图
 */

public class LiteratureReferView extends BaseControllerView implements View.OnClickListener {
    /**
     * Page counter shown as "current/total" with a 1-based current page, or "--" before any data
     * arrives.
     */
    private TextView mTvMoreAttention;
    private LinearLayout ll_similar;
    private ResponseCallBack mResponseCallback;

    private CustomViewPager mViewPager;
    private FastNewsViewAdapter mAdapter;
    private LinearLayout.LayoutParams mLayoutParams;
    private int mMargin;
    /**
     * The adapter holds this same list object, so startGetData fills it in place and the adapter
     * sees the new groups without being rebuilt.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> similarGroups;
    private float mDensity;
    /**
     * Pixel offset from the previous onPageScrolled call, compared with the new one to tell the
     * swipe direction.
     */
    private int mPositionOffsetPixels;

    public LiteratureReferView(Context context) {
        super(context);
    }

    public LiteratureReferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiteratureReferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_literaturereferview;
    }

    @Override
    protected void initView() {
        mTvMoreAttention = (TextView) mControllerview.findViewById(R.id.tv_more_attention_home);
        mViewPager = (CustomViewPager) mControllerview.findViewById(R.id.vp);
        ll_similar = (LinearLayout) mControllerview.findViewById(R.id.ll_similar);
        // The margins are written into the pager's existing layout params object, and the gap
        // between pages is half the side margin; e.g. if the dimension resolves to 20 px, pages
        // sit 10 px apart with 20 px at each side.
        mLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        mMargin = getResources().getDimensionPixelOffset(R.dimen.dp10);
        mViewPager.setPageMargin(mMargin / 2);
        // 增加左右间距
        mLayoutParams.leftMargin = mMargin;
        mLayoutParams.rightMargin = mMargin;
    }

    @Override
    protected void initData() {
        mTvMoreAttention.setText("--");
        mDensity = ScreenInfomationLoader.getInstance().getDensity();

        similarGroups = new ArrayList<>();
        mAdapter = new FastNewsViewAdapter(mContext, similarGroups);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mTvMoreAttention.setOnClickListener(this);

        // Returning the pager's result lets a touch anywhere on this view drag the pages as if it
        // had landed on the pager itself.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive change in pixel offset means the drag is moving toward the next page,
                // and a negative one toward the previous page.
                int i = positionOffsetPixels - mPositionOffsetPixels;
                mPositionOffsetPixels = positionOffsetPixels;

                // Below halfway the counter is left alone; past it, both directions show the page
                // the swipe is heading to. E.g. with 5 groups at position 1 and offset 0.6, a
                // forward drag shows "3/5" and a backward drag shows "2/5"; an unchanged offset
                // changes nothing.
                if (positionOffset > 0.5) {
                    if (i > 0) {
                        mTvMoreAttention.setText(position + 2 + "/" + similarGroups.size());
                    } else if (i < 0) {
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
        v.getId();
    }

    /**
     * 获取数据
     *
     * @param list 引用数据
     */
    public void startGetData(Context mContext, List<LinkedHashMap<String, List<LiteratureSimilarBean>>> list) {
        // Null or empty input returns early, leaving the previous pages and counter in place.
        if (list == null || list.size() <= 0)
            return;
        similarGroups.clear();
        similarGroups.addAll(list);
        LogSuperUtil.i("Tag", "lllllsize=" + similarGroups.size());
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
        // keeping the old ones.
        mAdapter.notifyDataSetChanged();
        initPercentView();
    }

    /**
     * Uses the pager's current item, so after new data on page 0 of 4 groups the counter reads
     * "1/4".
     */
    private void initPercentView() {
        if (similarGroups.size() != 0) {
            mTvMoreAttention.setText(mViewPager.getCurrentItem() + 1 + "/" + similarGroups.size());
        } else {
            mTvMoreAttention.setText("--");
        }
    }

    private class FastNewsViewAdapter extends PagerAdapter {
        private Context mContext;
        private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> list;
        private float mDensity;
        private int mapSize;

        public FastNewsViewAdapter(Context mContext, List<LinkedHashMap<String, List<LiteratureSimilarBean>>> list) {
            this.mContext = mContext;
            this.list = list;
            mDensity = ScreenInfomationLoader.getInstance().getDensity();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * POSITION_NONE makes the pager destroy and re-create all pages on notifyDataSetChanged,
         * so refreshed groups never show stale rows.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Each page is inflated fresh and added to the container, and the same view is returned as
         * the key that isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(mContext, R.layout.item_viewpager_litersimilar, null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
            LinearLayout childList = (LinearLayout) view.findViewById(R.id.child_listitem);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            refresh(childList, position);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The items for a page are stored in that page's map under the index as a string, e.g.
         * page 2 reads map.get("2"); the loop over all entries only logs them.
         */
        private void refresh(LinearLayout childList, int position) {
            LinkedHashMap<String, List<LiteratureSimilarBean>> map = list.get(position);
            Set<Map.Entry<String, List<LiteratureSimilarBean>>> entries = map.entrySet();
            for (Map.Entry<String, List<LiteratureSimilarBean>> entry : entries) {
                LogSuperUtil.i("Tag", "值" + entry.getKey() + ":" + entry.getValue());
                Map<String, List<LiteratureSimilarBean>> listMap = new LinkedHashMap<>();
            }
            LogSuperUtil.i("Tag", "pos=" + position);
            List<LiteratureSimilarBean> posList = map.get("" + position);
            // A missing or empty item list hides this page's whole item area and adds no rows.
            if (posList == null || posList.size() == 0) {
                childList.setVisibility(View.GONE);
                LogSuperUtil.i("Tag", "没走1111=");
                return;
            }

            //读取page数据
            childList.removeAllViews();
            for (int i = 0; i < posList.size(); i++) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.adapter_viewapger_similaritem, null, false);
                TextView text = (TextView) item.findViewById(R.id.tv_title_item_fastnews_home);

                LiteratureSimilarBean posBean = posList.get(i);
                LogSuperUtil.i("Tag", "posbean=" + posBean);
                if (posBean != null) {
                    // The Type code picks the citation tail. With Title T, Creator C, Source S,
                    // Year Y and Issue N, the first two codes give T plus grey " 【J】.C.S.Y(N)".
                    // The next three groups give the same tail without the issue and with letters
                    // D, C or N. CRLDENG and CBBD grey the whole text "T. C.Y". Any other code
                    // gives T plus grey ". C.Y".
                    if (posBean.Type.equals("CJFD") || posBean.Type.equals("CAPJ")) {
                        String tg = "<font color=\"#999999\"> " + "【J】." +
                                posBean.Creator + "." + posBean.Source + "." + posBean.Year + "(" + posBean.Issue + ")</font>";
                        text.setText(Html.fromHtml(posBean.Title + tg));
                    } else if (posBean.Type.equals("CDFD") || posBean.Type.equals("CMFD")) {
                        String tg = "<font color=\"#999999\"> " + "【D】." +
                                posBean.Creator + "." + posBean.Source + "." + posBean.Year + "</font>";
                        text.setText(Html.fromHtml(posBean.Title + tg));
                    } else if (posBean.Type.equals("CPFD")) {
                        String tg = "<font color=\"#999999\"> " + "【C】." +
                                posBean.Creator + "." + posBean.Source + "." + posBean.Year + "</font>";
                        text.setText(Html.fromHtml(posBean.Title + tg));
                    } else if (posBean.Type.equals("CCND")) {
                        String tg = "<font color=\"#999999\"> " + "【N】." +
                                posBean.Creator + "." + posBean.Source + "." + posBean.Year + "</font>";
                        text.setText(Html.fromHtml(posBean.Title + tg));
                    } else if (posBean.Type.equals("CRLDENG")) {
                        String tg = "<font color=\"#999999\">" + posBean.Title + ". " +
                                posBean.Creator + "." + posBean.Year + "</font>";
                        text.setText(Html.fromHtml(tg));
                    } else if (posBean.Type.equals("CBBD")) {
                        String tg = "<font color=\"#999999\">" + posBean.Title + ". " +
                                posBean.Creator + "." + posBean.Year + "</font>";
                        text.setText(Html.fromHtml(tg));
                    } else {
                        String tg = "<font color=\"#999999\">" + ". " +
                                posBean.Creator + "." + posBean.Year + "</font>";
                        text.setText(Html.fromHtml(posBean.Title + tg));
                    }
                }
                // A null bean gives a blank row, and tapping it does nothing.
                final LiteratureSimilarBean finalPosBean = posBean;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalPosBean == null) {
                            return;
                        }
                        String mType = finalPosBean.Type;
                        String mLiterId = finalPosBean.Id;
                        String mTitle = finalPosBean.Title;
                        String mDataUrl = finalPosBean.FileName;
                        String mAuthor = finalPosBean.Creator;
                        // Opens the detail for this item using the bean's Id, Type, FileName,
                        // Title and Creator.
                        CheckLiteratureType.toLiteraDetailWithTrack(mContext, mLiterId, mType, mDataUrl, mTitle, mAuthor,
                                10);
                    }
                });
                // Each row has a fixed height of 110 dp converted to pixels and rounded; at
                // density 2.0 that is 220 px.
                childList.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(mDensity * 110)));
                // Separators 2 px high follow only the first two rows, so three rows get two
                // separators and there is no line after the last of them.
                switch (i) {
                    case 0:
                    case 1:
                        //添加分隔线
                        View v = new View(mContext);
                        v.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f2));
                        childList.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                        break;
                    default:
                        break;
                }
            }
            // With one or two items, a no-more placeholder of the same row height is appended;
            // three or more items get none.
            if (posList.size() == 1 || posList.size() == 2) {
                View view = View.inflate(mContext, R.layout.layout_no_more_similaritem, null);
                //添加没有更多
                childList.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(mDensity * 110)));
            }
        }
    }

    public interface ResponseCallBack {
        void onResult();
    }


}
