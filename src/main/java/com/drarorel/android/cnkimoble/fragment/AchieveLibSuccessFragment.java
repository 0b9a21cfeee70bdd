/*
 * Confirms a successful achievement-library authentication. The user can then close the host
 * activity or go on to ScholarHomePageActivity for the scholar "code" taken from the arguments.
 * isSuccess turns true in onCreate, so getIsSuccess reports whether the fragment has been created.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * 成果库认证成功界面
 * 
 * 
 */
public class AchieveLibSuccessFragment extends BaseFragment {
	private String code;
	
	private boolean isSuccess = false;
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		code = args.getString("code");
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean savedInstanceState) {
		return inflater.inflate(R.layout.fragment_achievelibsuccess, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(mActivity);
		isSuccess = true;
	}

	public void click(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_id_authentication:
			// Closes the host activity without opening anything else.
			getActivity().finish();
			break;
		case R.id.tv_skip:
			intent = new Intent(mActivity,ScholarHomePageActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("isFromPersonHomeView", true);
			break;

		default:
			break;
		}
		if (intent != null) {
			// finish only schedules the close, so the activity can still start the next one right
			// after it.
			mActivity.finish();
			mActivity.startActivity(intent);
		}
	}
	
	public boolean  getIsSuccess() {
		return isSuccess;
	}
}
