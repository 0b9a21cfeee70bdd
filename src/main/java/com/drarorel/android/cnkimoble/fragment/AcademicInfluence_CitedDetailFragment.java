/*
 * Shows a paged list of the works that cite a scholar, identified by the "code" argument, and
 * opens a work's detail page when its row is tapped. initData builds the progress view, adapter
 * and load-more footer, then makes the first request. getData asks AchieveLibData for the current
 * page, and the reply comes back through the handler as a "result" string that parseData turns
 * into SearchResultBean rows. currentPage, count and isLoadmore are shared between the footer
 * callback and parseData: the footer moves to the next page and sets the load-more flag, and
 * parseData then appends rows instead of replacing them.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.adapter.Adapter_CitedDetail;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 学者个人主页，学术影响力——被引用明细
 *
 */
public class AcademicInfluence_CitedDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	@ViewInject(R.id.listView)
	private ListView listView;
	private ListView_FooterView view_footer;
	private LoadDataProgress progress;
	/**
	 * Raw list of SearchResultBean rows shared with the adapter; onItemClick casts its entries
	 * back to SearchResultBean.
	 */
	private ArrayList list;
	private Adapter_CitedDetail adapter;
	private String code;
	private int currentPage = 1;
	/**
	 * Page size used only in the paging arithmetic here; getData does not pass it with the
	 * request.
	 */
	private int length = 10;
	private int count;
	private boolean isLoadmore;// 标识是否正在加载更多

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean savedInstanceState) {
		return inflater.inflate(R.layout.fragment_citedtime, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(mActivity);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		code = args.getString("code");
	}

	@Override
	protected void initData() {
		super.initData();
		progress = new LoadDataProgress(mActivity);
		progress.setState(0);
		frameLayout.addView(progress);
		list = new ArrayList();
		adapter = new Adapter_CitedDetail(mActivity, list);
		view_footer = new ListView_FooterView(mActivity);
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// With length 10 and count 25: page 1 gives 10 < 25, so page 2 is
						// requested; page 2 gives 20 < 25, so page 3; page 3 gives 30, which is
						// not below 25, so the footer is set to state 3 and nothing more is
						// requested.
						if (currentPage * length < count) {
							currentPage += 1;
							// Must be set before getData, so that parseData keeps the rows already
							// shown and appends the new page.
							isLoadmore = true;
							getData();
						} else {
							view_footer.setState(3);
						}
					}
				});
		listView.addFooterView(view_footer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getData();
	}

	/**
	 * 获取被引用明细
	 */
	private void getData() {
		try {
			AchieveLibData.getCitedDetails(handler, code, currentPage, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The footer is added after the adapter's rows, so a tap on it arrives with position equal
		// to list.size(); this check ignores it.
		if (position < list.size()){
			SearchResultBean bean = (SearchResultBean) list.get(position);
			if (bean != null) {
				String literatureId = bean.getId();
				String type = bean.getType();
				String mId = bean.getId();
				String mTitle = bean.getTitle();
				String mAuthor = bean.getCreator();
				CheckLiteratureType.toLiteraDetailWithTrack(mActivity, literatureId, type, mId, mTitle, mAuthor,10);
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = msg.getData().getString("result");
			parseData(data);
		}

	};

	/**
	 * 解析被引用明细
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		progress.setState(2);
		JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
		if (bean != null) {
			ArrayList<SearchResultBean> array = JsonParseSearchResult
					.parse2SearchResultList(bean.Rows);
			count = bean.Count;
			// Picks the footer state from the server total alone: fewer than length rows in all
			// means there is only one page.
			if (count < length) {
				view_footer.setState(3);
			} else {
				view_footer.setState(1);
			}
			if (array != null && array.size() > 0) {
				if (!isLoadmore) {
					// A fresh load replaces the list; a load-more appends and clears the flag for
					// the next request.
					list.clear();
				} else {
					isLoadmore = false;
				}
				list.addAll(array);
				adapter.notifyDataSetChanged();
				progress.setState(2);
			} else {
				// An empty or unparsable reply changes the views only when nothing is shown yet,
				// so rows that are already listed stay visible.
				if (list.isEmpty()) {
					progress.setState(1);
					view_footer.setState(4);
				}
			}
		} else {
			if (list.isEmpty()) {
				progress.setState(1);
				view_footer.setState(4);
			}
		}
	}
}
