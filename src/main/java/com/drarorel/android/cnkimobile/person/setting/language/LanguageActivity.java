/*
 * Shows the language picker and applies the choice when the screen is left. It binds to PreService
 * on create, and the list starts empty until the connection arrives and fills it from the
 * service's GariLanguage cells. Leaving by the back arrow or the back key finds the selected cell
 * and stores its id; if the id changed, it posts LanguageSettingChanged and asks the service to
 * restart the app.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private LanguageSettingAdapter mAdapter;
    private ImageView mBack;
    /**
     * Holds the same LanguageCell objects as GariLanguage, so selection changes made by the
     * adapter land on the service's cells too.
     */
    private List<LanguageCell> mData;

    private LanguageConnection mConnect;
    private PreService mService;



    public LanguageActivity() {
        mData = new ArrayList<LanguageCell>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_languag_setting);

        mConnect = new LanguageConnection();
        // BIND_AUTO_CREATE starts PreService if needed; the binding is released in onDestroy.
        bindService(new Intent(LanguageActivity.this, PreService.class), mConnect, Context.BIND_AUTO_CREATE);


        mListView = (ListView)getViewbyId(R.id.language_setting_list);

        mBack = (ImageView)getViewbyId(R.id.language_setting_back);
        mBack.setOnClickListener(this);



        mAdapter = new LanguageSettingAdapter(this,mData);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.language_setting_back) {
            // The back arrow goes through the same save path as the system back key.
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {


        // Only the first selected cell is used; if none is selected, nothing is saved.
        for(LanguageCell cell : mData) {
            if(cell.bSelected == true) {

                // A false return means the choice equals the saved one, so neither the event nor
                // the restart follows.
                if(mService.getGariLanguage().setUserLanguage(cell.mId)) {

                    EventBus.getDefault().post(new LanguageSettingChanged(cell.mLanguage));

                    mService.restartApp();
                }

                break;
            }
        }


        finish();
    }

    private class LanguageConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((PreService.PreServiceBind)service).getService();

            List<LanguageCell> list = mService.getGariLanguage().getLanguageList();

            for(LanguageCell cell : list) {
                mData.add(cell);
            }

            // Needed because the cells were appended to the list the adapter already holds.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mConnect);
    }
}
