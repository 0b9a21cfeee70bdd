/*
 * Shows the account balance, the ticket balance and a points total. getServerData starts three
 * requests: balance, sign-in info and share/comment points. Their callbacks pass results to
 * MyHandler, which updates the views through a weak reference to the activity. The flags bSign and
 * bShareComment mark that two of those requests have finished, and REFRESH_SCORE shows the total
 * only once both are set. Tapping the points row opens ActivityMyPoints with the collected values,
 * and a "new_points" value it sends back replaces the total. A new intent fetches everything
 * again.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BAccountBalanceActivity extends CommonBaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mBack;

    private RelativeLayout mMyPointsLayout;
    private TextView mBalanceDetail;
    private TextView mBalanceCount;
    private TextView mScore;
    private ProgressBar mProgressBar;
    /**
     * Stays -1 until REFRESH_SCORE computes a total or the points screen returns one. The value is
     * passed on as "points_count".
     */
    private long mPointsCount = -1;
    private Button mRecharge;

    private static final int SETBALANCE = 1;
    private static final int PASER_SHARE_COMMENT_RESULT = 2;
    private static final int REFRESH_SCORE = 3;

    /**
     * Each flag is set true in both the success and failure callback of its request, and nothing
     * in this class sets it back to false.
     */
    private boolean bShareComment = false;
    private boolean bSign = false;

    private int mSignScore;
    private int mSignStatus;
    private int mSeriaDays;
    private long mSharePoints;
    private long mCommentPoints;

    /**
     * REQUESTCODE is used to start ActivityMyPoints. onActivityResult acts only when both this
     * code and RESULTCODE come back.
     */
    public static final int REQUESTCODE = 2;
    public static final int RESULTCODE = 3;

    /**
     * This is the Gson target for the share/comment reply, so the field names must match the JSON
     * keys result, share and comment.
     */
    public class ShareComment {
        boolean result;
        long share;
        long comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance2);
        setDefaultInit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_toolbar_back) {
            finish();
        } else if (id == R.id.myaccount_my_points_layout) {
            Intent it2MyPoints = new Intent(this, ActivityMyPoints.class);
            it2MyPoints.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The extra keys are used exactly as spelled here, including "commnet_points". A
            // reader must use the same strings.
            it2MyPoints.putExtra("share_points", mSharePoints);
            it2MyPoints.putExtra("commnet_points", mCommentPoints);
            it2MyPoints.putExtra("sign_points",mSignScore);
            it2MyPoints.putExtra("is_signed",mSignStatus);
            it2MyPoints.putExtra("points_count",mPointsCount);
            it2MyPoints.putExtra("seria_days",mSeriaDays);
            startActivityForResult(it2MyPoints, REQUESTCODE);
        } else if (id == R.id.account_balance2_recharge) {
            toActivity(RechargeActivity.class);
        }
    }

    @Override
    protected void initView() {
        mTitle = (TextView) getViewbyId(R.id.common_view_toolbar_name);
        mBack = (ImageView) getViewbyId(R.id.common_toolbar_back);

        mMyPointsLayout = (RelativeLayout) getViewbyId(R.id.myaccount_my_points_layout);
        mMyPointsLayout.setClickable(false);
        mRecharge = (Button) getViewbyId(R.id.account_balance2_recharge);
        mBalanceDetail = (TextView) getViewbyId(R.id.myaccount_my_balance_detail);
        mBalanceCount = (TextView) getViewbyId(R.id.myaccount_my_balance_count);
        mProgressBar = (ProgressBar) getViewbyId(R.id.myaccount_my_points_progress);
        mScore = (TextView) getViewbyId(R.id.myaccount_my_points_count);
    }

    @Override
    protected void initData() {
        mTitle.setText(CnkiApplication.getInstance().getResources().getString(R.string.my_account));
        getServerData();
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mMyPointsLayout.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getServerData();
    }

    /*
     * 1.获得用户余额与电子券
     * 2.获得用户签到情况
     * 3.获取用户分享与评论的积分
     */
    private void getServerData() {
        // When offline, no request is made. The score view is shown in place of the spinner with
        // whatever text it already has.
        if(!CommonUtils.isNetworkConnected(this))
        {
            mScore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        String userID = UserInfoUtil.getUserToken();
        // This callback only parses. The view update happens later in MyHandler's SETBALANCE case,
        // reached through the message parseAccountInfo sends.
        PersonRequestUtil.getAccountBalance(userID, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                MyLog.v("point", "result=" + result);
                parseAccountInfo(result);
            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        });

        PersonRequestUtil.getSign(userID, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                MyLog.v("point", "result=" + result);
                // The flag is set before REFRESH_SCORE is sent, so the handler sees this request
                // as finished.
                bSign = true;
                //回调成功
                parseSignInfo(result);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(REFRESH_SCORE);
                }
            }

            @Override
            public void onFail(String msg) {
                MyLog.v("point", "msg=" + msg);
                bSign = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(REFRESH_SCORE);
                }
                showToast(msg);
            }
        });

        // On success, parsing is deferred to the handler, which then sends REFRESH_SCORE itself.
        // On failure, REFRESH_SCORE is sent directly so the spinner can still clear.
        PersonRequestUtil.getSharedCommnetPoints(userID, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                MyLog.v("point", "result=" + result);
                bShareComment = true;
                if (mHandler == null)
                    return;
                Message msg = mHandler.obtainMessage();
                msg.what = PASER_SHARE_COMMENT_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String msg) {
                MyLog.v("point", "msg=" + msg);
                bShareComment = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(REFRESH_SCORE);
                }
                showToast(msg);
            }
        });

    }

    /*
     *   解析余额
     * */
    private void parseAccountInfo(String result) {
        // A missing "result" key and a false "result" show different tips. On true, the two values
        // go to the handler in the message Bundle as strings. Any exception is only logged, so no
        // balance is shown.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("result")) {
                if (jsonObject.getBoolean("result")) {
                    String userBalance = jsonObject.getString("userbalance");
                    String userTicket = jsonObject.getString("userticket");
                    LogSuperUtil.i("useraccount", "userBanlance=" + userBalance + ",userTicket=" + userTicket);
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = SETBALANCE;
                        msg.getData().putString("userbalance", userBalance);
                        msg.getData().putString("userticket", userTicket);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    TipManager.getInstance().show(this, "-10180");
                }
            } else {
                TipManager.getInstance().show(this, "-10181");
            }

        } catch (Exception e) {
            LogSuperUtil.i("mycrash", "e=" + e);
        }
    }

    /*
    *   解析签到信息
    * */
    private void parseSignInfo(String content) {
        // The sign fields are set only when "status" is present. "scount" and "score" are each
        // read only if their key exists, so a missing key keeps the previous value, which starts
        // at 0.
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("result")) {
                if (jsonObject.getBoolean("result")) {
                    if (jsonObject.has("status")) {
                        mSignStatus = jsonObject.getInt("status");
                        if (jsonObject.has("scount")) {
                            mSeriaDays = jsonObject.getInt("scount");
                        }
                        if (jsonObject.has("score")) {
                            mSignScore = jsonObject.getInt("score");
                        }
                        if (mSignStatus == 1) {
                            if (jsonObject.has("tscore")) {
                                jsonObject.getInt("tscore");
                            }
                        }
                    }
                } else {
                    TipManager.getInstance().show(this, "-10180");
                }
            } else {
                TipManager.getInstance().show(this, "-10181");
            }

        } catch (Exception e) {
            LogSuperUtil.i("mycrash", "e=" + e);
        }
    }


    /*
    *    解析分享评论返回的信息
    * */
    private void parserShareCommentPoints(String content) {
        if (TextUtils.isEmpty(content)) {
            TipManager.getInstance().show(this, "-10203");
        }
        // If Gson yields null, a tip is shown and the points keep their earlier values. A false
        // result shows a tip built from the reply's own JSON.
        ShareComment sharecomment = GsonUtils.fromJson(content,ShareComment.class);
        if (sharecomment == null) {
            TipManager.getInstance().show(this, "-10203");
            return;
        }
        if (sharecomment.result) {
            mSharePoints = sharecomment.share;
            mCommentPoints = sharecomment.comment;
        } else {
            TipManager.getInstance().show(this, new JSONTokener(content));
        }
    }

    /**
     * WeakHandler holds the activity through getObject(). Once getObject() returns null,
     * handleMessage ignores any message.
     */
    private MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends WeakHandler<BAccountBalanceActivity> {
        public MyHandler(BAccountBalanceActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == getObject()) return;
            switch (msg.what) {
                case SETBALANCE:
                    String userBalanceString = msg.getData().getString("userbalance");
                    String userTicketString = msg.getData().getString("userticket");
                    String balanceTicket = CnkiApplication.getInstance().getResources().getString(R.string.balance_ticket);
                    float banlance = 0;
                    float ticket = 0;
                    // An empty string leaves the value at 0.
                    if (!TextUtils.isEmpty(userBalanceString)) {
                        banlance = Float.valueOf(userBalanceString);
                    }
                    if (!TextUtils.isEmpty(userTicketString)) {
                        ticket = Float.valueOf(userTicketString);
                    }
                    // The balance_ticket resource is split on "--". For a template "A--B" with
                    // balance 12.5 and ticket 3, the text is "A12.50B3.00". Without "--" there is
                    // only one part and the detail text is set to "".
                    String[] result = balanceTicket.split("--");
                    StringBuilder builder = new StringBuilder();
                    if (result != null && result.length > 1) {

                        builder.append(result[0]).append(String.format("%.2f", banlance)).append(result[1]).append(String.format("%.2f", ticket));
                    }
                    getObject().mBalanceDetail.setText(builder.toString());
                    // The total is the balance plus the ticket, to two decimals. For example, 12.5
                    // + 3 shows "15.50".
                    getObject().mBalanceCount.setText(String.format("%.2f", banlance + ticket));
                    break;
                case PASER_SHARE_COMMENT_RESULT:
                    String result1 = "";
                    if (msg.obj != null) {
                        result1 = msg.obj.toString();
                    }
                    // An empty reply returns here without sending REFRESH_SCORE, so the spinner
                    // keeps waiting.
                    if (TextUtils.isEmpty(result1)) return;
                    getObject().parserShareCommentPoints(result1);
                    sendEmptyMessage(REFRESH_SCORE);
                    break;
                case REFRESH_SCORE:
                    // The spinner waits until both the sign-in and share/comment requests are
                    // done. The total shown is the sum of sign, comment and share points, as the
                    // points screen sends it back.
                    if (getObject().bShareComment && getObject().bSign) {
                        getObject().mProgressBar.setVisibility(View.GONE);
                        getObject().mScore.setVisibility(View.VISIBLE);
                        // For example, sign 5, comment 10 and share 20 give 35. The int sign score
                        // is widened to long in the sum.
                        long count = getObject().mSignScore + getObject().mCommentPoints + getObject().mSharePoints;
                        getObject().mPointsCount = count;
                        getObject().mScore.setText(String.format("%d", count));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "new_points" extra gives the default -1, which leaves the shown total as it
        // was.
        if(REQUESTCODE==requestCode&&RESULTCODE==resultCode){
            long points = data.getLongExtra("new_points",-1);
            MyLog.v("point","new_points = "+points);
            if(-1!=points){
                mPointsCount = points;
                mScore.setText(String.format("%d", mPointsCount));
            }
        }
    }
}
