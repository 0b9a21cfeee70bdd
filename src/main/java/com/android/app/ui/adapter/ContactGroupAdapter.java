/*
 * Lists departments as plain rows; each map in groupList supplies the name under "deptName" and a
 * flag under "permission" that picks the name's colour. Rows are inflated once and then recycled
 * through a ViewHolder stored as the view's tag. Every holder view has its state set on each bind,
 * so a recycled row carries no state over from its previous position.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.custom.MainApp;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ContactGroupAdapter extends BaseAdapter {
    private List<Map<String, String>> groupList;
    private LayoutInflater mInflater;

    public ContactGroupAdapter(Context context, List<Map<String, String>> contacts) {
        groupList = contacts;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index groupList directly and assume it
        // is non-null.
        return (groupList == null) ? 0 : groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    /**
     * Swaps the data without calling notifyDataSetChanged, so the caller has to trigger the
     * redraw.
     */
    public void setContactData(List<Map<String, String>> list) {
        this.groupList = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.a_contacts_sort, null);

            holder.groupAvastar = (ImageView) convertView.findViewById(R.id.contact_avastar);
            holder.groupName = (TextView) convertView.findViewById(R.id.account_name);
            holder.header = (android.widget.LinearLayout) convertView.findViewById(R.id.section);
            holder.contactDivide = convertView.findViewById(R.id.contact_divide);
            holder.contactDivideTop = convertView.findViewById(R.id.contact_divide_bottom);
            holder.contactRightArrow = (ImageView) convertView.findViewById(R.id.contact_right_arrow);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }
        // Bind the data efficiently with the holder.
        if (position == 0) {
            // Dividers depend on position: with three groups, row 0 hides contactDivide, rows 1
            // and 2 show it, and only row 2 shows contactDivideTop (the contact_divide_bottom
            // view); a single group's row 0 hides the first and shows the second.
            holder.contactDivide.setVisibility(View.GONE);
        } else {
            holder.contactDivide.setVisibility(View.VISIBLE);
        }
        if (position == (groupList.size() - 1)) {
            holder.contactDivideTop.setVisibility(View.VISIBLE);
        } else {
            holder.contactDivideTop.setVisibility(View.GONE);
        }
        holder.header.setVisibility(View.GONE);
        holder.contactRightArrow.setVisibility(View.VISIBLE);
        Map<String, String> contactMap = groupList.get(position);
        holder.groupAvastar.setImageResource(R.drawable.head_department);
        // The department image is set but then hidden, so no avatar shows in any row.
        holder.groupAvastar.setVisibility(View.GONE);
        holder.groupName.setText(MapUtil.getString(contactMap, "deptName"));
        // Only the exact string "true" picks notice_my_gray; "false", a missing key or any other
        // text falls through to contact_tip_color.
        if ("true".equals(MapUtil.getString(contactMap, "permission"))) {

            // Colours come from the application-wide MainApp resources, not from the context
            // passed to the constructor.
            int color = MainApp.getApp().getResources().getColor(R.color.notice_my_gray);
            holder.groupName.setTextColor(color);
        } else {
            int color = MainApp.getApp().getResources().getColor(R.color.contact_tip_color);
            holder.groupName.setTextColor(color);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView groupAvastar;
        android.widget.LinearLayout header;
        TextView groupName;
        ImageView contactRightArrow;
        View contactDivide;
        View contactDivideTop;

    }
}
