/*
 * Builds the header bar above literature search results by inflating one layout and keeping its
 * count, language, order and filter views. Every view is looked up from the single root inflated
 * in the constructor, so the methods work as soon as construction returns. The Chinese/English
 * choice is shown through the container's selected state and label colors. The filter block's
 * visibility also moves the order block. The sort pop-up is rebuilt on each call from the shared
 * mOrderList, whose entries decide each row's label and arrow.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchSubMenuLayout {

    private TextView mSearchCount;
    private LinearLayout mLayoutLiterature;
    private TextView mTextViewOrderName;
    private RelativeLayout mLayoutFilter;
    private RelativeLayout mLayoutOrder;
    private TextView mFilterLiterature;

    private TextView mCnSearch;
    private TextView mEnSearch;

    /**
     * Sort options for the pop-up; the adapter keeps this same list object, so entries added
     * before showOrderWindow appear, and each entry's selected and order flags pick its arrow.
     */
    protected ArrayList<OrderCell> mOrderList = new ArrayList<>();

    private Context mContext;
    private View mRootView;

    public SearchSubMenuLayout(Context context) {
        mContext = context;
        init();
    }

    private void init() {

        // Inflated without a parent; all view lookups below search this root.
        mRootView = View.inflate(mContext, R.layout.header_resultactivity_literature, null);

        mSearchCount = getViewById(R.id.search_literature_count);

        mLayoutLiterature = getViewById(R.id.search_literature_cn_en);

        mLayoutOrder = getViewById(R.id.search_order);
        mTextViewOrderName = getViewById(R.id.search_order_name);

        mLayoutFilter = getViewById(R.id.layout_search_filter);
        mFilterLiterature = getViewById(R.id.search_filter);
        mCnSearch = getViewById(R.id.search_cn_search);
        mEnSearch = getViewById(R.id.search_en_search);
    }

    protected void showFilter(boolean show) {
        // The margin change is posted to the order view's message queue and so runs later, while
        // the filter visibility changes at once; with the filter shown, the order block sits 90dp
        // from the right edge, otherwise 0.
        mLayoutOrder.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutOrder.getLayoutParams();
                lp.rightMargin = ViewUtils.dip2px(mContext, show ? 90 : 0);
                mLayoutOrder.setLayoutParams(lp);

            }
        });
        mLayoutFilter.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setTextViewDrawables(TextView textView, int width, int height) {
        Drawable[] drawables = textView.getCompoundDrawables();

        // getCompoundDrawables returns left, top, right and bottom, and only the right one (index
        // 2) is resized; a positive width or height in dp is converted with dip2px, and zero or
        // less keeps the intrinsic size, so width 12 with height 0 gives a 12dp-wide drawable of
        // intrinsic height.
        if (drawables.length > 3 && drawables[2] != null) {
            drawables[2].setBounds(0, 0, width>0 ? ViewUtils.dip2px(mContext, width) : drawables[2].getIntrinsicWidth(), height>0 ? ViewUtils.dip2px(mContext, height) : drawables[2].getIntrinsicHeight());
            // Passing the drawables back through setCompoundDrawables makes the TextView use the
            // bounds just set.
            textView.setCompoundDrawables(drawables[0],  drawables[1], drawables[2], drawables[3]);
        }
    }

    protected void selectEn() {
        // Selected state true marks English; the English label turns opaque white while the
        // Chinese label returns to the normal color list, and selectCn mirrors this.
        mLayoutLiterature.setSelected(true);
        mEnSearch.setTextColor(0xffffffff);
        mCnSearch.setTextColor(CnkiApplication.getInstance().getResources().getColorStateList(R.color.text_normal));
    }

    protected void selectCn() {
        mLayoutLiterature.setSelected(false);
        mEnSearch.setTextColor(CnkiApplication.getInstance().getResources().getColorStateList(R.color.text_normal));
        mCnSearch.setTextColor(0xffffffff);
    }

    protected void showOrderWindow(View view) {

        View popView = LayoutInflater.from(mContext).inflate(R.layout.order_popupwindow, null, false);

        ListView listView = (ListView) popView.findViewById(R.id.order_listview);
        ListAdapter adapter = new ListAdapter(mContext, mOrderList);
        listView.setAdapter(adapter);

        // A fresh adapter and a 180dp-wide, content-high pop-up are built on every call and
        // dropped below the given anchor view.
        PopupWindow popupWindow = new PopupWindow(popView, ViewUtils.dip2px(mContext, 180), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        listView.setOnItemClickListener(new OrderOnItemClickListener(adapter, popupWindow));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view);
    }

    /**
     * Unchecked cast whose type is inferred from the assignment, so a view of another class fails
     * with ClassCastException at the caller.
     */
    private <T> T getViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    private class ListAdapter extends BaseAdapter {

        private List<OrderCell> mData;
        private Context mContext;

        public ListAdapter(Context context, List<OrderCell> data) {
            mContext = context;
            mData = data;
        }

        public List<OrderCell> getmData() {
            return mData;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused through a ViewHolder kept in the view's tag, so each inflated row
            // looks up its children once.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.order_popupwindow_cell, parent, false);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.order_type);
                holder.mTextView = (TextView) convertView.findViewById(R.id.order_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTextView.setText(mData.get(position).getmName());

            // Only the selected option shows an arrow, up when ismOrder is true and down
            // otherwise; other rows use INVISIBLE so the icon keeps its space and names stay
            // aligned.
            if (mData.get(position).ismSelected()) {
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setImageResource(mData.get(position).ismOrder() ? R.mipmap.sort_topblue : R.mipmap.sort_botblue);
            } else {
                holder.mImageView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView mImageView;
            TextView mTextView;
        }
    }

    private class OrderOnItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow mPopupWindow;
        private ListAdapter mAdapter;

        public OrderOnItemClickListener(ListAdapter adapter, PopupWindow popupWindow) {
            mAdapter = adapter;
            mPopupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }
    }
}
