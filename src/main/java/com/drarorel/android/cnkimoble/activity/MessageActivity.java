package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.InteractFragment;
import com.drarorel.android.cnkimoble.fragment.NoticeFragment;
import com.drarorel.android.cnkimoble.message.MessageChatReadEvent;
import com.drarorel.android.cnkimoble.message.MessageReceiveEvent;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity {
    private final int notice_Fragment = 1;
    private final int interact_Fragment = 2;
    private Fragment currentFragment;
    private NoticeFragment noticeFragment;
    private InteractFragment interactFragment;
    private FragmentManager manager;
    private FragmentTransaction transition;
    private TextView message_red;
    private RelativeLayout rlCnkiInclude;
    private RelativeLayout rlOtherAchieve;
    @ViewInject(R.id.view_line_cnki_include)
    private View cnkiLine;
    @ViewInject(R.id.view_line_other_achieve)
    private View otherLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        initView();
        initData();
    }

    private void initView() {
        message_red = (TextView) findViewById(R.id.message_red);
        rlCnkiInclude = (RelativeLayout) findViewById(R.id.rl_cnki_include);
        rlOtherAchieve = (RelativeLayout) findViewById(R.id.rl_other_achieve);
        checkview();
    }

    private void initData() {
        manager = getSupportFragmentManager();
        noticeFragment = new NoticeFragment();
        interactFragment = new InteractFragment();
        switchFragment(notice_Fragment);
    }


    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_cnki_include:
                switchFragment(notice_Fragment);
                break;
            case R.id.rl_other_achieve:
                switchFragment(interact_Fragment);
                break;
            default:
                break;
        }
    }

    // 消息收到
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceiveEvent event) {
        LogSuperUtil.i("Tag", "....11111111111" + CnkiApplication.chatMsgCount);
        checkview();
    }

    // 消息已读
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageChatReadEvent event) {
        LogSuperUtil.i("Tag", "....22222222222" + CnkiApplication.chatMsgCount);
        checkview();
    }

    private void checkview() {
        if (CnkiApplication.chatMsgCount > 0) {
            message_red.setVisibility(View.VISIBLE);
        } else {
            message_red.setVisibility(View.GONE);
        }
    }

    private void switchFragment(int flag) {
        switch (flag) {
            case notice_Fragment:
                rlCnkiInclude.setSelected(true);
                rlOtherAchieve.setSelected(false);
                switchFragment(currentFragment, noticeFragment);
                break;
            case interact_Fragment:
                rlCnkiInclude.setSelected(false);
                rlOtherAchieve.setSelected(true);
                switchFragment(currentFragment, interactFragment);
                break;
            default:
                break;
        }
    }

    private void switchFragment(Fragment lastFragment, Fragment mFragment) {
        if (currentFragment != mFragment) {
            currentFragment = mFragment;
            transition = manager.beginTransaction();
            if (!mFragment.isAdded()) {
                if (lastFragment == null) {
                    transition.add(R.id.content, mFragment).commit();
                } else {
                    transition.hide(lastFragment).add(R.id.content, mFragment).commit();
                }
            } else {
                transition.hide(lastFragment).show(mFragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
