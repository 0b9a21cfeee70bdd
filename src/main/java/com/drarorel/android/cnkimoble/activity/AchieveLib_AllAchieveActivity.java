/*
 * Hosts the list fragment in a container built in code and keeps a cached confirmation status.
 * getIDConfirmStatus starts a server request whose JSON answer comes back through mHandler as
 * MSG_CONFIRM_STATUS. parseConfirmStatus then stores the status in mIdConfirmStatus. The boolean
 * returned comes from an earlier answer, so the first call returns false and only later calls see
 * the result.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.drarorel.android.cnkimoble.fragment.AchieveLib_CnikIncludeFragment;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.json.JSONObject;

/**
 * All achievements of a scholar (the intent gives his "code", and "isFromPersonHomeView" when
 * opened from the user's own page): the CNKI-included list of the achievement library. Before
 * an offprint is fetched the list asks for the user's identity confirmation, which this screen
 * keeps up to date.
 */
public class AchieveLib_AllAchieveActivity extends BaseActivity {

    /**
     * This code is passed to the request and matched in handleMessage; both places must use the
     * same value.
     */
    private static final int MSG_CONFIRM_STATUS = 1;

    /**
     * The identity confirmation status last read: 1 certified, 0 in review, -1 refused,
     * anything else not confirmed.
     */
    private int mIdConfirmStatus = Integer.MIN_VALUE;

    /**
     * A Handler made without a Looper uses the creating thread's looper, so parsing runs on the
     * main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONFIRM_STATUS) {
                parseConfirmStatus((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction finds its container by id, so a view built in code needs a
        // generated one.
        container.setId(View.generateViewId());
        setContentView(container);

        AchieveLib_CnikIncludeFragment fragment = new AchieveLib_CnikIncludeFragment();
        Bundle args = new Bundle();
        // When the intent carries no code, the fragment gets null.
        args.putString("code", getIntent().getStringExtra(ScholarHomePageActivity.INTENT_KEY_CODE));
        args.putBoolean("isFromPersonHomeView", getIntent().getBooleanExtra("isFromPersonHomeView", false));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }

    /**
     * Asks the server for the user's identity confirmation; answers with the status known so
     * far, whether the user is certified.
     */
    public boolean getIDConfirmStatus() {
        String token = MainActivity.GetSyncUtility().getToken();
        // With no token no request is made, and the status keeps its last value, which is
        // Integer.MIN_VALUE at first and so gives false.
        if (!TextUtils.isEmpty(token)) {
            try {
                AchieveLibRequestUtil.getIDConfirmStatus(mHandler, token, MSG_CONFIRM_STATUS);
            } catch (Exception e) {
                LogSuperUtil.e("achieve_lib", "e=" + e);
            }
        }
        // This returns before the request has been answered.
        return mIdConfirmStatus == 1;
    }

    private void parseConfirmStatus(String json) {
        try {
            JSONObject rootObj = new JSONObject(json);
            // The status changes only when result is true. For example, {"result":true,"status":0}
            // stores 0, and later calls return false. A missing status makes getInt throw, which
            // is caught below, and the old value is kept.
            if (rootObj.optBoolean("result")) {
                mIdConfirmStatus = rootObj.getInt("status");
            }
        } catch (Exception e) {
            LogSuperUtil.e("achieve_lib", "e=" + e);
        }
    }
}
