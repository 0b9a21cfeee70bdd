/*
 * Shows foreign journals in a grid, one cell per PublicationForeignJournalBean from
 * CommonBaseAdapter's mDataList, with the title and a cover from IMG_URL. The title text carries
 * "#" and "$" markers around the part to highlight. When a search key is set and both markers are
 * in order, that part is coloured red and the markers are removed. When the key is set but the
 * markers are missing or out of order, only the markers are dropped, and with an empty key the
 * title is shown as stored. getItemView overrides the CommonBaseAdapter method that builds each
 * cell.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.PublicationForeignJournalBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;

import java.util.List;

public class Adapter_Publication_ForeignJournal_GridView extends CommonBaseAdapter<PublicationForeignJournalBean>{

    private String mStrSearchKey;//上个搜索页的搜索词,高亮显示用

    public Adapter_Publication_ForeignJournal_GridView(Context mContext, List<PublicationForeignJournalBean> mDataList) {
        super(mContext, mDataList);
    }

    /**
     * Must be called with a non-null key before the grid draws, because getItemView calls isEmpty
     * on mStrSearchKey; "" turns highlighting off.
     */
    public void setSearchKey(String strSearchKey){
        mStrSearchKey = strSearchKey;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final PublicationForeignJournalBean bean = mDataList.get(position);

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_publication_foreignjournal_gridview, null);
            holder.title = convertView.findViewById(R.id.title);
            holder.iv = convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }

        if (!mStrSearchKey.isEmpty()) {
            ForegroundColorSpan redspan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.JTITLE);
            // "#" and "$" mark where the highlighted part of the title starts and ends
            int Index_Start = bean.JTITLE.indexOf("#");
            int Index_End = bean.JTITLE.indexOf("$");
            // Requires a "#" to be present with the first "$" after it; for "Journal of #Cell$
            // Biology" the span runs from 11 to 16 before stripping.
            if ((Index_Start != -1) && (Index_End>Index_Start)) {
                builder.setSpan(redspan, Index_Start, Index_End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each "#" and "$" is deleted one character at a time, which shifts text left,
                // so the span ends at the deleted "$" position and no title text is lost.
                TextFormatUtil.stripMarks(builder);
                holder.title.setText(builder);
            } else {
                // Fallback for titles without a valid marker pair: "A$B#C" has its end at 1,
                // before the start at 3, so it shows "ABC" with no colour.
                holder.title.setText(bean.JTITLE
                        .replace("#","")
                        .replace("$","")
                );
            }
        } else {
            // With no search key, the raw title is shown with its markers included.
            holder.title.setText(bean.JTITLE);
        }

        String urlCover = bean.IMG_URL;

        ImageLoadUtils.getInstance().glideLoad(mContext, urlCover, holder.iv,R.mipmap.nocoverpic);

        ImageLoad.newInstance(mContext).displayImage(urlCover, holder.iv);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView iv;
    }

}
