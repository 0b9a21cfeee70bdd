/*
 * Lets the user pick the China or America server region and then opens the sign-up screen.
 * Checking a radio button saves the region through UserData, posts a RegionSwitchEvent on the
 * default EventBus and sets the activity result to the same code: 1 for China and 2 for America. A
 * click on either button then starts SignUpActivity with that button's view id. The back button
 * just finishes.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.RegionSwitchEvent;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.signup.SignUpActivity;
import com.drarorel.android.cnkimoble.util.MyLog;

import org.greenrobot.eventbus.EventBus;

public class Activity_Server_Select extends BaseActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener {

    private ImageView mBack;
    private RadioGroup mSelectGroup;
    private RadioButton mChina,mAmerica;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server);
        mBack = (ImageView) getViewbyId(R.id.activity_server_select_back);
        mBack.setOnClickListener(this);
        mSelectGroup = (RadioGroup) getViewbyId(R.id.activity_server_select_group);
        mSelectGroup.setOnCheckedChangeListener(this);
        mChina = (RadioButton) getViewbyId(R.id.activity_server_china);
        mAmerica = (RadioButton) getViewbyId(R.id.activity_server_america);
        mChina.setOnClickListener(this);
        mAmerica.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        MyLog.v("register", "v onclick = " + v.getId());
        int id = v.getId();
        if (id == R.id.activity_server_select_back) {
            this.finish();
        } else if (id == R.id.activity_server_china) {
            // A RadioButton click checks the button before its click listener runs, so
            // onCheckedChanged has already saved the region by this point. Tapping the button that
            // is already checked fires no check change but still reopens sign-up.
            if(mChina.isChecked()){
                gotoRegisterActivity(R.id.activity_server_china);
            }
        } else if (id == R.id.activity_server_america) {
            if(mAmerica.isChecked()){
                gotoRegisterActivity(R.id.activity_server_america);
            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        MyLog.v("register", "v check = " + checkedId);
        if(checkedId == R.id.activity_server_china){
            // The same region code is saved, posted in the event and returned as the activity
            // result.
            UserData.saveRegion(1);
            //需要通知首页做切换
            EventBus.getDefault().post(new RegionSwitchEvent(1));
            setResult(1);
        }else if(checkedId == R.id.activity_server_america){
            UserData.saveRegion(2);
            //需要通知首页做切换
            EventBus.getDefault().post(new RegionSwitchEvent(2));
            setResult(2);
        }
    }


    private void gotoRegisterActivity(int id){
        Intent intent = new Intent(this, SignUpActivity.class);
        // REORDER_TO_FRONT brings an existing SignUpActivity forward instead of stacking a new
        // one; radioId carries the chosen button's view id, not the region code.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//已存在的注册页面移到前台
        intent.putExtra("radioId", id);
        startActivity(intent);
    }


}
