/*
 * Drives a personal-centre screen: it wires click handlers on the profile header, the logout
 * button and two list views, and keeps an achievement-library list whose rows depend on the
 * integer claim status in mClaimStatus. Status arrives from EventBus events and from asynchronous
 * requests whose JSON replies come back through CreateALHandler; those replies are parsed into
 * mClaimAuthorInfo, mClaimStatus and idConfirmStatus, and alData is then rebuilt in place so its
 * adapter can refresh. Login and logout broadcasts toggle the logout button, the logout path going
 * through MyHandler message 0. init must run before any click or event arrives, because it creates
 * the handlers, adapters, receivers and the EventBus subscription that every other method relies
 * on.
 */
package com.drarorel.android.cnkimobile.person;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.BroadCastReceiver.LogoutBroadCastReceiver;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.detail.LoginReceiver;
import com.drarorel.android.cnkimobile.detail.OnLoginListener;
import com.drarorel.android.cnkimobile.event.AchieveLibAppealEvent;
import com.drarorel.android.cnkimobile.event.AchieveLibCreateEvent;
import com.drarorel.android.cnkimobile.event.AchieveLibEvent;
import com.drarorel.android.cnkimobile.event.IdConfirmEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.person.sholar.ClaimAuthorInfo;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.Activity_MyMark;
import com.drarorel.android.cnkimoble.activity.AppealActivity;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.CreateAchieveLibraryActivity;
import com.drarorel.android.cnkimoble.activity.IdentifyAuthenticActivity;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonVersionActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.RelateOrganActivity;
import com.drarorel.android.cnkimoble.activity.ScholarClaimManageActivity;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.drarorel.android.cnkimoble.bean.AchieveLibBean;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity, mRootView and mProgressDialog are not declared here and come from BasePersonView;
 * implementing OnLoginListener lets the LoginReceiver created in init call onLoginListenr.
 */
public class PersonView extends BasePersonView implements OnLoginListener {
	
	private Button mLogOut;
	/**
	 * Key under which gotoView stores the chosen PERSONVIEW constant's name, e.g. "SETTING", as an
	 * intent extra.
	 */
	public final static String VIEW = "view";
	public enum PERSONVIEW
	{
		MEWMESSAGE,MYCOMMENT,MYSUPPORT,MYFOOTPRINT,SECURITYVIEW,SETTING,PERSONINFO
	}
	
	private ListView mListViewBot;
	/**
	 * Rows of the bottom list (setting and about); PersonHomeAdapter holds this same list, so init
	 * clears and refills it before the adapter is built.
	 */
	private List<AchieveLibBean> mDataBot = new ArrayList<AchieveLibBean>();	
	private PersonHomeAdapter mAdapterBot;
	private MyHandler mHandler;
	private LoginReceiver mLoginReceiver;
	private LogoutBroadCastReceiver logoutReceiver;
	private boolean mIsLogin;
	private ProgressDialog mProgress;
	private CreateALHandler alHandler;
	private ListView alListView;
	private AchieveLibraryAdapter alAdapter;
	/**
	 * Backing list shared by reference with alAdapter; getALData, setALData and parseConfirmStatus
	 * change it in place, and the adapter only redraws after notifyDataSetChanged.
	 */
	private List<AchieveLibBean> alData;
	private String expcode;
	/**
	 * Filled by parseObtainStatus and set to null before each claim-status request and on every
	 * LoginEvent; the claim-manage click and the appeal-failed dialog read it.
	 */
	private ClaimAuthorInfo mClaimAuthorInfo;
	private String token;
	/**
	 * Starts at -1, which matches no case, so until a reply or event arrives getALData shows only
	 * the "my mark" row and library clicks do nothing; 0 to 3 select the extra rows and click
	 * behaviour.
	 */
	private int mClaimStatus = -1;
	/**
	 * Message.what codes handed to the request helpers and matched again in CreateALHandler to
	 * route each reply to its parser.
	 */
	private final int CLAIM_STATUS = 101;
	private final int CONFIRM_STATUS = 102;
	private final int APPEAL_STATUS = 103;
	private final int CLAIM_STATUS2 = 104;
	private boolean isIdConfirm = false;
	/**
	 * Stays -10 until a confirmation reply arrives; the click handler treats any value other than
	 * 0 or 1, this one included, as not yet authenticated.
	 */
	private int idConfirmStatus = -10;
	private int appealStatus = -10;

	/**
	 * alData is created here rather than in init, because init builds alAdapter on top of it.
	 */
	public PersonView(BaseActivity activity, View convertView) {
        super(activity, convertView);
        alData = new ArrayList<>();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.person_org_relate:
			{
				Intent intent = new Intent(mActivity, RelateOrganActivity.class);
				// REORDER_TO_FRONT brings an existing RelateOrganActivity instance forward instead
				// of stacking a new one; the other launches here use the same flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mActivity.startActivity(intent);

			}
			break;
			case R.id.person_portrait:
			case R.id.person_arrow_right:
			{
				// RespondClick returns false when the activity is going away, the network is down
				// or the user is not logged in, and only the last case also opens the login
				// screen.
				if (RespondClick()) {
					//jump to person information
					gotoView(PERSONVIEW.PERSONINFO);
				}
			}
			break;
			case R.id.fragment_person_logout:		
			{
				// Logout clears the dialog message, logs out, refreshes the base view, then posts
				// an event this class itself receives: isCreate false sets mClaimStatus to 0, so
				// the library list becomes "my mark" plus an uncreated library row.
				mProgressDialog.setMessage("");
				PersonFragment.LogOut();
				update();
				AchieveLibCreateEvent event = new AchieveLibCreateEvent(false, "");
				EventBus.getDefault().post(event);
			}
			break;

		}			
	}
	@Override
	public void init() 
	{		
		// Base initialisation runs first so that mRootView and mActivity are ready for the lookups
		// below.
		super.init();
		
		mHandler = new MyHandler(this);
		// The 0 passed here is the same what code that MyHandler's case 0 handles to dismiss the
		// progress dialog and hide the logout button.
		logoutReceiver = new LogoutBroadCastReceiver(mHandler, 0);
		
		IntentFilter logout = new IntentFilter();
		logout.addAction("logout");
		// page3 is only another reference to the same filter object, not a copy.
		IntentFilter page3 = logout;
		// Both receivers are registered on the application context; they are unregistered, with
		// the EventBus subscription, when the activity is destroyed.
		CnkiApplication.getInstance().registerReceiver(logoutReceiver, page3);
		
		mLoginReceiver = new LoginReceiver();
		mLoginReceiver.setOnLoginListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarorel.android.cnkimoble.fragment.PersonFragment.LOGIN_ACTION");
		CnkiApplication.getInstance().registerReceiver(mLoginReceiver, filter);
		
		mProgress = new ProgressDialog(mActivity);
		mProgress.setCancelable(false);		
		
		mRootView.findViewById(R.id.person_org_relate).setOnClickListener(this);
		mRootView.findViewById(R.id.person_portrait).setOnClickListener(this);
		mRootView.findViewById(R.id.person_arrow_right).setOnClickListener(this);
		mLogOut = (Button) mRootView.findViewById(R.id.fragment_person_logout);
		mLogOut.setOnClickListener(this);
		// Initial button visibility follows the account state; afterwards login broadcasts show it
		// and the logout message hides it.
		if (MainActivity.getMyCnkiAccount().isLogin()) {
			mLogOut.setVisibility(View.VISIBLE);
		}else {
			mLogOut.setVisibility(View.GONE);
		}

		//bottom page
		mDataBot.clear();
		// Row order fixes the adapter ids the bottom click listener switches on: setting is id 0,
		// about is id 1 with the current version name as its detail text.
		mDataBot.add(new AchieveLibBean(R.mipmap.set, CnkiApplication.getInstance().getResources().getString(R.string.text_setting),""));
		mDataBot.add(new AchieveLibBean(R.mipmap.about, CnkiApplication.getInstance().getResources().getString(R.string.about_global_newflash), UserData.mUpdateInfo.mCurrentVersionName));

		alHandler = new CreateALHandler(this);
		alListView = (ListView) mRootView.findViewById(R.id.lv_achievement_library);
		alAdapter = new AchieveLibraryAdapter(mActivity, alData);
		alListView.setAdapter(alAdapter);
		alListView.setOnItemClickListener(new ALOnItemClickListener(mActivity));

		// At this point mClaimStatus is still -1, so the list holds only the "my mark" row until a
		// status arrives.
		getALData();

		// Registers the @Subscribe methods below; the observer added next undoes this and both
		// receiver registrations on ON_DESTROY.
		EventBus.getDefault().register(this);
		mActivity.getLifecycle().addObserver(new LifecycleObserver() {
			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			void release() {
				CnkiApplication.getInstance().unregisterReceiver(logoutReceiver);
				CnkiApplication.getInstance().unregisterReceiver(mLoginReceiver);
				EventBus.getDefault().unregister(PersonView.this);
			}
		});

		mListViewBot = (ListView) mRootView.findViewById(R.id.fragment_person_listview_bot);		
		mAdapterBot = new PersonHomeAdapter(mActivity, mDataBot);	
		// Empty header and footer views shift every data row's list position up by one, which is
		// why the bottom click listener switches on id rather than position.
		mListViewBot.addHeaderView(new View(mActivity));
		mListViewBot.addFooterView(new View(mActivity));
		mListViewBot.setAdapter(mAdapterBot);		
		mListViewBot.setOnItemClickListener(new MyOnItemClickListenerBot());		
	}
	
	//message handler
	private class MyHandler extends WeakHandler {

		public MyHandler(Object target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {
			PersonView activity = (PersonView) getObject();
			if(activity == null){
				return;
			}
			
			switch (msg.what) {
			//logout
			case 0:					
				// The dialog is dismissed only if it exists and is showing; the logout button is
				// hidden in either case.
				if(activity.mProgressDialog!=null && activity.mProgressDialog.isShowing()){
					DialogUtil.Dismiss(activity.mProgressDialog);
				}				
				mLogOut.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}		
	}
	/**
	 * Checks run in order: a finishing or absent activity and a missing network both return false
	 * with no further action, and only a logged-out user is sent to LoginActivity.
	 */
	private boolean RespondClick(){
		if ((mActivity == null) || mActivity.isFinishing()) {
			return false;
		}
		if(!CommonUtils.isNetworkConnected(mActivity))
    	{
    		return false;
    	}
		
		if (!MainActivity.getMyCnkiAccount().isLogin()) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mActivity.startActivity(intent);
			return false;
		}
		return true;
	}	
	/**
	 * Passes the constant's name, not its ordinal, so the receiving screen gets a string such as
	 * "PERSONINFO".
	 */
	private void gotoView(PERSONVIEW who)
	{
		Intent intent = new Intent(mActivity, PersonViewActivity.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(PersonView.VIEW, who.toString());
		mActivity.startActivity(intent);
	}
	
	@Override
    public void onLoginListenr(int status) {
		// Only status 2 shows the button; any other status leaves its visibility as it was.
		if (status == 2) {//login successful
			mLogOut.setVisibility(View.VISIBLE);
		}
    }
	
	//ListView bottom
	private class MyOnItemClickListenerBot implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			LogSuperUtil.i("useraccount", "position="+position+",id="+id);
			// Switching on id rather than position matters here: with the header view, the setting
			// row sits at position 1 but PersonHomeAdapter reports id 0 for it, and the header
			// itself yields no matching id.
			switch ((int)id) 
			{
				//setting
				case 0:
				{
					gotoView(PERSONVIEW.SETTING);						
				}
				break;			
				case 1:
				{
					Intent intent = new Intent(mActivity, PersonVersionActivity.class);
					mActivity.startActivity(intent);
				}
				break;

			}
		}
	}
	
	//adapter
	private class PersonHomeAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private List<AchieveLibBean> mData;
		private Context mContext;
		public PersonHomeAdapter(Context context, List<AchieveLibBean> data)
		{
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(mContext);	
			
		}
		
		@Override
		public int getCount() {			
			return (mData!=null) ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {			
			return (mData!=null) ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		private class ViewHolder {
			TextView  tView;
			ImageView imageView;
			TextView content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses its ViewHolder from the tag, so findViewById runs only once
			// per inflated row.
			if(convertView==null)
			{						
				convertView = mInflater.inflate(R.layout.fragment_person_listview_cell, parent, false);
				holder = new ViewHolder();						
				holder.tView = (TextView) convertView.findViewById(R.id.fragment_person_listview_txt);
				holder.imageView = (ImageView) convertView.findViewById(R.id.fragment_person_listview_img);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A null entry leaves the recycled row showing whatever it showed before.
			AchieveLibBean bean = mData.get(position);
			if (bean != null) {
				holder.tView.setText(bean.text);
				holder.imageView.setBackgroundResource(bean.image);
				holder.content.setText(bean.content);
			}
			return convertView;
		}	
		
	}
	
	/**
	 * Routes CLAIM_STATUS replies to parseObtainStatus and CONFIRM_STATUS replies to
	 * parseConfirmStatus, casting msg.obj to String; other what codes are ignored after the base
	 * handler runs.
	 */
	@SuppressLint("HandlerLeak")
	private class CreateALHandler extends WeakHandler implements Serializable {
		public CreateALHandler(Object target) {
			super(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			switch (msg.what) {
			case CLAIM_STATUS:
				parseObtainStatus((String) msg.obj);
				break;
			case CONFIRM_STATUS:
				parseConfirmStatus((String) msg.obj);
				break;
			}
		}
	}
	/**
	 * Stores the token in the field that getAppealStatus and getIDConfirmStatus later reuse; an
	 * empty token shows a tip and sends no request, and any thrown exception is only printed.
	 */
	private void getClaimStatus() {
		try {
			token = MainActivity.GetSyncUtility().getToken();

			if(TextUtils.isEmpty(token)){
				TipManager.getInstance().show(mActivity,"-10216");
				return;
			}
			MyLog.v("authentication", "token=" + MainActivity.GetSyncUtility().getToken());
			// Cleared before the request so that code reading it in the meantime sees no stale
			// author data.
			mClaimAuthorInfo = null;
			AchieveLibData.obtainClaimStatus(alHandler, token, CLAIM_STATUS);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sends the token last stored by getClaimStatus, without fetching it again.
	 */
	private void getAppealStatus(){
		AchieveLibData.getAppealStatus(alHandler,token,APPEAL_STATUS);
	}
	/**
	 * Binds alData rows to adapter_achieve_library; getItem and getItemId return fixed values, so
	 * ALOnItemClickListener works from the row index i instead.
	 */
	private class AchieveLibraryAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<AchieveLibBean> mData;

		public AchieveLibraryAdapter(Context context, List<AchieveLibBean> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return (mData != null) ? mData.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_achieve_library, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.fragment_person_listview_img);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.fragment_person_listview_txt);
				viewHolder.tvCreate = (TextView) convertView.findViewById(R.id.tv_create);
				// The row is inflated without a parent, so its height is enforced here: 48 dp
				// converted to pixels for the current screen density.
				convertView.setMinimumHeight(ViewUtils.dip2px(mActivity, 48));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AchieveLibBean bean = mData.get(position);
			if (bean != null) {
				viewHolder.image.setBackgroundResource(bean.image);
				viewHolder.textView.setText(bean.text);
				viewHolder.tvCreate.setText(bean.content);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView textView;
			TextView tvCreate;
		}
	}
	/**
	 * Chooses the action from mClaimStatus together with the tapped row index i; row 0 is always
	 * "my mark" in the four handled statuses.
	 */
	private class ALOnItemClickListener implements AdapterView.OnItemClickListener {

		private Context context;
		private boolean isCreate;

		public ALOnItemClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			isActivityExist();
			// Example: with mClaimStatus 1 and i 2, ScholarClaimManageActivity opens with expcode
			// and the contact fields from mClaimAuthorInfo, which therefore must have been filled
			// by parseObtainStatus.
			switch (mClaimStatus) {
				case 3:
					if(i == 0){
						mActivity.startActivity(new Intent(mActivity, Activity_MyMark.class));
					}else {
						showAppealFailedDialog();
					}
					break;
				case 2://正在申诉中
					if (i == 0) {
						mActivity.startActivity(new Intent(mActivity, Activity_MyMark.class));
					} else {
						// The "in appeal" notice is shown only after RespondClick passes; both of
						// its buttons simply close it.
						if (RespondClick()) {
							CommonUtils.showAlterDialog(mActivity, 0, R.string.in_appeal, 0, R.string.text_ok, new CommonUtils.DialogListener() {
								@Override
								public void leftClick(View view) {

								}

								@Override
								public void rightClick(View view) {

								}
							});
						}
					}
					break;
				case 1:
					// Left null for branches that show a dialog or start an activity themselves;
					// only a non-null intent is launched after the switch.
					Intent intent = null;
					switch (i) {
						case 0:
							mActivity.startActivity(new Intent(mActivity, Activity_MyMark.class));
							break;
						case 1:
							intent = new Intent(mActivity, ScholarHomePageActivity.class);
							// isFromPersonHomeView tells the scholar home page it was opened from
							// this screen.
							intent.putExtra("code", expcode);
							intent.putExtra("isFromPersonHomeView", true);
							break;
						case 2:
							intent = new Intent(mActivity, ScholarClaimManageActivity.class);
							intent.putExtra("code", expcode);
							intent.putExtra("lastunit", mClaimAuthorInfo.lastunit);
							intent.putExtra("phone", mClaimAuthorInfo.phone);
							intent.putExtra("email", mClaimAuthorInfo.email);
							break;
						case 3:
							if (idConfirmStatus == 0) {// 审核中
								CommonUtils.showIdentifyAuthenticStatusDialog(context, R.string.identity_authentication_audit);
							} else if (idConfirmStatus == 1) {// 审核通过
								CommonUtils.showIdentifyAuthenticStatusDialog(context, R.string.identity_authentication_success);
							}else {// 未认证  审核失败
								intent = new Intent(mActivity, IdentifyAuthenticActivity.class);
								intent.putExtra("confirmStatus", idConfirmStatus);
							}
							break;
					}
					if (intent != null) {
						mActivity.startActivity(intent);
					}
					break;
				case 0:
					if (i == 0) {
						mActivity.startActivity(new Intent(mActivity, Activity_MyMark.class));
					} else if (MyCnkiAccount.getInstance().isLoginWithPrompt(mActivity)) {

						CommonUtils.showAlterDialog(mActivity,0,R.string.uncreated_achieve_library,R.string.alert_dialog_close,R.string.start_created, new CommonUtils.DialogListener() {
							@Override
							public void leftClick(View view) {

							}

							@Override
							public void rightClick(View view) {
								isActivityExist();
								Intent intent = new Intent(context, CreateAchieveLibraryActivity.class);
								context.startActivity(intent);
							}
						});
					}
					break;
			}

		}
	}
	/**
	 * Uses the token stored by the last getClaimStatus call; failures are only printed.
	 */
	private void getIDConfirmStatus() {
		try {
			AchieveLibRequestUtil.getIDConfirmStatus(alHandler, token, CONFIRM_STATUS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves strings through the application's resources rather than the activity's.
	 */
	private String getStringById(int id) {
		return CnkiApplication.getInstance().getResources().getString(id);
	}
	/**
	 * Rebuilds alData from mClaimStatus: row 0 is always "my mark"; status 1 adds home page and
	 * claim manage (3 rows), statuses 0, 2 and 3 add one library row with uncreated, appealing or
	 * appeal-fail text, and any other value adds nothing.
	 */
	private void getALData() {
		MyLog.v("scholar_home_page", "getALData");
		alData.clear();
		alData.add(new AchieveLibBean(R.mipmap.annotation, getStringById(R.string.my_mark), ""));
		switch (mClaimStatus) {
			case 0:
				alData.add(new AchieveLibBean(R.mipmap.setup_base, getStringById(R.string.achievement_library), getStringById(R.string.uncreated)));
				break;
			case 1:
				alData.add(new AchieveLibBean(R.mipmap.homepage ,getStringById(R.string.my_home_page),""));
				alData.add(new AchieveLibBean(R.mipmap.set_base, getStringById(R.string.claim_manage), ""));
				break;
			case 2:
				alData.add(new AchieveLibBean(R.mipmap.setup_base, getStringById(R.string.achievement_library), getStringById(R.string.appealing)));
				break;
			case 3:
				alData.add(new AchieveLibBean(R.mipmap.setup_base, getStringById(R.string.achievement_library), getStringById(R.string.appeal_fail)));
				break;
		}
		alAdapter.notifyDataSetChanged();
	}

	/**
	 * A fresh ClaimAuthorInfo is created before the result check, so even a reply without "result"
	 * replaces the previous info; fields are copied only when result is true and each key is
	 * present.
	 */
	private void parseObtainStatus(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			mClaimAuthorInfo = new ClaimAuthorInfo();
			if (!jsonObject.has("result")) return;
			if (jsonObject.getBoolean("result")) {
				if (jsonObject.has("cause")) {
					mClaimAuthorInfo.cause = jsonObject.getString("cause");
				}
				if (jsonObject.has("expcode")) {
					mClaimAuthorInfo.expcode = jsonObject.getString("expcode");
					expcode = mClaimAuthorInfo.expcode;
				}
				if (jsonObject.has("realname")) {
					mClaimAuthorInfo.realname = jsonObject.getString("realname");
				}
				if (jsonObject.has("workunit")) {
					mClaimAuthorInfo.workunit = jsonObject.getString("workunit");
				}
				if (jsonObject.has("lastunit")) {
					mClaimAuthorInfo.lastunit = jsonObject.getString("lastunit");
				}
				if (jsonObject.has("phone")) {
					mClaimAuthorInfo.phone = jsonObject.getString("phone");
				}
				if (jsonObject.has("email")) {
					mClaimAuthorInfo.email = jsonObject.getString("email");
				}
				if (jsonObject.has("cardnum")) {
					mClaimAuthorInfo.cardnum = jsonObject.getString("cardnum");
				}
				// Example: {"result":true,"status":2} sets mClaimStatus to 2 and rebuilds the list
				// as "my mark" plus an appealing library row; without "status" the list is left as
				// it was.
				if (jsonObject.has("status")) {
					mClaimAuthorInfo.status = jsonObject.getInt("status");
					mClaimStatus= mClaimAuthorInfo.status;
					setALData(mClaimStatus);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A missing "result" or "status" key throws JSONException, which is printed and leaves alData
	 * unchanged.
	 */
	private void parseConfirmStatus(String json) {
		MyLog.v("scholar_home_page", "result=" + json);
		try {
			JSONObject rootObj = new JSONObject(json);
			isIdConfirm = rootObj.getBoolean("result");
			if(rootObj.getBoolean("result")){
				idConfirmStatus = rootObj.getInt("status");
				AchieveLibBean bean;
				// Maps the status to a label: -1 unpassed, 0 auditing, 1 authorized, any other
				// value unauthorized.
				if(idConfirmStatus == -1) {// Unpassed
					bean = new AchieveLibBean(R.mipmap.card, getStringById(R.string.identity_authentication), getStringById(R.string.unpassed));
				}else if(idConfirmStatus == 0) {// auditing
					bean = new AchieveLibBean(R.mipmap.card, getStringById(R.string.identity_authentication), getStringById(R.string.auditing));
				}else if(idConfirmStatus == 1) {// The certified
					bean = new AchieveLibBean(R.mipmap.card, getStringById(R.string.identity_authentication), getStringById(R.string.authorized));
				}else {//unauthorized
					bean = new AchieveLibBean(R.mipmap.card, getStringById(R.string.identity_authentication), getStringById(R.string.unauthorized));
				}
				// Replaces whatever row is currently last; e.g. with two rows, index 1 becomes the
				// identity-authentication row.
				alData.set(alData.size() - 1, bean);
				alAdapter.notifyDataSetChanged();
			}else {//unauthorized
				// A false result appends the unauthorized row instead of replacing one.
				alData.add(new AchieveLibBean(R.mipmap.card, getStringById(R.string.identity_authentication), getStringById(R.string.unauthorized)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All subscribers run on the main thread, so they can touch the list views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent event) {
		this.mIsLogin = event.isLogin();
		mClaimAuthorInfo = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AchieveLibCreateEvent event) {
		MyLog.v("authentication", "isCreate = " + event.isCreate() + ",getExpcode = " + event.getExpcode());
		// Example: isCreate true gives status 1 (home page and claim manage rows), false gives 0
		// (uncreated library row); the list is rebuilt immediately without a network request.
		mClaimStatus = event.isCreate() ? 1 : 0;
		expcode = event.getExpcode();
		getALData();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AchieveLibEvent event) {
		getClaimStatus();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IdConfirmEvent event) {
		getIDConfirmStatus();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AchieveLibAppealEvent event) {
		getAppealStatus();
	}

	/**
	 * Non-null only while the dialog exists; the dismiss listener sets it back to null.
	 */
	private Dialog mAppealFailedDialog = null;
	private void showAppealFailedDialog() {
		try {
			mAppealFailedDialog = new Dialog(mActivity);
			View rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_appeal_failed, null, false);
			// The no-title feature is requested before show, which must happen before any content
			// is added; the content view and transparent background are applied after show.
			mAppealFailedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			mAppealFailedDialog.show();
			mAppealFailedDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			mAppealFailedDialog.setContentView(rootView);
			mAppealFailedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mAppealFailedDialog = null;
				}
			});
			rootView.findViewById(R.id.achievement_recreate).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.Dismiss(mAppealFailedDialog);
					Intent intent = new Intent(mActivity, CreateAchieveLibraryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mActivity.startActivity(intent);
				}
			});
			rootView.findViewById(R.id.achievement_re_appeal).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.Dismiss(mAppealFailedDialog);
					Intent intent = new Intent(mActivity, AppealActivity.class);
					ScholarInfoBean bean = new ScholarInfoBean();
					// Extras are attached only when claim info is present; otherwise
					// AppealActivity starts without bean or code.
					if (mClaimAuthorInfo != null) {
						bean.expertName = mClaimAuthorInfo.realname;
						bean.unitLevel1 = mClaimAuthorInfo.workunit;
						bean.mobile = mClaimAuthorInfo.phone;
						bean.email = mClaimAuthorInfo.email;
						intent.putExtra("bean", bean);
						intent.putExtra("code", mClaimAuthorInfo.expcode);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mActivity.startActivity(intent);
				}
			});
			TextView causeTView = (TextView) rootView.findViewById(R.id.appeal_failed_cause);
			if (!TextUtils.isEmpty(mClaimAuthorInfo.cause)) {
				causeTView.setText(mClaimAuthorInfo.cause);
			}
			WindowManager wm = mActivity.getWindowManager();
			WindowManager.LayoutParams attributes = mAppealFailedDialog.getWindow().getAttributes();
			int width = wm.getDefaultDisplay().getWidth();
			// The dialog is 72 percent of the display width, truncated to int: a 1080-pixel
			// display gives 777.
			attributes.width = (int) (width * 0.72);
			mAppealFailedDialog.getWindow().setAttributes(attributes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void isActivityExist() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (mActivity.isDestroyed()) {
			return;
		}
	}

	/**
	 * Same row layout as getALData but driven by the parameter, and status 3 also opens the
	 * appeal-failed dialog; this parameter shadows the mClaimStatus field.
	 */
	private void setALData(int mClaimStatus) {
		alData.clear();
		alData.add(new AchieveLibBean(R.mipmap.annotation, getStringById(R.string.my_mark), ""));

		switch (mClaimStatus) {
			case 0:
				alData.add(new AchieveLibBean(R.mipmap.setup_base, getStringById(R.string.achievement_library), getStringById(R.string.uncreated)));
				break;
			case 1:
				alData.add(new AchieveLibBean(R.mipmap.homepage ,getStringById(R.string.my_home_page),""));
				alData.add(new AchieveLibBean(R.mipmap.set_base, getStringById(R.string.claim_manage), ""));
				break;
			case 2:
				alData.add(new AchieveLibBean(R.mipmap.setup_base, getStringById(R.string.achievement_library), getStringById(R.string.appealing)));
				break;
			case 3:
				alData.add(new AchieveLibBean(R.mipmap.setup_base, getStringById(R.string.achievement_library), getStringById(R.string.appeal_fail)));
				showAppealFailedDialog();
				break;
		}

		alAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty reply returns early; with a true result it stores appealStatus and then rebuilds
	 * the list with getALData, which lays out rows from mClaimStatus.
	 */
	private void parseAppealStatus(String json) {
		LogSuperUtil.e("parseAppealStatus", json);
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean("result")) {
				appealStatus = jsonObject.getInt("status");
				getALData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A true result with count above 0 stores expcode and rebuilds the list; every other reply,
	 * including a false result, requests the appeal status instead.
	 */
	private void parseClaimStatus(String json) {
		Log.e("parseClaimStatus", json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean("result") && jsonObject.getInt("count") > 0) {
				expcode = jsonObject.getString("expcode");
				getALData();
			}else {
				getAppealStatus();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
