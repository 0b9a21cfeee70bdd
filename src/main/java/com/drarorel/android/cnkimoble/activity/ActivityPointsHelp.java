/*
 * Shows a static help page about points, with a toolbar title set from a string resource and a
 * toolbar back arrow that closes the page.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

/**
 * 关于积分
 *
 */
public class ActivityPointsHelp extends CommonBaseActivity implements
		View.OnClickListener {


	private TextView mTitle;
	private ImageView mBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_points);
		setDefaultInit();
	}

	@Override
	protected void initView() {
		mTitle = (TextView) getViewbyId(R.id.common_view_toolbar_name);
		mBack = (ImageView) getViewbyId(R.id.common_toolbar_back);
	} 

	@Override
	protected void initData() {
		mTitle.setText(R.string.about_points);

	}

	@Override
	protected void initListener() {
		mBack.setOnClickListener(this);
	}

	/**
	 * Only the back arrow is given this listener, so no other id reaches here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_toolbar_back:
			finish() ;
			break ;
		}
	}
}
