/*
 * Shows a claim list filled with two empty ClaimBean entries and handles the back button. Going
 * back returns to MainActivity with figure 3 and posts an AchieveLibCreateEvent before finishing.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.AchieveLibCreateEvent;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.adapter.Adapter_Claim_Scholar;
import com.drarorel.android.cnkimoble.bean.ClaimBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ClaimScholarActivity extends BaseActivity {
    private ListView listView;
    private Adapter_Claim_Scholar adapter;
    private ArrayList<ClaimBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_scholar);
        listView = (ListView) findViewById(R.id.listview);

        initData();
    }

    private void initData() {
        list = new ArrayList<>();
        list.add(new ClaimBean());
        list.add(new ClaimBean());
        adapter = new Adapter_Claim_Scholar(mContext, list);
        listView.setAdapter(adapter);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running MainActivity forward rather than
     * starting a new one, and the event is posted before finish().
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("figure", 3);
            startActivity(intent);
            EventBus.getDefault().post(new AchieveLibCreateEvent(false, ""));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending callback and message on the adapter's handler so none of them run
        // after the activity is destroyed.
        adapter.getHandler().removeCallbacksAndMessages(null);
    }

    public class MyHandler extends WeakHandler {
        public MyHandler(Object activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to String, so a message carrying any other type throws
            // ClassCastException here.
            String s = (String) msg.obj;
        }
    }
}
