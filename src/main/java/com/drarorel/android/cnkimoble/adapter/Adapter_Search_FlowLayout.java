/*
 * Fills a FlowLayout with clickable coloured text chips, one for each of the first ten CreatorBean
 * names. The constructor builds the chips at once when both the layout and the list are non-null.
 * notifyDataSetChanged rebuilds every chip from the same list reference, so the caller changes
 * that list and then calls it. Each chip carries its index as a tag. A click passes that index to
 * whichever listener is set at that moment, so the listener can be set after the chips exist.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.CreatorBean;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.FlowLayout;

import java.util.List;

public class Adapter_Search_FlowLayout {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Chip background drawables, picked by chip index in resetDataSet.
     */
    private int[] drawables = {R.drawable.search_result_color1,
            R.drawable.search_result_color2, R.drawable.search_result_color3, R.drawable.search_result_color4};
    private FlowLayout mFlowLayout;
    private Context mContext;
    private List<CreatorBean> mList;
    private Adapter_Search_FlowLayout.OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Fields are stored before the null checks, and chips are built only when the layout and the
     * list are both non-null.
     */
    public Adapter_Search_FlowLayout(FlowLayout flowLayout, List<CreatorBean> list, Context context) {
        mContext = context;
        mFlowLayout = flowLayout;
        mList = list;
        if (flowLayout == null) {
            return;
        }
        MyLog.v(TAG, "flowLayout isn't null");
        if (list == null) {
            return;
        }
        MyLog.v(TAG, "Adapter_Search_FlowLayout createlist.size = " + list.size());
        resetDataSet();
    }

    /**
     * Clears the layout first, so repeated calls replace the chips rather than adding to them.
     */
    private void resetDataSet() {
        mFlowLayout.removeAllViews();
        // No more than ten chips are shown; a list of three gives three chips and an empty list
        // gives none.
        int count = Math.min(10, mList.size());
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(mList.get(i).getName());
            textView.setTextSize(16);
            textView.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.white));
            // The index is taken modulo 3, so chips cycle through drawables[0] to [2], for example
            // chip 4 uses drawables[1].
            textView.setBackground(CnkiApplication.getInstance().getResources().getDrawable(drawables[i%3]));
            // The loop index is kept on the view so the shared click handler can tell which chip
            // was pressed.
            textView.setTag(i);
            int padding = ViewUtils.dip2px(mContext, 8);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // The listener field is read at click time, so a listener set or replaced
                    // later still receives clicks.
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            // Each chip gets a 6dp margin on every side, plus the 8dp inner padding set above.
            int padding1 = ViewUtils.dip2px(mContext, 6);
            MyLog.v(TAG, mList.get(i).getName());
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            margin.leftMargin = padding1;
            margin.rightMargin = padding1;
            margin.topMargin = padding1;
            margin.bottomMargin = padding1;
            mFlowLayout.addView(textView, margin);
        }
        // Requests a redraw after the children are replaced.
        mFlowLayout.invalidate();
    }

    /**
     * Rebuilds every chip from the current contents of the list passed to the constructor.
     */
    public void notifyDataSetChanged() {
        resetDataSet();
    }

    public void setOnItemClickListener(Adapter_Search_FlowLayout.OnItemClickListener listener) {
        mListener = listener;
    }
}
