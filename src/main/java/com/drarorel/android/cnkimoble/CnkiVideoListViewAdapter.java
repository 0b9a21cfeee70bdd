/*
 * Shows shelf videos through the shared shelf list adapter. The parent builds the rows from the
 * list, and this class only fills each row from a CnkiVideoBean.
 */
package com.drarorel.android.cnkimoble;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The videos on the shelf: cover and title. In edit mode each row shows a check box; the map holds the positions checked.
 */
public class CnkiVideoListViewAdapter extends CnkiShelfListViewAdapter<CnkiVideoBean> {

    public CnkiVideoListViewAdapter(Context context, List<CnkiVideoBean> list) {
        // The two numbers are passed to the parent unchanged, and their use lies in
        // CnkiShelfListViewAdapter.
        super(context, list, 100, 60);
    }

    @Override
    protected void bind(ViewHolder holder, CnkiVideoBean bean) {
        holder.title.setText(bean.title);
        // A video has no detail line, so the view is removed from the layout rather than left
        // blank.
        holder.detail.setVisibility(View.GONE);
        // Glide loads the cover in the background and binds the request to mContext.
        Glide.with(mContext).load(bean.photoUrl).into(holder.cover);
    }
}
