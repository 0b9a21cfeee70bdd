/*
 * Shows up to twelve related words as tappable blue tags in a FlowLayout. Callers fill the list
 * from getList and then call notifyDataSetChanged, which removes every child and builds one
 * TextView per non-empty word among the first twelve entries. Each view carries its list index as
 * a tag, and a tap reports that index to the listener.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.search.tranass.word.WordInfo;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterRelateSearchFlowLayout {

    private Context mContext;
    private FlowLayout mFlowLayout;

    /**
     * Created lazily by getList; it is null until then.
     */
    private List<WordInfo.RelWord> mList;

    /**
     * Caps how many list entries are looked at, not how many views appear.
     */
    private final int MAX_COUNT = 12;

    public AdapterRelateSearchFlowLayout(Context context, FlowLayout flowLayout) {
        this.mContext = context;
        this.mFlowLayout = flowLayout;
        // The list is still null here, so this only clears the layout.
        resetDataSet();
    }

    private void resetDataSet() {

        // Clearing first keeps repeated rebuilds from stacking duplicate views.
        mFlowLayout.removeAllViews();

        if (null == mList) {
            return;
        }

        // Example: with 15 entries where entry 3 has an empty word, entries 0 to 11 are scanned
        // and 11 views are added.
        final int itemCount = Math.min(MAX_COUNT, mList.size());

        for (int i = 0; i < itemCount; ++i) {

            // Skipping an entry leaves a gap in the indices, so tags are list indices, not view
            // positions.
            if (TextUtils.isEmpty(mList.get(i).mRelWord)) {
                continue;
            }

            TextView itemView = new TextView(mContext);

            itemView.setText(mList.get(i).mRelWord);

            itemView.setTextSize(16);

            itemView.setTextColor(0xFF1C7FEE);

            itemView.setBackgroundColor(0xFFFFFFFF);

            // The tag holds the index into mList, so in the example above, tapping the view after
            // "2" reports 4.
            itemView.setTag(i);

            // Converts 8dp to pixels for the current display; the margins below use 16dp and 24dp
            // the same way.
            int padding = ViewUtils.dip2px(mContext, 8);

            itemView.setPadding(padding, padding, padding, padding);

            itemView.setGravity(Gravity.CENTER);

            itemView.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    // The listener is read at click time, so it can be set before or after a
                    // rebuild.
                    if (null != mListener) {
                        mListener.onItemClick(position);
                    }
                }
            }));

            int margintly = ViewUtils.dip2px(mContext, 16);
            int marginBottom = ViewUtils.dip2px(mContext, 24);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margintly;
            params.rightMargin = margintly;
            params.topMargin = 0;
            params.bottomMargin = marginBottom;

            mFlowLayout.addView(itemView, params);
        }

        mFlowLayout.invalidate();
    }

    /**
     * Returns the live list; edits show only after notifyDataSetChanged.
     */
    public List<WordInfo.RelWord> getList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public void notifyDataSetChanged() {
        resetDataSet();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
