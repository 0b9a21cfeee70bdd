/*
 * Shows one journal's detail screen. It reads an id and a type from the launching intent and
 * requests the journal record. When the reply reaches a handler, it fills the header, the
 * basic-info panel and the publication-info panel from the parsed bean. That handler also looks up
 * the follow state, from the server when logged in or from the local cache otherwise, and posts a
 * sticky event with the journal id. Follow and unfollow go through the server or the local cache
 * depending on login state. Two fragments share one container and are switched by hide/show.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.event.GetJournalContentsEvent;
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.JournalItemBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.PublicationJournalBean;
import com.drarorel.android.cnkimoble.fragment.JournalDetailContentsFragment;
import com.drarorel.android.cnkimoble.fragment.JournalDetailSearchFragment;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONTokener;

/**
 * Every clickable view in the layout reports to onClick, which first lets the parent activity
 * handle the click and then branches on the view id.
 */
public class SourceJournalDetailActivity extends DetailParentActivity implements
		View.OnClickListener {

	/**
	 * Whether the basic-info block is expanded; the switch row flips it, and selecting either tab
	 * forces it back to false.
	 */
	private boolean mIsDetailShow = false;

	private TextView mTvName;
	private TextView mTvEnName;
	private TextView zhuban;
	private TextView data;
	ArrayList<JournalListBean.JournalInfo> journalInfo1;
	private TextView mTvBasicInfo;
	private TextView mTvPublishInfo;
	private ImageView image;
	private TextView mTvAttention;
	private PropertyView mPv;
	private ImageView mIvSwitchDetail;
	private LinearLayout mLLSwitchDetail;
	private LinearLayout ll_basic;
	private View mLayoutBack;
	private RelativeLayout topbar;

	/**
	 * The activity itself, kept so the detail handler can pass a Context to the image loader.
	 */
	private Context context;

	private TextView mTvContents, mTvSearch;
	private JournalDetailContentsFragment mContentsFragment;
	private JournalDetailSearchFragment mSearchFragment;

	/**
	 * mJournalLiteInfo 4个参数（标题、主办单位、周期、id），用分隔符隔开，用于添加关注请求 mJournalId 期刊id
	 * mIsAttention 是否已被关注
	 */
	private String mJournalId, mJournalLiteInfo;
	/**
	 * Kept in step with the follow button's label by refreshAttentionView; onClick reads it to
	 * choose between cancel and attention.
	 */
	private boolean mIsAttention;

	private ShareWindow menuWindow;

	private ImageView share;
	private GeneralNoContentView mNoContentView;
	private FrameLayout frameLayout;
	public LoadProgress progress;
	/**
	 * Second intent extra; both it and mJournalId must be non-empty for the detail request to be
	 * sent and for sharing to be allowed.
	 */
	private String type;

	public String getJournalId() {
		return this.mJournalId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_journal_detail_v2);
		FunctionManager.getInstance().register(this);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		// The progress view is added over the frame layout and starts in state 0; it is later set
		// to 2 by setLoadSuccess or by an empty result.
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		progress.setState(0);

		mNoContentView = new GeneralNoContentView();
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		mTvAttention = (TextView) findViewById(R.id.tv_attention_journal);
		mTvAttention.setOnClickListener(this);
		journalInfo1 = new ArrayList<>();
		mTvName = (TextView) findViewById(R.id.tv_name_journal);
		zhuban = (TextView) findViewById(R.id.zhuban);
		data = (TextView) findViewById(R.id.data);
		mTvEnName = (TextView) findViewById(R.id.tv_en_name_journal);
		ll_basic = (LinearLayout) findViewById(R.id.info_basic);
		mTvBasicInfo = (TextView) findViewById(R.id.tv_basic_info_journal);
		mTvPublishInfo = (TextView) findViewById(R.id.tv_publish_info_journal);
		mLLSwitchDetail = (LinearLayout) findViewById(R.id.ll_switch_detail);
		mLLSwitchDetail.setOnClickListener(this);
		mIvSwitchDetail = (ImageView) findViewById(R.id.iv_switch_detail_journal);

		image = (ImageView) findViewById(R.id.image);

		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Making the top bar focusable and requesting focus puts initial focus there instead of on
		// any other focusable view.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		mLayoutBack = findViewById(R.id.layout_back_journal_detail);
		mLayoutBack.setOnClickListener(this);
		mPv = (PropertyView) findViewById(R.id.propertyview_source_journal_detail);
		mTvContents = (TextView) findViewById(R.id.tv_content_journal_detail);
		// Starts selected to match initData, which shows the contents fragment first.
		mTvContents.setSelected(true);
		mTvSearch = (TextView) findViewById(R.id.tv_search_journal_detail);
		mTvContents.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);

	}

	/**
	 * Hides both fragments and then shows f, so both must already have been added by initData.
	 * Because fragments are hidden rather than replaced, each keeps its views and state across tab
	 * switches.
	 */
	private void showFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.hide(mContentsFragment).hide(mSearchFragment).show(f)
				.commit();
	}

	private void initData() {
		mContentsFragment = new JournalDetailContentsFragment();
		mSearchFragment = new JournalDetailSearchFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_journal_detail, mContentsFragment)
				.add(R.id.fragment_journal_detail, mSearchFragment)
				.hide(mSearchFragment).show(mContentsFragment).commit();
		// The id is used for the detail request, the contents event and the server follow check.
		mJournalId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");

		LogSuperUtil.i("journal_subscribe", "mJournalId=" + mJournalId
				+ ",type=" + type);
		// Only when both extras are present is the request sent; its reply arrives on
		// mHandlerJournalDetail. Otherwise the progress view goes to state 2 and the general empty
		// view is shown.
		if (!TextUtils.isEmpty(mJournalId) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getJournalData(mHandlerJournalDetail,
						mJournalId, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			progress.setState(2);
			mNoContentView.showView(mFrameLayout,
					GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}

	}

	private String getPropertyDesc(String value) {
		// Delegates to LiteratureTextDescUtil, which turns a raw property value into the text
		// shown after each label.
		return LiteratureTextDescUtil.getSourceDetailPropertyDesc(mContext,
				value);
	}

	/**
	 * 初始化完成后隐藏遮罩层
	 */
	public void setLoadSuccess() {
		// Same state 2 that the empty-result paths set.
		progress.setState(2);
	}

	/**
	 * Set only by mHandlerJournalDetail; attention and cancel read its Id in guest mode.
	 */
	private PublicationJournalBean mPublicationJournalBean;


	private Handler mHandlerJournalDetail = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The raw reply is read from the "result" key and parsed into the bean; an empty Id
			// sends the handler to the no-content branch.
			String result = msg.getData().getString("result"); // handler接收消息

			mPublicationJournalBean = JsonParseUtil
					.parseJournalBean(result);

			String id = mPublicationJournalBean.Id;
			LogSuperUtil.i("journal_subscribe","journalId="+id);

			if (!TextUtils.isEmpty(id)) {
				// The cover URL is the image base address plus the id plus ".jpg", and it is
				// loaded only when UserData allows image downloads.
				String imageUrl = ServerAddr.IMAGE_URL_JOURNAL + id + ".jpg";
				if (UserData.canDownloadImage()) {
					ImageLoad.newInstance(context).displayImage(imageUrl,
							image);
				}
				if (!TextUtils.isEmpty(mPublicationJournalBean.Title)) {
					mTvName.setText(mPublicationJournalBean.Title);
				}
				// The English title line is hidden instead of being left blank when the value is
				// empty.
				if (!TextUtils.isEmpty(mPublicationJournalBean.Title_EN)) {
					mTvEnName.setText(mPublicationJournalBean.Title_EN);
				} else {
					mTvEnName.setVisibility(View.GONE);
				}
				LiteratureTextDescUtil.setSourceDetailPropertyInfoDesc(
						zhuban, mContext, getResources().getString(
								R.string.jouranl_author0)
								+ ": ", mPublicationJournalBean.Author);

				// Each basic-info line has the form "label: description\n", and getPropertyDesc
				// supplies the description for that line's raw field.
				String author = getResources().getString(
						R.string.jouranl_author0)
						+ ": "
						+ getPropertyDesc(mPublicationJournalBean.Author)
						+ "\n";
				String type = getResources().getString(R.string.jouranl_type)
						+ ": "
						+ getPropertyDesc(mPublicationJournalBean.Cyc) + "\n";
				String issn = "ISSN" + ": "
						+ getPropertyDesc(mPublicationJournalBean.ISSN) + "\n";
				String cn = "CN" + ": "
						+ getPropertyDesc(mPublicationJournalBean.CN) + "\n";
				String city = getResources().getString(R.string.jouranl_palce)
						+ ": "
						+ getPropertyDesc(mPublicationJournalBean.Province)
						+ "\n";
				String size = getResources().getString(R.string.size) + ": "
						+ getPropertyDesc(mPublicationJournalBean.Size) + "\n";
				String daima = getResources().getString(R.string.daima) + ": "
						+ getPropertyDesc(mPublicationJournalBean.MailCode)
						+ "\n";
				String credate = getResources().getString(R.string.credate)
						+ ": "
						+ getPropertyDesc(mPublicationJournalBean.CreateDate)
						+ "\n";

				// The eight lines are joined together, then the final newline is cut off so the
				// text ends without an empty line. For example, "A: x\nB: y\n" becomes "A: x\nB:
				// y".
				String authorTotal = author + type + issn + cn + city + size
						+ daima + credate;
				// 截取最后一个\n
				int i = authorTotal.lastIndexOf("\n");
				if (i != -1) {
					authorTotal = authorTotal.substring(0, i);
				}
				mTvBasicInfo.setText(authorTotal);

				// Each of the three counts adds one line: the value plus a unit string and " \n"
				// when present, or the express_none string plus "\n" when absent. Trimming removes
				// only the last newline, so a present last value keeps its trailing space.
				String all = "";
				if (!TextUtils.isEmpty(mPublicationJournalBean.DocCount)) {
					all += getResources().getString(R.string.jouranl_liter)
							+ ": "
							+ mPublicationJournalBean.DocCount
							+ getResources().getString(R.string.lipi)
							+ " \n";
				} else {
					all += getResources().getString(R.string.jouranl_liter)
							+ ": "
							+ getResources().getString(R.string.express_none)
							+ "\n";
				}

				if (!TextUtils.isEmpty(mPublicationJournalBean.DownloadedTimes)) {
					all += getResources().getString(
							R.string.jouranl_literdown)
							+ ": "
							+ mPublicationJournalBean.DownloadedTimes
							+ getResources().getString(R.string.ci)
							+ " \n";
				} else {
					all += getResources().getString(
							R.string.jouranl_literdown)
							+ ": "
							+ getResources().getString(R.string.express_none)
							+ "\n";
				}

				if (!TextUtils.isEmpty(mPublicationJournalBean.CitedTimes)) {
					all += getResources().getString(
							R.string.jouranl_litercity)
							+ ": "
							+ mPublicationJournalBean.CitedTimes
							+ getResources().getString(R.string.ci)
							+ " \n";
				} else {
					all += getResources().getString(
							R.string.jouranl_litercity)
							+ ": "
							+ getResources().getString(R.string.express_none)
							+ "\n";
				}
				int i1 = all.lastIndexOf("\n");
				if (i1 != -1) {
					all = all.substring(0, i1);
				}
				mTvPublishInfo.setText(all);
				// The four fields are joined with "_._" in the order title, author, cycle, id;
				// attention() splits on the same separator and relies on that order. A null field
				// is concatenated as the text "null".
				mJournalLiteInfo = mPublicationJournalBean.Title + "_._"
						+ mPublicationJournalBean.Author + "_._"
						+ mPublicationJournalBean.Cyc +"_._"
						+ mPublicationJournalBean.Id;
				LogSuperUtil.i("journal_subscribe","mJournalLiteInfo="+mJournalLiteInfo);
				LogSuperUtil.i("journal_subscribe","youxian="+mPublicationJournalBean.IsPublishAhead+",hexin="+mPublicationJournalBean.CoreJournal+",dujia="+mPublicationJournalBean.JournalDbCodes);
				// Only the ahead and exclusive flags are set here; the core flag is set through
				// setProperty or handler_head.
				mPv.setAhead(mPublicationJournalBean.IsPublishAhead);
				mPv.setDuJia(mPublicationJournalBean.JournalDbCodes);

				// Logged-in accounts ask the server, and the reply goes to mHandlerIsAttention.
				// Otherwise, unless isOutLine is true, the cached journal ids are collected and
				// checked for this id. When isOutLine is true, neither branch runs and
				// mIsAttention keeps its previous value.
				if (MainActivity.getMyCnkiAccount().isLogin()) {
					// 已登录账户，到服务器查询是否已关注
					PostUtils.isPagerAttentioned(
							mHandlerIsAttention, mJournalId, 0);
				} else if(!MainActivity.getMyCnkiAccount().isOutLine()){
					// 未登录，拿本地期刊收藏列表
					List<JournalItemBean> data = MyLibraryCacheDataManager.getPagerCacheData();
					// Within this block, the local list named data hides the TextView field of the
					// same name.
					List<String> attentionIdList = new ArrayList<>();
					for (int i2 = 0; i2 < data.size(); i2++) {
						JournalItemBean item = data.get(i2);
						attentionIdList.add(item.ationid);
					}
					boolean isInAttentionList = attentionIdList.contains(id);
					refreshAttentionView(isInAttentionList);
				}

				try {
					LogSuperUtil.i("journal_subscribe","mJournalId="+mJournalId,true);
					// The flag in the event is true only when IsPublishAhead equals "2". Any
					// exception from posting is logged, not thrown.
					EventBus.getDefault().postSticky(new GetJournalContentsEvent(mJournalId,"2".equals(mPublicationJournalBean.IsPublishAhead)));
				}catch (Exception e){
					LogSuperUtil.i("journal_subscribe","e="+e);
				}

			} else {
				// An empty Id is handled the same way as missing intent extras.
				progress.setState(2);
				mNoContentView.showView(mFrameLayout,
						GeneralNoContentView.EMPTY_TYPE.GENERAL2);
			}
		}
	};

	private Handler mHandlerAttention = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Receives the reply to addPagerAttentioned. The "id" value is stored in pager_id,
			// which cancel later sends to the server.
			Bundle data = msg.getData();
			Boolean isSuccess = data.getBoolean("result");
			pager_id = data.getString("id");
			// （该字段从服务器拿，之后取消关注，添加关注都是调用接口）
			mTvAttention.setClickable(true);
			if (isSuccess) {
				// 添加关注成功
				refreshAttentionView(true);
				TipManager.getInstance().show(
						SourceJournalDetailActivity.this, "-10059");
				triggerAttentionEvent();
			} else {
				// 添加关注失败
				if (msg.obj != null) {
					// When the failure carries a body, TipManager first tries to show a tip from
					// it as JSON. If that show call returns false, the fixed tip "-10063" is shown
					// instead.
					if (!TipManager.getInstance().show(
							SourceJournalDetailActivity.this,
							new JSONTokener(msg.obj.toString()))) {
						TipManager.getInstance().show(
								SourceJournalDetailActivity.this,
								"-10063");
					}
				} else {
					TipManager.getInstance().show(
							SourceJournalDetailActivity.this, "-10063");
				}

			}
		}
	};

	private Handler handler_head = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result"); // handler接收消息
			// Parses the reply as a Journal_DetailBean and uses only its core-journal flag.
			Journal_DetailBean journal = JsonParseUtil
					.parseJournal_Detail(result);

			LogSuperUtil.i("journal_subscribe","youxian="+journal.IsPublishAhead);
			LogSuperUtil.i("journal_subscribe","hexin="+journal.CoreJournal);
			mPv.setCore(journal.CoreJournal);

		}
	};

	/**
	 * Applies the core flag from an already-parsed bean, the same update that handler_head makes
	 * after parsing.
	 */
	public void setProperty(Journal_DetailBean journal) {
		mPv.setCore(journal.CoreJournal);
	}

	/**
	 * Toggles the basic-info block and swaps the arrow icon between top and down to match.
	 */
	private void showDetail(boolean isShow) {
		if (isShow) {
			ll_basic.setVisibility(View.VISIBLE);
			mIvSwitchDetail.setBackground(getResources().getDrawable(
					R.mipmap.top));
		} else {
			ll_basic.setVisibility(View.GONE);
			mIvSwitchDetail.setBackground(getResources().getDrawable(
					R.mipmap.down));
		}
	}

	private void showShare() {
	}

	@Override
	protected void setFavoriteEnable(boolean enable) {
		// 本页面无需设置
	}

	@Override
	protected void setReadEnable(boolean enable) {
		// 本页面无需设置
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ll_switch_detail) {// 展开/收缩 基本信息和发表信息
			mIsDetailShow = !mIsDetailShow;

			showDetail(mIsDetailShow);
		} else if (v.getId() == R.id.tv_attention_journal) {// 添加关注、取消关注
			// mIsAttention decides the action, so the button always does the opposite of the
			// current state.
			if (mIsAttention) {
				cancel();
			} else {
				attention();
			}
		} else if (v.getId() == R.id.layout_back_journal_detail) {// 返回键
			finish();
		} else if (v.getId() == R.id.rl_popout) {
			showDetailJumpPopWindow(v);
		} else if (v.getId() == R.id.share) {
			// Without both extras, a toast from R.string.weit is shown instead.
			if (!TextUtils.isEmpty(mJournalId) && !TextUtils.isEmpty(type)) {
				showShare();
			} else {
				CommonUtils.showToast(this, getResources().getString(R.string.weit));
			}
		} else if (v.getId() == R.id.tv_content_journal_detail) {
			// Switching tabs collapses the detail block; the contents tab also hides the soft
			// keyboard.
			setDetailShow(false);
			// 隐藏软键盘
			KeyBoardUtils.hideKeyboard(mTvContents);
			mTvContents.setSelected(true);
			mTvSearch.setSelected(false);

			showFragment(mContentsFragment);
		} else if (v.getId() == R.id.tv_search_journal_detail) {
			setDetailShow(false);
			mTvContents.setSelected(false);
			mTvSearch.setSelected(true);
			showFragment(mSearchFragment);
		}
	}

	/**
	 * Sets the flag and the view together, so the next toggle from the switch row starts from this
	 * value.
	 */
	public void setDetailShow(boolean isShow) {
		mIsDetailShow = isShow;
		showDetail(mIsDetailShow);
	}

	private void cancel() {
		// Guests (isNoLogin) only remove the journal from the local cache and post the event.
		// Logged-in users need a non-empty pager_id, which is set by mHandlerIsAttention or
		// mHandlerAttention; without one, the failure tip is shown.
		if (MainActivity.getMyCnkiAccount().isNoLogin()) {
			// 游客模式，删除本地缓存
			MyLibraryCacheDataManager
					.delItemJournal(mPublicationJournalBean.Id);
			refreshAttentionView(false);
			triggerAttentionEvent();
		} else {
			// 已登陆，通过接口请求
			if (!pager_id.isEmpty()) {
				// The button stays disabled until one of the callbacks runs, which blocks repeated
				// taps while the request is pending.
				mTvAttention.setClickable(false);
				MyLibraryAttentionRequestUtil.canclePagerAttentioned(pager_id,
						new MyLibraryAttentionRequestUtil.XCommonCallback() {
							@Override
							public void onSucc(String result) {
								mTvAttention.setClickable(true);
								refreshAttentionView(false);
								TipManager.getInstance().show(
										SourceJournalDetailActivity.this,
										"-10060");
								triggerAttentionEvent();
							}

							@Override
							public void onFail(String result) {
								mTvAttention.setClickable(true);
								TipManager.getInstance().show(
										SourceJournalDetailActivity.this,
										"-10061");
							}
						});
			} else {
				TipManager.getInstance().show(this, "-10061");
			}
		}

	}

	private void attention() {
		// In guest mode the label is updated first, then a cache item is stored with the journal
		// id, and with the title only when it is non-empty.
		if (MainActivity.getMyCnkiAccount().isNoLogin()) {
			// 游客模式，存入本地
			refreshAttentionView(true);
			JournalItemBean item = new JournalItemBean();
			item.ationid = mPublicationJournalBean.Id;
			if (!TextUtils.isEmpty(mPublicationJournalBean.Title)) {
				item.title = mPublicationJournalBean.Title;
			}
			MyLibraryCacheDataManager.addItemJournal(item);
			triggerAttentionEvent();
		} else {
			// 已登陆，通过接口请求，参数由mJournalLiteInfo分割得到
			if (TextUtils.isEmpty(mJournalLiteInfo)) {
				return;
			}
			// For example, "T_._A_._C_._123" splits into four parts. Since the length is greater
			// than 3, the request is sent with id "123", title "T", author "A" and cycle "C".
			String[] datas = mJournalLiteInfo.split("_._");
			mTvAttention.setClickable(false);
			if (datas != null && datas.length > 3) {
				PostUtils.addPagerAttentioned(mHandlerAttention,
						datas[3], datas[0], datas[1], datas[2], 0);
			}
		}
	}

	/**
	 * 触发关注状态事件
	 */
	private void triggerAttentionEvent() {
		// Posted as sticky, so subscribers that register later still receive the latest event.
		EventBus.getDefault().postSticky(new JournalSubscribeEvent());
	}

	private void refreshAttentionView(boolean isAttention) {
		// true shows the R.string.no_order label and false shows R.string.order, and mIsAttention
		// is updated at the same time.
		mIsAttention = isAttention;
		if (isAttention) {
			mTvAttention.setText(getResources().getString(R.string.no_order));
		} else {
			mTvAttention.setText(getResources().getString(R.string.order));
		}
	}

	/**
	 * Starts empty, so a logged-in cancel shows the failure tip instead of calling the server
	 * until an id arrives.
	 */
	private String pager_id = "";

	private Handler mHandlerIsAttention = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Receives the reply to isPagerAttentioned; it stores the server's record id for later
			// cancels and sets the button state.
			Bundle data = msg.getData();
			boolean isAttention = data.getBoolean("result");
			pager_id = data.getString("id");
			refreshAttentionView(isAttention);
		}
	};

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
		// The second call supersedes the first, so this activity always uses activity_in and
		// activity_out whatever the caller passed.
		super.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

	}

	@Override
	public void afterinit() {
		// Queues a CnkiTask job named existInMyFavorite for this activity, with no argument.
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}

	@Override
	public boolean existInMyFavorite() {
		// Only delegates to the parent implementation.
		return super.existInMyFavorite();
	}

	@Override
	protected void onDestroy() {
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		// The share window is dismissed only if it is showing; any exception during dismissal is
		// printed, and the reference is cleared.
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
