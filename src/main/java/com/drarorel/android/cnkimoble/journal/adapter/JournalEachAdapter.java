/*
 * Binds each BookEachBean to a list row: C_NAME fills the title view, and the cover is loaded into
 * iv_icon through GlideImageLoaderUtil from ServerUrl.JOURNALBG_URL plus the bean's Id and ".jpg",
 * with book_loadingbg passed as the third argument.
 */
package com.drarorel.android.cnkimoble.journal.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.journal.ServerUrl;
import com.drarorel.android.cnkimoble.journal.bean.BookEachBean;
import com.drarorel.android.cnkimoble.journal.imageload.GlideImageLoaderUtil;

import java.util.List;

/**
 * 各期期刊适配器
 */
public class JournalEachAdapter extends BaseQuickAdapter<BookEachBean, BaseViewHolder> {

	public JournalEachAdapter(int layoutResId, List data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, BookEachBean bookEachBean) {
		baseViewHolder.setText(R.id.title, bookEachBean.C_NAME);
		// With Id 123 the cover address is JOURNALBG_URL + "123.jpg".
		String url2 = ServerUrl.JOURNALBG_URL + bookEachBean.Id + ".jpg";
		GlideImageLoaderUtil.builder(mContext).load(url2, (ImageView) baseViewHolder
				.getView(R.id.iv_icon), R.drawable.book_loadingbg);
	}
}
