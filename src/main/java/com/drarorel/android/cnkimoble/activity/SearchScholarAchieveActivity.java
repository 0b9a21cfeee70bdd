/*
 * Searches the achievements of one scholar, identified by the intent's "code", using a keyword
 * typed into the search box. getData asks AchieveLibData for a page, the handler receives the
 * response as a "result" string, and parseData either replaces or appends the list items. The list
 * footer requests the next page while more rows remain, and tapping a row opens the literature
 * detail page.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.adapter.Adapter_AchieveLib_Search;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SearchScholarAchieveActivity extends BaseActivity {
	@ViewInject(R.id.fl_progress)
	private FrameLayout frameLayout;
	private ListView_FooterView view_footer;
	private LoadDataProgress progress;
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.tv_cancel)
	private TextView tvCancel;
	/**
	 * 1-based page number; the footer check counts 20 rows per page.
	 */
	private int page = 1;
	/**
	 * Total result count reported by the latest response.
	 */
	private int totalCount;
	private Adapter_AchieveLib_Search adapter;
	private ArrayList list;
	private String code;
	private boolean isFromPersonHomeView;
	private String keyword;
	/**
	 * When true, parseData appends the next page instead of replacing the list, then clears this
	 * flag.
	 */
	private boolean isLoadmore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchscholarachieve);
		initData();
	}

	private void initData() {
		ViewUtils.inject(this);
		code = getIntent().getStringExtra("code");
		isFromPersonHomeView = getIntent().getBooleanExtra("isFromPersonHomeView", false);
		progress = new LoadDataProgress(mContext);
		// State 2 is also what parseData sets first when a response arrives, before any other
		// state.
		progress.setState(2);
		frameLayout.addView(progress);
		list = new ArrayList();
		adapter = new Adapter_AchieveLib_Search(mContext, list);
		adapter.setIsFromPersonView(isFromPersonHomeView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchScholarAchieveActivity.this.onItemClick(parent, view, position, id);
			}
		});
		//创建底部加载进度条的View
		view_footer = new ListView_FooterView(mContext);
		//为progress赋值
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		//添加接口回调
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener(){

			@Override
			public void onFooterLoading() {
				// For example, with totalCount 45 and page 2, 45 > 40 loads page 3; on page 3, 45
				// > 60 fails and the footer goes to state 3.
				if(totalCount > page * 20){
					page++;
					getData();
					isLoadmore = true;
				} else {
					view_footer.setState(3);
				}
			}
			
		});
		// Footer starts in state 4 before any search has run.
		view_footer.setState(4);
		//在listView添加底部加载进度条的View
		listView.addFooterView(view_footer);
		etSearch.setOnEditorActionListener(new MyOnEditorActionListener());
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The response body arrives under the "result" key.
			String result = msg.getData().getString("result");
			parseData(result);
		}
	};

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions at or past the list size, such as the footer row, are ignored.
		if (position < list.size()) {
			SearchResultBean item = (SearchResultBean) list.get(position);
			if (item != null) {
				String itemId = item.getId();
				String fileName = item.getFileName();
				String type = item.getType();
				String title = item.getTitle();
				String creator = item.getCreator();
				// 跳转到详情页面
				CheckLiteratureType.toLiteraDetailWithTrack(mContext, itemId, type, fileName, title, creator, 10);
			}

		}
	}
	
	private void getData(){
		try {
			// The full-screen progress shows only for the first page; later pages rely on the
			// footer.
			if(page == 1){
				progress.setState(0);
			}
			AchieveLibData.getScholarAchievement(handler, code, keyword, page, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void parseData(String result){
		progress.setState(2);
		JournalListBean listBean = GsonUtils.fromJson(result, JournalListBean.class);
		if(listBean != null){
			ArrayList<SearchResultBean> dataList = JsonParseSearchResult.parse2SearchResultList(listBean.Rows);
			totalCount = listBean.Count;
			// A Count of 0 shows the empty state in both the progress view and the footer.
			if(totalCount == 0){
				progress.setState(1);
				view_footer.setState(4);
			} else {
				view_footer.setState(1);
			}
			if(dataList != null && dataList.size() > 0){
				// A fresh search replaces the old rows, while a footer load appends to them.
				if(!isLoadmore) {
					list.clear();
				}else {
					isLoadmore = false;
				}
				list.addAll(dataList);
				adapter.notifyDataSetChanged();
			} else {
				// An empty page shows the empty state only if nothing is listed yet; otherwise the
				// footer switches to state 3.
				if(list.size() == 0){
					progress.setState(1);
					view_footer.setState(4);
				} else {
					view_footer.setState(3);
				}
			}
		} else {
			// The same fallback applies when the result cannot be parsed into a JournalListBean.
			if(list.size() == 0){
				progress.setState(1);
				view_footer.setState(4);
			} else {
				view_footer.setState(3);
			}
		}
	}
	
	private class MyOnEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}
				// An empty keyword only shows a toast; otherwise the search restarts at page 1 in
				// replace mode.
				keyword = etSearch.getText().toString();
				if (TextUtils.isEmpty(keyword)) {
					CommonUtils.show(mContext, R.string.input_is_empty);
				} else {
					page = 1;
					isLoadmore = false;
					getData();
				}
				// Returning true consumes the search action; other actions return false.
				return true;

			default:
				break;
			}
			return false;
		}
	}
}
