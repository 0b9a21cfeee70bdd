/*
 * RecyclerView view holder for one further-search word cell. It holds the word's text view and its
 * delete icon, and declares the callback interface the adapter uses to report a delete by
 * position.
 */
package com.drarorel.android.cnkimobile.search.furthersearch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

class FurtherHolder extends RecyclerView.ViewHolder
{
    public interface OnItemDelete
    {
        public void onItemDelete(int position);
    }
    public TextView mSearchWord;
    public ImageView mDelete;

    public FurtherHolder(View itemView)
    {
        super(itemView);
        mSearchWord=(TextView)itemView.findViewById(R.id.further_search_word);
        mDelete=(ImageView)itemView.findViewById(R.id.further_search_delete);
    }
}
