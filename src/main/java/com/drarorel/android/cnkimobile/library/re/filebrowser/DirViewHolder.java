/*
 * Holds the TextView of one row in the bottom path bar; the view is looked up once when the holder
 * is created, so binding only sets its text.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * 界面底部显示路径的RecyclerView的ViewHolder
 */

class DirViewHolder extends RecyclerView.ViewHolder{


    public TextView mTxtView;

    public DirViewHolder(View itemView) {
        super(itemView);
        mTxtView = (TextView) itemView.findViewById(R.id.file_browser_dir_name);

    }
}
