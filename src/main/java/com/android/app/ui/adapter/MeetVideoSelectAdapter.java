/*
 * Feeds a two-group expandable list: group 0 shows departments from listGroup and group 1 shows
 * contacts from listContacts, with group titles taken from generalsTypes by index. Department rows
 * show a name and a badge holding the selection count that the shared ContactSelectManager
 * singleton stores for that deptId. Tapping a department row opens GroupSelectActivity with that
 * department's map. Tapping a contact row toggles its selection: it adds or removes the contact in
 * the manager, moves selectCount by one, writes that total back under parentId, and then calls the
 * registered OnItemClickCallback. reCalculateSelectCount rebuilds the total from the manager; the
 * constructor calls it, but setGroupContactData does not.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactSelectManager;
import com.android.app.ui.activity.GroupSelectActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 选择参会人呐adapter
 */
public class MeetVideoSelectAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;

	/**
	 * Department maps shown as children of group 0; each row reads "deptId", "deptName",
	 * "permission", "children_count" and "user_count".
	 */
	private List<Map<String, String>> listGroup;

   /**
    * Contact maps shown as children of group 1; each row reads "name" and "memberId", and the
    * whole map is passed to the select manager.
    */
   private List<Map<String, String>> listContacts;

	private Context mContext;
	private AvastarManager avastarManager;
	private DisplayMetrics displayMetrics;
	private ContactSelectManager selectManager;

	/**
	 * Group titles; the array length sets the group count, but only positions 0 and 1 ever get
	 * children.
	 */
	private String[] generalsTypes;

	private OnItemClickCallback itemCallBack;

	/**
	 * Key under which this screen's selectCount is stored in the manager's per-department counts.
	 */
	private String parentId="";
	/**
	 * Running total for parentId: the department counts plus the selected contacts. Taps change it
	 * by one at a time without rebuilding it.
	 */
	int selectCount = 0;

	public MeetVideoSelectAdapter(Context context, String[] generalsTyps, String parentId, List<Map<String, String>> listGroup, List<Map<String, String>> listContacts, DisplayMetrics displayMetrics) {
		mContext = context;
		this.generalsTypes = generalsTyps;
		this.listGroup = listGroup;
      this.listContacts = listContacts;
		mInflater = LayoutInflater.from(context);
		avastarManager = new AvastarManager();
		this.displayMetrics = displayMetrics;
		selectManager = ContactSelectManager.getInstance();
		this.parentId = parentId;
		// Both lists must be non-null here, because reCalculateSelectCount iterates them directly.
		reCalculateSelectCount();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Any group position other than 0 or 1 returns the boxed Integer 0 instead of a map.
		if(groupPosition==0){
			return listGroup.get(childPosition);
		}else if(groupPosition ==1){
			return listContacts.get(childPosition);
		}
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group only, so the same id appears in both groups.
		return childPosition;
	}

	/**
	 * Swaps in the new lists only; selectCount and the displayed rows are not refreshed here.
	 */
	public void setGroupContactData(List<Map<String, String>> listGroup,List<Map<String, String>> listContacts){
		this.listGroup = listGroup;
		this.listContacts = listContacts;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Every group other than 0 is drawn as a contact row.
		if(groupPosition==0){
			return getDepartView(childPosition, convertView);
		}else{
			return getContactsView(childPosition,convertView);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition ==0){
			// A null list counts as empty. Groups past 1 have no children.
			return listGroup==null?0:listGroup.size();
		}else if(groupPosition ==1)
			return listContacts==null?0:listContacts.size();
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return generalsTypes[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return generalsTypes == null ? 0 : generalsTypes.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	/**
	 * 重新计算父级部门选择数量
	 */
	public void reCalculateSelectCount() {
		// Example: two departments whose manager counts are 3 and 0, plus one selected contact,
		// give 4. That total is stored under parentId, the same kind of key a department row reads
		// by its deptId.
		selectCount = 0;
		// Throws if listGroup or listContacts is null, unlike getChildrenCount, which guards
		// against null.
		for (Map<String, String> map : listGroup) {
			String deptId = MapUtil.getString(map, "deptId");
			selectCount += selectManager.getDepartSelectCount(deptId);
		}
		for (Map<String, String> map : listContacts) {
			if(ContactSelectManager.getInstance().isSelectMember(map)){
				selectCount++;
			}
		}
		selectManager.setDepartSelectCount(parentId, selectCount);
	}
	/**
	 * 设置项点击回调事件
	 */
	public void setItemClickCallback(OnItemClickCallback callback){
		itemCallBack = callback;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// View recycling: views are inflated and looked up only for a fresh row. A recycled row
		// gets its cached holder back from the tag.
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.a_group_child, null);
			groupViewHolder.groupName = (TextView) convertView.findViewById(R.id.showchildname);
			groupViewHolder.layoutChildname = (RelativeLayout) convertView.findViewById(R.id.layout_childname);

			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Hides the header's child-name layout when the group has no children.
		if(getChildrenCount(groupPosition)==0){
			groupViewHolder.layoutChildname.setVisibility(View.GONE);
		}else{
			groupViewHolder.layoutChildname.setVisibility(View.VISIBLE);
		}
		groupViewHolder.groupName.setText(generalsTypes[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupViewHolder {
		TextView groupName;
		RelativeLayout layoutChildname;
	}

	static class DepartViewHolder {
		CheckBox selectItem;
		RelativeLayout groupDetailLayout;
		ImageView avastar;
		TextView childUserName;
		TextView childDetail;
		View departBelowDivide;
		View departDivide;
		ImageView contactRightArrow;
		TextView selectCount;
	}

	/**
	 * Department and contact rows share one layout and holder type, so a recycled row may have
	 * been a contact. Every visibility, listener and checkbox state that a contact row sets is
	 * therefore reset here.
	 */
	private View getDepartView(final int childPosition,
			View convertView) {
		DepartViewHolder contactViewHolder;
		if (convertView == null) {
			contactViewHolder = new DepartViewHolder();
			convertView = mInflater.inflate(R.layout.a_group_select,
					null);
			contactViewHolder.selectItem = (CheckBox) convertView.findViewById(R.id.cb_select_group_item);
			contactViewHolder.groupDetailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_groupdetails);
			contactViewHolder.avastar = (ImageView) convertView.findViewById(R.id.avastar);
			contactViewHolder.childUserName = (TextView) convertView.findViewById(R.id.child_user_name);
			contactViewHolder.childDetail = (TextView) convertView.findViewById(R.id.child_detail);
			contactViewHolder.departDivide = convertView.findViewById(R.id.child_group_divide);
			contactViewHolder.departBelowDivide=convertView.findViewById(R.id.child_group_belowdivide);
			contactViewHolder.contactRightArrow = (ImageView) convertView.findViewById(R.id.contact_right_arrow);
			contactViewHolder.selectCount = (TextView) convertView.findViewById(R.id.select_count);
			convertView.setTag(contactViewHolder);
		} else {
			contactViewHolder = (DepartViewHolder) convertView.getTag();
		}
		// The first row hides its top divider, so no line sits above the first item.
		if(childPosition==0){
			contactViewHolder.departDivide.setVisibility(View.INVISIBLE);
		}else{
			contactViewHolder.departDivide.setVisibility(View.VISIBLE);
		}
		contactViewHolder.departBelowDivide.setVisibility(View.INVISIBLE);
		final Map<String, String> childDepartMap = listGroup.get(childPosition);
		//部门头像特殊处理
		contactViewHolder.avastar.setImageResource(R.drawable.head_department);
		contactViewHolder.avastar.setVisibility(View.GONE);
		contactViewHolder.contactRightArrow.setVisibility(View.VISIBLE);
		//部门有没有查看权限
		String childUserNameText = MapUtil.getString(childDepartMap,
				"deptName");
		String deptId = MapUtil.getString(childDepartMap, "deptId");
		// The badge shows whatever count the manager holds for this deptId. Zero hides the badge.
		int currentSelectCount = selectManager.getDepartSelectCount(deptId);
			String strPermission = MapUtil.getString(childDepartMap,
					"permission");
			// Only the exact string "true" gets the gray name color; a missing value or any other
			// value gets the tip color.
			if ("true".equals(strPermission)) {
				int color=mContext.getResources().getColor(R.color.notice_my_gray);
				contactViewHolder.childUserName.setTextColor(color);
			} else {
				int color=mContext.getResources().getColor(R.color.contact_tip_color);
				contactViewHolder.childUserName.setTextColor(color);
			}
			contactViewHolder.childUserName.setText(childUserNameText);
			if(currentSelectCount==0){
				contactViewHolder.selectCount.setVisibility(View.GONE);
			}else{
				contactViewHolder.selectCount.setVisibility(View.VISIBLE);
				contactViewHolder.selectCount.setText(String.valueOf(currentSelectCount));
			}
			contactViewHolder.childDetail.setVisibility(View.GONE);
			RelativeLayout.LayoutParams detailLayoutParams = (RelativeLayout.LayoutParams) contactViewHolder.departDivide
					.getLayoutParams();
			// Converts dp to pixels; at a density of 2.0, 15dp becomes 30px. The margins are
			// changed in place on the existing params objects.
			detailLayoutParams.leftMargin = (int) (15 * displayMetrics.density);
			detailLayoutParams = (RelativeLayout.LayoutParams) contactViewHolder.childUserName
					.getLayoutParams();
			detailLayoutParams.leftMargin = (int) (15 * displayMetrics.density);
			String detailInfo;
			int childrenCount = MapUtil.getInt(childDepartMap, "children_count");
			int departUser_count = MapUtil.getInt(childDepartMap, "user_count");
			// A department with no sub-departments shows only its member count. Otherwise the text
			// shows both the sub-department count and the member count.
			if (childrenCount == 0) {
				detailInfo = mContext.getResources().getString(R.string.team_count, String.valueOf(departUser_count));
				contactViewHolder.childDetail.setText(detailInfo);
			} else {
				detailInfo = mContext.getResources().getString(R.string.part_count,
						String.valueOf(childrenCount),
						String.valueOf(departUser_count));
				contactViewHolder.childDetail.setText(detailInfo);
			}
			// A fresh listener is set on each bind and replaces one left by a recycled contact
			// row. It reads listGroup when clicked, so it passes the map currently at that
			// position.
			contactViewHolder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.startActivity(mContext, GroupSelectActivity.class,listGroup.get(childPosition),false);
				}
			});
		// Departments have no checkbox; hiding it here also covers a recycled contact row, which
		// would have left it visible.
		contactViewHolder.selectItem.setVisibility(View.GONE);
		return convertView;
	}
	/**
	 * Binds one contact row. The checkbox's checked state, together with the manager, drives the
	 * toggle logic in the click listener.
	 */
	private View getContactsView(final int childPosition,
								 View convertView) {
		final DepartViewHolder contactViewHolder;
		if (convertView == null) {
			contactViewHolder = new DepartViewHolder();
			convertView = mInflater.inflate(R.layout.a_group_select,
					null);
			contactViewHolder.selectItem = (CheckBox) convertView.findViewById(R.id.cb_select_group_item);
			contactViewHolder.groupDetailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_groupdetails);
			contactViewHolder.avastar = (ImageView) convertView.findViewById(R.id.avastar);
			contactViewHolder.childUserName = (TextView) convertView.findViewById(R.id.child_user_name);
			contactViewHolder.childDetail = (TextView) convertView.findViewById(R.id.child_detail);
			contactViewHolder.departDivide = convertView.findViewById(R.id.child_group_divide);
			contactViewHolder.departBelowDivide=convertView.findViewById(R.id.child_group_belowdivide);
			contactViewHolder.contactRightArrow = (ImageView) convertView.findViewById(R.id.contact_right_arrow);
			contactViewHolder.selectCount = (TextView) convertView.findViewById(R.id.select_count);
			convertView.setTag(contactViewHolder);
		} else {
			contactViewHolder = (DepartViewHolder) convertView.getTag();
		}
		contactViewHolder.selectItem.setVisibility(View.VISIBLE);
		contactViewHolder.departBelowDivide.setVisibility(View.INVISIBLE);
		if(childPosition==0){
			contactViewHolder.departDivide.setVisibility(View.INVISIBLE);
		}else{
			contactViewHolder.departDivide.setVisibility(View.VISIBLE);
		}
		// Clears the recycled image before the avatar manager loads this person's avatar.
		contactViewHolder.avastar.setImageResource(android.R.color.transparent);
		contactViewHolder.avastar.setVisibility(View.VISIBLE);
		final Map<String, String> childContactMap = listContacts.get(childPosition);
		avastarManager.setPersonAvastar(contactViewHolder.avastar, childContactMap);
		contactViewHolder.contactRightArrow.setVisibility(View.GONE);
		String childUserNameText = MapUtil.getString(childContactMap,
				"name");
			contactViewHolder.childUserName.setText(childUserNameText);
			int color=mContext.getResources().getColor(R.color.notice_my_gray);
			contactViewHolder.childUserName.setTextColor(color);
			contactViewHolder.childDetail.setVisibility(View.GONE);
			RelativeLayout.LayoutParams detailLayoutParams = (RelativeLayout.LayoutParams) contactViewHolder.departDivide.getLayoutParams();
			detailLayoutParams.leftMargin = (int) (15 * displayMetrics.density);
			RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) contactViewHolder.childUserName.getLayoutParams();
			// Contact names are indented 12dp, while department names use 15dp; at a density of
			// 3.0 that is 36px.
			nameLayoutParams.leftMargin = (int) (12 * displayMetrics.density);
		    contactViewHolder.departDivide.setLayoutParams(detailLayoutParams);
			contactViewHolder.selectCount.setVisibility(View.GONE);
			String memberId = MapUtil.getString(childContactMap,"memberId");
			// An existing group member gets a fixed "selected" background and no tap handler, so
			// it cannot be toggled.
			if(ContactSelectManager.getInstance().isGroupMember(memberId)){
				contactViewHolder.selectItem.setBackgroundResource(R.drawable.checkbox_is_selected);
				//已是群成员，清除复用视图上的点击事件
				contactViewHolder.groupDetailLayout.setOnClickListener(null);
			}else{
				contactViewHolder.selectItem.setBackgroundResource(R.drawable.contacts_add_sel);
				// The checked state is restored from the manager on every bind, because a recycled
				// checkbox still carries the previous row's state.
				boolean isSelect = ContactSelectManager.getInstance().isSelectMember(childContactMap);
				contactViewHolder.selectItem.setChecked(isSelect);
				contactViewHolder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle reads the checkbox rather than the manager, so the bind step
						// above must keep the two in step.
						if(contactViewHolder.selectItem.isChecked()){
							//修改选中状态
							contactViewHolder.selectItem.setChecked(false);
							//修改部门选中数量
							selectCount--;
							// Writes the total back at once, so the manager's count for parentId
							// follows every tap.
							selectManager.setDepartSelectCount(parentId, selectCount);
							//移除联系人
							selectManager.removeSelectMember(childContactMap);
						}else{
							contactViewHolder.selectItem.setChecked(true);
							// Example: selectCount 4 with an unchecked contact becomes 5, and the
							// contact map is added to the manager's selection.
							selectCount++;
							selectManager.setDepartSelectCount(parentId, selectCount);
							selectManager.addSelectMember(childContactMap);
						}
						// 通知activity修改checkedpersonCount;
						if(itemCallBack!=null){
							itemCallBack.onItemClick();
						}
					}
				});
			}
		return convertView;
	}


	/**
	 * 点击条目回调事件
	 */
	public interface OnItemClickCallback{
		public void onItemClick();
	}
}
