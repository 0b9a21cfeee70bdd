/*
 * Wraps any adapter set on the grid so that positions run in three parts: the caller's items, then
 * padding cells up to a whole number of rows, then one row per footer. Each footer row holds the
 * footer in its first cell, inside a container measured to the grid's width. Views, ids and the
 * enabled state come from the wrapped adapter only for real item positions; padding and footer
 * positions are disabled and have no item. Adding or removing a footer, or a change in the wrapped
 * adapter, becomes a data change so the grid rebuilds its cells.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with footer views below its items, each footer as wide as the whole grid. The
 * adapter is wrapped: the last row of items is filled up with empty cells, then each footer
 * takes a row of its own (its first cell, the rest empty).
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> mFooterViews = new ArrayList<View>();
    private FooterViewGridAdapter mWrapAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View view) {
        boolean removed = view != null && mFooterViews.remove(view);
        if (removed && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper is rebuilt on each call, while the footer list is kept and applies to the
        // new adapter.
        mWrapAdapter = adapter == null ? null : new FooterViewGridAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    private int getColumns() {
        // Clamping to 1 keeps the rounding in getFilledItemCount and the modulo and division in
        // getItemViewType and getView away from zero or negative column counts.
        return Math.max(1, getNumColumns());
    }

    /**
     * Holds a footer and measures it to the grid's full width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Replaces the one-cell width spec that GridView passes with the grid's inner width,
            // so the footer spans all columns of its row.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class FooterViewGridAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        FooterViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the wrapped adapter's changes, because the grid observes only the wrapper
            // and would otherwise miss changes to the caller's data.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int getFilledItemCount() {
            int columns = getColumns();
            int count = mAdapter.getCount();
            // Rounds the item count up to whole rows. For example, 7 items in 3 columns gives (7 +
            // 2) / 3 * 3 = 9, so two padding cells follow; an empty adapter gives 0.
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            // Each footer takes a full row of cells. With 9 filled cells, 2 footers and 3 columns,
            // the count is 9 + 6 = 15.
            return getFilledItemCount() + mFooterViews.size() * getColumns();
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Reserves type numbers past the wrapped ones. Padding cells use
            // mAdapter.getViewTypeCount(), the first free number, while footer cells use
            // IGNORE_ITEM_VIEW_TYPE so their containers are never recycled into other positions.
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getItemViewType(position);
            }
            int footerPosition = position - getFilledItemCount();
            if (footerPosition >= 0 && footerPosition % getColumns() == 0) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            int footerPosition = position - getFilledItemCount();
            if (footerPosition >= 0 && footerPosition % getColumns() == 0) {
                // Dividing by the column count picks the footer. With 3 columns, footer positions
                // 0 and 3 map to footers 0 and 1.
                View footer = mFooterViews.get(footerPosition / getColumns());
                ViewGroup oldParent = (ViewGroup) footer.getParent();
                // A footer already in its own container returns that container, so the same view
                // object is used again without being reattached.
                if (oldParent instanceof FullWidthLayout) {
                    return oldParent;
                }
                if (oldParent != null) {
                    // A view can have only one parent, so the footer is taken out of any other
                    // parent before it is wrapped.
                    oldParent.removeView(footer);
                }
                FullWidthLayout container = new FullWidthLayout(parent.getContext());
                container.addView(footer);
                return container;
            }
            // A padding cell takes a recycled view of its own type when one is offered. The cell
            // is invisible but still takes up space, so the row keeps its full cell count.
            View empty = convertView != null ? convertView : new View(parent.getContext());
            empty.setVisibility(INVISIBLE);
            empty.setMinimumHeight(0);
            return empty;
        }
    }
}
