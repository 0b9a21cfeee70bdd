/*
 * Handles clicks in the conversation list's popup menu; only the create-group item does anything,
 * and other ids fall to default.
 */
package com.android.jmessage.controller;

import android.view.View;

import com.android.app.ui.activity.GroupSelectActivity;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.activity.fragment.ConversationListFragment;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

/**
 * 处理popupwindow中item项的点击事件
 */
public class MenuItemController implements View.OnClickListener {

    private ConversationListFragment mFragment;

    public MenuItemController(ConversationListFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Closes the popup first, then starts GroupSelectActivity with chat_type 17 and
        // contacts_type 2 in its parameter map.
        case R.id.create_group_ll:
            mFragment.dismissPopWindow();
            Map<String, Object> params = ObjectFactory.newHashMap();
            params.put("chat_type", 17);
            params.put("contacts_type", 2);
            IntentUtil.startActivity(mFragment.getActivity(),
                    GroupSelectActivity.class, params);
            break;

        default:
            break;
        }
    }
}
