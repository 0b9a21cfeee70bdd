/*
 * Item decoration for a horizontal RecyclerView. It reserves space to the right of every item and
 * draws an arrow drawable in that gap, so that neighbouring items are joined by arrows.
 */
package com.drarorel.android.cnkimobile.search.furthersearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;

public class FurtherSearchDivider extends RecyclerView.ItemDecoration
{
    private Context mContext;
    private int mLeftMargin=9;
    private int mRightMargin=9;
    private int mHeight=9;
    private int mWidth=5;
    private Drawable mDivider;
    public FurtherSearchDivider(Context context)
    {
        mContext=context;
        mDivider= CnkiApplication.getInstance().getResources().getDrawable(R.mipmap.further_search_arrow);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        drawHorizontal(c, parent);
    }
    public void drawHorizontal(Canvas c, RecyclerView parent)
    {
        int width = ViewUtils.dip2px(mContext,mWidth);
        int height = ViewUtils.dip2px(mContext,mHeight);
        int leftMargin=ViewUtils.dip2px(mContext,mLeftMargin);
        final int childCount = parent.getChildCount();
        // The loop stops one short of the child count, so no arrow is drawn after the last visible
        // child.
        for (int i = 0; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The arrow starts leftMargin beyond the child's right edge plus its layout right
            // margin, inside the space reserved by getItemOffsets.
            final int left = child.getRight() + params.rightMargin+leftMargin;
            final int right = left + width;
            // Centres the arrow vertically on the child. For example, if the arrow height converts
            // to 18 px and the child is 100 px tall, the arrow's top sits 41 px below the child's
            // top.
            final int top = child.getTop() + (child.getHeight()-height)/2;
            final int bottom = top + height;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
       MyLog.v("further_search",state.toString());
        // Reserves only a right-hand gap: mWidth (5) converted on its own, plus
        // mLeftMargin+mRightMargin (18) converted as one value. The gap is given to every item,
        // including the last one.
        outRect.set(0,0, ViewUtils.dip2px(mContext,mWidth)
                +ViewUtils.dip2px(mContext,mLeftMargin+mRightMargin), 0);
    }
}
