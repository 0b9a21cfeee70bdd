/*
 * Static helpers for an Android app, grouped around toasts, dialogs, date and time text, QR code
 * bitmaps, file I/O, string checks and device queries. Toasts share one Toast in mToast, so a new
 * message replaces the one on screen. Most dialog builders run in the same order: inflate a
 * layout, fill its text, create a Dialog with R.style.dialog, show it, then attach click handlers
 * and set the window size. Click handlers call the DialogListener or DialogSingleListener callback
 * first and then dismiss through DialogUtil. Some calls keep static state between uses: radioText
 * holds the last gender choice, one showAlterDialog overload reuses the static dialog field, and
 * the cloud token is cached with its creation time. Time helpers add the application's offset,
 * from getDiffLong, to the device clock.
 */
package com.drarorel.android.cnkimoble.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.util.FilePathUtil;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BAccountBalanceActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.DoubleDatePickerDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CommonUtils {
	/**
	 * Log tag passed to MyLog by the QR, file and screenshot helpers below.
	 */
	public static final String TAG = "CommonUtils";
	/**
	 * One Toast shared by every show call: later messages call setText on it, so it keeps the
	 * Context of the first call that created it.
	 */
	private static Toast mToast;
	/**
	 * Name of the AppOpsManager method that isNotificationEnabled looks up by reflection.
	 */
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	/**
	 * Name of the AppOpsManager static field whose int value is passed to that method.
	 */
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	/**
	 * Text of the last radio button picked in showSexDialog; null until the first dialog opens,
	 * and it keeps its value across dialogs.
	 */
	public static String radioText;
	/**
	 * Device clock time in milliseconds when cloudAccessToken was last created;
	 * GetCloudAccessToken compares it with the current time.
	 */
	private static long lastCreateRequestTime;
	/**
	 * Cached token from GetCloudAccessToken, reused until it is empty or older than five minutes.
	 */
	private static String cloudAccessToken;
	/**
	 * Dialog shared by the layoutId overload of showAlterDialog, so repeated calls for the same
	 * owner can refill one window instead of stacking new ones.
	 */
	private static Dialog dialog;
	/**
	 * Reads the Secure setting "mock_location" (0 if missing) and counts it only up to API 22.
	 * When set, shows a dialog whose left button opens developer settings. The result is returned
	 * at once and does not wait for the user's choice.
	 */
	public static boolean isAllowMockLocation(Activity context) {
		String ALLOW_MOCK_LOCATION = "mock_location";
		boolean canMockPosition = (Settings.Secure.getInt(context.getContentResolver(), ALLOW_MOCK_LOCATION, 0) != 0)
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
		if (canMockPosition ) {
			// In this overload the fourth argument labels the left button and the fifth labels the
			// right one, so the settings label goes to leftClick and the other label does nothing.
			showAlterDialog(context, "location failed",
					context.getString(R.string.located_fail),
					context.getString(R.string.goto_setting), "canel",
					new DialogListener() {
						@Override
						public void leftClick(View v) {
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
							context.startActivity(intent);
						}

						@Override
						public void rightClick(View v) {
						}
					});
		}
		return canMockPosition;
	}

	/**
	 * Picks the path by thread name: a thread named "main" shows the toast directly, and any other
	 * thread posts it with runOnUiThread on ctx.
	 */
	public static void showToast(final Activity ctx, final String msg) {
		if ("main".equals(Thread.currentThread().getName())) {
			show(ctx, msg);
		} else {
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					show(ctx, msg);
				}
			});
		}
	}

	/**
	 * Toast提示
	 * 
	 * @param context
	 * @param msg
	 */
	public static void show(Context context, String msg) {
		// Reuses the existing Toast when there is one, so a quick run of calls updates one toast
		// rather than queueing several; the first call creates it with LENGTH_SHORT.
		if (null != mToast) {
			mToast.setText(msg);
		} else {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Resolves the string resource through the given context, then goes through the shared Toast.
	 */
	public static void show(Context context, int stringId) {
		String str = context.getResources().getString(stringId);
		show(context, str);
	}
	/**
	 * Uses the application instance as the Context, so it can be called where no Activity is at
	 * hand.
	 */
	public static void show(int stringId) {
		Context ctx = CnkiApplication.getInstance();
		String str = ctx.getResources().getString(stringId);
		show(ctx, str);
	}

	/**
	 * Joins the two resolved strings with no separator between them.
	 */
	public static void show(Context context, int stringId1, int stringId2) {
		String str = context.getResources().getString(stringId1)
				+ context.getResources().getString(stringId2);
		show(context, str);
	}

	/**
	 * Shows the no_network string resource through the shared Toast.
	 */
	public static void showNoNetwork(Context context) {
		String str = context.getResources().getString(R.string.no_network);
		show(context, str);
	}

	/**
	 * Multiplies by screen density and adds 0.5 before the int cast, which rounds positive values
	 * to the nearest pixel: 10dp at density 2.0 gives 20.5 and becomes 20, and 5dp at density 1.5
	 * gives 8.0 and becomes 8.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// Delegates to NetUtil.hasNetWork.
		return NetUtil.hasNetWork(context);
	}

	// 得到五年前的日期
	public static String getCurrentYear() {
		// Returns a date, not a year: 157,680,000,000 ms is 1,825 days of 86,400 s, that is five
		// 365-day years, subtracted from the device clock without the offset that getCurrentTime
		// adds. Formatting uses the default locale and time zone.
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		long time = System.currentTimeMillis() - 157680000000L;
		return sdf.format(time);
	}

	/**
	 * 判断两个字符List是否相等，List不会为null
	 * 
	 * @param old
	 * @param news
	 * @return
	 */
	public static boolean judgeEqual(List<String> old, List<String> news) {
		// Order-sensitive comparison: the sizes must match, then each pair is compared with
		// equals. A null element in old throws NullPointerException, while a null element in news
		// only makes the result false.
		if (old.size() != news.size())
			return false;
		for (int i = 0; i < old.size(); i++)
			if (!old.get(i).equals(news.get(i)))
				return false;
		return true;
	}

	/**
	 * 判断当前程序有没有处于前台activity 这种方法已过时，有可能获取不到
	 * 
	 * @param context
	 * @return
	 */
	@Deprecated
	public static boolean isInStack(Context context) {
		// Checks up to five running tasks and returns true if any task's root activity is
		// MainActivity, by fully qualified class name.
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(5);
		if (rti != null && rti.size() > 0)
			for (int i = 0; i < rti.size(); i++) {
				ComponentName cn = rti.get(i).baseActivity;
				if (MainActivity.class.getName().equals(cn.getClassName())) {
					return true;
				}
			}
		return false;
	}

	/**
	 * 判断主程序MainActivity是否存在
	 * @return
	 */
	public static boolean isMainActivityRunning() {
		// Delegates to isActivityRunning with MainActivity's class.
		return isActivityRunning(MainActivity.class);
	}
	/**
	 * 判断指定Activity是否存在
	 * @param cls
	 * @return
	 */
	@SuppressWarnings("rawtypes")
    public static boolean isActivityRunning(Class cls) {
		// Scans the weak references in the application's mActivityList and skips ones already
		// collected. It matches the exact runtime class name, so a subclass of cls does not count.
		// The loop does not stop at the first match, so every live entry is logged.
		String className = cls.getName();
		LogSuperUtil.i("commonpush", "要判断的className="+className);
		@SuppressWarnings("deprecation")
		List<WeakReference<Activity>> activityList = CnkiApplication.mActivityList;
		boolean isExist = false;
		if (null != activityList) {
			for (int i = 0; i < activityList.size(); i++) {
				Activity act = activityList.get(i).get();
				if (null != act) {
					LogSuperUtil.i("commonpush", "i="+i+",getName()="+act.getClass().getName());
					if (className.equals(act.getClass().getName()))
						isExist = true;
				}
			}
		}
		return isExist;
	}
	/**
	 * 测试资源回收情况
	 */
	public static void testActivityList(){
		// Logs each entry of the application's activity list; a null referent means that activity
		// has been garbage collected, which shows whether finished screens are being released.
		@SuppressWarnings("deprecation")
		List<WeakReference<Activity>> activityList = CnkiApplication.mActivityList;
		if (null != activityList) {
			for (int i = 0; i < activityList.size(); i++) {
				Activity act = activityList.get(i).get();
				if (null == act){
					LogSuperUtil.i("commonpush", "activity="+act);
				}else{
					LogSuperUtil.i("commonpush", "i="+i+",getName()="+act.getClass().getName());
				}
			}
		}else{
			LogSuperUtil.i("commonpush", "activityList="+activityList);
		}
	}
	/**
	 * CRFD跳转由bean引起的问题
	 * 
	 * @return
	 */
	public static PagerDirector_lBean changeBean(SearchResultBean mBean) {
		// Copies a search result into a PagerDirector_lBean field by field. For type "CRFD",
		// compared case-insensitively, the title comes from getLemma instead of getTitle; every
		// other field is copied unchanged.
		PagerDirector_lBean mPagerBean = new PagerDirector_lBean();
		if ("CRFD".equalsIgnoreCase(mBean.getType())) {
			mPagerBean.setTitle(mBean.getLemma());
		} else {
			mPagerBean.setTitle(mBean.getTitle());
		}
		mPagerBean.setSummary(mBean.getSummary());
		mPagerBean.setFileName(mBean.getFileName());
		mPagerBean.setCreator(mBean.getCreator());
		mPagerBean.setPublishDate(mBean.getPublishDate());
		mPagerBean.setSourceCode(mBean.getSourceCode());
		mPagerBean.setPageRange(mBean.getPageRange());
		mPagerBean.setCitedTimes(mBean.getCitedTimes());
		mPagerBean.setDate(mBean.getDate());
		mPagerBean.setDownloadedTimes(mBean.getDownloadedTimes());
		mPagerBean.setISSN(mBean.getISSN());
		mPagerBean.setKeyWords(mBean.getKeyWords());
		mPagerBean.setPageCount(mBean.getPageCount());
		mPagerBean.setSource(mBean.getSource());
		mPagerBean.setFileSize(mBean.getFileSize());
		mPagerBean.setContributor(mBean.getContributor());
		mPagerBean.setYearIssue(mBean.getYearIssue());
		mPagerBean.setCreatorCode(mBean.getCreatorCode());
		mPagerBean.setType(mBean.getType());
		mPagerBean.setUpdateDate(mBean.getUpdateDate());
		mPagerBean.setId(mBean.getId());
		mPagerBean.setSubject(mBean.getSubject());
		mPagerBean.setTutor(mBean.getTutor());
		mPagerBean.setABS_LINK(mBean.getABS_LINK());
		mPagerBean.setPhysicalTableName(mBean.getPhysicalTableName());
		return mPagerBean;
	}

	/**
	 * 加密方法
	 * 
	 * @param s
	 *            秘钥
	 * @param message
	 * @return
	 */
	public static String DESEncrypt(String message, String s) {
		// Encodes message as UTF-8, encrypts the bytes with the private overload and returns
		// Base64 with NO_WRAP, so the text has no line breaks. It returns null if the UTF-8
		// conversion fails.
		byte[] bs = null;
		try {
			bs = message.getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Base64.encodeToString(DESEncrypt(bs, s), Base64.NO_WRAP);
	}

	/**
	 * Builds a DES key from s.getBytes() in the platform charset. DESKeySpec takes the first 8
	 * bytes and throws InvalidKeyException if there are fewer, which the catch turns into a null
	 * result, as it does for any other failure.
	 */
	private static byte[] DESEncrypt(byte[] abyte, String s) {
		try {
			SecureRandom securerandom = new SecureRandom();
			DESKeySpec deskeyspec = new DESKeySpec(s.getBytes());
			SecretKeyFactory secretkeyfactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretkey = secretkeyfactory.generateSecret(deskeyspec);
			Cipher cipher = Cipher.getInstance("DES");
			// 1 is the value of Cipher.ENCRYPT_MODE; "DES" without a mode or padding leaves both
			// to the security provider's default.
			cipher.init(1, secretkey, securerandom);
			return cipher.doFinal(abyte);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断是否为顶层Activity
	 * @param activity
	 * @return
	 */
	public static boolean isTopActivity(Activity activity){
		// Compares the top activity of the most recent task with the activity's runtime class
		// name. An empty task list makes get(0) throw IndexOutOfBoundsException.
		ActivityManager manager = (ActivityManager) CnkiApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		String topActivityClassName = manager.getRunningTasks(1).get(0).topActivity.getClassName();
		return  topActivityClassName.equals(activity.getClass().getName());
	}
	/**
	 * 序列化
	 * 
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static String serialize(Object obj) throws Exception {
		// Serializes with Java object streams and then maps each byte to one character with
		// ISO-8859-1, which maps all 256 byte values one to one. It then URL-encodes as UTF-8 so
		// the result is plain ASCII. For example, the stream's first byte 0xAC becomes character
		// U+00AC and then "%C2%AC". unSerialize reverses these steps exactly.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
		try {
			// A writeObject failure is only logged, so whatever was written to the stream before
			// the failure is still encoded and returned.
			objectOut.writeObject(obj);
		} catch (Exception e) {
			MyLog.v("savefile", e.getMessage());
		}
		String serStr = byteOut.toString("ISO-8859-1");
		String newStr = URLEncoder.encode(serStr, "UTF-8");
		objectOut.close();
		byteOut.close();

		return newStr;
	}

	/**
	 * 反序列化
	 * 
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static Object unSerialize(String str) throws Exception {
		// Must be given a string produced by serialize: URL decoding and ISO-8859-1 restore the
		// original bytes. ClassNotFoundException and stream errors go to the caller.
		String redStr = URLDecoder.decode(str, "UTF-8");
		ByteArrayInputStream byteIn = new ByteArrayInputStream(
				redStr.getBytes("ISO-8859-1"));
		ObjectInputStream objectIn = new ObjectInputStream(byteIn);
		Object obj = objectIn.readObject();
		objectIn.close();
		byteIn.close();

		return obj;
	}

	/**
	 * 获取手机CPU核心数
	 * @return
	 */
	public static int getCPUcount() {
		// Counts entries under /sys/devices/system/cpu whose names match cpu0 to cpu9. Any
		// exception, such as listFiles returning null and the length access throwing, gives 1.
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			// Print exception
			e.printStackTrace();
			// Default to return 1 core
			return 1;
		}
	}
	/**
	 * CPU过滤
	 * @return
	 */
	private static class CpuFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Check if filename is "cpu", followed by a single digit number
			if(Pattern.matches("cpu[0-9]", pathname.getName())) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * 通用dialog
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showAlterDialog(Context context, DialogListener listener) {
		// Two-button dialog from personinfoview_dialog: the view with id back calls leftClick and
		// the view with id guanlian calls rightClick. Each calls the listener before dismissing,
		// so the listener still sees a live dialog.
		View view = View
				.inflate(context, R.layout.personinfoview_dialog, null);
		TextView tvBack = (TextView) view.findViewById(R.id.back);
		TextView tvGuanlian = (TextView) view.findViewById(R.id.guanlian);
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		tvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.leftClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		tvGuanlian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.rightClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		// Size is set after show, on the shown window's attributes, with both sides set to wrap
		// the inflated content.
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}

	/**
	 * 通用dialog
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showSexDialog(Context context, DialogListener listener) {
		// Gender picker that remembers its last choice in the static radioText. On the first call
		// radioText takes the first button's text and no button is checked in code; later calls
		// check whichever button's text equals radioText.
		View view = View.inflate(context, R.layout.personinfoview_sex_dialog,
				null);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.radioGroup);
		RadioButton man = (RadioButton) view.findViewById(R.id.man);
		RadioButton woman = (RadioButton) view.findViewById(R.id.woman);
		if (radioText == null) {
			radioText = man.getText().toString();
		} else {
			if (radioText.equals(man.getText().toString())) {
				man.setChecked(true);
			} else
				woman.setChecked(true);
		}
		TextView tvCancle = (TextView) view.findViewById(R.id.cancle);
		TextView tvSure = (TextView) view.findViewById(R.id.sure);
		// Registered after the initial setChecked, so restoring the saved choice does not fire it.
		// Every later change updates radioText at once, even if the user then taps cancel.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.man:
					radioText = man.getText().toString();
					break;
				case R.id.woman:
					radioText = woman.getText().toString();
					break;
				}
			}
		});
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		tvCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.leftClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.rightClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}

	/**
	 * 通用dialog
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param cancle
	 * @param sure
	 * @param listener
	 * @return
	 */
	public static Dialog showAlterDialog(Context context, String title,
			String content, String cancle, String sure, DialogListener listener) {
		// Title falls back to the text_prompt string when null or empty, and empty content hides
		// the content view. A null or empty button label hides that button and attaches no
		// listener. The left button is the cancle argument and the right is sure. The shown dialog
		// is returned so the caller can dismiss it.
		View view = View.inflate(context, R.layout.custom_dialog, null);
		TextView textTitle = (TextView) view.findViewById(R.id.title);
		TextView textContent = (TextView) view.findViewById(R.id.content);
		TextView textCancle = (TextView) view.findViewById(R.id.dialog_cancle);
		TextView textSure = (TextView) view.findViewById(R.id.dialog_sure);
		if (title != null && !title.equals(""))
			textTitle.setText(title);
		else
			textTitle.setText(context.getResources().getString(
					R.string.text_prompt));
		if (content != null && !content.equals(""))
			textContent.setText(content);
		else {
			textContent.setVisibility(View.GONE);
		}
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		if (cancle != null && !cancle.equals("")) {
			textCancle.setText(cancle);
			textCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.leftClick(v);
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			textCancle.setVisibility(View.GONE);
		}
		if (sure != null && !sure.equals("")) {
			textSure.setText(sure);
			textSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.rightClick(v);
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			textSure.setVisibility(View.GONE);
		}

		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
		return dialog2;
	}
	
	/**
	 * 请求数据时显示的等待对话框
	 * @param context
	 * @param msgId
	 * @return
	 */
	public static Dialog showClaimingDialog(Context context, int msgId){
		// Wait dialog that touches outside cannot close. A msgId of 0 or less keeps the layout's
		// own text. Width is fixed at 300dp through ViewUtils.dip2px and height wraps the content;
		// the caller dismisses the returned dialog.
		View view = View.inflate(context, R.layout.dialog_claiming, null);
		ProgressBar pbIcon = (ProgressBar)view.findViewById(R.id.iv_progress);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		if(0<msgId){
			tvContent.setText(CnkiApplication.getInstance().getResources().getString(msgId));
		}
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(false);
		dialogTemp.show();
		final Dialog finaDialog = dialogTemp;
		WindowManager.LayoutParams lp = finaDialog.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		finaDialog.getWindow().setAttributes(lp);
		return finaDialog;
	}

	/**
	 * 通用dialog
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param cancle
	 * @param sure
	 * @param listener
	 * @return
	 */
	public static Dialog showAlterDialog(Context context, int title,
			int content, int cancle, int sure, DialogListener listener) {
		// Resource-id version of the string dialog above: 0 stands for absent, since valid
		// resource ids are nonzero. A zero title falls back to text_prompt, and a zero content or
		// button id hides that view.
		View view = View.inflate(context, R.layout.custom_dialog, null);
		TextView textTitle = (TextView) view.findViewById(R.id.title);
		TextView textContent = (TextView) view.findViewById(R.id.content);
		TextView textCancle = (TextView) view.findViewById(R.id.dialog_cancle);
		TextView textSure = (TextView) view.findViewById(R.id.dialog_sure);
		if (0 != title)
			textTitle.setText(context.getResources().getString(title));
		else
			textTitle.setText(context.getResources().getString(
					R.string.text_prompt));
		if (0 != content)
			textContent.setText(context.getString(content));
		else {
			textContent.setVisibility(View.GONE);
		}
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		if (0 != cancle) {
			textCancle.setText(context.getString(cancle));
			textCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.leftClick(v);
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			textCancle.setVisibility(View.GONE);
		}
		if (0 != sure) {
			textSure.setText(context.getString(sure));
			textSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.rightClick(v);
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			textSure.setVisibility(View.GONE);
		}

		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
		return dialog2;
	}

	/**
	 * 通用dialog
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param cancle
	 * @param sure
	 * @param listener
	 * @return
	 */
	public static Dialog showAlterDialog(Context context, int layoutId, int title,
			String content, int cancle, int sure, DialogListener listener) {
		// Uses the caller's layout, which must hold the ids title, content, dialog_cancle and
		// dialog_sure. The static dialog is reused only while it is showing and its owner Activity
		// is this context; otherwise a new one is made. setContentView then swaps in the new view,
		// and show is skipped if it is already visible.
		View view = View.inflate(context, layoutId, null);
		TextView textTitle = (TextView) view.findViewById(R.id.title);
		TextView textContent = (TextView) view.findViewById(R.id.content);
		TextView textCancle = (TextView) view.findViewById(R.id.dialog_cancle);
		TextView textSure = (TextView) view.findViewById(R.id.dialog_sure);
		if (0 != title)
			textTitle.setText(context.getResources().getString(title));
		else
			textTitle.setText(context.getResources().getString(
					R.string.text_prompt));
		if (!TextUtils.isEmpty(content))
			textContent.setText(content);
		else {
			textContent.setVisibility(View.GONE);
		}
		if(dialog == null || !dialog.isShowing() || dialog.getOwnerActivity() != context)
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		if(!dialog.isShowing())
        dialog.show();
		
		final Dialog dialog2 = dialog;
		if (0 != cancle) {
			textCancle.setText(context.getResources().getString(cancle));
			textCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.leftClick(v);
					// Dismisses whatever the static field holds at click time rather than the
					// local dialog2 copy, after checking that it is still showing.
					if (dialog != null && dialog.isShowing() )
					{
						DialogUtil.Dismiss(dialog);
					}
				}
			});
		} else {
			textCancle.setVisibility(View.GONE);
		}
		if (0 != sure) {
			textSure.setText(context.getString(sure));
			textSure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.rightClick(v);
					if(dialog != null && dialog.isShowing())
					{
						DialogUtil.Dismiss(dialog);
					}
				}
			});
		} else {
			textSure.setVisibility(View.GONE);
		}

		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
		return dialog2;
	}
	
	/**
	 * 购买个人提示面板
	 * 
	 * @param context
	 * @param title
	 * @param price
	 * @param sum
	 * @param listener
	 */
	public static Dialog showChargeDialog(final boolean isPdf,final Context context,
			String title, final double price, final int sum,
			final double userBalance,final double userTicket,int scoreNeed,int scoreHave,boolean canUseScore,boolean canScorePay ,String cancle,
			String sure, final DialogListener listener) {
		// Purchase dialog for a personal account. The title loses every "$" and "#", and the price
		// and balance lines are built from format strings. A scoreNeed or scoreHave of -1 hides
		// the score checkbox. Tapping the confirm button stores the checkbox state as the view's
		// tag before rightClick. context must be an Activity, because the window width is read
		// from its WindowManager.
		View view = View.inflate(context, R.layout.charges_prompt, null);
		Resources res = CnkiApplication.getInstance().getResources();

		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		title = title.replace("$", "").replace("#", "");
		tvTitle.setText(title);
		TextView tvShouldPay = (TextView) view.findViewById(R.id.should_pay);
		TextView tvBalance = (TextView) view.findViewById(R.id.balance);
		final CheckBox cbScore = (CheckBox)view.findViewById(R.id.score);
		TextView tvCancle = (TextView) view.findViewById(R.id.dialog_cancle);
		final TextView tvSure = (TextView) view.findViewById(R.id.dialog_sure);
		ImageView ivClose = (ImageView) view.findViewById(R.id.pay_dialog_close);
		final TextView tvCannotPay = (TextView) view.findViewById(R.id.can_not_pay);
		// The inner format builds the label from price and sum; the outer format runs that text
		// again with the same arguments. Extra arguments are ignored by Formatter, so text with no
		// specifiers left comes out unchanged.
		tvShouldPay.setText(String.format(
				String.format(
						res.getString(R.string.text_charges_label1_individual),
						price, sum), price, sum));
		tvBalance.setText(String.format(
				res.getString(R.string.text_charges_label2_individual),
				userBalance,userTicket));
		//初始化积分抵扣信息 
		if(-1 != scoreNeed && -1 != scoreHave){
			cbScore.setVisibility(View.VISIBLE);
			String text;
			// When score can be used the box starts checked and enabled; otherwise it starts
			// unchecked and disabled with the insufficient-score text.
			if(canUseScore){
				text = String.format(CnkiApplication.getInstance().getResources().getString(R.string.score_pay),scoreNeed,scoreHave);
				cbScore.setChecked(true);
				cbScore.setEnabled(true);
			}else{
				text = String.format(CnkiApplication.getInstance().getResources().getString(R.string.score_insufficient), scoreNeed,scoreHave);
				cbScore.setChecked(false);
				cbScore.setEnabled(false);
			}
			SpannableString spanString = new SpannableString(text);
			ForegroundColorSpan span = new ForegroundColorSpan( CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2));
			// Grays the text from character index 4 to the end, so the first four characters keep
			// the checkbox's default color; the formatted text must be at least four characters
			// long or setSpan throws.
			spanString.setSpan(span, 4, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			cbScore.setText(spanString);
		}else{
			cbScore.setVisibility(View.GONE);
		}
		// Initial visibility of the cannot-pay notice comes only from canScorePay; the checkbox
		// listener can change it later.
		tvCannotPay.setVisibility(canScorePay? View.VISIBLE : View.GONE);
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		// Set after the initial setChecked above, so it fires only on user changes.
		cbScore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				boolean needsRecharge = false;
				// The buttons change only when price is at least both balance and ticket. For
				// example, price 5.0 with balance 3.0 and ticket 0: unchecking shows the notice,
				// relabels confirm as recharge and reports needsRecharge true. Price 2.0 with
				// balance 3.0 leaves the UI as is and reports false.
				if (price >= userBalance && price >= userTicket) {
					if (isChecked) {
						tvCannotPay.setVisibility(View.GONE);
						tvSure.setText(res.getString(R.string.pay));
					} else {
						tvCannotPay.setVisibility(View.VISIBLE);
						needsRecharge = true;
						tvSure.setText(res.getString(R.string.recharge));
					}
				}

				// Only a DividualPayDialogListener gets this callback; a plain DialogListener
				// never hears about checkbox changes.
				if (listener instanceof DividualPayDialogListener) {
					((DividualPayDialogListener) listener).onChecked(
							buttonView, isChecked, needsRecharge);
				}
			}
		});
		if (cancle != null && !cancle.equals("")) {
			// A labeled block with no break: it only groups the roaming check, which disables the
			// cancel button when UserData.bHasRoamingUnit is set.
			textCancel: {
				// 漫游用户无法充值的情况
				tvCancle.setEnabled(!UserData.bHasRoamingUnit);
			}
			tvCancle.setText(cancle);

			tvCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.leftClick(v);
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			tvCancle.setVisibility(View.GONE);
		}

		if (sure != null && !sure.equals("")) {
			final TextView tvSure2 = tvSure;
			final CheckBox cbScore2 = cbScore;
			tvSure2.setText(sure);

			tvSure2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both branches store the same Boolean, so rightClick can read whether score
					// payment was chosen through v.getTag().
					if(null == v.getTag()){
						v.setTag(cbScore2.isChecked());
					}else{
						v.setTag(cbScore2.isChecked());
					}
					listener.rightClick(v);
				
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			tvSure.setVisibility(View.GONE);
		}

		// The close icon dismisses without calling either listener method.
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.Dismiss(dialog2);
			}
		});

		// Casts context to Activity, which throws ClassCastException for other contexts. Width is
		// 82% of the default display width, truncated: 1080 px gives 885.6 and becomes 885.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.82);
		dialog2.getWindow().setAttributes(lp);
		
		return dialog2;
	}

	/**
	 * 购买机构提示面板
	 * 
	 * @param context
	 * @param title
	 * @param listener
	 */
	public static void showChargeDialogOrg(boolean showCurrOrgan,
			final Context context, String title, String price1, String price2,
			String price3, String price4, String orgname, String cancle,
			String sure, final DialogListener listener) {
		// Purchase dialog for an institution account. The four price strings go into fixed text
		// views, and price3 is parsed as HTML. showCurrOrgan toggles the organ name. Empty button
		// labels hide their buttons, as in the other dialogs.
		View view = View.inflate(context, R.layout.charges_org_prompt, null);
		TextView titleView = (TextView)view.findViewById(R.id.title);
		TextView tvDownChargePrice = (TextView) view
				.findViewById(R.id.fee);
		TextView tvDownChargeTitle  = (TextView) view
				.findViewById(R.id.fee_msg);
		TextView tvAccountBalance  = (TextView) view
				.findViewById(R.id.fee_msg1);
		TextView tvNotEnoughTitle  = (TextView) view
				.findViewById(R.id.fee_msg2);
		
		TextView tvOrgan = (TextView) view.findViewById(R.id.current_organ);
		
		
		titleView.setText(title);
		tvOrgan.setText(orgname);
		tvOrgan.setVisibility(showCurrOrgan? View.VISIBLE:View.GONE);
		tvDownChargePrice.setText(price1);
		tvDownChargeTitle.setText(price2);
		tvAccountBalance.setText(Html.fromHtml(price3));
		tvNotEnoughTitle.setText(price4);

		
		TextView tvCancle = (TextView) view.findViewById(R.id.dialog_cancle);
		TextView tvSure = (TextView) view.findViewById(R.id.dialog_sure);

		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;

		// Tapping the balance text opens BAccountBalanceActivity. REORDER_TO_FRONT brings an
		// existing instance forward instead of stacking a new one, and then the dialog closes.
		tvAccountBalance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BAccountBalanceActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		if (cancle != null && !cancle.equals("")) {
			tvCancle.setText(cancle);

			tvCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.leftClick(v);
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			tvCancle.setVisibility(View.GONE);
		}

		if (sure != null && !sure.equals("")) {
			tvSure.setText(sure);
			tvSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.rightClick(v);
					DialogUtil.Dismiss(dialog2);
				}
			});
		} else {
			tvSure.setVisibility(View.GONE);
		}

		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}

	/**
	 * 复制到剪切板提示面板
	 * 
	 * @param context
	 * @param content
	 * @param listener
	 */
	public static void showCopyDialog(final Context context, String content,
			final DialogSingleListener listener) {
		// Single-button message dialog from copy_dialog: OK calls listener.click and then
		// dismisses. The width matches the parent.
		View view = View.inflate(context, R.layout.copy_dialog, null);
		TextView dia_content = (TextView) view.findViewById(R.id.content);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		dia_content.setText(content);

		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.click(view);
				DialogUtil.Dismiss(dialog2);
			}
		});

		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog2.getWindow().setAttributes(lp);
	}

	/**
	 * 复制到剪切板提示面板
	 * 
	 * @param context
	 * @param content
	 * @param listener
	 */
	public static void showCopyDialog(final Context context, int layoutId,
			String content, final DialogSingleListener listener) {
		// Same as the overload above with a caller-chosen layout, which must contain the ids
		// content and tv_ok.
		View view = View.inflate(context, layoutId, null);
		TextView dia_content = (TextView) view.findViewById(R.id.content);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		dia_content.setText(content);

		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.click(view);
				DialogUtil.Dismiss(dialog2);
			}
		});

		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog2.getWindow().setAttributes(lp);
	}
	
	/**
	 * 复制到剪切板提示面板
	 * 
	 * @param context
	 * @param view
	 */
	public static Dialog  showCopyDialog(final Context context, View view) {
		// Shows a view the caller built and wired; no listeners are attached here, so the caller
		// must dismiss the returned dialog.
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;

		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog2.getWindow().setAttributes(lp);
		return dialog2;
	}
	
	/**
	 *	成果库未认领提示
	 * @param context
	 * @param achieveName
	 * @param achieveUnit
	 * @param listener
	 */
	public static void showAchieveLibUnClaimDialog(final Context context, String achieveName,String achieveUnit, final DialogListener listener){
		// Empty name or unit leaves the layout's default text. tv_cancel calls leftClick and tv_ok
		// calls rightClick, each before dismissing, in a 300dp-wide window.
		View view = View.inflate(context, R.layout.alert_achievelib_unclaim, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		TextView tv_unit = (TextView)view.findViewById(R.id.tv_unit);
		TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView)view.findViewById(R.id.tv_ok);

		if(!TextUtils.isEmpty(achieveName)){
			tv_name.setText(achieveName);
		}

		if(!TextUtils.isEmpty(achieveUnit)){
			tv_unit.setText(achieveUnit);
		}
		
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.setContentView(view);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				listener.leftClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				listener.rightClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();

		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}
	
	/**
	 * Confirmation with cancel calling leftClick and OK calling rightClick, laid out like the
	 * unclaimed-result dialog.
	 */
	public static void showAchieveLibClaimAgainConfirmDialog(final Context context, final DialogListener listener){
		View view = View.inflate(context, R.layout.alert_achievelib_claim_again_confirm, null);
		TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView)view.findViewById(R.id.tv_ok);
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.setContentView(view);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.leftClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				listener.rightClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);		
	}
	/**
	 * 成果库认领成功提示
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showAchieveLibClaimSuccessDialog(final Context context,
			final DialogListener listener) {
		// Success dialog: "continue" calls leftClick and "complete" calls rightClick, each
		// followed by dismiss.
		View view = View.inflate(context, R.layout.alert_achievelib_claim_success, null);
		TextView tv_claim_continue = (TextView)view.findViewById(R.id.tv_claim_continue);
		TextView tv_complete = (TextView)view.findViewById(R.id.tv_complete);
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		tv_claim_continue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				listener.leftClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		tv_complete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.rightClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}
	
	/**
	 * 作者申诉成功提示
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showAppealSuccessDialog(final Context context, 
			final DialogSingleListener listener) {
		// One confirm button that calls listener.click and then dismisses.
		View view = View.inflate(context, R.layout.alert_appeal_success, null);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.click(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}
	
	public static void showSignDialog(final Context context, int tipId) {	
		// Returns without showing anything when an Activity context is finishing or destroyed,
		// since a dialog cannot attach to such a window. Non-Activity contexts skip this check.
		if ((context instanceof Activity)&& !isActivityExist((Activity)context)) {
			return;
		}
		View view = View.inflate(context, R.layout.alter_sign, null);
		TextView tv_sign_tip = (TextView)view.findViewById(R.id.tv_sign_tip);
		TextView tv_complete = (TextView)view.findViewById(R.id.tv_complete);
		// tipId is resolved through the application's resources, so it must be a valid string id;
		// 0 throws NotFoundException here.
		tv_sign_tip.setText(CnkiApplication.getInstance().getResources().getString(tipId));
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		tv_complete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}
	
	/**
	 * 学者信息提交申诉
	 * 
	 * @param context
	 */
	public static void showScholarInfoAppealDialog(final Context context, final DialogListener listener) {
		// Created without R.style.dialog, so this dialog takes the context's default dialog theme
		// unlike the others.
		View view = View.inflate(context, R.layout.dialog_scholar_info_appeal, null);
		TextView tv_submit_continue = (TextView)view.findViewById(R.id.tv_submit_continue);
		TextView tv_complete = (TextView)view.findViewById(R.id.tv_complete);
		Dialog dialogTemp = new Dialog(context);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		
		tv_submit_continue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.leftClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		tv_complete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.rightClick(v);
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}
	
	/**
	 * 查看身份认证状态
	 * @param context
	 * @param tipId
	 */
	public static void showIdentifyAuthenticStatusDialog(final Context context, int tipId){
		// A tipId of 0 keeps the layout's text; otherwise the string is resolved through the
		// application's resources.
		View view = View.inflate(context, R.layout.dialog_id_authentic, null);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		if(0 != tipId){
			tv_content.setText(CnkiApplication.getInstance().getResources().getString(tipId));
		}
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}
	/**
	 * 显示出专辑创建时的提示信息
	 * @param context
	 * @param content
	 */
	public static void showMyNoteDialog(final Context context, String content){
		// One-button notice showing the given text; the confirm button only dismisses.
		View view = View.inflate(context, R.layout.dialog_show_mynote_title, null);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		tv_content.setText(content);
		Dialog dialogTemp = new Dialog(context, R.style.dialog);
		dialogTemp.setContentView(view);
		dialogTemp.setCanceledOnTouchOutside(true);
		dialogTemp.show();
		final Dialog dialog2 = dialogTemp;
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.Dismiss(dialog2);
			}
		});
		
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.width = ViewUtils.dip2px(context, 300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setAttributes(lp);
	}

	/**
	 * 通用dialog监听
	 */
	public interface DialogListener {
		/**
		 * leftClick and rightClick map to each dialog's two buttons as wired above, usually cancel
		 * on the left and confirm on the right. Both run before the dialog is dismissed.
		 */
		public void leftClick(View v);

		public void rightClick(View v);
	}

	/**
	 * Callback for dialogs with one button.
	 */
	public interface DialogSingleListener {
		public void click(View v);
	}

	/**
	 * Adds checkbox notifications; only showChargeDialog calls onChecked, with needsRecharge true
	 * when unchecking requires recharge.
	 */
	public interface DividualPayDialogListener extends DialogListener {
		public void onChecked(CompoundButton buttonView, boolean isChecked, boolean needsRecharge);
	}

	/**
	 * Opens the installed APK as a zip and collects the second path segment of each entry starting
	 * with "META-INF". "META-INF/MANIFEST.MF" adds "MANIFEST.MF" and "META-INF/services/x" adds
	 * "services", so duplicates are possible. An IOException returns what was gathered so far, and
	 * the zip is closed in finally.
	 */
	public static List<String> getMetaInfChildFileName(
			Context context) {
		String apkPath = context.getApplicationInfo().sourceDir;
		List<String> sub = new ArrayList<String>();
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(apkPath);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String name = entry.getName();
				if (TextUtils.isEmpty(name))
					continue;
				if (name.startsWith("META-INF")) {
					String nodes[] = name.split("/");
					if (nodes.length > 1)
						sub.add(nodes[1]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zipfile != null) {
					zipfile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sub;
	}

	/**
	 * 选择日期并填入输入框
	 * 
	 * @param context
	 * @param etTime
	 */
	public static void showDateDialog(Context context, final EditText etTime) {
		// Opens a DoubleDatePickerDialog set to today but writes only the start date to etTime.
		// Month is zero-based in Calendar, hence the +1; month index 0 and day 5 give "-01-05"
		// after the year through %02d.
		Calendar calendar = Calendar.getInstance();
		DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(context,
				AlertDialog.THEME_HOLO_LIGHT,
				new DoubleDatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker startDatePicker,
							int startYear, int startMonthOfYear,
							int startDayOfMonth, DatePicker endDatePicker,
							int endYear, int endMonthOfYear, int endDayOfMonth) {
						String sb = String
								.format("%d-%02d-%02d", startYear,
										startMonthOfYear + 1, startDayOfMonth);
						etTime.setText(sb);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true,
				R.string.fabiao_time_);
		dialog.show();
	}

	/**
	 * 获取当前秒
	 */
	public static long getCurrentTimeAsSecond() {
		// Corrected time in whole seconds: device milliseconds plus getDiffLong, divided with
		// integer truncation, so 1,999 ms becomes 1.
		return (System.currentTimeMillis()+ CnkiApplication.getApp().getDiffLong() )/ 1000;
	}
	
	/**
	 * Device clock plus the application's stored offset; the other time helpers build on this.
	 */
	public static long getCurrentTime(){
		return System.currentTimeMillis() +  CnkiApplication.getApp().getDiffLong();
	}
	
	
	/**
	 * 获取当前毫秒的String
	 */
	public static String getTodayMillisecondString() {
		// Decimal text of the corrected time in milliseconds.
		return String.format("%d", getCurrentTime());
	}
	
	
	/**
	 * 获取当前时间的string
	 */
	public static String getTodayString() {
		// Corrected current time through getTimeString.
		return getTimeString(getCurrentTime());
	}

	/**
	 * Values below 1, including 0 and negatives, give "". Otherwise formats in the default time
	 * zone with Locale.US so digits stay ASCII.
	 */
	public static String getTimeString(long time) {
		if(time < 1)
			return "";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		Date date = new Date(time);
		return formatter.format(date);
	}

	/**
	 * Like getTimeString but date only, and values below 1 give "N/A".
	 */
	public static String getTimeStringYYMMDD(long time) {
		if(time < 1)
			return "N/A";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		Date date = new Date(time);
		return formatter.format(date);
	}

	/**
	 * An all-digit string is read as epoch milliseconds. Any other string must start with
	 * "yyyy-MM-dd HH:mm:ss" or the result is "N/A". A digit string too long for a long throws
	 * NumberFormatException, which is caught, and then falls through to the parser, which also
	 * fails, so the result is "N/A".
	 */
	public static String getTimeStringYYMMDD(String time) {
		if (TextUtils.isEmpty(time))
			return "N/A";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter_out = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		Date date;
		try {
			if(time.matches("[\\d]+"))
				return formatter_out.format(new Date(Long.valueOf(time)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String ret = "";
		try {
			date = formatter.parse(time);
			ret = formatter_out.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "N/A";
		}
		return ret;
	}

	/**
	 * 获取年月日 时分秒
	 * 
	 * @param time
	 * @return 2016-01-01 10:59:59
	 */
	public static String getTimeStringYYMMDDHHMMSS(String time) {
		// Empty or "N/A" gives "". Digits are read as epoch milliseconds, and other text is parsed
		// and reformatted. A failed parse returns "", while an all-digit string too long for a
		// long throws NumberFormatException to the caller.
		if (TextUtils.isEmpty(time) || "N/A".equals(time))
			return "";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter_out = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		String ret = "";
		Date date;
		if (time.matches("[\\d]+")) {
			ret = formatter_out.format(new Date(Long.valueOf(time)));
		} else {
			try {
				date = formatter.parse(time);
				ret = formatter_out.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 获取时间戳
	 * 
	 * @param time
	 * @return 1451617199000 13位
	 */

	public static long getLongTimeStamp(String time) {
		// Exactly 13 digits are returned as the millisecond value. Any other string goes to the
		// parser, so a 10-digit seconds value such as "1451617199" fails there and gives -1, as do
		// empty and "N/A".
		if (TextUtils.isEmpty(time) || "N/A".equals(time))
			return -1;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		if (time.matches("[\\d]{13}")) {
			return Long.valueOf(time);
		} else {
			try {
				Date date = formatter.parse(time);
				return date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * 获取时间戳
	 * 
	 * @param time
	 * @return 1451617199000 13位
	 */

	public static String getTimeStamp(String time) {
		// Any all-digit string is returned as is, without a length check. Other text is parsed
		// with the Locale.US "yyyy-MM-dd HH:mm:ss" formatter and returned as decimal milliseconds;
		// a failed parse gives "".
		MyLog.v("classify", "time = " + time);
		if (TextUtils.isEmpty(time) || "N/A".equals(time))
			return "";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter_out = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		if (time.matches("[\\d]+")) {
			return time;
		} else {
			Date date;
			try {
				date = formatter_out.parse(time);
				return String.format("%d", date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}

		}
	}

	/**
	 * 获取通知栏效果是否开启
	 * 
	 * @param context
	 * @return true 为打开，否则为关闭
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isNotificationEnabled(Context context) {

		// Below KitKat the check is skipped and notifications count as enabled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}

		AppOpsManager mAppOps = (AppOpsManager) context
				.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class appOpsClass = null;
		try {
			// Reflection reaches AppOpsManager.checkOpNoThrow(int, int, String) and the static int
			// OP_POST_NOTIFICATION. Since the field is static, the argument to get is ignored. Any
			// failure ends in the catch and a false result.
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(
					CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
					String.class);
			Field opPostNotificationValue = appOpsClass
					.getDeclaredField(OP_POST_NOTIFICATION);

			int value = (Integer) opPostNotificationValue
					.get(Integer.class);
			return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid,
					pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 跳转到该应用的权限页面
	 * 
	 * @param context
	 */
	public static void getAppDetailSettingIntent(Context context) {
		// NEW_TASK lets this start from a non-Activity context. API 9 and later open the
		// app-details screen with a "package:" URI; API 8 and earlier target the old
		// InstalledAppDetails class with the package name as an extra.
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package",
					context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName",
					context.getPackageName());
		}
		context.startActivity(localIntent);
	}
	
	/**
	 * Maps codes "1" to "7" to level strings; any other value gives "", and a null level throws
	 * NullPointerException.
	 */
	public static String parseLevel(Context context, String level) {
		if(level.equals("1")) {
			return context.getString(R.string.national_level);
		} else if(level.equals("2")) {
			return context.getString(R.string.ministerial_level);
		} else if(level.equals("3")) {
			return context.getString(R.string.non_research_project);
		} else if(level.equals("4")) {
			return context.getString(R.string.temporary_project);
		} else if(level.equals("5")) {
			return context.getString(R.string.province_level);
		} else if(level.equals("6")) {
			return context.getString(R.string.university_enterprise);
		} else if(level.equals("7")) {
			return context.getString(R.string.international_project);
		}
		return "";
	}

	/**
	 * 是否中文
	 * @return
	 */
	public static boolean isChinese(){
		// From API 24 the first locale of the configuration's list is used, and before that the
		// single deprecated locale. Any language starting with "zh", in any case, counts as
		// Chinese, whatever the country.
		Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? CnkiApplication.getInstance().getResources().getConfiguration().getLocales().get(0) : CnkiApplication.getInstance().getResources().getConfiguration().locale;
		String language = locale.getLanguage() + "-" + locale.getCountry();
		if(locale.getLanguage().toLowerCase().startsWith("zh")){
			return true;
		}else{
			return false;
		}
	}
	/*
	* 判断当前的语言是否是中文
	* */
	public static boolean isChinese(Context context){
		// Same test as the no-argument version, but with the given context's configuration instead
		// of the application's.
		Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
		String language = locale.getLanguage() + "-" + locale.getCountry();
		if(locale.getLanguage().toLowerCase().startsWith("zh")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 切换语言，中/英
	 * @param locale
	 */
	public static void setLanguage(Locale locale) {
		// Sets the locale on the application resources' configuration object and pushes it back
		// with updateConfiguration, so later lookups through these resources use the new language.
		MyLog.v("language", "setLanguage = " + locale.toString());
		Resources resources = CnkiApplication.getInstance().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.setLocale(locale);
		resources.updateConfiguration(config, dm);
	}

	/**
	 * 验证手机号码
	 * @param t
	 * @return
	 */
	public static boolean isValidPhoneNumber(String t) {
		// Empty or null input is rejected before the regex runs.
		if(TextUtils.isEmpty(t))
			return false;
		return isValidPhoneNumberImp(t);
	}

	/**
	 * 验证是不是手机号码
	 * @param t
	 * @return
	 */
	private static boolean isValidPhoneNumberImp(String t) {
		// Eleven digits: "1", then 0 or 3-9, then nine more. "13812345678" and "10012345678" pass,
		// while "12012345678" and any 10- or 12-digit string fail.
		Pattern pattern =   
				Pattern.compile("^[1]([3-9]|[0])[\\d]{9}$");
		Matcher matcher = pattern.matcher(t);
		return matcher.matches();
	}

	/**
	 * 隐藏进度条动画
	 */
	public static void startDismissAnimation(
			final ProgressBar progressBar, final int mlProgress) {
		// Fades the bar from alpha 1 to 0 over 1500 ms while pushing progress toward 100 with the
		// interpolated fraction: from 40 at fraction 0.5 it shows 40 + 60 × 0.5 = 70. At the end
		// progress is reset to 0 and the bar is hidden, but alpha stays 0, so it must be reset
		// before the bar is shown again.
		ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha",
				1f, 0f);
		anim.setDuration(1500);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				progressBar.setProgress((int) (mlProgress + (100 - mlProgress) * fraction));
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
			}
		});
		anim.start();
	}

	/**
	 * Animates the bar's progress property through setProgress from mlProgress to progress over
	 * 300 ms, slowing down near the end.
	 */
	public static void startProgressAnimation(final ProgressBar progressBar,
			final int mlProgress, final int progress) {
		ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress",
				mlProgress, progress);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.start();
	}

	/**
	 * 生成二维码
	 * @param content
	 * @param width
	 * @param height
	 * @param resId
	 * @return
	 */
	public static Bitmap generateQr(String content, int width, int height, int resId ){
		// Builds the QR bitmap, decodes resId from the application's resources and draws it scaled
		// down in the center.
		Bitmap qrBitmap = generateBitmap(content, width, height);
		Bitmap logoBitmap = BitmapFactory.decodeResource(CnkiApplication.getInstance().getResources(), resId);
		return addAppLogo(qrBitmap , logoBitmap ); 
	}
	/**
	 * Encodes url as a QR code with a UTF-8 hint, then trims the margin with deleteWhite, so the
	 * bitmap can be smaller than the requested width and height. Set modules become pixel value 0,
	 * which in ARGB_8888 is fully transparent, and unset modules become opaque white. An encoding
	 * failure returns null.
	 */
	public static Bitmap generateBitmap(String url, int width, int height) {
		QRCodeWriter  qrCodeWriter = new QRCodeWriter ();            
		Hashtable<EncodeHintType,Object> hst = new Hashtable<EncodeHintType,Object>();            
		hst.put(EncodeHintType.CHARACTER_SET , "utf-8");

		// 通过QRCodeWriter将生成的BitMatrix矩阵Bitmap化
		try {
			BitMatrix bitMatrix = qrCodeWriter. encode(url, com.google.zxing.BarcodeFormat.QR_CODE,  width, height,
					hst);
			bitMatrix = deleteWhite(bitMatrix);
			// Row-major buffer: pixel (x, y) is stored at y × width + x, the layout setPixels
			// reads with a stride equal to the width.
			int[] pixels = new int [bitMatrix.getWidth() * bitMatrix.getHeight() ];
			for ( int y = 0; y < bitMatrix.getHeight() ; y++) {
				for ( int x = 0; x < bitMatrix.getWidth() ; x++) {                    if (bitMatrix.get( x, y)) {
					pixels[y * bitMatrix.getWidth() + x] = 0;
				} else {
					pixels[y * bitMatrix.getWidth() + x] = 0xffffffff;
				}
					}
			}
			Bitmap bitmap = Bitmap.createBitmap( bitMatrix.getWidth() , bitMatrix.getHeight() ,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0 , bitMatrix.getWidth() , 0, 0,
					bitMatrix.getWidth() , bitMatrix.getHeight() );            return bitmap;
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * getEnclosingRectangle returns left, top, width and height of the set modules. The result is
	 * width + 1 by height + 1, copied from the rectangle's origin. For a 25 × 25 code at (4, 4)
	 * the output is 26 × 26, and its last column and row read source column and row 29.
	 */
	private  static BitMatrix deleteWhite( BitMatrix matrix)  {            
		int[] rec = matrix.getEnclosingRectangle();
		MyLog.v(TAG, "rec length = " + rec.length);
		int resWidth = rec[2] + 1 ;
		int resHeight = rec[3] + 1 ;

		BitMatrix resMatrix = new BitMatrix( resWidth, resHeight);  
		// clear leaves every bit unset, so only modules copied in the loop end up set.
		resMatrix.clear();
		for ( int i = 0; i < resWidth; i++) {
			for ( int j = 0; j < resHeight; j++) {                if (matrix.get( i + rec[0], j + rec[1]))
				resMatrix.set(i, j );
			}
		}

		return resMatrix;     
	}
	/**
	 * 在二维码中间添加logo
	 * @param qrBitmap
	 * @param logoBitmap
	 * @return
	 */
	private static Bitmap addAppLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
		// Copies the QR bitmap, then draws the logo centered and scaled by 1/n, where n is the
		// smallest whole number that brings it within a quarter of the QR size on each side.
		int width = qrBitmap.getWidth();  
		int height = qrBitmap.getHeight();  
		int logoWidth = logoBitmap.getWidth();  
		int logoHeight = logoBitmap.getHeight();            

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(qrBitmap, 0 , 0 , null);
		canvas.save();

		float scaleSize = 1.0f;
		// A 250 × 250 logo on a 400 × 400 code has a limit of 400/4 = 100: 250/1 and 250/2 = 125
		// are too big, 250/3 ≈ 83 fits, so scaleSize ends at 3.
		while ((logoWidth/scaleSize) > (width/4) || (logoHeight/scaleSize) > (height/4)) {
			scaleSize += 1.0f;
		}

		MyLog.v(TAG, "addAppLogo scaleSize = " + scaleSize);
		scaleSize = 1/scaleSize;
		// Scaling about the center means the logo is drawn at unscaled centered coordinates and
		// shrunk toward the middle: with the 400-pixel code and scale 1/3, the 250-pixel logo at
		// (75, 75) lands at about (158, 158) with an 83-pixel side.
		canvas.scale(scaleSize , scaleSize , width/2 , height/2 );

		canvas.drawBitmap(logoBitmap, (qrBitmap.getWidth() - logoBitmap.getWidth())/2 , (qrBitmap.getHeight() - logoBitmap.getHeight())/2 , null);
		canvas.restore();        
		return bitmap;
	}
	/**
	 * 保存Bitmap
	 * @param cachePath
	 * @param bmp
	 * @return
	 */
	public static String saveImageToFile(String cachePath , Bitmap bmp)
	{
		// Writes bmp as PNG under UserData.getRootDir()/ImageCache/, named from
		// GeneralUtil.CalcMd5 of cachePath with ".png" added, so the same cachePath always maps to
		// the same file. An old file is deleted first. The return value is set before writing, so
		// a failed write still returns the file path; a failure earlier returns the directory path
		// or null.
		MyLog.v(TAG, "saveImageToFile begin");
		String imgpath = null;
		FileOutputStream os = null;
		try {
		String newkey = GeneralUtil.CalcMd5(cachePath);
		imgpath = UserData.getRootDir() + "/ImageCache/";
		MyLog.v(TAG, "imgpath = " + imgpath);
		File dir = new File(imgpath);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, newkey +".png");
		if (file.exists())
			file.delete();
		imgpath = file.getAbsolutePath();
		
			os = new FileOutputStream( file );
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bmp.compress( Bitmap.CompressFormat.PNG , 100 , os );
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(os != null)
			{
				try {
				os.close();
				} catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		MyLog.v(TAG, "saveImageToFile return");
		return imgpath;
	}
	
	/**
	 * 字符串转存为文件
	 * @param file
	 * @param content
	 */
	public static void saveString2File(File file, String content) {
		// Empty or null content returns without touching the file. Bytes use the platform charset,
		// and any write or close error is swallowed.
		if(TextUtils.isEmpty(content))
			return;
		FileOutputStream streamOs = null;
		try {
			streamOs = new FileOutputStream(file);
			streamOs.write(content.getBytes());
			streamOs.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (null != streamOs)
					streamOs.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 文件转化成字符串
	 * @param file
	 * @return
	 */
	public static String getStringFromFile(File file) {
		// A null or missing file gives null. Otherwise a buffer is sized to file.length, filled
		// with one read call and decoded as UTF-8; any exception leaves the result null.
		if(null == file)
			return null;
		FileInputStream streamIs = null;
		String content = null;
		try {
			if (!file.exists()) {
				return null;
			}
			streamIs = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			streamIs.read(data);
			content = new String(data, Charset.forName("UTF-8"));
		} catch (Exception e) {}
		return content;
	}
	/**
	 * 截图
	 * @param view
	 * @return
	 */
	public static Bitmap shotView(View view)
	{
		// Captures the view through its drawing cache and copies a measured-size region into a new
		// bitmap, so the cache can be turned off and destroyed afterwards. Any exception is logged
		// and the result is null.
		Bitmap bt = null;
		
		try {
			MyLog.v(TAG, "start shotView");
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();

			MyLog.v(TAG, "view.getMeasuredWidth() = " + view.getMeasuredWidth() + " view.getMeasuredHeight() = " + view.getMeasuredHeight());
			//创建一个图片用于保存对View的截图
			bt = Bitmap.createBitmap(view.getDrawingCache(),0,0,
					view.getMeasuredWidth(),view.getMeasuredHeight());
			//销毁已截取的图像，以便释放内存。
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
			MyLog.v(TAG, "end shotView");
			
		} catch (Exception e) {
			MyLog.v(TAG, e.getMessage());
			e.printStackTrace();
		}
		return bt;
	}
    /**
     * 页面是否处于活动状态
     * @param activity
     * @return
     */
    public static boolean isActivityExist(Activity activity){
    	// isDestroyed needs API 17; a null, finishing or destroyed activity counts as gone.
    	return activity != null
				&& !activity.isFinishing()
				&& !activity.isDestroyed();
    }


	/**
	 * 通过包名判断手机中是否安装app
	 * @param context
	 * @param packName
	 * @return
	 */

	public static boolean isAppInstalled(Context context, String packName){

		// Linear search of installed packages by exact package name; a null list counts as not
		// installed.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		if(null == packageInfos){
			return false;
		}
		for (int i = 0 ;i < packageInfos.size();i++) {

			if(packageInfos.get(i).packageName.equals(packName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否打开了GPS
	 * @param context
	 * @return true GPS或网络定位已开启
	 */
	public final static boolean isGPSOPen(Context context) {
		// True when either the GPS or the network location provider is enabled; an exception while
		// asking gives false.
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean isgpsen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isnetworken = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (isgpsen || isnetworken)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	/**
	 * 打开GPS
	 * @param context
	 */
	public final static void openGPS(Context context) {
		// Sends an explicit broadcast to the settings app's widget provider through a
		// PendingIntent; a failure to send is only logged.
		Intent intent = new Intent();
		intent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, intent, 0).send();
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}

	/*
	* 判断是不是全部为数字，没有字母或其他字符
	* 可以是正负整数
	* */
	public static boolean isNumeric(String str){
		// matches needs the whole string to fit an optional minus sign and then zero or more
		// digits. "-12" and "007" pass and "1.5" fails, while "" and "-" also pass because the
		// digit part may be empty. A null str throws NullPointerException.
		Pattern pattern = Pattern.compile("^(\\-?)[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}
  /**
 * 判断字符串是不是全部都是空格
 * @param str
 * @return
 */
  public static boolean isAllCharactorSapce(String str){
  	// Empty or null gives false; otherwise every character must be whitespace, so " \t" passes and
  	// " a " fails.
  	if(TextUtils.isEmpty(str)){
  		return false;
  	}
  	String reg="\\s+";
  	Pattern pat = Pattern.compile(reg);
  	 Matcher match=pat.matcher(str);
		 return match.matches();
  }
  
	/**
	 * 获取云平台的操作令牌
	 * @return
	 */
	public static String GetCloudAccessToken(){
		// Creates a new token when none is cached or when more than 300,000 ms, five minutes, have
		// passed on the device clock. The request gets the CnkiExpress id and key joined with "|"
		// and the corrected current time. The timestamp is recorded only after CreateRequest
		// returns.
		if(TextUtils.isEmpty(cloudAccessToken)
				||System.currentTimeMillis() -  lastCreateRequestTime > 300000){//五分钟token有效期
			cloudAccessToken = CAJReaderManager.CreateRequest(CnkiApplication.getInstance().getApplicationContext(), CnkiExpress.CnkiExpressId + "|"+ CnkiExpress.CnkiExpressKey, getCurrentTime());
			lastCreateRequestTime = System.currentTimeMillis();
			MyLog.v("system_time","cloudAccessToken refreshed at " + getCurrentTimeAsSecond());
		}
		return cloudAccessToken;
	}
	
	// yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd
	public static String convertDateToYMD(String timeInfo){
		// Parses the start of the string as "yyyy-MM-dd HH:mm:ss" and returns only the date part;
		// text after the seconds is ignored. Input that fails to parse, such as a date with no
		// time, is returned unchanged.
		if(TextUtils.isEmpty(timeInfo))
			return "";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter_out = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {
				Date date = formatter.parse(timeInfo);
	             timeInfo = formatter_out.format(date);
	    } catch (Exception e1) {
	            e1.printStackTrace();
	    }
		return timeInfo;
	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time into relative text. A year before the current one gives
	 * the plain date. Within the year it compares day of year, then hour, then minute. Same day
	 * and same hour: under 10 minutes gives just_now, else minutes_ago; now 15:20 and time 15:05
	 * gives 15. A different hour under 12 gives hours_ago; now 18:30 and time 09:10 gives 9.
	 * Otherwise it gives today.
	 */
	public static String getLastestDay(String timeInfo){
		if(TextUtils.isEmpty(timeInfo)) return "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			Date horBirthDay = formatter.parse(timeInfo);
			Calendar now = Calendar.getInstance();
			Calendar horDate = Calendar.getInstance();
			horDate.setTime(horBirthDay);
			int yearDate;
			if((yearDate = horDate.get(Calendar.YEAR)) < now.get(Calendar.YEAR))
			return convertDateToYMD(timeInfo);
			int day = now.get(Calendar.DAY_OF_YEAR);
			int horDay = horDate.get(Calendar.DAY_OF_YEAR);
			int hourNow = now.get(Calendar.HOUR_OF_DAY);
			int horDateHour = horDate.get(Calendar.HOUR_OF_DAY);
			int minuteNow = now.get(Calendar.MINUTE);
			int horDateMinute = horDate.get(Calendar.MINUTE);
			int diffDay = day - horDay;
			int diffHour = hourNow - horDateHour;
			int diffminute = minuteNow - horDateMinute;
			MyLog.v("read_back" , "hourNow = " + hourNow +",horDate = " + horDateHour + ",diffHour = " + diffHour);
			// Day differences of 1 and 2 give yesterday and before_yesterday; any other, including
			// negative values for times later in the year, falls back to the plain date.
			if(diffDay == 0){
				if(diffHour == 0){
					if(diffminute < 10)
						 return CnkiApplication.getInstance().getResources().getString(R.string.just_now);
					 else
						 return String.format(CnkiApplication.getInstance().getResources().getString(R.string.minutes_ago), diffminute);
				}
				else{
					if(diffHour < 12){
						return String.format(CnkiApplication.getInstance().getResources().getString(R.string.hours_ago),diffHour);
					}else
						return CnkiApplication.getInstance().getResources().getString(R.string.today);
				
				}
			}else if(1 == diffDay){
				return CnkiApplication.getInstance().getResources().getString(R.string.yesterday);
			}else if (2 == diffDay){
				return CnkiApplication.getInstance().getResources().getString(R.string.before_yesterday);
			}else{
				return convertDateToYMD(timeInfo);
			}
		}catch(Exception e){
			MyLog.v("read_back","exception" + e.getMessage());
			e.printStackTrace();
			return convertDateToYMD(timeInfo);
		}
	}
	
	/**
	 * Calendar.getInstance(Locale.CANADA) still uses the default time zone; the locale only picks
	 * the calendar type. The name is the short form, with the daylight variant when the current
	 * moment is in daylight time.
	 */
	public static String getCurrentTimeZone() {
		Date date = new Date();
		TimeZone tz = Calendar.getInstance(Locale.CANADA).getTimeZone();
		return tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT);
	}

	/**
	 * 获取状态栏高度
	 * @return
	 */
	public static  int getStatusBarHeight() {
		// Looks up the framework dimension "status_bar_height"; if the resource id is not found
		// the result is 0.
		int statusBarHeight = 0;
		int resourceId = CnkiApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = CnkiApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
		}

	   return statusBarHeight;
	}
	
	/**
	 * 透明状态栏的实现
	 * @param act
	 * @param view
	 */
	public static void setImmerseLayout(Activity act, View view) {
		// From KitKat, makes the status bar translucent and grows the given view's height by the
		// status bar height, so its content clears the bar. Each call adds the height again. The
		// view needs a fixed pixel height: WRAP_CONTENT is -2, so with a 72-px bar it becomes a
		// fixed 70 px.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = act.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight();
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height += statusBarHeight;
			view.setLayoutParams(params);
		}
	}

	/**
	 * 检测是否有emoji表情
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		// Checks each UTF-16 char on its own and stops at the first match; a null source throws
		// NullPointerException.
		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (isEmojiCharacter(codePoint)) {
				//判断到了这里表明，确认有表情字符
				return true;
			}
		}

		return false;
	}

	/**
	 * True for control characters other than 0x0, 0x9, 0xA and 0xD, for surrogates 0xD800-0xDFFF,
	 * and for 0xFFFE and 0xFFFF. A char never exceeds 0xFFFF, so the last clause always holds.
	 * Emoji outside the BMP are found through their surrogate halves, such as 0xD83D. A BMP symbol
	 * such as 0x2600 gives false, as does 'A'.
	 */
	public static boolean isEmojiCharacter(char codePoint) {
		return ((codePoint != 0x0) &&
				(codePoint != 0x9) &&
				(codePoint != 0xA) &&
				(codePoint != 0xD) &&
				((codePoint < 0x20) || (codePoint > 0xD7FF))) &&
				!((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) &&
				!((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * 抖动动画
	 * @param counts
	 * @return
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves 10 px along x, and CycleInterpolator(counts) runs counts sine cycles over 500 ms,
		// so the view swings between -10 and +10 px.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(500);

		return translateAnimation;
	}

	/**
	 * 抖动
	 * @param v
	 */
	public static void setShakeAnimation(View v) {
		// Default shake of five cycles.
		setShakeAnimation(v, 5);
	}

	/**
	 * 抖动
	 * @param v
	 * @param counts
	 */
	public static void setShakeAnimation(View v, int counts) {
		// A null view is ignored.
		if(v != null) {
			v.startAnimation(shakeAnimation(counts));
		}
	}

	/**
	 * 判断是不是字符或者字母
	 * @param str
	 * @return
	 */
	public static boolean isNumberOrLetter(String str) {
		// ASCII digits and Latin letters only, at least one; empty or null gives false, and
		// full-width or accented characters fail.
		if(TextUtils.isEmpty(str)) {
			return false;
		}

		String limit = "[0-9A-Za-z]+";

		return str.matches(limit);
	}

	/**
	 * 对为替换标记##替换为红色
	 * @param str
	 * @return
	 */
	public static String String2HtmlStyle(String str) {
		// Finds markers of three "#", text with no "#" or "$", then three "$", and replaces each
		// distinct marker with the inner text in a red font tag: "a###b$$$c" becomes "a<font
		// color=\"red\">b</font>c". With no marker the input is returned as is; empty or null
		// gives "".
		if(TextUtils.isEmpty(str)) {
			return "";
		}
		String result = str;

		try {
			Pattern pattern = Pattern.compile("#{3}([^#\\$]*)\\${3}");
			Matcher matcher = pattern.matcher(str);

			HashSet<String> set = new HashSet<>();
			while (matcher.find()) {
				String mark = matcher.group();

				if(TextUtils.isEmpty(mark)) {
					continue;
				}

				set.add(mark);
			}

			if(set.size() < 1) {
				return str;
			}

			for(String item : set) {
				result = result.replace(item, "<font color=\"red\">" + item.replace("#", "").replace("$", "") + "</font>");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 对目标字符串进行替换
	 * @param str
	 * @param source
	 * @return
	 */
	public static String String2HtmlStyle(String str, String source) {
		// source is compiled as a case-insensitive regular expression, so characters such as "."
		// or "(" act as regex syntax unless the caller escapes them. Each matched text is wrapped
		// in a red font tag by literal replacement. An invalid pattern is caught and the input is
		// returned unchanged.
		String result = str;
		try {
		if(TextUtils.isEmpty(str)) {
			return "";
		}

		if(TextUtils.isEmpty(source)) {
			return str;
		}

		Pattern pattern = Pattern.compile(source, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);

		List<String> buf = new ArrayList<>();
		while(matcher.find()) {
			buf.add(matcher.group());
		}

		for(String item : buf) {
			if(TextUtils.isEmpty(item)) {
				continue;
			}

			result = result.replace(item, "<font color = \"red\">" + item + "</font>");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	//获取当前ip地址

	public static String getIP(){
		// Returns the first non-loopback IPv4 address found while walking interfaces in
		// enumeration order; none found, or a SocketException, gives null.
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while(en.hasMoreElements()){
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> ipaddresses = intf.getInetAddresses();
				while(ipaddresses.hasMoreElements()){
					InetAddress ip = ipaddresses.nextElement();
					if(!ip.isLoopbackAddress() && (ip instanceof Inet4Address)){
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static  String getWiFiName(){
		// Returns the SSID as WifiInfo reports it, which wraps a UTF-8 name in double quotes, and
		// null when there is no connection info.
		WifiManager wifiManager = (WifiManager)CnkiApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int mWifiStatus = wifiManager.getWifiState();
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo == null ? null : wifiInfo.getSSID();
	}

	public static void copyDir(String srcDir, String desDir) throws IOException{
		// srcDir must be an existing directory, because list() returns null otherwise and the loop
		// then throws NullPointerException. mkdir creates only the last level, so desDir's parent
		// must exist. Subdirectories are copied recursively and files through copyFile.
		String[] fileName = new File(srcDir).list(); 
		if(!new File(desDir).exists()){
			new File(desDir).mkdir();
		}
		for(int i = 0;i<fileName.length;i++){
			if(new File(srcDir+File.separator+fileName[i]).isDirectory()){
				copyDir(srcDir+File.separator+fileName[i], desDir+File.separator+fileName[i]);
			}
			if(new File(srcDir+File.separator+fileName[i]).isFile()){
				copyFile(srcDir+File.separator+fileName[i], desDir+File.separator+fileName[i]);

			}
		}
	}

	public static void copyFile(String oleName, String newName) throws IOException{
		// Deletes an existing target, then copies in 2048-byte chunks until read returns -1; any
		// IOException goes to the caller.
		MyLog.v("note_time","move old = " + oleName + ",new = " + newName);
		File oldFile = new File(oleName);
		File newFile = new File(newName);
		if(newFile.exists()){
			newFile.delete();
		}
		FileInputStream fileInputStream = new FileInputStream(oldFile);
		FileOutputStream fileOutputStream = new FileOutputStream(newFile);
		byte[] bty = new byte[2048];
		int end = 0 ;
		while(true){
			end = fileInputStream.read(bty);
			if(end == -1){
				break;
			}
			fileOutputStream.write(bty, 0, end);
		}
		fileInputStream.close();
		fileOutputStream.close();
	}

	public static void delFolder(String folderPath) {
		// Empties the folder with delAllFile, then deletes it; File.delete fails quietly if
		// anything is left, and exceptions are only logged.
		try {
			delAllFile(folderPath); //删除完里面所有内容
			String filePath = folderPath;
			File myFilePath = new File(filePath);
			myFilePath.delete(); //删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean delAllFile(String path) {
		// Returns true only if at least one subdirectory was found; a folder holding only files
		// gives false even though they are deleted. Each subdirectory is emptied and then passed
		// to delFolder, which walks it once more before deleting it.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);//再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * 验证是不是中文，字母，数字，特殊字符的组合
	 * @param str
	 */
	public static boolean isValidCharactor(String str){

		// One or more of: CJK ideographs U+4E00-U+9FA5, ASCII digits and letters, or one of
		// _!@#$&*+=.| (all literal inside the class). "中文_01" passes and "a b" fails on the space;
		// null throws NullPointerException.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");   
		Matcher rs = p.matcher(str);   
		return rs.matches();
	}

	/*
	* 读取文件块
	* */
	public static byte[] getBlock(long offset, File file, int block) {

		// Reads up to block bytes starting at offset. On a 10-byte file, offset 8 with block 4
		// reads 2 bytes and returns a 2-byte copy, while offset 10 hits end of file and returns
		// null. An IOException also gives null, and the file is closed in finally.
		RandomAccessFile raf = null;
		byte[] result = new byte[block];
		try {
			raf = new RandomAccessFile(file, "r");
			raf.seek(offset);

			int readBytes = raf.read(result);

			if (readBytes == -1) {
				return null;
			}

			if (readBytes != block) {
				byte[] temp = new byte[readBytes];
				System.arraycopy(result, 0, temp, 0, temp.length);

				return temp;
			}

			return result;
		} catch (IOException ie) {
			ie.printStackTrace();
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ie) {
				}
			}
		}
	}

	/*
	* view 转 bitmap
	* */
	public static Bitmap view2Bitmap(int layoutId,Context context){

//同bitmap2view类似我们这次只要获取到view的布局文件就对了
		View view = LayoutInflater.from(context).inflate(layoutId,null);

//这里我们得到了一个即将绘制的view

//下面是关键
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

		// Inflates with no parent, measures with UNSPECIFIED so the view takes its natural content
		// size, lays it out at the origin and builds the drawing cache. The returned bitmap is
		// that cache, held by the inflated view.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

		view.measure(widthSpec,heightSpec);

		int width = view.getMeasuredWidth();

		int height = view.getMeasuredHeight();

		view.layout(0,0,width,height);

		view.buildDrawingCache();

		return view.getDrawingCache();

	}

	/**
	 * Same steps on an existing view: it is remeasured and laid out at (0, 0), which changes its
	 * size and position if it sits in a live hierarchy.
	 */
	public static Bitmap viewiew2Bitmap(View view) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

		view.measure(widthSpec,heightSpec);

		int width = view.getMeasuredWidth();

		int height = view.getMeasuredHeight();

		view.layout(0,0,width,height);

		view.buildDrawingCache();

		return view.getDrawingCache();
	}

	/*
	* 获取音频文件 type
	* */
	public static String getMimeType(String path){
		String mediaPath = "*/*";
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try{
			if(path != null)
			{
			retriever.setDataSource(path);
			mediaPath = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

				}
		} catch(IllegalStateException e){
			e.printStackTrace();
			mediaPath = "*/*";
		} catch(IllegalArgumentException e){
			e.printStackTrace();
			mediaPath = "*/*";
		} catch(RuntimeException e){
			e.printStackTrace();
			mediaPath = "*/*";
		}
		mediaPath = TextUtils.isEmpty(mediaPath) ? "*/*" : mediaPath;
		return mediaPath;
	}

	/**
	 * Opaque white ARGB_8888 bitmap of the given size.
	 */
	public static Bitmap createWhiteBitMap(int width,int height){
		Bitmap b = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.parseColor("#ffffff"));
		return b;
	}

	/*
	* 两张图片合并
	* */
	public static Bitmap mixtureBitmap(Bitmap first, Bitmap second, PointF fromPoint) {
		if (first == null || second == null || fromPoint == null) {
			return null;
		}
		Bitmap newBitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight(),Bitmap.Config.ARGB_4444);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(first, 0, 0, null);
		cv.drawBitmap(second, fromPoint.x, fromPoint.y, null);
		cv.save();
		cv.restore();
		return newBitmap;
	}


	/**
	 * Fills ActivityManager.MemoryInfo and logs available memory in KB (shifting right by 10
	 * divides by 1024), the low-memory flag and threshold, and the per-app heap class in MB.
	 */
	public static ActivityManager.MemoryInfo getBriefMemory() {

		ActivityManager am = (ActivityManager) CnkiApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();

		am.getMemoryInfo(outInfo);

		final int memoryClass = am.getMemoryClass();
		MyLog.v("qr_scan","系统剩余内存:" + (outInfo.availMem >> 10) + "k");
		MyLog.v("qr_scan","系统是否处于低内存运行：" + outInfo.lowMemory);
		MyLog.v("qr_scan","当系统剩余内存低于" + outInfo.threshold + "时就看成低内存运行");
		MyLog.v("qr_scan","当前应用内存" + memoryClass);
		return outInfo;

	}

	/**
	 * Same as generateBitmap but with caller colors for set and unset modules as ARGB ints;
	 * 0xFF000000 and 0xFFFFFFFF give opaque black on white.
	 */
	public static Bitmap generateBitmap1(String url, int width, int height , int on , int off ) {

		QRCodeWriter  qrCodeWriter = new QRCodeWriter ();
		Hashtable<EncodeHintType,Object> hst = new Hashtable<EncodeHintType,Object>();
		hst.put(EncodeHintType.CHARACTER_SET , "utf-8");

		// 通过QRCodeWriter将生成的BitMatrix矩阵Bitmap化
		try {
			BitMatrix bitMatrix = qrCodeWriter. encode(url, BarcodeFormat.QR_CODE,  width, height,
					hst);
			bitMatrix = deleteWhite(bitMatrix);
			int[] pixels = new int [bitMatrix.getWidth() * bitMatrix.getHeight() ];
			for ( int y = 0; y < bitMatrix.getHeight() ; y++) {
				for ( int x = 0; x < bitMatrix.getWidth() ; x++) {                    if (bitMatrix.get( x, y)) {
					pixels[y * bitMatrix.getWidth() + x] = on;
				} else {
					pixels[y * bitMatrix.getWidth() + x] = off;
				}
					}
			}
			Bitmap bitmap = Bitmap.createBitmap( bitMatrix.getWidth() , bitMatrix.getHeight() ,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0 , bitMatrix.getWidth() , 0, 0,
					bitMatrix.getWidth() , bitMatrix.getHeight() );            return bitmap;

		} catch (WriterException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Forwards to generateBitmap1 and draws no logo.
	 */
	public static Bitmap generateQr1(String content, int width, int height, int resId , int on , int off ){
		return generateBitmap1(content, width, height , on , off);
	}

	/*
	* 去html标签
	* */
	public static String html2Text(String inputString) {
		// Removes script and style blocks with their content first, then every remaining tag, so
		// "<p>a<script>x</script>b</p>" becomes "ab"; stripping tags first would leave "x" behind.
		// Entities such as "&amp;" stay as written. Any exception, such as a null input, gives "".
		String htmlStr = inputString;
		String textStr = "";
		java.util.regex.Pattern p_script;
		java.util.regex.Matcher m_script;
		java.util.regex.Pattern p_style;
		java.util.regex.Matcher m_style;
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;

		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式{或<script[^>]*?>[\\s\\S]*?<\\/script>
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式{或<style[^>]*?>[\\s\\S]*?<\\/style>
			String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll(""); //过滤script标签
			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll(""); //过滤style标签
			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); //过滤html标签
			textStr = htmlStr;

		} catch (Exception e) {}

		return textStr; //返回文本字符串
	}

	/**
	 * A null Uri gives "". API 19 and later go to FilePathUtil.getPath_above19, and earlier
	 * versions to getFilePath_below19.
	 */
	public static String getPathFromUri(Context context , Uri photo_path){

		if(photo_path != null)
			MyLog.v("qr_scan","photo_path = " + photo_path.toString());
		if(photo_path == null) return "";
		String res = null;
		String img_path = null;
		if(photo_path != null){
			int sdk = Build.VERSION.SDK_INT;
			MyLog.v("qr_scan","sdk = " + sdk);
			if(sdk >= 19){
				img_path = FilePathUtil.getPath_above19(context , photo_path);
			}else{
				img_path = FilePathUtil.getFilePath_below19(context , photo_path);
			}
			res = img_path;
		}
		MyLog.v("qr_scan","res = " + res);
		return  res;
	}

	/**
	 * A null context gives null. With no cursor the Uri's own path is used; with a DATA column its
	 * value is used. Otherwise the path is rebuilt under external storage: if the Uri path already
	 * contains the storage root, the part from there is kept. If not, its first segment is dropped
	 * and the root prefixed: with root "/storage/emulated/0", "/external_files/Download/a.pdf"
	 * becomes "/storage/emulated/0/Download/a.pdf".
	 */
	public static String getRealPathFromURI(Context context , Uri contentUri) {
		if (context == null)
			return null;
		String res = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(contentUri, null, null, null, null);
		if (cursor == null) {
			res = contentUri.getPath();
		} else {
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			if (column_index != -1)
				res = cursor.getString(column_index);
			else {
				String sdPath = contentUri.getPath();
				MyLog.v("outside", "sdPath = " + sdPath);
				String spath = Environment.getExternalStorageDirectory().getAbsolutePath();
				MyLog.v("outside", "sdPath = " + spath);
				int index = sdPath.indexOf(spath);
				if(-1 == index){
					String [] ss = sdPath.split("/");
					int i = 1;
					// A leading "/" makes split put an empty string first, so skipping the first
					// segment starts at index 2 instead of 1.
					if(sdPath.startsWith("/"))
						i = 2;
					if(ss!= null && ss.length > i){
						StringBuilder sb = new StringBuilder();
						sb.append(spath);
						for(;i<ss.length;i++)
							sb.append("/"+ss[i]);
						res = sb.toString();
					}else
						res = spath + sdPath;
				}else{
					res = sdPath.substring(index);
				}
			}
			cursor.close();
		}
		return res;
	}
}
