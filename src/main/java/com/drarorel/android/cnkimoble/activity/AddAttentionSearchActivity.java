/*
 * Searches subscription targets by keyword. Subjects come at once from
 * AttentionDBUtils.getSearchData. Journals are requested through SearchData.getPagerSearchData,
 * which answers through handler. Each section keeps every match in its *_all list and shows only
 * the first three in its *_list, with a "load more" view that opens the full list. The first
 * keyword comes from the "search" extra. The search button reruns initData with the edited text.
 * progress shows the state of the journal request.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.AddAttentionSearchPagerAdapter;
import com.drarorel.android.cnkimoble.adapter.AddAttentionSearchSubjectAdapter;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 添加订阅 搜索
 */
public class AddAttentionSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private static JoinPoint.StaticPart onClickJoinPoint = null;

	/**
	 * The keyword last submitted with the search button, or the starting extra. loadmore_pager
	 * hands it to Activity_Pager_SearchAll.
	 */
	private String current_search_tv;
	/**
	 * The *_all lists hold every match and the *_list lists the rows shown. The adapters and item
	 * listeners use the *_list objects, so they are cleared and refilled in place, never replaced.
	 */
	private ArrayList<SubjectDataBean> subject_all;
	private ArrayList<SubjectDataBean> subject_list;
	private ArrayList<PagerAttentionBean> pager_list;
	private ArrayList<PagerAttentionBean> pager_all;
	private String search_tv;
	private EditText edit_search;
	private ListView subject_listview;
	private AddAttentionSearchSubjectAdapter subject_adapter;
	private AddAttentionSearchPagerAdapter pager_adapter;
	private Context context;
	private TextView loadmore_subject, loadmore_pager;
	/**
	 * Set to 0 when a search starts, 2 once journal rows are shown, and 1 when the response cannot
	 * be parsed or has no Rows.
	 */
	public LoadDataProgress progress;

	static {
		initJoinPoints();
	}

	/**
	 * 点击事件统计的连接点
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("AddAttentionSearchActivity.java", AddAttentionSearchActivity.class);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.AddAttentionSearchActivity",
						"android.view.View", "v", "", "void"), 170);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_search);
		context = this;
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// With no extras, search_tv stays null and is passed on as is to setText and initData.
		if (extras != null) {
			search_tv = extras.getString("search");
		}
		current_search_tv = search_tv;
		// initView must run first, because initData clears the lists and changes views that
		// initView creates.
		initView();
		initData(search_tv);
	}

	private void initView() {
		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		ImageView back = (ImageView) this.findViewById(R.id.back);
		TextView search = (TextView) this.findViewById(R.id.search);
		edit_search = (EditText) this.findViewById(R.id.edit_search);
		subject_listview = (ListView) this.findViewById(R.id.subject_listview);
		ListView pager_listview = (ListView) this.findViewById(R.id.pager_listview);
		loadmore_subject = (TextView) this.findViewById(R.id.loadmore_subject);
		loadmore_pager = (TextView) this.findViewById(R.id.loadmore_pager);
		edit_search.setText(search_tv);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		loadmore_subject.setOnClickListener(this);
		loadmore_pager.setOnClickListener(this);
		subject_list = new ArrayList<>();
		pager_list = new ArrayList<>();
		subject_all = new ArrayList<>();
		pager_all = new ArrayList<>();
		subject_adapter = new AddAttentionSearchSubjectAdapter(context,
				subject_list);
		pager_adapter = new AddAttentionSearchPagerAdapter(context, pager_list);
		subject_listview.setAdapter(subject_adapter);
		pager_listview.setAdapter(pager_adapter);

		subject_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Indexes subject_list, the rows actually shown, so position matches a visible
				// row.
				String searchresult = subject_list.get(position).getName();
				Intent intent = new Intent(context, SearchResult_Attention.class);
				intent.putExtra("title", searchresult);
				startActivity(intent);
			}

		});

		pager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PagerAttentionBean bean = pager_list.get(position);
				Intent mIntent = new Intent(context, SourceJournalDetailActivity.class);
				Bundle bundle = new Bundle();
				// The journal detail screen gets the row's id together with the fixed type
				// "JournalInfo".
				bundle.putString("id",bean.getId());
				bundle.putString("type","JournalInfo");
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}

		});
	}

	private void initData(String search_key) {
		ArrayList<SubjectDataBean> search_subject = AttentionDBUtils
				.getSearchData(context, search_key);
		// All four lists are cleared before reloading.
		subject_list.clear();
		pager_list.clear();
		subject_all.clear();
		pager_all.clear();

		// With 5 matches, subject_all gets all 5, the first 3 are shown and load more appears.
		// With 3 or fewer matches, all are shown and load more is hidden.
		if (search_subject.size() > 3) {
			subject_all.addAll(search_subject);

			for (int i = 0; i < 3; i++) {
				subject_list.add(search_subject.get(i));
			}
			loadmore_subject.setVisibility(View.VISIBLE);
		} else {
			subject_list.addAll(search_subject);
			subject_all.addAll(search_subject);
			loadmore_subject.setVisibility(View.GONE);
		}
		subject_adapter.notifyDataSetChanged();
		progress.setState(0);
		try {
			// The journal results arrive later through handler. If this throws, the exception is
			// only printed and progress stays at 0.
			SearchData.getPagerSearchData(handler, search_key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
		try {
			int id = v.getId();
			if (id == R.id.back) {
				this.finish();
			} else if (id == R.id.loadmore_subject) {
				Intent intent = new Intent(context, AddSearchAllSubjectActivity.class);
				// AddSearchAllSubjectActivity reads the full subject list back from this "data"
				// extra.
				intent.putExtra("data", subject_all);
				startActivity(intent);
			} else if (id == R.id.loadmore_pager) {
				Intent intent = new Intent(context, Activity_Pager_SearchAll.class);
				intent.putExtra("data", current_search_tv);
				startActivity(intent);
			} else if (id == R.id.search) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard as the search is submitted.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

				// Assigned before the empty check, so an empty submission also blanks the keyword
				// that loadmore_pager sends.
				current_search_tv = edit_search.getText().toString();
				if (current_search_tv.isEmpty()) {
					TipManager.getInstance().show(this, "-10185");
				} else {
					initData(edit_search.getText().toString());
				}
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The response text is expected under the "result" key of the message data.
			Bundle data = msg.getData();
			String result = data.getString("result");
			parseData(result);
		}
	};

	/**
	 * 数据解析
	 */
	private void parseData(String data) {
		JournalListBean bean = null;
		try {
			// Bad JSON is printed and leaves bean null, which takes the state-1 branch below.
			bean = GsonUtils.fromJson(data, JournalListBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (bean != null) {
			ArrayList<JournalListBean.JournalBean> list = bean.Rows;
			if (list != null) {
				// Cleared again so that each response replaces the journal rows and does not add
				// to them.
				pager_all.clear();
				pager_list.clear();
				for (JournalListBean.JournalBean journal : list) {
					ArrayList<JournalListBean.JournalInfo> cells = journal.Cells;
					PagerAttentionBean aData = new PagerAttentionBean();
					// Each row's Cells are name/value pairs. Only Title, Author, Type and Id are
					// copied, and other names are ignored.
					for (JournalListBean.JournalInfo info : cells) {
						if ("Title".equals(info.Name)) {
							String title = info.Value;
							// #号 和$号 去掉
							String strTitle = title.replace("#", "").replace(
									"$", "");
							aData.setTitle(strTitle);
						} else if ("Author".equals(info.Name)) {
							aData.setAuthor(info.Value);
						} else if ("Type".equals(info.Name)) {
							aData.setType(info.Value);
						} else if ("Id".equals(info.Name)) {
							aData.setId(info.Value);
						}
					}
					pager_all.add(aData);
				}
				// Same rule as the subjects: at most three rows are shown, and load more appears
				// only above three.
				if (pager_all.size() > 3) {
					for (int i = 0; i < 3; i++) {
						pager_list.add(pager_all.get(i));
					}
					loadmore_pager.setVisibility(View.VISIBLE);
				} else {
					pager_list.addAll(pager_all);
					loadmore_pager.setVisibility(View.GONE);
				}

				// Tip "-10187" shows only when the search found neither subjects, from the last
				// initData, nor journals.
				if ((pager_all.size() == 0)&&(subject_all.size() == 0)) {
					TipManager.getInstance().show(this, "-10187");
				}
				pager_adapter.notifyDataSetChanged();
				progress.setState(2);
			} else {
				progress.setState(1);
			}
		} else {
			progress.setState(1);
		}
	}
}
