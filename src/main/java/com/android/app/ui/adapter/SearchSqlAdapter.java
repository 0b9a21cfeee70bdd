/*
 * Shows contact search results as list rows, one map per contact, with the matched part of the
 * name coloured, the mobile number, an avatar and up to three tag labels. Rows and keyword arrive
 * through a constructor or one of the setters. getView binds each row through a ViewHolder, resets
 * the parts a recycled view may still show, and turns the contact's label id list into tag names
 * through ContactTagManager. Tapping a row opens ContactDetailActivity with the contact's fields
 * passed as extras.
 */
package com.android.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactTagManager;
import com.android.app.ui.activity.ContactDetailActivity;
import com.android.custom.util.StringUtil;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.utils.RichTextHelper;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchSqlAdapter extends BaseAdapter {

    private List<Map<String, String>> listItems;
    private LayoutInflater mInflater;
    private Context mContext;
    private String keyWord;
    /**
     * Holds only the label id text of the row bound most recently; each getView call overwrites
     * it.
     */
    private String labelIdString;
    private AvastarManager avastarManager;

    /**
     * Neither constructor calls notifyDataSetChanged; the rows are read when the list view first
     * asks for its count.
     */
    public SearchSqlAdapter(Context context, List<Map<String, String>> data,
                            String keywords) {
        mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        this.listItems = data;
        keyWord = keywords;
        avastarManager = new AvastarManager();

    }

    /**
     * Leaves the rows null, so the list shows nothing until a setter supplies them.
     */
    public SearchSqlAdapter(Context context, String keywords) {
        mContext = context;
        mInflater = LayoutInflater.from(this.mContext);

        avastarManager = new AvastarManager();
        keyWord = keywords;
    }

    /**
     * Only swaps the list reference; unlike the two-argument overload, the view shows the new rows
     * once something else notifies the adapter.
     */
    public void setContactData(List<Map<String, String>> data) {
        this.listItems = data;
    }

    public void setContactData(List<Map<String, String>> data, String keyword) {
        keyWord = keyword;
        this.listItems = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows rather than appending to them, exactly as the two-argument setContactData
     * does, and also takes the new keyword for highlighting.
     */
    public void addContactData(List<Map<String, String>> data, String keyword) {
        keyWord = keyword;
        this.listItems = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (listItems != null) {
            return listItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (listItems != null) {
            return listItems.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override

    public View getView(int position, View contextView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Looks up every child view once per inflated row and keeps them in the holder, so a
        // recycled row skips the findViewById calls.
        if (contextView == null) {
            holder = new ViewHolder();
            contextView = mInflater.inflate(
                    R.layout.a_contacts_sort, viewGroup, false);

            holder.layoutContact = (RelativeLayout) contextView
                    .findViewById(R.id.layout_contact);
            holder.header = (LinearLayout) contextView.findViewById(R.id.section);
            holder.contactAvastar = (ImageView) contextView
                    .findViewById(R.id.contact_avastar);
            holder.uninstallIcon = (ImageView) contextView
                    .findViewById(R.id.uninstall_icon);
            holder.accountName = (TextView) contextView
                    .findViewById(R.id.account_name);
            holder.accountTel = (TextView) contextView
                    .findViewById(R.id.account_tel);
            holder.lvitem_cb = (CheckBox) contextView
                    .findViewById(R.id.lvitem_cb);
            holder.layoutLastInfo = (LinearLayout) contextView.findViewById(R.id.layout_last_info);
            holder.tvContactsCount = (TextView) contextView.findViewById(R.id.tv_contacts_count);
            holder.contactDivide = contextView.findViewById(R.id.contact_divide);
            holder.viewBottom = contextView.findViewById(R.id.view_bottom);
            holder.tagTxtView1 = (TextView) contextView.findViewById(R.id.tv_tag1);
            holder.tagTxtView2 = (TextView) contextView.findViewById(R.id.tv_tag2);
            holder.tagTxtView3 = (TextView) contextView.findViewById(R.id.tv_tag3);
            contextView.setTag(holder);
        } else {
            holder = (ViewHolder) contextView.getTag();
        }
        // These resets run on every bind because a recycled row may come from another position:
        // the divider and section header are hidden, the bottom view is shown, and the checkbox is
        // made invisible while still taking its space.
        holder.contactDivide.setVisibility(View.GONE);

        holder.viewBottom.setVisibility(View.VISIBLE);
        final Map<String, String> searchItemMap = listItems.get(position);
        holder.lvitem_cb.setVisibility(View.INVISIBLE);
        holder.header.setVisibility(View.GONE);
        final String name = MapUtil.getString(searchItemMap, "name");
        SpannableStringBuilder nameText = nameRichText(name);
        holder.accountName.setText(nameText);
        holder.accountTel.setText(MapUtil.getString(searchItemMap, "mobile"));
        // Copies the contact's imageUrl under the "avatar" key of the row map itself, so the map
        // handed to setPersonAvastar carries it under that key and the change stays in the
        // adapter's list.
        searchItemMap.put("avatar", MapUtil.getString(searchItemMap, "imageUrl"));
        avastarManager.setPersonAvastar(holder.contactAvastar, searchItemMap);
        labelIdString = MapUtil.getString(searchItemMap, "labelIdList");
        // The label field is parsed as a JSON array of integers, for example "[3,7]", and those
        // ids are then mapped to their tag names.
        List<Integer> labelIdList = JSONArray.parseArray(labelIdString,
                Integer.class);
        List<String> labelList = ContactTagManager.getInstance().getContactTagName(labelIdList);
        // All three tag views are hidden first, so a row with no labels or a null list shows none
        // left over from a recycled row.
        holder.tagTxtView1.setVisibility(View.GONE);
        holder.tagTxtView2.setVisibility(View.GONE);
        holder.tagTxtView3.setVisibility(View.GONE);
        // One to three labels fill that many tag views in order; four or more show the first two
        // names and put the fixed text "更多" in the third, so a contact with five labels shows
        // labels 0 and 1 and then "更多".
        if (labelList != null && labelList.size() > 0) {
            if (labelList.size() == 1) {
                holder.tagTxtView1.setVisibility(View.VISIBLE);
                holder.tagTxtView1.setText(labelList.get(0));
                holder.tagTxtView2.setVisibility(View.GONE);
                holder.tagTxtView3.setVisibility(View.GONE);
            } else if (labelList.size() == 2) {
                holder.tagTxtView1.setVisibility(View.VISIBLE);
                holder.tagTxtView1.setText(labelList.get(0));
                holder.tagTxtView2.setVisibility(View.VISIBLE);
                holder.tagTxtView2.setText(labelList.get(1));
                holder.tagTxtView3.setVisibility(View.GONE);
            } else if (labelList.size() == 3) {
                holder.tagTxtView1.setVisibility(View.VISIBLE);
                holder.tagTxtView1.setText(labelList.get(0));
                holder.tagTxtView2.setVisibility(View.VISIBLE);
                holder.tagTxtView2.setText(labelList.get(1));
                holder.tagTxtView3.setVisibility(View.VISIBLE);
                holder.tagTxtView3.setText(labelList.get(2));
            } else {
                holder.tagTxtView1.setVisibility(View.VISIBLE);
                holder.tagTxtView1.setText(labelList.get(0));
                holder.tagTxtView2.setVisibility(View.VISIBLE);
                holder.tagTxtView2.setText(labelList.get(1));
                holder.tagTxtView3.setVisibility(View.VISIBLE);
                holder.tagTxtView3.setText("更多");
            }

        }

        // Built again on each bind, so the captured map and name belong to the row now at this
        // position.
        contextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Serializable> params = ObjectFactory.newHashMap();
                params.put("enterdetail", "contact");
                // deptId is sent empty and enterdetail is fixed to "contact" for every contact
                // opened here; the pinyin extra is derived from the plain name with
                // StringUtil.cn2py.
                params.put("deptId", "");
                params.put("contactId", MapUtil.getString(searchItemMap, "id"));
                params.put("memberId", MapUtil.getString(searchItemMap, "memberId"));
                params.put("mobile", MapUtil.getString(searchItemMap, "mobile"));
                params.put("avatar", MapUtil.getString(searchItemMap, "imageUrl"));
                params.put("name", name);
                params.put("pinyin", StringUtil.cn2py(name));
                params.put("labelIdList", MapUtil.getString(searchItemMap, "labelIdList"));
                params.put("isIm", MapUtil.getString(searchItemMap, "isIm"));
                IntentUtil.startActivity(mContext, ContactDetailActivity.class, params);

            }
        });
        return contextView;
    }

    /**
     * Colours only the first, case-sensitive occurrence of the keyword, spanning from its index to
     * index plus keyword length; an empty keyword or no match returns the name unstyled.
     */
    private SpannableStringBuilder nameRichText(String name) {
        RichTextHelper.Builder builder = new RichTextHelper
                .Builder(name);

        if (!TextUtils.isEmpty(keyWord) && name.contains(keyWord)) {
            int index = name.indexOf(keyWord);
            builder.setForegroundSpan(index, index + keyWord.length(),
                    mContext.getResources().getColor(R.color.member_select_color));

        }
        return builder.build().getSpanString();
    }

    /**
     * Caches the child views of one inflated a_contacts_sort row and is stored as that row's tag.
     */
    static class ViewHolder {
        RelativeLayout layoutContact;

        LinearLayout header;

        ImageView contactAvastar;

        ImageView uninstallIcon;

        TextView accountName;

        TextView accountTel;
        CheckBox lvitem_cb; // 选择框
        LinearLayout layoutLastInfo;
        TextView tvContactsCount;
        View contactDivide;
        View viewBottom;
        TextView tagTxtView1;
        TextView tagTxtView2;
        TextView tagTxtView3;
    }

}
