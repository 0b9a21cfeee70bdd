/*
 * Binds a list of LanguageCell rows to checked text views and keeps a single selection. The list
 * is kept by reference, not copied, so cells the caller appends appear after notifyDataSetChanged,
 * and a click changes the flags in the caller's own cells.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class LanguageSettingAdapter extends BaseAdapter{

    private LayoutInflater mLayoutInflater;
    private List<LanguageCell> mData;
    private Context mContext;

    private class ViewHolder {
        CheckedTextView ctv;
    }

    public LanguageSettingAdapter(Context context,List<LanguageCell> data) {

        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        if(mData != null) {
            return  mData.size();
        }

        return  0;
    }

    @Override
    public Object getItem(int position) {
        if(mData != null) {
            return mData.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
        // is first inflated.
        if(convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.language_setting_listview_cell2, parent, false);
            holder = new ViewHolder();
            holder.ctv  =  (CheckedTextView)convertView.findViewById(R.id.cell_check);

            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }


        holder.ctv.setText(mData.get(position).mLanguage);
        holder.ctv.setChecked(mData.get(position).bSelected);
        // The listener is replaced on each bind, so it always refers to the position this row
        // currently shows.
        holder.ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();

                // Clearing every flag and then setting this one leaves exactly one row selected;
                // the toggle above is overwritten by the redraw that notifyDataSetChanged
                // triggers.
                for(LanguageCell cell : mData) {
                    cell.bSelected = false;
                }

                mData.get(position).bSelected = true;

                notifyDataSetChanged();

            }
        });
        return convertView;
    }
}
