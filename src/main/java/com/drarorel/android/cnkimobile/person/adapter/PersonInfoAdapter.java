/*
 * Binds a list of ListViewCell1 rows into a ListView for the personal-info screen. The first row
 * shows a portrait and every other row shows a label and a value. getView picks the layout by
 * position and reads login state and the user directory from MainActivity's account. Labels are
 * matched against string resources fetched through getString, and long values are shortened using
 * judgeLength, which weighs characters by display width.
 */
package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.File;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {
    private List<ListViewCell1> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public PersonInfoAdapter(Context c, List<ListViewCell1> d) {
        mContext = c;
        mData = d;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows instead of failing.
        return mData != null ? mData.size() : 0;

    }

    @Override
    public Object getItem(int position) {

        return mData != null ? mData.get(position) : null;

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        // Row 0 is the portrait row. A fresh view is inflated on every call for either layout, and
        // the passed convertView is replaced.
        if (index == 0) {
            convertView = mInflater.inflate(R.layout.person_info_listview_cell,
                    parent, false);
            TextView text = (TextView) convertView.findViewById(R.id.person_info_item);
            text.setText(mData.get(index).mName);
            ImageView portrait = (ImageView) convertView.findViewById(R.id.person_info_portrait);
            // Logged in with head.jpg in the user directory shows that file. Logged in without it
            // shows the logged-in placeholder, and logged out shows the default portrait.
            if (MainActivity.getMyCnkiAccount().isLogin()) {
                File headFile = new File(MainActivity.getMyCnkiAccount().getUserDir(), "head.jpg");
                if (headFile.exists()) {
                    portrait.setImageDrawable(Drawable.createFromPath(headFile.getAbsolutePath()));
                } else {
                    portrait.setImageResource(R.mipmap.person_portrait_loggedin);
                }
            } else {
                portrait.setImageResource(R.mipmap.person_portrait);
            }
        } else {
            convertView = mInflater.inflate(R.layout.person_info_text,
                    parent, false);
            TextView text = (TextView) convertView.findViewById(R.id.person_security_text1);
            TextView info = (TextView) convertView.findViewById(R.id.person_security_version);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.person_security_arrow1);
            String sText = mData.get(index).mName;
            // The username row is recognised by its label text. It gets no arrow and grey value
            // text, while other rows show the arrow and the normal text colour.
            if (getString(R.string.username).equals(sText)) {
                arrow.setVisibility(View.INVISIBLE);
                info.setTextColor(Color.parseColor("#999999"));
            } else {
                arrow.setVisibility(View.VISIBLE);
                info.setTextColor(mContext.getResources().getColor(R.color.text_normal));
            }
            // Gender and date-of-birth rows take a choice, so their empty hint asks the user to
            // choose. All other rows ask the user to fill in.
            if (getString(R.string.distinction).equals(sText) || getString(R.string.date_of_birth).equals(sText)) {
                info.setHint(R.string.please_choose);
            } else {
                info.setHint(R.string.please_fill_in);
            }
            text.setText(mData.get(index).mName);
            sText = mData.get(index).mContent;
            if (sText != null)
                sText = sText.trim();
            // Trimming first keeps surrounding spaces out of the measure. A null value measures 0
            // and is never cut.
            int len1 = judgeLength(sText);
            // The username row is always shown in full, whatever its width.
            if (!getString(R.string.username).equals(mData.get(index).mName)) {
                if (len1 > 20) {
                    // Turns 20 width units back into a character count using the average width per
                    // character. Fifteen Chinese characters weigh 30, averaging 2, so subLen is 10
                    // and ten characters plus "..." are shown. Twenty-five ASCII letters give
                    // subLen 20.
                    int subLen = (int) (20.0 / (len1 * 1.0 / sText.length()));
                    sText = sText.substring(0, subLen);
                    sText += "...";
                }
            }
            info.setText(sText);
        }


        return convertView;

    }

    // 文字占位
    private int judgeLength(String string) {
        // ASCII letters and digits count one unit and every other character counts two, so "ab中"
        // measures 4. Null or empty text gives 0.
        if (string != null && !string.equals("")) {
            int len = 0;
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);
                if ((('a' <= c) && (c <= 'z')) || (('A' <= c) && (c <= 'Z')) || (('0' <= c) && (c <= '9'))) {
                    len++;
                } else {
                    len += 2;
                }
            }
            return len;
        } else {
            return 0;
        }
    }

    // 获得字符串
    private String getString(int id) {
        // Resolves a string resource through the application instance, so rows can be recognised
        // by their label text.
        return CnkiApplication.getInstance().getResources().getString(id);
    }

    private class ViewHolder {
        public ImageView portrait;
        public TextView item;
        public TextView content;
    }

}
