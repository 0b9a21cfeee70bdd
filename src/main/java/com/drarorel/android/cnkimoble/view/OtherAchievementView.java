/*
 * Shows groups of similar results as swipeable pages, each page listing one group's items, with a
 * label that reads the current page over the page count. startGetData copies the groups into the
 * list the pager adapter shares, notifies the adapter and sets the label. The adapter builds each
 * page's rows on demand, and tapping a row opens that item's detail screen. The page-scroll
 * listener updates the label once a swipe passes halfway, and touches anywhere on the view are
 * forwarded to the pager. initData must run after initView, because it writes to the label and
 * pager that initView looks up.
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

/**
 * 相似成果分页展示视图
 */
public class OtherAchievementView extends BaseControllerView implements View.OnClickListener
{
	private CustomViewPager mViewPager;
	private LinearLayout ll_similar;
	private LinearLayout.LayoutParams mLayoutParams;
	private TextView mTvMoreAttention;
	private FastNewsViewAdapter mAdapter;

	/**
	 * 推荐列表集合
	 */
	private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> similarGroups;

	private ResponseCallBack mResponseCallback;
	private float mDensity;
	private int mMargin;
	/**
	 * Pixel offset from the previous onPageScrolled call; comparing against it tells which way the
	 * current swipe is moving.
	 */
	private int mPositionOffsetPixels;

	public OtherAchievementView(Context context)
	{
		super(context);
	}

	public OtherAchievementView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OtherAchievementView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.layout_otherachieveview;
	}

	@Override
	protected void initView()
	{
		mTvMoreAttention = (TextView) mControllerview.findViewById(R.id.tv_more_attention_home);
		mViewPager = (CustomViewPager) mControllerview.findViewById(R.id.vp);
		ll_similar = (LinearLayout) mControllerview.findViewById(R.id.ll_similar);
		// Edits the pager's existing LayoutParams object, so the side margins set below change
		// that object directly.
		mLayoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		mMargin = getResources().getDimensionPixelOffset(R.dimen.dp10);
		// The gap between pages is half the dp10 dimension, while each side margin gets the full
		// value; if dp10 resolves to 20 px, pages sit 10 px apart and the pager is inset 20 px on
		// each side.
		mViewPager.setPageMargin(mMargin/2);
		mLayoutParams.rightMargin = mLayoutParams.leftMargin = mMargin;
	}

	@Override
	protected void initData()
	{
		mTvMoreAttention.setText("--");
		mDensity = ScreenInfomationLoader.getInstance().getDensity();
		similarGroups = new ArrayList<>();
		// The adapter keeps this same list object, so startGetData must refill it with clear and
		// addAll rather than assign a new list.
		mAdapter = new FastNewsViewAdapter(mContext, similarGroups);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void initListener()
	{
		mTvMoreAttention.setOnClickListener(this);
		// Forwards every touch on this view to the pager so a swipe anywhere on it turns pages;
		// the pager's return value decides whether the event counts as consumed.
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//将触摸事件转交给ViewPager处理
				return mViewPager.dispatchTouchEvent(event);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// Positive while the pager moves toward page position + 1, negative while it moves
				// back toward position.
				int offset = positionOffsetPixels - mPositionOffsetPixels;
				mPositionOffsetPixels = positionOffsetPixels;
				//优化快速滑动时的问题（小于一半不会改变）
				if (positionOffset > 0.5f)
				{
					// Past the halfway point, a forward swipe shows the next page's 1-based number
					// and a backward one the current page's; with four pages, dragging from page 0
					// past 0.5 shows 2/4, and pulling back while still over 0.5 shows 1/4.
					if (offset > 0)
					{
						mTvMoreAttention.setText((position + 2)+"/"+similarGroups.size());
					} else if (offset < 0)
					{
						mTvMoreAttention.setText((position + 1)+"/"+similarGroups.size());
					}
				}
			}

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
	}

	/**
	 * One page per map in the shared list; each page is inflated fresh and filled by refresh, and
	 * destroyItem takes it out of the container again.
	 */
	private class FastNewsViewAdapter extends PagerAdapter
	{
		private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> list;
		private int mapSize;
		private float mDensity;
		private Context mContext;

		public FastNewsViewAdapter(Context context, List<LinkedHashMap<String, List<LiteratureSimilarBean>>> list)
		{
			this.mContext = context;
			this.list = list;
			mDensity = ScreenInfomationLoader.getInstance().getDensity();
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches a view to its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			final View view = View.inflate(mContext, R.layout.item_viewpager_litersimilar, null);
			RelativeLayout readMoreTrigger = (RelativeLayout) view.findViewById(R.id.rl);
			final LinearLayout child_listitem = (LinearLayout) view.findViewById(R.id.child_listitem);

			readMoreTrigger.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

				}
			});

			// refresh runs before the page is added to the container, and it may hide the row list
			// when the group has no items.
			refresh(child_listitem, position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager discard and rebuild every page on
			// notifyDataSetChanged, so refilled groups appear on pages already on screen.
			return POSITION_NONE;
		}

		private void refresh(LinearLayout ll_listitem, int position)
		{
			// Each page's map is read under the string of its own page index, so page 2 looks up
			// key "2"; other keys are only logged.
			LinkedHashMap<String, List<LiteratureSimilarBean>> map = list.get(position);
			for (Map.Entry<String, List<LiteratureSimilarBean>> entry : map.entrySet())
			{
				LogSuperUtil.i("Tag", "值" + entry.getKey() + ":" + entry.getValue());
			}
			LogSuperUtil.i("Tag", "pos=" + position);
			List<LiteratureSimilarBean> pageItems = map.get(position + "");
			// A missing or empty list hides this page's row container and adds no rows.
			if (pageItems == null || pageItems.size() == 0)
			{
				ll_listitem.setVisibility(View.GONE);
				LogSuperUtil.i("Tag", "没走1111=");
				return;
			}
			// Clears any children the inflated layout already holds before the rows are added.
			ll_listitem.removeAllViews();
			for (int j = 0; j < pageItems.size(); j++)
			{
				View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_viewapger_similaritem, null, false);
				TextView tv_desc_item_fastnews_home = (TextView) view.findViewById(R.id.tv_title_item_fastnews_home);

				final LiteratureSimilarBean item = pageItems.get(j);
				if (item != null)
				{
					// The title is parsed as HTML with a fixed suffix appended after it.
					tv_desc_item_fastnews_home.setText(Html.fromHtml(item.Title + " 【Z】.国家科技成果"));
				}

				view.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A null entry in the list gives a blank row, and tapping it does nothing.
						if (item != null)
						{
							CheckLiteratureType.toLiteraDetailWithTrack(mContext, item.Id, item.Type, item.FileName, item.Title, item.Creator, 10);
						}
					}
				});
				// Each row is 110 dp tall, scaled by screen density and rounded; at density 2.0
				// that is 220 px.
				ll_listitem.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(mDensity * 110)));
				// Only the first two rows get a 2 px divider after them, so three items give row,
				// divider, row, divider, row.
				if (j == 0 || j == 1)
				{
					//加分割线
					View line_parting = new View(mContext);
					line_parting.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f2));
					ll_listitem.addView(line_parting, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				}
			}
			//若只有一两项则增加"没有更多了"项
			if (pageItems.size() == 1 || pageItems.size() == 2)
			{
				// The filler row has the same 110 dp height, so pages with one or two items end in
				// one extra row, while pages with three or more get none.
				View no_more_item = View.inflate(mContext, R.layout.layout_no_more_similaritem, null);
				ll_listitem.addView(no_more_item, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(mDensity * 110)));
			}
		}
	}

	/**
	 * 获取数据
	 *
	 * @param context
	 * @param newsList
	 */
	public void startGetData(Context context, List<LinkedHashMap<String, List<LiteratureSimilarBean>>> newsList)
	{
		// A null or empty list is ignored, and the pages already shown stay as they are.
		if (newsList != null && newsList.size() > 0)
		{
			similarGroups.clear();
			similarGroups.addAll(newsList);
			LogSuperUtil.i("Tag", "lllllsize=" + similarGroups.size());
			mAdapter.notifyDataSetChanged();
			initPercentView();
		}
	}

	private void initPercentView()
	{
		// Otherwise the label falls back to "--", the same text initData sets.
		if (similarGroups.size() != 0)
		{
			// The label shows the page the pager is on, for example "1/4" on the first of four.
			mTvMoreAttention.setText((mViewPager.getCurrentItem() + 1)+"/"+similarGroups.size());
		} else
		{
			mTvMoreAttention.setText("--");
		}
	}

	/**
	 * 响应的回调接口
	 */
	public interface ResponseCallBack
	{
		public void onResult();
	}
}
