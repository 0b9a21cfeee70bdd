/*
 * Lists contact search results, setting each row's name text from its SearchContacts item, with
 * the row layout passed in through the constructor.
 */
package com.android.app.ui.adapter;

import com.android.app.model.SearchContacts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalravel.umsapp.aphone.appid98.R;

public class SearchContactsAdapter extends BaseQuickAdapter<SearchContacts, BaseViewHolder> {

    public SearchContactsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchContacts item) {
        // 设置文字
        helper.setText(R.id.tv_search_contacts_name, item.getName());
    }
}
