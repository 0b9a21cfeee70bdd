/*
 * Shows the path segments at the bottom of the browser, one row per segment. A tapped row is
 * reported to an OnDirClickListener along with the whole segment list and the row position.
 * setData replaces the rows by copying the given list.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面底部显示路径内容的RecyclerView的Adatper
 */

public class FileBrowseDirAdapter extends RecyclerView.Adapter<DirViewHolder> {

    private Context mContext;

    private List<String> mData;

    private OnDirClickListener mListener;

    public FileBrowseDirAdapter(Context context) {

        mContext = context;

        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    // 设置新的数据显示
    public void setData(List<String> dirs) {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        // Copies dirs into the adapter's own list, so later changes to the caller's list do not
        // show, and null leaves no rows. Observers are not notified here, so the caller must
        // refresh the view.
        mData.clear();

        if (dirs != null) {
            mData.addAll(dirs);
        }
    }

    // 目录项点击监听
    public interface OnDirClickListener {
        /**
         * Receives the adapter's own list and the tapped position, the same pair that
         * FileBroserModel.getData(String, Object[]) reads from objs[0] and objs[1].
         */
        void onDirClickListener(List<String> paths, int nIndex);
    }

    // 添加监听
    public void setOnItemClickListener(OnDirClickListener listener) {
        mListener = listener;
    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_filebrowser_dir, parent, false);

        final DirViewHolder holder = new DirViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A layout position of -1 means the row is not laid out at the moment, so the tap
                // is ignored.
                if (-1 == holder.getLayoutPosition() ) return;

                int position = holder.getLayoutPosition();

                if (mListener != null) {
                    mListener.onDirClickListener(mData, position);
                }

            }
        });

        return holder;

    }

    @Override
    public void onBindViewHolder(DirViewHolder holder, int position) {

        if (holder == null) return;

        // A position outside the list leaves the row with whatever text it showed before.
        if (position >= 0 && position < mData.size()) {
            String path = mData.get(position);

            holder.mTxtView.setText(path);
        }

    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        return mData.size();
    }
}
