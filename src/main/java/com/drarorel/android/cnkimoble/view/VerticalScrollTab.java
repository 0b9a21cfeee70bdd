/*
 * Builds a vertical, scrollable column of tabs from parallel lists of labels and optional icons,
 * keeps one tab highlighted and scrolls it toward the middle of the view. Every add or remove
 * edits the text and drawable lists and then calls notifyTabDataSetChanged. That method discards
 * all tab views, recreates them through addTab, clamps the selected index and reapplies it with
 * setCurrentItem. Selecting a tab, by click or from code, recolours all tabs and posts a scroll
 * runnable held in mTabSelector, which the attach and detach callbacks repost or cancel.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 类描述：左侧导航分类列表（垂直滚动）
 * 
 */
public class VerticalScrollTab extends LinearLayout {
	/**
	 * 当前选项卡的索引
	 */
	private int mSelectedTabIndex;
	/**
	 * tab的最大宽度
	 */
	public int mMaxTabWidth;
	/**
	 * 导航的背景
	 */
	private int tabBackgroundResource;
	/**
	 * tab文字的大小
	 */
	private int tabTextSize;
	/**
	 * tab文字正常时的颜色
	 */
	private int tabTextColor;
	/**
	 * tab选中时的颜色
	 */
	private int tabSelectColor;

	/**
	 * tab滚动容器
	 */
	private ScrollView mTabScrollView;
	/**
	 * tab布局
	 */
	private LinearLayout mTabLayout;
	/**
	 * tab文字列表
	 */
	private List<String> tabItemTextList;
	/**
	 * tab图标Drawable列表
	 */
	private List<Drawable> tabItemDrawableList;
	/**
	 * tab视图列表
	 */
	private List<TextView> tabItemList;

	/**
	 * tab监听
	 */
	private OnTabItemClickListener onTabItemClickListener;

	/**
	 * 滚动到选中tab的任务
	 */
	private Runnable mTabSelector;
	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * tab监听
	 */

	public interface OnTabItemClickListener {
		/**
		 * Receives the zero-based position of the clicked tab; the selection has already moved to
		 * it when this is called.
		 */
		void tabItemOnclick(int index);
	}

	public OnTabItemClickListener getOnTabItemClickListener() {
		return onTabItemClickListener;
	}

	public void setOnTabItemClickListener(
			OnTabItemClickListener onTabItemClickListener) {
		this.onTabItemClickListener = onTabItemClickListener;
	}

	public VerticalScrollTab(Context context) {
		this(context, null);
	}

	public VerticalScrollTab(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalScrollTab(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mSelectedTabIndex = 0;
		// -1 means no per-tab background; addTab only applies the resource when the value differs
		// from -1.
		tabBackgroundResource = -1;
		// Defaults are a size of 36 passed to each tab, grey 102,102,102 for normal text and blue
		// 42,131,211 for the selected tab.
		tabTextSize = 36;
		tabTextColor = Color.rgb(102, 102, 102);
		tabSelectColor = Color.rgb(42, 131, 211);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		// The scroll view holds one vertical LinearLayout that grows with its tabs; the rest of
		// the class treats only mTabLayout's children as tabs.
		mTabScrollView = new ScrollView(context);
		mTabScrollView.setVerticalScrollBarEnabled(false);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setSmoothScrollingEnabled(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.VERTICAL);
		mTabLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(mTabScrollView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// tabItemList holds the label TextViews of the built tabs, while the text and drawable
		// lists are the data every rebuild reads.
		tabItemList = new ArrayList<TextView>();
		tabItemTextList = new ArrayList<String>();
		tabItemDrawableList = new ArrayList<Drawable>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final boolean lockedExpanded = heightMode == MeasureSpec.EXACTLY;
		// Filling the viewport stretches the tab column to the full height when the tabs do not
		// fill it.
		mTabScrollView.setFillViewport(true);
		final int childCount = mTabLayout.getChildCount();
		// The available height sets mMaxTabWidth: with 3 or more tabs it is 15% of it, with
		// exactly 2 it is a fifth, so 1000 px gives 150 or 200. With 0 or 1 tab, or an UNSPECIFIED
		// height, it is -1.
		if (childCount > 1
				&& (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = (int) (MeasureSpec
						.getSize(heightMeasureSpec) * 0.15f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(heightMeasureSpec) / 5;
			}
		} else
			mMaxTabWidth = -1;
		// Heights before and after measuring are compared so that, under an exact height, a size
		// change re-runs setCurrentItem and centres the selected tab again.
		int oldHeight = getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newHeight = getMeasuredHeight();
		if (lockedExpanded && oldHeight != newHeight) {
			// 高度变化后重新滚动到选中的tab
			setCurrentItem(mSelectedTabIndex);
		}
	}

	private void animateToTab(final int index) {
		final View tabView = mTabLayout.getChildAt(index);
		// Cancelling the pending scroll means only the latest selection scrolls.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		// The scroll is posted so it runs after layout, when the tab's top and height are known.
		// It centres the tab: top 480, tab height 96 and view height 600 give 480 - 300 + 48 =
		// 228.
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getTop()
						- getHeight() / 2 + tabView.getHeight()
						/ 2;
				mTabScrollView.smoothScrollTo(0, scrollPos);
				// Clearing the field marks the scroll as done, so a later attach does not repeat
				// it.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll requested before attachment, or one cancelled by a detach, is posted again
		// here.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the queued callback is removed; mTabSelector stays set so a reattach can repost it.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * All tabs share this listener. The view is cast to TabItemView and its getmIndex() picks the
	 * tab, which is selected before the external listener is told.
	 */
	private View.OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// 点击事件代码插桩
			JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
			try {
				TabItemView tabItemView = (TabItemView) view;
				setCurrentItem(tabItemView.getmIndex());
				if (onTabItemClickListener != null) {
					onTabItemClickListener.tabItemOnclick(tabItemView.getmIndex());
				}
			} finally {
				ViewClickedEventAspect.aspectOf().viewClicked(point);
			}
		}
	};

	/**
	 * 点击事件插桩所用的连接点
	 */
    private static JoinPoint.StaticPart clickJoinPoint = null; 
    static { 
            initJoinPoints(); 
    } 
    
    /**
     * Runs from the static initializer so clickJoinPoint exists before any click. It describes the
     * onClick method of the anonymous class VerticalScrollTab$1, taking one View and returning
     * void.
     */
    private static void initJoinPoints() { 
            Factory factory = new Factory("VerticalScrollTab.java", 
            		VerticalScrollTab.class); 
            clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, 
                            factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.view.VerticalScrollTab$1", 
                        		    		     "android.view.View", "view", "", "void"), 53); 
            
    }

	private void addTab(String text, final int index) {
		addTab(text, index, null);
	}

	/**
	 * The tab is styled from the current size, colour and background fields, so setters called
	 * later only reach tabs built after them.
	 */
	private void addTab(String text, final int index, Drawable drawable) {
		TabItemView tabItemView = new TabItemView(mContext);
		if (tabBackgroundResource != -1) {
			tabItemView.setBackgroundResource(tabBackgroundResource);
		}
		if (drawable != null)
			tabItemView.setTabCompoundDrawables(null, drawable, null, null);
		tabItemView.setPadding(0, 0, 0, 0);
		tabItemView.setTabTextColor(tabTextColor);
		tabItemView.setTabTextSize(tabTextSize);
		tabItemView.initText(index, text);
		// Only the label TextView is kept in tabItemList; setTabPadding works on these.
		tabItemList.add(tabItemView.getmTextView());
		tabItemView.setOnClickListener(mTabClickListener);
		// Each tab fills the column width and is ViewUtils.scale(96) tall: 96 px at 720x1080 and
		// 145 px at 1080x1920.
		mTabLayout.addView(tabItemView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						ViewUtils.scale(mContext, 96)));
	}

	/**
	 * The index is stored without a range check. An out-of-range value leaves every tab unselected
	 * and posts no scroll. Every child of mTabLayout must be a TabItemView or the cast throws.
	 */
	public void setCurrentItem(final int item) {
		mSelectedTabIndex = item;
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final TabItemView child = (TabItemView) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				child.setTabTextColor(tabSelectColor);
				animateToTab(i);
			} else {
				child.setTabTextColor(tabTextColor);
			}

		}
	}

	public int getCurrentItem() {
		return mSelectedTabIndex;
	}

	public String getCurrentItemText() {
		// Reads the data list, not the views; with no tabs, index 0 is out of range and get
		// throws.
		return tabItemTextList.get(mSelectedTabIndex);
	}

	/**
	 * Rebuilds every tab from the text list. Plain adds put a null drawable in the drawable list, so
	 * once any drawable is present it has one entry per text.
	 */
	public void notifyTabDataSetChanged() {
		mTabLayout.removeAllViews();
		tabItemList.clear();
		int count = tabItemTextList.size();
		for (int i = 0; i < count; i++) {
			// A non-empty drawable list is read with get(i), so it needs an entry for every text
			// index.
			if (tabItemDrawableList.size() > 0) {
				addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i));
			} else {
				addTab(tabItemTextList.get(i), i);
			}
		}
		// Clamps a selection that fell past the end after removals, so index 4 with 3 tabs left
		// becomes 2; with no tabs the index keeps its value.
		if(mSelectedTabIndex>=count && count>0){
			mSelectedTabIndex=count-1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	public void addItemViews(List<String> textList) {
		// One null drawable per text keeps both lists the same length, so their indices line up.
		tabItemTextList.addAll(textList);
		for (int i = 0; i < textList.size(); i++) {
			tabItemDrawableList.add(null);
		}
		notifyTabDataSetChanged();
	}

	/**
	 * Both lists are appended as given, so the rebuild finds a drawable for each text only when
	 * they match in length.
	 */
	public void addItemViews(List<String> textList, List<Drawable> drawableList) {
		tabItemTextList.addAll(textList);
		tabItemDrawableList.addAll(drawableList);
		notifyTabDataSetChanged();
	}

	public void addItemView(String text) {
		tabItemTextList.add(text);
		tabItemDrawableList.add(null);
		notifyTabDataSetChanged();
	}

	public void addItemView(String text, Drawable drawable) {
		tabItemTextList.add(text);
		tabItemDrawableList.add(drawable);
		notifyTabDataSetChanged();
	}

	/**
	 * The index must be valid in the view, text and tab lists; the drawable list is only changed
	 * when it holds an entry at that index.
	 */
	public void removeItemView(int index) {
		// The rebuild after these removals renumbers the remaining tabs from 0, so every later
		// index shifts down by one.
		mTabLayout.removeViewAt(index);
		tabItemList.remove(index);
		if (index < tabItemDrawableList.size()) {
			tabItemDrawableList.remove(index);
		}
		tabItemTextList.remove(index);
		notifyTabDataSetChanged();
	}

	/**
	 * All data is cleared and the rebuild creates nothing, while mSelectedTabIndex keeps its old
	 * value for tabs added later.
	 */
	public void removeAllItemViews() {
		mTabLayout.removeAllViews();
		tabItemList.clear();
		tabItemDrawableList.clear();
		tabItemTextList.clear();
		notifyTabDataSetChanged();
	}

	/**
	 * Takes effect for tabs built by the next rebuild.
	 */
	public void setTabTextSize(int size) {
		tabTextSize = size;
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
	}

	/**
	 * Used on the next setCurrentItem call, so existing tabs pick it up when the selection
	 * changes.
	 */
	public void setTabSelectColor(int color) {
		tabSelectColor = color;
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResource = resId;
	}

	public void setTabLayoutBackgroundResource(int resId) {
		mTabLayout.setBackgroundResource(resId);
	}

	/**
	 * Applies at once, but only to the current label TextViews; a later rebuild makes new labels
	 * and does not reapply it.
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		for (int i = 0; i < tabItemList.size(); i++) {
			tabItemList.get(i).setPadding(left, top, right, bottom);
		}
	}

}
