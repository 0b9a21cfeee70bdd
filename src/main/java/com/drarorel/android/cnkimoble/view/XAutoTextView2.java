/*
 * Rotates a list of strings through the two children of a ViewSwitcher, each child showing one
 * entry and the entry after it, sliding up at a fixed period. A Handler drives it: setText posts
 * an init message that fills the current child, and each loop message calls showNext and then
 * prepareNextView refills the hidden child with the next pair, so the incoming child is loaded in
 * advance. mIndex and mContentViewIndex are shared by the handler and prepareNextView; pending
 * messages are cancelled on detach and resumed on attach.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class XAutoTextView2 extends ViewSwitcher{

	private String TAG = getClass().getSimpleName();
	private List<String> mStringList = new ArrayList<>();
	private int mIndex = 0;
	private Timer timer = new Timer(true);
	private TranslateAnimation minTranup;
	private TranslateAnimation moutTranout;
	private int mRecycleTime;//循环时间, ms
	private int mHeight = 100;
	private float mTextSize;
	private int mTextColor;
	private int mLineNumber = 1;
	private List<TextView> mTextViewList;

	private Context mContext;
	private static final int what_init = 0x11;
	private static final int what_loop = 0x12;
	private int mContentViewIndex = 0;
	/**
	 * Seconds between slides; the handler multiplies by 1000, so 3 means a 3000 ms delay.
	 */
	private int mPeriod;
	private View mContentView;
	private LinearLayout mLin;
	public XAutoTextView2(Context context) {
		this(context,null);
	}

	public XAutoTextView2(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
		mTextSize = tya.getDimension(R.styleable.auto3d_mtextSize, 14);
		mTextColor = tya.getColor(R.styleable.auto3d_mtextColor, context.getResources().getColor(R.color.gray_a0));
		// Read before init() below, because createTransAnim copies mRecycleTime into both
		// animations' durations.
		mRecycleTime = tya.getInt(R.styleable.auto3d_mrecycleTime, 500);
		mLineNumber = tya.getInt(R.styleable.auto3d_mlineNumber, 1);
		tya.recycle();
		mContext = context;
		init();
	}

	private Handler mHandlerUpdateText = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// With [A,B,C]: child 0 gets A/B and child 1 is preloaded with B/C; the first loop
				// shows B/C and loads C/A, the second shows C/A and wraps mIndex from 3 to 0 to
				// load A/B.
				case what_init:
					if(mIndex >= mStringList.size())
						mIndex = 0;
					String text = mStringList.get(mIndex);
					mContentViewIndex %= 2;
					TextView tv1 = (TextView) getChildAt(mContentViewIndex).findViewById(R.id.tv1_xauto_textview);
					tv1.setText(text);
					String text2;
					// The last entry pairs with the first; a one-item list shows the same string
					// on both lines.
					if(mIndex+1 >= mStringList.size()) text2= mStringList.get(0);
					else text2= mStringList.get(mIndex+1);
					TextView tv2 = (TextView) getChildAt(mContentViewIndex).findViewById(R.id.tv2_xauto_textview);
					tv2.setText(text2);
					sendEmptyMessageDelayed(what_loop, mPeriod*1000);
					mIndex++;
					mContentViewIndex++;
					prepareNextView();
					break;
				case what_loop:
					// showNext must precede the increments so that prepareNextView, after the
					// modulo 2, refills the child that just slid out.
					showNext();
					sendEmptyMessageDelayed(what_loop, mPeriod*1000);
					mIndex++;
					mContentViewIndex++;
					prepareNextView();
					break;
				default:
					break;
			}
		}
	};

	private void init() {
		mTextViewList = new ArrayList<>();
		// Slides in from 100 px below and out to 100 px above.
		minTranup = createTransAnim(0,0,100,0);
		moutTranout = createTransAnim(0,0,0,-100);
		setInAnimation(minTranup);
		setOutAnimation(moutTranout);
		mContentView = View.inflate(mContext, R.layout.layout_xautotextview, null);
		addView(mContentView);
		// Exactly two children, since the handler picks them by getChildAt on an index taken
		// modulo 2.
		addView(View.inflate(mContext, R.layout.layout_xautotextview, null));
	}

	private TranslateAnimation createTransAnim(float fromx,float tox,float fromy,float toy){
		TranslateAnimation tranup = new TranslateAnimation(fromx, tox, fromy, toy);
		tranup.setDuration(mRecycleTime);
		tranup.setFillAfter(false);
		tranup.setInterpolator(new AccelerateInterpolator());
		return tranup;
	}

	public void setHeight(int height) {
		this.mHeight = height;
		setMinimumHeight(mHeight);
	}

	/**
	 * Appends each of the mLineNumber TextViews to mTextViewList, which is never cleared, so
	 * repeated calls keep growing it.
	 */
	public View makeView1() {
		mLin = new LinearLayout(mContext);
		mLin.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		lp.weight = 1;
		LogSuperUtil.i("expert_news", "mTextViewList.size()="+mTextViewList.size());
		for(int i=0; i<mLineNumber; i++){
			TextView tv = new TextView(mContext);
			tv.setTextSize(mTextSize);
			tv.setTextColor(mTextColor);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			mLin.addView(tv,lp);
			mTextViewList.add(tv);
            LogSuperUtil.i("expert_news", "添加text"+i);
		}
		return mLin;
	}

	/**
	 * Replaces mContentView with a fresh inflation; the view is returned, not added to the
	 * switcher.
	 */
	public View makeView() {
		mContentView = View.inflate(mContext, R.layout.layout_xautotextview, null);
		return mContentView;
	}

	public void setText(List<String> stringList, int period){
		this.mStringList = stringList;
		this.mPeriod = period;
		// Queued loop steps are dropped so the init below starts the only timer; an empty list
		// leaves rotation stopped and the old text shown.
		mHandlerUpdateText.removeMessages(what_loop);
		if(mStringList.isEmpty()||mStringList.size()<=0)return;
		mHandlerUpdateText.sendEmptyMessage(what_init);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes with a loop step, not init, since both children still hold their text; skipped
		// when a step is already queued so the rate does not double.
		if(!mStringList.isEmpty() && !mHandlerUpdateText.hasMessages(what_init)
				&& !mHandlerUpdateText.hasMessages(what_loop))
			mHandlerUpdateText.sendEmptyMessageDelayed(what_loop, mPeriod*1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandlerUpdateText.removeMessages(what_init);
		mHandlerUpdateText.removeMessages(what_loop);
		super.onDetachedFromWindow();
	}

	/**
	 * After each step mIndex points at the entry preloaded into the hidden child, not the one on
	 * screen.
	 */
	public String getText1(){
		return mStringList.get(mIndex);
	}

	// Fills the child that will be shown next with the current and following entries
	private void prepareNextView(){
		if(mIndex >= mStringList.size())
			mIndex = 0;
		String text1 = mStringList.get(mIndex);
		mContentViewIndex = mContentViewIndex%2;
		TextView tv1 = (TextView) getChildAt(mContentViewIndex).findViewById(R.id.tv1_xauto_textview);
		tv1.setText(text1);
		String text2;
		if(mIndex+1 >= mStringList.size()) text2= mStringList.get(0);
		else text2= mStringList.get(mIndex+1);
		TextView tv2 = (TextView) getChildAt(mContentViewIndex).findViewById(R.id.tv2_xauto_textview);
		tv2.setText(text2);
	}

}
