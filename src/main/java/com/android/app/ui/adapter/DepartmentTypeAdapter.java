/*
 * Drives a two-section expandable contact directory: section 0 lists departments from listGroup,
 * section 1 lists people from listContacts, and the header labels come from the string array. The
 * header count follows the array length, while child counts and child views are chosen by section
 * index, so the array's first two entries label departments and people in that order. Both child
 * kinds share one row layout and holder, so each bind resets every field that differs between
 * them. Tapping a department opens GroupDetailActivity with its map, and tapping a person opens
 * ContactDetailActivity. Each click is then reported to the view-click logging aspect.
 * setGroupContactData replaces both lists and refreshes.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactTagManager;
import com.android.app.ui.activity.ContactDetailActivity;
import com.android.app.ui.activity.GroupDetailActivity;
import com.android.custom.util.DensityUtil;
import com.android.framework.util.IntentUtil;
import com.android.logger.aspectj.ViewClickedEventAspect;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DepartmentTypeAdapter extends BaseExpandableListAdapter {

    /**
     * Section header labels; their count sets the number of sections.
     */
    private String[] generalsTypes;
    private Context mContext;
    /**
     * Department maps for section 0; the keys read are deptName, permission, children_count and
     * user_count.
     */
    private List<Map<String, String>> listGroup = new ArrayList<Map<String, String>>();
    /**
     * Person maps for section 1; the keys read are name, labelIdList and id, plus whatever
     * setPersonAvastar reads.
     */
    private List<Map<String, String>> listContacts = new ArrayList<Map<String, String>>();
    private static final String TAG = "DepartmentTypeAdapter";
    private AvastarManager avastarManager;

    /**
     * Built once and passed with every click to the logging aspect: one describes the department
     * listener's onClick and the other the contact listener's.
     */
    private static final JoinPoint.StaticPart DEPART_CLICK_PART =
            makeClickPart("com.android.app.ui.adapter.DepartmentTypeAdapter$1", 246);
    private static final JoinPoint.StaticPart CONTACT_CLICK_PART =
            makeClickPart("com.android.app.ui.adapter.DepartmentTypeAdapter$2", 364);

    private LayoutInflater mInflater;

    /**
     * Constructor for the full display path: it creates the inflater used by every view method and
     * the avatar manager used by contact rows. Both lists start empty until setGroupContactData.
     */
    public DepartmentTypeAdapter(Context context, String[] departType) {
        mContext = context;
        this.generalsTypes = departType;
        mInflater = LayoutInflater.from(mContext);
        avastarManager = new AvastarManager();

    }

    /**
     * Takes the two lists directly and leaves the header array null, so getGroupCount reports no
     * sections.
     */
    public DepartmentTypeAdapter(Context context,
                                 List<Map<String, String>> listGroup, List<Map<String, String>> listContacts) {
        mContext = context;
        this.listGroup = listGroup;
        this.listContacts = listContacts;
    }

    // Describes an item click listener's onClick for the click logging aspect
    private static JoinPoint.StaticPart makeClickPart(String declaringType, int line) {
        // Describes onClick(View v) returning void on the given listener class as a
        // method-execution join point.
        Factory factory = new Factory("DepartmentTypeAdapter.java", DepartmentTypeAdapter.class);
        return factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", declaringType,
                        "android.view.View", "v", "", "void"), line);
    }


    @Override
    public int getGroupCount() {
        return generalsTypes == null ? 0 : generalsTypes.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Section 0 is sized from listGroup and section 1 from listContacts; a null list or any
        // higher section reports no children.
        int childCount = 0;
        if (groupPosition == 0) {
            if (listGroup != null) {
                childCount = listGroup.size();
            }
        } else if (groupPosition == 1) {
            if (listContacts != null) {
                childCount = listContacts.size();
            }
        }

        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return generalsTypes[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the row map for the two known sections, and the boxed integer 0 for any other
        // section.
        if (groupPosition == 0) {
            return listGroup.get(childPosition);
        } else if (groupPosition == 1) {
            return listContacts.get(childPosition);
        } else {
            return 0;
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a section, so a department and a contact can share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.a_group_child, null);
            holder.groupName = (TextView) convertView
                    .findViewById(R.id.showchildname);
            holder.layoutChildname = (RelativeLayout) convertView
                    .findViewById(R.id.layout_childname);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // A header with no children is hidden by collapsing its label layout; for example, with no
        // sub-departments only the people header shows.
        if (getChildrenCount(groupPosition) == 0) {
            holder.layoutChildname.setVisibility(View.GONE);
        } else {
            holder.layoutChildname.setVisibility(View.VISIBLE);
        }

        holder.groupName.setText(generalsTypes[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Any section other than 0 is rendered as a contact row.
        if (groupPosition == 0) {
            return getDepartView(childPosition, convertView);
        } else {
            return getContactsView(childPosition, convertView);
        }
    }

    /**
     * Binds a department row: it hides the avatar and tags, shows the arrow, colors the name by
     * the permission flag, sets the count text and attaches the click handler.
     */
    private View getDepartView(final int childPosition, View convertView) {
        final DepartViewHolder holder;
        if (null == convertView) {
            holder = new DepartViewHolder();
            convertView = mInflater.inflate(R.layout.a_group_details, null);
            holder.groupDetailLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_groupdetails);
            holder.avastar = (ImageView) convertView.findViewById(R.id.avastar);
            holder.childUserName = (TextView) convertView
                    .findViewById(R.id.child_user_name);
            holder.childDetail = (TextView) convertView
                    .findViewById(R.id.child_detail);
            holder.departDivide = convertView
                    .findViewById(R.id.child_group_divide);
            holder.departBelowDivide = convertView
                    .findViewById(R.id.child_group_belowdivide);
            holder.contactRightArrow = (ImageView) convertView.findViewById(R.id.contact_right_arrow);
            holder.tagTxtView1 = (TextView) convertView.findViewById(R.id.tv_tag1);
            holder.tagTxtView2 = (TextView) convertView.findViewById(R.id.tv_tag2);
            holder.tagTxtView3 = (TextView) convertView.findViewById(R.id.tv_tag3);
            convertView.setTag(holder);

        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }

        if (childPosition == 0) {
            holder.departDivide.setVisibility(View.INVISIBLE);
        } else {
            holder.departDivide.setVisibility(View.VISIBLE);
        }

        // Department and contact rows share one layout and holder, so a recycled view may come
        // from either kind; that is why each visibility and image is set explicitly here.
        holder.departBelowDivide.setVisibility(View.INVISIBLE);
        Map<String, String> childContact = listGroup.get(childPosition);
        holder.avastar.setImageResource(R.drawable.head_department);
        holder.avastar.setVisibility(View.GONE);
        holder.contactRightArrow.setVisibility(View.VISIBLE);
        holder.tagTxtView1.setVisibility(View.GONE);
        holder.tagTxtView2.setVisibility(View.GONE);
        holder.tagTxtView3.setVisibility(View.GONE);
        String name = MapUtil.getString(childContact, "deptName");
        // Only the exact string "true" picks the gray color; a missing or other permission value
        // gets the tip color.
        if ("true".equals(MapUtil.getString(childContact, "permission"))) {
            int colorString = mContext.getResources().getColor(
                    R.color.notice_my_gray);
            holder.childUserName.setTextColor(colorString);
        } else {
            int colorString = mContext.getResources().getColor(
                    R.color.contact_tip_color);
            holder.childUserName.setTextColor(colorString);

        }
        holder.childUserName.setText(name);

        holder.childDetail.setVisibility(View.GONE);

        // Margins are written on every bind because contact rows put 67dp and 12dp on the same
        // recycled views. These lines edit the existing params objects in place.
        RelativeLayout.LayoutParams divideParams = (RelativeLayout.LayoutParams) holder.departDivide
                .getLayoutParams();
        divideParams.leftMargin = DensityUtil.dp2px(mContext, 15);
        RelativeLayout.LayoutParams userNameParams = (RelativeLayout.LayoutParams) holder.childUserName
                .getLayoutParams();
        userNameParams.leftMargin = DensityUtil.dp2px(mContext, 15);

        int childCount = MapUtil.getInt(childContact, "children_count");
        int userCount = MapUtil.getInt(childContact, "user_count");
        // A department with no sub-departments uses team_count with only the user count; otherwise
        // part_count gets both. For example, 3 sub-departments and 20 users pass "3" and "20".
        if (childCount == 0) {
            String childDetail1 = mContext.getResources().getString(
                    R.string.team_count,
                    String.valueOf(userCount));
            holder.childDetail.setText(childDetail1);
        } else {
            String childDetail1 = mContext.getResources().getString(
                    R.string.part_count,
                    String.valueOf(childCount), String.valueOf(userCount));
            holder.childDetail.setText(childDetail1);
        }

        // The listener is replaced on every bind so that it opens the department at this row's
        // current position.
        holder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The finally block reports the click to the logging aspect even if starting the
                // activity throws.
                try {
                    IntentUtil.startActivity(mContext,
                            GroupDetailActivity.class,
                            listGroup.get(childPosition),
                            false);
                } finally {
                    ViewClickedEventAspect.aspectOf().viewClicked(Factory.makeJP(DEPART_CLICK_PART, this, this, v));
                }
            }
        });

        return convertView;
    }

    /**
     * Binds a person row: a visible avatar loaded from the contact map, no arrow, a fixed name
     * color, contact-specific margins, and up to three tag labels.
     */
    private View getContactsView(final int childPosition, View convertView) {
        final DepartViewHolder holder;
        if (null == convertView) {
            holder = new DepartViewHolder();
            convertView = mInflater.inflate(R.layout.a_group_details, null);
            holder.groupDetailLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_groupdetails);
            holder.avastar = (ImageView) convertView.findViewById(R.id.avastar);
            holder.childUserName = (TextView) convertView
                    .findViewById(R.id.child_user_name);
            holder.childDetail = (TextView) convertView
                    .findViewById(R.id.child_detail);
            holder.departDivide = convertView
                    .findViewById(R.id.child_group_divide);
            holder.departBelowDivide = convertView
                    .findViewById(R.id.child_group_belowdivide);
            holder.contactRightArrow = (ImageView) convertView.findViewById(R.id.contact_right_arrow);
            holder.tagTxtView1 = (TextView) convertView.findViewById(R.id.tv_tag1);
            holder.tagTxtView2 = (TextView) convertView.findViewById(R.id.tv_tag2);
            holder.tagTxtView3 = (TextView) convertView.findViewById(R.id.tv_tag3);
            convertView.setTag(holder);
        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }
        holder.departBelowDivide.setVisibility(View.INVISIBLE);

        if (childPosition == 0) {
            holder.departDivide.setVisibility(View.INVISIBLE);
        } else {
            holder.departDivide.setVisibility(View.VISIBLE);
        }
        // Clears any image left by a recycled row before setPersonAvastar sets this contact's
        // avatar.
        holder.avastar.setImageResource(android.R.color.transparent);
        holder.avastar.setVisibility(View.VISIBLE);
        holder.contactRightArrow.setVisibility(View.GONE);
        Map<String, String> child = listContacts.get(childPosition);
        avastarManager.setPersonAvastar(holder.avastar, child);
        String name = MapUtil.getString(child, "name");
        holder.childUserName.setText(name);
        int colorString = mContext.getResources().getColor(
                R.color.notice_my_gray);
        holder.childUserName.setTextColor(colorString);
        holder.childDetail.setVisibility(View.GONE);

        RelativeLayout.LayoutParams divideParams = (RelativeLayout.LayoutParams) holder.departDivide
                .getLayoutParams();
        divideParams.leftMargin = DensityUtil.dp2px(mContext, 67);
        RelativeLayout.LayoutParams userNameParams = (RelativeLayout.LayoutParams) holder.childUserName
                .getLayoutParams();
        userNameParams.leftMargin = DensityUtil.dp2px(mContext, 12);
        holder.departDivide.setLayoutParams(divideParams);
        Log.e(TAG, "child = " + child);

        // labelIdList holds a JSON array of integer tag ids, such as "[2,5]", and
        // ContactTagManager maps these ids to display names.
        String labelIdString = MapUtil.getString(child, "labelIdList");
        List<Integer> labelIdList = JSONArray.parseArray(labelIdString, Integer.class);
        List<String> tagNameList = ContactTagManager.getInstance()
                .getContactTagName(labelIdList);
        Log.e(TAG, "userName = " + name + "tagNameList = " + tagNameList);

        // Up to three tag names fill the three labels in order. With four or more, the first two
        // are shown and the third label gets a fixed text in place of the rest; five tags show tag
        // 0, tag 1 and that text. An empty list hides all three labels.
        if (tagNameList != null) {
            if (tagNameList.size() > 0) {
                if (tagNameList.size() == 1) {
                    holder.tagTxtView1.setVisibility(View.VISIBLE);
                    holder.tagTxtView1.setText(tagNameList.get(0));
                    holder.tagTxtView2.setVisibility(View.GONE);
                    holder.tagTxtView3.setVisibility(View.GONE);
                } else if (tagNameList.size() == 2) {
                    holder.tagTxtView1.setVisibility(View.VISIBLE);
                    holder.tagTxtView1.setText(tagNameList.get(0));
                    holder.tagTxtView2.setVisibility(View.VISIBLE);
                    holder.tagTxtView2.setText(tagNameList.get(1));
                    holder.tagTxtView3.setVisibility(View.GONE);
                } else if (tagNameList.size() == 3) {
                    holder.tagTxtView1.setVisibility(View.VISIBLE);
                    holder.tagTxtView1.setText(tagNameList.get(0));
                    holder.tagTxtView2.setVisibility(View.VISIBLE);
                    holder.tagTxtView2.setText(tagNameList.get(1));
                    holder.tagTxtView3.setVisibility(View.VISIBLE);
                    holder.tagTxtView3.setText(tagNameList.get(2));
                } else {
                    holder.tagTxtView1.setVisibility(View.VISIBLE);
                    holder.tagTxtView1.setText(tagNameList.get(0));
                    holder.tagTxtView2.setVisibility(View.VISIBLE);
                    holder.tagTxtView2.setText(tagNameList.get(1));
                    holder.tagTxtView3.setVisibility(View.VISIBLE);
                    holder.tagTxtView3.setText("更多");
                }
            } else {
                holder.tagTxtView1.setVisibility(View.GONE);
                holder.tagTxtView2.setVisibility(View.GONE);
                holder.tagTxtView3.setVisibility(View.GONE);
            }
        }

        holder.groupDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Modifies the list's own map: enterdetail marks the entry as a contact, and
                    // contactId copies the id. Both keys remain in listContacts after the click.
                    Map<String, String> contactData = listContacts.get(childPosition);
                    contactData.put("enterdetail", "contact");
                    contactData.put("contactId", MapUtil.getString(contactData, "id"));
                    IntentUtil.startActivity(mContext,
                            ContactDetailActivity.class, contactData);
                } finally {
                    ViewClickedEventAspect.aspectOf().viewClicked(Factory.makeJP(CONTACT_CLICK_PART, this, this, v));
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces both section lists together and redraws; the department list comes first.
     */
    public void setGroupContactData(List<Map<String, String>> listGroup,
                                    List<Map<String, String>> listContacts) {
        this.listGroup = listGroup;
        Log.e(TAG, "listgroup = " + listGroup);
        this.listContacts = listContacts;
        Log.e(TAG, "listContacts = " + listContacts);
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable; taps are handled by the listeners set in the bind
        // methods.
        return true;
    }

    /**
     * Caches the header's label and layout, stored as the header view's tag.
     */
    static class GroupViewHolder {
        TextView groupName;
        RelativeLayout layoutChildname;
    }

    /**
     * Shared by department and contact rows; it caches every child view of the common row layout.
     */
    static class DepartViewHolder {
        RelativeLayout groupDetailLayout;
        ImageView avastar;
        TextView childUserName;
        TextView childDetail;
        TextView tagTxtView1;
        TextView tagTxtView2;
        TextView tagTxtView3;
        View departDivide;
        View departBelowDivide;
        ImageView contactRightArrow;
    }
}
