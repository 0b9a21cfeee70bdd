/*
 * Shows the scholar profile that the user has claimed and lets them start a claim, or cancel one
 * and claim again. initData reads the extras and asks AchieveLibData for expert info through
 * handler with CLAIM_INFO. parseClaimData then fills the list through the adapter, or switches to
 * the unclaimed layout. Claiming again clears the list and sends unClaimScholar with CANCEL_CLAIM.
 * A reply whose "result" is true opens CreateAchieveLibraryActivity, carrying the first scholar
 * bean with the cached contact fields. finish also brings MainActivity forward when the unclaimed
 * panel is showing.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.event.AchieveLibCreateEvent;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Claimed_Scholar;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 学者认领页面
 */

public class ScholarClaimManageActivity extends BaseActivity {

    /**
     * ViewUtils.inject in initData fills these three views, so nothing may touch them before that
     * call.
     */
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.ll_reclaim_scholar)
    private LinearLayout llReclaimScholar;
    /**
     * rlClaimedScholar and llReclaimScholar are alternatives: unClaimLayout hides the first and
     * shows the second, and finish checks the second.
     */
    @ViewInject(R.id.rl_claimed_scholar)
    private RelativeLayout rlClaimedScholar;
    private Adapter_Claimed_Scholar adapter;
    /**
     * The adapter holds this same instance, so addAll or clear followed by notifyDataSetChanged is
     * enough to refresh the ListView.
     */
    private ArrayList<ScholarInfoBean> list;
    private String code;
    /**
     * lastunit, phone and email start as intent extras, and startActivityForResult copies them
     * into bean before handing it on.
     */
    private String lastunit;
    private String phone;
    private String email;
    private String name;

    /**
     * Codes handed to the AchieveLibData calls and matched against msg.what in handleMessage, so
     * each kind of reply reaches its own parser.
     */
    private final int IS_CLAIM = 1001;
    private final int CLAIM_INFO = 1002;
    private final int CANCEL_CLAIM = 1003;

    /**
     * The first scholar of the latest non-empty claim reply. Its code identifies the claim to
     * cancel, and it is the object forwarded to the creation screen. It stays null until such a
     * reply arrives.
     */
    private ScholarInfoBean bean;


    /**
     * Created with the no-argument constructor during construction, so it runs on the main
     * thread's looper and may touch views. Replies carry their body as a String in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IS_CLAIM:
                    break;

                case CLAIM_INFO:
                    String claim_info = (String) msg.obj;
                    MyLog.v("authentication", "claim_info = " + claim_info);
                    parseClaimData(claim_info);
                    break;

                case CANCEL_CLAIM:
                    String cancelClaim = (String) msg.obj;
                    parseCancelClaim(cancelClaim);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholar_claim_manage);
        initData();
    }

    private void initData() {
        // Injection must come before setAdapter, otherwise listView is still null.
        ViewUtils.inject(this);
        list = new ArrayList<>();
        adapter = new Adapter_Claimed_Scholar(mContext, list);
        listView.setAdapter(adapter);
        // getStringExtra returns null for a missing extra, and that value is passed on to
        // getExpertInfo as is.
        code = getIntent().getStringExtra("code");
        lastunit = getIntent().getStringExtra("lastunit");
        phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
        try {
            AchieveLibData.getExpertInfo(handler, code, CLAIM_INFO);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON such as {"result":true}. Only a true result opens the creation screen. A false
     * result, a missing key (thrown and caught), malformed JSON or an empty string leaves the
     * screen with the list already cleared.
     */
    private void parseCancelClaim(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                boolean b = object.getBoolean("result");
                if (b) {
                    startActivityForResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes name, lastunit, phone and email from the object and re-requests expert info for
     * expcode. A missing key throws, keeping only the fields assigned before it and skipping the
     * request.
     */
    private void parseData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String expCode = object.getString("expcode");
                name = object.getString("realname");
                lastunit = object.getString("lastunit");
                phone = object.getString("phone");
                email = object.getString("email");
                AchieveLibData.getExpertInfo(handler, expCode, CLAIM_INFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty reply or the literal "timeout" shows tip "-2000", and pressing OK there closes the
     * screen. Otherwise Gson builds a JournalListBean and parseScholarInfoList turns it into
     * scholars. A non-null, non-empty list is displayed, and every other outcome shows the
     * unclaimed layout.
     */
    private void parseClaimData(String json) {
        if (TextUtils.isEmpty(json) || "timeout".equals(json)) {
            TipManager.getInstance().show(this, "-2000", new IListener() {
                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            JournalListBean bean = GsonUtils.fromJson(json, JournalListBean.class);
            if (bean != null) {
                ArrayList<ScholarInfoBean> scholar_list = JsonParseAchieveLib.parseScholarInfoList(bean);
                
                if (scholar_list != null && scholar_list.size() > 0) {
                    // Entries are appended rather than replaced. The claim-again path clears the
                    // list before cancelling.
                    this.bean = scholar_list.get(0);
                    list.addAll(scholar_list);
                    adapter.notifyDataSetChanged();
                } else {
                    unClaimLayout();//要认领
                }
            } else {
                unClaimLayout();//要认领
            }
        }
    }

    public void unClaimLayout() {
        rlClaimedScholar.setVisibility(View.GONE);// 已认领主页面
        llReclaimScholar.setVisibility(View.VISIBLE);// 未认领页面
    }

    /**
     * Back closes the screen, and tv_claim_scholar opens the creation screen directly.
     * tv_claim_again asks for confirmation only when a claim is listed; with an empty list it goes
     * straight to creation.
     */
    public void click(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_claim_scholar) {
            startActivityForResult();//开始认领
        } else if (id == R.id.tv_claim_again) {
            if (list.size() > 0) {
                CommonUtils.showAchieveLibClaimAgainConfirmDialog(mContext, new CommonUtils.DialogListener() {
                    @Override
                    public void rightClick(View view) {
                        // The list is cleared before the request, so the list stays empty whatever
                        // the cancel reply says.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        // bean is non-null here, because the list only gains entries in
                        // parseClaimData right after bean is set. The reply returns as
                        // CANCEL_CLAIM.
                        AchieveLibData.unClaimScholar(handler, MainActivity.GetSyncUtility().getToken(), bean.code, CANCEL_CLAIM);
                    }

                    @Override
                    public void leftClick(View view) {
                    }
                });
            } else {
                startActivityForResult();
            }
        }
    }

    /**
     * This overload is the class's own. It mutates bean, which is also the first list entry,
     * before serialising it under "bean". With no bean, the intent carries no extras. The request
     * code is 1.
     */
    private void startActivityForResult() {
        Intent intent = new Intent(mContext, CreateAchieveLibraryActivity.class);
        if (bean != null) {
            bean.formerCompany = lastunit;
            bean.mobile = phone;
            bean.email = email;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; nothing here reacts to request code 1.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        // isShown is true only if the panel and all its ancestors are visible and attached.
        if (llReclaimScholar.isShown()) {
            // Sets the target index to -1, brings MainActivity to the front with figure 3, and
            // posts AchieveLibCreateEvent(false, "") before the activity closes.
            MainActivity.getInstance().setTargetViewIndex(-1);
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("figure",3);
            startActivity(intent);
            EventBus.getDefault().post(new AchieveLibCreateEvent(false,""));
        }
        super.finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies on both this handler and the adapter's, so no parser touches views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        adapter.getHandler().removeCallbacksAndMessages(null);
    }
}
