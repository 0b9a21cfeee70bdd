/*
 * Shows the book groups held by a BookClassRoot as swipeable rows, each of which slides open to
 * reveal rename and delete actions. The swipe base adapter calls generateView to inflate a row and
 * store its views in a ViewHolder tag. It then calls fillValues to bind the group name and the
 * click handlers for a position. Each click closes the row and passes the row position to the
 * OnSwipeClickListener, so the caller maps that position back to a group in the same
 * BookClassRoot. setData only swaps the reference and does not refresh the list.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

/**
 * <p>分组管理列表适配器
 */
public class GroupManageListAdapter extends BaseSwipeAdapter {

    private BookClassRoot mBookGroup;

    private Context mContext;

    private OnSwipeClickListener mSwipeListener;

    private LayoutInflater mInflater;

    public GroupManageListAdapter(Context context, BookClassRoot bookGroup) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mBookGroup = bookGroup;
    }

    public void setData(BookClassRoot group) {
        mBookGroup = group;
    }

    public void setOnSwipeListener(OnSwipeClickListener listener) {
        mSwipeListener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id serves every row; the base adapter uses it to find the SwipeLayout, and
        // generateView looks the layout up with it too.
        return R.id.library_group_list_swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.library_re_group_list_cell, null);
        ViewHolder vh = new ViewHolder();
        vh.mSwipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        vh.mGroupNameTv = (TextView) v.findViewById(R.id.library_re_group_name);
        vh.mReName = (TextView) v.findViewById(R.id.library_grouplist_rename);
        vh.mDelete = (TextView) v.findViewById(R.id.library_grouplist_delete);
        v.setTag(vh);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        // The tag is set in generateView, so the view passed here must have come from there.
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.mReName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwipeListener != null) {
                    // The row is closed before the listener runs, so the revealed buttons do not
                    // stay open after the action.
                    vh.mSwipeLayout.close();
                    mSwipeListener.onRename(position);

                }
            }
        });

        vh.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwipeListener != null) {
                    vh.mSwipeLayout.close();
                    mSwipeListener.onDelete(position);
                }
            }
        });

        vh.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Reads mBookGroup directly, so it must be non-null and hold an entry at this position
        // whenever the count is non-zero.
        vh.mGroupNameTv.setText(mBookGroup.get(position).getName());
    }

    @Override
    public int getCount() {
        // A null group root gives an empty list.
        return mBookGroup != null ? mBookGroup.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Out-of-range positions return null instead of throwing.
        if (0 > position || position >= mBookGroup.size()) {
            return null;
        }

        return mBookGroup.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {

        public SwipeLayout mSwipeLayout;

        public TextView mGroupNameTv;

        public TextView mReName;

        public TextView mDelete;
    }

    /**
     * 侧滑按钮点击监听接口
     */
    public interface OnSwipeClickListener {
        /**
         * Receives the row position passed by fillValues, not a value stored on the group.
         */
        void onRename(int groupId);

        void onDelete(int groupId);
    }

}
