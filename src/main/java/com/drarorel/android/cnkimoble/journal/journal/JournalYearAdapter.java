/*
 * Binds each year-and-issue entry to a grid cell: a label joining Year and Issue, plus a cover
 * image loaded from a URL built from THNAME, with book_loadingbg passed to the loader.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.journal.bean.JournalYearBean;
import com.drarorel.android.cnkimoble.journal.imageload.GlideImageLoaderUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.List;

public class JournalYearAdapter extends BaseQuickAdapter<JournalYearBean, BaseViewHolder> {


    public JournalYearAdapter(int layoutResId, List data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JournalYearBean each) {
        helper.setText(R.id.tv_journal, each.Year+"年"+each.Issue+"期");
        String url="";
        // A URL is built only when THNAME is longer than four characters, and its first four
        // characters name the folder: "ABCDE01" gives base URL + "/fm/ABCD/ABCDE01.jpg". Shorter
        // names keep the empty url.
        if(each.THNAME.length()>4){
            url=CnkiExpress.getBaseUrl() + "/fm/"+each.THNAME.substring(0,4)+"/"+each.THNAME+".jpg";
        }
        ImageView imageView=helper.getView(R.id.iv_icon);
        GlideImageLoaderUtil.builder(mContext).load(url,imageView,R.drawable.book_loadingbg);
    }
}
