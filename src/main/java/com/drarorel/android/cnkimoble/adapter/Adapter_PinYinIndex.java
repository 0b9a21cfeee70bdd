/*
 * A grid adapter over ReferBook_Pub_DetailBean objects. Each cell is a new adapter_strokeindex
 * view whose text is either the first letter or the item title, as fromSubject chooses. Longer
 * texts get a smaller font.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

/**
 * The pinyin index of a reference book in a grid: the first letters when it comes from the
 * subject index, otherwise the entry titles; drawn like the stroke index.
 */
public class Adapter_PinYinIndex extends BaseAdapter {

    private final Context context;
    private final ArrayList<ReferBook_Pub_DetailBean> list;
    private final boolean fromSubject;

    public Adapter_PinYinIndex(Context context, ArrayList<ReferBook_Pub_DetailBean> list, boolean fromSubject) {
        this.context = context;
        this.list = list;
        this.fromSubject = fromSubject;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReferBook_Pub_DetailBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated on every call and convertView is not reused, so each cell starts from
        // the layout's default text size.
        convertView = View.inflate(context, R.layout.adapter_strokeindex, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_text);
        // fromSubject is fixed at construction, so all cells in one grid take the same field.
        String str = fromSubject ? getItem(position).firstLetter : getItem(position).itemTitle;
        // With a null or empty text the cell keeps the layout's default text.
        if (!TextUtils.isEmpty(str)) {
            // Longer texts are drawn smaller, as in the stroke index.
            if (str.length() == 3)
                tv.setTextSize(ViewUtils.px2dip(context, 28));
            else if (str.length() >= 4)
                tv.setTextSize(ViewUtils.px2dip(context, 22));
            // Texts of 1 or 2 characters keep the layout's size. A text of 3 gets 28 px converted
            // to dip, and one of 4 or more gets 22 px converted to dip, both passed to
            // setTextSize.
            tv.setText(str);
        }
        return convertView;
    }
}
