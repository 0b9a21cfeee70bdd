/*
 * Lists label and value pairs as centred text rows, showing the first element of each pair and
 * drawing the row at the selected index in blue. The selected index comes from the constructor or
 * from setOption, and it is compared with the row position on every bind.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

public class OptionAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Pair<String, String>> mData;
    /**
     * Position of the highlighted row; a value outside 0 to count minus 1 highlights no row.
     */
    private int mOption;
    public OptionAdapter(Context context,ArrayList<Pair<String, String>> data, int option){
        mContext = context;
        mData = data;
        mOption = option;
    }

    /**
     * Only stores the index, so the new highlight appears only after the list binds its rows
     * again, for example after notifyDataSetChanged.
     */
    public void setOption(int option){
        mOption = option;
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
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if(convertView == null){
            textView = new TextView(mContext);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_normal_light));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.font_titlemiddle));
            textView.setGravity(Gravity.CENTER);
            textView.setFocusable(false);
            // Stops child views of the list from taking focus, so row taps reach the list itself.
            parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            textView.setBackground(mContext.getResources().getDrawable(R.color.common_gray2));
            // Each row gets a fixed size of 130 by 28 dp, converted to pixels by ViewUtils.dip2px.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewUtils.dip2px(mContext, 130), ViewUtils.dip2px(mContext, 28)));
        }else{
            textView = (TextView)convertView;
        }
        // The colour is set in both branches on every bind, because a recycled view may still be
        // blue from a row that was selected earlier. For example, with mOption 2, row 2 is blue
        // and rows 0, 1 and 3 use the normal colour.
        if(mOption == position){
            textView.setTextColor(mContext.getResources().getColor(R.color.common_blue));
        }else{
            textView.setTextColor(mContext.getResources().getColor(R.color.text_normal_light));
        }
        textView.setText(mData.get(position).first);
        return textView;
    }
}
