/*
 * Shows a special topic's title, image and a paged list of literature records. initView builds the
 * loading overlay and the list footer. initData reads the intent extras, logs the topic's
 * sub-columns, requests the first page through JournalData and attaches the adapter. Replies
 * arrive on handler_theme as JSON under "result". The handler parses them, appends rows to
 * listBean2 and sets the overlay and footer states. count, currentPage and listBean2 are shared by
 * the handler, the footer's paging listener and the item click listener.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Theme_ListView;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SpecialTopicDetailActivity extends CommonBaseActivity {

	/**
	 * Total hits from the last parsed reply; the footer listener compares it with currentPage * 9
	 * to decide whether another page exists.
	 */
	private int count;
	private FrameLayout frameLayout;
	private TextView title, countText;

	public LoadDataProgress progress;

	private ImageView iv, back;
	/**
	 * One-based page number sent to JournalData; only the footer listener advances it.
	 */
	private int currentPage = 1;
	private ListView listview;
	private Adapter_Theme_ListView mAdapter;
	private ListView_FooterView view_footer;// 自定义listview底布局

	String keyword;
	String type = "";
	// 查询的范围：CJFD,CDFD,CMFD,CPFD,CCNDQ
	String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
	ArrayList<String> stringList = new ArrayList<String>();
	private List<PagerDirector_lBean> pagerDirector_lBeanList = new ArrayList<>();

	/**
	 * Backing list of mAdapter; each loaded page is appended to it, and item clicks index into it.
	 */
	private ArrayList<PagerDirector_lBean> listBean2;
	private ArrayList<PagerDirector_lBean> dataBean2;
	private String mStrQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_special_topic_detail);
		setDefaultInit();

	}

	/**
	 * Uses the "type" extra as subjectid; the reply is only logged and does not feed the list.
	 */
	private void getSpecialTopicData(String type) {
		String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/subject/subcolumn?subjectid=" + type;
		OkHttpUtil.getInstance().get(url, new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("themerecommand", "result=" + result);
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("themerecommand", "msg=" + msg);
			}
		});
	}

	@Override
	protected void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(this);
		// The overlay starts in state 0 and is moved to 1 or 2 by handler_theme.
		progress.setState(0);
		frameLayout.addView(progress);

		listBean2 = new ArrayList<>();
		dataBean2 = new ArrayList<>();

		title = (TextView) findViewById(R.id.title);
		iv = (ImageView) findViewById(R.id.iv);
		listview = (ListView) findViewById(R.id.listview);

		view_footer = new ListView_FooterView(mContext);// 自定义listview底布局
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setNoFooter();
		listview.addFooterView(view_footer);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		keyword = getIntent().getStringExtra("keywords");
		String title_Subject = getIntent().getStringExtra("title");
		title.setText(title_Subject);
		String url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		getSpecialTopicData(type);
		mStrQuery = intent.getStringExtra("query");
		ImageLoadUtils.getInstance().glideLoad(mContext, url, iv);
		try {
			// Requests page 1 with the topic's keyword, type and query; the rows come back as a
			// message on handler_theme.
			JournalData.getLiteratureData(handler_theme, database, currentPage, keyword, type, mStrQuery);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mAdapter = new Adapter_Theme_ListView(mContext, listBean2);
		listview.setAdapter(mAdapter);

	}

	@Override
	protected void initListener() {

		setCommonTitleBackListener();

		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Treats 9 as the page size: with count 20, page 1 gives 9 < 20 and page 2 is
				// loaded, page 2 gives 18 < 20 and page 3 is loaded, and page 3 gives 27 ≥ 20, so
				// the else branch runs.
				if (currentPage * 9 < count) {
					currentPage++;
					try {
						JournalData.getLiteratureData(handler_theme, database, currentPage, keyword, type, mStrQuery);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					// With no further page, shows tip "-10184" and sets footer state 3, the same
					// state used when a load fails or returns nothing.
					TipManager.getInstance().show(SpecialTopicDetailActivity.this, "-10184");
					view_footer.setState(3);
				}
			}
		});
		/**
		 * listview的item的点击事件
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips the footer row, whose position equals listBean2.size().
				if (position < listBean2.size()) {
					PagerDirector_lBean bean = listBean2.get(position);
					// 跳转要用到的参数
					// Id,Title,creator,filename,type
					String type = bean.getType();

					String Id = bean.Id;
					String Title = bean.Title;
					String creator = bean.Creator;
					String filename = bean.FileName;

					// Opens the detail view for the clicked record, built from its id, type, file
					// name, title and creator.
					CheckLiteratureType.toLiteraDetailWithTrack(SpecialTopicDetailActivity.this, Id, type, filename, Title, creator,5);
				}
			}
		});
	}

	private Handler handler_theme = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");

			JournalListBean journalBean = null;

			// On a syntax error journalBean stays null, so the else branch below also runs after
			// the tip; Gson also returns null when result is null.
			Gson gson = new Gson();
			try {
				journalBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				TipManager.getInstance().show(SpecialTopicDetailActivity.this, "-10183");
			}

			if (null != journalBean) {

				count = journalBean.Count;
				// A zero total leaves the list untouched and sets overlay state 1 with footer
				// state 3.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(1);
				} else {

					// Converts the bean into list rows and appends them, so earlier pages stay
					// visible; the adapter is then told to redraw.
					pagerDirector_lBeanList = JsonParseUtil.parsePagerDirector_List(journalBean);
					listBean2.addAll(pagerDirector_lBeanList);
					mAdapter.notifyDataSetChanged();

					progress.setState(2);
					view_footer.setState(1);
				}

			} else {
				// pagerDirector_lBeanList holds the last page that parsed, so a failure after
				// earlier pages keeps overlay state 2 over the existing rows, while a failure on
				// the first load gives state 1.
				if (pagerDirector_lBeanList.size() == 0) {
					progress.setState(1);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);

			}
		}
	};

}
