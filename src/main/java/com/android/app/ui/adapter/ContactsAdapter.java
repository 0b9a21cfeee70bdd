/*
 * Shows a flat list of contact maps with name and avatar, one row per map, using the a_at_contact
 * layout. Each row keeps its view holder in the view tag, and the last row shows a bottom divider
 * instead of the inner one. setContactData only replaces the list; the caller must call
 * notifyDataSetChanged for the change to show.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.manager.AvastarManager;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter {
    private List<Map<String, String>> groupContactsList;
    private LayoutInflater mInflater;
    private Context context;
    private AvastarManager avastarManager;

    public ContactsAdapter(Context context, List<Map<String, String>> contactsList) {
        this.context = context;
        this.groupContactsList = contactsList;
        this.mInflater = LayoutInflater.from(this.context);
        this.avastarManager = new AvastarManager();
    }

    public void setContactData(List<Map<String, String>> data) {
        this.groupContactsList = data;
    }

    @Override
    public int getCount() {
        // A null list means no rows.
        if(groupContactsList != null){
            return groupContactsList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(groupContactsList != null){
            return groupContactsList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;

        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.a_at_contact, null);
            holder.headImage = (ImageView) v.findViewById(R.id.contact_avastar);
            holder.contactName = (TextView) v.findViewById(R.id.account_name);
            holder.contactTel = (TextView) v.findViewById(R.id.account_tel);
            holder.contactDivide = v.findViewById(R.id.contact_divide);
            holder.contactBottomDivide = v.findViewById(R.id.contact_bottom_divide);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // This is the list's own map object, so changes made to it below stay in the shared list.
        Map<String, String> contactMap = groupContactsList.get(position);

        //设置联系人名字
        String name = MapUtil.getString(contactMap, "name");
        holder.contactName.setText(name);

        MapUtil.getString(contactMap, "mobile");
        MyLog.d("WWW==contactMap" + contactMap);

        // When a map has no "icon" key, its "avatar" value is copied into "icon" before
        // setAtPersonAvastar receives the map. Because the map changes in place, later binds of
        // the same row find the key and skip the copy.
        if (!contactMap.containsKey("icon")) {
            contactMap.put("icon", MapUtil.getString(contactMap, "avatar"));
        }

        avastarManager.setAtPersonAvastar(holder.headImage, contactMap);

        // Only the last row shows the bottom divider instead of the inner one. Both dividers are
        // set on every bind so a recycled row does not keep the other state.
        if (position == groupContactsList.size() - 1) {
            holder.contactDivide.setVisibility(View.GONE);
            holder.contactBottomDivide.setVisibility(View.VISIBLE);
        } else {
            holder.contactDivide.setVisibility(View.VISIBLE);
            holder.contactBottomDivide.setVisibility(View.GONE);
        }

        return v;
    }

    static class ViewHolder {
        ImageView headImage;
        TextView contactName;
        TextView contactTel;
        View contactDivide;
        View contactBottomDivide;
    }
}
