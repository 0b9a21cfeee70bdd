/*
 * Shows PersonPhoneBandFragment inside ll_parent and records how long the screen stays open.
 * onCreate builds a ReadModel with event id 10 and the start time, and onDestroy adds the end time
 * and hands it to CollectAgent.onReadEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonPhoneBandFragment;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;

public class PersonPhoneBandActivity extends BaseActivity {
	private Context context;
	private FragmentTransaction m_transaction;
	Fragment m_currentFragt = null;
	private FragmentManager m_fragtManager = getSupportFragmentManager();
	private static String phone;
	ReadModel readModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personphoneband_view);
		context = this;
		initView();
		readModel= new ReadModel.Builder().eventid(10).starttime(System.currentTimeMillis()).build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		readModel.setEndtime(System.currentTimeMillis());
		CollectAgent.onReadEvent(readModel);
	}
	private void initView() {
		m_transaction =m_fragtManager.beginTransaction();
		PersonPhoneBandFragment personPhoneBandFragment = new PersonPhoneBandFragment();
		personPhoneBandFragment.setContext(context);
		// m_currentFragt is still null here, so switchFragment takes the plain add branch.
		switchFragment(m_currentFragt,personPhoneBandFragment);
	}
	
	public void switchFragment(Fragment fragt_pre,Fragment fragt_now) {
	   m_transaction = m_fragtManager.beginTransaction();
		// Does nothing if fragt_now is already current. Otherwise a fragment not yet added is
		// added, hiding the previous one when there is one, and an added one is shown with the
		// previous one hidden.
		if (m_currentFragt != fragt_now) {
			m_currentFragt = fragt_now;
			if(!fragt_now.isAdded()){
				if(fragt_pre!=null){
					m_transaction.hide(fragt_pre).add(R.id.ll_parent,fragt_now).commit();
				}else{
					m_transaction.add(R.id.ll_parent,fragt_now).commit();
				}
			}else{
				m_transaction.hide(fragt_pre).show(fragt_now).commit();;
			}
		}
	}
	public static void setPhone(String _phone){
		phone=_phone;
	}
}
