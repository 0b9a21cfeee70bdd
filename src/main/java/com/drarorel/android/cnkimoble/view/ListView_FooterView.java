/*
 * Builds a list footer that shows one look at a time: a tappable load-more text, a loading spinner
 * row, a no-more text, nothing at all, or an empty-content view added below. The state methods all
 * funnel into setState, which first hides any empty-content view and then sets the visibility of
 * the three inflated children. Tapping the load-more text switches to the loading look before
 * calling the registered listener. The host must later call setLoadMoreEnable, setLoadMoreFail,
 * setNoMore, setNoFooter or setNoData to leave that look.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class ListView_FooterView extends LinearLayout implements View.OnClickListener {

	/**
	 * 普通状态；开始滑动
	 */
	@Deprecated
	public static final int STATE_NORMAL = 1;
	/**
	 * 正在加载
	 */
	public static final int STATE_LOADING = 2;
	/**
	 * 没有更多
	 */
	@Deprecated
	public static final int STATE_GONE = 3;
	/**
	 * 底部不能点击
	 */
	public static final int STATE_NO_FOOTER = 4;
	/**
	 * 底部可加载更多
	 */
	public static final int STATE_LOAD_MORE = 1;
	/**
	 * 没有更多
	 */
	public static final int STATE_NO_MORE = 3;

	/**
	 * 底部无数据
	 */
	public static final int STATE_NO_DATA = 5;
	/**
	 * Inflated footer layout, added as the first child, so an empty-content view added later by
	 * setState sits below it.
	 */
	private View footerView;
	private TextView tvNoMore;
	private LinearLayout loading;
	private ProgressBar progressBar;
	private TextView tvLoadmore;
	private OnFooterLoadingListener onFooterLoadingListener;

	public ListView_FooterView(Context context) {
		this(context, null);
	}

	public ListView_FooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListView_FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Must run before any setter, because setState and the style setters dereference the children
	 * found here; the footer starts in STATE_NO_FOOTER with all three children hidden.
	 */
	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		footerView = View.inflate(context, R.layout.view_listview_footer, null);
		tvLoadmore = (TextView) footerView.findViewById(R.id.tv_loadmore);
		tvNoMore = (TextView) footerView.findViewById(R.id.tv_no_more_footer);
		loading = (LinearLayout) footerView.findViewById(R.id.lin_loading);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		tvLoadmore.setOnClickListener(this);
		setState(STATE_NO_FOOTER);
		setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(footerView, layoutParams);
	}

	private GeneralNoContentViewPre mPre = new GeneralNoContentViewPreImp();
	private GeneralNoContentHanlde mViewHandle = new GeneralNoContentHandle2();
	private View mNoContentView;
	@Deprecated
	public void setState(int state) {

		// Any earlier empty-content view is hidden on every call, so only STATE_NO_DATA leaves it
		// visible.
		if (mNoContentView != null) {
			mNoContentView.setVisibility(GONE);
		}

		// STATE_NORMAL and STATE_LOAD_MORE share the value 1, and STATE_GONE and STATE_NO_MORE
		// share 3, so each pair takes the same branch; this branch also resets the text to the
		// normal hint, replacing any failure text.
		if (state == STATE_NORMAL || state == STATE_LOAD_MORE) {
			tvNoMore.setVisibility(View.GONE);
			tvLoadmore.setVisibility(View.VISIBLE);
			tvLoadmore.setText(getContext().getResources().getString(R.string.xlistview_footer_hint_normal));
			loading.setVisibility(View.GONE);
		} else if (state == STATE_LOADING) {
			tvNoMore.setVisibility(View.GONE);
			tvLoadmore.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
		} else if (state == STATE_GONE || state == STATE_NO_MORE) {
			tvNoMore.setVisibility(View.VISIBLE);
			tvLoadmore.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		} else if (state == STATE_NO_FOOTER) {
			tvNoMore.setVisibility(View.GONE);
			tvLoadmore.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		} else if (state == STATE_NO_DATA) {
			tvNoMore.setVisibility(View.GONE);
			tvLoadmore.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			// The empty-content view is built and added only once and reused on later calls; it
			// takes the full parent height and is centred.
			if (mNoContentView == null) {
				mNoContentView = mPre.getView(getContext(),GeneralNoContentView.EMPTY_TYPE.GENERAL);
				mViewHandle.handleResource(GeneralNoContentView.EMPTY_TYPE.GENERAL,mPre);
				LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams.gravity = Gravity.CENTER;
				addView(mNoContentView, layoutParams);
			}
			mNoContentView.setVisibility(VISIBLE);
		}
	}

	public void setTextColor(int color) {
		tvLoadmore.setTextColor(color);
	}

	public void setTextSize(int size) {
		tvLoadmore.setTextSize(size);
	}

	/**
	 * The colour goes to the inflated footer, not to this container, so the area of any
	 * empty-content view keeps its own background.
	 */
	@Override
	public void setBackgroundColor(int color) {
		footerView.setBackgroundColor(color);
	}

	public void setFooterProgressBarDrawable(Drawable indeterminateDrawable) {
		progressBar.setIndeterminateDrawable(indeterminateDrawable);
	}

	/**
	 * Only the load-more text has this listener; the spinner is shown before notifying, so a
	 * listener that finishes at once can still switch to a later state.
	 */
	@Override
	public void onClick(View v) {
		setLoading();
		if (onFooterLoadingListener != null) {
			onFooterLoadingListener.onFooterLoading();
		}
	}

	/**
	 * The failure text must be set after setState, because the normal branch overwrites the text
	 * with the default hint.
	 */
	public void setLoadMoreFail() {
		setState(STATE_NORMAL);
		tvLoadmore.setText(getContext().getResources().getString(R.string.footer_load_more_failed));
	}

	// 无数据和添加noview
	public void setNoData() {
		setState(STATE_NO_DATA);
	}

	public void setLoadMoreEnable() {
		setState(STATE_NORMAL);
	}

	public void setLoading() {
		setState(STATE_LOADING);
	}


	@Deprecated
	public void setLoadMoreVisible(boolean hasMore, int dataCount) {
		LogSuperUtil.i("cnkiarticles", "dataCount=" + dataCount);
		// When hasMore is false, zero items hide the footer entirely and any other count shows the
		// no-more text; e.g. (false, 0) gives STATE_NO_FOOTER, while (false, 12) gives STATE_GONE.
		if (hasMore) {
			setState(STATE_NORMAL);
		} else {
			if (dataCount == 0) {
				setState(STATE_NO_FOOTER);
			} else {
				setState(STATE_GONE);
			}
		}
	}
	public void setNoMore(){
		setState(STATE_NO_MORE);
	}
	public void setNoFooter(){
		setState(STATE_NO_FOOTER);
	}

	public interface OnFooterLoadingListener {
		/**
		 * 点击加载更多时回调
		 */
		void onFooterLoading();
	}

	public void setOnFooterLoadingListener(OnFooterLoadingListener onFooterLoadingListener) {
		this.onFooterLoadingListener = onFooterLoadingListener;
	}

}
