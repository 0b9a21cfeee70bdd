/*
 * Checks a server XML feed for a newer app version, keeps the parsed result in an UpdateInfo, and
 * drives the download and install of the new APK. checkUpdate starts a background thread that
 * fetches and parses the XML through checkUpdateDownLoad(UpdateInfo) and UpdateInfoParserHandler.
 * That thread then posts a Message to mHandler, with arg1 holding the status from
 * haveNewVersionStatus and arg2 the force flag. checkUpdateDownLoad(Context, Message, boolean)
 * reads those same arg1 and arg2 values to show a prompt, a toast or an install offer, or to start
 * or resume a download. Two download paths exist: DownloadCAJViewer uses the system
 * DownloadManager and a polling thread, and downloadCAJViewer uses xUtils callbacks. State is
 * shared through the preference keys updateStatus, lastUpdateVersion and downloadId, the static
 * UserData.mUpdateInfo and MainActivity.msDownloadManager.
 */
package com.drarorel.android.cnkimobile.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.HttpGetThread;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.CnkiAlertDialog;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 软件更新
 */
public class UpdateInfo {
	/**
	 * Returned as the status, and sent as arg1, when the server version code is not above the
	 * installed one, or when fetching or parsing failed.
	 */
	public static final int NO_NEWVERSION = 0;
	// 消息码
	public int mMsg;
	// cnki app 版本信息
	public String mCurrentVersionName;
	// cnki app 版本号
	public int mCurrentVersionCode;
	// 更新地址
	public String mDownloadUrl;
	// 是否强制更新
	public byte mForce;
	// 版本号
	public int mVersionCode = 0;
	// 版本名称
	public String mVersionName;
	// 版本信息
	public String mVersionInfo;

	/**
	 * Set to true only by haveNewVersion when the server code does not exceed the installed code;
	 * nothing here sets it back to false.
	 */
	public boolean bLastedVersion = false;
	/**
	 * Date string of the last check, in the form GeneralUtil parses; empty means no check has been
	 * recorded, so checkUpdate never skips its first call.
	 */
	public String mCheckUpdateDate = "";

	private static final String TAG = "UpdateInfo";
	/**
	 * Receives the result Message from the check thread; when null, the check still runs and fills
	 * the fields, but no Message is sent.
	 */
	public Handler mHandler = null;
	// 下载id
	public long mDownloadId;

	// 0=>不需要更新，1=>需要更新(弹提示框)，2=>正在下载，3=>下载完成未安装，4=>下载暂停
	public static final int UPDATESTATUS_NODOWNLOAD = 1;
	/**
	 * Saved under the preference key updateStatus by the xUtils download callbacks: onStart writes
	 * DOWNLOADING, onSuccess writes DOWNLOADCOMPLETED, and onFailure turns DOWNLOADING into
	 * DOWNLOADPAUSE and any other state into NODOWNLOAD.
	 */
	public static final int UPDATESTATUS_DOWNLOADING = 2;
	public static final int UPDATESTATUS_DOWNLOADCOMPLETED = 3;
	public static final int UPDATESTATUS_DOWNLOADPAUSE = 4;
	// download
	public HttpHandler mhttpHandler;
	// 是否弹出提示
	public boolean download_promote = true;

	/**
	 * 版本号比较
	 * 
	 * @param versionName1
	 * @param versionName2
	 * @return
	 */
	public int versionCompare(String versionName1, String versionName2) {
		// Compares dotted names of exactly three numeric parts, part by part as integers. For
		// example, "1.10.0" against "1.9.3" gives 1 because 10 > 9, where a plain string
		// comparison would rank it lower. A null first argument ranks lower even when both are
		// null.
		if (versionName1 == null)
			return -1;
		if (versionName2 == null)
			return 1;
		if (versionName1.equals(versionName2))
			return 0;

		// split takes a regular expression, hence the escaped dot.
		String[] version1Array = versionName1.split("\\.");
		String[] version2Array = versionName2.split("\\.");
		// A name without exactly three parts ranks lower, so "1.2" against "1.2.0" returns -1. The
		// first name is tested first, so two malformed names also give -1. A non-numeric part
		// makes Integer.valueOf throw NumberFormatException to the caller.
		if (version1Array.length != 3)
			return -1;
		if (version2Array.length != 3)
			return 1;

		if (Integer.valueOf(version1Array[0]) < Integer
				.valueOf(version2Array[0]))
			return -1;
		if (Integer.valueOf(version1Array[0]) > Integer
				.valueOf(version2Array[0]))
			return 1;

		if (Integer.valueOf(version1Array[1]) < Integer
				.valueOf(version2Array[1]))
			return -1;
		if (Integer.valueOf(version1Array[1]) > Integer
				.valueOf(version2Array[1]))
			return 1;

		if (Integer.valueOf(version1Array[2]) < Integer
				.valueOf(version2Array[2]))
			return -1;
		if (Integer.valueOf(version1Array[2]) > Integer
				.valueOf(version2Array[2]))
			return 1;
		return 0;
	}

	/**
	 * 是否是最新版本
	 * 
	 * @return
	 */
	public boolean haveNewVersion() {
		// A server code at or below the installed code means the app is up to date; for example,
		// server 120 with installed 110 moves on to the preference check.
		if (mVersionCode <= mCurrentVersionCode) {
			bLastedVersion = true;
			return false;
		}

		// The download callbacks write lastUpdateVersion when a download starts or succeeds, so a
		// version the user has already begun fetching stops counting as new. With server 120 and
		// stored 120 this returns false; with stored 0 it returns true.
		int lastupdateversion = MySharedPreferences.getMySharedPreferences(
				CnkiApplication.getInstance()).getIntValue(
						"lastUpdateVersion", 0);
		if (mVersionCode > lastupdateversion)
			return true;
		return false;
	}

	/**
	 * 获取版本更新状态
	 * 
	 * @return 0=>不需要更新，1=>第一次更新(弹提示框)，2=>正在下载，3=>下载完成未安装，4=>下载暂停
	 */
	public int haveNewVersionStatus() {
		// Runs the same two tests as haveNewVersion, but for an already-handled version it returns
		// the download state saved under updateStatus instead of false. When nothing was saved it
		// defaults to UPDATESTATUS_NODOWNLOAD.
		MyLog.v(TAG, "mVersionCode = " + mVersionCode
				+ ",mCurrentVersionCode = " + mCurrentVersionCode);
		if (mVersionCode <= mCurrentVersionCode)
			return NO_NEWVERSION;
		else {
			int lastupdateversion = MySharedPreferences
					.getMySharedPreferences(CnkiApplication.getInstance())
					.getIntValue("lastUpdateVersion", 0);
			if (mVersionCode > lastupdateversion) {
				return UPDATESTATUS_NODOWNLOAD;
			} else {
				int updateStatus = MySharedPreferences
						.getMySharedPreferences(CnkiApplication.getInstance())
						.getIntValue("updateStatus", UPDATESTATUS_NODOWNLOAD);
				return updateStatus;
			}
		}
	}

	/**
	 * 从XML中获取object
	 * 
	 * @param xml
	 * @return
	 */
	public static UpdateInfo fromXML(Context context, byte[] xml) {
		// Builds a new UpdateInfo from the bytes. Parser and parse errors are only printed, so the
		// result may have only some fields set, or keep defaults such as mVersionCode 0, which
		// haveNewVersion treats as no update.
		ByteArrayInputStream xmlStream = new ByteArrayInputStream(xml);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			// Disabling external general and parameter entities stops the parser from resolving
			// outside resources named in the document; if a parser rejects these features, it is
			// still used as is.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpdateInfo info = new UpdateInfo();
		UpdateInfoParserHandler handler = new UpdateInfoParserHandler(info);

		try {
			SAXParser sp = spf.newSAXParser();
			sp.parse(xmlStream, handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * 从XML中获取object
	 * 
	 * @param xml
	 * @return
	 */
	private boolean fromXML(byte[] xml, UpdateInfo info) {
		// Runs the same parse as the static fromXML but fills the caller's object and reports
		// success. Only the three caught exception types yield false; other runtime exceptions
		// thrown by the handler are not caught here.
		ByteArrayInputStream xmlStream = new ByteArrayInputStream(xml);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpdateInfoParserHandler handler = new UpdateInfoParserHandler(info);

		try {
			SAXParser sp = spf.newSAXParser();
			sp.parse(xmlStream, handler);
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * SAX handler that copies the text of the known tags into the given UpdateInfo; unknown tags
	 * are ignored, and for a repeated tag the last occurrence wins.
	 */
	public static class UpdateInfoParserHandler extends DefaultHandler {
		private UpdateInfo mInfo = null;
		/**
		 * Holds the text seen since the most recent start tag; characters can arrive in several
		 * chunks, so new text is appended rather than replacing the old.
		 */
		private StringBuffer currentValue = new StringBuffer();

		public UpdateInfoParserHandler(UpdateInfo pInfo) {
			mInfo = pInfo;
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			// Clearing at each start tag means a closing tag sees only the text after the last
			// opening tag, which for a leaf element is exactly its content.
			currentValue.delete(0, currentValue.length());
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			currentValue.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (qName.equals("version-name")) {
				mInfo.mVersionName = currentValue.toString().trim();
			} else if (qName.equals("version-code")) {
				// parseInt throws NumberFormatException on empty or non-numeric text, and that
				// exception is not caught in this handler.
				mInfo.mVersionCode = Integer.parseInt(currentValue.toString()
						.trim());
			}else if (qName.equals("url")) {
				mInfo.mDownloadUrl = currentValue.toString().trim();
				LogSuperUtil.i("commonpush", "mInfo.mDownloadUrl="
						+ mInfo.mDownloadUrl);
			} else if (qName.equals("info")) {
				// Removes tabs left by XML indentation from the release notes; trim removes the
				// outer whitespace, and inner line breaks are kept.
				mInfo.mVersionInfo = currentValue.toString().trim()
						.replace("\t", "");
			} else if (qName.equals("version-force")) {
				// A missing or malformed force value is ignored and leaves mForce at 0, which
				// checkUpdateDownLoad treats as not forced.
				try {
					mInfo.mForce = Byte.parseByte(currentValue.toString()
							.trim());
				} catch (Exception e) {

				}
			} 
		}
	}

	/**
	 * Static, so every UpdateInfo instance shares the one check-thread reference that checkUpdate
	 * sets.
	 */
	private static Thread msCheckUpdateThread;

	/**
	 * 停止获取
	 */
	public static void StopCheckThread() {
		// Only drops the static reference to a live thread, so getThread then returns null; the
		// thread is not interrupted and still posts its Message when it finishes.
		if (msCheckUpdateThread != null) {
			if (msCheckUpdateThread.isAlive()) {
				msCheckUpdateThread = null;
			}
		}
	}

	public Thread getThread() {
		return msCheckUpdateThread;
	}

	/**
	 * 检查更新app
	 * 
	 * @param login
	 *            是否忽略上次检查日期
	 * @param promote
	 *            弹出提示
	 * @return
	 */
	public Thread checkUpdate(boolean login, final boolean promote) {

		// Unless login is true, a check is skipped when the stored date is less than one whole day
		// old. diff divided by 86,400,000 ms truncates, so 23 hours gives 0 days and returns null,
		// while 25 hours gives 1 and goes ahead. A date that cannot be parsed counts as no date,
		// and the check runs.
		if (!login && !mCheckUpdateDate.isEmpty()) {
			Date lastCheckDate = null;
			try {
				lastCheckDate = GeneralUtil.FormatParse(mCheckUpdateDate);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (lastCheckDate != null) {
				long diff = new Date().getTime() - lastCheckDate.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				if (days <= 0)
					return null;
			}
		}

		// The date is recorded before the fetch, so even a failed fetch suppresses further
		// non-login checks that day.
		mCheckUpdateDate = GeneralUtil.getTodayString();

		// getThis supplies the outer instance, because this inside the anonymous Thread refers to
		// the thread.
		msCheckUpdateThread = new Thread() {
			@Override
			public void run() {
				// Fetches and parses on this background thread. The Message then carries what =
				// mMsg, obj = this instance, arg1 = the status from haveNewVersionStatus and arg2
				// = mForce. If fetching or parsing failed, arg1 is NO_NEWVERSION instead.
				boolean bget = checkUpdateDownLoad(getThis());
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(mMsg);
					// download_promote is set here, and only when a handler exists, so the new
					// value is not visible until the thread has run.
					download_promote = promote;
					msg.obj = getThis();
					if (bget) {
						msg.arg1 = haveNewVersionStatus();
						msg.arg2 = mForce;
					} else {
						msg.arg1 = NO_NEWVERSION;
					}
					mHandler.sendMessage(msg);
				}
			}
		};
		msCheckUpdateThread.start();

		// Returns the started thread; the early return above yields null when the check is
		// skipped.
		return msCheckUpdateThread;
	}

	/**
	 * 根据XML更新状况
	 * 
	 * @param pInfo
	 * @return
	 */
	public boolean checkUpdateDownLoad(UpdateInfo pInfo) {
		Log.d("UpdateInfo", "checkUpdateDownLoad " + ServerAddr.CAJVIEWER_ANDROID);

		// Blocking HTTP GET of the server update XML, so this runs off the main thread, as
		// checkUpdate does; a null body counts as failure.
		byte[] bget = HttpGetThread.httpGet1(ServerAddr.CAJVIEWER_ANDROID);
		if (bget != null) {
			// The String is built only for logging, using the platform default charset; the parser
			// receives the raw bytes.
			String strXml = new String(bget);
			LogSuperUtil.i(TAG, "update xml = " + strXml, false);
			return fromXML(bget, pInfo);
		}
		return false;
	}

	/**
	 * 根据下载状况安装
	 * 
	 * @param context
	 * @param msg
	 * @param promote
	 */
	public void checkUpdateDownLoad(final Context context, Message msg,
			final boolean promote) {
		LogSuperUtil.i("UpdateInfo", "promote = " + promote);
		if (context == null) {
			return;
		}
		// A forced update skips both the status switch and the promote flag.
		if (msg.arg2 == 1) {// force 1 强制更新不受控制 0:默认
			MainActivity.ForceVersion(mVersionCode);
			return;
		}
		// The dialog text comes from the shared UserData.mUpdateInfo, while the download calls
		// below use this instance's mDownloadUrl and mVersionName.
		final UpdateInfo pInfo = UserData.mUpdateInfo;
		LogSuperUtil.i(TAG, "msg.arg1 = " + msg.arg1);
		switch (msg.arg1) {
		// Status 1 means the version is new and no download is recorded. With promote, a dialog
		// asks first; otherwise the DownloadManager download starts at once.
		case UPDATESTATUS_NODOWNLOAD:// 第一次弹出提示框，进行更新
			MyLog.i(TAG, "has new version");
			if (promote) {
				// 弹出更新提示框
				LogSuperUtil.i(TAG, "go int promote");
				String content = "" + pInfo.mVersionInfo;
				String title = context.getResources().getString(
						R.string.text_new_version)
						+ pInfo.mVersionName;

				// context must be an Activity here because the dialog needs one; a finishing
				// Activity gets no dialog.
				final Activity activity = (Activity) context;
				if (activity == null || activity.isFinishing()) {
					return;
				}
				CnkiAlertDialog.show(activity, R.layout.home_update_dialog,
						new CnkiAlertDialog.CallBack() {

							@Override
							public void callBack(View v, final AlertDialog dialog,
									int screenW) {
								Button mConfirmButton = (Button) v
										.findViewById(R.id.home_update_alert_ok);
								ViewGroup.LayoutParams lp = mConfirmButton
										.getLayoutParams();
								// Sizes the confirm button to half the screen width passed in by
								// CnkiAlertDialog; the layout is reset only when the width
								// differs.
								int width = (int) (screenW * 0.5f);
								if (lp.width != width) {
									lp.width = width;
									mConfirmButton.setLayoutParams(lp);
								}
								mConfirmButton
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												LogSuperUtil
														.i(TAG,
																"click ok begin to download");
												// Keeps the DownloadManager id on this instance so
												// later queries can find the task.
												mDownloadId = DownloadCAJViewer(
														mDownloadUrl,
														mVersionName);
												try {
													dialog.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});

								TextView mTextViewContent = (TextView) v
										.findViewById(R.id.home_update_alert_content);
								mTextViewContent.setText(content);

								TextView mTextViewTitle = (TextView) v
										.findViewById(R.id.home_update_alert_title);
								mTextViewTitle.setText(title);
								ImageView promote_close = (ImageView) v
										.findViewById(R.id.home_update_alert_close);
								promote_close
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												try {
													dialog.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
							}
						});
			} else {
				LogSuperUtil.i(TAG, "promote else");
				mDownloadId = DownloadCAJViewer(mDownloadUrl, mVersionName);
			}
			break;
		// Status 2 means a download is recorded as running, so promoting only shows a toast.
		case UPDATESTATUS_DOWNLOADING:
			if (promote) {
				Toast.makeText(context, R.string.text_latest_versiondownloading,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Status 3 means the file is recorded as downloaded. Installing goes through the live
		// MainActivity, and nothing happens when there is none.
		case UPDATESTATUS_DOWNLOADCOMPLETED:
			if (promote) {
				CommonUtils.showAlterDialog(context, 0,
						R.string.text_downloaded_promote_install,
						R.string.text_install, R.string.text_later,
						new CommonUtils.DialogListener() {

							@Override
							public void rightClick(View v) {

							}

							@Override
							public void leftClick(View v) {
								LogSuperUtil.i(TAG, "click ok begin to install");
								MainActivity activity = MainActivity
										.getInstance();
								if (activity != null) {
									activity.installAPK();
								}
							}
						});
			} else {
				MainActivity activity = MainActivity.getInstance();
				if (activity != null) {
					activity.installAPK();
				}
			}
			break;
		// Status 4 resumes through the xUtils download with bDelete false, so the APK file already
		// on disk is not deleted first.
		case UPDATESTATUS_DOWNLOADPAUSE:
			if (promote) {
				CommonUtils.showAlterDialog(context, "",
						context.getResources().getString(
								R.string.text_new_version)
								+ pInfo.mVersionName
								+ "\r\n"
								+ context
										.getString(R.string.text_nodownloaded_continute),
						context.getString(R.string.text_continue),
						context.getString(R.string.text_later),
						new CommonUtils.DialogListener() {

							@Override
							public void rightClick(View v) {

							}

							@Override
							public void leftClick(View v) {
								mDownloadId = DownloadCAJViewer(mDownloadUrl,
										mVersionName);
								LogSuperUtil.i(TAG,
										"click ok begin to download");
								downloadCAJViewer(mDownloadUrl,
										mVersionName, false);
							}
						});
			} else {
				downloadCAJViewer(mDownloadUrl, mVersionName, false);
			}
			break;
		}
	}

	/**
	 * 根据路径下载
	 * 
	 * @param url
	 * @param Version
	 * @param bDelete
	 */
	public void downloadCAJViewer(String url, String Version, boolean bDelete) {
		HttpUtils http = new HttpUtils();
		// The target is always CnkiMobile.apk in the app root directory, a different name from the
		// cnkimobile_<version>.apk used by the DownloadManager path.
		String target = UserData.getRootDir() + "/" + "CnkiMobile.apk";
		File targetFile = new File(target);
		// bDelete true starts from an empty target; false keeps any file already there.
		if (bDelete) {
			if (targetFile.exists()) {
				targetFile.delete();
			}
		}

		// The xUtils handler is kept in mhttpHandler while the download runs and is set to null in
		// onSuccess and onFailure.
		mhttpHandler = http.download(url, target, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						// Marks the download as running and ties it to the server version code, so
						// haveNewVersionStatus then returns the stored status instead of prompting
						// again.
						MySharedPreferences.getMySharedPreferences(
								CnkiApplication.getInstance()).setIntValue(
								"updateStatus", UPDATESTATUS_DOWNLOADING);
						MySharedPreferences.getMySharedPreferences(
								CnkiApplication.getInstance()).setIntValue(
								"lastUpdateVersion", UserData.mUpdateInfo.mVersionCode);
						MySharedPreferences.getMySharedPreferences(
								CnkiApplication.getInstance()).setValue(
								"lastUpdateVersionName",
								UserData.mUpdateInfo.mVersionName);
						// The optional listener is told only after the preferences are updated.
						if (onDownloadCAJViewerLisenter != null) {
							onDownloadCAJViewerLisenter.onStart();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						if (onDownloadCAJViewerLisenter != null) {
							onDownloadCAJViewerLisenter.onLoading(total,
									current, isUploading);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						MySharedPreferences.getMySharedPreferences(
								CnkiApplication.getInstance()).setIntValue(
								"updateStatus", UPDATESTATUS_DOWNLOADCOMPLETED);
						MySharedPreferences.getMySharedPreferences(
								CnkiApplication.getInstance()).setIntValue(
								"lastUpdateVersion", UserData.mUpdateInfo.mVersionCode);
						MySharedPreferences.getMySharedPreferences(
								CnkiApplication.getInstance()).setValue(
								"lastUpdateVersionName",
								UserData.mUpdateInfo.mVersionName);
						mhttpHandler = null;
						if (onDownloadCAJViewerLisenter != null) {
							onDownloadCAJViewerLisenter.onSuccess(responseInfo);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A failure during a running download becomes DOWNLOADPAUSE, so the next
						// check offers to continue; a failure in any other state resets to
						// NODOWNLOAD.
						int updateStatus = MySharedPreferences
								.getMySharedPreferences(
										CnkiApplication.getInstance())
								.getIntValue("updateStatus",
										UPDATESTATUS_NODOWNLOAD);
						if (updateStatus == UPDATESTATUS_DOWNLOADING) {
							MySharedPreferences.getMySharedPreferences(
									CnkiApplication.getInstance()).setIntValue(
									"updateStatus", UPDATESTATUS_DOWNLOADPAUSE);
						} else {
							MySharedPreferences.getMySharedPreferences(
									CnkiApplication.getInstance()).setIntValue(
									"updateStatus", UPDATESTATUS_NODOWNLOAD);
						}

						MySharedPreferences.getMySharedPreferences(
								CnkiApplication.getInstance()).setValue(
								"lastUpdateVersionName",
								UserData.mUpdateInfo.mVersionName);
						mhttpHandler = null;
						if (onDownloadCAJViewerLisenter != null) {
							onDownloadCAJViewerLisenter.onFailure(e, s);
						}
					}
				});
	}

	/**
	 * Holds one listener, replaced by each call to setDownloadCAJViewerLisenter; when it is null,
	 * the callbacks only update preferences.
	 */
	private DownloadCAJViewerLisenter onDownloadCAJViewerLisenter;

	/**
	 * Base listener with empty methods, so a caller overrides only the callbacks it needs.
	 */
	public static class DownloadCAJViewerLisenter {

		public void onSuccess(ResponseInfo<File> responseInfo) {

		}

		public void onFailure(HttpException e, String s) {

		}

		public void onStart() {
		}

		public void onLoading(long total, long current, boolean isUploading) {
		}
	}

	public void setDownloadCAJViewerLisenter(
			DownloadCAJViewerLisenter onDownloadCAJLisenter) {
		this.onDownloadCAJViewerLisenter = onDownloadCAJLisenter;
	}

	/**
	 * Stop flag checked once per loop by the DownloadManager polling thread; setting it to true
	 * ends the loop after the current sleep and query.
	 */
	private static boolean msStopDownloadCAJViewerQueryThread;
	private static Thread msDownloadCAJViewerQueryThread;

	/**
	 * Returns true only after stopping a live query thread, which needs bstop true; it spins until
	 * the thread exits, which can take about one 500 ms sleep plus one query. No thread, or a live
	 * thread with bstop false, yields false.
	 */
	public static boolean IsDownloadCAJViewerQueryThreadRunning(boolean bstop) {
		if (msDownloadCAJViewerQueryThread != null) {
			if (msDownloadCAJViewerQueryThread.isAlive()) {
				if (bstop) {
					msStopDownloadCAJViewerQueryThread = true;
					while (true) {
						if (msDownloadCAJViewerQueryThread.isAlive()) {
							continue;
						} else {
							break;
						}
					}
					msDownloadCAJViewerQueryThread = null;
					return true;
				}
			}
		}

		return false;
	}

	public static void DownloadCnkiMobile() {
		// Starts the DownloadManager path with the shared update info's URL and version and keeps
		// the returned id there.
		UserData.mUpdateInfo.mDownloadId = DownloadCAJViewer(
				UserData.mUpdateInfo.mDownloadUrl, UserData.mUpdateInfo.mVersionName);
	}

	/**
	 * 判断系统是否允许下载其他文件
	 * 
	 * @Title: isHasPermission
	 * @param context
	 * @return 是否允许
	 */
	public static boolean isHasPermission(final Context context) {

		// Reads the enabled state of this app's own package. Any of the three disabled states
		// shows a dialog and returns false; every other state returns true without any UI.
		final String packageName = CnkiApplication.getInstance()
				.getPackageName();
		int state = context.getPackageManager().getApplicationEnabledSetting(
				packageName);
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
				|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {

			new AlertDialog.Builder(context)
					.setTitle("温馨提示")
					.setMessage("系统下载管理器被禁止，需手动打开")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										if (dialog != null) {
											dialog.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Tries the app details page first; if no activity handles it,
									// the general application list opens instead.
									try {
										// Open the specific App Info page:
										Intent intent = new Intent(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.setData(Uri.parse("package:"
												+ packageName));
										context.startActivity(intent);

									} catch (ActivityNotFoundException e) {
										// Open the generic Apps page:
										Intent intent = new Intent(
												Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
										context.startActivity(intent);

									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).create().show();
			return false;
		} else {
			return true;
		}

	}

	public static long enqueueDownload(String url, String Version) {
		// For example, Version "3.2.1" saves to cnkimobile_3.2.1.apk in UserData.getRootDir(), a
		// name the EXP pattern accepts.
		Uri uri = Uri.parse(url);
		String name = "cnkimobile_" + Version + ".apk";

		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle("CnkiMobile " + Version);
		request.setDestinationUri(Uri.fromFile(new File(
				UserData.getRootDir(), name)));
		// Depends on MainActivity having set msDownloadManager before any download is enqueued.
		final DownloadManager downloadManager = MainActivity.msDownloadManager;
		long id = downloadManager.enqueue(request);

		// The id is saved under downloadId so that a later DownloadCAJViewer call can look up the
		// same task.
		MySharedPreferences.getMySharedPreferences(
				CnkiApplication.getInstance()).setValue("downloadId", id);
		return id;
	}

	public static long DownloadCAJViewer(String url, String Version) {
		try {
			// Tries to reuse a task: first the completed-file URI of the saved id, then, if that
			// is null, the local URI of the task whose id is in UserData.mUpdateInfo.mDownloadId.
			// Lookup errors are only logged and leave uri null.
			long downloadId = MySharedPreferences.getMySharedPreferences(
					CnkiApplication.getInstance()).getLongValue("downloadId",
							-1L);
			MyLog.v("update", "downloadId = " + downloadId);
			final DownloadManager downloadManager = MainActivity.msDownloadManager;

			DownloadManager.Query query = new DownloadManager.Query();
			Uri uri = null;

			try {
				uri = downloadManager.getUriForDownloadedFile(downloadId);
				if (uri == null) {
					query.setFilterById(UserData.mUpdateInfo.mDownloadId);
					Cursor c = downloadManager.query(query);
					if (c != null) {
						if (c.moveToFirst()) {
							String filename = c.getString(c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							if (!TextUtils.isEmpty(filename)) {
								uri = Uri.parse(filename);
							}
						}
						c.close();
					}
				}
			} catch (Exception e) {
				MyLog.v("update", e.getMessage());
			}

			String name = UserData.getRootDir() + "cnkimobile_" + Version
					+ ".apk";

			// A null or non-matching URI enqueues a fresh download; when the existing task
			// matches, the saved id is returned instead.
			if (!isDownloadTaskExist(uri)) {

				downloadId = enqueueDownload(url, Version);
				MyLog.v("update", "downloadid " + downloadId);
			}
			// 轮询下载状态并更新进度
			msStopDownloadCAJViewerQueryThread = false;
			// The polling thread reads UserData.mUpdateInfo.mDownloadId on every pass, so it
			// follows whatever id the caller stores, including the one returned here.
			msDownloadCAJViewerQueryThread = new Thread() {
				@Override
				public void run() {
					while (!msStopDownloadCAJViewerQueryThread) {
						try {
							// Polls every 500 ms; an interrupt only cuts the sleep short, and the
							// loop goes on.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						try {
							DownloadManager dm = MainActivity.msDownloadManager;
							DownloadManager.Query query = new DownloadManager.Query();
							query.setFilterById(UserData.mUpdateInfo.mDownloadId);
							Cursor c = dm.query(query);
							if (c != null) {
								if (c.moveToFirst()) {
									int totalSize = c.getInt(c
											.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
									int downloadSize = c.getInt(c
											.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
									int downloadStatus = c.getInt(c
											.getColumnIndex(DownloadManager.COLUMN_STATUS));
									// Reports the bytes downloaded and the total size to
									// MainActivity on every pass, whatever the status.
									MainActivity.UpdateProgress(downloadSize,
											totalSize);

									switch (downloadStatus) {
									// A failure ends polling; the toast is posted to the main
									// looper because this code runs on the polling thread.
									case DownloadManager.STATUS_FAILED:
										c.close();
										MainActivity.DimissUpdateProgress();
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														CnkiApplication.getInstance(),
														R.string.update_failed,
														Toast.LENGTH_SHORT).show();
											}
										});
										return;
									// Paused and running states only update MainActivity and keep
									// polling; if getInstance returns null, the catch below logs
									// the exception.
									case DownloadManager.STATUS_PAUSED:
										c.close();
										MainActivity.getInstance()
												.ShowUpdatePauseDialog();
										break;
									case DownloadManager.STATUS_RUNNING:
										c.close();
										MainActivity.getInstance().pause = false;
										break;
									// On success, installs and ends polling when the file exists;
									// if the file is gone, a new download is enqueued, its id is
									// stored, and polling continues with that id.
									case DownloadManager.STATUS_SUCCESSFUL:
										String uriString = c
												.getString(c
														.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
										c.close();
										MyLog.v("update", "download complete"
												+ Uri.parse(uriString).getPath());
										if (new File(Uri.parse(
												uriString).getPath()).exists()) {
											MainActivity
													.InstallApk(uriString);
										} else {
											MyLog.v("update", "download complete"
													+ " file not exist");
											UserData.mUpdateInfo.mDownloadId = UpdateInfo
													.enqueueDownload(
															url,
															Version);
											continue;
										}
										return;
									case DownloadManager.STATUS_PENDING:
									default:
										c.close();
										break;
									}
								} else {
									c.close();
								}
							}
						} catch (Exception e) {
							// Any query or UI error is logged and the loop continues, so polling
							// ends only on failure, on success or through the stop flag.
							e.printStackTrace();
							MyLog.v("update", e.getMessage());
							for (int i = 0; i < e.getStackTrace().length; i++) {
								LogSuperUtil.i("update", e.getStackTrace()[i]
										.toString());
							}
						}
					}

				}
			};
			msDownloadCAJViewerQueryThread.start();
			// Returns the reused or newly enqueued id; 0 means setup failed and a toast was
			// attempted.
			return downloadId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Toast.makeText throws on a thread without a Looper, so this call is guarded as well.
			Toast.makeText(CnkiApplication.getInstance(),
					R.string.failed_add_download, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 安装apk
	 * 
	 * @param fileuri
	 * @param context
	 */
	public static void InstallApk(Uri fileuri, Context context) {

		try {
			LogSuperUtil.i("update", "run install");
			Intent install = new Intent();
			// Asks the system to open the file as an APK, which starts the package installer; any
			// failure, such as no handler, is only logged.
			install.setAction(android.content.Intent.ACTION_VIEW);
			install.setDataAndType(fileuri,
					"application/vnd.android.package-archive");
			context.startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
			LogSuperUtil.i("update", "exception = " + e.getMessage());
		}
	}

	/**
	 * 查询下载任务uri是否存在
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean isDownloadTaskExist(Uri uri) {
		try {
			// The URI's own path is the fallback name; when the provider returns a _data column,
			// its file path replaces that name.
			if (uri != null) {
				String filename = uri.getPath();
				Cursor c = CnkiApplication.getInstance().getContentResolver()
						.query(uri, null, null, null, null);
				if (c != null) {
					c.moveToFirst();
					int filenameindex = c
							.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (filenameindex != -1) {
						filename = c.getString(filenameindex);
					}
					c.close();
				}

				// Only a file path matching EXP counts as an existing task, for example
				// /sdcard/cnkimobile_3.2.1.apk; any query error gives false.
				if (!TextUtils.isEmpty(filename)) {
					Pattern pattern = Pattern.compile(EXP);
					Matcher matcher = pattern.matcher(filename);
					if (matcher.matches()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			MyLog.v("update", e.getMessage());
		}

		return false;
	}

	/**
	 * Matches zero or more /word segments, then /cnkimobile, then any run of digits, underscores,
	 * dots, dashes or pipes, then any single character followed by apk.
	 */
	private static final String EXP = "(\\/\\w+){0,}(\\/cnkimobile)([_|\\d|.|-]{0,}).apk";

	/**
	 * Lets anonymous inner classes, such as the check thread, reach this instance.
	 */
	public UpdateInfo getThis() {
		return this;
	}
}
