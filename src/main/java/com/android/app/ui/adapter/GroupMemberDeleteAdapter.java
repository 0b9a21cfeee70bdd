/*
 * A list adapter that shows group members as rows with a check box, avatar and nickname, for
 * picking members to remove. The adapter keeps no checked state of its own: each row reads it from
 * the ContactSelectManager singleton when it is bound. Tapping a row toggles both the box and that
 * shared selection, then asks the hosting activity to refresh. Rows are recycled through a view
 * holder stored as each view's tag.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactSelectManager;
import com.android.app.ui.activity.GroupMemberDeleteActivity;
import com.android.logger.aspectj.ViewClicked;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;

public class GroupMemberDeleteAdapter extends BaseAdapter {

    private LayoutInflater         mInflater;

    private Context                mContext;
    private List<UserInfo>         listContacts;
    private AvastarManager avastarManager;
    private DisplayMetrics displayMetrics;
    private List<UserInfo>         selectDelMember;
    
    /**
     * The caller's list is kept as is, not copied, so getCount and getItem always read the
     * caller's current contents.
     */
    public GroupMemberDeleteAdapter(Context context, List<UserInfo> listContacts, DisplayMetrics displayMetrics) {
        this.mContext = context;
        this.listContacts = listContacts;
        this.mInflater = LayoutInflater.from(context);
        this.avastarManager = new AvastarManager();
        this.displayMetrics = displayMetrics;
        selectDelMember = ObjectFactory.newArrayList();
    }

    @Override
    public int getCount() {
        // An empty list yields no rows.
        return listContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return listContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View retView;

        DepartViewHolder holder;
        // Inflation and the findViewById lookups run only when there is no recycled view; later
        // binds reuse the holder cached in the tag.
        if (convertView == null) {
            holder = new DepartViewHolder();
            convertView = mInflater.inflate(R.layout.a_group_select, null);

            holder.selectItem = (CheckBox) convertView.findViewById(R.id.cb_select_group_item);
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
        // Visibilities are set on every bind, in both branches, because a recycled view keeps
        // whatever state the previous row left on it.
        holder.departBelowDivide.setVisibility(View.INVISIBLE);
        // 把第一个子节点的Divide隐藏掉
        if (position == 0) {
            holder.departDivide.setVisibility(View.INVISIBLE);
       } else{
    	   holder.departDivide.setVisibility(View.VISIBLE);
       }

        holder.avastar.setVisibility(View.VISIBLE);
        UserInfo userInfo = (UserInfo) getItem(position);
        //设置多选框
        if(ContactSelectManager.getInstance().isAddUserInfo(userInfo)){
        	holder.selectItem.setChecked(true);
        } else {
        	holder.selectItem.setChecked(false);
        }
        //需要查询头像
        avastarManager.setPersonAvastar(holder.avastar, userInfo);
        String groupPerName = userInfo.getNickname();
         
        holder.childUserName.setText(groupPerName);
        int color = mContext.getResources().getColor(R.color.notice_my_gray);
        holder.childUserName.setTextColor(color);
        holder.childDetail.setVisibility(View.GONE);
        // 设置分割线和名称的左边距
        RelativeLayout.LayoutParams layPar = (RelativeLayout.LayoutParams)holder.departDivide.getLayoutParams();
        // Converts 15dp to pixels and truncates, e.g. density 2.0 gives 30px and density 1.5 gives
        // 22px.
        layPar.leftMargin = (int) (15f * displayMetrics.density);
        RelativeLayout.LayoutParams nameLayPar = (RelativeLayout.LayoutParams)holder.childUserName.getLayoutParams();
        // For example, 12dp at density 1.5 gives 18px.
        nameLayPar.leftMargin = (int) (12f * displayMetrics.density);
      
        holder.departDivide.setLayoutParams(layPar); 
        holder.selectCount.setVisibility(View.GONE);
        holder.selectItem.setBackgroundResource(R.drawable.contacts_add_sel);
        
        // A final copy of the holder lets the anonymous listener capture it.
        final DepartViewHolder contactViewHolder = holder;
        // The listener is replaced on every bind, so the captured position always matches the row
        // now shown, even in a recycled view.
        holder.groupDetailLayout.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			@ViewClicked
			public void onClick(View v) {
				// The toggle direction follows the box's current state, and the shared selection
				// is updated to match it.
				if(contactViewHolder.selectItem.isChecked()){
					contactViewHolder.selectItem.setChecked(false);
					ContactSelectManager.getInstance().removeUserInfo(GroupMemberDeleteAdapter.this.listContacts.get(position));
				} else{
					contactViewHolder.selectItem.setChecked(true);
					ContactSelectManager.getInstance().addUserInfo(GroupMemberDeleteAdapter.this.listContacts.get(position));
				}
				((GroupMemberDeleteActivity)mContext).refreshDeleteMember();
			}
        	
        });
        
        retView = convertView;

        return retView;
    }

    /**
     * Caches a row's child views so they are looked up only once per inflated view.
     */
    static class DepartViewHolder {

        ImageView avastar;
        CheckBox selectItem;
        TextView childUserName;
        TextView childDetail;
        View departBelowDivide;
        View departDivide;
        TextView selectCount;
        RelativeLayout groupDetailLayout;

    }

}
