/*
 * Shows a drop-down list of SearchUIDataCell items under an anchor view and reports show, item
 * click and dismiss to one listener. The PopupWindow is built on the first show and reused
 * afterwards; resetFieldPopupWindow rebinds its content each time, sizes the list to its widest
 * item and caps it at eight rows. A click updates the items' selected flags and closes the window.
 */
package com.drarorel.android.cnkimobile.search.field;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.FieldPopAdapter;
import com.drarorel.android.cnkimobile.search.SearchUIDataCell;

import java.util.List;

/**
 * 对于PopWindow的封装。
 *
 */
public class FieldPopWindow implements IFieldViewPort<SearchUIDataCell>{
    /**
     * 字段选择的弹出窗口。
     */
    private PopupWindow mFieldPopupWindow;

    /**
     * 上下文环境。
     */
    private Context mContext;

    /**
     * Stays null until setListener is called; each callback is skipped while it is null.
     */
    private FieldViewPortListener<SearchUIDataCell> mListener;

    public FieldPopWindow(Context context) {
        mContext = context;
    }

    @Override
    public void show(final List<SearchUIDataCell> items, View anchor) {
        // The first call creates the window and inflates the layout; later calls reuse the
        // existing content view.
        if (mFieldPopupWindow == null) {
            mFieldPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            resetFieldPopupWindow(View.inflate(mContext, R.layout.layout_pw_search_field, null), items);
        } else {
            if (mFieldPopupWindow.isShowing()) {
                try {
                    // Dismissing an open window fires onDismiss before the onShow below.
                    mFieldPopupWindow.dismiss();
                } catch (Exception e) {
                }
            }
            resetFieldPopupWindow(mFieldPopupWindow.getContentView(), items);
        }
        // Content and width must already be set by resetFieldPopupWindow, so showing comes last.
        mFieldPopupWindow.showAsDropDown(anchor, 0, 0);
        if (mListener != null) mListener.onShow();
    }

    /**
     * 设置字段选择的弹出窗口。
     */
    private void resetFieldPopupWindow(View view, final List<SearchUIDataCell> items) {
        ListView listView = (ListView) view.findViewById(R.id.search_field_list);
        View bottomView = view.findViewById(R.id.search_filed_bottom);
        // One detached cell view is inflated only to measure text sizes; it is never shown.
        View cellView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_field_cell, null, false);
        TextView titleView = (TextView) cellView.findViewById(R.id.title);
        int maxWidth = 0;
        if (items != null) {
            for (SearchUIDataCell item : items) {
                if (item == null) continue;
                titleView.setText(item.getText());
                // Measuring with UNSPECIFIED gives each title's natural width, and maxWidth keeps
                // the largest.
                cellView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                maxWidth = Math.max(maxWidth, cellView.getMeasuredWidth());
            }
        }
        LinearLayout.LayoutParams listViewLp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if (items == null || items.size() <= 8) {
            listViewLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            bottomView.setVisibility(View.GONE);
        } else {
            // With more than eight items the list is fixed at eight cell heights, taken from the
            // last measurement, and the bottom view is shown; e.g. 12 items with 40 px cells give
            // 320 px.
            listViewLp.height = cellView.getMeasuredHeight() * 8;
            bottomView.setVisibility(View.VISIBLE);
        }
        // When no item was measured, the window keeps the width it already had.
        if (maxWidth > 0) {
            listViewLp.width = maxWidth;
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mFieldPopupWindow.setWidth(view.getMeasuredWidth());
        }
        listView.setAdapter(new FieldPopAdapter(mContext, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is told before the selection flags change, so it still sees the
                // previous selection.
                if (mListener != null) mListener.onItemClick(items.get(position), position);
                for (SearchUIDataCell item : items) {
                    if (item == null) continue;
                    item.setSelected(false);
                }
                (items.get(position)).setSelected(true);
                try {
                    mFieldPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Called on reuse too, when view is already the content view.
        mFieldPopupWindow.setContentView(view);
        mFieldPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) mListener.onDismiss();
            }
        });
        mFieldPopupWindow.setFocusable(true);
        // A background drawable together with focusability lets touches outside and the back key
        // dismiss the window.
        mFieldPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void setListener(FieldViewPortListener listener) {
        mListener = listener;
    }
}
