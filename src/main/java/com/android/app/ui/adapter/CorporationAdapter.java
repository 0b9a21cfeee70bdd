/*
 * Shows a list of corporations from string maps, each row with its fullName, an icon loaded
 * asynchronously from the "icon" URL, and an unread marker. getView inflates a row once and caches
 * its child views in a ViewHolder stored as the view's tag. It then rebinds every field on each
 * call, including three dividers chosen by the row's position. The backing list can be swapped
 * through setFileHasDownListData.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.db.GlobalDB;
import com.android.custom.MyManager;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class CorporationAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, String>> corporationListData;
    private GlobalDB myGlobalDB;
    private Context mContext;

    public CorporationAdapter(Context context,
                              List<Map<String, String>> corporationListData) {
        mContext = context;
        this.corporationListData = corporationListData;
        myGlobalDB = GlobalDB.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return corporationListData == null ? 0 : corporationListData.size();
    }

    public Object getItem(int position) {
        return corporationListData.get(position);
    }

    /**
     * Only replaces the list reference; the shown rows change once notifyDataSetChanged is called
     * on this adapter.
     */
    public void setFileHasDownListData(
            List<Map<String, String>> corporationListData) {
        this.corporationListData = corporationListData;
    }

    /**
     * Ids are row positions, so they shift whenever the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        ImageView corporationIcon;
        TextView corporationName;
        ImageView corpsUnread;
        View corpTopDivide;
        View corpDivide;
        View corpBottomDivide;
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_corporation, null);
            holder.corporationIcon = (ImageView) convertView
                    .findViewById(R.id.corporation_icon);
            holder.corporationName = (TextView) convertView
                    .findViewById(R.id.corporation_name);
            holder.corpsUnread = (ImageView) convertView
                    .findViewById(R.id.corps_unread_count);
            holder.corpTopDivide = convertView.findViewById(R.id.corporation_top_divide);
            holder.corpDivide = convertView.findViewById(R.id.corporation_divide);
            holder.corpBottomDivide = convertView.findViewById(R.id.corporation_bottom_divide);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder that was set as its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = corporationListData.get(position);
        String name = MapUtil.getString(item, "fullName");
        holder.corporationName.setText(name);

        String iconUrl = MapUtil.getString(item, "icon");
        MyManager.getAsyncImageManager().loadImage(iconUrl, holder.corporationIcon);

        int count = MapUtil.getInt(item, "unread");
        // Any positive unread count shows the marker; zero or less uses INVISIBLE, which keeps the
        // marker's space so the row layout does not shift.
        if (count > 0) {
            holder.corpsUnread.setVisibility(View.VISIBLE);
        } else {
            holder.corpsUnread.setVisibility(View.INVISIBLE);
        }
        // The first row shows the top and inner dividers, the last row only the bottom one, and
        // middle rows only the inner one. With three rows: row 0 gets top and inner, row 1 gets
        // inner, and row 2 gets bottom. With a single row, position 0 is also the last, and the
        // position-0 case wins.
        if (position == corporationListData.size() - 1 || position == 0) {
            if (position == 0) {
                holder.corpDivide.setVisibility(View.VISIBLE);
                holder.corpTopDivide.setVisibility(View.VISIBLE);
                holder.corpBottomDivide.setVisibility(View.GONE);
            } else {
                holder.corpDivide.setVisibility(View.GONE);
                holder.corpTopDivide.setVisibility(View.GONE);
                holder.corpBottomDivide.setVisibility(View.VISIBLE);
            }
        } else {
            holder.corpDivide.setVisibility(View.VISIBLE);
            holder.corpBottomDivide.setVisibility(View.GONE);
            holder.corpTopDivide.setVisibility(View.GONE);
        }
        return convertView;
    }
}
