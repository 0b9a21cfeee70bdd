/*
 * Shows the user's points screen: the total, consecutive sign-in days, and share and comment
 * points arrive as Intent extras. The sign button sends a sign-in request, and its JSON reply is
 * parsed and passed through MyHandler to update the views. initData and initListener use the views
 * that initView looks up, so initView must run first. mSignScore, mCommentPoints and mSharePoints
 * are shared by the handler and the exit paths. The toolbar back button, system back and onDestroy
 * all set result code 3 with their sum under "new_points", and a successful sign-in also posts a
 * sticky SignEvent on EventBus.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.event.SignEvent;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.AnimationUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityMyPoints extends CommonBaseActivity implements View.OnClickListener {
	
	private ImageView mBack ;
	private ImageView mHelp ;
	private Button mSignBtn ;
	private TextView mPointCountTv ;
	private TextView mSeriaDaysTv ;
	private TextView mSignedToday ;
	private ImageView mArrow;
	
	private TextView mCommentPointTv ;
	private TextView mSharePointTv ;
	
	private TextView mCommentUpLimitTv ;
	private TextView mSharePointLimitTv ;
	
	private RelativeLayout mShareCommentPointsLabel ;
	private RelativeLayout mShareCommentPointsLayout ;
	private RelativeLayout mShareCommentCotent;
	
	/**
	 * Receives REFRESH_SCORE after a successful sign-in; it is the only place where the sign
	 * result changes the views.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private static final int REFRESH_SCORE = 1;
	/**
	 * Share or comment points at or above this value show the matching up-limit label: 50 shows it
	 * and 49 hides it.
	 */
	private static final int POINT_MAX = 50;
	
	/**
	 * These hold Intent extras and are -1 when an extra is missing; mSignScore is replaced by the
	 * server score after a sign-in.
	 */
	private int mSignScore;
	private long mSharePoints;
	private long mCommentPoints;
	private int mAllPointsCount;
	private int mSignStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_points) ;
		setDefaultInit();
	}

	@Override
	protected void initView() {
		mBack = (ImageView) getViewbyId(R.id.my_points_back);
		mHelp = (ImageView) getViewbyId(R.id.my_points_help);
		mSignBtn = (Button) getViewbyId(R.id.my_points_sign_btn);
		mPointCountTv = (TextView) getViewbyId(R.id.my_points_count);
		mSeriaDaysTv = (TextView) getViewbyId(R.id.my_points_sign_seria_days);
		mSignedToday = (TextView) getViewbyId(R.id.my_points_signed);
		mCommentPointTv = (TextView) getViewbyId(R.id.my_points_comment_count);
		mSharePointTv = (TextView) getViewbyId(R.id.my_points_share_count);
		mCommentUpLimitTv = (TextView) getViewbyId(R.id.my_points_comment_up_limit);
		mSharePointLimitTv = (TextView) getViewbyId(R.id.my_points_share_up_limit);
		mShareCommentPointsLabel = (RelativeLayout) getViewbyId(R.id.my_points_comment_share_label);
		mShareCommentPointsLayout = (RelativeLayout) getViewbyId(R.id.my_points_comment_share_layout);
		mShareCommentCotent = (RelativeLayout) getViewbyId(R.id.my_points_comment_share_content);
		mArrow = (ImageView) getViewbyId(R.id.my_points_comment_share_arrow);
	}

	@Override
	protected void initData() {
		// The text size is read once, before the listener runs, and half of it is used below as
		// the text height.
		final float size = mSignBtn.getTextSize();
		mSignBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Layout can fire before the button has a size, so the padding waits for a
				// positive height and the listener stays registered until then.
				if (mSignBtn.getHeight() > 0) {
					int totalHeight = mSignBtn.getMeasuredHeight();

					// Worked example: height 152 and text size 40 give topPadding 58, textHeight
					// 20 and space 10, so the new top padding is 48.
					double topPadding = 0.7631578947368421 * totalHeight / 2;
					double textHeight = size / 2;
					double space = 0.06578947368421052 * totalHeight;

					mSignBtn.setPadding(mSignBtn.getPaddingLeft(), (int)( topPadding - textHeight + space), mSignBtn.getPaddingRight(), mSignBtn.getPaddingBottom());

					// Removing the listener after the first sized pass sets the padding only once,
					// instead of on every later layout.
					mSignBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}

		});

		Intent intent = getIntent() ;
		// A missing extra reads as -1, and the code below treats -1 as unknown and shows it as
		// "--".
		mSharePoints = intent.getLongExtra("share_points", -1);
		mCommentPoints = intent.getLongExtra("commnet_points", -1);
		mSignScore = intent.getIntExtra("sign_points", -1);
		mSignStatus = intent.getIntExtra("is_signed", -1);
		long allPointsCount = intent.getLongExtra("points_count", -1);
		int serialDays = intent.getIntExtra("seria_days", -1);
		// With no total, the layout's own text stays in place.
		if (-1 != allPointsCount) {
			mPointCountTv.setText(String.format("%d", allPointsCount));
		}
		// Every "--" in the layout text is replaced by the day count inside an orange font tag, or
		// kept as "--" when the count is -1, and the result is then rendered as HTML.
		String sSignedDays = mSeriaDaysTv.getText().toString() ;
		sSignedDays = sSignedDays.replace("--", "<font color = \"#FF7500\">" + ((-1 == serialDays) ? "--" : String.format("%d", serialDays)) + "</font>");
		mSeriaDaysTv.setText(Html.fromHtml(sSignedDays));
		// Only status 1 counts as signed today; 0, -1 or any other value shows the sign button
		// instead of the signed label.
		if (1 != mSignStatus) {
			mSignedToday.setVisibility(View.GONE);
			mSignBtn.setVisibility(View.VISIBLE); 
		} else {
			mSignedToday.setVisibility(View.VISIBLE); 
			mSignBtn.setVisibility(View.GONE);
		}
		String sdistSharePoints =  mSharePointTv.getText().toString() ;
		sdistSharePoints = sdistSharePoints.replace("--", "<font color = \"#FF7500\">" + ((-1 == mSharePoints) ? "--" : String.format("%d", mSharePoints)) +"</font>");
		mSharePointTv.setText(Html.fromHtml(sdistSharePoints)) ;
		// -1 is below POINT_MAX, so a missing value hides the limit label.
		mSharePointLimitTv.setVisibility((mSharePoints >= POINT_MAX) ? View.VISIBLE : View.GONE);
		String sdistCommentPoints =  mCommentPointTv.getText().toString() ;
		sdistCommentPoints = sdistCommentPoints.replace("--", "<font color = \"#FF7500\">" + ((-1 == mCommentPoints) ? "--" : String.format("%d", mCommentPoints)) +"</font>");
		mCommentPointTv.setText(Html.fromHtml(sdistCommentPoints)) ;
		mCommentUpLimitTv.setVisibility((mCommentPoints >= POINT_MAX) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initListener() {
		mBack.setOnClickListener(this) ;
		mHelp.setOnClickListener(this) ;
		mSignBtn.setOnClickListener(this) ;
		mShareCommentPointsLabel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_points_back:
			// The extra is written into the launching Intent itself, and that Intent is returned
			// as the result data.
			setResult(3, getIntent().putExtra("new_points", mSignScore + mCommentPoints + mSharePoints));
			finish() ;
			break;
			
		case R.id.my_points_help:
			Intent intent = new Intent(ActivityMyPoints.this, ActivityPointsHelp.class) ;
			// REORDER_TO_FRONT brings an existing help screen forward instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) ;
			startActivity(intent);
			break;
			
		case R.id.my_points_sign_btn:
			signIn();
			break;
			
		case R.id.my_points_comment_share_label:
			// A tap toggles the content between VISIBLE and GONE; INVISIBLE matches neither case,
			// so a tap then does nothing.
			switch(mShareCommentCotent.getVisibility()) {
			case View.VISIBLE :
				mShareCommentCotent.setVisibility(View.GONE);
				mArrow.startAnimation(AnimationUtils.getPopCloseAnimation());
				break;
				
			case View.GONE :
				mShareCommentCotent.setVisibility(View.VISIBLE);
				mArrow.startAnimation(AnimationUtils.getPopAnimation());
				break;
			}

			break;
		}
	}
	
	
	/**
	 * Sends the sign request with the user token and an empty second argument; a failure is only
	 * logged, so the screen does not change.
	 */
	private void signIn(){
		String token = UserInfoUtil.getUserToken();
		String version = CnkiApplication.getApp().getVersionName();
		PersonRequestUtil.addSign(token, "", new OkHttpUtil.MyOkHttpCallBack() {

			@Override
			public void onSucc(String result) {
				LogSuperUtil.d("useraccount", "result="+result);
				parseSignResultInfo(result);
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.d("useraccount", "msg="+msg);
				
			}

		});
	}
	
	/**
	 * Only a reply with result true and status 1 updates the screen. A missing result, result
	 * false and any other status each show a tip keyed by a different negative code, and bad JSON
	 * or a missing field throws and is only logged.
	 */
	private void parseSignResultInfo(String json) {
		try {
			int code = 0;
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("result")) {
				boolean result = jsonObject.getBoolean("result");
				if (result) {
					int status = jsonObject.getInt("status");//(0, or 1)0是未签到，1是已签到
					if (1 == status){
						int signCount = jsonObject.getInt("scount");
						int score = jsonObject.getInt("score");
						if (mHandler != null) {
							// Count, score and status are packed into the message bundle, so the
							// view changes happen in MyHandler.handleMessage.
							Message message = mHandler.obtainMessage() ;
							message.what = REFRESH_SCORE ;
							message.getData().putInt("scount", signCount);
							message.getData().putInt("score", score) ;
							message.getData().putInt("status", status);
							mHandler.sendMessage(message);
						}
						// Posting it as sticky lets subscribers that register later still receive
						// the signed state.
						triggerSignEvent(true);
					} else {
						code = -10065;
						TipManager.getInstance().show(this, code+"");
					}
				} else {
					code = -10180;
					TipManager.getInstance().show(this, code+"");
				}
			} else {
				code = -10181;
				TipManager.getInstance().show(this, code+"");
			}

		} catch (Exception e) {
			LogSuperUtil.i("mycrash", "e=" + e);
		}
	}
	
	@Statistics(type = "0101")
	private void triggerSignEvent(boolean isSigned) {
		EventBus.getDefault().postSticky(new SignEvent(isSigned));
	}
	
	/**
	 * Applies a sign-in result to the owning activity's views; a missing count or score reads as
	 * -1 and leaves that text unchanged.
	 */
	private static class MyHandler extends WeakHandler<ActivityMyPoints> {
		public MyHandler(ActivityMyPoints owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// With no owner there are no views to update, so the message is dropped.
			if (null == getObject()) {
				return;
			}
			switch (msg.what) {
			case REFRESH_SCORE:
				int signDays = msg.getData().getInt("scount",-1);
				int signScore = msg.getData().getInt("score", -1);
				int isSign = msg.getData().getInt("status", -1);
				if (1 != isSign) {
					getObject().mSignedToday.setVisibility(View.GONE) ;
					getObject().mSignBtn.setVisibility(View.VISIBLE) ;
				} else {
					getObject().mSignedToday.setVisibility(View.VISIBLE) ;
					getObject().mSignBtn.setVisibility(View.GONE) ;
				}
				if (-1 != signDays) {
					String sSignedDays = getObject().mSeriaDaysTv.getText().toString() ;
					// The regex matches "--" or any digit run, so after a first update the number
					// shown there is found and replaced again. Every match in the text is
					// replaced, for example "7" becomes "8" wrapped in the orange font tag.
					sSignedDays = sSignedDays.replaceAll("([-]{2}|[\\d]+)", "<font color = \"#FF7500\">" + ((-1 == signDays) ? "--" : String.format("%d", signDays)) + "</font>");
					MyLog.v("point", "sSeriaDays = " + sSignedDays);
					getObject().mSeriaDaysTv.setText(Html.fromHtml(sSignedDays));
				}
				if (-1 != signScore) {
					getObject().mSignScore = signScore;
					// The returned score becomes mSignScore, and the total shown is the same sum of
					// sign, comment and share points that is sent back.
					getObject().mPointCountTv.setText(String.format("%d", signScore + getObject().mCommentPoints + getObject().mSharePoints)) ;
				}
			break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super, which finishes the activity.
		setResult(3, getIntent().putExtra("new_points", mSignScore + mCommentPoints + mSharePoints));
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		setResult(3, getIntent().putExtra("new_points", mSignScore + mCommentPoints + mSharePoints));
		super.onDestroy();
	}
}
