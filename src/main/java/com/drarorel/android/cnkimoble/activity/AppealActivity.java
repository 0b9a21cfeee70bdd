/*
 * Runs a claim appeal form: it loads a scholar's details as field hints, asks the server for the
 * appeal status, and on submit checks the fields and sends them through AchieveLibData. Each
 * request passes `handler` and a request code, and the reply comes back to MyHandler with that
 * code as `msg.what`, which picks the parser to run. The status reply sets `isCanAppeal`, which
 * gates the submit button. ID card data comes back from Fill_ID_InfoActivity through
 * onActivityResult. A successful submit shows a dialog whose button posts AchieveLibAppealEvent
 * and returns to MainActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.event.AchieveLibAppealEvent;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppealActivity extends BaseActivity {

    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_unit)
    private EditText etUnit;
    @ViewInject(R.id.et_email)
    private EditText etEmail;
    @ViewInject(R.id.et_phone_num)
    private EditText etPhoneNum;
    @ViewInject(R.id.et_appeal_reason)
    private EditText etAppealReason;
    @ViewInject(R.id.tv_id_authentication)
    private TextView tvAuthentic;

    /**
     * Filled by judgeSubmit just before appeal() sends them, so they hold the values from the last
     * submit attempt.
     */
    private String name, unit, email, phone, appealReason;
    /**
     * These stay empty until Fill_ID_InfoActivity returns RESULT_OK. After that, front and back
     * hold only the imageid query value taken from what that screen returned.
     */
    private String cardnum = "";             // 身份证号
    private String front = "";               // 身份证正面信息
    private String back = "";                // 身份证背面信息

    private String code;
    private String token;
    private MyHandler handler;

    /**
     * Starts false, and only a status reply of -1 or -2 sets it true. Until then, tapping submit
     * does nothing and no field check runs.
     */
    private boolean isCanAppeal;

    /**
     * Sent with each AchieveLibData request and matched against msg.what in
     * MyHandler.handleMessage.
     */
    private final int APPEAL_STATUS = 1001;
    private final int APPEAL = 1002;
    private final int APPEAL_INFO = 1003;
    private final int APPEAL_UPDATE = 1004;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        // This must follow setContentView so that the @ViewInject fields find their views, because
        // initData reads them straight away.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        // The handler must exist before any request is made, because every AchieveLibData call is
        // given it for the reply.
        handler = new MyHandler(this);
        token = MainActivity.GetSyncUtility().getToken();
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        // setAppealInfo reads this bean's fields, so the "bean" extra has to be present.
        ScholarInfoBean bean = (ScholarInfoBean) intent.getSerializableExtra("bean");
        setAppealInfo(bean);
        getAppealStatus();
    }

    /**
     * The scholar's details are put in as hints, not text. judgeSubmit reads a field's hint back
     * when nothing is typed in it, so these values are what get submitted then.
     */
    private void setAppealInfo(ScholarInfoBean bean) {
        etName.setHint(bean.expertName);
        etUnit.setHint(bean.unitLevel1);
        etPhoneNum.setHint(bean.mobile);
        etEmail.setHint(bean.email);
    }

    public void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            // The && short-circuits, so while isCanAppeal is false judgeSubmit never runs and no
            // field shakes or toasts.
            if (isCanAppeal && judgeSubmit()) appeal();
        } else if (id == R.id.rl_idAuthentic) {
            // The flag is cleared before the ID screen opens. If that screen is cancelled or
            // returns incomplete data, the flag stays false, and only onActivityResult can set it
            // true again.
            bAuthenticated = false;
            Intent intent = new Intent(mContext, Fill_ID_InfoActivity.class);
            // Request code 1 is passed here, but onActivityResult checks only resultCode.
            startActivityForResult(intent, 1);
        }
    }

    // 获取认领申诉状态
    private void getAppealStatus() {
        AchieveLibData.getAppealStatus(handler, token, APPEAL_STATUS);
    }

    private void getAppealInfo() {
        AchieveLibData.getAppealInfo(handler, token, APPEAL_INFO);
    }

    // 更新申诉信息
    private void updateAppealInfo() {
        AchieveLibData.updateAppealInfo(handler, token, name, unit, phone, email, appealReason, cardnum, front, back, APPEAL_UPDATE);
    }

    // 认领申诉
    private void appeal() {
        AchieveLibData.appeal(handler, token, code, name, unit, phone, email, appealReason, cardnum, front, back, APPEAL);
    }

    // judge each edittext is null or not
    private boolean judgeSubmit() {
        // Name, unit, email and phone are the typed text, or else the hints set in setAppealInfo.
        // The appeal reason is read from typed text only.
        name = textOrHint(etName);
        unit = textOrHint(etUnit);
        email = textOrHint(etEmail);
        phone = textOrHint(etPhoneNum);
        appealReason = etAppealReason.getText().toString().trim();
        // The fields are checked in this order. The first empty one shakes and shows "<field> can
        // not be null", and judgeSubmit returns false without checking the rest.
        if (TextUtils.isEmpty(name)) {
            return emptyTransaction(etName, R.string.name);
        } else if (TextUtils.isEmpty(unit)) {
            return emptyTransaction(etUnit, R.string.work_place);
        } else if (TextUtils.isEmpty(email)) {
            return emptyTransaction(etEmail, R.string.email);
        } else if (TextUtils.isEmpty(phone)) {
            return emptyTransaction(etPhoneNum, R.string.phone_num);
        } else if (TextUtils.isEmpty(appealReason)) {
            return emptyTransaction(etAppealReason, R.string.appeal_reason);
        } else if (TextUtils.isEmpty(cardnum) && !bAuthenticated) {
            TipManager.getInstance().show(this, "-10221");
            return false;
        }
        return true;
    }

    private static String textOrHint(EditText pEditText) {
        // Text that is only spaces is not empty by TextUtils, so the text is used rather than the
        // hint. For example, typing "  " gives "" after trim and fails the empty check.
        CharSequence value = TextUtils.isEmpty(pEditText.getText()) ? pEditText.getHint() : pEditText.getText();
        return value == null ? "" : value.toString().trim();
    }

    // show the dialog for informing that apply has been submitted
    private void showSubmitSuccessDialog() {
        CommonUtils.showAppealSuccessDialog(mContext, new CommonUtils.DialogSingleListener() {
            @Override
            public void click(View view) {
                // The event is posted before navigating, so listeners hear about the appeal before
                // MainActivity comes to the front.
                EventBus.getDefault().post(new AchieveLibAppealEvent());
                gotoPersonView();
            }
        });
    }
    private void gotoPersonView() {
        // REORDER_TO_FRONT brings an existing MainActivity up instead of stacking a new one. The
        // "figure" extra is 3.
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", 3);
        startActivity(intent);
    }

    private void parseAppealInfo(String pAppealInfoRet) {
        if (TextUtils.isEmpty(pAppealInfoRet)) return;
        try {
            JSONObject object = new JSONObject(pAppealInfoRet);
            object.getBoolean("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseAppealStatus(String pAppealStatusRet) {
        if (TextUtils.isEmpty(pAppealStatusRet)) return;
        try {
            JSONObject object = new JSONObject(pAppealStatusRet);
            boolean result = object.getBoolean("result");
            if (result) {
                int status = object.getInt("status");
                // Only -2, -1 and 0 are handled. Any other status, or a false result, leaves
                // isCanAppeal unchanged, and it starts false.
                switch (status) {
                    case -2:
                    case -1:
                        isCanAppeal = true;
                        break;
                    case 0:
                        isCanAppeal = false;
                        // Status 0 turns submission off and then requests the stored appeal info,
                        // which comes back as APPEAL_INFO.
                        getAppealInfo();
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the APPEAL reply. On failure, the message and errorcode are joined with no
     * separator. A malformed reply is only printed, and the user sees nothing.
     */
    private void parseData(String pData) {
        if (TextUtils.isEmpty(pData)) return;
        try {
            JSONObject object = new JSONObject(pData);
            boolean isSuccess = object.getBoolean("result");
            if (isSuccess) {
                showSubmitSuccessDialog();
            } else {
                String info = object.getString("message");
                String errorCode = object.getString("errorcode");
                CommonUtils.show(mContext, info + errorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false, so judgeSubmit can return its result directly.
     */
    private boolean emptyTransaction(EditText pEditText, int rStringId) {
        setAnimation(pEditText);
        CommonUtils.show(mContext, getStringById(rStringId) + getStringById(R.string.can_not_be_null));
        return false;
    }

    public void setAnimation(EditText pEditText) {
        pEditText.startAnimation(shakeAnimation(5));
    }

    private Animation shakeAnimation(int counts) {
        // The view moves 0 to 10 px on x. CycleInterpolator(5) follows a sine of 5 cycles, so over
        // 500 ms the field swings between -10 and +10 px five times and ends at 0.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        Interpolator cycleInterpolator = new CycleInterpolator(counts);
        translateAnimation.setInterpolator(cycleInterpolator);
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, and then `data` is read without a null check.
        if (resultCode == RESULT_OK) {
            cardnum = data.getStringExtra("cardnum");
            front = data.getStringExtra("front");
            back = data.getStringExtra("back");

            if (!TextUtils.isEmpty(front)) {
                // UrlQuerySanitizer parses the query string and getValue returns the "imageid"
                // parameter. If there is none, front gets no usable id and the authenticated check
                // below fails.
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(front);
                MyLog.v("upload_pic", "front has iamgeId = " + sanitizer.hasParameter("imageid"));
                front = sanitizer.getValue("imageid");
            }
            if (!TextUtils.isEmpty(back)) {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(back);
                MyLog.v("upload_pic", "front has iamgeId = " + sanitizer.hasParameter("imageid"));
                back = sanitizer.getValue("imageid");
            }
            MyLog.v("upload_pic", "frontId = " + front);
            MyLog.v("upload_pic", "backId = " + back);

            // All three values must be non-empty before the label changes and bAuthenticated is
            // set. Otherwise the earlier label and flag remain.
            if (!TextUtils.isEmpty(cardnum) && !TextUtils.isEmpty(front) && !TextUtils.isEmpty(back)) {
                tvAuthentic.setText(getStringById(R.string.authorized));
                bAuthenticated = true;
            }
        }
    }

    private String getStringById(int pId) {
        return getResources().getString(pId);
    }

    private class MyHandler extends WeakHandler {

        public MyHandler(Object pInstance) {
            super(pInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies are expected to carry the response body as a String in msg.obj.
            String content = (String) msg.obj;
            switch (msg.what) {
                case APPEAL_STATUS:
                    parseAppealStatus(content);
                    break;
                case APPEAL:
                    parseData(content);
                    break;
                case APPEAL_INFO:
                    parseAppealInfo(content);
                    break;
            }
        }
    }

    /**
     * Read by judgeSubmit, cleared when the ID row is tapped, and set only in onActivityResult.
     */
    private boolean bAuthenticated = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none are parsed after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
