/*
 * Shows a drop-down list of sort options anchored to a view. The first showOrderWindow call
 * inflates the list, adapter, popup and item click handler, and later calls reuse them. The
 * adapter holds the selected row and the ascending or descending flag. Tapping a row updates that
 * state, reports the position and flag to the listener, then dismisses the popup. Callers can also
 * overwrite the state before showing by passing a non-negative index.
 */
package com.drarorel.android.cnkimoble.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

import java.util.List;

/**
 * 构建的PopupWindow只有一个，只是不断更新UI
 */

public class OrderPopupWindowBuilder {
    private Activity mActivity;
    private CnkiPopupWindow orderWindow;
    private ListView orderListView;
    private List<String> mOrderTextList;
    private OrderListAdapter listAdapter;
    private OnOrderPopupItemClickListener mItemClickListener;

    /**
     * Leaves the three-argument constructor as the only way to create an instance from outside the
     * class.
     */
    private OrderPopupWindowBuilder() {
    }

    /**
     * The list and listener are only stored here; nothing is built until the first show.
     */
    public OrderPopupWindowBuilder(Activity activity, List<String> orderTextList,
                                   OnOrderPopupItemClickListener itemClickListener) {
        mActivity = activity;
        mOrderTextList = orderTextList;
        mItemClickListener = itemClickListener;
    }

    /**
     * 首次调用时创建窗口，之后只更新选中项和升降序
     *
     * @param view
     */
    public void showOrderWindow(View view, int mTabIndex, boolean fromSetData) {
        // Built only once, so a later change to the text list is seen only through the adapter
        // created here.
        if (orderWindow == null) {
            LogSuperUtil.i("journal_subscribe", "==null");
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.order_popupwindow, null, false);
            orderListView = (ListView) contentView.findViewById(R.id.order_listview);
            listAdapter = new OrderListAdapter(mActivity, mOrderTextList);
            orderListView.setAdapter(listAdapter);
            int popupWindth = ScreenInfomationLoader.getInstance().getWidth() / 4;
            orderWindow = new CnkiPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderWindow.setOutsideTouchable(false);
            orderWindow.setFocusable(true);
            orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter updates its state before the listener runs, so the flag passed
                    // is the new direction. For example, with row 0 descending, tapping row 0
                    // reports (0, false), and then tapping row 2 reports (2, true).
                    listAdapter.onItemClick(position);
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, listAdapter.mIsDesc);
                    }
                    orderWindow.dismiss();
                }
            });
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            orderWindow.setBackgroundDrawable(colorDrawable);
        }
        // A negative index keeps the state left by the last tap. Otherwise the selection is
        // forced, and fromSetData becomes the descending flag.
        if (mTabIndex >= 0) {
            listAdapter.setSelectedIndex(mTabIndex);
            listAdapter.setDesc(fromSetData);
            listAdapter.notifyDataSetChanged();
        }
        // Runs on every call, so the same popup reopens under whichever anchor is passed.
        orderWindow.showAsDropDown(view);
    }

    private class OrderListAdapter extends CommonBaseAdapter<String> {

        /**
         * Starts with the first row selected and descending.
         */
        private int mSelectedIndex = 0;
        private boolean mIsDesc = true;

        public OrderListAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the tag so the child lookups happen only once per
            // inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.order_popupwindow_cell, parent, false);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.order_type);
                holder.mTextView = (TextView) convertView.findViewById(R.id.order_name);
                holder.dividerLine = convertView.findViewById(R.id.divider_line_item_order_ppw);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTextView.setText(mDataList.get(position));
            boolean isSelect = (position == mSelectedIndex);
            holder.mTextView.setSelected(isSelect);
            // Only the selected row shows a blue arrow whose direction follows mIsDesc; every
            // other row shows the plain down arrow.
            if (isSelect) {
                holder.mImageView.setImageResource(mIsDesc ? R.mipmap.sort_botblue : R.mipmap.sort_topblue);
            } else {
                holder.mImageView.setImageResource(R.drawable.ic_arrow_order_down);
            }
            // Hides the divider under the last row so the list ends without a trailing line.
            if (position == mDataList.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView mImageView;
            TextView mTextView;
            View dividerLine;
        }

        public void onItemClick(int position) {

            if (mSelectedIndex != position) {
//点击新位置时重置为降序，点击原位置时切换升降序
                mIsDesc = true;
            } else {
                mIsDesc = !mIsDesc;
            }
            mSelectedIndex = position;
            // Rebuilds the rows so the arrows reflect the new selection and direction.
            notifyDataSetInvalidated();
        }

        public boolean isDesc() {
            return mIsDesc;
        }

        /**
         * Changes no display by itself; showOrderWindow notifies the adapter after calling this
         * and setDesc.
         */
        public void setSelectedIndex(int selectedIndex) {
            mSelectedIndex = selectedIndex;
        }

        public void setDesc(boolean mDesc) {
            this.mIsDesc = mDesc;
        }
    }

    /**
     * flag carries the adapter's descending state after the tap has been applied.
     */
    public interface OnOrderPopupItemClickListener {
        void onItemClick(int position, boolean flag);
    }
}
