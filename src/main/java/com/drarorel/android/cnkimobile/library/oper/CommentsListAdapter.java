/*
 * Binds each entry of an ArticleComments to a commentslist_row view, showing content, user name,
 * time and a read-only star rating on alternating backgrounds. When the last row is drawn and
 * fewer comments are loaded than the object's total count, it asks the same object to load more.
 * The fragment then redraws the list through notifyDataSetChanged.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.server.comments.ArticleComments;
import com.drarorel.android.server.comments.Comments;

public class CommentsListAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater mInflater;
    private ArticleComments mCommentsList;
    private Context mContext;


    public CommentsListAdapter(Context context, ArticleComments data)
    {
        mInflater = LayoutInflater.from(context);
        mCommentsList = data;
        mContext = context;
    }

    public void setData(ArticleComments data)
    {
        mCommentsList = data;
    }

    @Override
    public int getCount() {
        // With no data the list shows zero rows.
        if(mCommentsList == null){
            return 0;
        }else{
            return mCommentsList.size();
        }
    }

    @Override
    public Comments.Comment getItem(int position) {
        if(mCommentsList == null){
            return null;
        }else{
            return mCommentsList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused; a new row is inflated only when none is offered.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.commentslist_row, null);
        }

        // Even positions 0, 2, 4 get the even color and odd positions get the odd color.
        if(position % 2 == 0)
        {
            convertView.setBackgroundResource(R.color.LIST_BACKGROUND_EVEN_COLOR);
        }else
        {
            convertView.setBackgroundResource(R.color.LIST_BACKGROUND_ODD_COLOR);
        }


        Comments.Comment data = getItem(position);
        TextView contentTxt = convertView.findViewById(R.id.content);
        contentTxt.setText(data.content);
        TextView userTxt = convertView.findViewById(R.id.username);
        userTxt.setText(data.username);
        TextView timeTxt = convertView.findViewById(R.id.time);
        timeTxt.setText(data.time);

        RatingBar stars = convertView.findViewById(R.id.rating_star);
        stars.setRating(data.score);
        // Disabled so the stars only display the score.
        stars.setEnabled(false);
        // 显示到最后一行且未取完时继续加载
        if(position == getCount() - 1){
            // Example: with 20 loaded and a total of 50, drawing row 19 requests the next batch.
            // With 50 of 50 loaded, nothing is requested.
            if (getCount() < mCommentsList.getCount()) {
                mCommentsList.getComments();
            }
        }

        return convertView;
    }

  	@Override
  	public void onClick(View v) {
  		if (v.getId() == R.id.delete) {
  		}
  	}
}
