/*
 * Shows foreign journals as list rows from CommonBaseAdapter's mDataList. Each row has a title
 * with a red search highlight, the subject and impact factor with resource labels, a cover loaded
 * through ImageLoadUtils with a no-cover placeholder, and a wrapping row of index-source chips.
 * Highlighting depends on "#" and "$" markers inside JTITLE and only runs when the search key is
 * non-empty. Every field of a recycled row is reset, including empty text for a missing subject or
 * impact factor, so stale data from a reused view never shows.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.PublicationForeignJournalBean;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimoble.view.CustomWrapLayout;

import java.util.List;

public class Adapter_Publication_ForeignJournal_ListView
        extends CommonBaseAdapter<PublicationForeignJournalBean> {

    private String mStrSearchKey;//上个搜索页的搜索词,高亮显示用

    public Adapter_Publication_ForeignJournal_ListView(Context mContext,
                                                       List<PublicationForeignJournalBean> mDataList) {
        super(mContext, mDataList);
    }

    /**
     * Needs a non-null key before the list draws, because getItemView calls isEmpty on it.
     */
    public void setSearchKey(String strSearchKey) {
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
            convertView = View.inflate(mContext, R.layout.adapter_publication_foreignjournal_listview, null);
            holder.title = convertView.findViewById(R.id.tv_title_adapter_foreign);
            holder.iv = convertView.findViewById(R.id.iv_cover_adapter_foreign);
            holder.tvSubject = convertView.findViewById(R.id.tv_subject_adapter_foreign);
            holder.tVImpactfactor = convertView.findViewById(R.id.tv_impactfactor_adapter_foreign);
            holder.viewSources = convertView.findViewById(R.id.custom_sources_adapter_foreign);
            convertView.setTag(holder);
        }

        if (!mStrSearchKey.isEmpty()) {
            ForegroundColorSpan redspan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.red));
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.JTITLE);
            // "#" and "$" mark where the highlighted part of the title starts and ends
            int Index_Start = bean.JTITLE.indexOf("#");
            int Index_End = bean.JTITLE.indexOf("$");
            // A "#" must exist and the first "$" must follow it; "$X#Y" fails this check and falls
            // through to plain text.
            if ((Index_Start != -1) && (Index_End > Index_Start)) {
                builder.setSpan(redspan, Index_Start, Index_End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Each marker character is deleted on its own; the span moves with the remaining
                // text.
                TextFormatUtil.stripMarks(builder);
                holder.title.setText(builder);
            } else {
                // Titles with one marker, or with markers in the wrong order, still lose both
                // symbols, e.g. "A#B" shows "AB".
                holder.title.setText(bean.JTITLE
                        .replace("#", "")
                        .replace("$", "")
                );
            }
        } else {
            holder.title.setText(bean.JTITLE);
        }

        // The text is cleared rather than left alone because a recycled row could still show a
        // previous journal's subject.
        if (TextUtils.isEmpty(bean.ORISUBJECT)) {
            holder.tvSubject.setText("");

        } else {
            holder.tvSubject.setText(mContext.getResources().getString(R.string.foreign_orisubject) + bean.ORISUBJECT);
        }

        if (TextUtils.isEmpty(bean.IMPACTFACTOR)) {
            holder.tVImpactfactor.setText("");

        } else {
            holder.tVImpactfactor.setText(mContext.getResources().getString(R.string.foreign_impactfactor) + bean.IMPACTFACTOR);
        }

        // Final so that the anonymous render callback below can read the array after getItemView
        // has assigned it.
        final String[] sources;
        String str_sources = bean.CORE_INDEXEDBY;
        if (TextUtils.isEmpty(str_sources)) {
            // An empty array gives zero chips; splitting "" would instead yield one empty string.
            sources = new String[]{};

        } else {
            // Full-width semicolons are turned into ASCII ones first, so "SCI；EI;SSCI" splits into
            // three sources: "SCI", "EI" and "SSCI". split also drops trailing empty parts, so
            // "SCI;" gives one source.
            str_sources = str_sources.replace("；", ";");
            sources = str_sources.split(";");
        }

        holder.viewSources.setChildren(sources.length, mContext,
                new CustomWrapLayout.RenderViewCallback() {
                    @Override
                    public View renderItemView(int position) {
                        // Each chip is inflated fresh from item_customlayout_source and filled
                        // with the source at the requested index.
                        View item = View.inflate(mContext, R.layout.item_customlayout_source, null);
                        TextView tvSource = item.findViewById(R.id.tv_source_item_source);
                        tvSource.setText(sources[position]);
                        return item;
                    }
                }
        );

        String urlCover = bean.IMG_URL;

        // The cover comes from the bean's IMG_URL, and nocoverpic is passed as the fallback image.
        ImageLoadUtils.getInstance().glideLoad(mContext, urlCover, holder.iv, R.mipmap.nocoverpic);

        return convertView;
    }


    class ViewHolder {
        TextView title;
        ImageView iv;
        TextView tvSubject;
        TextView tVImpactfactor;
        CustomWrapLayout viewSources;
    }
}
