/*
 * Search screen for contacts: the search field gets its hint through a 14dp size span, and the
 * cancel text closes the screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * 搜索联系人
 */
public class FindContactActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtSearch;
    private TextView mTvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_contact);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mEtSearch = (EditText) findViewById(R.id.et_find_contact);
        SpannableString spanString = new SpannableString(getResources().getString(R.string.message_hint_input_find_contact));
        // AbsoluteSizeSpan with dip true sizes the hint at 14dp over its full length, apart from
        // the text size set on the field.
        spanString.setSpan(new AbsoluteSizeSpan(14, true), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtSearch.setHint(new SpannedString(spanString));
        mTvCancel = (TextView) findViewById(R.id.tv_cancel_find_contact);
    }

    private void initData() {

    }

    private void initListener() {
        // The cancel text is the only view given this listener, so onClick only needs to handle
        // its id.
        mTvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_find_contact:
                finish();
                break;


        }

    }
}
