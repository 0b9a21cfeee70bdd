/*
 * Lists authors who share a given name, and opens a scholar page for the one tapped. onCreate
 * reads the name from the intent, and initView builds the list and sends the first page request
 * through JournalData. Each reply arrives on the handler, which passes the result string to
 * parseData. parseData turns the rows into SameWriterBean objects, appends them to the adapter's
 * list and updates the progress and footer views. The footer's loading callback asks for the next
 * page while currentPage and count show that more rows exist.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Same_Writer;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SameWriterBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 同名作者列表
 * 
 */
public class Activity_Same_Writer extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * databean is the list the adapter renders, and it keeps every page loaded so far; listbean
	 * only stages the rows of one reply and is emptied after they are copied over.
	 */
	private ArrayList<SameWriterBean> listbean, databean;
	private Adapter_Same_Writer adapter;
	private String name;
	/**
	 * currentPage is the last page requested, starting at 1; count is the total row count from the
	 * latest reply and stays 0 until one arrives, so a footer load before that finds 1*10 < 0
	 * false.
	 */
	private int currentPage = 1, count;
	private ListView_FooterView view_footer;//加载更多视图

	public LoadDataProgress progress;

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity and
	 * handleMessage runs there; each message is expected to carry the response text under the key
	 * "result".
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			parseData(result);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_writer);
		context = this;
		name = getIntent().getStringExtra("name");
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		progress.setState(0);
		frameLayout.addView(progress);

		ImageView backView = (ImageView) findViewById(R.id.back);
		ListView listview = (ListView) findViewById(R.id.listview);

		databean = new ArrayList<>();
		listbean = new ArrayList<>();
		adapter = new Adapter_Same_Writer(context, databean);

		try {
			// If the call throws, the exception is only printed and no reply arrives, so the
			// progress view stays in state 0.
			JournalData.getSameCreatorDetail(handler, name, currentPage);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 加载更多视图
		 */
		view_footer = new ListView_FooterView(this.getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				// Assumes 10 rows per page: with count 25, page 2 gives 20 < 25 and page 3 is
				// requested; on page 3, 30 is not below 25, so the tip is shown and no request is
				// sent.
				if((currentPage*10)<count) {
					currentPage++;
					try {
						JournalData.getSameCreatorDetail(handler, name, currentPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					TipManager.getInstance().show(Activity_Same_Writer.this, "-10184");
					view_footer.setLoadMoreEnable();
				}
			}
		});
		// The footer starts in state 3, and parseData moves it to state 1 once a reply holds rows.
		view_footer.setState(3);
		listview.addFooterView(view_footer);

		listview.setAdapter(adapter);
		backView.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer added to the ListView takes the position just after the last row, so
				// a position equal to databean.size() is a footer tap and is ignored.
				if(position < databean.size()){
					SameWriterBean bean = databean.get(position);
					Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
					Bundle bundle = new Bundle();
					// Only the author code is passed on, under the key "code".
					bundle.putString("code", bean.getCode());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Appends one reply's rows and never clears databean, so pages build up in the order they were
	 * requested. A null parse result or a missing Rows list sets the progress view to state 1 and
	 * leaves the list as it was.
	 */
	private void parseData(String result) {
		System.out.println(result);
		JournalListBean data = GsonUtils.fromJson(result, JournalListBean.class);
		if (data!=null) {
			ArrayList<JournalListBean.JournalBean> list = data.Rows;
			count = data.Count;
			if(list!=null){
				for (JournalListBean.JournalBean bean : list) {
					ArrayList<JournalListBean.JournalInfo> journal = bean.Cells;
					SameWriterBean writerbean = new SameWriterBean();
					for (JournalListBean.JournalInfo info : journal) {
						if ("Name".equals(info.Name)) {
							// Every '#' and '$' is removed from the name, so "#ab$" becomes "ab".
							// Cells whose names match none of the four are ignored, and a missing
							// cell leaves that field unset.
							writerbean.setName(info.Value.replace("#", "").replace("$", ""));
						} else if ("Code".equals(info.Name)) {
							writerbean.setCode(info.Value);
						} else if ("Investigation".equals(info.Name)) {
							writerbean.setInvestigation(info.Value);
						} else if ("InvestigationDirection".equals(info.Name)) {
							writerbean.setInvestigationDirection(info.Value);
						}
					}
					listbean.add(writerbean);
				}
				// Rows pass through listbean and it is cleared only after the copy, so listbean
				// starts empty for the next page.
				databean.addAll(listbean);
				adapter.notifyDataSetChanged();
				progress.setState(2);
				listbean.clear();
				// A count of 0 overrides the state 2 set just above and puts the footer back to
				// state 3.
				if(count == 0){
					progress.setState(1);
					view_footer.setState(3);
				}else{
					view_footer.setState(1);
				}
			} else {
				progress.setState(1);
			}
		} else {
			progress.setState(1);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
	}
}
