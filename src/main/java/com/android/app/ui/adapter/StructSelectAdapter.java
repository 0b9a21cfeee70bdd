/*
 * Feeds a list view with department rows, one row per string map in groupList. getView inflates
 * a_struct_select once per row view and keeps its child views in a ViewHolder stored as the view's
 * tag. On every bind it resets the dividers and hides the section header, avatar and checkbox,
 * then fills the name, a selected-count badge and the name colour from the map's "deptId",
 * "deptName" and "permission" keys. The badge number comes from the shared ContactSelectManager
 * singleton, so a row shows whatever count that manager holds when the row is bound.
 * setContactData only swaps the backing list.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.manager.ContactSelectManager;
import com.android.custom.MainApp;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 通讯录列表数据适配器。
 */
public class StructSelectAdapter extends BaseAdapter {

	/** 数据源 */
	private List<Map<String, String>> groupList;
	/** 渲染布局 */
	private LayoutInflater mInflater;

	int selectCount = 0;

	/**
	 * @param context
	 *            上下文
	 */
	public StructSelectAdapter(Context context,
			List<Map<String, String>> groupList) {
		this.groupList = groupList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows. getItem and getView index groupList directly, and the list
		// view only calls them for positions below this count.
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * @param groupList
	 *            待添加数据
	 */
	public void setContactData(List<Map<String, String>> groupList) {
		this.groupList = groupList;
	}
	
	/**
	 * Keeps the row's child views so findViewById runs only when a row view is first inflated, not
	 * on each rebind.
	 */
	static class ViewHolder {
		TextView groupName, selectCount;
		LinearLayout header;
		ImageView groupAvastar, contactRightArrow;
		View contactDivide, contactDivideTop; 
		CheckBox selectCheckBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Every visibility below is set in both branches because a recycled row still carries the
		// state of the item it last showed.
		if (convertView == null) {

			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.a_struct_select, null);

			mViewHolder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_struct);
			
			mViewHolder.groupAvastar = (ImageView) convertView
					.findViewById(R.id.contact_avastar);
			mViewHolder.groupName = (TextView) convertView
					.findViewById(R.id.account_name);
			mViewHolder.header = (LinearLayout) convertView
					.findViewById(R.id.section);
			mViewHolder.contactDivide = convertView
					.findViewById(R.id.contact_divide);
			mViewHolder.contactDivideTop = convertView
					.findViewById(R.id.contact_divide_bottom);
			mViewHolder.contactRightArrow = (ImageView) convertView
					.findViewById(R.id.contact_right_arrow);
			mViewHolder.selectCount = (TextView) convertView.findViewById(R.id.select_count);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		// The top divider is hidden only on the first row. With 3 rows, position 0 hides it and
		// positions 1 and 2 show it.
		if (position == 0)
			mViewHolder.contactDivide.setVisibility(View.GONE);
		else
			mViewHolder.contactDivide.setVisibility(View.VISIBLE);

		// The view found under contact_divide_bottom shows only on the last row. With 3 rows, only
		// position 2 equals size - 1.
		if (position == groupList.size() - 1)
			mViewHolder.contactDivideTop.setVisibility(View.VISIBLE);
		else
			mViewHolder.contactDivideTop.setVisibility(View.GONE);

		mViewHolder.header.setVisibility(View.GONE);
		mViewHolder.contactRightArrow.setVisibility(View.VISIBLE);
		
		Map<String, String> group = groupList.get(position);
		
		mViewHolder.groupAvastar.setImageResource(R.drawable.head_department);
		mViewHolder.groupAvastar.setVisibility(View.GONE);
		
		String contactId = MapUtil.getString(group, "deptId");
		
		// This is the number of selected entries under this department. A count of 0 hides the
		// badge, and 4 shows the text "4".
		int count = ContactSelectManager.getInstance().getDepartSelectCount(contactId);
		String strcon = MapUtil.getString(group, "deptName");
		mViewHolder.groupName.setText(strcon);
		
		if(count == 0) {
			mViewHolder.selectCount.setVisibility(View.GONE);
		} else {
			mViewHolder.selectCount.setVisibility(View.VISIBLE);
			mViewHolder.selectCount.setText(String.valueOf(count));
		}
		
		String type = MapUtil.getString(group, "permission");
		// Only the exact string "true" picks notice_my_gray. A missing key or any other value
		// falls through to contact_tip_color.
		if("true".equals(type)){
			int cl = MainApp.getApp().getResources().getColor(R.color.notice_my_gray);
			mViewHolder.groupName.setTextColor(cl);
		} else {
			int cl = MainApp.getApp().getResources().getColor(R.color.contact_tip_color);
			mViewHolder.groupName.setTextColor(cl);
		}
		
		mViewHolder.selectCheckBox.setVisibility(View.GONE);
		
		return convertView;
	}

}
