/*
 * System-notice screen that binds a ListView to an empty list of OrganMsgBean and then shows a "no
 * message" placeholder in the frame layout. The back button closes the screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_organMsg;
import com.drarorel.android.cnkimoble.bean.OrganMsgBean;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;

import java.util.ArrayList;

/**
 * 系统通知
 */
public class SysMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView listView;
    private Adapter_organMsg mAdapter;
    /**
     * The list starts empty, and nothing in this class adds to it.
     */
    private ArrayList<OrganMsgBean> list;
    private FrameLayout frameLayout;
    private GeneralNoContentView noContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg);
        initView();
        initData();
    }

    private void initData() {
        iv_back.setOnClickListener(this);
        noContentView = new GeneralNoContentView();
        // The placeholder is shown without checking the list, which stays empty here.
        noContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<>();
        // mContext is an inherited field that is not set in this class.
        mAdapter = new Adapter_organMsg(mContext, list);
        listView.setAdapter(mAdapter);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
