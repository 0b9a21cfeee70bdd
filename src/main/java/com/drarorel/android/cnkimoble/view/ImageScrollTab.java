/*
 * Builds a horizontally scrolling strip of tabs from a list of label texts and a list of optional
 * drawables. Each tab is an ImageTabItemView that holds a label and a small arrow. The add and
 * remove methods change the two lists and then call notifyTabDataSetChanged, which removes every
 * tab view and rebuilds the strip from those lists. Selection runs on two tracks: setCurrentItem
 * sets mSelectedTabIndex and recolors the tabs, while taps go through onclick, which tracks the
 * tapped tab and a tap counter to flip the arrow and report down or up to the listener. Whenever a
 * tab becomes selected, animateToTab posts a scroll that centers it.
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

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;
import java.util.List;

public class ImageScrollTab extends LinearLayout {
    /**
     * Index of the selected tab as set by setCurrentItem. Taps handled by onclick do not change
     * it, so getCurrentItem and getCurrentItemText report this value rather than the last tapped
     * tab.
     */
    private int mSelectedTabIndex = 0;
    private int monclickIndex = -1; //点击位置
    /**
     * Counts taps on the tab at monclickIndex. It is reset to 1 when a different tab is tapped,
     * and its parity picks the arrow: odd for down, even for up.
     */
    private int count = 0;

    private HorizontalScrollView mTabScrollView;

    private Context mContext;

    private List<TextView> tabItemList; // 标签 textview
    private List<String> tabItemTextList; // 标签文本内容
    private List<Drawable> tabItemDrawableList; // 标签上Drawable

    /**
     * Pending scroll posted by animateToTab, kept so that a newer selection or detaching can
     * cancel it and attaching can post it again; it is null once it has run.
     */
    private Runnable mTabSelector;
    private LinearLayout mTabLayout;
    /**
     * -1 means tabs are built without a background.
     */
    private int tabBackgroundResource = -1;
    /**
     * These style values are read when tabs are built or recolored, so a change shows only after
     * the next notifyTabDataSetChanged or selection change.
     */
    private int tabTextSize = 36;
    private int tabTextColor = Color.rgb(0xbc, 0xde, 0xfc);
    private int tabSelectColor = Color.rgb(0xff, 0xff, 0xff);

    public int mMaxTabWidth;

    private OnTabItemClickListener onTabItemClickListener;

    public OnTabItemClickListener getOnTabItemClickListener() {
        return onTabItemClickListener;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }

    public ImageScrollTab(Context context) {
        this(context, null);
    }

    public ImageScrollTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The strip is an inner horizontal LinearLayout inside a HorizontalScrollView with its scroll
     * bar hidden; tab views go into mTabLayout, never directly into this view.
     */
    public ImageScrollTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        mTabScrollView = new HorizontalScrollView(context);
        mTabScrollView.setHorizontalScrollBarEnabled(false);
        mTabScrollView.setSmoothScrollingEnabled(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTabLayout.setGravity(Gravity.CENTER);
        mTabScrollView.addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTabScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tabItemList = new ArrayList<>();
        tabItemTextList = new ArrayList<>();
        tabItemDrawableList = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // fillViewport stretches mTabLayout to the scroll view's width, so with few tabs the
        // weight-1 tabs share the full width instead of shrinking to their content.
        mTabScrollView.setFillViewport(true);

        final int childCount = mTabLayout.getChildCount();
        // With a bounded width, mMaxTabWidth is 40% of it for three or more tabs and half of it
        // for two: a 1000px spec gives 400 or 500. One tab or an UNSPECIFIED spec gives -1.
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // When the parent fixes the width and it has changed since the last measure, the selection
        // is applied again so the selected tab is re-centered for the new width.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * Position must be a valid child index. tabView is fetched now, but its position is read
     * inside the posted runnable after layout has run. Any earlier pending scroll is cancelled, so
     * only the latest selection scrolls.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // Lines up the tab's center with this view's center: a tab at left 600 that is 200
                // wide, in a 1000-wide strip, gives 600 - 500 + 100 = 200.
                final int scrollPos = tabView.getLeft()
                        - (getWidth() / 2) + (tabView.getWidth() / 2);
                mTabScrollView.smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending when the view was detached is posted again, so a selection made
        // while off screen is still shown.
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending scroll is cancelled but kept, so onAttachedToWindow can post it again.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    //普通的标签  没有Drawable
    private void addTab(String text, int index) {
        addTab(text, index, null);
    }

    //带Drawable的标签
    private void addTab(String text, final int index, Drawable itemDrawable) {
        // Each tab is built fresh with the current background, text size and text color, with the
        // drawable, if any, above the label. The index given to initText is the value that taps
        // later report.
        final ImageTabItemView container = new ImageTabItemView(mContext);
        if (tabBackgroundResource != -1)
            container.setBackgroundResource(tabBackgroundResource);
        if (itemDrawable != null) {
            container.setTabCompoundDrawables(null, itemDrawable, null, null);
        }
        container.setPadding(0, 0, 0, 0);
        //设置文本颜色
        container.setTabTextColor(tabTextColor);
        //设置文本大小
        container.setTabTextSize(tabTextSize);
        //初始化文本
        container.initText(index, text);
        //设置小箭头
        container.setTabIV(R.mipmap.arrow_down_blue);
        // The arrow starts hidden; only onclick makes it visible.
        container.setIVGone();

        // Keeps the label TextViews in tab order; setTabPadding is the only method that reads
        // them.
        tabItemList.add(container.getmTextView());
        container.setOnClickListener(mTabClickListener);
        // Width 0 with weight 1 gives every tab an equal share of mTabLayout's width.
        mTabLayout.addView(container, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only tab containers carry this listener, so the cast holds. The stored index is
            // passed on, and after each rebuild it matches the child position.
            final ImageTabItemView tabView = (ImageTabItemView) view;
            final int oldSelected = tabView.getmIndex();
            onclick(oldSelected);
        }
    };

    //条目点击事件
    public void onclick(int position, int index) {
        // Selects the tab at position as if it had just been tapped once: the arrow shows pointing
        // down, the counter is set to 1, and no listener is called. monclickIndex ends up as
        // position, so a following tap on the same tab through onclick(int) counts as the second
        // and flips the arrow up.
        monclickIndex = index;
        ImageTabItemView selectView = (ImageTabItemView) mTabLayout.getChildAt(position);
        count = 0;
        count = count + 1;
        monclickIndex = position;
        selectView.setIVVisible();
        selectView.setTabIV(R.mipmap.arrow_down_blue);
        int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ImageTabItemView child = (ImageTabItemView) mTabLayout.getChildAt(i);
            boolean isSelected = (i == monclickIndex);
            child.setSelected(isSelected);
            if (isSelected) {
                child.setTabTextColor(tabSelectColor);
                animateToTab(i);
            } else {
                child.setTabTextColor(tabTextColor);
                child.setIVGone();
            }
        }
    }

    /**
     * Handles a tap on the tab at position. A tab other than the last tapped one resets the
     * counter to 1, shows a down arrow and reports tabItemOnclickDown. Repeat taps on the same tab
     * raise the counter, so taps 2, 3 and 4 give up, down and up. Because monclickIndex starts at
     * -1, the first tap always takes the first branch.
     */
    public void onclick(final int position) {
        ImageTabItemView selectView = (ImageTabItemView) mTabLayout.getChildAt(position);
        if (monclickIndex != position) {
            count = 0;
            count = count + 1;
            monclickIndex = position;
            selectView.setIVVisible();
            selectView.setTabIV(R.mipmap.arrow_down_blue);

            if (onTabItemClickListener != null) {
                onTabItemClickListener.tabItemOnclickDown(selectView.getmIndex());
            }
        } else {
            count = count + 1;
            selectView.setIVVisible();
            if (count % 2 == 0) {
                selectView.setTabIV(R.mipmap.arrow_up_blue);
                if (onTabItemClickListener != null) {
                    onTabItemClickListener.tabItemOnclickUp(selectView.getmIndex());
                }
            } else {
                selectView.setTabIV(R.mipmap.arrow_down_blue);
                if (onTabItemClickListener != null) {
                    onTabItemClickListener.tabItemOnclickDown(selectView.getmIndex());
                }
            }
        }

        // Recolors every tab and hides the arrow on every other tab; unlike setCurrentItem, this
        // leaves mSelectedTabIndex alone.
        int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            ImageTabItemView child = (ImageTabItemView) mTabLayout.getChildAt(i);
            boolean isSelected = (i == monclickIndex);
            child.setSelected(isSelected);
            if (isSelected) {
                child.setTabTextColor(tabSelectColor);
                animateToTab(i);
            } else {
                child.setTabTextColor(tabTextColor);
                child.setIVGone();
            }
        }
    }

    /**
     * Marks item selected and scrolls to it, but leaves arrows, monclickIndex and the tap counter
     * as they were. An item outside the tab range selects nothing but is still stored.
     */
    public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final ImageTabItemView tabView = (ImageTabItemView) mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            tabView.setSelected(isSelected);
            if (isSelected) {
                tabView.setTabTextColor(tabSelectColor);
                animateToTab(i);
            } else {
                tabView.setTabTextColor(tabTextColor);
            }
        }
    }

    public int getCurrentItem() {
        return mSelectedTabIndex;
    }

    public String getCurrentItemText() {
        // With no tabs, or with an index past the end, get throws IndexOutOfBoundsException.
        return tabItemTextList.get(mSelectedTabIndex);
    }

    public void notifyTabDataSetChanged() {
        // Every tab view is rebuilt from the lists, so per-view state such as shown arrows and
        // padding from setTabPadding is lost.
        mTabLayout.removeAllViews();
        tabItemList.clear();

        // This local count is the number of tabs and hides the tap-counter field.
        final int count = tabItemTextList.size();

        for (int i = 0; i < count; i++) {
            // A non-empty drawable list is read with the same index as the text list; plain adds
            // put a null drawable in it, so both lists keep equal length.
            if (tabItemDrawableList.size() > 0) {
                addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i));
            } else {
                addTab(tabItemTextList.get(i), i);
            }
        }
        // A selection past the end is clamped to the last tab: with 4 tabs and index 4 it becomes
        // 3. With no tabs, the index is kept as it is.
        if (mSelectedTabIndex >= count && count > 0) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    // 批量添加数据，不带Drawable
    public void addItemViews(List<String> itemTextList) {
        // Padding the drawable list with nulls keeps it as long as the text list, which the
        // rebuild relies on when it indexes both lists with the same i.
        tabItemTextList.addAll(itemTextList);
        for (int i = 0; i < itemTextList.size(); i++) {
            tabItemDrawableList.add(null);
        }
        notifyTabDataSetChanged();
    }

    // 批量添加数据,带Drawable
    public void addItemViews(List<String> itemTextList, List<Drawable> itemDrawableList) {
        // itemDrawableList needs one entry per text, or the rebuild reads past the end of the
        // drawable list.
        tabItemTextList.addAll(itemTextList);
        tabItemDrawableList.addAll(itemDrawableList);
        notifyTabDataSetChanged();
    }

    // 单个添加数据，不带Drawable
    public void addItemView(String itemText) {
        tabItemTextList.add(itemText);
        tabItemDrawableList.add(null);
        notifyTabDataSetChanged();
    }

    // 单个添加数据，带Drawable
    public void addItemView(String itemText, Drawable itemDrawable) {
        tabItemTextList.add(itemText);
        tabItemDrawableList.add(itemDrawable);
        notifyTabDataSetChanged();
    }

    public void removeItemView(int id) {
        // id must be a valid tab index. The view and list entries are removed here, and the strip
        // is then rebuilt from the lists anyway.
        mTabLayout.removeViewAt(id);
        tabItemList.remove(id);
        // Tabs added without drawables leave this list empty
        if (tabItemDrawableList.size() > id) {
            tabItemDrawableList.remove(id);
        }
        tabItemTextList.remove(id);
        notifyTabDataSetChanged();
    }

    public void removeAllItemViews() {
        // mSelectedTabIndex is left unchanged, since the rebuild does not clamp it when there are
        // no tabs.
        mTabLayout.removeAllViews();
        tabItemList.clear();
        tabItemDrawableList.clear();
        tabItemTextList.clear();
        notifyTabDataSetChanged();
    }

    /**
     * Applies only to tabs built by a later notifyTabDataSetChanged.
     */
    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    /**
     * Used for newly built tabs and for unselected tabs on the next selection change.
     */
    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabSelectColor(int tabSelectColor) {
        this.tabSelectColor = tabSelectColor;
    }

    /**
     * Used by tabs built afterwards; -1 leaves them without a background.
     */
    public void setTabBackgroundResource(int tabBackgroundResource) {
        this.tabBackgroundResource = tabBackgroundResource;
    }

    public void setTabLayoutBackgroundResource(int id) {
        mTabLayout.setBackgroundResource(id);
    }

    //每个具体项的padding
    public void setTabPadding(int left, int top, int right, int bottom) {
        // Pads only the current label views; a later rebuild makes new views without this padding.
        for (int i = 0; i < tabItemList.size(); i++) {
            tabItemList.get(i).setPadding(left, top, right, bottom);
        }
    }

    //条目设置点击事件
    public interface OnTabItemClickListener {
        /**
         * Called with the tab's stored index on the first tap of a tab and on each odd-numbered
         * repeat tap.
         */
        void tabItemOnclickDown(int position);

        /**
         * Called on each even-numbered repeat tap of the same tab.
         */
        void tabItemOnclickUp(int position);
    }
}
