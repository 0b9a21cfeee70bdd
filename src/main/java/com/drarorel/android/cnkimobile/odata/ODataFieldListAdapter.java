/*
 * Binds ODataFieldBean rows into recycled row views that show each field's number, name,
 * description, value and valid count. Each row is tinted blue when its combined validity state is
 * the text "2", and gray otherwise. Because row views are reused, the colors and texts are set
 * again on every bind rather than only when a view is first inflated.
 */
package com.drarorel.android.cnkimobile.odata;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ODataFieldBean;

import java.util.List;

public class ODataFieldListAdapter extends CommonBaseAdapter<ODataFieldBean> {

    public ODataFieldListAdapter(Context context, List<ODataFieldBean> datas) {
        super(context, datas);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ODataFieldBean bean = mDataList.get(position);
        ViewHolder holder;
        // The five TextViews are looked up only when a row is first inflated, then cached in the
        // view's tag; later binds take them from the tag instead of searching the layout again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_odata_field_list, null);
            holder.tvFieldNumber = (TextView) convertView.findViewById(R.id.tv_field_number_item_field_list);
            holder.tvFieldName = (TextView) convertView.findViewById(R.id.tv_field_name_item_field_list);
            holder.tvFieldDesc = (TextView) convertView.findViewById(R.id.tv_field_desc_item_field_list);
            holder.tvFieldValue = (TextView) convertView.findViewById(R.id.tv_field_value_item_field_list);
            holder.tvFieldValidCount = (TextView) convertView.findViewById(R.id.tv_valid_count_item_field_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // commonValidState is a String, so it is compared with the text "2", the same number as
        // all_valid; any other value, null included, takes the gray branch.
        if ("2".equals(bean.commonValidState)) {
            holder.tvFieldNumber.setTextColor(mContext.getResources().getColor(R.color.blue_start));
            holder.tvFieldName.setTextColor(mContext.getResources().getColor(R.color.blue_start));
            holder.tvFieldDesc.setTextColor(mContext.getResources().getColor(R.color.blue_start));
            holder.tvFieldValidCount.setTextColor(mContext.getResources().getColor(R.color.blue_start));
            holder.tvFieldValue.setTextColor(mContext.getResources().getColor(R.color.blue_start));
        } else {
            holder.tvFieldNumber.setTextColor(mContext.getResources().getColor(R.color.gray_d0));
            holder.tvFieldName.setTextColor(mContext.getResources().getColor(R.color.gray_d0));
            holder.tvFieldDesc.setTextColor(mContext.getResources().getColor(R.color.gray_d0));
            holder.tvFieldValidCount.setTextColor(mContext.getResources().getColor(R.color.gray_d0));
            holder.tvFieldValue.setTextColor(mContext.getResources().getColor(R.color.gray_d0));
        }
        holder.tvFieldNumber.setText(ignoreEmpty(bean.fieldNumber));
        holder.tvFieldName.setText(ignoreEmpty(bean.fieldName));
        holder.tvFieldDesc.setText(ignoreEmpty(bean.fieldDesc));
        // The count text is always shown between parentheses.
        holder.tvFieldValidCount.setText("(" + ignoreEmpty(bean.fieldValidCount) + ")");
        // TextUtils.isEmpty is true for both null and the empty string, and either one is replaced
        // by a fixed dash placeholder.
        if (!TextUtils.isEmpty(bean.fieldValue)) {
            holder.tvFieldValue.setText(bean.fieldValue);
        } else {
            holder.tvFieldValue.setText("-             -              -");
        }
        return convertView;
    }

    /**
     * Caches a row's TextViews so that findViewById runs only once for each inflated view.
     */
    private class ViewHolder {
        public TextView tvFieldNumber;
        public TextView tvFieldName;
        public TextView tvFieldDesc;
        public TextView tvFieldValue;
        public TextView tvFieldValidCount;
    }
}
