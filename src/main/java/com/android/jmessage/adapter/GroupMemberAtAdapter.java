/*
 * Lists group members so the user can pick one to mention. Each row shows the member's avatar and
 * nickname, and a tap passes that UserInfo to setAtMember on the hosting AtMemberActivity. The
 * constructor's context must therefore be an AtMemberActivity, or the cast in the click listener
 * fails. Margins are given in dp and turned into pixels with the supplied display density.
 */
package com.android.jmessage.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.manager.AvastarManager;
import com.android.jmessage.activity.AtMemberActivity;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;

public class GroupMemberAtAdapter extends BaseAdapter {
    private List<UserInfo> listContacts;
    private List<UserInfo> selectDelMember; /** 待删除的队员列表 */
    private AvastarManager avastarManager;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Supplies the density used to turn dp margins into pixels in getView.
     */
    private DisplayMetrics displayMetrics;

    static class DepartViewHolder {
        ImageView avastar;
        TextView childUserName;
        TextView childDetail;
        View departDivide;
        View departBelowDivide;
        RelativeLayout groupDetailLayout;
        TextView selectCount;
    }

    public GroupMemberAtAdapter(Context context, List<UserInfo> contacts, DisplayMetrics metrics) {
        this.mContext = context;
        this.listContacts = contacts;
        this.mInflater = LayoutInflater.from(context);
        avastarManager = new AvastarManager();
        this.displayMetrics = metrics;
        this.selectDelMember = ObjectFactory.newArrayList();
    }

    public int getCount() {
        return listContacts.size();
    }

    public Object getItem(int index) {
        return listContacts.get(index);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DepartViewHolder holder = null;
        if (convertView == null) {
            holder = new DepartViewHolder();
            convertView = mInflater.inflate(R.layout.a_group_at, null);
            holder.groupDetailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_groupdetails);
            holder.avastar = (ImageView) convertView.findViewById(R.id.avastar);
            holder.childUserName = (TextView) convertView.findViewById(R.id.child_user_name);
            holder.childDetail = (TextView) convertView.findViewById(R.id.child_detail);
            holder.departDivide = convertView.findViewById(R.id.child_group_divide);
            holder.departBelowDivide = convertView.findViewById(R.id.child_group_belowdivide);
            holder.selectCount = (TextView) convertView.findViewById(R.id.select_count);
            convertView.setTag(holder);
        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }
        // The lower divider is always hidden, and the upper one only on the first row, so dividers
        // appear only between rows and never above the top one.
        holder.departBelowDivide.setVisibility(View.INVISIBLE);
        if (position == 0) {
            holder.departDivide.setVisibility(View.INVISIBLE);
        } else {
            holder.departDivide.setVisibility(View.VISIBLE);
        }
        // Avatar, detail text and count view are set on every bind, because a recycled row keeps
        // whatever state it had before.
        holder.avastar.setVisibility(View.VISIBLE);
        UserInfo myInfo = listContacts.get(position);
        avastarManager.setPersonAvastar(holder.avastar, myInfo);
        String nickname = myInfo.getNickname();
        holder.childUserName.setText(nickname);
        holder.childUserName.setTextColor(mContext.getResources().getColor(R.color.notice_my_gray));
        holder.childDetail.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.departDivide.getLayoutParams();
        // Converts 15 dp to pixels; at density 2.0 this gives 30 px, and the cast truncates any
        // fraction.
        lp.leftMargin = (int)(15 * displayMetrics.density);
        RelativeLayout.LayoutParams ulp = (RelativeLayout.LayoutParams) holder.childUserName.getLayoutParams();
        // Name inset of 12 dp; at density 1.5 this is 18 px.
        ulp.leftMargin = (int)(12 * displayMetrics.density);
        holder.departDivide.setLayoutParams(lp);
        holder.selectCount.setVisibility(View.GONE);
        // The listener reads the list at the captured position when tapped and hands that member
        // to the activity.
        holder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((AtMemberActivity)mContext).setAtMember(listContacts.get(position));
            }
        });
        return convertView;
    }
}
