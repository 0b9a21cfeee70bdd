/*
 * Shows three onboarding layouts in a ViewPager; tapping either finishing control opens
 * MainActivity and closes this screen. Any data URI that launched this activity is copied into the
 * MainActivity intent, so the link it carried is passed on.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_ViewPager;
import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 引导页
 *
 */
public class GuidePagesActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	/**
	 * Array order is page order; the adapter receives this array along with the activity, which
	 * serves as its click listener.
	 */
	private int[] arLayoutResId = new int[]{
			R.layout.layout_guide1,
			R.layout.layout_guide2,
			R.layout.layout_guide3
	};
	
	private ViewPager viewpager;
	private Context context;
	private Uri mUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidepage);
		context = this;
		initView();
		// A plain launch carries no data, which is why onClick checks mUri for null before
		// forwarding it.
		mUri = getIntent().getData();
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);	
		Adapter_ViewPager adapter = new Adapter_ViewPager(context, arLayoutResId, this);
		viewpager.setAdapter(adapter);
		viewpager.addOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// button1 does nothing; button2 and guide3_spot both start MainActivity, forwarding mUri
		// when it is present, and then finish so that back does not return to the guide.
		switch (v.getId()) {
		case R.id.button1:
			break;
		case R.id.button2:
			Intent intent = new Intent(context, MainActivity.class);
			if(mUri != null)
				intent.setData(mUri);
			startActivity(intent);
			finish();
			break;
		case R.id.guide3_spot:
			MyLog.v("guide", "onclick responed");
			intent = new Intent(context, MainActivity.class);
			if(mUri != null)
				intent.setData(mUri);
			startActivity(intent);
			finish();
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
