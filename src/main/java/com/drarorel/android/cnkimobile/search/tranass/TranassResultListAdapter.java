/*
 * Adapter that draws each TranWordListCell as a row with the translated word, a "more" link and
 * one child view per example sentence pair. The backing list is created lazily by getData and
 * filled by callers in place; getCount reports 0 until then. Tapping "more" opens
 * TranSentenceActivity with the row's word and cleaned search text. Tapping an example's source
 * hands its file id and normalised table name to CheckLiteratureType.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译助手列表的数据适配器
 * */
public class TranassResultListAdapter extends BaseAdapter {

    private Context mContext;
    private List<TranWordListCell> mData;

    /**
     * Creates the list on first call, so callers fill it directly through the returned reference.
     */
    public List<TranWordListCell> getData() {
        if(mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public TranassResultListAdapter(Context pContext) {
        mContext = pContext;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public TranWordListCell getItem(int pPosition) {
        // List.get throws for a position outside the list; a null list yields null.
        return mData == null ? null : mData.get(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        return pPosition;
    }

    @Override
    public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
        ViewHolder holder = null;
        // Inflates and caches views only for new rows; recycled rows reuse the holder stored in
        // the tag.
        if (pConvertView == null) {
            pConvertView = LayoutInflater.from(mContext).inflate(R.layout.layout_tranass_list_cell, pParent, false);
            holder = new ViewHolder();
            holder.mTranWord = getViewById(pConvertView, R.id.tranass_trans_word);
            holder.mExample = getViewById(pConvertView, R.id.tranass_example);
            holder.mMoreExample = getViewById(pConvertView, R.id.tranass_more_word);
            pConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) pConvertView.getTag();
        }
        
        holder.mTranWord.setText(mData.get(pPosition).mTranWord);
        final String title = mData.get(pPosition).mTranWord;
        String tempData = mData.get(pPosition).mSearchTxt;
        // Removes every '#' and '$', e.g. "#heat$ transfer" becomes "heat transfer"; null or empty
        // text passes through unchanged.
        final String searchTxt = TextUtils.isEmpty(tempData)  ? tempData : tempData.replace("#","").replace("$","");
        List<TranWordListCell.TranExamples> examples = mData.get(pPosition).mExample;
        // The listener is replaced on every bind, so a recycled row opens the current row's word
        // rather than a stale one.
        holder.mMoreExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,TranSentenceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title",title);
                intent.putExtra("search",searchTxt);
                mContext.startActivity(intent);
            }
        });
        
        // A recycled row still holds the previous row's example views; clearing them first keeps
        // examples from piling up.
        holder.mExample.removeAllViews();
        if (examples == null || examples.size() <= 0) {
            return pConvertView;
        }
        for (final TranWordListCell.TranExamples tranExamples : examples) {
            if (tranExamples == null) {
                continue;
            }
            // Inflating without a parent means the child's root layout params from XML are not
            // applied.
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_tranass_list_cell_child, null, false);
            TextView enExample = getViewById(v, R.id.english_example);
            TextView cnExample = getViewById(v, R.id.chinese_example);
            TextView source = getViewById(v, R.id.example_source);
            
            // Both lines start hidden so an example with only one language shows only that side.
            cnExample.setVisibility(View.GONE);
            enExample.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(tranExamples.mEnExample)) {
                enExample.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(tranExamples.mEnExample)));
                enExample.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(tranExamples.mCnExample)) {
                cnExample.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(tranExamples.mCnExample)));
                cnExample.setVisibility(View.VISIBLE);
            }
            source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileId = tranExamples.mFileId;
                    // Opening a source needs both the file id and the table name; otherwise the
                    // tap does nothing.
                    if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(tranExamples.mTableName)) {
                        return;
                    }
                    // 判断内容类型，以便打开对应的详细页面。
                    CheckLiteratureType.checkType(mContext, fileId, TranTypeHandle.handleType(tranExamples.mTableName));
                }
            });
            holder.mExample.addView(v);
        }
        return pConvertView;
    }

    /**
     * Unchecked generic cast: the target type comes from the assignment, so a mismatched view type
     * fails there with ClassCastException.
     */
    private <T> T getViewById(View pRoot, int id) {
        if (pRoot == null) {
            return null;
        }
        return (T) pRoot.findViewById(id);
    }

    private class ViewHolder {
        TextView mTranWord;
        TextView mMoreExample;
        LinearLayout mExample;
    }
    
}
