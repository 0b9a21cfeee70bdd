/*
 * Binds a list of journal beans to rows that show a title, a cover image and a subscribe button,
 * and reports taps back through a listener. The caller hands in the list with setData.
 * onCreateViewHolder wires the click handlers once per holder, and onBindViewHolder fills each row
 * from the bean at its position. Row taps and button taps both call the same listener method, told
 * apart by a boolean. The nested decoration draws a thin inset line under each visible row and
 * reserves that height below every item.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class ThirdAdapter extends RecyclerView.Adapter<ThirdAdapter.ThirdViewHolder> {
    /**
     * Held by reference and null until setData runs; getItemCount treats null as an empty list.
     */
    private ArrayList<JournalDetailBean> mData;

    private Context mContext;

    /**
     * 点击事件
     */
    private OnJournalClickListener mThirdLis;

    public ThirdAdapter(Context context, OnJournalClickListener thirdListener) {
        this.mContext = context;
        this.mThirdLis = thirdListener;
    }

    /**
     * Only swaps the list and does not notify the RecyclerView, so the caller has to refresh it
     * before new rows appear.
     */
    public void setData(ArrayList<JournalDetailBean> mData) {
        this.mData = mData;
    }

    @Override
    public ThirdViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.subscribe_journal_third_cell, viewGroup, false);
        final ThirdViewHolder holder = new ThirdViewHolder(inflate);
        // Handlers are attached once per holder and read the holder's position at click time, so a
        // recycled holder reports the row it currently shows.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThirdLis != null) {
                    mThirdLis.onJournalClickListener(true, holder.getPosition());
                }
            }
        });
        // The subscribe button has its own handler, which takes the tap itself and reports false,
        // so the listener can tell it apart from a row tap.
        ImageView imageView = (ImageView) inflate.findViewById(R.id.subscribe_journal_cell_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mThirdLis != null) {
                    mThirdLis.onJournalClickListener(false, holder.getPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ThirdViewHolder holder, int position) {
        holder.content.setText(mData.get(position).getTitle());
        //如果订阅,就选中.
        holder.subscribe.setSelected(mData.get(position).mSelected);
        /*加载图片*/
        String id = mData.get(position).getId();
        // The cover URL is the journal image base, then the bean id, then .jpg; for id X1 the URL
        // ends in X1.jpg.
        String imgPath = ServerAddr.IMAGE_URL_JOURNAL + id + ".jpg";
        // The image is requested only when the user setting allows downloads; otherwise no load is
        // started for this row.
        if (UserData.canDownloadImage()) {
            ImageLoad.newInstance(mContext).displayImage(imgPath, holder.hot_icon);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Caches the row's three child views so binding avoids repeated lookups; subscribe uses the
     * same id as the button wired in onCreateViewHolder.
     */
    static class ThirdViewHolder extends RecyclerView.ViewHolder {
        public ImageView hot_icon;
        public TextView content;
        public ImageView subscribe;
        //自身的view
        public View view;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            this.hot_icon = (ImageView) view.findViewById(R.id.subscribe_journal_cell_img);
            this.content = (TextView) view.findViewById(R.id.subscribe_journal_cell_title);
            this.subscribe = (ImageView) view.findViewById(R.id.subscribe_journal_cell_btn);
        }
    }

    public interface OnJournalClickListener {
        /**
         * 点击事件
         *
         * @param b true点击整个条目, false点击订阅按钮
         * @param p 点击的cell
         */
        void onJournalClickListener(boolean b, int p);
    }

    /**
     * Draws a 1dp line under each visible row, inset 8dp inside the list padding on both sides,
     * and sizes item offsets to leave room for it.
     */
    public static class ThirdDivider extends RecyclerView.ItemDecoration {

        /**
         * 分隔线高度，默认为1px
         */
        private int mDividerHeight = 1;

        /**
         * 用于绘制分隔线的drawable
         */
        private Drawable mDivider;

        private Context mContext;

        /**
         * 构造函数
         *
         * @param context  上下文
         * @param dividers 用于绘制分隔线的drawable
         */
        public ThirdDivider(Context context, Drawable dividers) {
            // A null drawable fails here, at construction, instead of later during drawing.
            if (dividers == null) {
                throw new RuntimeException("drawable is null");
            }
            mDivider = dividers;
            // Replaces the 1px default with one density-independent pixel converted to pixels.
            mDividerHeight = ViewUtils.dip2px(context, 1);
            mContext = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            super.onDrawOver(c, parent);
            drawDivider(c, parent);
        }

        public void drawDivider(Canvas c, RecyclerView parent) {
            final int size = parent.getChildCount();
            // Only attached children are visited, so rows scrolled off screen get no line drawn.
            for (int i = 0; i < size; i++) {
                final View child = parent.getChildAt(i);
                drawBottomLine(c, parent, (RecyclerView.LayoutParams) child.getLayoutParams(), child, i);
            }
        }

        /**
         * 画底部分隔线
         *
         * @param c      画布
         * @param parent RecyclerView
         * @param params item的布局参数
         * @param child  具体项，即item
         * @param i      下标
         */
        private void drawBottomLine(Canvas c, RecyclerView parent, RecyclerView.LayoutParams params, View child, int i) {
            // Example: a 1080px list with no padding, at a density where 8dp is 24px, gives left
            // 24 and right 1056; top is the child's bottom plus its bottom margin.
            int left = parent.getPaddingLeft() + ViewUtils.dip2px(mContext, 8);
            int right = parent.getWidth() - parent.getPaddingRight() - ViewUtils.dip2px(mContext, 8);
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            // A list narrower than the two insets would give a negative width, so nothing is
            // drawn.
            if (left > right) {
                return;
            }
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

            // Every item, including the last, gets mDividerHeight of space below it, and
            // drawBottomLine paints into that space.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }
}
