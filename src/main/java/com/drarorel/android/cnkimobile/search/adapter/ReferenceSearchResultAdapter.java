/*
 * Renders reference-book search results in a swipeable list. generateView inflates one row,
 * attaches the right-edge drag menu and stores a ViewHolder as the row's tag. fillValues later
 * reads that tag to bind one SearchResultListCell's field map into the row, so it only works on
 * views made by generateView. The collection button passes the row position to mSwipeListener and
 * closes the swipe. The info line joins book title, publication year and word count.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.daimajia.swipe.SwipeLayout;

import java.util.Map;

public class ReferenceSearchResultAdapter extends AbsGeneralSearchResultAdapter {
    /**
     * Both labels are read once per adapter from application resources. mWordCountTxt is placed
     * before the word count and mYear after the year.
     */
    private String mWordCountTxt = CnkiApplication.getInstance().getResources().getString(R.string.zishu);
    private String mYear = CnkiApplication.getInstance().getResources().getString(R.string.year);

    public ReferenceSearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.reference_list_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View convertView = View.inflate(mContext,
                R.layout.layout_reference_searchresult_list,
                null);
        holder.mSwipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
        // Dragging the row from its right edge reveals the child with id list_menu.
        holder.mSwipeLayout.setDrag(SwipeLayout.DragEdge.Right,holder.mSwipeLayout.findViewById(R.id.list_menu));
        holder.mCollection = (TextView) convertView.findViewById(R.id.collection);
        holder.mAnnotation = (TextView)convertView.findViewById(R.id.reference_annotation);
        holder.mReferenceWord = (TextView)convertView.findViewById(R.id.reference_title);
        holder.mReferenceInfo = (TextView)convertView.findViewById(R.id.reference_info);
        holder.mHasSubscribe = (ImageView) convertView.findViewById(R.id.has_subscribed);

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void fillValues(final int pos, View view) {
        if(mDataList == null) return;
        ViewHolder holder = (ViewHolder)view.getTag();

        holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Looked up again from this row's own view and captured as final, so the click listener
        // closes the row it was bound to.
        final SwipeLayout swipeLayout = (SwipeLayout)view.findViewById(getSwipeLayoutResourceId(pos));
        // 收藏
        holder.mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSwipeListener != null) {
                    mSwipeListener.collection(pos);
                }
                // The row closes with animation even when no swipe listener is set.
                swipeLayout.close(true);
            }
        });
        // The collection listener is attached before this bounds check, so an out-of-range
        // position still gets a working button. Its text views keep whatever they showed before.
        if (pos >= mDataList.size() || pos < 0) {
            return;
        }

        Object dataList = mDataList.get(pos);
        if(dataList == null) return ;

        SearchResultListCell cell = null;
        try{
            // A non-cell element makes the cast throw; the exception is caught, cell stays null
            // and the row is left unfilled.
            cell = SearchResultListCell.class.cast(dataList);
        } catch (Exception e){
            e.printStackTrace();
        }

        if(cell == null) return;
        Map<String,String> list = cell.getDataList();
        if(list == null) return;
        // These keys are Name values that SearchResultParser.parserCell put into the cell's map.
        String lemmaObject = list.get("Lemma");
        String annotationsObject = list.get("Annotations");
        String bookTitle = list.get("BookTitle");
        String wordCount = list.get("ItemWordNumber");
        String publishYear = list.get("PublishedYear");
        // Example: BookTitle "A", PublishedYear "2001" and ItemWordNumber "350" give "A  2001" +
        // mYear + "  " + mWordCountTxt + "350". Each present part after the title is preceded by
        // two spaces.
        StringBuilder referenceInfo = new StringBuilder();
        if(!TextUtils.isEmpty(bookTitle)) referenceInfo.append(bookTitle);
        if(!TextUtils.isEmpty(publishYear)) {
            int year = 0;
            try {
                // A non-numeric year leaves year at 0, so the year segment is skipped. A year of 0
                // or below is skipped too.
                year = Integer.valueOf(publishYear);
            } catch (Exception e) {
            }
            if (year > 0) {
                referenceInfo.append("  ");
                referenceInfo.append(publishYear);
                referenceInfo.append(mYear);
            }
        }
        // The word count is appended as raw text, with no numeric check.
        if(!TextUtils.isEmpty(wordCount)) {
            referenceInfo.append("  ");
            referenceInfo.append(mWordCountTxt);
            referenceInfo.append(wordCount);
        }
        // 词条
        setHtmlTextView(holder.mReferenceWord, lemmaObject);
        // 释义
        setHtmlTextView(holder.mAnnotation, CommonUtils.html2Text(annotationsObject));
        // 出版信息
        setTextView(holder.mReferenceInfo, referenceInfo.toString());

        // 设置是否显示已订阅标签
        holder.mHasSubscribe.setVisibility(View.GONE);
        // Only status 1 shows the badge. 0 and any other number leave it GONE from the reset
        // above, so a recycled row never keeps a stale badge.
        String subscribe = list.get("subscribe");
        if(!TextUtils.isEmpty(subscribe)){
            int status = Integer.valueOf(subscribe).intValue();
            switch (status){
                case 0:
                    break;
                case 1:
                    holder.mHasSubscribe.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Child views of one row, filled in generateView and kept as the row's tag for fillValues.
     */
    class ViewHolder{
        SwipeLayout mSwipeLayout;
        TextView mCollection;
        TextView mReferenceWord;
        TextView mReferenceInfo;
        TextView mAnnotation;
        ImageView mHasSubscribe;
    }
}
