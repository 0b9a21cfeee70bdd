/*
 * Lets the user fill in personal data when claiming a scholar: real name, work unit, an optional
 * former unit, phone and email. The arguments supply a ScholarInfoBean whose values onStart copies
 * into the fields once per bean. The next-step button runs judgeSubmit, and after the user
 * confirms in a dialog, the five texts go to the claim-scholar fragment of the hosting
 * CreateAchieveLibraryActivity, which then switches to fragment 2. Field values can also be
 * replaced by PersonInfoActivity results, routed by request code.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.CreateAchieveLibraryActivity;
import com.drarorel.android.cnkimoble.activity.PersonInfoActivity;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 认领学者,编辑资料
 *
 */
public class FillPersonalDataFragment extends  BaseFragment implements View.OnClickListener {

    /** 真实姓名 */
    private TextView realName;
    @ViewInject(R.id.realnameContent)
    private EditText realnameContent;
    /**
     * Request codes 1 to 5. onActivityResult uses them to pick which field a PersonInfoActivity
     * result fills.
     */
    private final int REALNAME= 1;
    /** 工作单位 */
    private TextView unit;
    @ViewInject(R.id.unitContent)
    private EditText unitContent;
    private final int UNIT= 2;
    /** 原工作单位(选填) */
    private TextView previousUnit;
    @ViewInject(R.id.previousUnitContent)
    private EditText previousUnitContent;
    private final int PREVIOUS_UNIT= 3;
    /** 电话号码 */
    private TextView phoneNum;
    @ViewInject(R.id.phoneNumContent)
    private EditText phoneNumContent;
    private final int PHONENUM= 4;
    /** 邮箱 */
    private TextView email;
    @ViewInject(R.id.emailContent)
    private   EditText emailContent;
    private final int EMAIL= 5;

    /**
     * Set only through setArguments; while it is null, onStart writes nothing into the fields.
     */
    private ScholarInfoBean bean;
    /** Whether the values from the current bean have already been written into the fields. */
    private boolean beanShown;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_fillpersonaldata, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(mActivity);
    }

    @Override
    protected void initView() {
        // Only the next-step button gets this fragment as its click listener here; the row cases
        // in onClick do nothing.
        rootView.findViewById(R.id.next_step).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, but the values from the bean are written into the fields only once
        // per bean, so later edits survive the fragment becoming visible again.
        if (bean!=null && !beanShown) {
            beanShown = true;
            realnameContent.setText(bean.expertName);
            unitContent.setText(bean.unit);
            previousUnitContent.setText(bean.formerCompany);
            phoneNumContent.setText(bean.mobile);
            emailContent.setText(bean.email);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // args must not be null, since getSerializable is called on it directly. Clearing
        // beanShown lets the new bean be written at the next onStart.
        bean = (ScholarInfoBean) args.getSerializable("bean");
        beanShown = false;
    }

    /**
     * 处理各项点击,下一步时校验并确认资料
     *
     * @param v
     */
    public void onClick(View v) {
        // Ignores clicks once the activity is gone, because the dialog and the casts below need
        // it.
        if (!CommonUtils.isActivityExist(mActivity)) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_realname:
                break;
            case R.id.rl_unit:
                break;
            case R.id.rl_previousUnit:
                break;
            case R.id.rl_phoneNum:
                break;
            case R.id.rl_email:
                break;
            case R.id.next_step:
                // 判断内容是否填写完整
                if (judgeSubmit()) {
                    // The right button passes the texts untrimmed, exactly as typed. Both casts
                    // require the host to be CreateAchieveLibraryActivity; any other host throws
                    // ClassCastException.
                    CommonUtils.showAlterDialog(mActivity, 0, R.string.personal_data_confirm, R.string.look_again,
                            R.string.alert_dialog_ok, new CommonUtils.DialogListener() {
                                @Override
                                public void rightClick(View v) {
                                    ((CreateAchieveLibraryActivity) mActivity).getClaimScholarFragment().setData(
                                            String.valueOf(realnameContent.getText()),
                                            String.valueOf(unitContent.getText()),
                                            String.valueOf(previousUnitContent.getText()),
                                            String.valueOf(phoneNumContent.getText()),
                                            String.valueOf(emailContent.getText()));
                                    ((CreateAchieveLibraryActivity) mActivity).switchFragment(2);
                                }

                                // The left button closes the dialog and leaves the user on the
                                // form with the values unchanged.
                                @Override
                                public void leftClick(View v) {
                                }
                            });


                }
                break;
            default:
                break;
        }
    }

    // 弹动一下
    public Animation shakeAnimation(int CycleTimes) {
        // Only the translation is added to the set, so the result is a horizontal shift of up to
        // 10 pixels and back over 500 ms, oscillated by a cycle interpolator.
        AnimationSet moveAnimation = new AnimationSet(true);
        final Interpolator Interpolator1 = new CycleInterpolator(5.0f);// 循环次数,值越大弹得越多
        moveAnimation.setInterpolator(Interpolator1);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));// 循环次数,值越大弹得越多
        translateAnimation.setDuration(500);

        ScaleAnimation scaleanimation = new ScaleAnimation(0.0f, 0.1f, 0.0F,
                0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleanimation.setDuration(500);
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(500);

        moveAnimation.addAnimation(translateAnimation);

        return moveAnimation;
    }

    /**
     * 给TextView控件添加动画效果
     *
     * @param textView TextView控件
     */
    public void setShakeAnimation(TextView textView) {
        textView.startAnimation(shakeAnimation(5));
    }

    /**
     * 检查必填项是否填写正确
     */
    private boolean judgeSubmit() {
        // Checks run in the order name, unit, phone, email. The first failure focuses and shakes
        // that field, shows a message and returns false, so only one error shows per tap. Text
        // made only of spaces counts as empty because of trim, and the former unit is never
        // checked.
        if (TextUtils.isEmpty(realnameContent.getText().toString().trim())) {
            setShakeAnimation(realnameContent);
            realnameContent.requestFocus();
            CommonUtils.show(mActivity, R.string.real_name, R.string.can_not_be_null);
            return false;
        }

        if (TextUtils.isEmpty(unitContent.getText().toString().trim())) {
            setShakeAnimation(unitContent);
            unitContent.requestFocus();
            CommonUtils.show(mActivity, R.string.work_unit_, R.string.can_not_be_null);
            return false;
        }

        if (TextUtils.isEmpty(phoneNumContent.getText().toString().trim())) {
            phoneNumContent.requestFocus();
            setShakeAnimation(phoneNumContent);
            CommonUtils.show(mActivity, R.string.telephone_num, R.string.can_not_be_null);
            return false;
        } else if (!CommonUtils.isValidPhoneNumber(phoneNumContent.getText().toString().trim())) {
            phoneNumContent.requestFocus();
            setShakeAnimation(phoneNumContent);
            TipManager.getInstance().show(this.getActivity(), "-10201");
            return false;
        }

        if (TextUtils.isEmpty(emailContent.getText().toString().trim())) {
            setShakeAnimation(emailContent);
            emailContent.requestFocus();
            CommonUtils.show(mActivity, R.string.e_mail_, R.string.can_not_be_null);
            return false;
        } else if (!emailContent.getText().toString().trim().matches("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")) {
            emailContent.requestFocus();
            setShakeAnimation(emailContent);
            TipManager.getInstance().show(this.getActivity(), "-10117");
            return false;
        }
        return true;
    }

    /**
     * 跳转到资料编辑界面
     *
     * @param textView  当前内容所在的控件
     * @param resultId  请求码
     */
    private void startActivityForResult(TextView textView, int resultId) {
        // Sends the field's current text as "content" to PersonInfoActivity. resultId should be
        // one of the request codes 1 to 5 so that onActivityResult knows which field to update; a
        // null view starts nothing.
        if (textView == null) {
            return;
        }

        Intent intent = new Intent(mActivity, PersonInfoActivity.class);
        intent.putExtra("content", textView.getText().toString());
        startActivityForResult(intent, resultId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed edit leaves the fields as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String content = data.getExtras().getString("content");
        // An empty result is ignored, so it never clears a field; request codes outside 1 to 5
        // change nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // 根据请求码更新不同内容
        switch (requestCode) {
            case REALNAME:
                realnameContent.setText(content);
                break;
            case UNIT:
                unitContent.setText(content);
                break;
            case PREVIOUS_UNIT:
                previousUnitContent.setText(content);
                break;
            case PHONENUM:
                phoneNumContent.setText(content);
                break;
            case EMAIL:
                emailContent.setText(content);
                break;
        }
    }
}
