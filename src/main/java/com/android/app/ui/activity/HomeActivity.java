package com.android.app.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.app.event.EventProcessor;
import com.android.app.model.event.HomeMenuEvent;
import com.android.app.service.AlertService;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * 登录后的首页：中间区域（f_center_content）由底部菜单对应的协议页面填充，
 * 菜单为 工作台、消息、通讯录、书架、我的。
 * 打开时可带的数据：menu_index（文字形式的位置）、radioSelectPosition（位置）、
 * needWebView 与 url（再打开网页）；提醒通知以 {@link #REMIND_ACTION} 打开时显示提醒列表。
 */
public class HomeActivity extends MyBaseActivity {

    /** 提醒通知打开首页时用的 action。 */
    public static final String REMIND_ACTION = "com.android.ui.fragment.RemindFragment";

    private static final int MENU_MESSAGE = 1;

    private static final String[] MENU_TITLES = {"工作台", "消息", "通讯录", "书架", "我的"};

    /** 各菜单显示的页面；footer=true 让页面保留底部菜单。 */
    private static final String[] MENU_PROTOCOLS = {
            "umsapp://view/workbench?footer=true",
            "umsapp://view/room-list?footer=true",
            "umsapp://view/contact?footer=true",
            "umsapp://view/book-shelf?footer=true",
            "umsapp://view/me?footer=true"
    };

    private RadioGroup mRadioGroup;
    private int mCurrentIndex = -1;

    /** 首页不用布局文件，见 {@link #createRootView(int)}。 */
    @Override
    public int getRootViewId() {
        return 0;
    }

    /**
     * 中间区域（R.id.f_center_content）在上，底部菜单（R.id.radio_group）在下。
     */
    @Override
    protected View createRootView(int layoutId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout center = new FrameLayout(this);
        center.setId(R.id.f_center_content);
        root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setId(R.id.radio_group);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        root.addView(radioGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        for (int i = 0; i < MENU_TITLES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(generateViewId());
            button.setTag(i);
            button.setText(MENU_TITLES[i]);
            // 文字菜单：选中的一项为蓝色
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            button.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}},
                    new int[] {0xFF1E88E5, 0xFF666666}));
            mRadioGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                if (button != null) {
                    showMenu((Integer) button.getTag());
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 登录后的提醒闹铃（退出登录、被迫下线时停止）
        startService(new Intent(this, AlertService.class));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 按打开首页时带的数据选菜单，需要时再打开网页或提醒列表。
     */
    @SuppressWarnings("unchecked")
    private void handleIntent(Intent intent) {
        int index = intent.getIntExtra("radioSelectPosition", -1);
        Map<String, Object> data = (Map<String, Object>) IntentUtil.getData(intent);
        if (data != null) {
            if (data.containsKey("menu_index")) {
                index = MapUtil.getInt(data, "menu_index");
            } else if (data.containsKey("radioSelectPosition")) {
                index = MapUtil.getInt(data, "radioSelectPosition");
            }
        }
        selectMenu(index < 0 ? (mCurrentIndex < 0 ? 0 : mCurrentIndex) : index);
        if (REMIND_ACTION.equals(intent.getAction())) {
            EventProcessor.getEventProcessor().addAction("umsapp://view/remind-list?footer=true", mContext);
        }
        if (data != null && MapUtil.getBoolean(data, "needWebView")) {
            IntentUtil.startActivity(mContext, MyWebViewActivity.class, data);
        }
    }

    private void selectMenu(int index) {
        if (index < 0 || index >= MENU_TITLES.length) {
            return;
        }
        RadioButton button = (RadioButton) mRadioGroup.getChildAt(index);
        if (button.isChecked()) {
            showMenu(index);
        } else {
            button.setChecked(true);
        }
    }

    private void showMenu(int index) {
        mCurrentIndex = index;
        EventProcessor.getEventProcessor().addAction(MENU_PROTOCOLS[index], mContext);
    }

    /**
     * 网页里的 select-bottom-menu 事件切换菜单。
     */
    @Subscribe
    public void onEvent(HomeMenuEvent event) {
        selectMenu(event.getIndex());
    }

    /**
     * 当前页面要求时显示底部菜单，否则隐藏。
     */
    public void setRadiogroupVisible(boolean visible) {
        mRadioGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 在“消息”菜单上显示未读数，0 或空时不显示。
     */
    public void setMessageUnreadCount(String count) {
        RadioButton button = (RadioButton) mRadioGroup.getChildAt(MENU_MESSAGE);
        boolean none = count == null || count.length() == 0 || "0".equals(count);
        button.setText(none ? MENU_TITLES[MENU_MESSAGE] : MENU_TITLES[MENU_MESSAGE] + "(" + count + ")");
    }
}
