/*
 * Builds a horizontally scrolling strip of tabs whose count and labels come from a subclass
 * through getItemListSize and getItemListText. notifyTabDataSetChanged rebuilds every tab inside a
 * LinearLayout held by a HorizontalScrollView, hides the indexes in mHideId and reselects the
 * current index. Selecting a tab, by click or by setCurrentItem, recolors all tabs and posts a
 * runnable that smooth-scrolls the chosen tab to the middle of the strip. A click is reported to
 * the OnTabItemClickListener after that. Text size and tab background are read only when tabs are
 * built, so a change to them shows at the next rebuild.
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

public abstract class AbsScrollTab extends LinearLayout {
    private OnTabItemClickListener onTabItemClickListener;
    public int mMaxTabWidth;
    /**
     * Index of the chosen tab; it is stored even when out of range and is clamped only by
     * notifyTabDataSetChanged.
     */
    protected int mSelectedTabIndex = 0;
    /**
     * Pending centering scroll, or null once it has run; holding it lets a newer selection cancel
     * an older one and lets reattachment repost it.
     */
    private Runnable mTabSelector;
    protected Context mContext;
    protected List<Drawable> tabItemDrawableList;
    protected HorizontalScrollView mTabScrollView;
    protected LinearLayout mTabLayout;
    protected List<TextView> tabItemList;
    /**
     * -1 means new tabs get no background resource.
     */
    private int tabBackgroundResource = -1;
    /**
     * Read only in addTab, so a change reaches existing tabs only after notifyTabDataSetChanged.
     */
    private int tabTextSize = 36;
    private int tabTextColor = Color.rgb(188, 222, 252);
    private int tabSelectColor = Color.rgb(255, 255, 255);
    /**
     * Indexes of tabs set to GONE after each rebuild; entries with no matching child are ignored.
     */
    protected ArrayList<Integer> mHideId;
    /**
     * Shared by every tab; the tab is selected before the listener is called, so getCurrentItem
     * already returns the clicked index inside the callback.
     */
    private OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View v) {
            TabItemView tabItemView = (TabItemView) v;
            AbsScrollTab.this.setCurrentItem(tabItemView.getmIndex());
            if (AbsScrollTab.this.onTabItemClickListener != null) {
                AbsScrollTab.this.onTabItemClickListener.tabItemOnclick(tabItemView.getmIndex());
            }
        }
    };

    public interface OnTabItemClickListener {
        void tabItemOnclick(int i);
    }

    protected abstract int getItemListSize();

    protected abstract String getItemListText(int i);

    public OnTabItemClickListener getOnTabItemClickListener() {
        return this.onTabItemClickListener;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }

    public AbsScrollTab(Context context) {
        this(context, null);
    }

    public AbsScrollTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsScrollTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        this.mTabScrollView = new HorizontalScrollView(context);
        this.mTabScrollView.setHorizontalScrollBarEnabled(false);
        this.mTabScrollView.setSmoothScrollingEnabled(true);
        this.mTabLayout = new LinearLayout(context);
        this.mTabLayout.setOrientation(HORIZONTAL);
        this.mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.mTabScrollView.addView(this.mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(this.mTabScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.tabItemList = new ArrayList();
        this.tabItemDrawableList = new ArrayList();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only when the width is EXACTLY does a width change re-center the selected tab below.
        boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        // Makes the tab row stretch to the scroll view's width when its tabs are together narrower
        // than the view.
        this.mTabScrollView.setFillViewport(true);
        int childCount = this.mTabLayout.getChildCount();
        // With 0 or 1 tab, or an UNSPECIFIED width, there is no cap (-1); for a width of 1000 px,
        // 3 or more tabs give 400 and exactly 2 give 500.
        if (childCount <= 1 || !(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)) {
            this.mMaxTabWidth = -1;
        } else if (childCount > 2) {
            this.mMaxTabWidth = (int) (((float) MeasureSpec.getSize(widthMeasureSpec)) * 0.4f);
        } else {
            this.mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
        }
        // Widths are compared across super.onMeasure so the centering scroll is redone only after
        // a real size change, not on every pass.
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(this.mSelectedTabIndex);
        }
    }

    private void animateToTab(final int position) {
    final View tabView = this.mTabLayout.getChildAt(position);
    // Only the latest selection scrolls; an earlier scroll still waiting is dropped.
    if (this.mTabSelector != null) {
        removeCallbacks(this.mTabSelector);
    }
    this.mTabSelector = new Runnable() {
        public void run() {
            // Computed when the runnable runs, after layout, so getLeft and getWidth are current;
            // a tab at left 600 and width 200 in a 1000 px view scrolls to 600 - 500 + 100 = 200,
            // which puts its center at the view's middle.
            int scrollPos = (tabView.getLeft() - (AbsScrollTab.this.getWidth() / 2)) + (tabView.getWidth() / 2);
            AbsScrollTab.this.mTabScrollView.smoothScrollTo(scrollPos, 0);
            // Cleared after running so onAttachedToWindow reposts only a scroll that has not
            // happened yet.
            AbsScrollTab.this.mTabSelector = null;
            }
        };
       this.post(this.mTabSelector);
}

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays a scroll that was removed at detach.
        if (this.mTabSelector != null) {
            post(this.mTabSelector);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mTabSelector != null) {
            removeCallbacks(this.mTabSelector);
        }
    }

    private void addTab(String text, int index) {
        addTab(text, index, null);
    }

    /**
     * Tabs are appended in loop order after removeAllViews, so each child's position matches the
     * index passed to initText, which keeps click indexes, setCurrentItem and mHideId in step.
     */
    private void addTab(String text, int index, Drawable drawable) {
        TabItemView tabItemView = new TabItemView(this.mContext);
        if (this.tabBackgroundResource != -1) {
            tabItemView.setBackgroundResource(this.tabBackgroundResource);
        }
        if (drawable != null) {
            tabItemView.setTabCompoundDrawables(null, drawable, null, null);
        }
        tabItemView.setPadding(20, 0, 20, 0);
        tabItemView.setTabTextColor(this.tabTextColor);
        tabItemView.setTabTextSize(this.tabTextSize);
        tabItemView.initText(index, text);
        // Keeps the tab's TextView, not the tab itself, so setTabPadding pads the text views.
        this.tabItemList.add(tabItemView.getmTextView());
        tabItemView.setOnClickListener(this.mTabClickListener);
        this.mTabLayout.addView(tabItemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * An item with no matching child leaves every tab unselected in the plain text color and
     * starts no scroll.
     */
    public void setCurrentItem(int item) {
        this.mSelectedTabIndex = item;
        int tabCount = this.mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = this.mTabLayout.getChildAt(i);
            boolean isSelected = i == item;
            // The cast needs every child of mTabLayout to be a TabItemView, which holds while
            // children are added only through addTab.
            TabItemView mTabItemView = (TabItemView) child;
            child.setSelected(isSelected);
            if (isSelected) {
                mTabItemView.setTabTextColor(this.tabSelectColor);
                animateToTab(item);
            } else {
                mTabItemView.setTabTextColor(this.tabTextColor);
            }
        }
    }

    public int getCurrentItem() {
        return this.mSelectedTabIndex;
    }

    public void notifyTabDataSetChanged() {
        this.mTabLayout.removeAllViews();
        this.tabItemList.clear();
        int count = getItemListSize();
        for (int i = 0; i < count; i++) {
            // A non-empty drawable list needs an entry for each tab, otherwise get(i) throws.
            if (this.tabItemDrawableList.size() > 0) {
                addTab(getItemListText(i), i, this.tabItemDrawableList.get(i));
            } else {
                addTab(getItemListText(i), i);
            }
        }

        if (this.mHideId != null && this.mHideId.size() > 0) {
            for (Integer hideid : this.mHideId) {
                int index = hideid;

                try {
                    this.mTabLayout.getChildAt(index).setVisibility(View.GONE);
                } catch (Exception e) {
                    // index out of range: nothing to hide
                }
            }
        }
        // An index at or past count is clamped to the last tab; with count 0 it becomes 0, which
        // selects nothing.
        if (this.mSelectedTabIndex >= count) {
            this.mSelectedTabIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(this.mSelectedTabIndex);
        // Forces a new measure so onMeasure recomputes mMaxTabWidth for the new tab count.
        requestLayout();
    }
    
    public abstract String getCurrentItemText();

    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    /**
     * Used for new tabs and for every unselected tab in setCurrentItem, so existing tabs pick it
     * up at the next selection.
     */
    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    /**
     * Applied by setCurrentItem, so it shows at the next selection or rebuild.
     */
    public void setTabSelectColor(int tabSelectColor) {
        this.tabSelectColor = tabSelectColor;
    }

    public void setTabBackgroundResource(int tabBackgroundResource) {
        this.tabBackgroundResource = tabBackgroundResource;
    }

    public void setTabLayoutBackgroundResource(int backgroundResource) {
        this.mTabLayout.setBackgroundResource(backgroundResource);
    }

    /**
     * Affects only tabs already built; a rebuild creates new text views without this padding, so
     * call it after notifyTabDataSetChanged.
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        for (int j = 0; j < this.tabItemList.size(); j++) {
            this.tabItemList.get(j).setPadding(left, top, right, bottom);
        }
    }
}
