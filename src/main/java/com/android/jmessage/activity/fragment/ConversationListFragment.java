package com.android.jmessage.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.jmessage.controller.ConversationListController;
import com.android.jmessage.controller.MenuItemController;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.jmessage.utils.ThreadUtil;
import com.android.jmessage.view.ConversationListView;
import com.jalravel.umsapp.aphone.appid98.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 首页“消息”：聊天会话与业务房间的列表。新建、更新会话的事件（EventBus）与收到的 IM 消息刷新列表。
 */
public class ConversationListFragment extends Fragment {

    private ConversationListView mConvListView;
    private ConversationListController mController;
    private PopupWindow mMenuPopWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mConvListView = new ConversationListView(getActivity());
        int width = getResources().getDisplayMetrics().widthPixels;
        mController = new ConversationListController(mConvListView, this, width);
        mConvListView.setListener(mController);
        mConvListView.setItemListeners(mController);
        mConvListView.setLongClickListener(mController);
        EventBus.getDefault().register(this);
        JMessageClient.registerEventReceiver(new Receiver(this));
        return mConvListView.getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.setMenuUnreadCount();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        dismissPopWindow();
        super.onDestroyView();
    }

    /** 标题栏“＋”：弹出菜单（发起群聊）。 */
    public void showMsgOperWindow() {
        if (mMenuPopWindow == null) {
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            LinearLayout menu = new LinearLayout(getActivity());
            menu.setBackgroundColor(0xffffffff);
            TextView createGroup = new TextView(getActivity());
            createGroup.setId(R.id.create_group_ll);
            createGroup.setText("发起群聊");
            createGroup.setPadding(padding, padding, padding, padding);
            createGroup.setOnClickListener(new MenuItemController(this));
            menu.addView(createGroup);
            mMenuPopWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenuPopWindow.setOutsideTouchable(true);
        }
        mMenuPopWindow.showAtLocation(mConvListView.getRootView(), android.view.Gravity.TOP | android.view.Gravity.END, 0, 0);
    }

    public void dismissPopWindow() {
        if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
            mMenuPopWindow.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        Conversation conv = event.getConversation();
        if (conv == null || mController.getAdapter() == null) {
            return;
        }
        if (event.getType() == EventType.createConversation || !mController.getAdapter().contains(conv)) {
            mController.addNewConversation(conv);
        } else {
            mController.setToTop(conv);
        }
        mController.setMenuUnreadCount();
    }

    private void onMessageReceived(final Message message) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || mController.getAdapter() == null) {
                    return;
                }
                Conversation conv;
                if (message.getTargetType() == ConversationType.group) {
                    conv = JMessageClient.getGroupConversation(((GroupInfo) message.getTargetInfo()).getGroupID());
                } else {
                    UserInfo from = message.getFromUser();
                    conv = from == null ? null : JMessageClient.getSingleConversation(from.getUserName());
                }
                if (conv == null) {
                    return;
                }
                if (mController.getAdapter().contains(conv)) {
                    mController.setToTop(conv);
                } else {
                    mController.addNewConversation(conv);
                }
                mController.setMenuUnreadCount();
            }
        });
    }

    /**
     * IM 事件的接收者：只弱引用页面。
     */
    public static class Receiver {

        private final WeakReference<ConversationListFragment> mFragment;

        Receiver(ConversationListFragment fragment) {
            mFragment = new WeakReference<ConversationListFragment>(fragment);
        }

        @Subscribe
        public void onEvent(MessageEvent event) {
            ConversationListFragment fragment = mFragment.get();
            if (fragment != null && event.getMessage() != null) {
                fragment.onMessageReceived(event.getMessage());
            }
        }
    }
}
