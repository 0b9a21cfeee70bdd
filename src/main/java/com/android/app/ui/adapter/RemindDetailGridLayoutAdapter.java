/*
 * Creates one cell per member map, showing the "name" value and loading the picture named by the
 * "icon" value through the shared async image manager. RemindDetailAdapter calls getView directly
 * to fill a GridLayout and passes a null convertView, so there each cell is inflated new. Reuse
 * through the tag happens only when a caller supplies a tagged view.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.app.db.MyDataBase;
import com.android.app.ui.view.CircleImageView;
import com.android.custom.MyManager;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class RemindDetailGridLayoutAdapter extends BaseAdapter {

    private RemindDetailAdapter listGridAdapter;
    private LayoutInflater inflater;
    private List<Map<String, String>> mListData;
    private MyDataBase mDataBase;
    private Context mcontext;

    public RemindDetailGridLayoutAdapter(RemindDetailAdapter listGridAdapter, Context context, List<Map<String, String>> listData) {
        this.listGridAdapter = listGridAdapter;
        this.inflater = LayoutInflater.from(context);
        this.mListData = listData;
        this.mcontext = context;
        this.mDataBase = MyDataBase.getInstance(mcontext);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> item = mListData.get(position);
        String name = MapUtil.getString(item, "name");
        // The "icon" value is the key handed to the image loader.
        String memberId = MapUtil.getString(item, "icon");

        ViewHolder holder = null;
        // A view without a holder tag is not reused, so such a view is replaced by a fresh
        // inflation.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_remind_detail_grid_item, null);
            holder.detailItemImage = (CircleImageView) convertView.findViewById(R.id.detail_item_image);
            holder.detailItemName = (TextView) convertView.findViewById(R.id.detail_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.detailItemName.setText(name);
        // This runs on every bind, so a reused cell requests the new member's picture.
        MyManager.getAsyncImageManager().loadImage(memberId, holder.detailItemImage);
        return convertView;
    }

    static class ViewHolder {
        public CircleImageView detailItemImage;
        public TextView detailItemName;
    }
}
