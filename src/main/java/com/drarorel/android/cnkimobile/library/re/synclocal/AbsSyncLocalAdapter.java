/*
 * List adapter for the sync-setting rows of local books. It keeps its own list of book maps and
 * builds each row with a view holder. It fills the title and add time through BooksManager and
 * CommonUtils, and it forwards taps on a row's status area to an IOnSyncBtnClickListern with the
 * row position. Subclasses customise rows through createViewHolder, onGetView (once per inflated
 * row) and generateView (on every bind).
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSyncLocalAdapter extends BaseAdapter{
    protected List<CnkiTreeMap<String, Object>> mData = new ArrayList<CnkiTreeMap<String, Object>>();
    protected Context mContext;
    private IOnSyncBtnClickListern mListener;

    public AbsSyncLocalAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null list is copied into mData, so later changes to the caller's list do not reach the
     * adapter. Callers still have to call notifyDataSetChanged.
     */
    public void setData(List<CnkiTreeMap<String, Object>> data) {
        if(null != data) {
            mData.clear();
            mData.addAll(data);
        }else {
            mData = data;
        }
    }

    public void addData(CnkiTreeMap<String,Object> data) {
        if(null == data) {
            return;
        }
        // Uses the list's equals-based contains, so adding an entry that is already present keeps
        // a single row.
        if(mData.contains(data)) {
            return;
        }
        mData.add(data);
    }

    public List<CnkiTreeMap<String, Object>> getData() {
        return mData;
    }

    public void clear() {
        if(null != mData) {
            mData.clear();
        }
    }

    public int getCount() {
        return (null != mData) ? mData.size() : 0;
    }

    public CnkiTreeMap<String, Object> getItem(int position) {
        return (null != mData) ? mData.get(position) : null;
    }

    /**
     * Ids are positions, so an id changes whenever rows are inserted or removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if(null == mContext) {
            return null;
        }
        ViewHolder holder;
        // A new row is inflated and wired only when there is no recycled view. A recycled row
        // reuses the holder stored in its tag.
        if(null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_local_syncing_setting_cell, parent, false);
            holder = createViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.sync_setting_cell_title);
            holder.mAddTime = (TextView) convertView.findViewById(R.id.sync_setting_cell_addtime);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.sync_setting_cell_status);
            holder.mStatus = (RelativeLayout) convertView.findViewById(R.id.sync_setting_cell_statuc);
            holder.mStatusTxt = (TextView) convertView.findViewById(R.id.sync_setting_cell_status_text);
            // Runs once per inflated row, before the holder is stored in the tag.
            onGetView(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        CnkiTreeMap<String, Object> book = mData.get(position);
        if(null != book) {
            String title = BooksManager.getTitle(book);
            holder.mTitle.setText(title);
            String addTime = CommonUtils.getTimeStringYYMMDD(BooksManager.getLongAddTime(book));
            String resName = CnkiApplication.getInstance().getResources().getString(R.string.add_time);
            // The add-time label is hidden when the formatted time is empty, "N/A" or "-1". Its
            // text is still set, so a recycled row never keeps an old value.
            if(TextUtils.isEmpty(addTime) || "N/A".equals(addTime) || "-1".equals(addTime)) {
                holder.mAddTime.setText(resName+":N/A");
                holder.mAddTime.setVisibility(View.GONE);
            } else {
                holder.mAddTime.setText(resName+":"+addTime);
                holder.mAddTime.setVisibility(View.VISIBLE);
            }
            holder.mImageView.setVisibility(View.VISIBLE);

            // Subclass hook that runs after the common fields are bound, on every bind, recycled
            // or not.
            generateView(holder, position);
        }else {
            holder.mTitle.setText("");
            holder.mAddTime.setText("");
        }

        // The click listener is rebound on every call, so a recycled row reports its current
        // position rather than the one it was built for.
        holder.mStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(null != mListener) {
                    mListener.onSyncClickListener(position);
                }
            }
        });

        return convertView;
    }

    protected void generateView(ViewHolder holder, int position) {};

    protected void onGetView(ViewHolder holder, View view) {
    }

    /**
     * Override to return a ViewHolder subclass with extra fields, which onGetView can then fill.
     */
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    protected class ViewHolder {
        TextView mTitle;
        TextView mAddTime;
        ImageView mImageView;
        RelativeLayout mStatus;
        TextView mStatusTxt;
    }

    public void setSyncClickListenr(IOnSyncBtnClickListern listener) {
        mListener = listener;
    }
}
