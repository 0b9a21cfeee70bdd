/*
 * Shows the version screen: the current version label, a button that starts an update check, and
 * rows that open help, feedback or a hidden pay-log screen. Update checks go through the shared
 * UserData.mUpdateInfo object: checkUpdate hands it this fragment's handler, and the reply comes
 * back as a HAS_A_NEW_VERSION message that either starts the download flow or shows a toast.
 * MyDownloadListener receives download callbacks, refreshes the button state and installs the
 * package on success. The static msHandler and instance fields let other code ask for a refresh
 * through SetupUpdateInfo once init has run.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.FeedBackActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PayLogDetailActivity;
import com.drarorel.android.cnkimoble.activity.WebActivity;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.InviteShareWindow;
import com.drarorel.android.cnkimoble.util.LocalCacheUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import static com.drarorel.android.cnkimobile.person.UserData.getRootDir;
import static com.drarorel.android.cnkimobile.person.UserData.mUpdateInfo;

/**
 * 版本更新信息页面。
 */
public class PersonVersionFragment extends PersonBaseFragment {
	private View mBack;

	private TextView mVersion;
	private RelativeLayout mVersionLayout;
	private PopupWindow mQrCodeWindow;

	private ProgressDialog mProgressDialog;
	/**
	 * Reply code that checkUpdate tells mUpdateInfo to send back (via mMsg); handleMessage acts
	 * only on this code and SETUP_UPDATE_INFO.
	 */
	private static final int HAS_A_NEW_VERSION = 0;
	private static final int CHECK_UPDATE_DIALOG_KEY = 3;
	private static final int NEW_VERSION_DIALOG_KEY = 4;
	private static final int NO_VERSION_DIALOG_KEY = 5;
	private static final int MOVE_FILES_COMPLETE = 6;
	private static final int SETUP_UPDATE_INFO = 7;
	/**
	 * Static so SetupUpdateInfo can reach the latest fragment's handler without a reference to it;
	 * stays null until init assigns it.
	 */
	private static Handler msHandler = null;

	/**
	 * Set in init; the download callbacks refresh the button only when this is non-null.
	 */
	private static PersonVersionFragment instance;

	/**
	 * Sets path to <user dir>/<version>.jpg in both branches; when the file is missing, the
	 * bundled mipmap image is first decoded and passed to LocalCacheUtils.putBitmapToLocal under
	 * the version key.
	 */
	private void saveLogo(String version) {
		File file = new File(MainActivity.getMyCnkiAccount().getUserDir(),
				version+".jpg");
		boolean exists = file.exists();
		if (exists) {
			path = file.getAbsolutePath();
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.gari);
			LocalCacheUtils.putBitmapToLocal(bitmap, version);
			file = new File(MainActivity.getMyCnkiAccount().getUserDir(),
					version+".jpg");
			path = file.getAbsolutePath();
		}
	}

	/**
	 * Builds the full-screen popup lazily and shows it at the bottom centre; because every
	 * dismissal clears mQrCodeWindow, the next call builds a fresh window.
	 */
	private void showQrWindow() {

		if (mQrCodeWindow == null) {
			mQrCodeWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			View	qrCodeView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_face_to_face_invite_popup, null, false);
			mQrCodeWindow.setContentView(qrCodeView);
			// A transparent, non-null background, together with outside-touchable and focusable,
			// lets a touch outside the window or the back key dismiss it.
			ColorDrawable dw = new ColorDrawable(0);
			mQrCodeWindow.setBackgroundDrawable(dw);
			mQrCodeWindow.setOutsideTouchable(true);
			mQrCodeWindow.setFocusable(true);
			ImageView inviteClose = (ImageView) qrCodeView.findViewById(R.id.invite_close);
			inviteClose.setOnClickListener(new View.OnClickListener() {
				// join point description used by the click logging aspect
				private JoinPoint.StaticPart closeClickStaticPart;

				{
					// Builds this listener's join-point description once per instance, for onClick
					// to pass to the click-logging aspect.
					Factory factory = new Factory("PersonVersionFragment.java", getClass());
					closeClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.person.fragment.PersonVersionFragment$1", "android.view.View", "v", "", "void"), 182);
				}

				@Override
				public void onClick(View v) {
					// The join point is made before the work so that the finally block reports the
					// click even if dismiss throws.
					JoinPoint joinPoint = Factory.makeJP(closeClickStaticPart, this, this, v);
					try {
						mQrCodeWindow.dismiss();
						mQrCodeWindow = null;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
					}

				}
			});

			// Also covers dismissal by outside touch or back key, which never reaches the close
			// button's handler.
			mQrCodeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mQrCodeWindow = null;
				}
			});
			mQrCodeWindow.setAnimationStyle(R.style.pop_anim);
		}
		mQrCodeWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	private String newRootDir;
	@Override
	protected void init() {
		super.init();

		downloadCAJViewerLisenter = new MyDownloadListener();
		if (mUpdateInfo.mhttpHandler != null)
			mUpdateInfo.setDownloadCAJViewerLisenter(downloadCAJViewerLisenter);
		mBack = mRootView.findViewById(R.id.person_version_backv);
		mBack.setOnClickListener(this);
		mVersionLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rl_current_version);
		mVersionLayout.setOnClickListener(this);

		mVersion = (TextView) mRootView
				.findViewById(R.id.person_setting_version_new_version);

		Button ok = (Button) mRootView.findViewById(R.id.person_version_ok);
		ok.setOnClickListener(this);
		ImageView iv=(ImageView)mRootView.findViewById(R.id.person_setting_version_ico);
		iv.setOnClickListener(this);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog
				.setMessage(getResources()
						.getString(R.string.text_check_update_msg));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);

		// Publishes this fragment for the static SetupUpdateInfo path and for the listener's
		// non-null checks.
		msHandler = handler;
		instance = this;
		// When bLastedVersion is set, the label shows the "latest version" text instead of the
		// version name.
		if(mUpdateInfo.bLastedVersion ){
			mVersion.setText(getString(R.string.lastest_version));
		}else{
			mVersion.setText(UserData.mUpdateInfo.mCurrentVersionName);

		}

		RelativeLayout help = (RelativeLayout) mRootView.findViewById(R.id.rl_help);
		help.setOnClickListener(this);

		RelativeLayout fri = (RelativeLayout) mRootView.findViewById(R.id.rl_invite_friends);
		fri.setOnClickListener(this);

		//显示当前版本
		tvVesion = (TextView) mRootView.findViewById(R.id.tv_current_version);
		tvVesion.setText(UserData.mUpdateInfo.mCurrentVersionName);


		rlFeedBack = (RelativeLayout) mRootView.findViewById(R.id.rl_feedback);
		rlFeedBack.setOnClickListener(this);

		mRlTopLayout=(RelativeLayout)mRootView.findViewById(R.id.person_setting_version_toplayout);
		mRlTopLayout.setOnClickListener(this);

		// Fills path with the location of the LOGO1 image, writing the bundled image there first
		// if the file is absent.
		saveLogo("LOGO1");
	}

	/**
	 * Built once in the static initializer and reused for every onClick join point.
	 */
	private static JoinPoint.StaticPart onClickStaticPart = null;
	static {
		preClinit();
	}
	private static void preClinit() {
		Factory factory = new Factory("PersonVersionFragment.java", PersonVersionFragment.class);
		onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.person.fragment.PersonVersionFragment", "android.view.View", "v", "", "void"), 92);
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
		try {
			switch (v.getId()) {
				// Hidden triple tap: taps less than 1000 ms apart raise the count, and the third
				// opens PayLogDetailActivity. For example, taps at 0, 400 and 800 ms give counts
				// 1, 2 and 3, so the screen opens and the count resets to 0. Any gap of 1000 ms or
				// more restarts the count at 1.
				case R.id.person_setting_version_toplayout:
					long currentClickTime = DateUtil.getCurrentTimeBySystem();
					if ((currentClickTime - mClickTimeStamp) < 1000) {
						mClickCount++;
						if (mClickCount == 3) {
							mClickCount = 0;
							Intent i = new Intent(getActivity(), PayLogDetailActivity.class);
							startActivity(i);
						}

					} else {
						mClickCount = 1;
					}
					mClickTimeStamp = currentClickTime;
					break;
				case R.id.person_setting_version_ico:
					break;
				case R.id.person_version_backv:
					// With no parent view the whole activity closes; otherwise the parent switches
					// to view 0.
					if (mParent == null) {
						getActivity().finish();
					} else {
						mParent.switchView(0);
					}
					break;
				case R.id.person_version_ok:
					// Manual check; the progress dialog stays up until the HAS_A_NEW_VERSION reply
					// arrives.
					checkUpdate(true);

					break;
				case R.id.rl_help:
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", ServerAddr.HELP);
					getActivity().startActivity(intent);
					break;
				case R.id.rl_invite_friends:
					break;
				case R.id.rl_feedback:
					Intent intent01 = new Intent(getActivity(), FeedBackActivity.class);
					getActivity().startActivity(intent01);
					break;
				case R.id.rl_current_version:
					break;
				default:
					break;
			}
		}finally {
			// In finally so every click is reported, whichever branch ran or threw.
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
	}


	private MyDownloadListener downloadCAJViewerLisenter;
	/**
	 * Each callback calls the UpdateInfo base first, then refreshes the button only if a fragment
	 * instance has been set.
	 */
	public class MyDownloadListener extends
			UpdateInfo.DownloadCAJViewerLisenter {
		@Override
		public void onStart() {
			super.onStart();
			super.onStart();
			if(instance!=null){
				setupUpdateInfo();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			MyLog.v("update", "info" + total + current);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseinfo) {
			super.onSuccess(responseinfo);
			if(instance!=null){
				setupUpdateInfo();
			}
			// Expects the downloaded package at the root directory plus /CnkiMobile.apk and hands
			// its file Uri, with MainActivity's instance, to InstallApk.
			String rootdir = getRootDir();
			rootdir += "/CnkiMobile.apk";
			Uri uri = Uri.fromFile(new File(rootdir));
			UpdateInfo.InstallApk(uri, MainActivity.getInstance());
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			if(instance!=null){
				setupUpdateInfo();
			}
		}

	}

	/**
	 * Shows the non-cancelable dialog, points mUpdateInfo at this fragment's handler with reply
	 * code HAS_A_NEW_VERSION, then starts the check with b as the second argument.
	 */
	public void checkUpdate(boolean b) {
		mProgressDialog.show();
		mUpdateInfo.mHandler = handler;
		mUpdateInfo.mMsg = HAS_A_NEW_VERSION;
		mUpdateInfo.checkUpdate(true, b);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HAS_A_NEW_VERSION:
					DialogUtil.Dismiss(mProgressDialog);
					UpdateInfo updateInfo = (UpdateInfo) msg.obj;
					// Defaults to true when the reply carries no UpdateInfo; otherwise uses its
					// download_promote flag.
					boolean download = true;
					if(updateInfo!=null){
						download = updateInfo.download_promote;
					}
					// A nonzero arg1 means a newer version exists, so the download flow starts and
					// the listener is (re)attached, being created first if still null. Zero shows
					// the "no new version" toast through the application context.
					if (msg.arg1 != 0) {
						mUpdateInfo.checkUpdateDownLoad(getActivity(), msg, download);
						if (downloadCAJViewerLisenter == null) {
							downloadCAJViewerLisenter = new MyDownloadListener();
						}
						mUpdateInfo.setDownloadCAJViewerLisenter(downloadCAJViewerLisenter);
					} else {
						Toast.makeText(
								CnkiApplication.getInstance(),
								CnkiApplication.getInstance().getResources()
										.getString(R.string.text_no_new_version),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case SETUP_UPDATE_INFO:
					setupUpdateInfo();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Static entry point that does nothing until init has set msHandler; it posts a message so the
	 * refresh runs on the handler's thread.
	 */
	public static void SetupUpdateInfo() {
		if (msHandler != null) msHandler.sendEmptyMessage(SETUP_UPDATE_INFO);
	}

	public void setupUpdateInfo(){
		final Button ok = (Button) mRootView.findViewById(R.id.person_version_ok);
		// The button is enabled only while no download is in flight, so a second download cannot
		// be started from here.
		if (mUpdateInfo.mhttpHandler == null) {
			ok.setEnabled(true);
		} else {
			ok.setEnabled(false);
		}
		MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).getIntValue("updateStatus",0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
							 Bundle savedInstanceState) {
		// mRootView is the root that init and setupUpdateInfo search for their views.
		mRootView = inflater.inflate(R.layout.person_setting_version, root,
				false);
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception is printed and swallowed so destruction continues, and the field is
			// cleared either way.
			if (menuWindow!=null&&menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			menuWindow = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Time and count of recent taps on the top layout, used by the triple-tap check in onClick.
	 */
	private long mClickTimeStamp=0;
	private int mClickCount=0;
	private final String NAME = "LOGO1";
	private InviteShareWindow menuWindow;
	private String path;
	private TextView tvVesion;
	private RelativeLayout rlFeedBack;
	private RelativeLayout mRlTopLayout;
}
