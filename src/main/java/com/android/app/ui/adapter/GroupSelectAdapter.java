/*
 * Backs a two-section expandable list for picking people. Section 0 lists sub-departments, and
 * section 1 lists the department's direct contacts whose "isIm" is "1". Selection lives in the
 * shared ContactSelectManager singleton: rows read it when bound and write it when tapped,
 * including selected counts stored per deptId, with this adapter's own total kept under the
 * "deptId" of groupMap. Tapping a department opens GroupSelectActivity for it; with no
 * departments, section 0 shows one select-all row instead. Accepted taps on contact and select-all
 * rows are checked against a limit of 200, reduced by the chat's members when groupMap holds
 * "add_friend_group_id", and then notify the optional OnItemClickCallback.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactSelectManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.GroupSelectActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class GroupSelectAdapter extends BaseExpandableListAdapter {

    /**
     * Department maps, read for "deptId", "deptName", "permission", "children_count" and
     * "user_count"; an empty list turns section 0 into the single select-all row.
     */
    private List<Map<String, String>> listGroup;
    /**
     * Only the contacts whose "isIm" is "1", copied into a new list each time data is set, so the
     * caller's list is never filtered in place.
     */
    private List<Map<String, String>> listContacts;
    private LayoutInflater mInflater;
    /**
     * Section titles from R.array.department_type; the array length sets getGroupCount, and
     * positions 0 and 1 are the department and contact sections.
     */
    private String[] generalsTypes;
    private Context mContext;
    private AvastarManager avastarManager;
    private DisplayMetrics displayMetrics;
    private ContactSelectManager selectManager;
    /**
     * deptId of the department being shown, the key under which this adapter's selected total is
     * stored in the manager.
     */
    private String parentId = "";
    private Map<String, Object> groupMap;
    /**
     * True when groupMap contains "add_friend_group_id" at all, whatever its value; the limit then
     * subtracts the chat's current members.
     */
    private boolean fromGroupChat = false;
    /**
     * Running selected total for this department, rebuilt by reCalculateSelectCount and moved up
     * or down by row taps.
     */
    int selectCount = 0;
    /**
     * Set while binding the select-all row to the contacts that are neither selected nor already
     * group members; the row's click handler reads it, so it holds the value from the last bind.
     */
    int unSelectCount = 0;

    public interface OnItemClickCallback {
        public void onItemClick();
    }

    private OnItemClickCallback itemCallBack;

    public GroupSelectAdapter(Context context, Map<String, Object> groupMap, List<Map<String, String>> list_departs,
            List<Map<String, String>> list_contents, DisplayMetrics displayMetrics) {
        this.mContext = context;
        this.generalsTypes = context.getResources().getStringArray(R.array.department_type);
        this.listGroup = list_departs;
        List<Map<String, String>> tmpListContacts = list_contents;
        this.listContacts = ObjectFactory.newArrayList();
        for (Map<String, String> contacts : tmpListContacts) {
            //查看是否是联系人
            String isIm = MapUtil.getString(contacts, "isIm");
            if ("1".equals(isIm)) {
                this.listContacts.add(contacts);
            }
        }
        this.mInflater = LayoutInflater.from(context);
        this.avastarManager = new AvastarManager();
        this.displayMetrics = displayMetrics;
        this.selectManager = ContactSelectManager.getInstance();
        this.groupMap = groupMap;
        this.fromGroupChat = this.groupMap.containsKey("add_friend_group_id");
        //获取团队Id
        parentId = MapUtil.getString(groupMap, "deptId");
        // Must run last: it reads listGroup, listContacts and selectManager and writes under
        // parentId, all assigned above.
        reCalculateSelectCount();
    }

    static class GroupViewHolder {
        TextView groupName;
        RelativeLayout layoutChildname;
    }

    /**
     * Shared by department and contact rows, which inflate the same layout, so a recycled view can
     * come from the other section and each bind resets every visibility it depends on.
     */
    static class DepartViewHolder {
        TextView childUserName;
        TextView childDetail;
        RelativeLayout groupDetailLayout;
        ImageView avastar;
        ImageView contactRightArrow;
        CheckBox selectItem;
        TextView selectCount;//选中数量
        View departDivide;
        View departBelowDivide;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Section 0 gives a department map, section 1 a contact map, and any other section the
        // Integer 0.
        if (groupPosition == 0) {
            return listGroup.get(childPosition);
        } else if (groupPosition == 1) {
            return listContacts.get(childPosition);
        }
        return 0;
    }

    /**
     * Replaces both lists with the same "isIm" filter as the constructor and recomputes the total;
     * it does not call notifyDataSetChanged, so the caller has to refresh the list.
     */
    public void setGroupContactData(List<Map<String, String>> departList, List<Map<String, String>> contactsList) {
        this.listGroup = departList;
        List<Map<String, String>> tmpListContacts = contactsList;
        this.listContacts = ObjectFactory.newArrayList();
        for (Map<String, String> contacts : tmpListContacts) {
            //查看是否是联系人
            String isIm = MapUtil.getString(contacts, "isIm");
            if ("1".equals(isIm)) {
                this.listContacts.add(contacts);
            }
        }
        reCalculateSelectCount();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // Section 0 goes to the department or select-all row; every other section is bound as a
        // contact row.
        if (groupPosition == 0) {
            return getDepartView(childPosition, convertView);
        } else {
            return getContactsView(childPosition, convertView);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: no departments and 3 contacts gives 1 here (the select-all row) and 3 for
        // section 1; no departments and no contacts gives 0 for both.
        if (groupPosition == 0) {
            if (listGroup.size() == 0) {
                if (listContacts.size() == 0) {
                    return 0;
                }
                return 1;
            }
            return listGroup.size();
        } else if (groupPosition == 1) {
            if (listContacts != null) {
                return listContacts.size();
            }
        }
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
     * 根据每个部门的选中数量和直属人员的选中情况，重新计算并保存当前团队的选中数量
     */
    public void reCalculateSelectCount() {
        // Example: two departments with stored counts 2 and 0, plus 3 selected direct contacts,
        // give 2 + 0 + 3 = 5, saved under parentId where a department row for parentId reads it as
        // its badge.
        selectCount = 0;
        for (Map<String, String> group : listGroup) {
            //查看团队内是否有选中的部门或者联系人
            String deptId = MapUtil.getString(group, "deptId");
            int childSelectCount = selectManager.getDepartSelectCount(deptId);
            selectCount += childSelectCount;
        }
        //查看直属人员中选中的个数
        for (Map<String, String> childMember : listContacts) {
            if (selectManager.isSelectMember(childMember)) {
                selectCount++;
            }
        }
        selectManager.setDepartSelectCount(parentId, selectCount);
    }
    public  void  setItemClickCallback(OnItemClickCallback callback){
        this.itemCallBack=callback;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.a_select_group_child, null);
            holder.groupName = (TextView) convertView.findViewById(R.id.showchildname);
            holder.layoutChildname = (RelativeLayout) convertView.findViewById(R.id.layout_childname);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        RelativeLayout parentLayout = holder.layoutChildname;
        // A section with no children keeps its header view but hides the title layout.
        if (getChildrenCount(groupPosition) == 0) {
            parentLayout.setVisibility(View.GONE);
        } else {
            parentLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    //部门展示
    private View getDepartView(final int childPosition, View convertView) {
        // Binds section 0: with no departments its single row becomes select-all over the
        // contacts, otherwise it shows department childPosition with a selected-count badge and
        // opens that department on tap.
        final DepartViewHolder holder;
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
            holder.contactRightArrow = (ImageView) convertView.findViewById(R.id.contact_right_arrow);
            holder.selectCount = (TextView) convertView.findViewById(R.id.select_count);
            convertView.setTag(holder);
        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }
        // The top divider is hidden on the first row only.
        if (childPosition == 0) {
            holder.departDivide.setVisibility(View.INVISIBLE);
        } else {
            holder.departDivide.setVisibility(View.VISIBLE);
        }
        holder.departBelowDivide.setVisibility(View.INVISIBLE);

        if (listGroup.size() == 0) {// 所有组成员全选的操作
            holder.selectItem.setVisibility(View.VISIBLE);
            holder.avastar.setVisibility(View.GONE);
            holder.childUserName.setText("全选");
            // Recounted on every bind of this row, because the click handler below relies on it
            // for the limit check.
            unSelectCount = 0;
            for (Map<String, String> memberInfo : listContacts) {
                // 不选中
                if (!selectManager.isSelectMember(memberInfo)) {
                    String memberId = MapUtil.getString(memberInfo, "memberId");
                    if (!selectManager.isGroupMember(memberId)) {
                        unSelectCount++;
                    }
                }
            }
            //还有未选中的成员时不勾选全选
            if (unSelectCount > 0) {
                holder.selectItem.setChecked(false);
            } else {
                holder.selectItem.setChecked(true);
            }
            // A new listener is attached on every bind and captures this holder, so it always
            // toggles the row it was bound to.
            holder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unchecking removes every contact and sets the total to 0; only contacts
                    // exist in this branch, so no department counts are dropped.
                    if (holder.selectItem.isChecked()) {
                        holder.selectItem.setChecked(false);
                        for (Map<String, String> memberInfo : listContacts) {
                            ContactSelectManager.getInstance().removeSelectMember(memberInfo);
                        }
                        selectCount = 0;
                        selectManager.setDepartSelectCount(parentId, selectCount);
                    } else {
                        // Example: not a group chat, 150 already selected and 50 unselected gives
                        // 150 + 50 + 1 = 201 > 200, so the toast shows and nothing changes; in a
                        // chat with 30 members the limit is 170.
                        int maxCount = fromGroupChat ? (200 - selectManager.groupChatMemberCount()) : 200;
                        if (maxCount < selectManager.getContactSelectCount() + unSelectCount + 1) {
                            // 所选人员超人数限制
                            UIUtils.showToast(mContext, "全选超过总人数！");
                            return;
                        }
                        holder.selectItem.setChecked(true);
                        UserInfoManager userManager = UserInfoManager.getInstance();
                        Map<String,String>  oneSelf=userManager.getUserInfo();
                        // The current user's memberId is looked up so the loop never adds the user
                        // to the selection.
                        String mSelf= MapUtil.getString(oneSelf,"memberId");
                        for (Map<String, String> memberInfo : listContacts) {
                            if (!ContactSelectManager.getInstance().isSelectMember(memberInfo)) {
                                // The total rises once for each contact not already selected
                                // before this tap.
                                selectCount++;
                            }
                            if(!mSelf.equals(MapUtil.getString(memberInfo,"memberId"))) {
                                ContactSelectManager.getInstance().addSelectMember(memberInfo);
                            }
                        }
                        selectManager.setDepartSelectCount(parentId, selectCount);
                    }
                    if (itemCallBack != null) {
                        itemCallBack.onItemClick();
                    }
                    // Rebinds all rows so each contact's check box reflects the bulk change.
                    notifyDataSetChanged();
                }
            });
        } else {// 正常情况显示
            // Normal department row; its select box is hidden at the end of this branch.
            Map<String, String> group = listGroup.get(childPosition);
            holder.avastar.setImageResource(R.drawable.head_department);
            holder.avastar.setVisibility(View.GONE);
            holder.contactRightArrow.setVisibility(View.VISIBLE);
            String deptName = MapUtil.getString(group, "deptName");
            //显示个数信息  先查询是否有选中的，再显示对应的
            String deptId=MapUtil.getString(group, "deptId");
            int departSelectCount=selectManager.getDepartSelectCount(deptId);

            // Departments whose "permission" is the string "true" get the gray name color; any
            // other value gets the tip color.
            if ("true".equals(MapUtil.getString(group, "permission"))) {
                int colorId = mContext.getResources().getColor(R.color.notice_my_gray);
                holder.childUserName.setTextColor(colorId);
            } else {
                int colorId = mContext.getResources().getColor(R.color.contact_tip_color);
                holder.childUserName.setTextColor(colorId);
            }
            holder.childUserName.setText(deptName);
            //显示个数
            if(departSelectCount==0){
                holder.selectCount.setVisibility(View.GONE);
            }else{
                holder.selectCount.setVisibility(View.VISIBLE);
                holder.selectCount.setText(String.valueOf(departSelectCount));
            }
            holder.childDetail.setVisibility(View.GONE);
            LayoutParams paramItem = (LayoutParams) holder.departDivide.getLayoutParams();
            // dp converted to pixels: 15 at density 2.0 gives 30 px.
            paramItem.leftMargin = (int) (15 * displayMetrics.density);
            LayoutParams paramUserName=(LayoutParams) holder.childUserName.getLayoutParams();
            paramUserName.leftMargin=(int)(15*displayMetrics.density);
            int children_count = MapUtil.getInt(group, "children_count");
            int user_count = MapUtil.getInt(group, "user_count");
            // The detail text uses team_count when there are no sub-departments, else part_count
            // with both numbers.
            if (children_count == 0) {
                String str = mContext.getResources().getString(R.string.team_count, String.valueOf(user_count));
                holder.childDetail.setText(str);
            } else {
                String str = mContext.getResources().getString(R.string.part_count, String.valueOf(children_count),
                        String.valueOf(user_count));
                holder.childDetail.setText(str);
            }

            holder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, Object> params = ObjectFactory.newHashMap();
                    // The whole department map is copied so the next screen receives its "deptId";
                    // in a group chat the chat keys, including "add_friend_group_id", are added as
                    // well.
                    params.putAll(listGroup.get(childPosition));
                    if (fromGroupChat) {
                        params.put("chat_type", MapUtil.getString(groupMap, "chat_type"));
                        params.put("contacts_type", MapUtil.getString(groupMap, "contacts_type"));
                        params.put("add_friend_group_id", MapUtil.getLong(groupMap, "add_friend_group_id"));
                        params.put("targetId", MapUtil.getString(groupMap, "targetId"));
                    }
                    // mContext must be a GroupSelectActivity or this cast throws; the new screen
                    // is started with request code 3.
                    IntentUtil.startActivityForResult((GroupSelectActivity) mContext, GroupSelectActivity.class,
                            params, 3);
                }
            });
            // Reset on every bind, because a recycled contact row leaves the box visible.
            holder.selectItem.setVisibility(View.GONE);
        }
        return convertView;
    }
    //处理每一个联系人的显示
    private View getContactsView(final int childPosition, View convertView) {
        // Binds one contact row: avatar, name and a check box that follows the manager's
        // selection, with toggling only for people not already in the group.
        final DepartViewHolder holder;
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
            holder.contactRightArrow = (ImageView) convertView.findViewById(R.id.contact_right_arrow);
            holder.selectCount = (TextView) convertView.findViewById(R.id.select_count);
            convertView.setTag(holder);
        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }
        // These resets undo whatever a recycled department row left behind.
        holder.selectItem.setVisibility(View.VISIBLE);
        holder.departBelowDivide.setVisibility(View.INVISIBLE);
        if (childPosition == 0) {
            holder.departDivide.setVisibility(View.INVISIBLE);
        } else {
            holder.departDivide.setVisibility(View.VISIBLE);
        }
        // The previous picture is cleared first, so a recycled row does not keep another contact's
        // avatar.
        holder.avastar.setImageResource(android.R.color.transparent);
        holder.avastar.setVisibility(View.VISIBLE);
        Map<String, String> childContact = listContacts.get(childPosition);
        avastarManager.setPersonAvastar(holder.avastar, childContact);
        holder.contactRightArrow.setVisibility(View.GONE);
        String userName = MapUtil.getString(childContact, "name");
        holder.childUserName.setText(userName);
        int colorId = mContext.getResources().getColor(R.color.notice_my_gray);
        holder.childUserName.setTextColor(colorId);
        holder.childDetail.setVisibility(View.GONE);
        LayoutParams param = (LayoutParams) holder.departDivide.getLayoutParams();
        param.leftMargin = (int) (15 * displayMetrics.density);
        LayoutParams paramUserName=(LayoutParams) holder.childUserName.getLayoutParams();
        // Contact names are indented 12 dp, while department names use 15 dp.
        paramUserName.leftMargin=(int)(12*displayMetrics.density);
        holder.departDivide.setLayoutParams(param);
        //成员时不显示选中的个数
        holder.selectCount.setVisibility(View.GONE);
        String memberId = MapUtil.getString(childContact, "memberId");
        // Existing group members get a fixed marker and no click listener. A recycled row has its
        // previous listener and check state replaced.
        if (ContactSelectManager.getInstance().isGroupMember(memberId)) {// 已是原来的成员，显示不可选的标志
            holder.selectItem.setBackgroundResource(R.drawable.checkbox_is_selected);
            holder.selectItem.setChecked(ContactSelectManager.getInstance().isSelectMember(childContact));
            holder.groupDetailLayout.setOnClickListener(null);
        } else {
            holder.selectItem.setBackgroundResource(R.drawable.contacts_add_sel);
            // The check state is taken from the manager on each bind, not kept in the view.
            boolean isChecked = ContactSelectManager.getInstance().isSelectMember(childContact);
            holder.selectItem.setChecked(isChecked);
            holder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unchecking lowers this department's total and removes the contact from the
                    // selection.
                    if (holder.selectItem.isChecked()) {
                        holder.selectItem.setChecked(false);
                        selectCount--;
                        selectManager.setDepartSelectCount(parentId, selectCount);
                        selectManager.removeSelectMember(childContact);
                    } else {
                        // Example: in a chat with 50 members the limit is 150, so a tap is refused
                        // once 150 are selected; outside a chat, a tap is refused at 199 selected
                        // (199 + 2 > 200) and allowed at 198.
                        if (fromGroupChat) {
                            int maxCount = 200 - selectManager.groupChatMemberCount();
                            if (maxCount < selectManager.getContactSelectCount() + 1) {
                                // 所选人员超人数限制
                                UIUtils.showToast(mContext, "选择超过总人数！");
                                return;
                            }
                        } else {
                            if (200 < selectManager.getContactSelectCount() + 2) {
                                // 所选人员超人数限制
                                UIUtils.showToast(mContext, "选择超过总人数！");
                                return;
                            }
                        }
                        holder.selectItem.setChecked(true);
                        selectCount++;
                        selectManager.setDepartSelectCount(parentId, selectCount);
                        selectManager.addSelectMember(childContact);
                    }
                    if (itemCallBack != null) {
                        itemCallBack.onItemClick();
                    }
                    //不存在部门的时候
                    if (listGroup.size() == 0) {
                        notifyDataSetChanged();
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions from getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
