/*
 * Shows groups of similar literature as swipeable pages, with a page counter in a text view.
 * startGetData refills one list that both this view and its pager adapter hold, then notifies the
 * adapter and resets the counter. The adapter builds each page by reading that page's bean list
 * from its group map and adding one formatted, tappable row per bean. A page-scroll listener
 * updates the counter once a swipe passes halfway, and touches on the whole view are forwarded to
 * the pager.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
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
 * 快讯viewpager 集合
 */

public class LiteratureSimilarView extends BaseControllerView implements View.OnClickListener {


    private CustomViewPager mViewPager;
    /**
     * Each element backs one page, and the same list object is handed to the adapter in initData.
     * Changes made in startGetData therefore reach the adapter without passing the list again.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> similarGroups;
    private float mDensity;

    private FastNewsViewAdapter mAdapter;
    private TextView mTvMoreAttention;
    private int mMargin;
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Pixel offset from the previous onPageScrolled call, kept so the next call can tell which way
     * the swipe is moving.
     */
    private int mPositionOffsetPixels;
    private ResponseCallBack mResponseCallback;
    private TextView tv_fastnews;
    private LinearLayout ll_similar;

    public LiteratureSimilarView(Context context) {
        super(context);
    }

    public LiteratureSimilarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiteratureSimilarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_literaturesimilarview;
    }

    //底部查看更多没开启
    @Override
    protected void initView() {
        mTvMoreAttention = (TextView) mControllerview.findViewById(R.id.tv_more_attention_home);
        tv_fastnews = (TextView) mControllerview.findViewById(R.id.tv_fastnews);
        mViewPager = (CustomViewPager) mControllerview.findViewById(R.id.vp);
        ll_similar = (LinearLayout) mControllerview.findViewById(R.id.ll_similar);

        // 获取viewPager对象的布局参数对象
        mLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        mMargin = getResources().getDimensionPixelOffset(R.dimen.dp10);
        // The gap between pages is half the side margin. For example, if the dimension resolves to
        // 20px, pages sit 10px apart inside 20px margins. The params object is edited in place, so
        // the pager's own params change.
        mViewPager.setPageMargin(mMargin / 2);
        mLayoutParams.rightMargin = mLayoutParams.leftMargin = mMargin;
    }

    //首页快讯赋值
    @Override
    protected void initData() {
        mTvMoreAttention.setText("--");
        mDensity = ScreenInfomationLoader.getInstance().getDensity();
        similarGroups = new ArrayList<LinkedHashMap<String, List<LiteratureSimilarBean>>>();
        // Needs mViewPager already bound by initView. The adapter starts empty, so the counter
        // reads "--" until data arrives.
        mAdapter = new FastNewsViewAdapter(mContext, similarGroups);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mTvMoreAttention.setOnClickListener(this);
        // 触摸事件交给viewPager处理
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A swipe that starts on this view outside the pager, such as in its side margins,
                // still moves the pages. The pager's return value decides whether the touch is
                // consumed.
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive difference means the offset grew since the last callback, so the next
                // page is coming in. A negative one means the drag is moving back toward position.
                int i = positionOffsetPixels - mPositionOffsetPixels;
                mPositionOffsetPixels = positionOffsetPixels;
                // The counter changes only past halfway. With 4 groups at position 0 and offset
                // 0.6: a growing offset shows "2/4", and dragging back while still above 0.5 shows
                // "1/4". Offsets of 0.5 or less, or a zero difference, leave the text alone.
                if (positionOffset > 0.5) {
                    if (i > 0) {//右滑
                        mTvMoreAttention.setText((position + 2) + "/" + similarGroups.size());


                    } else if (i < 0) {//左滑
                        mTvMoreAttention.setText((position + 1) + "/" + similarGroups.size());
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
        int id = v.getId();
        switch (id) {
            case R.id.tv_more_attention_home:
                break;
            default:
                break;
        }
    }

    //快讯viewadpater
    private class FastNewsViewAdapter extends PagerAdapter {
        private Context mContext;
        private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> similarGroups;
        private float mDensity;
        private int mapSize;

        public FastNewsViewAdapter(Context context, List<LinkedHashMap<String, List<LiteratureSimilarBean>>> similarGroups) {
            this.mContext = context;
            this.similarGroups = similarGroups;
            this.mDensity = ScreenInfomationLoader.getInstance().getDensity();

        }

        @Override
        public int getCount() {
            // The count reads the shared list size directly, so any change to that list must be
            // followed by notifyDataSetChanged, as startGetData does.
            return similarGroups.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
            // refresh then runs again against the new groups, and no stale pages are kept.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == (object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(mContext, R.layout.item_viewpager_litersimilar, null);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl);
            LinearLayout childListLayout = (LinearLayout) view.findViewById(R.id.child_listitem);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Rows are filled before the page is attached, and the page view is returned as its
            // own key.
            refresh(childListLayout, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        //滚动更新数据
        private void refresh(LinearLayout linearLayout, int position) {
            LinkedHashMap<String, List<LiteratureSimilarBean>> listLinkedHashMap = similarGroups.get(position);
            Set<Map.Entry<String, List<LiteratureSimilarBean>>> entries = listLinkedHashMap.entrySet();
            for (Map.Entry<String, List<LiteratureSimilarBean>> entry : entries) {
                LogSuperUtil.i("Tag", "值" + entry.getKey() + ":" + entry.getValue());
            }
            LogSuperUtil.i("Tag", "pos=" + position);
            // The bean list is looked up under the page index as a string, so page 2 reads key
            // "2". A map without that key yields null and takes the hiding branch below.
            final List<LiteratureSimilarBean> list = listLinkedHashMap.get(position + "");

            if (list != null && list.size() != 0) {
                // Removes any children the item layout already holds before the rows are added.
                linearLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    View view_literaturesimilartitem = LayoutInflater.from(mContext).inflate(R.layout.adapter_viewapger_similaritem, null, false);

                    TextView tv = (TextView) view_literaturesimilartitem.findViewById(R.id.tv_title_item_fastnews_home);

                    String content = null;
                    final LiteratureSimilarBean bean = list.get(i);
                    // A null bean still gets an inflated row, with untouched text and a click
                    // handler that returns at once.
                    if (bean != null) {
                        // 期刊
                        if (bean.Type.equalsIgnoreCase("CJFD") || bean.Type.equalsIgnoreCase("CAPJ")) {
                            content = bean.Title + "<font color=\"#999999\"> 【J】." + bean.Creator + "." + bean.Source + "." + bean.Year + "(" + bean.Issue + ")" + "</font>";
                        } else if (bean.Type.equalsIgnoreCase("CDFD") || bean.Type.equalsIgnoreCase("CMFD")) {//学位论文
                            content = bean.Title + "<font color=\"#999999\"> 【D】." + bean.Creator + "." + bean.Source + "." + bean.Year + "</font>";
                        } else if (bean.Type.equalsIgnoreCase("CPFD")) {//会议
                            content = bean.Title + "<font color=\"#999999\"> 【C】." + bean.Creator + "." + bean.Source + "." + bean.Year + "</font>";
                        } else if (bean.Type.equalsIgnoreCase("CCND")) {//报纸
                            content = bean.Title + "<font color=\"#999999\"> 【N】." + bean.Creator + "." + bean.Source + "." + bean.Year + "</font>";
                        } else if (bean.Type.equalsIgnoreCase("CYFD")) {
                            tv_fastnews.setText("相似年鉴");
                            // Without a creator, the yearbook suffix drops that field, giving
                            // Title 【Z】.Source.Year.
                            if (TextUtils.isEmpty(bean.Creator)) {
                                content = bean.Title + "<font color=\"#999999\"> 【Z】." + bean.Source + "." + bean.Year + "</font>";
                            } else {
                                content = bean.Title + "<font color=\"#999999\"> 【Z】." + bean.Creator + "." + bean.Source + "." + bean.Year + "</font>";
                            }

                        } else if (bean.Type.equalsIgnoreCase("SCPD")) {
                            //SCPD-专利
                            tv_fastnews.setText("相似专利");
                            content = bean.Title + "<font color=\"#999999\"> 【P】." + bean.Creator + "." + bean.Source + "." + bean.PublicationNumber + "." + bean.PublicationDate + "</font>";
                        } else if (bean.Type.equals("SCSD") || bean.Type.equals("SOSD") || bean.Type.equals("SCHF")) {
                            //标准
                            tv_fastnews.setText("相关标准");
                            // Standard entries put the standard number before the title and have
                            // no grey part.
                            content = bean.StandardNo + "." + bean.Title + " 【S】." + "";
                        } else if (bean.Type.equals("Achievement") || bean.Type.equals("ACHIEVEMENT") || bean.Type.equals("achievement")) {
                            tv_fastnews.setText("相似成果");
                            content = bean.Title + " 【Z】.国家科技成果.";
                        } else {
                            // Any other type falls back to the title followed by creator and year
                            // in grey.
                            content = bean.Title + "<font color=\"#999999\"> " + bean.Creator + "." + bean.Year + "</font>";
                        }
                        // Html.fromHtml turns the font tags into colored spans before display.
                        tv.setText(Html.fromHtml(content));
                    }
                    view_literaturesimilartitem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (bean == null) {
                                return;
                            }
                            int src = 10;
                            //文献源数据类型
                            String type = bean.Type;
                            //文献id
                            String id = bean.Id;
                            //文献标题
                            String title = bean.Title;
                            //文献作者
                            String creator = bean.Creator;
                            //文献文件名
                            String fileName = bean.FileName;
                            // Opens the detail screen with the bean's id, type, file name, title
                            // and creator, plus the source value 10.
                            CheckLiteratureType.toLiteraDetailWithTrack(mContext, id, type, fileName, title, creator, src);
                        }

                    });
                    //添加条目，前两条下面设置线条
                    linearLayout.addView(view_literaturesimilartitem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(90 * mDensity)));
                    // Only the first two rows get a 2px divider beneath them, so a third or later
                    // row has none.
                    if (i == 0 || i == 1) {
                        View line = new View(mContext);
                        line.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f2));
                        linearLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

                    }
                }
                //只有一个或者两个相似元素
                if (list.size() == 1 || list.size() == 2) {
                    View viewNoMore = View.inflate(mContext, R.layout.layout_no_more_similaritem, null);
                    linearLayout.addView(viewNoMore, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(90 * mDensity)));
                }

            } else {
                // An empty or missing list hides this page's row container.
                linearLayout.setVisibility(GONE);
                LogSuperUtil.i("Tag", "没走1111=");
            }
        }
    }

    //开始获取数据
    public void startGetData(Context context, List<LinkedHashMap<String, List<LiteratureSimilarBean>>> groups) {
        // A null or empty argument leaves the current pages and counter unchanged.
        if (groups == null) {
            return;
        }
        if (groups.size() > 0) {
            // Clearing and refilling the existing list, instead of assigning a new one, keeps the
            // adapter's reference pointing at the live data.
            similarGroups.clear();
            similarGroups.addAll(groups);

            LogSuperUtil.i("Tag", "lllllsize=" + similarGroups.size());
            mAdapter.notifyDataSetChanged();
            // After the rebuild, the counter restarts from the pager's current item.
            initPercentView();
        }
    }

    private void initPercentView() {
        if (similarGroups.size() != 0) {

            // The counter shows the current page, for example "1/4" on the first of four groups.
            mTvMoreAttention.setText((mViewPager.getCurrentItem() + 1) + "/" + similarGroups.size());
        } else {

            mTvMoreAttention.setText("--");
        }
    }

    public interface ResponseCallBack {

        void onResult();
    }

}
