/*
 * Shows a horizontally scrolling strip of tabs and keeps the selected one highlighted and centred.
 * Callers fill two parallel lists, titles and optional drawables, through the add and remove
 * methods, and each change calls notifyTabDataSetChanged, which discards every tab view and
 * rebuilds them from the lists with addTab. Selecting a tab, by click or setCurrentItem, recolours
 * every tab and posts a runnable that scrolls the strip so the chosen tab sits in the middle; that
 * runnable is cancelled on detach and posted again on attach.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带红点的scrolltabhost
 * 
 */
public class RedPointScrollTab extends LinearLayout {

	private Context mContext;
	private HorizontalScrollView mTabScrollView;
	private LinearLayout mTabLayout;// 标签
	/**
	 * Holds the pending centring scroll, or null once it has run; kept so it can be cancelled or
	 * posted again.
	 */
	private Runnable mTabSelector;// 执行标签的重新选择
	private int mSelectedTabIndex = 0;// 标签的index
	/**
	 * -1 means new tabs get no background resource.
	 */
	private int tabBackgroundResource = -1;// tab的背景,默认没有
	private int tabTextSize = 28;// tab的字体大小,默认28
	private int tabTextColor = Color.rgb(51, 51, 51);// tab的字体颜色，默认rgb(51, 51, 51) 标签颜色
	private int tabSelectColor = Color.rgb(42, 131, 211);// 选中tab的字体颜色,默认rgb(42, 131, 211)
	/**
	 * Parallel lists indexed by tab position; whenever the drawable list is non-empty the rebuild
	 * reads a drawable for each title, so both must stay the same length.
	 */
	private List<String> tabItemTextList;// tab的title集合
	private List<Drawable> tabItemDrawableList;// tab带图片的drawable

	/**
	 * Text views of the currently built tabs, refilled on every rebuild; setTabPadding works on
	 * these.
	 */
	private List<TextView> tabItemList;// tab的view集合
	private OnTabItemClickListener onTabItemClickListener;// tab点击的监听

	public OnTabItemClickListener getOnTabItemClickListener() {
		return onTabItemClickListener;
	}

	public void setOnTabItemClickListener(
			OnTabItemClickListener onTabItemClickListener) {
		this.onTabItemClickListener = onTabItemClickListener;
	}

	private OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Selects first and then reports, so a listener that reads getCurrentItem already sees
			// the new index.
			RedPointTabItemView tabView = (RedPointTabItemView) view;
			setCurrentItem(tabView.getmIndex());
			if (onTabItemClickListener != null) {
				onTabItemClickListener.tabItemOnclick(tabView.getmIndex());
			}
		}
	};

	public RedPointScrollTab(Context context) {
		this(context, null);
	}

	public RedPointScrollTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedPointScrollTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		mTabScrollView = new HorizontalScrollView(context);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setSmoothScrollingEnabled(true);

		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
		mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.addView(mTabScrollView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		tabItemList = new ArrayList<TextView>();
		tabItemTextList = new ArrayList<String>();
		tabItemDrawableList = new ArrayList<Drawable>();
	}

	/**
	 * 计算标签最大宽度，宽度变化时重新定位选中的标签
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Re-centring after measure is only attempted when the parent fixes the width.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		mTabScrollView.setFillViewport(true);
		final int tabCount = mTabLayout.getChildCount();// 获取标签的数量
		if (tabCount > 1
				&& ((widthMode == MeasureSpec.EXACTLY) || (widthMode == MeasureSpec.AT_MOST))) {
			// Example: with 1080 pixels available, three or more tabs give mMaxTabWidth 432 and
			// two tabs give 540; one tab or an UNSPECIFIED width gives -1.
			if (tabCount > 2)// 如果标签大于2，设置为固定宽度40%
				mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			else {
				// 如果标签为2个，就占用一半平分
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}
		// Compared with the width after measuring; any change re-runs setCurrentItem so the
		// selected tab is centred for the new width.
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrolled) position
			setCurrentItem(mSelectedTabIndex);
		}
	}

	/**
	 * Recomputed on every measure; -1 when there are fewer than two tabs or the width is
	 * UNSPECIFIED.
	 */
	public int mMaxTabWidth;

	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		// Cancels a scroll still waiting so only the latest selection is centred.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Centres the tab: a tab at left 600 and 200 wide inside a 1080 wide strip gives
				// 600 - (540 - 100) = 160. Posting defers this to a later turn of the message
				// queue instead of running it during measure or click handling.
				final int scrollPos = tabView.getLeft()
						- (getWidth() / 2 - tabView.getWidth() / 2);
				mTabScrollView.smoothScrollTo(scrollPos, 0);
				// Cleared so that attaching does not post again a scroll that already ran.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	protected void onAttachedToWindow() {// 已绑定到窗口上时调用
		super.onAttachedToWindow();
		// Detaching removes the callback but keeps the reference, so a scroll requested while
		// detached is still pending here and runs once posted.
		if (mTabSelector != null) {
			// Re-post the selector we saved
			post(mTabSelector);
		}
	}

	@Override
	protected void onDetachedFromWindow() {// 在删除view时调用
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	private void addTab(String title, int index) {
		addTab(title, index, null);
	}

	private void addTab(String title, int index, Drawable drawable) {
		RedPointTabItemView red = new RedPointTabItemView(mContext);
		// Style values are copied when a tab is built, so later setter calls reach only tabs built
		// after them.
		if (tabBackgroundResource != -1) {
			red.setBackgroundResource(tabBackgroundResource);
		}
		if (drawable != null) {
			red.setTabCompoundDrawables(null, drawable, null, null);
		}
		// Fixed 25 pixel side padding on the item view itself, separate from what setTabPadding
		// applies to the text views.
		red.setPadding(25, 0, 25, 0);
		red.setTabTextColor(tabTextColor);
		red.setTabTextSize(tabTextSize);
		red.initText(index, title);
		tabItemList.add(red.getmTextView());// 保存标签文本引用
		red.setOnClickListener(mTabClickListener);// 设置缺省点击监听
		mTabLayout.addView(red, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));// 标签布局中添加Tab
	}

	/**
	 * 设置当前选择的标签
	 * 
	 * @param index
	 */
	public void setCurrentItem(int index) {
		// Stored even when out of range; then no child matches, nothing is highlighted and no
		// scroll is posted.
		mSelectedTabIndex = index;
		int mTabCount = mTabLayout.getChildCount();

		for (int i = 0; i < mTabCount; i++) {
			// Every child is recoloured, so the previously selected tab loses tabSelectColor
			// without being tracked separately.
			final RedPointTabItemView child = (RedPointTabItemView) mTabLayout
					.getChildAt(i);
			final boolean isSelected = (i == index);
			child.setSelected(isSelected);
			if (isSelected) {
				child.setTabTextColor(tabSelectColor);
				animateToTab(index);
			} else {
				child.setTabTextColor(tabTextColor);
			}
		}
	}

	/**
	 * 获得当前选择的标签
	 */
	public int getCurrentItem() {
		return mSelectedTabIndex;
	}

	/**
	 * 获得当前选择的标签text
	 */
	public String getCurrentItemText() {
		// Needs at least one tab and a valid index; an empty list throws
		// IndexOutOfBoundsException.
		return tabItemTextList.get(mSelectedTabIndex);
	}

	/**
	 * 通知TAB数据变化了，这时会更新整个TAB
	 * **/
	public void notifyTabDataSetChanged() {
		mTabLayout.removeAllViews();
		tabItemList.clear();
		int count = tabItemTextList.size();
		for (int i = 0; i < count; i++) {
			// A non-empty drawable list is indexed for every title, so a shorter one throws; the
			// add methods without drawables pad it with nulls to keep the lengths equal.
			if (tabItemDrawableList.size() > 0) {
				addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i));
			} else {
				addTab(tabItemTextList.get(i), i);
			}
		}
		// Keeps the selection on an existing tab after removals: a selected index of 4 with 3 tabs
		// left becomes 2. With no tabs the index is left as it was.
		if (count > 0 && mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * 添加一组标签
	 * 
	 * @param items
	 *            tabs
	 */
	public void addItemViews(List<String> items) {
		this.tabItemTextList.addAll(items);
		for (int i = 0; i < items.size(); i++) {
			this.tabItemDrawableList.add(null);
		}
		notifyTabDataSetChanged();
	}
	public void addItemViews(List<String> mlist,List<Drawable> dlist) {
		this.tabItemTextList.addAll(mlist);
		// dlist must have as many entries as mlist, since the rebuild looks up a drawable for each
		// title.
		this.tabItemDrawableList.addAll(dlist);
		notifyTabDataSetChanged();
	}

	/**
	 * 添加一个标签
	 * 
	 * @param str
	 *            tab名
	 */
	public void addItemView(String str) {
		this.tabItemTextList.add(str);
		this.tabItemDrawableList.add(null);
		notifyTabDataSetChanged();
	}
	public void addItemView(String str,Drawable drawable) {
		this.tabItemTextList.add(str);
		this.tabItemDrawableList.add(drawable);
		notifyTabDataSetChanged();
	}

	/**
	 * 动态移除一个标签
	 * 
	 * @param index
	 *            标签位置
	 * **/
	public void removeItemView(int index) {
		// index must be a current tab position; the list removals throw IndexOutOfBoundsException
		// otherwise.
		mTabLayout.removeViewAt(index);
		tabItemList.remove(index);
		// Guarded so that a drawable list shorter than the titles does not throw here.
		if (index < tabItemDrawableList.size()) {
			tabItemDrawableList.remove(index);
		}
		tabItemTextList.remove(index);
		notifyTabDataSetChanged();
	}

	/**
	 * 移除所有标签
	 * **/
	public void removeAllItemViews() {
		// With the lists cleared, the rebuild adds nothing and keeps mSelectedTabIndex unchanged.
		mTabLayout.removeAllViews();
		tabItemList.clear();
		tabItemDrawableList.clear();
		tabItemTextList.clear();
		notifyTabDataSetChanged();
	}

	/**
	 * 定义Tab项单击的返回值
	 */
	public interface OnTabItemClickListener {
		void tabItemOnclick(int index);
	}

	/**
	 * 设置tab字体大小
	 * 
	 * @param size
	 */
	public void setTabTextSize(int size) {
		// Read by addTab, so it affects only tabs built after this call.
		this.tabTextSize = size;
	}

	/**
	 * 设置tab字体颜色
	 * 
	 * @param color
	 */
	public void setTabTextColor(int color) {
		// Applied to unselected tabs at the next setCurrentItem and to tabs built afterwards.
		this.tabTextColor = color;
	}

	/**
	 * 设置tab选中时字体颜色
	 * 
	 * @param color
	 */
	public void setTabSelectColor(int color) {
		// Takes effect at the next setCurrentItem.
		this.tabSelectColor = color;
	}

	/**
	 * 设置tab背景资源
	 * 
	 * @param redid
	 */
	public void setTabBackgroundResource(int redid) {
		// Only tabs built after this call receive it.
		this.tabBackgroundResource = redid;
	}

	/**
	 * 设置tab整个背景
	 * 
	 * @param redid
	 */
	public void setTabLayoutBackgroundResource(int redid) {
		this.mTabLayout.setBackgroundResource(redid);
	}

	/**
	 * 设置tab项的内间距
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		// Pads only the tabs built so far; the next rebuild creates new text views without this
		// padding, so call it after the last add or remove.
		int count = tabItemList.size();
		for (int i = 0; i < count; i++) {
			tabItemList.get(i).setPadding(left, top, right, bottom);
		}
	}
}
