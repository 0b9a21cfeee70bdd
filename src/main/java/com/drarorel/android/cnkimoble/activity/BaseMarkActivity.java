/*
 * Base for paged list screens. It holds the list view, adapter, data list, footer, progress view,
 * pull-to-refresh view and paging counters that subclasses fill in, and it acts as the footer's
 * loading listener.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.adapter.Adapter_Meet_Attention;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.util.ArrayList;

public class BaseMarkActivity extends BaseActivity implements
		ListView_FooterView.OnFooterLoadingListener{
	
	protected View emptyview;
	protected ListView mListView;
	protected LoadDataProgress mProgress;
	protected PullToRefreshView mRefreshView;
	protected Adapter_Meet_Attention mAdapter;
	protected ArrayList<MeetBean> mDataList;
	protected ListView_FooterView footerView;
	/**
	 * Paging counts from 1.
	 */
	protected int currentPage=1;
	protected CommonUserDataGetManager mUserDataGetManager;
	protected int count;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
	// 底部的点击事件
	private void setServicePolicy(TextView tv) {
		// The span runs from index 6 to 8 (end exclusive), which covers the two characters 标注,
		// drawn blue without underline. LinkMovementMethod is what lets the span receive taps.
		String str = "空空如也，去标注吧";
		SpannableString sp = new SpannableString(str);
		ClickableSpan clickspan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);// 设置颜色
				ds.setUnderlineText(false);// 去掉下划线
			}
		};
		sp.setSpan(clickspan, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(sp);
	}

	@Override
	public void onFooterLoading() {
		// Resets the loading views: the progress is hidden, footer load-more is re-enabled and the
		// header refresh is ended. mProgress, footerView and mRefreshView must be set by the
		// subclass before the footer fires, or this throws NullPointerException.
		mProgress.setDismissState();
		footerView.setLoadMoreEnable();
		mRefreshView.onHeaderRefreshComplete();
	}
	
	protected void initRefresh(){
		
	}

}
