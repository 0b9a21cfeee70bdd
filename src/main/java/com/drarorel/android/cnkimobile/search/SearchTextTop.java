/*
 * Drives a search-type picker: a clickable type view shows the current cell's text, and each click
 * inflates or toggles a ViewStub panel holding a GridView of the same cells. A grid click runs
 * GridViewItemClickListener. It selects exactly one non-null cell, updates the label and current
 * item, and notifies the listener and adapter. mData and the adapter are given the same list, so
 * selection flags set here show up in the grid. onBackPress lets the host close an open panel
 * before handling back itself.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.adapter.SearchTypePopAdapter;

import java.util.List;

public class SearchTextTop extends AbsSearchTextTop implements View.OnClickListener, ViewStub.OnInflateListener {

    private View mRootView;
    private TextView mTextView;
    private View mTypeView;
    private ImageView mTriangle;
    private Context mContext;
    private List<SearchUIDataCell> mData;
    private SearchUIDataCell mCurrentSelectedItem;
    private ITextPop.OnItemSelected mOnItemSelected;
    private View.OnClickListener mTextClickListener;
    private int mInflatedId;
    private SearchTypePopAdapter mAdapter;
    private GridViewItemClickListener mListener;
    private ViewStub mViewStub;
    private LinearLayout mPwParent;
    private GridView mGridView;

    /**
     * The label starts from the first cell whose defaultSelected() is true. reSetText must run
     * after mTextView is looked up, or setText has nothing to write to.
     */
    public SearchTextTop(Context context, View root, int typeViewId, int textViewId, int triangle_id, int view_stub, int mInflatedId, List<SearchUIDataCell> datas) {
        this.mRootView = root;
        this.mTextView = (TextView) root.findViewById(textViewId);
        this.mContext = context;
        this.mData = datas;
        this.mInflatedId = mInflatedId;
        this.mTypeView = root.findViewById(typeViewId);
        this.mTriangle = (ImageView) root.findViewById(triangle_id);
        mTypeView.setOnClickListener(this);
        mAdapter = new SearchTypePopAdapter(context, datas);
        mListener = new GridViewItemClickListener();
        mViewStub = (ViewStub) root.findViewById(view_stub);
        mViewStub.setOnInflateListener(this);
        reSetText(true);

    }

    @Override
    public void setData(List<SearchUIDataCell> cellList) {
        this.mData = cellList;
        reSetText(false);
        mAdapter.setData(this.mData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The first matching non-null cell wins and the loop stops. An empty or null list changes
     * nothing.
     */
    private void reSetText(boolean defaultSelect) {
        if (mData != null) {
            for (SearchUIDataCell cell : mData) {
                if (cell != null) {
                    if (defaultSelect ? cell.defaultSelected() : cell.isSelected()) {
                        setText(cell.getText());
                        this.mCurrentSelectedItem = cell;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setText(String text) {
        if (this.mTextView != null) {
            this.mTextView.setText(text);
        }
    }

    @Override
    public void setSelected(int pos) {
        // Out-of-range values are rejected; other cells keep their selected flags.
        if (pos >= 0 && pos < mData.size()) {
            // A null entry at pos still replaces mCurrentSelectedItem with null but leaves the
            // label unchanged.
            this.mCurrentSelectedItem = mData.get(pos);
            if (this.mCurrentSelectedItem != null) {
                mData.get(pos).setSelected(true);
                setText(this.mCurrentSelectedItem.getText());
            }
        }
    }

    @Override
    public void setOnItemSelected(ITextPop.OnItemSelected listener) {
        this.mOnItemSelected = listener;
    }

    @Override
    public SearchUIDataCell getCurrentItem() {
        return this.mCurrentSelectedItem;
    }

    @Override
    public void onClick(View v) {
        if (this.mTextClickListener != null) {
            this.mTextClickListener.onClick(v);
        }
        showViewStub();
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {

    }



    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.mTextClickListener = listener;
    }

    @Override
    public boolean onBackPress() {
        if (mPwParent != null && mPwParent.getVisibility() == View.VISIBLE) {
            dismissWindow();
            return true;
        }
        return false;
    }

    //----------------------------------内部方法----------------------------------------------------------------------

    private void showViewStub() {
        try {
            mPwParent = (LinearLayout) mViewStub.inflate();
            mGridView = (GridView) mPwParent.findViewById(R.id.search_type_gridview);
            mGridView.setOnItemClickListener(mListener);
            mGridView.setAdapter(mAdapter);

            mPwParent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only an ACTION_UP below the grid's bottom edge closes the panel. For
                    // example, with the grid bottom at 600, a release at y 750 dismisses it, while
                    // one at 400 does not. Returning true consumes every touch so it does not pass
                    // to views behind the panel.
                    int scroller_top = mGridView.getBottom();
                    int downY = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP && downY > scroller_top) {
                        try {
                            if (mPwParent.getVisibility() == View.VISIBLE) {
                                dismissWindow();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }
            });
            showWindow();
        } catch (Exception e) {
            // the stub can only be inflated once; afterwards toggle the existing view
            if (mPwParent == null) {
                // On this path the panel is neither shown nor hidden in this call; only the view
                // and grid references are filled in.
                mPwParent = (LinearLayout) mRootView.findViewById(mInflatedId);
            } else {
                int vis = mPwParent.getVisibility();
                switch (vis) {
                    case View.VISIBLE:
                        dismissWindow();
                        break;
                    case View.INVISIBLE:
                    case View.GONE:
                        showWindow();
                        break;
                }
            }

            // Wires the grid once, for the case where the panel was found by id rather than
            // inflated here.
            if (mGridView == null) {
                mGridView = (GridView) mPwParent.findViewById(R.id.search_type_gridview);
                mGridView.setOnItemClickListener(mListener);
                mGridView.setAdapter(mAdapter);
            }
        }
    }

    private void showWindow() {
        // Sets VISIBLE before the scale-in starts and rotates the triangle from 0 to 180.
        // setFillAfter keeps the rotated angle once the animation ends.
        mPwParent.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_top_in);
        mPwParent.startAnimation(animation);

        Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_180_self);
        mTriangle.startAnimation(rotate);
        rotate.setFillAfter(true);
    }

    private void dismissWindow() {
        // Mirrors showWindow: the view goes GONE, the scale-out runs, and the triangle turns from
        // 180 to 360 back to its resting look.
        mPwParent.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_top_out);
        mPwParent.startAnimation(animation);

        Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotate_180_360_self);
        mTriangle.startAnimation(rotate);
        rotate.setFillAfter(true);
    }


    private class GridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dismissWindow();
            if (parent.getAdapter().getCount() >= 0 && position < parent.getAdapter().getCount()) {
                // Clears every other item so only one stays selected. For position 2 of 4 items,
                // items 0, 1 and 3 become false and item 2 becomes true.
                for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                    SearchUIDataCell item = (SearchUIDataCell) parent.getAdapter().getItem(i);
                    if (item != null) {
                        item.setSelected(position == i ? true : false);
                    }
                }
                SearchUIDataCell selectedItem = (SearchUIDataCell) parent.getAdapter().getItem(position);
                setText(selectedItem.getText());
                mCurrentSelectedItem = selectedItem;
                if (mOnItemSelected != null) {
                    mOnItemSelected.onItemSelected(position, selectedItem);
                }

                // Redraws the grid so the new selection flags are shown.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
