/*
 * Lets the user view, add and delete log tags held in the shared list LogSuperUtil.tagList. The
 * screen keeps its own copy in mWriteTagList. Every add or delete is applied to both lists before
 * the rows are rebuilt, so the two stay in step while the screen is open.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public class LogTagManagerActivity extends CommonBaseActivity implements View.OnClickListener {


    private LinearLayout mLinWriteTag;
    private LinearLayout mLinUnwriteTag;
    private EditText mEt;
    private TextView mTvAdd;


    /**
     * Copy of LogSuperUtil.tagList taken in initData; the rows are drawn from this copy, not from
     * the shared list.
     */
    private List<String> mWriteTagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logtag_manager);

        // Called after setContentView because initView looks up views in that layout.
        setDefaultInit();
    }




    @Override
    protected void initView() {
        setCommonTitleBarTitle("logtag管理");
        mLinWriteTag = (LinearLayout) findViewById(R.id.lin_content_write_logtag_manager);
        mEt = (EditText) findViewById(R.id.et_logtag_manager);
        mTvAdd = (TextView) findViewById(R.id.tv_add_logtag_manager);
    }

    @Override
    protected void initData() {

        mWriteTagList = new ArrayList<>();
        mWriteTagList.addAll(LogSuperUtil.tagList);

        refreshWriteTagList();
    }

    private void refreshWriteTagList(){
        // Rebuilds every row from scratch, so it is called after each change; numbers shown are
        // 1-based, so the third tag is labelled 3.
        mLinWriteTag.removeAllViews();

        for (int i = 0; i < mWriteTagList.size(); i++) {
            View view = View.inflate(mContext, R.layout.item_logtag_manager, null);
            TextView tvNumberItemLogtagManager = (TextView) view.findViewById(R.id.tv_number_item_logtag_manager);
            TextView tvLogtagItemLogtagManager = (TextView) view.findViewById(R.id.tv_logtag_item_logtag_manager);
            ImageView ivItemLogtagManager = (ImageView) view.findViewById(R.id.iv_item_logtag_manager);

            tvNumberItemLogtagManager.setText((i + 1) + "");
            final String tag = mWriteTagList.get(i);
            tvLogtagItemLogtagManager.setText(tag);

            ivItemLogtagManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops the first equal entry from each list; adding does not
                    // check for duplicates, so deleting one of two identical tags removes only one
                    // of them.
                    mWriteTagList.remove(tag);
                    LogSuperUtil.tagList.remove(tag);
                    showToast("删除成功");

                    refreshWriteTagList();
                }
            });

            mLinWriteTag.addView(view);
        }
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();

        mTvAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_logtag_manager) {
            // Input is trimmed, so whitespace-only text counts as empty and is rejected; the field
            // keeps its text after a successful add.
            String trim = mEt.getText().toString().trim();
            if (trim.length() == 0) {
                showToast("tag不能为空");
            } else {
                mWriteTagList.add(trim);
                LogSuperUtil.tagList.add(trim);
                refreshWriteTagList();

                showToast("添加成功");
            }
        }
    }
}
