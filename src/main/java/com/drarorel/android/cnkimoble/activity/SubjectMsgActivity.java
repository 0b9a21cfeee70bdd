/*
 * Lists the followed-journal messages stored locally and, when one is tapped, hands its sort code
 * back to MainActivity. initView builds the list and adapter, then initData loads every row from
 * AttentMsgDBDao and shows either the rows or a no-message placeholder inside frameLayout. A tap
 * starts MainActivity, broadcasts the code to it, posts a sticky tab-select event and closes this
 * screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimoble.adapter.Adapter_subjectMsg;
import com.drarorel.android.cnkimoble.bean.AttentBean;
import com.drarorel.android.cnkimoble.db.AttentMsgDBDao;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件名： SubjectMsgActivity
 * Description:关注消息
 */
public class SubjectMsgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView listView;
    /**
     * Backing list owned by mAdapter; it is filled in place so the adapter sees the rows.
     */
    private ArrayList<AttentBean> list;
    private Adapter_subjectMsg mAdapter;
    AttentBean bean;
    private FrameLayout frameLayout;
    private GeneralNoContentView noContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submsg);

        initView();
        // initData relies on list, mAdapter, listView and frameLayout created in initView, so this
        // order must hold.
        initData();
    }

    private void initData() {
        iv_back.setOnClickListener(this);
        AttentMsgDBDao dao = new AttentMsgDBDao(mContext);
        noContentView = new GeneralNoContentView();
        ArrayList<AttentBean> items = dao.queryAll();
        // With rows present, any placeholder is removed before the adapter is refreshed; otherwise
        // the NO_MESSAGE placeholder is shown over the empty list.
        if (items.size() > 0) {
            noContentView.remove(frameLayout);
            list.addAll(items);
            mAdapter.notifyDataSetChanged();
        } else {
            noContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is looked up in list, the same list the adapter shows, so the
                // position maps directly to its bean.
                String sortcode = list.get(position).sortcode;
                //TODO 传参跳转对应期刊
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                LogSuperUtil.i("Tag", "code=" + sortcode);
                Intent mIntent = new Intent();
                mIntent.putExtra("code", sortcode);
                mIntent.setAction("com.drarorel.android.cnkimoble.fragment.title");
                // The ordered broadcast goes out through the MainActivity instance returned by
                // getInstance, carrying the tapped row's sortcode under "code" with the
                // fragment.title action.
                MainActivity.getInstance().sendOrderedBroadcast(mIntent, null);
                //跳转target
                EventBus.getDefault().postSticky(new MainTabSelectEvent(1));
                finish();
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<AttentBean>();
        mAdapter = new Adapter_subjectMsg(mContext, list);
        listView.setAdapter(mAdapter);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
