/*
 * Builds one of six personal-center screens from the "view" extra, which holds a PERSONVIEW
 * constant name. init inflates the matching layout, gets a BasePersonView for it from
 * ObtainPersonView, initializes that view and makes the layout the content view. Back presses and
 * activity results are then forwarded to the view. Without the extra, or for a constant no case
 * handles, the activity has no content view and back falls to the default behaviour.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.BasePersonView;
import com.drarorel.android.cnkimobile.person.ObtainPersonView;
import com.drarorel.android.cnkimobile.person.PersonHomeViewHelper;
import com.drarorel.android.cnkimobile.person.PersonHomeViewHelper.PERSONVIEW;
import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 个人中心二级页面
 * 
 */
public class PersonViewActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private BasePersonView mPersonView;
    private View mRootView;
    private String TAG = "PersonViewActivity";
    private boolean isPersonInfo=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.v(TAG, "onCreate");
        init();
    }

    private void init() { 
        mInflater = LayoutInflater.from(PersonViewActivity.this);
        if(getIntent().getStringExtra("view") == null) {
            return;
        }
        // valueOf throws IllegalArgumentException for a name that is not a PERSONVIEW constant.
        PersonHomeViewHelper.PERSONVIEW pvw = PersonHomeViewHelper.PERSONVIEW.valueOf(getIntent().getStringExtra("view"));
      
        switch (pvw) {
        case SETTING: {//设置
            mRootView = mInflater.inflate(R.layout.activity_setting, null, false);
            mPersonView = ObtainPersonView.getPersonView(PERSONVIEW.SETTING,PersonViewActivity.this, mRootView);
            isPersonInfo = false;
            break;
        } 
        case PERSONINFO:{//个人信息
            mRootView = mInflater.inflate(R.layout.person_info, null, false);
            mPersonView = ObtainPersonView.getPersonView(PERSONVIEW.PERSONINFO,PersonViewActivity.this, mRootView);
            isPersonInfo = true;
            break;
        } 
        case SECURITYVIEW:{//账户安全
            mRootView = mInflater.inflate(R.layout.activity_person_account_security, null, false);
            mPersonView = ObtainPersonView.getPersonView(PERSONVIEW.SECURITYVIEW,PersonViewActivity.this, mRootView);
            isPersonInfo = false;
            break;
        }    
        case MYFOOTPRINT:{//我的足迹
            mRootView = mInflater.inflate(R.layout.person_footprint, null, false);
            mPersonView = ObtainPersonView.getPersonView(PERSONVIEW.MYFOOTPRINT,PersonViewActivity.this, mRootView);
            isPersonInfo = false;
            break;
        } 
        case MYCOMMENT:{//我的评论
            mRootView = mInflater.inflate(R.layout.person_mycomment, null, false);
            mPersonView = ObtainPersonView.getPersonView(PERSONVIEW.MYCOMMENT,PersonViewActivity.this, mRootView);
            isPersonInfo = false;
            break;
        }  
        case MYSUPPORT:{//我的点赞
            mRootView = mInflater.inflate(R.layout.person_mypraise, null, false);
            mPersonView = ObtainPersonView.getPersonView(PERSONVIEW.MYSUPPORT,PersonViewActivity.this, mRootView);
            isPersonInfo = false;
            break;
        }  
            
    }
  
    // mPersonView is initialized against mRootView before that root becomes the content view.
    if(mPersonView != null) {
        mPersonView.init();
    }
    
    if(mRootView != null) {
        setContentView(mRootView);
    }
   }
    
    /**
     * Skipping super means the framework stores no view or fragment state for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }
    
    @Override
    public void onBackPressed(){
        // When a person view exists it takes over back handling, including whether the activity
        // finishes; otherwise the default back behaviour applies.
        if (mPersonView != null){
            mPersonView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // The person view handles the result before the superclass does. This needs mPersonView to
       // be set, which happens only when init matched a view.
       mPersonView.onActivityResult(requestCode, resultCode, data);
       super.onActivityResult(requestCode, resultCode, data);
    }

}
