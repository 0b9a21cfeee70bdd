/*
 * Hosts sign-up in a window chosen from the radioId intent extra, and marks that window's body as
 * going back before the default back handling runs.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Bundle;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class SignUpActivity extends BaseActivity {
	private IWindow mSignUpWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_signup_activity);
		initWindow();
	}
	
	private void initWindow() {
		// The China id selects ChinaSignUpWindow; the America id, a missing extra (-1) or any
		// other id selects AmericaSignUpWindow.
		int radioId = getIntent().getIntExtra("radioId", -1);
		if(radioId == R.id.activity_server_china)
			mSignUpWindow = new ChinaSignUpWindow(this);
		else if(radioId == R.id.activity_server_america) {
			mSignUpWindow = new AmericaSignUpWindow(this);
		}
		else {
			mSignUpWindow = new AmericaSignUpWindow(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		mSignUpWindow.getBody().setBack(true);
		super.onBackPressed();
	}
}
