/*
 * Builds a creator-list footer with a load-more text, a second text named famous_expert and a
 * loading row, all switched by setState, which also records the last state for getState. Tapping
 * the load-more text enters STATE_LOADING and then calls the registered listener. The host then
 * calls onLoadingFinished or onNoData, which set the text and clickability after the state.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class ListView_FooterView_Creator extends LinearLayout implements
		View.OnClickListener {
	public static final int STATE_NORMAL = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_GONE = 3;
	public static final int NO_MORE = 4;
	public static final int STATE_NORNAL_NO_EXPORT = 5;
	private View footer;
	private Context mContext;
	private TextView loadmore;
	private TextView famous_expert;
	private LinearLayout loading;
	private ProgressBar progressBar;

	private OnCreatorFooterLoadingListener onFooterLoadingListener;
	/**
	 * Stays -1 only until the constructor's first setState; afterwards it holds the last value
	 * passed in, even a value that matches no case.
	 */
	private int mState = -1;

	public interface OnCreatorFooterLoadingListener {
		/**
		 * 点击加载更多时回调
		 */
		void onFooterLoading();
	}

	public ListView_FooterView_Creator(Context context) {
		this(context, null);
	}

	public ListView_FooterView_Creator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListView_FooterView_Creator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		footer = View.inflate(mContext, R.layout.view_listview_footer_creator, null);
		loadmore = (TextView) footer.findViewById(R.id.loadmore);
		famous_expert = (TextView) footer.findViewById(R.id.famous_expert);
		loading = (LinearLayout) footer.findViewById(R.id.loading);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		loadmore.setOnClickListener(this);
		setState(STATE_NORMAL);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(footer, layoutParams);
	}

	public View getFootView() {
		return footer;
	}

	public void setState(int state) {
		// Clickability is restored on every call, so onNoData has to clear it after its own
		// setState call.
		loadmore.setClickable(true);
		switch (state) {
		case STATE_NORMAL:
			loadmore.setVisibility(View.VISIBLE);
			famous_expert.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			break;
		// The loading look does not touch famous_expert, which keeps whatever visibility it had
		// before.
		case STATE_LOADING:
			loadmore.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			break;
		case STATE_GONE:
			loadmore.setVisibility(View.GONE);
			famous_expert.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			break;
		// NO_MORE and STATE_NORNAL_NO_EXPORT give the same look and differ only in the value
		// stored in mState.
		case NO_MORE:
			loadmore.setVisibility(View.VISIBLE);
			famous_expert.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			break;
		case STATE_NORNAL_NO_EXPORT:
			loadmore.setVisibility(View.VISIBLE);
			famous_expert.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			break;
		}
		mState = state;
	}

	/**
	 * Changes visibility directly without updating mState, so the next setState call may override
	 * it.
	 */
	public void showFamousExpert(boolean isShow) {
		if (isShow) {
			famous_expert.setVisibility(View.VISIBLE);
		} else {
			famous_expert.setVisibility(View.GONE);
		}
	}

	public void setTextColor(int color) {
		loadmore.setTextColor(color);
	}

	public void setTextSize(int size) {
		loadmore.setTextSize(size);
	}

	@Override
	public void setBackgroundColor(int color) {
		footer.setBackgroundColor(color);
	}

	public void setFooterProgressBarDrawable(Drawable indeterminateDrawable) {
		progressBar.setIndeterminateDrawable(indeterminateDrawable);
	}

	public int getState() {
		return mState;
	}

	@Override
	public void onClick(View v) {
		setState(STATE_LOADING);
		if (onFooterLoadingListener != null) {
			onFooterLoadingListener.onFooterLoading();
		}
	}

	/**
	 * setState changes only visibility, so the text set here stays through later state changes
	 * until another method replaces it.
	 */
	public void onLoadingFinished() {
		setState(STATE_NORMAL);
		loadmore.setText(R.string.look_over_more);
	}

	/**
	 * Order matters: setState re-enables clicking, so setClickable(false) must come after it,
	 * leaving the no-more text visible but inert.
	 */
	public void onNoData() {
		setState(NO_MORE);
		loadmore.setText(R.string.no_more_data);
		loadmore.setClickable(false);
	}

	public void setOnCreatorFooterLoadingListener(
			OnCreatorFooterLoadingListener onFooterLoadingListener) {
		this.onFooterLoadingListener = onFooterLoadingListener;
	}
}
