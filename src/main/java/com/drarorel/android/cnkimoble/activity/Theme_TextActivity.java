/*
 * Shows the "summary" string passed in the launching intent as plain text in the layout's title
 * view; Theme_More_Activity sends linktype 2 items here.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

/**
 * 主题里的纯文本在这里界面显示
 */
public class Theme_TextActivity extends BaseActivity {
    private TextView tv;
    private String stringExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_text);
        initView();
    }


    private void initView() {
        tv = (TextView) findViewById(R.id.title);
        stringExtra = getIntent().getStringExtra("summary");
        tv.setText(stringExtra);
    }


}
