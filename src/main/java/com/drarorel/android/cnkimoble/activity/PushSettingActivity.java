/*
 * Push notification settings screen with six toggles bound through xUtils' @ViewInject. Only the
 * master "new message" toggle is wired up. It starts from UserData.bPushMsgEnable, and flipping it
 * sets each other toggle to the same state.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PushSettingActivity extends BaseActivity {

    /**
     * Each annotated field is filled by ViewUtils.inject from the view with the given id; none of
     * them is assigned anywhere else.
     */
    @ViewInject(R.id.tbn_accept_new_message_setting)
    private ToggleButton newMessageBtn;
    @ViewInject(R.id.tbn_chat_setting)
    private ToggleButton chatBtn;
    @ViewInject(R.id.tbn_system_message_setting)
    private ToggleButton systemMessageBtn;
    @ViewInject(R.id.tbn_org_message_setting)
    private ToggleButton orgMessageBtn;
    @ViewInject(R.id.tbn_subscribe_setting)
    private ToggleButton subscribeBtn;
    @ViewInject(R.id.tbn_scholar_claim_setting)
    private ToggleButton scholarClaimBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        // This call must come after setContentView, because injection looks up the ids in the
        // inflated layout. It must also come before initView, which uses the injected fields.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        // The stored flag is applied before the listener is attached, so this initial setChecked
        // does not trigger setButton.
        newMessageBtn.setChecked(UserData.bPushMsgEnable);
        newMessageBtn.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
    }

    /**
     * Dispatches on the id of the toggled button. Only the master toggle's case has any effect,
     * since it is the only button this listener is attached to.
     */
    private class MyOnCheckedChangeListener implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.tbn_accept_new_message_setting: {
                    LogSuperUtil.i("commonpush", "onCheckChanged");
                    // Copies the master state to the child toggles.
                    setButton(isChecked);
                }
                    break;
                case R.id.tbn_chat_setting:

                    break;
                case R.id.tbn_system_message_setting:

                    break;
                case R.id.tbn_org_message_setting:

                    break;
                case R.id.tbn_subscribe_setting:

                    break;
                case R.id.tbn_scholar_claim_setting:

                    break;
            }
        }
    }


    /**
     * Sets each child toggle to the master state. The child toggles have no listener, so this
     * causes no further callbacks.
     */
    private void setButton(boolean isChecked) {
        chatBtn.setChecked(isChecked);
        systemMessageBtn.setChecked(isChecked);
        systemMessageBtn.setChecked(isChecked);
        orgMessageBtn.setChecked(isChecked);
        subscribeBtn.setChecked(isChecked);
        scholarClaimBtn.setChecked(isChecked);
    }

    /**
     * Of all the ids handled, only iv_back has an effect, which is to close the screen; clicks on
     * the toggles do nothing here.
     */
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tbn_accept_new_message_setting:
                break;
            case R.id.tbn_chat_setting:

                break;
            case R.id.tbn_system_message_setting:

                break;
            case R.id.tbn_org_message_setting:

                break;
            case R.id.tbn_subscribe_setting:

                break;
            case R.id.tbn_scholar_claim_setting:

                break;
        }
        
    }
}
