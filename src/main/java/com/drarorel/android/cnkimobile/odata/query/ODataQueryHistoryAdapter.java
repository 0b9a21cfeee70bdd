/*
 * Lists saved query strings, each with a delete icon. A click asks the owning activity to delete
 * the record by its id, then removes the row from the adapter's own list and redraws.
 */
package com.drarorel.android.cnkimobile.odata.query;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ODataExampleActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

public class ODataQueryHistoryAdapter extends CommonBaseAdapter<ODataQueryHistoryBean> {

    /**
     * Kept as the concrete activity type because the delete click calls its delItem.
     */
    private ODataExampleActivity mActivity;

    public ODataQueryHistoryAdapter(ODataExampleActivity activity,List datas) {
        super(activity, datas);
        mActivity = activity;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent){
        final ODataQueryHistoryBean bean = mDataList.get(position);
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_odata_history,null);
            holder.tvQuery = (TextView) convertView.findViewById(R.id.tv_query_item_odata_history);
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del_item_odata_history);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvQuery.setText(ignoreEmpty(bean.query));
        // A new listener is set on every bind, so a recycled view deletes the bean and position it
        // currently shows, not the ones from its earlier use.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.delItem(bean.id);
                mDataList.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder{
        public TextView tvQuery;
        public ImageView ivDel;
    }

}
