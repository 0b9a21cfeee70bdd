/*
 * Drives the sort-order control of a search result screen. Tapping the order area opens a
 * drop-down list of SearchUISortCell entries. Choosing one updates the label, the direction icon
 * and the selection flags, then reloads through the inherited getData. onTypeChange loads the cell
 * list for a type from the inherited mAdapter and picks the label and current sort, which
 * getSelectedOrder hands to callers. Each click is wrapped in an AspectJ join point that is
 * reported to ViewClickedEventAspect after the handler runs.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SearchResultOrderHandle extends AbsSearchResultViewBaseAnimation implements View.OnClickListener, IGetSelectedOrder {
    // join point describing onClick, used for click tracking
    private static final JoinPoint.StaticPart ON_CLICK_JOIN_POINT;
    private RelativeLayout mOrderLayout;
    private ImageView mOrderIco;
    private TextView mOrderText;
    private List<SearchUISortCell> mOrderList;
    private PopupWindow mOrderWindow;
    /**
     * The sort that getSelectedOrder returns; onTypeChange and item clicks set it, and it keeps
     * its earlier value when onTypeChange finds no list.
     */
    private SearchUISortCell mCurrentSort;

    static {
        Factory factory = new Factory("SearchResultOrderHandle.java", SearchResultOrderHandle.class);
        ON_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.search.SearchResultOrderHandle",
                        "android.view.View", "v", "", "void"), 51);
    }

    public SearchResultOrderHandle(Activity activity, IViewGet viewGet) {
        super(activity, viewGet);
        init();
    }

    private void init() {
        mOrderLayout = getViewById(R.id.search_order);
        mOrderText = getViewById(R.id.search_order_name);
        mOrderIco = getViewById(R.id.search_order_icon);

        mOrderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The join point is built before the handler and reported in finally, so the click is
        // recorded even if opening the window throws.
        JoinPoint point = Factory.makeJP(ON_CLICK_JOIN_POINT, this, this, v);
        try {
            closeIinputMethod();
            if (v.getId() == R.id.search_order) {
                showOrderWindow(mOrderLayout);
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }
    }

    @Override
    public void onTypeChange(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        try {
            // List and label are cleared before the lookup, so a null or non-List order object
            // leaves an empty label and no list for the next popup.
            mOrderList = null;
            String text = "";
            mOrderText.setText("");
            Object obj = mAdapter.getOrderObject(type);
            if (obj == null) {
                return;
            }
            // Elements are not checked here; one that is not a SearchUISortCell throws
            // ClassCastException in the loop, which the catch below prints and swallows, leaving
            // the label empty.
            if (obj instanceof List) {
                mOrderList = List.class.cast(obj);
                if (mOrderList != null && mOrderList.size() > 0) {
                    for (SearchUISortCell n : mOrderList) {
                        if (n != null && n.defaultSelected()) {
                            text = n.getText();
                            mCurrentSort = n;
                            break;
                        }
                    }
                    // When no cell is marked default, the label and mCurrentSort fall back to the
                    // first cell.
                    if (TextUtils.isEmpty(text)) {
                        text = mOrderList.get(0).getText();
                        mCurrentSort = mOrderList.get(0);
                    }
                }
            }
            mOrderText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOrderWindow(View view) {
        // The width is measured on every show but is applied to the list only when the window is
        // first built.
        int width = getPopMaxWith();
        // The window is built lazily and its dismiss listener nulls it, so each opening after a
        // dismissal inflates a fresh list over the current mOrderList.
        if (mOrderWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.order_popupwindow_re, null, false);
            ListView mOrderListView = contentView.findViewById(R.id.order_listview);
            ViewGroup.LayoutParams lp = mOrderListView.getLayoutParams();
            MyLog.v("search_result_re", "layoutParams = " + lp.getClass().getName());
            lp.width = width;
            mOrderListView.setLayoutParams(lp);
            mOrderListView.setAdapter(new SearchResultOrderListAdapterRe(mActivity, mOrderList));

            mOrderWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mOrderWindow.setOutsideTouchable(false);
            mOrderWindow.setFocusable(true);
            mOrderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mOrderWindow != null) {
                        mOrderWindow = null;
                    }
                }
            });
            mOrderListView.setOnItemClickListener(new OnOrderItemClickListener());
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mOrderWindow.setBackgroundDrawable(dw);
        }
        mOrderWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int off = 0;
        // Centers the popup under the anchor: a 300 px anchor and a 200 px content width give an
        // offset of 50; with no cells the width is 0 and the popup is left-aligned.
        if (width > 0) {
            off = (view.getWidth() - mOrderWindow.getContentView().getMeasuredWidth()) / 2;
        }
        mOrderWindow.showAsDropDown(view, off, 0);
    }

    /**
     * Inflates one row with the arrow icon set and measures it with each cell's text,
     * unconstrained, returning the widest; null cells are skipped and a null or empty list yields
     * 0.
     */
    private int getPopMaxWith() {
        View item = LayoutInflater.from(mActivity).inflate(R.layout.order_popupwindow_cell_re, null, false);
        TextView mTextView = item.findViewById(R.id.order_name);
        ImageView mImageView = item.findViewById(R.id.order_type);
        mImageView.setImageResource(R.mipmap.sort_topblue);
        int maxWith = 0;
        if (mOrderList != null) {
            for (SearchUISortCell cell : mOrderList) {
                if (cell == null) {
                    continue;
                }
                mTextView.setText(cell.getText());
                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                maxWith = Math.max(maxWith, item.getMeasuredWidth());
            }
        }
        return maxWith;
    }

    /**
     * Resizes the right compound drawable to the given dip sizes, or to its intrinsic size for any
     * value of 0 or less, then reapplies all four drawables.
     */
    private void setTextViewDrawables(TextView mTextView, int width, int height) {
        Drawable menuDrawables[] = mTextView.getCompoundDrawables();
        if (menuDrawables.length > 3 && menuDrawables[2] != null) {
            menuDrawables[2].setBounds(0, 0, width > 0 ? ViewUtils.dip2px(mActivity, width) : menuDrawables[2].getIntrinsicWidth(), height > 0 ? ViewUtils.dip2px(mActivity, height) : menuDrawables[2].getIntrinsicHeight());
            mTextView.setCompoundDrawables(menuDrawables[0], menuDrawables[1], menuDrawables[2], menuDrawables[3]);
        }
    }

    private class OnOrderItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // Dismissing also nulls mOrderWindow through the dismiss listener.
            mOrderWindow.dismiss();
            closeIinputMethod();
            boolean order = false;
            // Walks every adapter item so exactly one cell ends selected; a null item returns at
            // once, skipping the remaining cells and the reload.
            for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                Object obj = parent.getAdapter().getItem(i);
                if (obj == null) {
                    return;
                }
                try {
                    SearchUISortCell cell = SearchUISortCell.class.cast(obj);
                    if (cell != null) {
                        if (i == position) {
                            mOrderText.setText(cell.getText());
                            // Tapping the cell already selected flips its direction, for example
                            // reverse false becomes true and the icon order_down; a newly chosen
                            // cell starts from its defaultSort.
                            if (cell.isSelected()) {
                                order = !cell.isReverse();
                            } else {
                                order = cell.defaultSort();
                            }
                            cell.setReverse(order);
                            cell.setSelected(true);
                            mOrderIco.setImageResource(order ? R.mipmap.order_down : R.mipmap.order_up);
                            mCurrentSort = cell;
                        } else {
                            cell.setSelected(false);
                        }
                    }
                } catch (Exception e) {
                    //maybe object not is SearchUISortCell class
                    e.printStackTrace();
                }
            }
            // Runs only after the selection flags, label, icon and mCurrentSort have all been
            // updated.
            getData();
        }
    }

    @Override
    public SearchUISortCell getSelectedOrder() {
        return mCurrentSort;
    }
}
