/*
 * List adapter for filter sub-list rows, each a map from field name to string value. A row shows
 * the value under the configured name key, the "count(*)" value formatted with a string resource,
 * and a check mark when the "checked" value is "1". Data, name key and group are set from outside,
 * and the adapter only reads them.
 */
package com.drarorel.android.cnkimobile.search.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.adapter.OnItemCheckListener;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;
import java.util.Map;

/**
 * 展示资源分类列表的Adapter
 */
public class AdapterFilterSubList extends BaseAdapter {

    private Context mContext;
    /**
     * Key in each row map whose value becomes the row's label.
     */
    private String mName;
    private String mGroup;
    /**
     * Held by reference, so changes to the list show only after the adapter is told the data
     * changed.
     */
    private List<Map<String, String>> mData;
    /**
     * Key under which each row carries its document count.
     */
    private final String CONUT = "count(*)";

    private OnItemCheckListener mListener;

    public AdapterFilterSubList(Context context) {
        mContext = context;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * @return 返回name但不一定是name，与请求的字段name相同
     */
    public String getName() {
        return mName;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    /**
     * @return 返回的是group名
     */
    public String getGroup() {
        return mGroup;
    }

    public void setData(List<Map<String, String>> data) {
        mData = data;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Returns null when no data is set; getCount is then zero.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Views are inflated once and their children cached in a ViewHolder kept as the tag,
            // so recycled rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_filter_sub_list_cell, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) convertView.findViewById(R.id.filter_sub_list_cell_name);
            viewHolder.mCount = (TextView) convertView.findViewById(R.id.filter_sub_list_cell_count);
            viewHolder.mCheck = (ImageView) convertView.findViewById(R.id.filter_sub_list_cell_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // name
        if (!TextUtils.isEmpty(mName) && getItem(position).containsKey(mName)) {
            // Reached only when the name key is set and present in this row; otherwise the label
            // text is left untouched.
            viewHolder.mName.setText(getItem(position).get(mName));
        }
        // check
        viewHolder.mCheck.setEnabled(false);
        // count
        String format = CnkiApplication.getInstance().getResources().getString(R.string.some_count);
        // An empty or missing count clears the text so a recycled row shows no earlier number.
        if (TextUtils.isEmpty(getItem(position).get(CONUT))) {
            viewHolder.mCount.setText("");
        } else {
            viewHolder.mCount.setText(String.format(format, getItem(position).get(CONUT)));
        }
        // The "checked" flag is a string: "1" shows the checked drawable, while "0", any other
        // value or no value shows white.
        String filed = getItem(position).get("checked");
        if (!TextUtils.isEmpty(filed)) {
            switch (filed) {
                case "0":
                    viewHolder.mCheck.setBackgroundResource(R.color.white);
                    break;
                case "1":
                    viewHolder.mCheck.setBackgroundResource(R.drawable.class_checked);
                    MyLog.v("search_result_re","pos cheched = "+position);
                    break;
                default:
                    viewHolder.mCheck.setBackgroundResource(R.color.white);
                    break;
            }
        }else{
            viewHolder.mCheck.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    private class ViewHolder {
        /**
         * ITEM 分类名称
         */
        public TextView mName;
        /**
         * ITEM 分类文献数量
         */
        public TextView mCount;
        /**
         * ITEM 分类复选
         */
        public ImageView mCheck;
    }
}
