/*
 * Supplies AbsScrollTab with its tab texts. getItemListSize and getItemListText read
 * mItemTextList, which addItemViews and removeAllItemViews refill before calling
 * notifyTabDataSetChanged, so that call already sees the new texts.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal tab strip whose tabs are texts; addItemViews replaces the tabs.
 */
public class ScrollTab extends AbsScrollTab {

    /**
     * A copy of the caller's texts, so later changes to the caller's list do not change the tabs.
     */
    private final List<String> mItemTextList = new ArrayList<String>();

    public ScrollTab(Context context) {
        super(context);
    }

    public ScrollTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItemViews(List<String> itemTexts) {
        addItemViews(itemTexts, null);
    }

    /**
     * The tabs at the positions in hideIds are made but hidden.
     */
    public void addItemViews(List<String> itemTexts, ArrayList<Integer> hideIds) {
        mItemTextList.clear();
        // A null list gives no tabs.
        if (itemTexts != null) {
            mItemTextList.addAll(itemTexts);
        }
        // Stored as given; the one-argument overload passes null.
        mHideId = hideIds;
        notifyTabDataSetChanged();
    }

    public void removeAllItemViews() {
        mItemTextList.clear();
        // The selection goes back to the first tab.
        mSelectedTabIndex = 0;
        notifyTabDataSetChanged();
    }

    @Override
    protected int getItemListSize() {
        return mItemTextList.size();
    }

    @Override
    protected String getItemListText(int i) {
        return mItemTextList.get(i);
    }

    @Override
    public String getCurrentItemText() {
        // An index outside the texts, as when there are no tabs, gives an empty text instead of an
        // exception.
        if (mSelectedTabIndex < 0 || mSelectedTabIndex >= mItemTextList.size()) {
            return "";
        }
        return mItemTextList.get(mSelectedTabIndex);
    }
}
