/*
 * Shows group search results as list rows, each map in the list being one group whose "name" is
 * drawn with the first match of the search keyword coloured. Data comes in through a constructor
 * or setContactData, getCount reports the size of that data, and getView binds a new or recycled
 * row through its ViewHolder. Tapping a row opens GroupDetailActivity with the group's id and
 * name.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.manager.AvastarManager;
import com.android.app.ui.activity.GroupDetailActivity;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.utils.RichTextHelper;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchGoupSqlAdapter extends BaseAdapter {

    private List<Map<String, String>> listItems;
    private LayoutInflater mInflater;
    private Context mContext;
    private String keyWord;
    private AvastarManager avastarManager;

    /**
     * Takes the rows and the keyword together, so the first draw already has data to show.
     */
    public SearchGoupSqlAdapter(Context context, List<Map<String, String>> data,
                                String keywords) {
        mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        this.listItems = data;
        keyWord = keywords;
        avastarManager = new AvastarManager();
        notifyDataSetChanged();
    }

    /**
     * Leaves the rows null, so getCount reports 0 and no row is drawn until setContactData
     * supplies a list.
     */
    public SearchGoupSqlAdapter(Context context, String keywords) {
        mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        keyWord = keywords;
        avastarManager = new AvastarManager();
        notifyDataSetChanged();
    }


    /**
     * Replaces the whole list rather than appending to it, and notifies so the list view redraws
     * at once.
     */
    public void setContactData(List<Map<String, String>> data) {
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
        // Inflates the row and looks up its views only when no recycled view is offered; a
        // recycled view brings back the holder stored in its tag here.
        final ViewHolder holder;
        if (contextView == null) {
            holder = new ViewHolder();
            contextView = mInflater.inflate(
                    R.layout.a_contacts_sort_goup, viewGroup, false);
            holder.tvGroupName = (TextView) contextView.findViewById(R.id.tv_group_name);
            holder.rlItemGroup = (RelativeLayout) contextView.findViewById(R.id.rl_item_group);
            contextView.setTag(holder);
        } else {
            holder = (ViewHolder) contextView.getTag();
        }

        final Map<String, String> searchItemMap = listItems.get(position);
        final String name = MapUtil.getString(searchItemMap, "name");
        SpannableStringBuilder nameText = nameRichText(name);
        holder.tvGroupName.setText(nameText);
        // A new listener is set on every bind, so a recycled row opens the group now at this
        // position and not the one it showed before.
        contextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Serializable> params = ObjectFactory.newHashMap();
                String deptId = MapUtil.getString(searchItemMap, "id");
                params.put("deptId", deptId);
                params.put("name", name);
                params.put("deptName", name);
                IntentUtil.startActivity(mContext, GroupDetailActivity.class, params);
            }
        });

        return contextView;
    }

    /**
     * Highlights only the first occurrence, and the match is case-sensitive: for name "Sales Team"
     * and keyword "Team", indexOf gives 6 and the span covers 6 to 10. With an empty or null
     * keyword, or no match, the name comes back uncoloured.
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

    static class ViewHolder {
        RelativeLayout rlItemGroup;


        TextView tvGroupName;

    }

}
