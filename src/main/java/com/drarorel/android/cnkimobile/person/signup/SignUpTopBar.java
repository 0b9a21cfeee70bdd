/*
 * Top bar for the sign-up activity: a back button, phone and mail radio buttons and a slider
 * indicator, all looked up in the given activity. The constructor stores the activity and then
 * calls init, so the activity's content view must already contain these ids. Subclasses handle the
 * radio buttons themselves. They use calcSlidePos with moveToPos or moveToPosAnim to place the
 * slider under the selected option.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.utils.AnimUtil;

/**
 * 注册顶层栏
 */
public abstract class SignUpTopBar implements ITopBar, IGetView, View.OnClickListener {

    /**
     * 注册顶部栏，返回图片
     */
    private ImageView mBack;
    /**
     * 注册顶部栏，手机注册按钮
     */
    protected RadioButton mPhone;
    /**
     * 注册顶部栏，邮箱注册按钮
     */
    protected RadioButton mMail;
    /**
     * 注册顶部栏，游标
     */
    protected View mSlider;
    /**
     * 注册的Activity
     */
    private Activity mActivity;
    /**
     * 顶部栏点击监听事件
     */
    protected ITopListener mListener;
    /**
     * 返回按钮监听
     */
    private IBackListener mBackListener;

    public SignUpTopBar(Activity activity) {
        this.mActivity = activity;
        // init runs from this constructor, so a subclass override of init executes before the
        // subclass's own field initializers and constructor body.
        init();
    }

    /**
     * 顶部栏初始化
     */
    protected void init() {
        mBack = getViewById(R.id.signup_back);
        mBack.setOnClickListener(this);
        mPhone = getViewById(R.id.signup_phone);
        mMail = getViewById(R.id.signup_mail);
        mSlider = getViewById(R.id.signup_slider);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_back:
                // The activity is finished first, and the back listener, if set, is told
                // afterwards.
                if (mActivity != null) {
                    mActivity.finish();
                }
                if (mBackListener != null) {
                    mBackListener.onBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取游标位置
     *
     * @param view 游标
     * @return 位置
     */
    protected int calcSlidePos(View view) {
        int pos[] = new int[2];
        view.getLocationInWindow(pos);
        int view_parent_x = pos[0];
        int view_parent_width = view.getWidth();
        mSlider.getLocationInWindow(pos);
        int slider_parent_x = pos[0];
        int slider_parent_width = mSlider.getWidth();
        // Gives the x at which the slider's left edge centres it under view, with integer
        // division. Example: a view at 100 that is 200 wide and a slider 40 wide give 100 + 100 -
        // 20 = 180.
        return view_parent_x + view_parent_width / 2 - slider_parent_width / 2;
    }

    /**
     * 游标移动
     *
     * @param x 横坐标
     */
    protected void moveToPos(int x) {
        mSlider.setTranslationX(x);
    }

    protected void moveToPosAnim(float f, float t) {
        AnimUtil.move(mSlider, f, t);
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> T getViewById(int id) {
        // The cast is unchecked, so a wrong target type surfaces as a ClassCastException where the
        // result is assigned.
        return (T) mActivity.findViewById(id);
    }

    @Override
    public void setOnBackListener(IBackListener listener) {
        mBackListener = listener;
    }
}
