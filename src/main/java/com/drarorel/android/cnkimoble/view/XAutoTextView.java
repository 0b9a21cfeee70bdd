/*
 * Rotates a list of strings through a ViewSwitcher with a vertical slide, showing two consecutive
 * strings per page. makeView inflates both pages from layout_xautotextview. A Handler message loop
 * fills the hidden page, shows it and re-posts itself every mPeriod seconds while scrolling is
 * enabled. setText restarts the loop from the first string, detaching stops it through mIsStop,
 * and attaching starts it again when no loop message is pending.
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
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：向上滚动TextView
 * 
 */
public class XAutoTextView extends ViewSwitcher implements
		ViewSwitcher.ViewFactory {
	private List<String> mStringList = new ArrayList<String>();// 滚动内容列表
	private Context mContext;
	private TranslateAnimation minTranup;
	private TranslateAnimation moutTranout;
	private int mRecycleTime;// 切换动画时长
	private int mIndex = 0;
	private boolean mIsStop = false;
	private int mPeriod;// 轮询时间间隔（秒）
	private boolean mIsScrollable = true;
	private static final int what_init = 17;
	private static final int what_loop = 18;

	public XAutoTextView(Context context) {
		this(context, null);
	}
	
	public XAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.auto3d);
		// The duration is read before init because createTransAnim uses mRecycleTime; it defaults
		// to 500 ms.
		mRecycleTime = typedArray.getInt(R.styleable.auto3d_mrecycleTime, 500);
		typedArray.recycle();
		this.mContext = context;
		init();
	}

	private void init() {
		setFactory(this);
		// The new page slides up from 100 px below while the old one leaves 100 px upward, both
		// over mRecycleTime.
		minTranup = createTransAnim(0, 0, 100f, 0);
		moutTranout = createTransAnim(0, 0, 0, -100f);
		setInAnimation(minTranup);
		setOutAnimation(moutTranout);
	}

	private TranslateAnimation createTransAnim(float fromX, float toX,
			float fromY, float toY) {
		TranslateAnimation transAnim = new TranslateAnimation(fromX, toX,
				fromY, toY);
		transAnim.setDuration(mRecycleTime);
		transAnim.setFillAfter(false);
		transAnim.setInterpolator(new AccelerateInterpolator());
		return transAnim;
	}

	@Override
	public View makeView() {
		return View.inflate(mContext, R.layout.layout_xautotextview, null);
	}

	public void setHeight(int height) {
		setMinimumHeight(height);
	}

	public void setText(List<String> list, int time) {
		this.mStringList = list;
		// The period is in seconds; the loop multiplies it by 1000.
		this.mPeriod = time;
		// Dropping the pending message stops the old loop so only one chain runs; an empty list
		// leaves the loop stopped.
		mHandlerUpdateText.removeMessages(what_loop);
		if (!mStringList.isEmpty() && mStringList.size() > 0) {
			mIndex = 0;
			mHandlerUpdateText.sendEmptyMessage(what_loop);
		}
	}

	private Handler mHandlerUpdateText = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == what_loop) {
				// After a detach, the message is consumed without being re-posted, which ends the
				// loop.
				if (mIsStop) {
					return;
				}
				LogSuperUtil.d("expert_news", "view init ");
				// Wrapping here covers a list that shrank or an index left at the end, so index 3
				// on a 3-item list restarts at 0.
				mIndex = mIndex >= mStringList.size() ? 0 : mIndex;
				String text1 = mStringList.get(mIndex);
				TextView tv1;
				TextView tv2;
				mIndex++;
				boolean isOnlyOne = false;
				// With scrolling off and a single string, the visible page is updated in place
				// with its second line hidden, and no animation plays.
				if (!mIsScrollable && mStringList.size() == 1) {
					tv1 = (TextView) getCurrentView().findViewById(
							R.id.tv1_xauto_textview);
					tv2 = (TextView) getCurrentView().findViewById(
							R.id.tv2_xauto_textview);
					LogSuperUtil.e("expert_news", "only one ");
					tv2.setVisibility(View.GONE);
					isOnlyOne = true;
				} else {
					tv1 = (TextView) getNextView().findViewById(
							R.id.tv1_xauto_textview);
					tv2 = (TextView) getNextView().findViewById(
							R.id.tv2_xauto_textview);
					
					// The second line shows the following string, wrapping to the first; with A,
					// B, C the pages read A/B, C/A, B/C and then A/B again.
					mIndex = mIndex >= mStringList.size() ? 0 : mIndex;
					
					tv2.setText(mStringList.get(mIndex));
					tv2.setVisibility(View.VISIBLE);
				}
				tv1.setText(text1);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (isOnlyOne ? getCurrentView()
						.getLayoutParams() : getNextView().getLayoutParams());
				lp.gravity = Gravity.CENTER_VERTICAL;
				if (isOnlyOne) {
					setDisplayedChild(0);
				} else {
					showNext();
				}

				// mIndex now points past both shown strings, which is where the next page starts.
				mIndex++;// 方便下一行textView对应的string id

				// With scrolling off, the loop shows one page and stops.
				if (mIsScrollable) {
					sendEmptyMessageDelayed(what_loop, mPeriod * 1000);
				}
			}
		};
	};
	
	
	public String getText1(){
		// Returns the string the next page would start with, wrapping to 0; on an empty list get
		// throws.
		return mStringList.get(mIndex >= mStringList.size() ? 0 : mIndex);
	}

	/**
	 * Read at the next loop message and on attach; turning it off lets the queued message show one
	 * more page without re-posting.
	 */
	public void setIsScrollable(boolean isScrollable){
		mIsScrollable = isScrollable;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsStop = false;
		// hasMessages stops a reattach from starting a second loop while the earlier message is
		// still queued.
		if (mIsScrollable && !mStringList.isEmpty()
				&& !mHandlerUpdateText.hasMessages(what_loop)) {
			mHandlerUpdateText.sendEmptyMessage(what_loop);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mIsStop = true;
		super.onDetachedFromWindow();
	}
}
