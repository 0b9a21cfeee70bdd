/*
 * Shows a newspaper's detail page. It reads the id and type from the launching Intent and requests
 * the detail; the detail handler then fills the cover, title and three info blocks and requests
 * the first page of articles. Article pages arrive in handler_list and are appended to a list
 * shared with the adapter. The footer asks for further pages while page*9 is below the reported
 * total. Tapping an article opens its literature detail, and the share button opens a share window
 * once the detail has loaded. The activity registers with FunctionManager in onCreate and
 * unregisters in onDestroy.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_NewsPaper_Content_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView.OnFooterLoadingListener;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class NewsPaperActivity extends DetailParentActivity implements OnClickListener {

	private ImageView iv, back, share, iv3;
	private TextView title, company, place;
	private TextView cont, cont1, cont2, tv1;
	private ListView listview;
	private Adapter_NewsPaper_Content_ListView mAdapter;
	private ArrayList<NewsPaperListBean> newsPapersLists;

	/**
	 * id_2 and type come from the Intent extras "id" and "type"; id_2 is reused for every article
	 * page request.
	 */
	String id_2, type;
	private ShareWindow menuWindow;
	private NewsPaperBean bean;
	private LinearLayout ll_horizontal;
	private LinearLayout ll_tv;
	private LinearLayout info_basic;
	public LoadProgress progress;
	private GeneralNoContentView mNoContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper);
		FunctionManager.getInstance().register(this);
		initView();
		initData();
	}

	@Override
	protected void setReadEnable(boolean readEnable) {
		
	}

	@Override
	protected void setFavoriteEnable(boolean favoriteEnable) {
		
	}

	private void initData() {
	}

	private void initView() {
		FrameLayout layout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(this);
		layout.addView(progress);
		progress.setState(0);
		mNoContentView = new GeneralNoContentView();
		
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		RelativeLayout rl_popout = (RelativeLayout)findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.iv);
		title = (TextView) findViewById(R.id.title);
		company = (TextView) findViewById(R.id.company);
		place = (TextView) findViewById(R.id.place);

		cont = (TextView) findViewById(R.id.cont);
		cont1 = (TextView) findViewById(R.id.cont1);
		cont2 = (TextView) findViewById(R.id.cont2);

		// 控制item是否显示
		ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
		ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
		tv1 = (TextView) findViewById(R.id.tv1);
		iv3 = (ImageView) findViewById(R.id.iv3);
		info_basic = (LinearLayout) findViewById(R.id.info_basic);

		ll_tv.setOnClickListener(this);

		// The list must exist before the adapter is built below, because the adapter and
		// handler_list share this same instance: handler_list appends to it and then notifies the
		// adapter.
		newsPapersLists = new ArrayList<NewsPaperListBean>();
		Intent intent = getIntent();
		id_2 = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
		// When either extra is missing, no request is sent and the empty view is shown, but the
		// list and footer are still set up below.
		if(TextUtils.isEmpty(id_2 )|| TextUtils.isEmpty(type)){
			progress.setState(2);
			mNoContentView.showView(layout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}else{
			// 调取报纸  详情的接口
			try {
				// The reply goes to the detail handler, which in turn starts the first article
				// page request; the list is never requested directly from here.
				LiteratureData.getNewsPaperInfoDetail(detail, id_2, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}				
		}

		// 下面的listview的显示
		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new Adapter_NewsPaper_Content_ListView(mContext, newsPapersLists);
		view_footer = new ListView_FooterView(mContext);
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				// Each page is counted as nine items, and count is the total from the last list
				// reply; e.g. with count 25, 9<25 fetches page 2, 18<25 fetches page 3, then 27 is
				// not below 25, so the tip shows and the footer is hidden.
				if(page * 9 < count){
					page++;
					try {
						LiteratureData.getNewsPaperInfoList(handler_list,id_2, page);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
	    			TipManager.getInstance().show(NewsPaperActivity.this, "-10187");
	    			view_footer.setVisibility(View.GONE);
					view_footer.setLoadMoreEnable();
				  }
			}
		});

		// The footer starts in state 3 and is switched to state 1 only by a list reply with a
		// nonzero count.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posotion, long id) {
				
				// The footer row sits at the position just past the last article, so this check
				// keeps taps on it from indexing past the list.
				if (posotion < newsPapersLists.size()) {
					NewsPaperListBean bean = newsPapersLists.get(posotion);
					String detailId = bean.Id;
					String title = bean.Title;
					String author = bean.Creator;
					String tableName = bean.FileName;
					// Every row opens with the fixed code "CCND" and a last argument of 0; only
					// the id, table name, title and author vary per row.
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, detailId, "CCND",
							tableName, title, author, 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share:
			showShare();
			break;
		case R.id.rl_popout :
			showDetailJumpPopWindow(v);
			break;

		case R.id.ll_tv:
			// clicked starts false, so the first tap expands info_basic and ll_horizontal and
			// flips the arrow and label; the next tap collapses them again.
			if (!clicked) {
				clicked = true;
				info_basic.setVisibility(View.VISIBLE);
				ll_horizontal.setVisibility(View.VISIBLE);
				iv3.setBackground(getResources().getDrawable(R.mipmap.top));
				tv1.setText(getString(R.string.close_data));
			} else {
				clicked = false;
				info_basic.setVisibility(View.GONE);
				ll_horizontal.setVisibility(View.GONE);
				iv3.setBackground(getResources().getDrawable(R.mipmap.down));
				tv1.setText(getString(R.string.open_data));
			}
			break;
		}
	}

	private void showShare() {
		// 详情尚未加载时无法分享
		if (bean == null) {
			return;
		}
		String pageUrl = CnkiExpress.getBaseUrl() + "/mobile/Publication/Detail?do=newspaperDetail&datatype=" + bean.Type + "&id=" + bean.Id;
		LogSuperUtil.i("Tag", "type+id" + bean.Type + " " + bean.Id);
		String imgUrl = ServerAddr.IMAGE_URL_BAOZHI + bean.NewspaperTitle + ".jpg";
		String titleUrl = bean.NewspaperName;
		String name = bean.HostUnit;
		menuWindow = new ShareWindow(getApplicationContext(), new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置显示的位置

	}

	/**
	 * page starts at 1, the page the detail handler fetches first; onFooterLoading increments it
	 * before each further request.
	 */
	private int page = 1;
	private boolean clicked = false;
	private ListView_FooterView view_footer;
	/**
	 * Holds the total article count from the most recent list reply; it is zero until one arrives.
	 */
	private int count;

	/**
	 * Handles the detail reply; a null parse result dismisses the progress view and shows the
	 * empty view.
	 */
	private Handler detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			// Storing the result on the activity is what lets showShare proceed later; each detail
			// reply overwrites it.
			bean = PublicationParseUtil.parseNewsPaper(result);
			LogSuperUtil.i("Tag", getString(R.string.news_detail_data) + result);
			if (bean != null) {
				// 获取封面图片
				String iv_url = ServerAddr.IMAGE_URL_BAOZHI + bean.NewspaperTitle + ".jpg";
				// The cover is loaded only when UserData.canDownloadImage allows it; the text
				// fields are filled either way.
				if(UserData.canDownloadImage()){
					ImageLoad.newInstance(getApplicationContext()).displayImage(iv_url, iv);
				}
				title.setText(bean.NewspaperName);
				company.setText(getString(R.string.host_unit) + bean.HostUnit);
				place.setText(getString(R.string.host_place) + bean.PublicationPlace);
				// Each info line is added only when its field is non-empty and carries its own
				// newline, so absent fields leave no blank lines; e.g. with only HostUnit and CN
				// set, cont shows two lines.
				String hostUnit = "";
				if (!TextUtils.isEmpty(bean.HostUnit))
					hostUnit = getString(R.string.host_unit) + bean.HostUnit + "\n";

				String competentUnit = "";
				if (!TextUtils.isEmpty(bean.CompetentUnit))
					competentUnit = getString(R.string.competent_unit) + bean.CompetentUnit + "\n";

				String place = "";
				if (!TextUtils.isEmpty(bean.PublicationPlace))
					place = getString(R.string.host_place) + bean.PublicationPlace + "\n";

				String type = "";
				if (!TextUtils.isEmpty(bean.Period))
					type = getString(R.string.journal_type) + ": " + bean.Period + "\n";

				String number = "";
				if (!TextUtils.isEmpty(bean.CN))
					number = getString(R.string.national_serial_number) + bean.CN + "\n";

				String price = "";
				if (!TextUtils.isEmpty(bean.Page))
					price = getString(R.string.sample) + bean.Page + "\n";

				cont.setText(hostUnit + competentUnit + place + type + number + price);

				String addre = "";
				if (!TextUtils.isEmpty(bean.Address))
					addre = getString(R.string.mail_address) + bean.Address + "\n";

				String postal = "";
				if (!TextUtils.isEmpty(bean.Zipcode))
					postal = getString(R.string.postal)+ "："+ bean.Zipcode + "\n";

				String tel = "";
				if (!TextUtils.isEmpty(bean.Tel))
					tel = getString(R.string.tel)+ "："+ bean.Tel + "\n";

				String mail = "";
				if (!TextUtils.isEmpty(bean.Email))
					mail = "EMail："+ bean.Email + "\n";
				String website = bean.Website;
				String webtext = "";
				if (!TextUtils.isEmpty(website)) {
					int startIndex = website.indexOf("h");
					int endIndex = website.indexOf(";");
					if (startIndex > -1 && endIndex < website.length() && endIndex > 0 && endIndex > startIndex)
						website = website.substring(startIndex, endIndex);
					else
						website = "";
					if (!TextUtils.isEmpty(bean.Website))
						webtext = getString(R.string.website)+ website + "\n";
				}
				cont1.setText(addre + postal + tel + mail + webtext);

				String lunwencount = "";
				if (!TextUtils.isEmpty(bean.DocCount))
					lunwencount = getString(R.string.jouranl_liter) +": " + bean.DocCount + getString(R.string.lipi) + "\n";

				String lunwendown = "";
				if (!TextUtils.isEmpty(bean.DownloadedTimes))
					lunwendown = getString(R.string.jouranl_literdown) +": " + bean.DownloadedTimes + getString(R.string.ci) + "\n";

				String lunwencity = "";
				if (!TextUtils.isEmpty(bean.CitedTimes))
					lunwencity = getString(R.string.jouranl_litercity)+": " + bean.CitedTimes + " "+getString(R.string.ci)+"\n" ;

				cont2.setText(lunwencount + lunwendown + lunwencity);
				
				// 报纸论文信息列表
			try {
				// The first article page is requested only after the detail parses to a non-null
				// bean.
				LiteratureData.getNewsPaperInfoList(handler_list,id_2, page);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			} else {
				progress.setState(2);
				mNoContentView.showView((FrameLayout) findViewById(R.id.frameLayout), GeneralNoContentView.EMPTY_TYPE.GENERAL2);
			}
		}
	};

	/**
	 * A malformed reply only updates the progress view and returns, leaving the list and footer as
	 * they were. On success the total is saved to count, and the rows are appended rather than
	 * replaced, so pages accumulate in order of arrival.
	 */
	private Handler handler_list = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
		    String result = bundle.getString("result");
			JournalListBean bean = null;
			LogSuperUtil.i("Tag", getString(R.string.news_list) + result);
			Gson gson = new Gson();
			try {
				// Gson yields null for a null or empty reply instead of throwing, which leads to
				// the else branch below.
				bean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
				progress.setState(2);
				return;
			}
			if(bean != null){
				count = bean.Count;
				ArrayList<NewsPaperListBean> beanlist = PublicationParseUtil.parseNewsPaperList(bean);
				newsPapersLists.addAll(beanlist);
				mAdapter.notifyDataSetChanged();
				progress.setState(2);
				// With count 0 the footer is put in state 3 and the tip appears; any positive
				// count puts the footer in state 1, whatever its size.
				if(count == 0){
	    			progress.setState(2);
	    			view_footer.setState(3);
	    			TipManager.getInstance().show(NewsPaperActivity.this, "-10187");
				}else if(count <= 9 && count > 0) {
					view_footer.setState(1);
					progress.setState(2);
                }else {
                	view_footer.setState(1);
					progress.setState(2);
				}

			}else{
				if(newsPapersLists.isEmpty()){
					progress.setState(2);
				}else{
					progress.setState(2);
				}
				view_footer.setState(3);
    			TipManager.getInstance().show(NewsPaperActivity.this, "-10187");
			}
		}
	};

	@Override
	public void afterinit() {
		// The two names here match the key that NewsPaperActivityFuncManager builds from this
		// object's string.
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}

	@Override
	public boolean existInMyFavorite() {
		return super.existInMyFavorite();
	}

	@Override
	protected void onDestroy() {
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		// The share window is dismissed after the superclass teardown; any exception from dismiss
		// is caught, and the reference is cleared.
		if (menuWindow != null && menuWindow.isShowing()) {
			try {
				menuWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			menuWindow = null;
		}
	}

}
