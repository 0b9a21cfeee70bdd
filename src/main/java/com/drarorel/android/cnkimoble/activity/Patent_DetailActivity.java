/*
 * Shows one patent's details plus two related lists: other patents by its inventors and other
 * patents by its applying organisation. initData reads the id and type extras, and getData sends
 * the detail request. The reply comes through handlePatent to parsePatentData, which fills the
 * text views and then starts the praise-count request and the first page of each related list.
 * Those list replies come back through handleInventor and handleOrg and are appended to personList
 * or orgList. Each list's footer asks for further pages using its page number, the server's total
 * count and a page size of three, and tapping a row opens another instance of this activity for
 * that patent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsHandlePrize;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Patent_Detail;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PatentBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//专利详情

public class Patent_DetailActivity extends AbsHandlePrize implements View.OnClickListener {
	private Adapter_Patent_Detail personAdapter;
	private Adapter_Patent_Detail orgAdapter;
	private ListView_FooterView personFooterView;
	private ListView_FooterView orgFooterView;
	/**
	 * Totals reported by the server in each list reply's Count; the footer listeners compare them
	 * against page * length to decide whether another page exists.
	 */
	private int personCount;
	private int orgCount;
	/**
	 * Page numbers start at 1, which parsePatentData uses for the first request; the footer
	 * listeners increment them before each further request.
	 */
	private int personPage = 1;
	private int orgPage = 1;
	private int length = 3;
	private TextView tittle;
	private TextView applyDate;
	private TextView openDate;
	private TextView cited;
	private TextView download;
	private TextView page;
	private TextView applyPerson;
	private TextView summary;
	private TextView source;
	private TextView inventor;
	private ListView personListView;
	private ListView orgListView;
	private ArrayList<PatentBean> personList;
	private ArrayList<PatentBean> orgList;
	private PatentBean bean;
	private TextView share;

	private LoadProgress progress;
	private GeneralNoContentView mNoContentView;

	private ShareWindow menuWindow;

	//----------------------------------------------奖励-------------------------------------------------
	//----------------------------------------------奖励--------------------------------------------------
	//--------------------------------------------Handles------------------------------------------------------
	private Handler handleInventor = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// These Handlers are built with no explicit Looper while the activity is constructed
			// on the main thread, so each parse method runs on the UI thread and can touch views
			// directly.
			Bundle data = msg.getData();
			String result = data.getString("result");
			parseInventorData(result);
		}
	};
	private Handler handleOrg = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("result");
			parseOrgData(result);
		}
	};

	private Handler handlePatent = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("result");
			parsePatentData(result);
		}
	};
	//--------------------------------------------Handles------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initPrize and initView look up views, and initView must
		// run before initData because initData sets adapters on the ListViews found there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patent_detail);
		// Registration here is paired with unregister in onDestroy.
		FunctionManager.getInstance().register(this);
		initPrize();
		initView();
		initData();
		handlePrize();
	}


	@Override
	protected void initPrize() {
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
	}

	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(mContext);
		frameLayout.addView(progress);
		// The progress view stays in state 0 until parsePatentData or the missing-extras branch of
		// initData sets it to 2.
		progress.setState(0);
		mNoContentView = new GeneralNoContentView();

		personFooterView = new ListView_FooterView(mContext);
		personFooterView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		personFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				// Example with personCount 7 and length 3: on page 1, 3 < 7 so page 2 is
				// requested; 6 < 7 so page 3 is requested; then 9 is not below 7, so the footer
				// goes to state 3 and the no-more-data message shows.
				if (personPage * length < personCount) {
					personPage++;
					String creator = bean.creator;
					if (!TextUtils.isEmpty(creator) && !TextUtils.isEmpty(type)) {
						// The creator string is split on semicolons into separate inventor names,
						// the same way parsePatentData builds the first request.
						List<String> asList = Arrays.asList(creator.split(";"));
						try {
							LiteratureDetailData.getInventorOtherPatent(handleInventor, asList, type, personPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					personFooterView.setState(3);
					CommonUtils.show(mContext, getResources().getString(R.string.no_more_data));
				}
			}
		});

		orgFooterView = new ListView_FooterView(mContext);
		orgFooterView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		orgFooterView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				// The same page * length < total test as the inventor footer, applied to the
				// organisation list.
				if (orgPage * length < orgCount) {
					orgPage++;
					String contributor = bean.contributorCode;
					if (!TextUtils.isEmpty(contributor) && !TextUtils.isEmpty(type)) {
						try {
							// Paging asks with bean.contributorCode, as the first page in
							// parsePatentData does.
							LiteratureDetailData.getOrgOtherPatent(handleOrg, contributor, type, orgPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					orgFooterView.setState(3);
					CommonUtils.show(mContext, getResources().getString(R.string.no_more_data));
				}
			}
		});

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout popout = (RelativeLayout) findViewById(R.id.rl_popout);
		popout.setOnClickListener(this);

		tittle = (TextView) findViewById(R.id.tv_tittle);
		applyDate = (TextView) findViewById(R.id.tv_apply_date);
		openDate = (TextView) findViewById(R.id.tv_open_date);
		cited = (TextView) findViewById(R.id.tv_cited);
		download = (TextView) findViewById(R.id.tv_download);
		page = (TextView) findViewById(R.id.page);
		applyPerson = (TextView) findViewById(R.id.tv_apply_person);
		summary = (TextView) findViewById(R.id.tv_summary);
		source = (TextView) findViewById(R.id.tv_source);
		inventor = (TextView) findViewById(R.id.tv_inventor);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);

		personListView = (ListView) findViewById(R.id.lv_inventor);
		orgListView = (ListView) findViewById(R.id.lv_apply_org);

		// Footers are attached here, before initData sets the adapters.
		personListView.addFooterView(personFooterView);
		orgListView.addFooterView(orgFooterView);

	}

	private void initData() {
		personList = new ArrayList<PatentBean>();
		orgList = new ArrayList<PatentBean>();

		personAdapter = new Adapter_Patent_Detail(mContext, personList);
		orgAdapter = new Adapter_Patent_Detail(mContext, orgList);

		personListView.setAdapter(personAdapter);
		orgListView.setAdapter(orgAdapter);

		Bundle extras = getIntent().getExtras();
		// Both extras are required; when either is empty, no request is sent and the no-content
		// view is shown instead.
		id_2 = extras.getString("id");
		type = extras.getString("type");

		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer occupies the row at position size(), so this check keeps taps on the
				// footer from reaching personList.get.
				if (position < personList.size()) {
					Intent intent = new Intent(mContext, Patent_DetailActivity.class);
					Bundle extras = new Bundle();
					PatentBean patentBean = personList.get(position);
					extras.putString("id", patentBean.id);
					extras.putString("type", patentBean.type);
					intent.putExtras(extras);
					startActivity(intent);
				}
			}
		});
		// This mirrors the inventor list, opening the tapped organisation patent with its own id
		// and type.
		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < orgList.size()) {
					Intent intent = new Intent(mContext, Patent_DetailActivity.class);
					Bundle extras = new Bundle();
					PatentBean patentBean = orgList.get(position);
					extras.putString("id", patentBean.id);
					extras.putString("type", patentBean.type);
					intent.putExtras(extras);
					startActivity(intent);
				}
			}
		});

		if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
			getData();
		} else {
			progress.setState(2);
			mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}
	}


	private void getData() {
		try {
			LiteratureDetailData.getPatentDetailData(handlePatent, id_2, type);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void parseInventorData(String result) {
		Gson gson = new Gson();
		JournalListBean bean = null;
		try {
			// A malformed reply leaves bean null; the footer then ends up in state 3 both here and
			// in the null branch below.
			bean = gson.fromJson(result, JournalListBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			personFooterView.setState(3);
			TipManager.getInstance().show(this, "-10103");
		}

		if (null != bean) {
			// Count is the server's total across all pages, not the size of this page.
			personCount = bean.Count;
			if (personCount == 0) {
				personFooterView.setState(3);
			} else {

				// Each page is appended to the list, so rows accumulate across footer loads rather
				// than replacing earlier ones.
				personList.addAll(JsonParseUtil.parseInventorPatent(bean));
				personAdapter.notifyDataSetChanged();
				// A total of 4 or less puts the footer in state 3 after this page; above 4 it goes
				// to state 1, after which the footer listener may request more.
				if (personCount <= 4) {
					personFooterView.setState(3);
				} else {
					personFooterView.setState(1);
				}
			}
		} else {
			personFooterView.setState(3);
		}

	}

	private void parseOrgData(String result) {
		Gson gson = new Gson();
		JournalListBean bean = null;
		try {
			// Same handling as parseInventorData, but it updates the organisation list, count and
			// footer.
			bean = gson.fromJson(result, JournalListBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			orgFooterView.setState(3);
			TipManager.getInstance().show(this, "-10103");
		}

		if (null != bean) {
			orgCount = bean.Count;
			if (orgCount == 0) {
				orgFooterView.setState(3);
			} else {

				orgList.addAll(JsonParseUtil.parseOrgPatent(bean));
				orgAdapter.notifyDataSetChanged();
				if (orgCount <= 4) {
					orgFooterView.setState(3);
				} else {
					orgFooterView.setState(1);
				}
			}
		} else {
			orgFooterView.setState(3);
		}

	}

	private void parsePatentData(String result) {
		// The parsed bean is kept in the field because the footer listeners read creator and
		// contributorCode from it for later pages; if parsing returns null, nothing here runs and
		// the progress view keeps its state.
		bean = JsonParseUtil.parsePatentBean(result);
		if (null != bean) {
			// Each view is updated only when its field is non-empty, so layout defaults stay for
			// missing values.
			if (!TextUtils.isEmpty(bean.tittle)) {
				tittle.setText(bean.tittle);
				setTitle(bean.tittle);
			}
			if (!TextUtils.isEmpty(bean.applyDate)) {
				applyDate.setText(bean.applyDate);
			}
			if (!TextUtils.isEmpty(bean.openDate)) {
				openDate.setText(bean.openDate);
			}
			if (!TextUtils.isEmpty(bean.cited)) {
				cited.setText(bean.cited);
			}
			if (!TextUtils.isEmpty(bean.download)) {
				download.setText(bean.download);
			}
			if (!TextUtils.isEmpty(bean.page)) {
				page.setText(bean.page);
			}
			if (!TextUtils.isEmpty(bean.applyPerson)) {
				applyPerson.setText(bean.applyPerson);
			}
			if (!TextUtils.isEmpty(bean.summary)) {
				final String contents = bean.summary;
				// The summary is capped at ten lines before its HTML is rendered.
				summary.setMaxLines(10);
				// Html.fromHtml runs off the UI thread because the ImageGetter below fetches every
				// image synchronously over the network.
				new Thread(new Runnable() {

					@Override
					public void run() {
						final Spanned spanned = Html.fromHtml(contents, new Html.ImageGetter() {

							@Override
							public Drawable getDrawable(String source) {
								try {
									URL url = new URL(source);
									// Any failure while fetching or decoding an image returns null
									// from the catch block below, so that image is left out and
									// the rest of the summary still renders.
									InputStream is = (InputStream) url.getContent();
									Drawable d = Drawable.createFromStream(is, "img");
									// Bounds are set to the image's intrinsic size; a Drawable
									// with unset bounds has zero size and would not be visible.
									d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
									is.close();
									return d;
								} catch (Exception e) {
									return null;
								}
							}
						}, null);
						// The finished Spanned is handed back to the UI thread because views may
						// only be changed there.
						Patent_DetailActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								summary.setText(spanned);
							}
						});
					}
				}).start();
			}
			if (!TextUtils.isEmpty(bean.source)) {
				source.setText(bean.source);
			}
			if (!TextUtils.isEmpty(bean.creator)) {
				inventor.setText(bean.creator);
			}
			// Progress moves to state 2 once the main fields are filled, before the follow-up
			// requests are sent.
			progress.setState(2);

			//获取点赞数量
			getPrizeCount(type, bean.fileName);

			String creator = bean.creator;
			if (!TextUtils.isEmpty(creator) && !TextUtils.isEmpty(type)) {
				List<String> asList = Arrays.asList(creator.split(";"));
				try {
					// personPage is still 1 here, so this fetches the first page of the inventors'
					// other patents.
					LiteratureDetailData.getInventorOtherPatent(handleInventor, asList, type, personPage);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// Without creator or type no inventor request is made, and the footer is put
				// straight into state 3.
				personFooterView.setState(3);
			}

			String contributor = bean.contributorCode;
			if (!TextUtils.isEmpty(contributor) && !TextUtils.isEmpty(type)) {
				try {
					// orgPage is still 1 here; its reply goes through handleOrg to parseOrgData.
					LiteratureDetailData.getOrgOtherPatent(handleOrg, contributor, type, orgPage);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				orgFooterView.setState(3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the parent class sees every click before this switch does.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_popout:
			showDetailJumpPopWindow(v);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.prize:
			// Praising needs a logged-in account; otherwise the user is shown the login prompt and
			// onPrize is not called.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
			} else {
				onPrize();
			}
			break;

		case R.id.share:// 分享
			break;
		default:
			break;
		}
	}

	/**
	 * 获取点赞数量
	 *
	 * @param type
	 * @param FileName
	 */
	private void getPrizeCount(String type, String FileName) {
		PersonRequestUtil.getPraiseCount(type, FileName, new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String msg) {
				LogSuperUtil.i("Tag", msg);
				// The result field is compared with the string "true"; any other value shows tip
				// "-10182" instead of updating the count.
				String result = JsonUtil.getFieldValue(msg, "result");
				if (result.equals("true")) {
					String data = null;
					try {
						JSONObject jsonObject = new JSONObject(msg);
						// The data field holds a JSON array as a string; it is parsed again, and
						// its first element is shown as the praise count in prize_count.
						data = jsonObject.getString("data");
						JSONArray dataArray = new JSONArray(data);
						int dataint = (int) dataArray.get(0);

						prize_count.setText(String.valueOf(dataint));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					TipManager.getInstance().show(Patent_DetailActivity.this, "-10182");
				}
			}

			@Override
			public void onFail(String msg) {
				LogSuperUtil.i("Tag", msg);
				// Failure messages are logged and also shown to the user as they are.
				CommonUtils.show(mContext, msg);
			}
		});
	}

	@Override
	public void afterinit() {
		// The two names queued here match the two name parts of the key that
		// Patent_DetailActivityFuncManager registers for this activity.
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}

	@Override
	protected void setReadEnable(boolean isReadEnable) {

	}

	@Override
	protected void setFavoriteEnable(boolean isFavoriteEnable) {

	}

	@Override
	public boolean existInMyFavorite() {
		// Delegates to the parent class; this is the method the function manager entry calls.
		return super.existInMyFavorite();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy undoes the register call made in onCreate.
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		// The share window is dismissed only if it exists and is showing; any exception from
		// dismiss is printed and ignored, and the field is then cleared.
		if (null != menuWindow && menuWindow.isShowing()) {
			try {
				menuWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			menuWindow = null;
		}
	}


}
