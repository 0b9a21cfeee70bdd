/*
 * Shows the detail screen of one yearbook whose name comes from the launching intent's "name"
 * extra. The first request returns the yearbook's years into mHandler, which then asks for the
 * first year's details (answered on detailHandler) and for page 1 of its contents (answered on
 * listHandler). detailHandler fills the header texts. listHandler appends each page to
 * almanacsListBean and sets the footer state. Scrolling to the footer fetches further pages of 9
 * while currentPage * 9 < count. Choosing a year in the popup clears the list, resets currentPage
 * to 1, swaps in a new footer and repeats both requests for that year.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_AlmanacsLiebiao_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Almanacs_PopuGridView;
import com.drarorel.android.cnkimoble.bean.AlmanacsBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView.OnFooterLoadingListener;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 年鉴界面
 */
@Deprecated
public class AlmanacsActivity extends DetailParentActivity implements OnClickListener {
	private TextView name; // 年鉴名称
	private TextView publisher, content, cont; // publisher 发布者 content 编写者
	private ImageView iv1, iv3, back, share, iv8; // iv8小三角
	private LinearLayout ll; // 小三角的ll
	/**
	 * Filled by mHandler from the first answer and replaced on each later one; it stays null until
	 * then, and its entry 0 supplies the default name and year.
	 */
	private ArrayList<AlmanacsBean> almanacsList; // 年份列表数据
	private AlmanacsBean bean;// 年鉴详情数据
	/**
	 * Handed once to the adapter, and afterwards only changed in place (addAll, clear) followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<AlmanacsListBean> almanacsListBean; // 目次表数据
	private TextView tv1, year_tv; // "展开数据"：year_tv：年份
	private PopupWindow pw; // 选择年份的框框
	private LinearLayout ll_tv, info_basic, ll_horizontal, chose_year; // ll_tv:展开数据点击布局
	/**
	 * True while the basic-info block is expanded; onClick flips it on each tap of ll_tv.
	 */
	private boolean clicked = false; // 展开数据点击默认变量
	private ListView listview; // 目次表listview
	private Adapter_AlmanacsLiebiao_ListView mAdapter; // 适配器
	private ListView_FooterView view_footer; // 滑动到底部加载view
	public LoadProgress progress;
	private GeneralNoContentView mNoContentView;

	private ShareWindow menuWindow; // 分享窗口

	/**
	 * currentPage is the 1-based page of contents last requested; count is the total taken from
	 * the latest list answer, and paging assumes 9 entries per page.
	 */
	private int currentPage = 1, count; // 目前页数

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_almanacs);
		// Paired with the unregister call in onDestroy.
		FunctionManager.getInstance().register(this);
		initView(); // 初始化view
		initData(); // 初始化数据
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(this);
		mNoContentView = new GeneralNoContentView();
		frameLayout.addView(progress);
		// The progress view enters state 0 before any request is sent; the handlers later move it
		// to state 2.
		progress.setState(0);

		tv1 = (TextView) findViewById(R.id.tv1);
		name = (TextView) findViewById(R.id.name); // 名称
		publisher = (TextView) findViewById(R.id.publisher);
		content = (TextView) findViewById(R.id.content);
		cont = (TextView) findViewById(R.id.cont);
		iv3 = (ImageView) findViewById(R.id.iv3); // 小三角
		ll_tv = (LinearLayout) findViewById(R.id.ll_tv); // 展开数据的ll
		// Created once and reused; showPW gives it a new content view on every call.
		pw = new PopupWindow(getApplicationContext());
		year_tv = (TextView) findViewById(R.id.year_tv); // 年份
		chose_year = (LinearLayout) findViewById(R.id.chose_year);
		chose_year.setOnClickListener(this);

		ll = (LinearLayout) findViewById(R.id.ll); // 小三角
		iv8 = (ImageView) findViewById(R.id.iv8);
		ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal); // ll_horizontal
		info_basic = (LinearLayout) findViewById(R.id.info_basic); // 基本信息
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);

		ll_tv.setOnClickListener(this);
		iv1 = (ImageView) findViewById(R.id.iv1);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);

		// Must exist before the adapter is built and before any answer reaches listHandler, which
		// appends to it.
		almanacsListBean = new ArrayList<AlmanacsListBean>();

		Intent intent = getIntent();
		String nameCN = intent.getStringExtra("name");
		LogSuperUtil.i("Tag", "出版物年鉴传递nameCN=" + nameCN);
		// The list, adapter and footer are only set up when a name arrived; otherwise no request
		// is sent and listview, mAdapter and view_footer stay null.
		if (!TextUtils.isEmpty(nameCN)) {
			try {
				// The answer arrives on mHandler, which starts the detail and contents requests.
				LiteratureData.getAlmanacs(mHandler, nameCN);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			listview = (ListView) findViewById(R.id.listview);
			mAdapter = new Adapter_AlmanacsLiebiao_ListView(mContext, almanacsListBean);

			view_footer = new ListView_FooterView(mContext);
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

			view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {

				@Override
				public void onFooterLoading() {
					// With count 20: page 1 gives 9 < 20 and loads page 2, page 2 gives 18 < 20
					// and loads page 3, and page 3 gives 27, which is not below 20, so only the
					// tip is shown.
					if (currentPage * 9 < count) {
						currentPage++;
						try {
							// Always pages the first year in almanacsList; picking a year in
							// showPW replaces this footer with one bound to the chosen year.
							LiteratureData.getAlmanacsInfoDetail(listHandler, almanacsList.get(0).NameCN,
									almanacsList.get(0).Year, currentPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						TipManager.getInstance().show(mContext, "-10103");
						view_footer.setState(3);
					}
				}
			});
			// The footer starts in state 3 and moves to state 1 only once listHandler receives
			// entries with a non-zero count.
			view_footer.setState(3);
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
					 // The footer row has position almanacsListBean.size(), so this check ignores
					 // taps on it.
					 if (position<almanacsListBean.size()){
						 AlmanacsListBean bean = almanacsListBean.get(position);
						 String id = bean.Id;
						 String fileName = bean.FileName;
						 String title = bean.Title;
						 String creator = bean.Creator;
						 CheckLiteratureType.toLiteraDetailWithTrack(AlmanacsActivity.this,id, "CYFD", fileName, title, creator, 0);
					 }
				}
			});
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.chose_year) { // 选择年份
			// almanacsList is still null if the first query has not answered yet, so the popup is
			// not shown then.
			if (almanacsList == null) {
				return;
			}
			showPW(ll, year_tv, iv8, almanacsList);
			// The popup's dismiss listener turns this arrow back down.
			iv8.setBackgroundResource(R.mipmap.black_arraw_up);
		} else if (id == R.id.ll_tv) { // 展开折叠数据
			if (clicked == false) { // 点击展开
				clicked = true;
				info_basic.setVisibility(View.VISIBLE);
				ll_horizontal.setVisibility(View.VISIBLE);
				iv3.setBackground(getResources().getDrawable(R.mipmap.top));
				tv1.setText(getString(R.string.close_data));
			} else { // 折叠
				clicked = false;
				info_basic.setVisibility(View.GONE);
				ll_horizontal.setVisibility(View.GONE);
				iv3.setBackground(getResources().getDrawable(R.mipmap.down));
				tv1.setText(getString(R.string.open_data));
			}
		} else if (id == R.id.share) {
			// 分享：无操作
		} else if (id == R.id.rl_popout) {
			showDetailJumpPopWindow(v);
		} else if (id == R.id.back) { // 返回
			finish();
		}
	}

	/**
	 * 目次表取数据
	 */
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			LogSuperUtil.i("Tag", "年鉴列表" + result);
			JournalListBean parseJournalList= null;
			try {
				// On a parse error the list is left as it was: progress and footer are reset, a
				// tip is shown and the handler returns.
				parseJournalList = GsonUtils.fromJson(result,JournalListBean.class);
			} catch (JsonSyntaxException   je) {
				je.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				TipManager.getInstance().show(AlmanacsActivity.this, "-10103");
				return ;
			}
			if (parseJournalList != null) {
				// Overwritten by every answer, so the paging check always uses the latest total.
				count = parseJournalList.Count;
				ArrayList<AlmanacsListBean> almanacsLists = PublicationParseUtil.parseAlmanacsList(parseJournalList);
				if (almanacsLists.size() > 0) {
					// Pages are appended, never replaced; only a year pick in showPW clears the
					// list.
					almanacsListBean.addAll(almanacsLists); // 添加至目次表数据
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// Only the temporary parsed list is cleared, after its elements have been
					// copied into almanacsListBean.
					almanacsLists.clear();
					// Only a count of 0 leaves the footer in state 3; any other count sets state
					// 1, so the last two branches do the same thing.
					if (count == 0) {
						progress.setState(2); 	//无内容
						view_footer.setState(3);	//无更多记录
					} else if (count <= 9 && count > 0) {
						view_footer.setState(1);
						progress.setState(2);
					} else {
						view_footer.setState(1);
						progress.setState(2);
					}
				} else {
					progress.setState(2);
				}
			} else {
				// Both branches set the same progress state; a null parse result also stops paging
				// and shows a network toast.
				if(almanacsListBean.isEmpty()){
					progress.setState(2);
				}else {
					progress.setState(2);
				}
				view_footer.setState(3);
				CommonUtils.showToast(AlmanacsActivity.this, "网络异常");
			}
		}
	};

	/**
	 * 选择年份取数据
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String str = bundle.getString("result");

			LogSuperUtil.i("Tag", "出版物年鉴详情信息" + str);
			// Replaced on every answer; showPW and the first footer read from it.
			almanacsList = PublicationParseUtil.parseAlmanacs(str);
			// 取参
			if (almanacsList.size() > 0) {
				try {
					LiteratureData.getAlmanacs_Year(detailHandler, almanacsList.get(0).NameCN,
							almanacsList.get(0).Year, currentPage);
					LiteratureData.getAlmanacsInfoDetail(listHandler, almanacsList.get(0).NameCN,
							almanacsList.get(0).Year, currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// With no years, no further request is sent; the no-content view goes into
				// mFrameLayout, which this class does not declare.
				progress.setState(2);
				if(mNoContentView!=null) mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				TipManager.getInstance().show(AlmanacsActivity.this, "-10187");
			}
		}

	};

	/**
	 * 详细信息展示
	 */
	private Handler detailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String str = bundle.getString("result");
			LogSuperUtil.i("Tag", "年鉴详情信息" + str);
			// Only the first parsed entry is shown; an empty result leaves the header untouched
			// and shows a tip.
			ArrayList<AlmanacsBean> list2 = PublicationParseUtil.parseAlmanacs(str);
			if (list2.size() > 0) {
				bean = list2.get(0); // 用bean接收数据

				// The image URL is the base address plus the entry Id plus ".jpg", and it is
				// loaded only when UserData.canDownloadImage() allows it.
				String url = ServerAddr.IMAGE_URL_NIANJIAN + bean.Id + ".jpg"; // 获取图片，（年鉴有部分图片没有）

				String id = bean.Id;
				LogSuperUtil.i("Tag", "id:" + id);
				if (UserData.canDownloadImage()){
					ImageLoad.newInstance(AlmanacsActivity.this.mContext).displayImage(url, iv1); // 设置图片
				}
				String name_t = bean.NameCN; // 年鉴名称
				name.setText(name_t);

				String publisher_t = bean.Publisher; // 出版单位
				// An empty value hides the line instead of showing a bare label.
				if (TextUtils.isEmpty(publisher_t)) {
					publisher.setVisibility(View.GONE);
				} else {
					publisher.setText(getString(R.string.publisher) + publisher_t);
				}

				String content_t = bean.EditorCompany; // 编辑单位
				if (TextUtils.isEmpty(content_t)) {
					content.setVisibility(View.GONE);
				} else {
					content.setText(getString(R.string.editor_unit) + bean.EditorCompany);
				}

				String year = bean.Year; // 出版年份

				String isbn = bean.ISBN; // ISBN

				// Built one line per non-empty field in a fixed order: year, ISBN, chief editor,
				// editor unit, publisher, date, pages, word count, price, subject words, class
				// code, description. With only year and ISBN set, the result is two lines.
				String conttext = "";
				if (!TextUtils.isEmpty(year)) {
					conttext = conttext + getString(R.string.yearbook_year) + year + "\n";
				}
				if (!TextUtils.isEmpty(isbn)) {
					conttext = conttext + "ISBN: " + isbn + "\n";
				}

				String cont_t = bean.ChiefEditor; // 主编
				if (!TextUtils.isEmpty(cont_t)) {
					conttext = conttext + getString(R.string.responsibility) + cont_t + "\n";
				}

				if (!TextUtils.isEmpty(content_t)) {
					conttext = conttext + getString(R.string.editor_unit) + content_t + "\n";
				}

				if (!TextUtils.isEmpty(publisher_t)) {
					conttext = conttext + getString(R.string.publisher) + publisher_t + "\n";
				}
				String publicationTime = bean.PublishingTime; // 出版日期
				if (!TextUtils.isEmpty(publicationTime)) {
					conttext = conttext + getString(R.string.pub_date) + "：" + publicationTime + "\n";
				}
				String printNum = bean.PageCountAll; // 页数
				if (!TextUtils.isEmpty(printNum)) {
					conttext = conttext + getString(R.string.yeshu) + printNum + "\n";
				}
				String wordNums = bean.WordCount; // 字/词数
				if (!TextUtils.isEmpty(wordNums)) {
					conttext = conttext + getString(R.string.number) + "：" + wordNums + "\n";
				}

				String price = bean.DomesticPrice;
				if (!TextUtils.isEmpty(price)) {
					conttext = conttext + getString(R.string.RMB_price) + "：" + price + "\n";
				}

				String subWord = bean.SubjectWord; // 主题词
				if (!TextUtils.isEmpty(subWord)) {
					conttext = conttext + getString(R.string.subject_word) + "：" + subWord + "\n";
				}

				String clcNum = bean.ClassCode; // 中图分类号
				if (!TextUtils.isEmpty(clcNum)) {
					conttext = conttext + getString(R.string.CLC_number) + "：" + clcNum + "\n";
				}

				String contValidity = bean.EditDescription;
				if (!TextUtils.isEmpty(contValidity)) {
					conttext = conttext + getString(R.string.content_validity) + "：" + contValidity + "\n";
				}

				cont.setText(conttext);

				// year_tv always shows the year of the details that were loaded last.
				year_tv.setText(year);

				LogSuperUtil.i("Tag", "年鉴id" + bean.Id);

			} else {
				TipManager.getInstance().show(AlmanacsActivity.this, "-10187");
			}
		}
	};

	/**
	 * 点击选择年份弹起框框
	 */
	@SuppressWarnings("deprecation")
	private void showPW(LinearLayout parentView, TextView tv, ImageView iv, ArrayList<AlmanacsBean> list) {
		// A fresh content view and grid are built on each call from the list passed in, so the
		// popup always reflects the current almanacsList.
		pw.getContentView();
		View pop = View.inflate(mContext, R.layout.pw_paper_detail, null);
		GridView grid = (GridView) pop.findViewById(R.id.pw_gridview);

		ArrayList<String> aList = new ArrayList<String>();
		// Labels are added in list order, so a grid position maps straight back to the same index
		// of list in the item click below.
		for (int i = 0; i < list.size(); i++) {
			aList.add(list.get(i).Year);
		}

		Adapter_Almanacs_PopuGridView gridAdapter = new Adapter_Almanacs_PopuGridView(mContext, aList);
		grid.setAdapter(gridAdapter);

		// 点击空白处窗口消失
		LinearLayout ll = (LinearLayout) pop.findViewById(R.id.bottom);
		// A tap on the bottom area closes the popup; the grid's item click closes it too.
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					pw.dismiss(); // 消失
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 选择年份框框消失时图标朝下
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal, whatever closed the popup.
				iv.setBackgroundResource(R.mipmap.black_arraw_down);
				year_tv.setCompoundDrawables(null, null, null, null); // 清除年份文字的图标
			}
		});

		// item点击事件
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String year = list.get(position).Year; // 选择的年份 回填
				String nameCN = list.get(position).NameCN;
				year_tv.getText().toString();
				try {
					// The order matters: the old rows are dropped, progress is reset and
					// currentPage goes back to 1 before any request, so the first answer for the
					// new year starts an empty list.
					almanacsListBean.clear();
					progress.setState(0);
					currentPage = 1;
					// The old footer's listener pages the first year, so a new footer is built
					// whose listener captures the chosen nameCN and year.
					listview.removeFooterView(view_footer);

					view_footer = new ListView_FooterView(mContext);
					view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

					view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {

						@Override
						public void onFooterLoading() {
							// Same 9-per-page check as the first footer, but a different tip code
							// is shown when paging ends.
							if (currentPage * 9 < count) {
								currentPage++;
								try {
									LiteratureData.getAlmanacsInfoDetail(listHandler, nameCN, year, currentPage);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								TipManager.getInstance().show(AlmanacsActivity.this, "-10184");
								view_footer.setState(3);
							}
						}
					});

					view_footer.setState(3);
					listview.addFooterView(view_footer);
					// Redraws the now-empty list before the new year's answers arrive.
					mAdapter.notifyDataSetChanged();

					// Both requests go out with page 1, answered on detailHandler and listHandler
					// just like the first load.
					LiteratureData.getAlmanacs_Year(detailHandler, nameCN, year, currentPage);

					LiteratureData.getAlmanacsInfoDetail(listHandler, nameCN, year, currentPage);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// tv is year_tv as passed by onClick.
				tv.setText(year); // 文本显示被选中的item的内容

				try {
					pw.dismiss(); // 消失

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The popup covers the whole window and takes focus.
		pw.setContentView(pop);
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0));

		int xPos = 0; // 窗口距实际view的x轴水平偏移值
		int yPos = pw.getHeight(); // 窗口距实际view的y轴垂直偏移值
		pw.update();
		// 将窗口显示的位置设置为该view以下同x轴位移xPos,y轴位移yPos的位置
		pw.showAsDropDown(parentView, xPos, yPos);
	}

	@Override
	protected void setFavoriteEnable(boolean enable) {

	}

	@Override
	protected void setReadEnable(boolean enable) {

	}

	@Override
    public void afterinit() {
        // Queues a job under the names "existInMyFavorite"/"existInMyFavorite".
        // AlmanacsActivityFuncManager registers a key built from these same two names.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

	@Override
	protected void onDestroy() {
		// Mirrors the registration made in onCreate.
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();

		// A share window still showing is closed and the reference dropped when the activity is
		// destroyed.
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
