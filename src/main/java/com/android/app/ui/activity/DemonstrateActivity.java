/*
 * Shows an intro slideshow in a ViewFlipper that advances on its own every 5 seconds and can be
 * swiped, then sends the user on to the login or home screen. Two Handlers drive it:
 * autoFlipingHandler re-posts itself to keep the slides moving and switches to login once the page
 * tagged "2" is current, while handlerDelay runs the delayed exit from the enter button.
 * getRootViewId resets the login flags and initialises the app before the views are set up.
 * initData then either starts auto-play or, when the flipper has no pages, routes away at once.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.custom.MainApp;
import com.android.custom.MyManager;
import com.android.custom.util.StringUtil;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.Utils;
import com.android.util.net.NetworkUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 演示界面。
 */

public class DemonstrateActivity extends MyBaseActivity {

    private ViewFlipper mFlipper;
    private Button      enterBtn;
    private Context     mContext;
    private String      currentDay;//当前日期
    private String      storeDay;

    /**
     * DEMOSTRATE has the same value, 1, as TYPE_MSG_NEXT, so posting it through autoFlipingHandler
     * is handled as a forward flip.
     */
    public static final int DEMOSTRATE       = 1;
    public static final int OPERATE_EXPLAIN  = 2;
    private static final int TYPE_MSG_NEXT        = 1;
    private static final int TYPE_MSG_PRE         = 2;
    public static final int TYPE_FIRST_DEMOSTATE = 1;
    public static final int TYPE_HELP_DEMOSTATE  = 2;

    /**
     * Swipe thresholds in pixels and pixels per second: a fling counts only when the horizontal
     * travel exceeds 120 and the horizontal speed exceeds 240.
     */
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 240;
    private GestureDetector mGestureDetector;
    /**
     * The NEXT case moves forward and re-posts itself after 5 seconds, so auto-play loops until
     * the page tagged "2" is current, at which point it goes to login instead of flipping. The PRE
     * case steps back unless the page tagged "0" is current, then resumes forward auto-play after
     * 5 seconds.
     */
    private Handler autoFlipingHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mFlipper.getCurrentView() == null) {
                return;
            }
            // Pending timed flips are dropped first, so a swipe during the 5-second wait replaces
            // the queued flip instead of adding a second one.
            autoFlipingHandler.removeMessages(TYPE_MSG_NEXT);
            autoFlipingHandler.removeMessages(TYPE_MSG_PRE);
            switch (msg.what) {
                case TYPE_MSG_NEXT:
                    // 本方法用于处理自动播放消息
                    mFlipper.setInAnimation(inFromRightAnimation());
                    mFlipper.setOutAnimation(outToLeftAnimation());
                    if (!"2".equals(mFlipper.getCurrentView().getTag())) {
                        mFlipper.showNext();
                    } else {
                        // The break skips the re-post, ending the loop because startLoginActivity
                        // finishes the activity.
                        startLoginActivity();
                        break;
                    }
                    // 消息来自自己，用于循环
                    startFlipingDelayed();
                    break;
                case TYPE_MSG_PRE:
                    // 本方法用于处理自动播放消息
                    mFlipper.setInAnimation(inFromLeftAnimation());
                    mFlipper.setOutAnimation(outToRightAnimation());
                    View currentView = mFlipper.getCurrentView();
                    if (currentView != null && !"0".equals(currentView.getTag())) {
                        mFlipper.showPrevious();
                    }
                    // 消息来自自己，用于循环
                    autoFlipingHandler.sendEmptyMessageDelayed(DEMOSTRATE, 5000);
                    break;
                default:
                    break;
            }
        }
    };

    private void initViewFlipperItems() {
        List<Integer> gen = ObjectFactory.newArrayList();
        gen.add(R.drawable.img1);
        gen.add(R.drawable.img2);
        gen.add(R.drawable.img3);
        // An empty flipper has nothing to show, so the user is routed on at once; otherwise the
        // first automatic flip is scheduled 5 seconds out.
        if (mFlipper.getChildCount() == 0) {
            accessNextPage();
        } else {
            startFlipingDelayed();
        }
    }

    /**
     * These four builders slide a view one full parent width in 500 ms with acceleration; NEXT
     * pairs in-from-right with out-to-left, PRE uses the mirror pair.
     */
    protected Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    protected Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    protected Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    private final int REF_CONTACT_SUCCESS = 1;
    private final int REF_CONTACT_FAIL    = 2;

    private final int SARTLOGIN = 0;
    private final int SARTHOME  = 1;

    /**
     * Runs the delayed exits: SARTLOGIN goes to login, SARTHOME goes through the first-use-in-day
     * check and then home.
     */
    private Handler handlerDelay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SARTLOGIN:
                    startLoginActivity();
                    break;
                case SARTHOME:
                    initFirstUseInDay();
                    break;
                default:
                    break;
            }
        }
    };

    private void startFlipingDelayed() {
        autoFlipingHandler.sendEmptyMessageDelayed(DEMOSTRATE, 5000);
    }

    private void accessNextPage() {
        toNextPage();
        finish();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // mContext is assigned in getRootViewId, which must therefore have run before this line.
        TitleNavigationColorUtil.Translucent(mContext);
        mFlipper = (ViewFlipper) findViewById(R.id.flipper);
        enterBtn = (Button) findViewById(R.id.enter_btn);
        // 注册GestureDetector
        mGestureDetector = new GestureDetector(new MySimpleGesture());
        // 将GestureDetector应用于触屏事件
        mFlipper.setOnTouchListener(mOnTouchListener);
        // When the touch listener returns false, a long-clickable view still consumes the down
        // event, so the later move and up events keep arriving and flings can be detected.
        mFlipper.setLongClickable(true);
        view.findViewById(R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every branch posts SARTLOGIN, so the button always leads to login after a
                // 2-second delay, whatever the stored version or user info.
                if (!MyManager.getMyPreference().read("versionName", "").equals(Utils.getVersionName(mContext))) {
                    handlerDelay.sendEmptyMessageDelayed(SARTLOGIN, 2000);
                } else {
                    Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
                    if (userInfo.isEmpty()) {
                        // 无用户信息
                        handlerDelay.sendEmptyMessageDelayed(SARTLOGIN, 2000);
                    } else {
                        handlerDelay.sendEmptyMessageDelayed(SARTLOGIN, 2000);
                    }
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViewFlipperItems();
    }

    class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 当滑动完成时，被调用
            if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE) && (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
                // 手势从右向左滑动，显示下一页
                autoFlipingHandler.sendEmptyMessage(TYPE_MSG_NEXT);
            } else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE) && (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
                // 手势从左向右滑动，显示上一页
                autoFlipingHandler.sendEmptyMessage(TYPE_MSG_PRE);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 将event参数传递给mGestureDetector对象
            return mGestureDetector.onTouchEvent(event);
        }
    };

    @Override
    public int getRootViewId() {
        // Besides naming the layout, this sets mContext, initialises the app and writes isLogin
        // and hasGetDesk as false, so this screen always starts with those flags cleared.
        mContext = this;
        MainApp.getApp().initApp();
        MyManager.getMyPreference().write("isLogin", false);
        MyManager.getMyPreference().write("hasGetDesk", false);
        return R.layout.p_demostrate;
    }


    /**
     * A stored versionName that differs from the installed version, empty user info, or a check
     * value other than "true" each lead to login; only a user whose check is "true" on the same
     * version goes straight home.
     */
    public void toNextPage() {
        if (!MyManager.getMyPreference().read("versionName", "").equals(Utils.getVersionName(mContext))) {
            startLoginActivity();
        } else {
            Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo.isEmpty()) {
                // 无用户信息
                startLoginActivity();
            } else {
                if ("true".equals(MapUtil.getString(userInfo, "check"))) { // 已验证的用户直接进入首页
                    startHomeActivity();
                } else {
                    startLoginActivity();
                }
            }
        }
    }

    private void startLoginActivity() {
        // Clearing both handlers stops any queued flip or delayed exit from firing after this
        // screen has handed off.
        autoFlipingHandler.removeCallbacksAndMessages(null);
        handlerDelay.removeCallbacksAndMessages(null);
        MapUtil.getString(UrlData.getConfigData(), "loginType");
        // Login is opened through the event processor's umsapp route rather than an explicit
        // Intent.
        EventProcessor.getEventProcessor().addAction("umsapp://view/login", mContext);
        finish();
    }

    /**
     * SUCCESS shows the update_contact_success text as the loading message and goes home; FAIL
     * reuses the launching Intent, retargeted to HomeActivity, so its extras go along.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REF_CONTACT_SUCCESS:
                    String refreshSuccessMsg = getResources().getString(R.string.update_contact_success);
                    setLoadingMsg(refreshSuccessMsg);
                    startHomeActivity();
                    break;
                case REF_CONTACT_FAIL:
                    Intent intent = getIntent();
                    intent.setClass(mContext, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    private void initFirstUseInDay() {
        // 未联网直接进入首页
        if (!NetworkUtil.isConnected(mContext)) {
            startHomeActivity();
            return;
        }
        currentDay = StringUtil.getCurrentDate();
        startHomeActivity();
    }


    private void startHomeActivity() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        // The launching Intent's action is copied so HomeActivity sees the same action this screen
        // was started with.
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    protected void onPause() {
        super.onPause();
        // JPush is told of each pause and resume so it follows this activity's lifecycle.
        JPushInterface.onPause(mContext);
    }

    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(mContext);
    }
}
