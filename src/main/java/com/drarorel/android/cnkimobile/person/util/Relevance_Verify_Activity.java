/*
 * Runs a verification screen where the user answers a question to link an organization given by
 * the launching intent. Pressing OK disables the button, starts a simulated progress bar driven by
 * PROGRESS messages on mHandler and calls mPresent.fetch(). The show callback receives the
 * OrganVerifyBean and stores the outcome in iVerifyPassed. Until then the bar creeps 2 points
 * every 1500 ms and stalls at 92. show then switches to 50 ms steps so the bar reaches 100, where
 * handleMessage re-enables OK and reports the stored outcome.
 */
package com.drarorel.android.cnkimobile.person.util;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.IView;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.Relevance_Verify_Presenter;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.BaseActivityEx;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils.DialogListener;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.OrganVerifyBean;

public class Relevance_Verify_Activity extends BaseActivityEx implements IView<Object, OrganVerifyBean>, OnClickListener{

	public static final String KEY_ORGNAME = "orgname";
	public static final String KEY_QUESTION_S = "question";
	public static final String KEY_ANSWER_S = "answer";
	public static final String KEY_ORGTITLE = "orgtitle";
	public static final String KEY_ORGPWD = "orgpwd";

	// handler messages and verify results
	private static final int PROGRESS = 0;
	/**
	 * FINISH shares the value 1 with PASS without clashing: FINISH is only compared with msg.what
	 * and PASS only with iVerifyPassed.
	 */
	private static final int FINISH = 1;
	private static final int PASS = 1;
	private static final int NOT_PASS = 2;
	private static final int ERROR = 3;

	/**
	 * Delay between PROGRESS ticks. show sets it to TIME_SPACE_SHORT, and it goes back to long
	 * once the bar reaches 100. handleMessage picks its branch by comparing this value with the
	 * two constants, so it must always equal one of them.
	 */
	private int iTimeSpace = 1500;
	private static final int TIME_SPACE_SHORT = 50;
	private static final int TIME_SPACE_lONG = 1500;

	private int iVerifyPassed = ERROR;//默认3, 3 为未获取校验（从服务器获取，或出错）

	private EditText mQuestion;
	private EditText mOrgName;
	private EditText mAnswer;
	private Button mOk;
	private TextView mError;
	private ProgressBar mProgressBar;
	private View mBack;
	//在问题未全部跑完又点击确定。从第一步再重来。要跑完了才算完
	private boolean bProgressFinish = false;

	private String sAnswer;
	private String sOrgName;
	private String sPwd;
	private String sTitle = "";
	
	/**
	 * Bar value in percent; it starts at 2 but is reset to 0 after each finished run.
	 */
	private int iProgress = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevance_verification);
		init();
	}

	private void init(){
		mOrgName = (EditText) getViewbyId(R.id.verify_organ);
		mQuestion = (EditText) getViewbyId(R.id.verify_question);
		mAnswer = (EditText) getViewbyId(R.id.verify_answer);
		mOk = (Button) getViewbyId(R.id.verify_ok);
		mOk.setOnClickListener(this);
		mError = (TextView) getViewbyId(R.id.verify_error);

		String sQuestion = "";
		// Question and organization name come from the extras bundle, while password and title
		// come through getStringExtra; the organization field displays sTitle, not sOrgName.
		Bundle oBundle = getIntent().getExtras();
		if(null != oBundle){
			sQuestion = oBundle.getString(KEY_QUESTION_S);
			sOrgName = oBundle.getString(KEY_ORGNAME);
		}
		sPwd = getIntent().getStringExtra(KEY_ORGPWD);
		sTitle = getIntent().getStringExtra(KEY_ORGTITLE);

		mOrgName.setText(sTitle);
		mQuestion.setText(sQuestion);
		mError.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) getViewbyId(R.id.verify_progress);
		mProgressBar.setVisibility(View.GONE);
		mBack = getViewbyId(R.id.verify_back);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.verify_ok:
			Editable oEdit = mAnswer.getText();
			// A blank answer never reaches the presenter; a tip is shown instead.
			if(null != oEdit && !oEdit.toString().isEmpty()) {
				//在问题未全部跑完又点击确定。从第一步再重来。要跑完了才算完
				bProgressFinish = false;
				sAnswer = oEdit.toString();
				//防止重复点击
				mOk.setEnabled(false);
				mProgressBar.setVisibility(View.VISIBLE);
				// An immediate PROGRESS starts the tick chain; with iTimeSpace at its long value,
				// each tick schedules the next one 1500 ms later.
				Message msg = mHandler.obtainMessage();
				msg.what = PROGRESS;
				mHandler.sendMessage(msg);
				mPresent.fetch();
			} else {
				TipManager.getInstance().show(this, "-10046");
			}
			break;
		case R.id.verify_back:
			finish();
			break;
		}
	}

	@Override
	public void show(Object date, OrganVerifyBean o) {
		Message msg = mHandler.obtainMessage();
		//校验成功
		if(o.result) {
			if(o.binded){
				//校验通过
				iVerifyPassed = PASS;
			}else{
				//校验未通过
				iVerifyPassed = NOT_PASS;
			}
		} else {
			//校验出错
			String sInfo = o.message + ";" + o.errorcode;
			// The error dialog is shown here, which is why the ERROR case in handleMessage does
			// nothing.
			iVerifyPassed = ERROR;
			showDialog(sInfo);
		}
		// Switching to the short interval before sending PROGRESS lets the bar run from where it
		// stalled (at most 92) to 100 in 50 ms steps. From 92 that takes four increments, and the
		// next tick completes the run.
		iTimeSpace = TIME_SPACE_SHORT;
		msg.what = PROGRESS;
		mHandler.sendMessage(msg);
	}

	public String getOrgName() {
		return sOrgName;
	}

	public String getPwd() {
		return sPwd;
	}

	public String getAnswer() {
		return sAnswer;
	}

	public String getOrgTitle() {
		return sTitle;
	}

	@Override
	public void clear() {
	}

	@Override
	public Presenter createPresent() {
		return new Relevance_Verify_Presenter();
	}

	@Override
	public void handleMessage(Message msg) {
		Resources res = getResources();

		// Each handled message replaces a non-empty title with the organization name in double
		// quotes, which is the suffix of the result dialogs; after the first message, getOrgTitle
		// returns this quoted form.
		if(!sTitle.isEmpty())
			sTitle = "\"" + sOrgName + "\"";

		switch (msg.what) {
		case PROGRESS:
			// Long phase: the bar advances 2 per tick while it is at most 90, so from 2 it climbs
			// to 92 and then stops scheduling, because no later branch matches until show shortens
			// the interval.
			if(iProgress <= 90 && TIME_SPACE_lONG == iTimeSpace && !bProgressFinish) {
				msg = mHandler.obtainMessage();
				msg.what = PROGRESS;
				mHandler.sendMessageDelayed(msg, iTimeSpace);
				iProgress += 2;
				mProgressBar.setProgress(iProgress);
				MyLog.v(TAG, "< 90 "+iProgress);
			} else if(iProgress < 100 && TIME_SPACE_SHORT == iTimeSpace && !bProgressFinish){
				msg = mHandler.obtainMessage();
				msg.what = PROGRESS;
				mHandler.sendMessageDelayed(msg, iTimeSpace);
				iProgress += 2;
				mProgressBar.setProgress(iProgress);
				MyLog.v(TAG, "< 100 "+iProgress);
			} else  if(iProgress >= 100){
				mProgressBar.setVisibility(View.GONE);
				mOk.setEnabled(true);

				iProgress = 0;
				iTimeSpace = TIME_SPACE_lONG;
				switch(iVerifyPassed){
				case PASS:
					// Only a pass marks the run finished, which makes any tick still queued do
					// nothing. The OK button of this dialog closes the activity.
					bProgressFinish = true;
					CommonUtils.showAlterDialog(this, "", res.getString(R.string.verify_passed) 
							+ sTitle, "", getResources().getString(R.string.text_ok),
							new DialogListener() {

								@Override
								public void rightClick(View v) {
									finish();
								}

								@Override
								public void leftClick(View v) {
								}
							});
					break;
				case NOT_PASS:
					mError.setVisibility(View.VISIBLE);
					showDialog(res.getString(R.string.verify_not_passed) +sTitle);
					break;
				case ERROR:
					break;
				}
			}			
			break;
		case FINISH:
			finish();
			break;
		}
	}

	/**
	 * 显示对话框
	 * @param sInfo	提示信息
	 */
	private void showDialog(String sInfo) {
		// Both listener callbacks are empty, so tapping either dialog button triggers no further
		// action in this class.
		CommonUtils.showAlterDialog(this, "", sInfo
				, "", getResources().getString(R.string.text_ok),
				new DialogListener() {

					@Override
					public void rightClick(View v) {
					}

					@Override
					public void leftClick(View v) {
					}
				});
	}
}
