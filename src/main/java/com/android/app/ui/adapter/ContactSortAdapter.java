/*
 * Backs a sectioned contact list whose row 0 is a fixed header for the organisation, department,
 * group and local-contact entries, followed by one row per contact map. Every contact row reads
 * list index position - 1, so getCount, getItem and getView all share that one-row offset.
 * getItemViewType and getViewTypeCount keep the two row layouts in separate recycle pools. A
 * contact row draws a letter header when its first pinyin character differs from the previous
 * contact's, and it shows up to three tag labels resolved through ContactTagManager. Clicks go to
 * the listener passed in, and setContactData swaps the list and redraws.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactTagManager;
import com.android.app.ui.fragment.ContactsFragment;
import com.android.custom.util.StringMatcher;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactSortAdapter extends BaseAdapter implements SectionIndexer {
    private static final String TAG = "ContactSortAdapter";

    /**
     * Starts as an empty list, but the second constructor and setContactData may replace it with
     * null, which getCount and getItem tolerate.
     */
    private List<Map<String, String>> stringArrayResults = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Index 0 is "*" and indexes 1 to 26 are A to Z, so a section index from getSections maps to
     * the character at the same index here.
     */
    private String mSections = "*ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private AvastarManager avastarManager;
    private Context context;
    private View.OnClickListener myListener;
    /**
     * Row type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1.
     */
    private final static int VALUE_CONTACT_FIRST = 0;
    private final static int VALUE_CONTACT = 1;

    public ContactSortAdapter(Context context, View.OnClickListener myListener) {
        this.context = context;
        this.myListener = myListener;
        this.mInflater = LayoutInflater.from(context);
        this.avastarManager = new AvastarManager();
    }

    public ContactSortAdapter(Context context,
                              List<Map<String, String>> stringArrayResults, View.OnClickListener myListener) {
        this.context = context;
        this.stringArrayResults = stringArrayResults;
        this.myListener = myListener;
        this.mInflater = LayoutInflater.from(this.context);
        avastarManager = new AvastarManager();
    }

    /**
     * Scans sections from the requested one downward. For each letter it returns the first data
     * index j whose uppercased first pinyin character StringMatcher.match accepts for that letter.
     * It also returns j at once on section 0 or at the first entry with empty pinyin. The bound
     * getCount() - 1 equals the list size, so j covers every contact. If no entry fits "C", i
     * drops by one and the scan repeats for "B", then "A", and section 0 returns 0. With a null or
     * empty list the inner loop never runs and 0 is returned.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount() - 1; j++) {
                if (i == 0) {
                    return j;
                }

                String pinyin = MapUtil.getString(stringArrayResults.get(j), "pinyin");

                if (pinyin == null || "".equals(pinyin)) {
                    return j;
                }
                String word = String.valueOf(pinyin.toUpperCase().charAt(0));

                String sectionStr = String.valueOf(mSections.charAt(i));

                if (StringMatcher.match(word, sectionStr)) {
                    return j;
                }
            }
        }

        return 0;
    }

    /**
     * Every position reports section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];

        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }

        return sections;
    }

    /**
     * Replaces the backing list by reference and calls notifyDataSetChanged so the ListView
     * rebinds its rows with the new data.
     */
    public void setContactData(List<Map<String, String>> stringArrayResults) {
        this.stringArrayResults = stringArrayResults;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == stringArrayResults) {
            return 1;
        }


        if (stringArrayResults.size() == 0) {
            return 1;
        }

        return stringArrayResults.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Contact rows map to list index position - 1; the header row has no contact.
        if (stringArrayResults != null && position > 0) {
            return stringArrayResults.get(position - 1);
        }

        return ObjectFactory.newHashMap();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one of holder and holderFirst is filled per call, matching the row type; the other
        // stays null.
        View v = null;
        final ViewHolder holder;
        final ViewHolderFirst holderFirst;
        int view_Type = getItemViewType(position);

        // A new row inflates the layout for its type and stores its holder as the view tag. A
        // recycled row reuses that tag, which matches because the ListView only hands back a
        // convertView of the same view type.
        if (convertView == null) {
            if (view_Type == VALUE_CONTACT_FIRST) {
                holder = null;
                holderFirst = new ViewHolderFirst();
                v = mInflater.inflate(R.layout.a_contacts_sort_first, null);
                holderFirst.groupClickLayout = (RelativeLayout) v.findViewById(R.id.group_click_layout);
                holderFirst.myDept = (RelativeLayout) v.findViewById(R.id.my_dept);
                holderFirst.localContactLayout = (RelativeLayout) v.findViewById(R.id.local_contact_click);
                holderFirst.corpText = (TextView) v.findViewById(R.id.corp);
                holderFirst.myDeptText = (TextView) v.findViewById(R.id.my_dept_text);
                holderFirst.llTopContactsTitle = (LinearLayout) v.findViewById(R.id.ll_Top_contacts_title); // 常用联系人标题
                v.setTag(holderFirst);
            } else if (view_Type == VALUE_CONTACT) {
                holderFirst = null;
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.a_contacts_sort, null);
                holder.layoutContact = (RelativeLayout) v.findViewById(R.id.layout_contact);
                holder.header = (LinearLayout) v.findViewById(R.id.section);
                holder.contactAvastar = (ImageView) v.findViewById(R.id.contact_avastar);
                holder.uninstallIcon = (ImageView) v.findViewById(R.id.uninstall_icon);
                holder.account_name = (TextView) v.findViewById(R.id.account_name);
                holder.account_tel = (TextView) v.findViewById(R.id.account_tel);
                holder.lvitem_cb = (CheckBox) v.findViewById(R.id.lvitem_cb);
                holder.layoutLastInfo = (LinearLayout) v.findViewById(R.id.layout_last_info);
                holder.tvContactsCount = (TextView) v.findViewById(R.id.tv_contacts_count);
                holder.contactDivide = v.findViewById(R.id.contact_divide);
                holder.tagTxtView1 = (TextView) v.findViewById(R.id.tv_tag1);
                holder.tagTxtView2 = (TextView) v.findViewById(R.id.tv_tag2);
                holder.tagTxtView3 = (TextView) v.findViewById(R.id.tv_tag3);
                v.setTag(holder);
            } else {
                holderFirst = null;
                holder = null;
            }

        } else {
            if (view_Type == VALUE_CONTACT_FIRST) {
                v = convertView;
                holder = null;
                holderFirst = (ViewHolderFirst) convertView.getTag();
            } else if (view_Type == VALUE_CONTACT) {
                v = convertView;
                holderFirst = null;
                holder = (ViewHolder) convertView.getTag();
            } else {
                v = convertView;
                holderFirst = null;
                holder = null;
            }
        }

        // Row 0 is the header bound through holderFirst; every other row is a contact bound
        // through holder.
        if (position == 0) {
            // ==================================首位主体头显示==================================
            String corporationName = MapUtil.getString(ContactsFragment.deptMapFirst, "fullName");
            String deptName = MapUtil.getString(ContactsFragment.deptMapFirst, "name");

            // Names come from the static ContactsFragment.deptMapFirst; an empty value leaves the
            // layout's current text in place instead of blanking it.
            if (!"".equals(corporationName)) {
                holderFirst.corpText.setText(corporationName);
            }

            if (!"".equals(deptName)) {
                holderFirst.myDeptText.setText(deptName);
            }

            // 组列表恢复可点击
            holderFirst.groupClickLayout.setOnClickListener(myListener);
            // 恢复部门可点击
            holderFirst.myDept.setOnClickListener(myListener);
            // 恢复本地通信录可点击
            holderFirst.localContactLayout.setOnClickListener(myListener);

            // ==================================常用联系人头显示==================================
            if (null != stringArrayResults && stringArrayResults.size() > 0) {
                // The frequent-contacts title shows only when there is at least one contact, and
                // it uses the String overload of setSection with the contact_frequent resource
                // text.
                holderFirst.llTopContactsTitle.setVisibility(View.VISIBLE);
                String topContacts = context.getResources().getString(R.string.contact_frequent);
                setSection(holderFirst.llTopContactsTitle, topContacts);
            } else {
                holderFirst.llTopContactsTitle.setVisibility(View.GONE);
            }

            // ==================================首位主体头显示 end==================================
        } else {
            // These defaults are reset on every bind because a recycled row may carry another
            // contact's visibility or avatar; the divider starts hidden and is shown below only
            // when no letter header is drawn.
            holder.layoutContact.setVisibility(View.VISIBLE);
            holder.layoutLastInfo.setVisibility(View.GONE);
            holder.lvitem_cb.setVisibility(View.INVISIBLE);
            holder.contactAvastar.setImageResource(R.drawable.head_human);
            holder.contactDivide.setVisibility(View.GONE);

            // Position 1 reads list index 0, because row 0 is the header.
            Map<String, String> currentUser = stringArrayResults.get(position - 1);
            Log.e(TAG, "currentUser = " + currentUser);
            char firstChar = firstCharAt(position - 1);

            // A header is drawn for the first contact row and whenever the letter differs from the
            // previous contact, so bind order does not matter.
            if (position == 1 || firstChar != firstCharAt(position - 2)) {
                setSection(holder.header, firstChar);
            } else {
                holder.header.setVisibility(View.GONE);
                holder.contactDivide.setVisibility(View.VISIBLE);
            }

            // Only an installed value of exactly "0" shows the uninstall marker; any other value
            // hides it.
            if ("0".equals(MapUtil.getString(stringArrayResults.get(position - 1), "installed"))) {
                holder.uninstallIcon.setVisibility(View.VISIBLE);
            } else {
                holder.uninstallIcon.setVisibility(View.GONE);
            }

            //设置联系人名字
            String userName = MapUtil.getString(stringArrayResults.get(position - 1), "name");
            holder.account_name.setText(userName);

            // labelIdList holds a JSON array of tag ids; fastjson parses it into Integer ids that
            // ContactTagManager turns into display names.
            String labelIdList = MapUtil.getString(stringArrayResults.get(position - 1), "labelIdList");
            List<Integer> idList = JSONArray.parseArray(labelIdList, Integer.class);
            Log.e(TAG, "userName = " + userName + " , idList ====== " + idList);
            List<String> tagNameList = ContactTagManager.getInstance().getContactTagName(idList);
            Log.e(TAG, "userName = " + userName + " , tagNameList ====== " + tagNameList);

            // All three tag views are hidden first so a recycled row never keeps an earlier
            // contact's tags; a null or empty name list leaves them hidden.
            holder.tagTxtView1.setVisibility(View.GONE);
            holder.tagTxtView2.setVisibility(View.GONE);
            holder.tagTxtView3.setVisibility(View.GONE);
            if (null != tagNameList && tagNameList.size() > 0) {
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
                }else {
                    holder.tagTxtView1.setVisibility(View.VISIBLE);
                    holder.tagTxtView1.setText(tagNameList.get(0));
                    holder.tagTxtView2.setVisibility(View.VISIBLE);
                    holder.tagTxtView2.setText(tagNameList.get(1));
                    holder.tagTxtView3.setVisibility(View.VISIBLE);
                    holder.tagTxtView3.setText("更多");
                }
            }

            //设置联系人电话
            String tel = MapUtil.getString(stringArrayResults.get(position - 1), "mobile");
            holder.account_tel.setText(tel);

            //设置联系人头像
            Map<String, String> contactMap = stringArrayResults.get(position - 1);
            // The whole contact map goes to AvastarManager, which sets the avatar over the default
            // head_human image set above.
            avastarManager.setPersonAvastar(holder.contactAvastar, contactMap);
        }

        return v;
    }

    /**
     * First letter of the contact's pinyin, uppercased. An empty pinyin gives 0, which groups such
     * contacts under one header drawn with a zero character.
     */
    private char firstCharAt(int index) {
        String pinyin = MapUtil.getString(stringArrayResults.get(index), "pinyin");
        return pinyin.length() > 0 ? pinyin.toUpperCase().charAt(0) : (char) 0;
    }

    /**
     * Rebuilds the header on each call: removeAllViews drops any label left by a recycled row
     * before a new 16sp TextView is added, and firstChar + "" turns the char into a String.
     */
    private void setSection(LinearLayout header, char firstChar) {
        TextView text = new TextView(context);
        header.setVisibility(View.VISIBLE);
        header.removeAllViews();
        text.setTextColor(context.getResources().getColor(R.color.notice_my_gray));
        text.setText(firstChar + "");
        text.setTextSize(16);
        text.setPadding(30, 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text);
    }

    /**
     * Same as the char overload but takes any text and has no vertical centering; row 0 uses it
     * for the frequent-contacts title.
     */
    private void setSection(LinearLayout header, String first) {
        TextView text = new TextView(context);
        header.setVisibility(View.VISIBLE);
        header.removeAllViews();
        text.setTextColor(context.getResources().getColor(R.color.notice_my_gray));
        text.setText(first);
        text.setTextSize(16);
        text.setPadding(30, 0, 0, 0);
        header.addView(text);
    }

    /**
     * Holds the contact row's child views in the view tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout layoutContact; // 整体的layout
        LinearLayout header; //头标题
        ImageView contactAvastar; //联系人头像
        ImageView uninstallIcon; //未安装小图标
        TextView account_name; //用户名
        TextView tvContactsCount; //最近联系人数编辑
        LinearLayout layoutLastInfo; //最近使用联系人显示数据布局
        CheckBox lvitem_cb; // 选择发送人选中图标
        TextView account_tel; //联系人电话号
        View contactDivide; //联系人分割线
        TextView tagTxtView1;
        TextView tagTxtView2;
        TextView tagTxtView3;
    }

    /**
     * Holds the header row's child views; its three layouts get myListener again on every bind of
     * row 0.
     */
    static class ViewHolderFirst {
        // =============我的组织UI控件=====================
        RelativeLayout groupClickLayout;
        RelativeLayout myDept;
        TextView corpText;
        TextView myDeptText;

        RelativeLayout localContactLayout;

        LinearLayout llTopContactsTitle; // 常用联系人标题
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VALUE_CONTACT_FIRST;
        } else {
            return VALUE_CONTACT;
        }
    }

}
