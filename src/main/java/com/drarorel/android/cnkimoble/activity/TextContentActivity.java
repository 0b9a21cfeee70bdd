/*
 * Shows a block of text passed in the starting intent, with a close button that finishes the
 * screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

/**
 * 显示文本内容
 */
public class TextContentActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Callers must put the text into the intent as a String extra under this key.
     */
    public static final String KEY_CONTENT = "key_content";
    private TextView mTvContent;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_content);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        mTvContent = (TextView) findViewById(R.id.tv_text_content);
        mIvClose = (ImageView) findViewById(R.id.iv_close_text_content);
    }

    @Override
    protected void initData() {
        String content = getIntent().getStringExtra(KEY_CONTENT);
        // If the extra is missing, the TextView keeps the text from the layout.
        if (content != null) {
            mTvContent.setText(content);
        }
    }

    @Override
    protected void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_close_text_content) {
            finish();
        }
    }
}
