/*
 * Shows year options as toggleable text rows and collects the texts of the selected ones. The
 * constructor stores item.clone() of each incoming bean, and selection is recorded on those stored
 * beans. getArrayList exposes the selected texts in the order they were picked.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedLog;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;

import java.util.ArrayList;

public class Adapter_YearFilter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<PopWindowBean> list;
    private ArrayList<String> arrayList;

    /**
     * Returns the adapter's live list, not a copy. It starts empty even when the incoming beans
     * are already marked selected.
     */
    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public Adapter_YearFilter(Context context, ArrayList<PopWindowBean> list) {
        super();
        this.context = context;
        this.list = new ArrayList<>();
        for (PopWindowBean item : list) {
            this.list.add(item.clone());
        }
        this.arrayList = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        PopWindowBean beanModel = list.get(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_yearfilter, null);
            mHolder.text = (TextView) convertView.findViewById(R.id.tv_text);
            // The adapter itself handles clicks; the row position travels in the TextView's tag.
            mHolder.text.setOnClickListener(this);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The tag is reset on every bind because a recycled view may now show a different
        // position.
        mHolder.text.setTag(position);
        if (beanModel != null) {
            mHolder.text.setText(beanModel.text);
            mHolder.text.setSelected(beanModel.isSelect);
        }
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }

    @Override
    @ViewClickedLog
    public void onClick(View v) {
        // The new state is written to the view, the text list and the bean at the tagged position,
        // so a rebind keeps the selection. A text already in the list is not added twice, and
        // deselecting removes it.
        boolean isSelect = !v.isSelected();
        v.setSelected(isSelect);
        // The displayed text is the selection key, so two rows with equal text share one entry.
        String code = ((TextView) v).getText().toString();
        int pos = (int) v.getTag();
        if (isSelect) {
            if (!arrayList.contains(code)) {
                arrayList.add(code);
            }
        } else {
            if (arrayList.contains(code)) {
                arrayList.remove(code);
            }
        }
        list.get(pos).isSelect = isSelect;
    }
}
