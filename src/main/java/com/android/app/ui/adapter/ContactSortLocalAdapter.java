/*
 * Binds an alphabetical list of contact maps with one row per map and no header row, so adapter
 * positions equal list indexes. A row shows a letter header when its first pinyin character
 * differs from the previous entry's. Entries whose pinyin is "*" are grouped under the fixed "*
 * 星标联系人" label. getPositionForSection maps a side-index letter back to a position, and
 * setContactData only swaps the list, so the caller has to call notifyDataSetChanged afterwards.
 */
package com.android.app.ui.adapter;

import android.content.Context;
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

import com.android.app.manager.AvastarManager;
import com.android.custom.util.StringMatcher;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 联系人排序
 */
public class ContactSortLocalAdapter extends BaseAdapter implements SectionIndexer {
    private List<Map<String, String>> stringArrayResults;
    private LayoutInflater mInflater;
    /**
     * Index 0 is "*", the same value getView treats as its own group, and indexes 1 to 26 are A to
     * Z in the order getSections returns.
     */
    private String mSections = "*ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private Context context;
    private AvastarManager avastarManager;

    public ContactSortLocalAdapter(Context context, List<Map<String, String>> stringArrayResults) {
        this.context = context;
        this.stringArrayResults = stringArrayResults;
        this.mInflater = LayoutInflater.from(this.context);
        this.avastarManager = new AvastarManager();
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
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
     * The ListView is not notified here; call notifyDataSetChanged afterwards for rows to rebind.
     */
    public void setContactData(List<Map<String, String>> data) {
        this.stringArrayResults = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show.
        if (stringArrayResults != null) {
            return stringArrayResults.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (stringArrayResults != null) {
            return stringArrayResults.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // without adding the row; the ListView attaches it itself.
            v = mInflater.inflate(R.layout.a_contacts_sort, parent, false);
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

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Defaults are reset on every bind because a recycled row may carry another contact's
        // state.
        holder.layoutContact.setVisibility(View.VISIBLE);
        holder.layoutLastInfo.setVisibility(View.GONE);
        holder.lvitem_cb.setVisibility(View.INVISIBLE);
        holder.contactAvastar.setImageResource(R.drawable.head_human);

        // 获得汉语拼音
        String Pinyin = MapUtil.getString(stringArrayResults.get(position), "pinyin");
        // Only pinyin of exactly "*" enters the starred group. The first such entry gets the "*
        // 星标联系人" label, and an entry whose previous entry's pinyin starts with "*" hides its
        // header and shows the divider instead.
        if ("*".equals(Pinyin)) {
            if (position == 0) {
                setSection(holder.header, "* 星标联系人");
            } else {
                String preWord = MapUtil.getString(stringArrayResults.get(position - 1), "pinyin");
                char preChar = preWord.length() > 0 ? preWord.toUpperCase().charAt(0) : (char) 0;
                char Char = '*';
                if (Char == preChar) {
                    holder.header.setVisibility(View.GONE);
                    holder.contactDivide.setVisibility(View.VISIBLE);
                } else {
                    setSection(holder.header, "* 星标联系人");
                }
            }
        } else {
            // Empty pinyin yields char 0, so such entries share one header. With pinyin "an",
            // "ai", "bo", position 0 gets header A, position 1 shows no header because A equals A,
            // and position 2 gets header B.
            char word = Pinyin.length() > 0 ? Pinyin.toUpperCase().charAt(0) : (char) 0;
            if (position == 0) {
                setSection(holder.header, word);
            } else {
                String preWord = MapUtil.getString(stringArrayResults.get(position - 1), "pinyin");
                char preChar = preWord.length() > 0 ? preWord.toUpperCase().charAt(0) : (char) 0;
                if (word != preChar) {
                    setSection(holder.header, word);
                } else {
                    holder.header.setVisibility(View.GONE);
                    holder.contactDivide.setVisibility(View.VISIBLE);
                }
            }
        }

        // Only the string "0" shows the uninstall marker.
        if ("0".equals(MapUtil.getString(stringArrayResults.get(position), "installed"))) {
            holder.uninstallIcon.setVisibility(View.VISIBLE);
        } else {
            holder.uninstallIcon.setVisibility(View.GONE);
        }

        //设置联系人名字
        String name = MapUtil.getString(stringArrayResults.get(position), "name");
        holder.account_name.setText(name);

        //设置联系人电话
        String account = MapUtil.getString(stringArrayResults.get(position), "mobile");
        holder.account_tel.setText(account);

        //设置联系人头像
        Map<String, String> contactMap = stringArrayResults.get(position);
        avastarManager.setPersonAvastar(holder.contactAvastar, contactMap);

        return v;
    }

    /**
     * Draws letter headers: it clears the recycled header, then adds a new 20sp TextView. The
     * String overload below differs only in its 18sp size and is used for the starred label.
     */
    private void setSection(LinearLayout header, char label) {
        TextView text = new TextView(context);
        header.setVisibility(View.VISIBLE);
        header.removeAllViews();
        text.setTextColor(context.getResources().getColor(R.color.contact_showflag));
        text.setText(label + "");
        text.setTextSize(20);
        text.setPadding(25, 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text);
    }

    private void setSection(LinearLayout header, String label) {
        TextView text = new TextView(context);
        header.setVisibility(View.VISIBLE);
        header.removeAllViews();
        text.setTextColor(context.getResources().getColor(R.color.contact_showflag));
        text.setText(label);
        text.setTextSize(18);
        text.setPadding(25, 0, 0, 0);
        text.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text);
    }

    /**
     * Child views cached as the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout layoutContact;
        LinearLayout header;
        ImageView contactAvastar; //联系人头像
        ImageView uninstallIcon; //未安装小图标
        TextView account_name; //用户名
        TextView tvContactsCount; //最近联系人数编辑
        LinearLayout layoutLastInfo; //最近使用联系人显示数据布局
        CheckBox lvitem_cb; // 选择发送人选中图标
        TextView account_tel; //联系人电话号
        View contactDivide; //联系人分割线
    }
}
