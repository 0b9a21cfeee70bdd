/*
 * Binds contact maps to list rows showing a name and an icon: department entries (type GROUP) get
 * a fixed icon, and person entries (type MEMBER) get their avatar through AvastarManager.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.app.manager.AvastarManager;
import com.android.app.ui.adapter.base.CommonAdapter;
import com.android.app.ui.adapter.base.ViewHolder;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ContactsListAdapter extends CommonAdapter<Map<String, Object>> {
    private AvastarManager avastarManager;

    public ContactsListAdapter(Context context, List<Map<String, Object>> dataList, int layoutId) {
        super(context, dataList, layoutId);
        avastarManager = new AvastarManager();
    }

    @Override
    public void convert(int position, ViewHolder helper, Map<String, Object> item) {
        helper.setText(R.id.account_name, MapUtil.getString(item, "name"));
        String type = MapUtil.getString(item, "type");
        RelativeLayout layout = (RelativeLayout) helper.getView(R.id.contact_layout);
        ImageView avatar = (ImageView) helper.getView(R.id.contact_avastar);
        if ("GROUP".equals(type)) {
            helper.setImageResource(R.id.contact_avastar, R.drawable.head_department);
        } else if ("MEMBER".equals(type)) {
            // Copies the avatar URL into the row's own map under "icon", so the item itself is
            // changed and setAvatar reads the URL from that key.
            item.put("icon",MapUtil.getString(item, "avatar"));
            this.avastarManager.setAvatar(avatar, item);
        }
    }
}
