/*
 * Drives the organization-association screen: it wires the views of a main fragment, an add/edit
 * form fragment and a location fragment, reacts to clicks, checkbox and toggle changes, and keeps
 * the chosen association mode and account selection in the static fields of UserData. Requests go
 * out through the activity's organ operator, PreService and LocationNetImp. Results come back as
 * EventBus events, such as OrganBindVerifyBean, or as Handler messages, and they re-enable
 * buttons, show tips and refresh the account list adapter. init() binds PreService and registers
 * with EventBus, and close() must undo both. Views are null until init(fragment) has run for their
 * fragment, so the main fragment must be initialized before events that touch mRelate,
 * mOrganAdaper or the checkboxes arrive. Work that needs PreService before it is bound is queued
 * in mMission and replayed on connection.
 */
package com.drarorel.android.cnkimobile.person;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.event.RelateStateEvent;
import com.drarorel.android.cnkimobile.event.WordCode;
import com.drarorel.android.cnkimobile.person.net.LocationInnerData;
import com.drarorel.android.cnkimobile.person.net.LocationNetImp;
import com.drarorel.android.cnkimobile.person.util.Relevance_Verify_Activity;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.Relevance_organ_activity;
import com.drarorel.android.cnkimoble.bean.GetOrgInfoResultBean;
import com.drarorel.android.cnkimoble.bean.RelateSuccessBean;
import com.drarorel.android.cnkimoble.bean.RoamingOrg;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceBaseFragment;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentMain;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentSub;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.GeneralPopupWindowListAdapter;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.customview.MyCheckBox;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.OrgBindInfoRefresh;
import com.drarorel.android.server.OrganBindVerifyBean;
import com.drarorel.android.server.OrganVerifyBean;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

import zxing.com.zxing.activity.CaptureActivity;

public class Relevance_Organ_view_oper implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemLongClickListener, Watcher {
	/**
	 * Message codes for mHandler. TESTORGAN also serves as the mission id queued in mMission while
	 * PreService is not yet bound.
	 */
	public static final int TESTORGAN2 = 4;
	public static final int TESTORGAN = 1;
	public static final int WHAT_LOCATION_LOGIN = 2;
	public static final int WHAT_RELATE = 3;

	private String TAG = Relevance_Organ_view_oper.class.getSimpleName();
	private ListView mListView;
	private OrganAdaper mOrganAdaper;
	private Button mAddMore;
	private View mTopBar;
	private EditText mOrganAlias;
	private EditText mEtOrganName;
	private EditText mOrganpwd;
	private Button mBtnAddOrgan;
	private View mIpView;

	/**
	 * Pending PreService tasks recorded while mService is null and replayed in onServiceConnected.
	 * Because it is a set, adding TESTORGAN several times before binding still leads to one
	 * replayed call per connection.
	 */
	private Set<Integer> mMission = new HashSet<Integer>();
	private PreServiceConnection mPreServiceConnection;
	private PreService mService;

	private TextView mRelate;

	// 所属机构
	private TextView mLocationOrganName;
	// 倒三角
	private ImageView mDownArrow;
	// 联网
	private ToggleButton mToggleButton;
	// 手动定位
	private View mLocation;
	private MyCheckBox mIpChecked;
	private MyCheckBox mLocationChecked;

	private OrganRelevanceFragmentMain mFragmentMain;

	private FrameLayout mFrameLayoutSub;
	private LoadDataProgress mLoadDataProgressSub;

	private TextView mLocationOrgan;
	private TextView mHasRelated;
	private ImageView mLocationBack;
	private ListView mLocationOrganList;
	private ToggleButton mLocationToggleBtn;
	/**
	 * Final because it is found in the activity layout in the constructor, unlike the fragment
	 * views, which are looked up later.
	 */
	private final TextView mTvTest;
	private ProgressDialog mProgressDialog;
	/**
	 * Receives the results of per-row account tests started with testOrganAccount(pos, mHandler,
	 * TESTORGAN) and the WHAT_RELATE message.
	 */
	private Handler mHandler = new MyHandler();
	/**
	 * Set by relateImmedite and cleared by MyHandler, so each relate click posts at most one
	 * RelateStateEvent from the test-result messages.
	 */
	private boolean mRelateImidiateClick = false;

	public static Handler msHandler;

	Relevance_organ_activity mActivity;

	private FrameLayout mMainRootView;

	/**
	 * Set to true by every checkbox or row-selection change and reset to false when relateImmedite
	 * starts a new request.
	 */
	boolean mChangeRelevance = false;

	// true 时添加界面以新增模式打开
	private boolean mMode = true;

	/**
	 * Shared by the IP and location checkboxes of the main fragment and routed by view id, so both
	 * boxes go through the mutually exclusive handlers below.
	 */
	private MyCheckBox.OnCheckedChangedListener myCheckBoxChangedListener = new MyCheckBox.OnCheckedChangedListener() {
		@Override
		public void OnCheckedChanged(View v, boolean bIsChecked) {
			int id = v.getId();
			if (id == R.id.person_organ_ip_check) {
				onIPCheckedChanged(bIsChecked);
			} else if (id == R.id.person_organ_location_check) {
				LogSuperUtil.i("relate", "触发位置关联");
				onLocationCheckedChanged(bIsChecked);
			}
		}
	};

	/**
	 * Only the back arrow and the test button live in the activity layout. Every other view is
	 * bound later through init(fragment).
	 */
	public Relevance_Organ_view_oper(Relevance_organ_activity activity) {
		mActivity = activity;
		mActivity.findViewById(R.id.activity_orgn_back).setOnClickListener(
				this);
		mTvTest = (TextView) mActivity.findViewById(R.id.tv_test_organ_relevance);
		mTvTest.setOnClickListener(this);
	}

	public void init() {
		mService = null;
		mPreServiceConnection = new PreServiceConnection();
		Intent intent = new Intent(mActivity, PreService.class);
		mActivity.bindService(intent, mPreServiceConnection,
				Context.BIND_AUTO_CREATE);
		EventBus.getDefault().register(this);
	}

	public void close() {
		EventBus.getDefault().unregister(this);
		mActivity.unbindService(mPreServiceConnection);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OrgBindInfoRefresh orgBindInfoRefresh) {
		onOrgBindInfoRefresh();
	}

	//UI线程
	private void onOrgBindInfoRefresh() {

		// 重新获取定位和IP选项的激活情况.
		mLocationChecked.setChecked(UserData.mIsUserLocation);
		mIpChecked.setChecked(UserData.mIsUserIP);
		if (mLocationChecked.isChecked() || mIpChecked.isChecked()) {
			unSelectedAllOrgan();
		}

		mOrganAdaper.notifyDataSetChanged();
	}

	/**
	 * Delivered on a background thread. It switches the main overlay to the same state that
	 * initFragmentMain uses when PreService.bGetOrgInfoSucess is already true.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(GetOrgInfoResultBean orgInfoResultBean) {
		setLoadDataState(2);
	}

	/**
	 * Handles the outcome of a bind or verify request. isTest is true when bean.test is null or
	 * empty, so the test button is re-enabled only when the bean carries test text. After that,
	 * the form progress and the relate button are reset and associated-org info is refreshed, or
	 * queued if the service is unbound. The bean is then split into bound, bind-refused and failed
	 * cases by result, binded and status.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final OrganBindVerifyBean bean) {

		final boolean isTest = TextUtils.isEmpty(bean.test);
		if (!isTest) {
			try {
				mTvTest.setEnabled(true);
				mTvTest.setTextColor(CnkiApplication.getInstance().getResources()
						.getColor(R.color.white));
				mRelate.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mLoadDataProgressSub != null) {
			mLoadDataProgressSub.setState(2);
		}
		Resources resources = CnkiApplication.getInstance().getResources();
		mRelate.setEnabled(true);
		if (mService != null)
			mService.getAccociateOrgInfo();
		else {
			mMission.add(TESTORGAN);
		}

		if (bean == null) return;

		// result true means the server processed the request, and binded says whether the binding
		// took effect.
		if (bean.result) {
			//绑定成功
			if (bean.binded) {
				showRelevanceSuccessTip();
				// addOrganAccount is the caller that passes 1 as the last argument to
				// relateOrganAccountWithVerify. onSubRelateSuccess then turns the form contents
				// into a stored, selected account.
				if (bean.source == 1)
					onSubRelateSuccess();

				// Sticky post, so screens that register later still see the latest association
				// state.
				triggerEvent(new RelateStateEvent(true));
				if (isTest) {
					refreshAccociateState(bean.orgname, "");
				}
			} else {
				//绑定失败
				if (!TipManager.getInstance().show(mActivity, bean.errorcode, bean.message)) {
					showRelevanceFailedTip();
				}
				triggerEvent(new RelateStateEvent(false));

				if (isTest) {
					refreshAccociateState(bean.orgname, resources
							.getString(R.string.association_failure));
				}
			}
		} else {
			//操作失败
			if (null == bean.status ) {
				//服务器返回status == null的时候
				if (!TipManager.getInstance().show(mActivity, bean.errorcode, bean.message)){
					showRelevanceFailedTip();
				}
			} else if ("2".equals(bean.status)) {
				//需要验证
				if (TextUtils.isEmpty(bean.message)) {
					return;
				}

				if (TextUtils.isEmpty(bean.orgname)) {
					return;
				}
				if (mActivity == null || mActivity.isFinishing()
						|| mActivity.isDestroyed()) {
					return;
				}
				Intent intent = new Intent(mActivity,
						Relevance_Verify_Activity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("question", bean.message);
				intent.putExtra("orgname", bean.orgname);
				intent.putExtra("orgtitle", bean.orgtitle);
				intent.putExtra("orgpwd", bean.orgpwd);
				mActivity.startActivity(intent);
			} else if ("1".equals(bean.status) || "-1".equals(bean.status)) {
				TipManager.getInstance().show(mActivity, bean.errorcode, bean.message);
			} else if ("-2".equals(bean.status)) {
				// 将对应的机构账号标记为禁用
				if (UserData.mOrgAccountList != null) {
					for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
						if (bean.orgname.equals(UserData.mOrgAccountList.get(i)
								.getName())) {
							UserData.mOrgAccountList.get(i).setAccociateState(
									CnkiApplication.getInstance().getResources()
											.getString(R.string.forbidden));
							break;
						}
					}
					onOrgBindInfoRefresh();
				}
			}
		}
	}

	/**
	 * Chooses the failure tip code from the current relevance mode. Any mode outside the three
	 * cases shows no tip.
	 */
	private void showRelevanceFailedTip() {
		switch (UserData.RELEVANCE_MODE) {
			case UserData.MODE_IP: // IP关联
				TipManager.getInstance().show(mActivity, "-10005");
				break;
			case UserData.MODE_LOCATION: // 定位关联
				TipManager.getInstance().show(mActivity, "-10002");
				break;
			case UserData.MODE_ORGAN: // 机构账号关联
				TipManager.getInstance().show(mActivity, "-10007");
				break;
			default:
				break;
		}
	}

	/**
	 * IP and location success share one tip code, while account association uses its own.
	 */
	private void showRelevanceSuccessTip() {
		switch (UserData.RELEVANCE_MODE) {
			case UserData.MODE_IP: // IP关联
				TipManager.getInstance().show(mActivity, "-10004");
				break;
			case UserData.MODE_LOCATION: // 定位关联
				TipManager.getInstance().show(mActivity, "-10004");
				break;
			case UserData.MODE_ORGAN: // 机构账号关联
				TipManager.getInstance().show(mActivity, "-10006");
				break;
			default:
				break;
		}
	}

	/**
	 * Single pass over the accounts. Any row showing the success or failure label is cleared
	 * first, then the row whose name matches gets the new status. Example: with rows A "success",
	 * B "forbidden", C "" and a call for name C with status "failure", the result is A "", B
	 * "forbidden", C "failure". An empty name returns without refreshing anything.
	 */
	private void refreshAccociateState(String name, String status) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		if (UserData.mOrgAccountList != null) {
			for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
				String accociateState = UserData.mOrgAccountList.get(i)
						.getAccociateState();
				if (!TextUtils.isEmpty(accociateState)) {
					if (accociateState.equals(CnkiApplication.getInstance()
							.getResources()
							.getString(R.string.relate_succ_title))
							|| accociateState.equals(CnkiApplication
									.getInstance()
									.getResources()
									.getString(
											R.string.association_failure))) {
						UserData.mOrgAccountList.get(i)
								.setAccociateState("");
					}
				}

				if (name.equals(UserData.mOrgAccountList.get(i).getName())) {
					UserData.mOrgAccountList.get(i)
							.setAccociateState(status);
				}
			}
			onOrgBindInfoRefresh();
		}
	}

	/**
	 * Redraws rows so they pick up state changes made elsewhere.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RelateSuccessBean bean) {
		mOrganAdaper.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final OrganVerifyBean bean) {
		// Re-enables the relate button whatever the outcome, because relateImmedite disabled it
		// when the request was sent.
		mRelate.setEnabled(true);

		if (bean == null)
			return;

		if (bean.result) {
			boolean binded = bean.binded;
		}
	}

	/**
	 * 登陆机构账号获取验证问题
	 */
	public void getVerifyReply() {
		mActivity.getOrganOper().getVerifyReply();
	}

	/**
	 * 登陆机构账号提交答案
	 */
	public void commitOrgAnswer(String answer) {
		mActivity.getOrganOper().commitOrgAnswer(answer);
	}

	/**
	 * Shows the delete/edit popup anchored on the long-pressed row and records that row as
	 * editAccount when the position is in range. Returning true consumes the gesture, so
	 * onItemClick does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		showOrgAccountMenu(view);
		if (position < mActivity.getOrganOper().getOrgAccountList().size())
			editAccount = mActivity.getOrganOper().getOrgAccountList()
					.get(position);
		return true;
	}

	/**
	 * Account the form edits. null means the form adds a new account. It is set by long press, the
	 * adapter's bind and edit actions, and delete, and it is cleared by the add option and by add
	 * mode.
	 */
	private OrgAccount editAccount;
	/**
	 * Only stored and returned through setCurrentAccount and getOrgAccount.
	 */
	private OrgAccount curEditAccount;

	private PopupWindow mGeneralPopupWindow;

	/**
	 * The top bar lives in the activity, so it is looked up on every call. Each fragment type
	 * binds only its own views.
	 */
	public void init(OrganRelevanceBaseFragment fragment) {
		mTopBar = mActivity.findViewById(R.id.activity_organ_topbar);
		if(fragment instanceof OrganRelevanceFragmentMain){
			initFragmentMain((OrganRelevanceFragmentMain) fragment);
		}else if(fragment instanceof OrganRelevanceFragmentSub){
			initFragmentSub((OrganRelevanceFragmentSub) fragment);
		}else if(fragment instanceof  OrganRelavanceFragmentLocation){
			initFragmentLocation((OrganRelavanceFragmentLocation) fragment);
		}
	}

	/**
	 * Menu rows built by showOrgAccountMenu carry ids, but this listener ignores the position and
	 * only closes the popup.
	 */
	public GeneralPopupWindowListAdapter.OnItemClickListener generalPopupWindow_item_click_listener = new GeneralPopupWindowListAdapter.OnItemClickListener() {

		@Override
		public void onItemClickListener(int position, View view,
										ViewGroup parent, GeneralPopupWindowListAdapter adpater) {
			try {
				mGeneralPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Binds the main fragment: the location name and arrow, the network toggle, the IP and
	 * location checkboxes, the account list, the add button and the relate button. It then syncs
	 * all of them with UserData and the organ operator, and overlays a loading indicator on the
	 * root.
	 */
	private void initFragmentMain(OrganRelevanceFragmentMain fragment) {
		View view = fragment.getRootView();
		mFragmentMain = fragment;
		// 所属机构
		mLocationOrganName = (TextView) view
				.findViewById(R.id.activity_organ_name);
		mLocationOrganName.setOnClickListener(this);
		// 倒三角
		mDownArrow = (ImageView) view.findViewById(R.id.activity_organ_arrow);
		mDownArrow.setVisibility(View.INVISIBLE);
		mDownArrow.setOnClickListener(this);
		// 联网
		mToggleButton = (ToggleButton) view
				.findViewById(R.id.activity_organ_toggle_download);
		mToggleButton.setOnCheckedChangeListener(this);
		// 手动定位
		mLocation = (RelativeLayout) view
				.findViewById(R.id.activity_organ_location);
		mLocation.setOnClickListener(this);
		mIpChecked = (MyCheckBox) view
				.findViewById(R.id.person_organ_ip_check);
		mIpChecked.setOnCheckChangedListener(myCheckBoxChangedListener);
		mLocationChecked = (MyCheckBox) view
				.findViewById(R.id.person_organ_location_check);
		mLocationChecked
				.setOnCheckChangedListener(myCheckBoxChangedListener);
		MainActivity.LocationService();
		//listView列表部分
		mListView = (ListView) view.findViewById(R.id.activity_organ_listview);
		mListView.setOnItemClickListener(this);

		// The adapter keeps the list returned by getOrgAccountList, so changes made to that list
		// appear after notifyDataSetChanged.
		mOrganAdaper = new OrganAdaper(mActivity, mActivity.getOrganOper()
				.getOrgAccountList());
		// Single mode of the swipe library keeps at most one row swiped open at a time.
		mOrganAdaper.setMode(Attributes.Mode.Single);
		mListView.setAdapter(mOrganAdaper);
		// 添加
		mAddMore = (Button) view.findViewById(R.id.activity_organ_addmore);
		mAddMore.setOnClickListener(this);
		//是否联网关联
		MyLog.v(TAG, "user use org "
				+ mActivity.getOrganOper().useOrganAccount()
				+ "\tfirst time = " + mFragmentMain.ismFirstTime());
		// The toggle starts checked when account use is on or on the first visit. The content area
		// visibility below follows the same condition.
		mToggleButton.setChecked(mActivity.getOrganOper()
				.useOrganAccount() ||
				mFragmentMain.ismFirstTime());
		mRelate = (TextView) view.findViewById(R.id.tv_relate_immediate);
		mRelate.setEnabled(true);
		mLocationChecked.setChecked(UserData.mIsUserLocation);
		mIpChecked.setChecked(UserData.mIsUserIP);

		if (mActivity.getOrganOper().useOrganAccount() ||
				mFragmentMain.ismFirstTime()) {
			mActivity.findViewById(R.id.activity_organ_content).setVisibility(
					View.VISIBLE);
		} else {
			mActivity.findViewById(R.id.activity_organ_content).setVisibility(
					View.GONE);
		}
		mIpView = view.findViewById(R.id.activity_organ_ip);
		mIpView.setOnClickListener(this);

		// The width is read now, but layout params are only set after layout through post, so the
		// add button takes one third of the screen; for example 1080 px gives 360 px.
		final int ScreenWidth = mActivity.getMetrics().widthPixels;
		mAddMore.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = mAddMore.getLayoutParams();
				params.width = ScreenWidth / 3;
				mAddMore.setLayoutParams(params);
			}
		});
		// The add button, account testing and list taps are enabled only while the toggle is on,
		// matching what onCheckedChanged does later.
		mAddMore.setEnabled(mToggleButton.isChecked());
		mActivity.getOrganOper().setOrganAccountTestAble(
				mToggleButton.isChecked());
		mListView.setEnabled(mToggleButton.isChecked());

		// Registers as a Watcher so that MainActivity calls update() when the location changes.
		// OnDestroy detaches it.
		MainActivity.getInstance().attach(this);

		// Not cancelable, so it stays up until MyHandler dismisses it after a row test finishes.
		try {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(false);
			String content = CnkiApplication.getInstance().getResources().getString(R.string.test_organ);
			mProgressDialog.setMessage(content);
		} catch (Exception e) {
			e.printStackTrace();
		}


		mMainRootView = (FrameLayout) view.findViewById(R.id
				.fragment_add_organ_main_root);
		mLoadDataProgress = new LoadDataProgress(mActivity);
		mMainRootView.addView(mLoadDataProgress);
		// The overlay starts in state 0 unless PreService has already loaded org info. The
		// GetOrgInfoResultBean event moves it to state 2 later.
		if (!PreService.bGetOrgInfoSucess) {
			setLoadDataState(0);
		} else {
			setLoadDataState(2);
		}

	}

	private LoadDataProgress mLoadDataProgress;

	/**
	 * The overlay exists only after initFragmentMain, while events can arrive earlier, hence the
	 * null guard.
	 */
	private void setLoadDataState(int state) {
		if (mLoadDataProgress != null) {
			mLoadDataProgress.setState(state);
		}
	}

	/**
	 * Binds the add/edit form and gives it its own loading overlay, used while an add request is
	 * in flight. In add mode the form is reset to the new-account state.
	 */
	private void initFragmentSub(OrganRelevanceFragmentSub fragment) {
		View view = fragment.getRootView();

		mOrganAlias = (EditText) view
				.findViewById(R.id.fragmnet_add_organ_alias);
		mEtOrganName = (EditText) view.findViewById(R.id.fragment_add_organ_name);
		mOrganpwd = (EditText) view.findViewById(R.id.fragment_add_organ_password);
		mBtnAddOrgan = (Button) view.findViewById(R.id.fragment_add_organ_ok);

		mFrameLayoutSub = (FrameLayout) view.findViewById(R.id.fragment_add_organ_sub_root);
		mLoadDataProgressSub =
				new LoadDataProgress(mActivity);
		mFrameLayoutSub.addView(mLoadDataProgressSub);
		mBtnAddOrgan.setOnClickListener(this);

		final boolean isAdd = mMode;
		if (isAdd) {
			addOrEditOrgAccount(null);
		}
	}

	/**
	 * Binds the location fragment. Its result rows are shown only while its toggle is on, and in
	 * that case a location association request is sent at once, with the reply going to
	 * mHandlerLocationLogin.
	 */
	private void initFragmentLocation(OrganRelavanceFragmentLocation fragment) {
		View view = fragment.getRootView();

		mLocationBack = (ImageView) view
				.findViewById(R.id.person_auto_organ_back);

		mLocationBack.setOnClickListener(this);
		mLocationOrgan = (TextView) view.findViewById(R.id.person_location_organ);
		mHasRelated = (TextView) view.findViewById(R.id.person_has_related);

		mLocationOrganList = (ListView) view
				.findViewById(R.id.person_person_auto_organ_listview);

		mLocationToggleBtn = (ToggleButton) view
				.findViewById(R.id.person_auto_organ_togglebutton);
		mLocationToggleBtn.setOnCheckedChangeListener(this);
		setLocationVisibility(mLocationToggleBtn.isChecked());
		if (mLocationToggleBtn.isChecked()) {
			setLocationVisibility(true);
			LocationNetImp.LocationRelated(mHandlerLocationLogin,
					WHAT_LOCATION_LOGIN);
		}

	}

	public void showOrganList() {
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Location association excludes IP and account selection: it stores the flag, posts a false
	 * association state, passes 2 or 0 to setRelevanceMode, clears all account selections and
	 * unchecks IP. The location service and the location association request are restarted whether
	 * the box was checked or unchecked.
	 */
	private void onLocationCheckedChanged(boolean bIsChecked) {
		UserData.mIsUserLocation = bIsChecked;
		mChangeRelevance = true;
		triggerEvent(new RelateStateEvent(false));
		UserData.setRelevanceMode(bIsChecked ? 2 : 0);
		unSelectedAllOrgan();
		mOrganAdaper.notifyDataSetChanged();
		mIpChecked.setChecked(false);
		MyLog.v(TAG, "check change");
		// Unchecking resets the shown organization name to the unknown placeholder, which
		// relateImmedite also checks for.
		if (!UserData.mIsUserLocation)
			mLocationOrganName.setText(R.string.unknown_organ);

		MainActivity.LocationService();
		LocationNetImp.LocationRelated(mHandlerLocationLogin,
				WHAT_LOCATION_LOGIN);
		if (!bIsChecked) {
			mDownArrow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Mirror of the location handler for IP association: it stores the flag, sets MODE_IP or
	 * MODE_NONE, posts a false association state, and then clears the location checkbox and all
	 * account selections.
	 */
	private void onIPCheckedChanged(boolean bIsChecked) {

		mRelate.setEnabled(true);
		UserData.mIsUserIP = bIsChecked;
		mChangeRelevance = true;
		if (bIsChecked) {
			UserData.setRelevanceMode(UserData.MODE_IP);
		} else {
			UserData.setRelevanceMode(UserData.MODE_NONE);
		}
		triggerEvent(new RelateStateEvent(false));
		mLocationChecked.setChecked(false);
		unSelectedAllOrgan();
		mOrganAdaper.notifyDataSetChanged();
	}

	/**
	 * Single click dispatcher for every view registered with this object, keyed by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_organ_addmore:
				showAddOrgOption();
				break;
			// Taps on the whole IP or location row are forwarded to the checkbox, so its change
			// listener runs as if the box itself were tapped.
			case R.id.activity_organ_ip:
				mIpChecked.performClick();
				break;
			case R.id.activity_organ_location:
				mLocationChecked.performClick();
				break;
			case R.id.activity_orgn_back:
				onBackPressed();
				break;
			case R.id.fragment_add_organ_ok:
				addOrganAccount();
				break;
			// Leaving the location fragment returns to the main fragment with id 0, the same id
			// onBackPressed uses to decide when to finish.
			case R.id.person_auto_organ_back:
				mActivity.FragmentTransaction(mActivity.getFragmentMain());
				mActivity.setCurrentFragmentId(0);
				mTopBar.setVisibility(View.VISIBLE);
				break;
			// The test button is disabled and greyed before the request. OrganBindVerifyBean with
			// test text, or MyHandler, re-enables it.
			case R.id.tv_test_organ_relevance:
				try {
					v.setEnabled(false);
					((TextView) v).setTextColor(CnkiApplication.getInstance().getResources()
							.getColor(R.color.text_normal_light));
					testRelate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Opens the map screen through the implicit action "baidumap" with the coordinates
			// stored on MainActivity.
			case R.id.activity_organ_name:
				MyLog.v("baidulocation", "mActivity = " + mActivity + ",latitude = " + MainActivity.mLatitude + ",longtitude = " + MainActivity
						.mLongitude);
				Intent intent = new Intent();
				intent.setAction("baidumap");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("lantitude", MainActivity.mLatitude);
				intent.putExtra("longitude", MainActivity.mLongitude);
				mActivity.startActivity(intent);
				MyLog.v("baidulocation", "after start acitvity");
			default:
				break;
		}
	}

	/**
	 * Validates the form in order: alias, then name, then password. The first empty field stops
	 * with a toast or tip. The OrgAccount is built with the name field first and the alias second,
	 * the same argument order addOrganAccount uses.
	 */
	private void testRelate() {

		String orgName = mOrganAlias.getText().toString().trim();
		String organTitle = mEtOrganName.getText().toString().trim();
		String password = mOrganpwd.getText().toString().trim();

		if (TextUtils.isEmpty(orgName)) {
			showToast(R.string.text_name_cannot_empty);
			return;
		}
		if (TextUtils.isEmpty(organTitle)) {
			TipManager.getInstance().show(mActivity, "-10015");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			TipManager.getInstance().show(mActivity, "-10122");
			return;
		}
		OrgAccount orgAccount = new OrgAccount(organTitle, orgName, password);
		mActivity.getOrganOper().testOrganAccount(orgAccount);
		MyLog.v(TAG, "organ test click");
	}

	/**
	 * 判断名称是否被使用.
	 */
	private boolean isExistOrgName(String title) {
		if (TextUtils.isEmpty(title)) {
			return false;
		}

		List<OrgAccount> list = UserData.mOrgAccountList;
		if (list == null) {
			return false;
		}

		if (list.size() < 1) {
			return false;
		}

		for (OrgAccount account : list) {
			if (account == null) {
				continue;
			}

			if (TextUtils.isEmpty(account.getName())) {
				continue;
			}

			if (account.getName().trim().equals(title)) {
				return true;
			}
		}

		return false;
	}

	private final int ROAMING_ORG = 1;

	/**
	 * Collects the selected accounts. Any selection forces MODE_ORGAN, while no selection drops
	 * only MODE_ORGAN back to NONE and leaves IP or location mode in place. MODE_NONE shows a tip
	 * and stops, and location mode stops while the organization name is still the unknown
	 * placeholder. Otherwise the relate button is disabled until a result event, and the request
	 * is sent with the current coordinates and -1 as its last argument.
	 */
	public void relateImmedite(int source) {
		try {
			mChangeRelevance = false;
			// 立即关联按钮
			mRelateImidiateClick = true;
			List<OrgAccount> list = new ArrayList<OrgAccount>();
			list.clear();
			for (OrgAccount orgAccount : UserData.mOrgAccountList) {
				if (orgAccount.getSeleted()) {
					list.add(orgAccount);
				}
			}
			if (list.size() > 0) {
				// Example: two accounts, one selected, gives list size 1 and mode MODE_ORGAN,
				// whatever mode was set before.
				UserData.RELEVANCE_MODE = UserData.MODE_ORGAN;
			} else {
				if (UserData.RELEVANCE_MODE == UserData.MODE_ORGAN) {
					UserData.RELEVANCE_MODE = UserData.MODE_NONE;
				}
			}
			MyLog.v(TAG, "UserData.MODE_NONE = 0");
			if (UserData.RELEVANCE_MODE == UserData.MODE_NONE) {
				if (mActivity != null && !mActivity.isFinishing()
						&& !mActivity.isDestroyed()) {
					TipManager.getInstance().show(mActivity, "-10017");
				}
				return;
			}

			if (UserData.RELEVANCE_MODE == UserData.MODE_LOCATION) {
				String unknownOrgan = CnkiApplication.getInstance().getResources()
						.getString(R.string.unknown_organ);
				if (unknownOrgan
						.equals(mLocationOrganName.getText().toString())) {
					TipManager.getInstance().show(mActivity, "-10001");
					return;
				}
			}

			mRelate.setEnabled(false);

			double longitude = MainActivity.mLongitude;
			double latitude = MainActivity.mLatitude;
			mActivity.getOrganOper().relateOrganAccountWithVerify(list, longitude,
					latitude, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Built lazily. The dismiss listener sets it back to null, so every opening after a dismissal
	 * builds a fresh view and a fresh RadioGroup.
	 */
	private PopupWindow mOptionWindow = null;
	private OnOptionCheckListener mOnOptionCheckListner = new OnOptionCheckListener();

	/**
	 * Shows the bottom sheet of add options: account form, scan or code. A call while the window
	 * is showing dismisses it instead.
	 */
	private void showAddOrgOption() {
		if (mOptionWindow == null) {
			if (!CommonUtils.isActivityExist(mActivity))
				return;

			if (mMainRootView == null) {
				return;
			}

			mOptionWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			View optionView = LayoutInflater.from(mActivity).inflate(
					R.layout.relevance_org_option, null, false);

			// ARGB half-transparent black, which dims the area behind the options. A background
			// drawable also lets the popup react to outside touches.
			ColorDrawable cd = new ColorDrawable(0x80000000);
			mOptionWindow.setBackgroundDrawable(cd);

			mOptionWindow.setContentView(optionView);
			mOptionWindow.setOutsideTouchable(true);
			mOptionWindow.setFocusable(true);
			mOptionWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							mOptionWindow = null;
						}
					});

			mOptionWindow.setAnimationStyle(R.style.AnimBottom);

			// Touches released above the top of relevance_org_root close the sheet. Returning true
			// consumes every touch on the sheet's own view.
			optionView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int top = v.findViewById(R.id.relevance_org_root).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < top) {
							try {
								mOptionWindow.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					return true;
				}
			});
			RadioGroup group = (RadioGroup) optionView
					.findViewById(R.id.relevance_org_group);
			group.setOnCheckedChangeListener(mOnOptionCheckListner);

			optionView.findViewById(R.id.relevance_org_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissOptionWindow();
						}
					});

			mOptionWindow.showAtLocation(mMainRootView, Gravity.BOTTOM, 0, 0);
		} else {
			if (mOptionWindow.isShowing()) {
				dismissOptionWindow();
			} else {
				mOptionWindow.showAtLocation(mMainRootView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	private void dismissOptionWindow() {
		try {
			if (mOptionWindow != null) {
				mOptionWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Dialog mDialog = null;

	/**
	 * Builds, or re-shows, the dialog where a word code is typed. Confirming a non-empty code
	 * dismisses it and posts a WordCode event carrying the text and the activity.
	 */
	private void showGroupDialog() {
		if (!CommonUtils.isActivityExist(mActivity)) {
			return;
		}
		if (mDialog == null) {
			mDialog = new Dialog(mActivity);
			// Window features must be requested before any content is added, so this comes before
			// show() and setContentView.
			mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
			mDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			final View v = LayoutInflater.from(mActivity).inflate(
					R.layout.layout_add_word, null, false);

			mDialog.setContentView(v);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			// Touches released on or outside the content view's edges dismiss the dialog. Every
			// touch on the decor view is consumed.
			mDialog.getWindow().getDecorView()
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							int top = v.getTop();
							int bottom = v.getBottom();
							int left = v.getLeft();
							int right = v.getRight();
							int y = (int) event.getY();
							int x = (int) event.getX();
							if (event.getAction() == MotionEvent.ACTION_UP) {
								if ((x <= left || x >= right)
										|| (y <= top || y >= bottom)) {
									try {
										mDialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
							return true;
						}
					});
			WindowManager wm = mActivity.getWindowManager();
			final View bt = mDialog.findViewById(R.id.dialog_add_word_ok_layout);
			final EditText editText = (EditText) mDialog
					.findViewById(R.id.dialog_add_word_input);
			// FLAG_ALT_FOCUSABLE_IM on the activity window changes how the soft keyboard relates
			// to it while the dialog is up.
			mActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// 设置删除按钮
			Drawable drawable = editText.getCompoundDrawables()[2];
			if (TextUtils.isEmpty(editText.getText().toString())) {
				editText.setCompoundDrawables(null, null, null, null);
			} else {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				editText.setCompoundDrawables(null, null, drawable, null);
			}
			// The keyboard request is delayed 200 ms so that it runs after the dialog window is on
			// screen.
			editText.postDelayed(new Runnable() {
				@Override
				public void run() {
					showKeyboard();
				}
			}, 200);
			// A release inside the right drawable's area clears the text. Example: width 600,
			// right padding 20 and drawable width 40 clear the text for x > 540. Returning false
			// lets the EditText still handle the touch, for example to place the cursor.
			editText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Drawable drawable = editText.getCompoundDrawables()[2];
					if (drawable == null) {
						return false;
					}
					if (event.getAction() != MotionEvent.ACTION_UP) {
						return false;
					}
					if (event.getX() > editText.getWidth()
							- editText.getPaddingRight()
							- drawable.getIntrinsicWidth()) {
						editText.setText("");
					}
					return false;
				}
			});
			final TextView tipTv = (TextView) mDialog
					.findViewById(R.id.dialog_add_word_tips);

			// Created once and then reused by later dialogs built after a dismissal.
			if (mWordWatcher == null) {
				mWordWatcher = new WordWatcher(tipTv);
			}
			editText.addTextChangedListener(mWordWatcher);
			// Hides the keyboard first. An empty code shows the tip and keeps the dialog open.
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) CnkiApplication
							.getInstance().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					String s = editText.getText().toString();
					if (TextUtils.isEmpty(s)) {
						tipTv.setText(R.string.command_word_no_empty);
						tipTv.setVisibility(View.VISIBLE);
					} else {
						tipTv.setVisibility(View.GONE);
						if (mDialog != null && mDialog.isShowing()) {
							try {
								mDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						EventBus.getDefault().post(
								new WordCode(s, mActivity));
					}
				}
			});
			// A Dialog holds one dismiss listener, so this replaces the earlier one. It also hides
			// the keyboard before setting mDialog to null.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 输入软键盘自动隐藏.
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								editText.getApplicationWindowToken(), 0);
					}
					mDialog = null;
				}
			});
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			// The dialog width is 72 percent of the display, for example 1080 px gives 777 px
			// after truncation.
			lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.72);
			mDialog.getWindow().setAttributes(lp);
			// The final cancelable state is false, so the back key does not close the dialog,
			// while outside taps still close it through the decor touch listener.
			mDialog.setCancelable(false);
		} else {
			// A dialog that exists but is hidden is shown again, with the keyboard requested both
			// now and after 200 ms.
			if (!mDialog.isShowing()) {
				EditText editText = (EditText) mDialog
						.findViewById(R.id.dialog_add_word_input);
				editText.postDelayed(new Runnable() {
					@Override
					public void run() {
						showKeyboard();
					}
				}, 200);
				showKeyboard();
				mDialog.show();
			}

		}
	}

	/**
	 * Focuses dialog_group_rename_input and shows the soft keyboard. It does nothing when no
	 * dialog exists or that view is not found in it.
	 */
	private void showKeyboard() {
		if (mDialog == null) {
			return;
		}
		EditText editText = (EditText) mDialog
				.findViewById(R.id.dialog_group_rename_input);
		if (editText == null) {
			return;
		}
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
		MyLog.v("input", "showkeyboard");
	}

	/**
	 * Handles the options sheet. The account option needs initFragmentSub to have bound the form
	 * fields: it clears them, enters add mode with editAccount set to null and opens the form as
	 * fragment id 1. Because the sheet is rebuilt after each dismissal, the same option can fire
	 * again next time. The sheet is dismissed after every choice.
	 */
	private class OnOptionCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == R.id.relevance_org_account) {
				mOrganAlias.setText("");
				mEtOrganName.setText("");
				mOrganpwd.setText("");
				mBtnAddOrgan.setText(R.string.text_relevance_immediately);
				editAccount = null;
				mActivity.FragmentTransaction(mActivity.getFragmentSub());
				mActivity.setCurrentFragmentId(1);
				mTopBar.setVisibility(View.VISIBLE);
				mTvTest.setVisibility(View.INVISIBLE);
			} else if (checkId == R.id.relevance_org_scan) {
				checkCameraPermission();
			} else if (checkId == R.id.relevance_org_code) {
				showGroupDialog();
			}
			dismissOptionWindow();
		}
	}

	private WordWatcher mWordWatcher = null;

	/**
	 * Scanning starts only when the camera permission is granted. A single denial shows a toast,
	 * and a permanent denial points the user to the settings dialog.
	 */
	private void checkCameraPermission() {
		RxPermissionManager.executePermission(mActivity, Manifest.permission.CAMERA, new RxPermissionManager.RxPermissionRequestCallback() {
			@Override
			public void granted(String permission) {
				gotoScanActivity();
			}

			@Override
			public void deniedOnce(String permission) {
				Toast.makeText(CnkiApplication.getInstance(), "您禁止了摄像头权限", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void deniedWithNeverAskAgain(String permission) {
				RxPermissionManager.showPermissionSettingDialog(mActivity, CnkiApplication.getInstance().getResources().getString(R.string.permission_camera_denied));
			}
		});
	}

	/**
	 * Started for a result with request code 0, so the scanned value returns to mActivity rather
	 * than to this class.
	 */
	@Statistics(type = "0401")
	private void gotoScanActivity() {
		if (CommonUtils.isActivityExist(mActivity)) {
			Intent intent = new Intent(mActivity, CaptureActivity.class);
			mActivity.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Hides the empty-code tip as soon as any text is present. It does not show the tip again when
	 * the text is cleared.
	 */
	private class WordWatcher implements TextWatcher {

		private TextView mTextView;

		public WordWatcher(TextView text) {
			mTextView = text;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s == null)
				return;
			if (s.toString().length() > 0) {
				if (mTextView != null) {
					mTextView.setText("");
					mTextView.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * 设置定位关联相关控件是否可见
	 */
	private void setLocationVisibility(boolean show) {
		if (show) {
			mLocationOrgan.setVisibility(View.VISIBLE);
			mHasRelated.setVisibility(View.VISIBLE);
			mLocationOrganList.setVisibility(View.VISIBLE);
		} else {
			mLocationOrgan.setVisibility(View.INVISIBLE);
			mHasRelated.setVisibility(View.INVISIBLE);
			mLocationOrganList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Toggles the tapped account with single selection: all accounts are cleared, IP and location
	 * are unchecked, and the tapped row gets the inverse of its old state. Example: tapping a row
	 * that was selected leaves nothing selected with MODE_NONE. Tapping an unselected row gives
	 * MODE_ORGAN, re-enables relate and asks the server to switch to that organization.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		try {
			OrgAccount item = mActivity.getOrganOper().getOrgAccountList()
					.get(position);
			boolean seleted = item.getSeleted();


			if (!seleted) {
				UserData.RELEVANCE_MODE = UserData.MODE_ORGAN;
			} else {
				UserData.RELEVANCE_MODE = UserData.MODE_NONE;
			}
			MyLog.v("relevance", "UserData.RELEVANCE_MODE = " + UserData.RELEVANCE_MODE);
			UserData.setRelevanceMode(UserData.RELEVANCE_MODE);

			mChangeRelevance = true;

			unSelectedAllOrgan();
			mLocationChecked.setChecked(false);
			mIpChecked.setChecked(false);
			mActivity.getOrganOper().setCurrentOrigan(position);
			item.setSeletced(!seleted);
			if (!seleted)
				mRelate.setEnabled(true);

			mOrganAdaper.notifyDataSetChanged();
			if (!seleted) {
				switchOrg(item.getName(), item.getTitle());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The network toggle shows or hides the association content. Turning it on can re-run
	 * association when a mode is set, and refreshes org info or queues it for the service. Turning
	 * it off posts a false association state. In both cases the add button, the account flags and
	 * the list follow the toggle, and the user config is saved.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.activity_organ_toggle_download:
				if (isChecked) {
					mActivity.findViewById(R.id.activity_organ_content)
							.setVisibility(View.VISIBLE);
					if (mFragmentMain != null && !mFragmentMain.ismFirstTime()) {
						mFragmentMain.showTipsView();
					}
					if (mFragmentMain.showOrganList()) {
						mListView.setVisibility(View.VISIBLE);
						if (UserData.RELEVANCE_MODE != UserData.MODE_NONE) {
							// Passes 4 as the source argument when association is re-run because
							// the toggle came back on.
							relateImmedite(4);
						}
					} else {
						mListView.setVisibility(View.GONE);
					}

					if (mService != null)
						mService.getAccociateOrgInfo();
					else {
						mMission.add(TESTORGAN);
					}
				} else {
					mActivity.findViewById(R.id.activity_organ_content)
							.setVisibility(View.GONE);
					// 发送事件.
					triggerEvent(new RelateStateEvent(false));
				}
				mAddMore.setEnabled(isChecked);
				mActivity.getOrganOper().setOrganEnable(isChecked);
				mActivity.getOrganOper().setOrganAccountTestAble(isChecked);
				mListView.setEnabled(isChecked);
				mOrganAdaper.notifyDataSetChanged();
				if (isChecked) {
					// Location association is re-sent only when it is chosen and the coordinates
					// are not near zero, as checked by locationSuccess.
					if (UserData.mIsUserLocation
							&& locationSuccess()) {
						LocationNetImp.LocationRelated(mHandlerLocationLogin,
								WHAT_LOCATION_LOGIN);
					}
				}
				UserData.saveUserConfig();
				break;
			default:
				break;
		}

	}

	/**
	 * Sends org info to the service when it is bound. Fragment id 0 finishes the activity, ids 1
	 * and 2 return to the main fragment and hide the test button, and any other id does nothing.
	 */
	public void onBackPressed() {

		try {
			if (mService != null) {
				mService.commitOrgInfo();
			}

			// 无用.
			boolean mode = mChangeRelevance;

			switch (mActivity.getCurrentFragmentId()) {
				case 0:
					mActivity.finish();

					break;
				case 1:
				case 2:
					mActivity.FragmentTransaction(mActivity.getFragmentMain());
					mActivity.setCurrentFragmentId(0);
					mTopBar.setVisibility(View.VISIBLE);
					mTvTest.setVisibility(View.GONE);
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Validates the form in order: alias not empty, alias without whitespace, alias only ASCII
	 * letters, digits or CJK ideographs in the U+4E00 to U+9FA5 range, alias at most 20
	 * characters, name not empty, name not already used, password not empty. Example: "abc 1"
	 * fails the whitespace check, "abc_1" fails the character check, and a 21-letter alias fails
	 * the length check.
	 */
	private void addOrganAccount() {
		if (mOrganAlias.getText().length() == 0) {
			TipManager.getInstance().show(mActivity, "-10015");
			return;
		}

		if (!mOrganAlias.getText().toString().matches("[^\\s]{1,}")) {
			Toast.makeText(mActivity.getApplicationContext(), R.string.text_name_cannot_contain_space, Toast.LENGTH_LONG).show();
			return;
		}
		if (!mOrganAlias.getText().toString().matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$")) {
			TipManager.getInstance().show(mActivity, "-10014");
			return;
		}
		if (mOrganAlias.getText().length() > 20) {
			TipManager.getInstance().show(mActivity, "-10207");
			return;
		}
		String orgTitle = mEtOrganName.getText().toString();
		if (orgTitle.length() == 0) {
			TipManager.getInstance().show(mActivity, "-10016");
			return;
		}

		if (isExistOrgName(orgTitle.toString())) {
			TipManager.getInstance().show(mActivity, "-10226");
			return;
		}
		String password = mOrganpwd.getText().toString();
		if (password.length() == 0) {
			TipManager.getInstance().show(mActivity, "-10018");
			return;
		}

		setTestVisible(false);

		// Edit mode changes the chosen account in place, returns to the main fragment and saves
		// the config, without any server request.
		if (editAccount != null) {
			// 对选中的账号进行编辑修改
			editAccount.setTitle(mOrganAlias.getText().toString());
			editAccount.setName(orgTitle);
			editAccount.setPassword(password);
			mOrganAdaper.notifyDataSetChanged();
			// 隐藏键盘
			KeyBoardUtils.hideKeyboard2(mOrganAlias);
			KeyBoardUtils.hideKeyboard2(mEtOrganName);
			KeyBoardUtils.hideKeyboard2(mOrganpwd);

			mActivity.FragmentTransaction(mActivity.getFragmentMain());
			mActivity.setCurrentFragmentId(0);

			UserData.saveUserConfig();
		} else {
			mLoadDataProgressSub.setState(0);
			OrgAccount account = new OrgAccount(orgTitle, mOrganAlias.getText()
					.toString(), password);
			account.setSeletced(true);

			List<OrgAccount> list = new ArrayList<OrgAccount>();
			list.add(account);
			mActivity.getOrganOper().relateOrganAccountWithVerify(
					list, MainActivity.mLongitude,
					MainActivity.mLatitude, 1);
		}
	}

	/**
	 * Rebuilds the account from the form fields, so the form must still hold what was submitted.
	 * The new account becomes the only selected one, with MODE_ORGAN. It is then added, the screen
	 * returns to the main fragment and the config is saved.
	 */
	private void onSubRelateSuccess() {
		OrgAccount account = new OrgAccount(mEtOrganName.getText()
				.toString(), mOrganAlias.getText()
				.toString(), mOrganpwd.getText()
				.toString());
		unSelectedAllOrgan();

		account.setSeletced(true);
		UserData.setRelevanceMode(UserData.MODE_ORGAN);

		mActivity.getOrganOper().addMoreOrganAccount(account);
		mOrganAdaper.notifyDataSetChanged();
		// 隐藏键盘
		KeyBoardUtils.hideKeyboard2(mOrganAlias);
		KeyBoardUtils.hideKeyboard2(mEtOrganName);
		KeyBoardUtils.hideKeyboard2(mOrganpwd);

		mActivity.FragmentTransaction(mActivity.getFragmentMain());
		mActivity.setCurrentFragmentId(0);
		UserData.saveUserConfig();

	}

	private void setTestVisible(boolean b) {

		mTvTest.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * A non-null account fills the form and opens it as fragment id 1 with the OK label. null only
	 * clears editAccount and restores the add label, without switching fragments.
	 */
	private void addOrEditOrgAccount(OrgAccount account) {
		if (account != null) {
			editAccount = account;

			mOrganAlias.setText(account.getTitle());
			mEtOrganName.setText(account.getName());
			mOrganpwd.setText(account.getPassword());
			mActivity.FragmentTransaction(mActivity.getFragmentSub());
			mActivity.setCurrentFragmentId(1);
			mBtnAddOrgan.setText(R.string.text_ok);
		} else {
			editAccount = null;

			mBtnAddOrgan.setText(R.string.text_relevance_immediately);
		}
	}

	// 判断文字是否超出控件可用宽度
	private boolean isOverFlowed(TextView view, String text) {
		int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		return view.getPaint().measureText(text) > available;
	}

	/**
	 * Runs on the thread that created this object. For both test codes it dismisses the progress
	 * dialog and re-enables the test and relate buttons. When a relate click is pending, arg1 0
	 * posts a false association state and other values post true. Only TESTORGAN also shows an
	 * alert, with the error message and code added when arg1 is 0.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TESTORGAN:
					if (mProgressDialog != null && mProgressDialog.isShowing())
						DialogUtil.Dismiss(mProgressDialog);
					try {
						mTvTest.setEnabled(true);
						mTvTest.setTextColor(CnkiApplication.getInstance()
								.getResources().getColor(R.color.white));
						mRelate.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mActivity != null && !mActivity.isFinishing()
							&& !mActivity.isDestroyed()) {
						MyLog.v(TAG, "show alterdialog");
						String upDialogMsg;
						// arg1 1 selects the success text and any other value the failure text.
						// Example: arg1 0 with errormsg "x" and errorcode 5 gives the failure text
						// followed by "  (x 5) ".
						if (msg.arg1 == 1)
							upDialogMsg = mActivity
									.getString(R.string.text_login_success);
						else {
							upDialogMsg = mActivity
									.getString(R.string.text_login_failed);
						}


						if (msg.arg1 == 0) {
							int errorcode = msg.getData().getInt("errorcode");
							String errormsg = msg.getData().getString(
									"errormsg");
							upDialogMsg += "  (" + errormsg + " " + errorcode + ") ";
							if (mRelateImidiateClick) {
								mRelateImidiateClick = false;
								triggerEvent(new RelateStateEvent(false));
							}
						} else {
							if (mRelateImidiateClick) {
								mRelateImidiateClick = false;
								triggerEvent(new RelateStateEvent(true));
							}
						}
						CommonUtils.showAlterDialog(mActivity, "",
								upDialogMsg, "", mActivity.getString(R.string.text_ok),
								new CommonUtils.DialogListener() {
									@Override
									public void leftClick(View v) {
									}

									@Override
									public void rightClick(View v) {
									}

								});
					}
					break;
				case WHAT_RELATE:
					showRelateSuccDialog();
					break;
				case TESTORGAN2:
					if (mProgressDialog != null && mProgressDialog.isShowing())
						DialogUtil.Dismiss(mProgressDialog);
					try {
						mTvTest.setEnabled(true);
						mRelate.setEnabled(true);
						mTvTest.setTextColor(CnkiApplication.getInstance()
								.getResources().getColor(R.color.white));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mActivity != null && !mActivity.isFinishing()) {
						if (msg.arg1 == 0) {
							if (mRelateImidiateClick) {
								mRelateImidiateClick = false;
								triggerEvent(new RelateStateEvent(false));
							}
						} else {
							if (mRelateImidiateClick) {
								mRelateImidiateClick = false;
								triggerEvent(new RelateStateEvent(true));
							}
						}
					}
					break;
				default:
					break;
			}

		}
	}

	// 定位关联结果回调
	private Handler mHandlerLocationLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LocationInnerData locationInnerdata = (LocationInnerData) msg.obj;
			if (mLocationChecked.isChecked()) {
				mRelate.setEnabled(false);
			}
			switch (locationInnerdata.getResult()) {
				case LocationInnerData.OTHER:
					Toast.makeText(mActivity,
							locationInnerdata.getOtherError(), Toast.LENGTH_SHORT)
							.show();
					break;
				case LocationInnerData.FALSE:
					LogSuperUtil.i("relate", "false " + locationInnerdata.getMessage() + " " + locationInnerdata.getErrorCode());

					if (mLocationChecked.isChecked()) {
						TipManager.getInstance().show(mActivity, "-10001",
								new Object[]{MainActivity.mLongitude,
										MainActivity.mLatitude});
					}
					break;
				case LocationInnerData.TRUE:
					LogSuperUtil.i("relate", "sucess" + locationInnerdata.getUnitName());

					mRelate.setEnabled(true);
					if (mLocationOrganName != null) {
						mLocationOrganName.setText(locationInnerdata
								.getUnitName());
						if (locationInnerdata.getUnitName() != null) {
							if (isOverFlowed(mLocationOrganName,
									locationInnerdata.getUnitName())) {
								mDownArrow.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Double.MIN_VALUE is the smallest positive double, so this returns false when either
	 * coordinate lies within 0.0001 of zero. Example: longitude 0.00005 gives false, while 116.3
	 * with latitude 39.9 gives true.
	 */
	private boolean locationSuccess() {
		if (Math.abs((Double.MIN_VALUE - MainActivity.mLongitude)) < 0.0001) {
			return false;
		}

		if (Math.abs((Double.MIN_VALUE - MainActivity.mLatitude)) < 0.0001) {
			return false;
		}
		return true;
	}

	/**
	 * Swipeable list adapter over the organ operator's account list. generateView inflates a cell
	 * and stores a ViewHolder in its tag, and fillValues binds the test, edit, delete and checkbox
	 * actions for a position and then refreshes the text. Each bind also overwrites editAccount
	 * with the bound row's account.
	 */
	private class OrganAdaper extends BaseSwipeAdapter {
		private List<OrgAccount> mData;
		private Context mContext;

		public OrganAdaper(Context context, List<OrgAccount> data) {
			mData = data;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			final View view = LayoutInflater.from(mContext).inflate(
					R.layout.person_organ_listview_cell, parent, false);
			ViewHolder h = new ViewHolder();
			h.mCheck = (MyCheckBox) view
					.findViewById(R.id.person_organ_list_cell_check);
			h.mOrganName = (TextView) view
					.findViewById(R.id.person_organ_list_cell_organ_name);

			h.mSwipeLayout = (SwipeLayout) view
					.findViewById(R.id.relevence_organ_sub_swipe);
			h.mTest = (TextView) view
					.findViewById(R.id.relevence_organ_sub_test);
			h.mEdit = (TextView) view.findViewById(R.id.relevence_organ_sub_edit);
			h.mDelete = (TextView) view
					.findViewById(R.id.relevence_organ_sub_delete);

			h.mAccociateState = (TextView) view
					.findViewById(R.id.person_organ_list_cell_auditing);
			view.setTag(h);
			return view;
		}

		@Override
		public void fillValues(final int pos, View view) {
			if (pos < mActivity.getOrganOper().getOrgAccountList().size()) {
				editAccount = mActivity.getOrganOper().getOrgAccountList()
						.get(pos);
			}
			ViewHolder h = (ViewHolder) view.getTag();
			h.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			// Every row uses the same swipe id, so this finds the row's own SwipeLayout, which
			// each action closes with an animation.
			final SwipeLayout swipeLayout = (SwipeLayout) view
					.findViewById(getSwipeLayoutResourceId(pos));
			// Shows the non-cancelable progress dialog and tests the account at this position. The
			// result arrives in MyHandler as TESTORGAN.
			h.mTest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mProgressDialog != null)
						mProgressDialog.show();
					mActivity.getOrganOper().testOrganAccount(pos, mHandler, TESTORGAN);
					swipeLayout.close(true);
				}
			});
			// Clears the row's association label and opens the form filled with this account in
			// edit mode.
			h.mEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTvTest.setVisibility(View.INVISIBLE);
					if (pos < mActivity.getOrganOper().getOrgAccountList()
							.size()) {
						editAccount = mActivity.getOrganOper()
								.getOrgAccountList().get(pos);
						editAccount.setAccociateState("");
						notifyDataSetChanged();
						addOrEditOrgAccount(editAccount);
						swipeLayout.close(true);
					}
				}
			});
			// The swipe closes at once, while removal waits for the confirmation tip. onOk checks
			// the position again because the list may have changed, and removing the last account
			// while in MODE_ORGAN drops the mode to NONE.
			h.mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TipManager.getInstance().show(mActivity, "-10010",
							new IListener() {
								@Override
								public void onOk() {
									if (pos < mActivity.getOrganOper().getOrgAccountList()
											.size()) {
										editAccount = mActivity.getOrganOper()
												.getOrgAccountList().get(pos);
										if (editAccount != null) {
											mActivity.getOrganOper()
													.removeOrganAcount(editAccount);
										}
										mOrganAdaper.notifyDataSetChanged();
										if (UserData.RELEVANCE_MODE == UserData.MODE_ORGAN
												&& mActivity.getOrganOper()
												.getOrgAccountList().size() < 1) {
											UserData.RELEVANCE_MODE = UserData.MODE_NONE;
										}
									}
								}

								@Override
								public void onCancel() {

								}
							});
					swipeLayout.close(true);
				}
			});

			// Same single-selection logic as onItemClick, but it passes the literals 3 or 0 as the
			// mode and sets the new state from the checkbox instead of toggling. Only checking a
			// box triggers an organization switch.
			h.mCheck.setClickable(true);
			h.mCheck
					.setOnCheckChangedListener(new MyCheckBox.OnCheckedChangedListener() {
						@Override
						public void OnCheckedChanged(View v, boolean bIsChecked) {
							int viewId = v.getId();
							if (viewId == R.id.person_organ_list_cell_check) {

								int relevanceMode = bIsChecked ? 3 : 0;
								try {
									UserData.RELEVANCE_MODE = relevanceMode;
									MyLog.v("relevance",
											"UserData.RELEVANCE_MODE = "
													+ UserData.RELEVANCE_MODE);
									UserData.setRelevanceMode(UserData.RELEVANCE_MODE);
									mRelate.setEnabled(true);

									mChangeRelevance = true;

									unSelectedAllOrgan();

									mLocationChecked.setChecked(false);
									mIpChecked.setChecked(false);
									mData.get(pos).setSeletced(bIsChecked);
									notifyDataSetChanged();

									List<OrgAccount> orgs = mActivity.getOrganOper().getOrgAccountList();
									if (pos > -1 && orgs != null) {
										if (pos < orgs.size()) {
											OrgAccount account = orgs.get(pos);
											if (account != null) {
												if (bIsChecked) {
													switchOrg(account.getName(), account.getTitle());
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					});
			refresh(h, pos);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.relevence_organ_sub_swipe;
		}

		/**
		 * The association label is hidden when empty, so rows without a status take no extra
		 * space.
		 */
		private void refresh(ViewHolder h, int position) {
			h.mCheck.setChecked(mData.get(position).getSeleted());
			h.mOrganName.setText(mData.get(position).getTitle());
			if (TextUtils.isEmpty(mData.get(position).getAccociateState())) {
				h.mAccociateState.setVisibility(View.GONE);
			} else {
				h.mAccociateState.setVisibility(View.VISIBLE);
				h.mAccociateState.setText(mData.get(position).getAccociateState());
			}

		}

		private class ViewHolder {
			TextView mOrganName;
			MyCheckBox mCheck;
			TextView mAccociateState;
			SwipeLayout mSwipeLayout;
			TextView mTest;
			TextView mEdit;
			TextView mDelete;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Clears the selection flag on every account. An exception, such as from a missing list, is
	 * only logged.
	 */
	public void unSelectedAllOrgan() {
		try {
			for (int i = 0; i < mActivity.getOrganOper().getOrgAccountList()
					.size(); i++) {
				mActivity.getOrganOper().getOrgAccountList().get(i)
						.setSeletced(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the server to switch the user's current organization. No request is sent when the user
	 * token or the org name is empty. The reply is parsed on the UI thread: success shows a tip
	 * with the title and posts RoamingOrg, a known errcode shows its tip, and otherwise the
	 * message and code are toasted. An empty reply returns silently, and unparsable data or
	 * network exceptions fall through to the generic read-failure toast.
	 */
	private void switchOrg(String orgName, final String orgTitle) {
		JSONObject json = new JSONObject();
		String userToken = MainActivity.GetSyncUtility().getToken();
		try {
			if (TextUtils.isEmpty(userToken)) {
				return;
			}
			json.put("usertoken", userToken);

			if (TextUtils.isEmpty(orgName)) {
				return;
			}
			json.put("orgname", orgName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The main overlay shows progress until the reply callback calls setDismissState, whatever
		// the outcome.
		mLoadDataProgress.setState(0);
		Relevance_Organ_oper_Imp.switchRelateOrgan(json.toString(),
				new BaseHelper.OnDataListener() {

					@Override
					public void onData(final BaseHelper.DataHolder data) {
						BaseHelper.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mLoadDataProgress.setDismissState();
								try {
									String dataString = data.getString();
									MyLog.d("orgasso", dataString);
									if (TextUtils.isEmpty(dataString)) {
										return;
									}
									JSONTokener tk = new JSONTokener(dataString);
									Object datas = tk.nextValue();
									if (datas == null) {
										return;
									}
									if (!(datas instanceof JSONObject)) {
										return;
									}
									JSONObject obj = (JSONObject) datas;
									boolean result = false;
									if (obj.has("result")) {
										result = obj.getBoolean("result");
									}
									if (result) {
										if (!TextUtils.isEmpty(orgTitle))
											TipManager
													.getInstance()
													.show(mActivity,
															"-10225",
															new Object[]{orgTitle});
										// 通知刷新机构列表
										EventBus.getDefault().post(new RoamingOrg());
										return;
									}
									String errcode = null;
									String errmsg = null;
									if (obj.has("message")) {
										errmsg = obj.getString("message");
									}
									if (obj.has("errcode")) {
										errcode = obj.getString("errcode");
									}
									if (errcode == null) {
										return;
									}
									if (TipManager.getInstance().isContainsCode(
											errcode)) {
										TipManager.getInstance().show(
												mActivity, errcode);
										return;
									}
									Toast.makeText(CnkiApplication.getInstance(),
											errmsg + "," + errcode,
											Toast.LENGTH_SHORT).show();
									return;
								} catch (BaseHelper.NullOrEmptyException e) {
									e.printStackTrace();
								} catch (BaseHelper.NetworkUnreachableException e) {
									e.printStackTrace();
								} catch (BaseHelper.NetworkTimeoutException e) {
									e.printStackTrace();
								} catch (BaseHelper.ServerErrorException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(CnkiApplication.getInstance(),CnkiApplication.getInstance().getResources().getString(R.string.text_cannot_read_data_from_server),Toast.LENGTH_SHORT).show();
							}
						});


					}
				});

	}

	/**
	 * On connection, every queued mission is replayed. The set is never cleared, so a later
	 * reconnection replays the same missions again.
	 */
	private class PreServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = ((PreService.PreServiceBind) binder).getService();
			for (int misstion : mMission) {
				switch (misstion) {
					case TESTORGAN:
						mService.getAccociateOrgInfo();
						break;
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	}

	// 弹窗
	private void showRelateSuccDialog() {
		String title = mActivity.getResources().getString(R.string.relate_succ_title);
		String text = mActivity.getResources().getString(R.string.relate_succ_content);
		DialogUtil.getRelateSuccDialog(mActivity, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showToast(R.string.please_wait_for_more);
			}
		}, null).show();
	}

	/**
	 * Builds the long-press menu with delete and edit entries, each paired with an id, in that
	 * order.
	 */
	private void showOrgAccountMenu(View view) {
		Resources resources = mActivity.getResources();
		List<Pair<String, Object>> listData = new ArrayList<Pair<String, Object>>();
		listData.add(new Pair<String, Object>(resources.getString(R.string.text_delete), R.id.delete));
		listData.add(new Pair<String, Object>(resources.getString(R.string.text_edit), R.id.edit));
		showCustomPopupMenu(view, listData);
	}

	/**
	 * Centers the popup on the row. layoutParams.height is WRAP_CONTENT, which is -2, so y = rowY
	 * + (rowHeight + 2) / 2. Example: a row at (0, 400), 1080 wide and 120 high, with a 300 px
	 * popup, gives x = 390 and y = 461.
	 */
	private void showCustomPopupMenu(View view, List<Pair<String, Object>> listData) {
		PopupWindow popupWindow = new PopupWindow(mActivity);
		GeneralPopupWindowListAdapter adapter = new GeneralPopupWindowListAdapter(mActivity, listData);
		View rootView = LayoutInflater.from(mActivity).inflate(R
				.layout.general_popup_menu_view, null);
		LinearLayout mainView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout
				.general_popup_menu_listview, null);
		LinearLayout popup_in_view = (LinearLayout) rootView.findViewById(R.id.popup_in_view);
		ListView listView = (ListView) mainView.findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(this.generalPopupWindow_item_click_listener);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mActivity
				.getResources().getDimensionPixelSize(R.dimen.org_account_popupwindow_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		popup_in_view.addView(mainView, layoutParams);
		popupWindow.setContentView(rootView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		int x = xy[0] + (view.getWidth() - layoutParams.width) / 2;
		int y = xy[1] + (view.getHeight() - layoutParams.height) / 2;
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		mGeneralPopupWindow = popupWindow;
	}

	/**
	 * Counterpart of the attach in initFragmentMain, so MainActivity stops calling update() on
	 * this object.
	 */
	public void OnDestroy() {
		if (MainActivity.getInstance() != null)
			MainActivity.getInstance().detach(this);

	}

	@Override
	public void update(int s) {

	}

	/**
	 * Location update callback from MainActivity. It re-sends location association whenever the
	 * coordinates are away from zero.
	 */
	@Override
	public void update() {
		if (mHandler != null) {
			if (locationSuccess()) {
				LocationNetImp.LocationRelated(mHandlerLocationLogin,
						WHAT_LOCATION_LOGIN);
			}
		}
	}

	private void showToast(int id) {
		Toast.makeText(mActivity, mActivity.getResources()
				.getString(id), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sticky posts keep the latest RelateStateEvent for subscribers that register later.
	 */
	private void triggerEvent(RelateStateEvent relateState) {
		EventBus.getDefault().postSticky(relateState);
	}

	/**
	 * Must be called before initFragmentSub runs for the new mode to apply to the form.
	 */
	public void setMode(boolean mode) {
		mMode = mode;
	}

	public boolean getMode() {
		return mMode;
	}

	public void setCurrentAccount(OrgAccount account) {
		curEditAccount = account;
	}

	public OrgAccount getOrgAccount() {
		return curEditAccount;
	}

}
