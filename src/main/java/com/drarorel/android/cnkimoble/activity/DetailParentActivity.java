/*
 * Base screen for a document's detail view: it copies the chosen document's data into the shared
 * ArticleHolder, which then drives reading, downloading and favoriting, and it shows a loading
 * overlay while login and download-state checks are pending. Background work and the login
 * broadcast report back as messages to MyHandler, which calls the subclass hooks
 * (setFavoriteEnable, setReadEnable, refreshDownloadBtn, setDownload, setFavoriteText) from the
 * thread that owns the handler. Subclasses must call initArticleHodler before favorite,
 * existInMyFavorite or the read and download actions can work. The class also builds two popups:
 * one that jumps to the main screen's tabs and one that picks a reading format.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.SelectPopMenu;
import com.drarorel.android.cnkimobile.detail.LoginReceiver;
import com.drarorel.android.cnkimobile.detail.OnLoginListener;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.data.LibraryData;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.view.CnkiPopupWindow;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文献详情父类
 */
public abstract class DetailParentActivity extends BaseActivity implements
		OnLoginListener, View.OnClickListener {

	/**
	 * Status codes compared against the restyle argument of showReadPopUpWindow; there only
	 * WITHDRAW, UNERRATA, RETRACTION and ENTIRELY_REPLACE change anything, by dropping the html
	 * option.
	 */
	protected static final String ERRATAD = "1";

	protected static final String WITHDRAW = "2";

	protected static final String UNERRATA = "3";

	protected static final String RETRACTION = "4";

	protected static final String ENTIRELY_REPLACE = "5";

	protected static final String FOLLOW = "6";

	public static final String EPUB = "epub";

	/**
	 * Message codes dispatched by MyHandler.handleMessage; LOGIN and REFRESH_DOWNLOAD_BTN also
	 * serve as msgtype keys in the progress map.
	 */
	public static final int LOGIN = 1;// 登录

	public static final int REFRESH_DOWNLOAD_BTN = 2;// 刷新下载按钮

	public static final int ADDFAVORITE = 3;// 添加收藏

	public static final int HAVE_FAVORITED = 4;// 是否已经收藏

	public static final int PROGRESS_SHOW = 4;

	public static final int REFRESH_READ = 5;

	public static final int SETDOWNLOAD = 6;// 去查看预加载下载逻辑判断需不需要设置下载

	public static final int CANCLE_FAVORITE = 7;// 取消收藏

	/**
	 * Set to true together with mFavorited whenever a favorite is confirmed, so subclasses can
	 * read the state.
	 */
	protected boolean ismFavorited;

	protected ArticleHolder articleHolder;

	/**
	 * Created in onCreate before the login receiver is registered, so login callbacks always find
	 * a handler.
	 */
	protected MyHandler mpHandler ;

	/**
	 * Set only by initArticleHodler; a non-null value also means articleHolder has been set.
	 */
	private PagerDirector_lBean mBean;

	/**
	 * When true, favorite() only shows a toast and makes no request.
	 */
	private boolean mFavorited = false;// 是否已经收藏

	protected LoginReceiver mLoginReceiver;

	/**
	 * Progress state keyed by msgtype, each holding whether that source is still loading; created
	 * lazily by showProgress.
	 */
	private HashMap<Integer, Boolean> mMap ;

	protected FrameLayout mFrameLayout;

	/**
	 * Text placed on the progress view when it is inflated; defaults to the logging string.
	 */
	private String mMessage;

	protected String baseFileType;

	/**
	 * Passed as both fn and type in the read events logged from the reading-format popup.
	 */
	protected String baseFileId;

	protected abstract void setReadEnable(boolean enable);

	protected abstract void setFavoriteEnable(boolean enable);

	private CnkiPopupWindow popupWindow;

	private CnkiPopupWindow mReadOptionPopupWindow;

	/**
	 * Empty default hooks, overridden by subclasses to update their favorite label and download
	 * button.
	 */
	protected void setFavoriteText() {
		
	}
	
	protected void setDownload() {
		
	}

	protected void refreshDownloadBtn(boolean exists) {

	}

	/**
	 * Pass straight to the framework; the only addition is the SelectPopMenu annotation.
	 */
	@SelectPopMenu
	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
	}

	@SelectPopMenu
	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return super.onWindowStartingActionMode(callback);
	}

	@SelectPopMenu
	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
		return super.onWindowStartingActionMode(callback, type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the receiver can deliver a login callback.
		initHandler(this);
		mLoginReceiver = new LoginReceiver();
		mLoginReceiver.setOnLoginListener(this);
		IntentFilter intentFilter = new IntentFilter();
		// Login broadcasts reach onLoginListenr through this receiver; it is unregistered in
		// onDestroy.
		intentFilter.addAction("com.drarorel.android.cnkimoble.fragment.PersonFragment.LOGIN_ACTION");
		registerReceiver(mLoginReceiver, intentFilter);
		mMessage = getResources().getString(R.string.logging);
	}

	/**
	 * 初始化文献容器以及数据
	 */
	protected void initArticleHodler(PagerDirector_lBean bean) {
		// The holder is a shared instance, so every field is overwritten here with this bean's
		// values; file id and instance id both take the bean id.
		mBean = bean;
		articleHolder = ArticleHolder.getInstance();
		articleHolder.setTitle(bean.getTitle());
		articleHolder.setCreator(bean.getCreator());
		articleHolder.setType(bean.getType());
		articleHolder.setFileId(bean.getId());
		articleHolder.setInstanceId(bean.getId());
		articleHolder.setFileName(bean.getFileName());
		articleHolder.setFileType(bean.getFILETYPE());
		articleHolder.setSomeBean(bean);
		articleHolder.setSize(bean.getFileSize());
		articleHolder.setActivity(this);
		articleHolder.saveFileInfo();
		// Case-insensitive substring test, so a file type such as "Pdf;EPUB" also marks the
		// document as epub.
		if (bean.getFILETYPE() != null
				&& bean.getFILETYPE().toLowerCase().contains("EPUB".toLowerCase())) {
			articleHolder.bIsEpub = true;
		} else {
			articleHolder.bIsEpub = false;
		}
		// Marks the download-state check as loading; 4 is passed as status, which only matters for
		// the LOGIN key, so the map gets {2: true}.
		showProgress(PROGRESS_SHOW, new Pair<Integer, Boolean>(REFRESH_DOWNLOAD_BTN, true));
		afterinit();

	}

	public abstract void afterinit();

	/**
	 * 判断是否已经收藏
	 */
	public boolean existInMyFavorite() {
		// Needs initArticleHodler to have run, since it reads articleHolder and mBean.
		CnkiTreeMap<String, Object> bookInfo = CnkiBooks.GetBooksManager()
				.lookupBookByInstance(articleHolder.getInstanceId());
		if (bookInfo != null) {
			// A local record of type 1 whose download is complete makes the handler call
			// setDownload.
			if (bookInfo.get("RecordType") != null
					&& ((Integer) bookInfo.get("RecordType")).intValue() == 1
					&& BooksManager.isDownloadComplete1(bookInfo)) {
				// 已下载完成的文献，刷新下载按钮
				mpHandler.sendEmptyMessage(SETDOWNLOAD);
			}
		}
		// The server's answer arrives later as a HAVE_FAVORITED message; the returned value always
		// stays false, so callers must wait for that message.
		LibraryData.hasCollected(mBean.getType(), mBean.getId(), mpHandler,
				HAVE_FAVORITED, null);
		return false;
	}

	/**
	 * 收藏
	 */
	protected void favorite() {
		// An already confirmed favorite only disables the button and shows a toast; otherwise a
		// request is sent only when user data is available and a bean is set, and its reply comes
		// back as ADDFAVORITE.
		MainActivity.getMyCnkiAccount();
		if (mFavorited) {
			setFavoriteEnable(false);
			Toast.makeText(DetailParentActivity.this,
					getResources().getString(R.string.has_favorieted),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (LibraryData.canGetUserData(this) && mBean != null) {
			LibraryData.addCollection(mBean.getType(), mBean.getId(), mBean.getTitle()
					, mBean.getCreator(), mBean.getSource(), mpHandler,
					ADDFAVORITE, null);
		}

	}

	/**
	 * 取消收藏
	 * @param lisIds
	 */
	private void cancelFavorite(ArrayList<String> lisIds) {
		if (LibraryData.canGetUserData(this)) {
			// The reply comes back as CANCLE_FAVORITE, handled by parserCancelFavorite.
			LibraryData.cancelCollection(lisIds, mpHandler, CANCLE_FAVORITE, null);
		}
	}

	/**
	 * 阅读
	 */
	protected void read() {
		if(articleHolder==null){
			return;
		}
		// Registers this screen under the file id before the holder starts reading.
		articleHolder.putDetailActivity(articleHolder.getFileId(), this);
		articleHolder.Read();
	}

	/**
	 * 下载
	 */
	protected void download() {
		if(articleHolder==null){
			return;
		}
		articleHolder.Download();
	}

	/**
	 * html阅读
	 */
	protected void readHtml() {
		if(articleHolder==null){
			return;
		}
		articleHolder.Readhtml();
	}

	/**
	 * epub阅读
	 */
	protected void readEpub() {
		if(articleHolder==null){
			return;
		}
		articleHolder.ReadEpub();
	}

	/**
	 * caj阅读
	 */
	protected void readCaj() {
		if(articleHolder==null){
			return;
		}
		articleHolder.ReadCaj();
	}

	/**
	 * 设置文字
	 * 
	 * @param mMessage
	 */
	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	/**
	 * 获取文字
	 * 
	 * @return
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * 初始化handler
	 */
	protected void initHandler(DetailParentActivity activity) {
		mpHandler = new MyHandler(activity);
	}

	/**
	 *  判断登录
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the current login status; showProgress marks the LOGIN key loading only when
		// that status is 1.
		showProgress(MainActivity.getMyCnkiAccount().getStatus(),new Pair<Integer, Boolean>(LOGIN, true));
	}

	public MyHandler getParentHandler() {
		return mpHandler;
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregistering can throw if registration never happened, so the error is caught so
			// that teardown can go on.
			unregisterReceiver(mLoginReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mBean != null) {
			// Safe to call only because a non-null mBean means initArticleHodler also set
			// articleHolder.
			articleHolder.clearCache(mBean.getId());
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	// 登录后的回调
	@Override
	public void onLoginListenr(int nStatus) {
		if (mpHandler != null) {
			// Posts the status instead of acting on it directly, so the progress view is changed
			// from the handler's thread.
			Message msg = mpHandler.obtainMessage();
			msg.what = LOGIN;
			msg.arg1 = nStatus;
			mpHandler.sendMessage(msg);
		}
	}

	private AdapterView.OnItemClickListener mOnReadOptionItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignores positions outside the adapter, for example header or footer rows.
			if (position < 0 || position >= parent.getCount()) {
				return;
			}
			if (mReadOptionPopupWindow != null) {
				try {
					// Dismissing runs the dismiss listener, which nulls the field, so the next
					// showReadPopUpWindow builds a new popup.
					mReadOptionPopupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Object obj = parent.getAdapter().getItem(position);
			if (obj == null) {
				return;
			}
			if (!(obj instanceof Pair)) {
				return;
			}
			Pair<String, Integer> pair = (Pair<String, Integer>) obj;
			// The pair's second value is the string resource id that showReadPopUpWindow stored
			// for the format.
			int type = pair.second;
			try {
				if (type == R.string.html) {
					// Each format logs event 21 with its own source id (html 2, epub 1, caj 0)
					// before the reader opens.
					CollectAgent.onReadEvent(new ReadModel.Builder()
							.eventid(21).fn(baseFileId)
							.type(baseFileId).sourceid(2)
							.starttime(System.currentTimeMillis()).build());
					readHtml();
				} else if (type == R.string.epub) {
					CollectAgent.onReadEvent(new ReadModel.Builder()
							.eventid(21).fn(baseFileId)
							.type(baseFileId).sourceid(1)
							.starttime(System.currentTimeMillis()).build());
					readEpub();
				} else if (type == R.string.caj) {
					CollectAgent.onReadEvent(new ReadModel.Builder()
							.eventid(21).fn(baseFileId)
							.type(baseFileId).sourceid(0)
							.starttime(System.currentTimeMillis()).build());
					readCaj();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 刷新阅读
	 */
	public void refreshUI() {
		if (mpHandler != null) {
			Message mg = mpHandler.obtainMessage();
			// arg1 = 1 makes the handler enable the read button.
			mg.arg1 = 1;
			mg.what = REFRESH_READ;
			mpHandler.sendMessage(mg);
		}
	}
	
	
	/**
	 * 显示或隐藏加载视图，由子类实现
	 * @param status 状态
	 * @param progressInfo <msgtype, loading>
	 */
	protected void showProgress(int status, Pair<Integer, Boolean> progressInfo) {
	}
	
	/**
	 * 加载网络数据和本地数据的时候在容器中显示加载的view，全部加载完成后移除
	 * @param status 登录状态，1 表示加载中
	 * @param container 容器
	 * @param pair <msgtype, loading>
	 */
	protected void showProgress(int status, FrameLayout container, Pair<Integer, Boolean> pair){
		if (container == null) {
			return;
		}
		boolean hasProgressView = false;
		View view = null;
		// Finds an existing progress view by its tag; if none is found, view ends as the last
		// child, but it is only removed when the tag matched.
		for (int i = 0; i < container.getChildCount(); i++) {
			view = container.getChildAt(i);
			Object tag = view.getTag();
			if (tag != null && PROGRESS.equals(tag.toString())) {
				hasProgressView = true;
				break;
			}
		}
		/*
			msgtype = 1 <--> 登录
			msgtype = 2 <--> 刷新
		 */
		if (mMap==null){
			// Entries are never removed, so once login and download state have both been reported
			// the map always holds both keys.
			mMap = new HashMap<>();
		}
		mMap.put(pair.first, pair.second);
		for (int msgtype: mMap.keySet()) {
			// For the LOGIN key the stored flag is replaced by status == 1, whatever the pair
			// carried.
			if (1==msgtype) {
				setmMessage(getResources().getString(R.string.logging));
				if (1==status) {
					mMap.put(msgtype, true);
				} else {
					mMap.put(msgtype, false);
				}
			}
		}
		// One source pending: its own flag decides, and the download key switches the text to the
		// loading hint.
		if (mMap.size() < 2){
			Iterator<Integer> iterator = mMap.keySet().iterator();
			if (iterator.hasNext()){
				int strMsgId = iterator.next();
				if (REFRESH_DOWNLOAD_BTN==strMsgId) {
					setmMessage(getResources().getString(R.string.xlistview_header_hint_loading));
				}
				boolean loading = mMap.get(strMsgId);
				showProgress(loading, hasProgressView, view, container);
			}
		} else if (1 < mMap.size()){
			// Several sources: the overlay stays while any is loading; e.g. {1: false, 2: true}
			// keeps it, and {1: false, 2: false} removes it.
			boolean loading = false;
			setmMessage(getResources().getString(R.string.logging));
			for (int key : mMap.keySet()) {
				loading |= mMap.get(key);
			}
			showProgress(loading, hasProgressView, view, container);
		}
		
	}
	
	/**
	 * Adds the view only if it is absent and removes it only if it was found, so repeated calls
	 * never stack overlays.
	 */
	private void showProgress(boolean isLoading, Boolean hasProgressView, View view, FrameLayout container) {
		if (isLoading) {
			if (!hasProgressView) {
				container.addView(getProgressView());
			}
		} else {
			if (hasProgressView && view != null) {
				container.removeView(view);
			}
		}
	}

	protected static final String PROGRESS = "PROGRESS";

	/**
	 * 加载显示
	 * 
	 * @return
	 */
	protected View getProgressView() {
		// The text is read from mMessage now, so setmMessage must run before the view is added to
		// take effect.
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_loading, null, false);
		((TextView) view.findViewById(R.id.text)).setText(getMessage());
		// 加Tag，用于过滤重复添加
		view.setTag(PROGRESS);
		return view;
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each of the popup's four entries reopens MainActivity, bringing an existing instance to
		// the front, with "figure" 0 to 3 naming the tab; other ids start nothing.
		Intent intent = new Intent(this,MainActivity.class);
		int id = v.getId();
		if (id == R.id.ll_homePage) {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", 0);
			startActivity(intent);
		} else if (id == R.id.ll_myLibrary) {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", 1);
			startActivity(intent);
		} else if (id == R.id.ll_dataBase) {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", 2);
			startActivity(intent);
		} else if (id == R.id.ll_personCenter) {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", 3);
			startActivity(intent);
		}
	}

	/**
	 * 显示详情弹出窗
	 *
	 * @param view
	 */
	protected void showDetailJumpPopWindow(View view) {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popView = inflater.inflate(R.layout.popuwindow_detail_jump,
					null);
			popupWindow = new CnkiPopupWindow(popView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout homePageLayout = (LinearLayout) popView
					.findViewById(R.id.ll_homePage);
			LinearLayout myLibLayout = (LinearLayout) popView
					.findViewById(R.id.ll_myLibrary);
			LinearLayout dataBaseLayout = (LinearLayout) popView
					.findViewById(R.id.ll_dataBase);
			LinearLayout personCenterLayout = (LinearLayout) popView
					.findViewById(R.id.ll_personCenter);
			homePageLayout.setOnClickListener(this);
			myLibLayout.setOnClickListener(this);
			dataBaseLayout.setOnClickListener(this);
			personCenterLayout.setOnClickListener(this);
			// Focusable and outside-touchable with a background drawable set, so touching outside
			// the popup closes it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(null,""));
			// Offsets x by width minus measured width and lifts the popup 14dp so it overlaps the
			// anchor's bottom.
			popupWindow.showAsDropDown(view,
					view.getWidth() - view.getMeasuredWidth(),
					-ViewUtils.dip2px(mContext, 14));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文献开放形式--显示选择阅读方式弹窗
	 *
	 * @param type 文件类型
	 * @param restyle 勘误状态，为 2、3、4、5 时不提供html阅读
	 */
	protected void showReadPopUpWindow(String type, String restyle) {
		// Builds the format list: html for XML types unless restyle is 2 to 5, epub for EPUB
		// types, then caj last, but only if at least one of the others was added.
		if (TextUtils.isEmpty(type)) {
			return;
		}
		List<Pair<String, Integer>> mFileTypeList = new ArrayList<Pair<String, Integer>>();
		Resources mResource = CnkiApplication.getInstance().getResources();
		if (type.toUpperCase().contains("XML")) {
			// Restyle "1", "6" or any other non-empty value still gets html; e.g. type "XML;EPUB"
			// with restyle "4" gives [epub, caj].
			if(!TextUtils.isEmpty(restyle)){
				switch (restyle){
					case WITHDRAW:
					case UNERRATA:
					case RETRACTION:
					case ENTIRELY_REPLACE:
						break;
					default:
						mFileTypeList.add(new Pair<>(mResource.getString(R.string.html),
								R.string.html));
				}
			}else{
				mFileTypeList.add(new Pair<>(mResource.getString(R.string.html),
						R.string.html));
			}
		}
		if (type.toUpperCase().contains("EPUB")) {
			mFileTypeList.add(new Pair<>(mResource.getString(R.string.epub),
					R.string.epub));
		}
		// A type with neither XML nor EPUB shows no popup at all, so caj alone is never offered.
		if (mFileTypeList.size() < 1) {
			return;
		}
		mFileTypeList.add(new Pair<>(mResource.getString(R.string.caj),
				R.string.caj));
		// The adapter is kept across calls and is handed the new list when it already exists.
		if (mReadOptionAdapter == null) {
			mReadOptionAdapter = new ReadOptionAdapter(mFileTypeList);
		} else {
			mReadOptionAdapter.setData(mFileTypeList);
		}
		// The popup is null after any dismissal, so it is rebuilt and given the same adapter and
		// item listener each time it was closed.
		if (mReadOptionPopupWindow == null) {
			View mPopLayout = LayoutInflater.from(this).inflate(
					R.layout.detail_readoption_popupwindow, null, false);
			mReadOptionPopupWindow = new CnkiPopupWindow(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mReadOptionPopupWindow.setContentView(mPopLayout);
			ListView listView = (ListView) mPopLayout
					.findViewById(R.id.detail_read_option);
			if (listView != null) {
				listView.setAdapter(mReadOptionAdapter);
				listView.setOnItemClickListener(mOnReadOptionItemListener);
			}
			mPopLayout.findViewById(R.id.tv_cancle).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mReadOptionPopupWindow != null
									&& mReadOptionPopupWindow.isShowing()) {
								try {
									mReadOptionPopupWindow.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			mReadOptionPopupWindow.setAnimationStyle(R.style.CommentBottom);
			mReadOptionPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mReadOptionPopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			mReadOptionPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Clearing the field lets the next call build a fresh popup.
							mReadOptionPopupWindow = null;
						}
					});
		} else {
			mReadOptionPopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Created on the first showReadPopUpWindow call and reused after that.
	 */
	private ReadOptionAdapter mReadOptionAdapter;

	/**
	 * 文献开放形式--显示选择阅读方式ListView接口适配器
	 */
	private class ReadOptionAdapter extends BaseAdapter {

		private List<Pair<String, Integer>> mFileTypeList;

		public ReadOptionAdapter(List<Pair<String, Integer>> mFileTypeList) {
			super();
			// Keeps the caller's list itself; setData swaps the reference.
			this.mFileTypeList = mFileTypeList;
		}

		public void setData(List<Pair<String, Integer>> mFileTypeList) {
			this.mFileTypeList = mFileTypeList;
		}

		@Override
		public int getCount() {
			return mFileTypeList == null ? 0 : mFileTypeList.size();
		}

		@Override
		public Pair<String, Integer> getItem(int position) {
			// Null list gives null, which getView and the item listener both check.
			return mFileTypeList == null ? null : mFileTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(DetailParentActivity.this).inflate(R.layout.detail_read_option_cell, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.mFileType = (TextView) convertView.findViewById(R.id.detail_read_option_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ReadOptionAdapter.ViewHolder) convertView.getTag();
			}
			// The label is written only when non-empty, so a recycled row with an empty label
			// keeps its earlier text.
			if (getItem(position) != null) {
				if (!TextUtils.isEmpty(getItem(position).first)) {
					viewHolder.mFileType.setText(getItem(position).first);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView mFileType;
		}
	}

	/**
	 * 持有Activity弱引用的Handler
	 *
	 */
	public static class MyHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding a destroyed activity; messages after
		 * collection are dropped.
		 */
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			DetailParentActivity activity = (DetailParentActivity) reference.get();
			if(activity==null){
				return;
			}
			switch (msg.what) {
				case REFRESH_DOWNLOAD_BTN:// 刷新下载按钮
					Bundle data = msg.getData();
					// The download state is read as JSON from the "epub" bundle key; only an
					// object with result true passes its "exists" flag on, and every other
					// outcome, parse errors included, reports false.
					String downloadStatus = data.getString(DetailParentActivity.EPUB);
					JSONTokener tokener = new JSONTokener(downloadStatus);
					try {
						Object obj = tokener.nextValue();
						if (obj != null) {
							if (obj instanceof JSONObject) {
								if (((JSONObject) obj).getBoolean("result")) {
									activity.refreshDownloadBtn(((JSONObject) obj).getBoolean("exists"));
								} else {
									activity.refreshDownloadBtn(false);
								}
							} else {
								activity.refreshDownloadBtn(false);
							}
						} else {
							activity.refreshDownloadBtn(false);
						}
					} catch (JSONException e) {
						activity.refreshDownloadBtn(false);
						e.printStackTrace();
					}
					break;
				case LOGIN:// 登录
					// Feeds the login status posted by onLoginListenr into the progress map.
					activity.showProgress(msg.arg1, new Pair<Integer, Boolean>(LOGIN,true));
					break;
				case ADDFAVORITE:// 添加收藏
					parserAddFavorite(msg,activity);
					break;
				case HAVE_FAVORITED:// 判断收藏
					parserHaveFavorite(msg,activity);
					break;
				case REFRESH_READ:// 刷新阅读按钮
					// Enables reading only when arg1 is 1, as refreshUI sends it.
					activity.setReadEnable(msg.arg1 == 1);
					break;
				case SETDOWNLOAD:
					((DetailParentActivity) reference.get()).setDownload();
					break;
				case CANCLE_FAVORITE:// 取消收藏
					parserCancelFavorite(msg,activity);
					break;
			}

		}
		private void parserAddFavorite(final Message msg, final DetailParentActivity activity){
			try {
				// An empty reply and a reply with result false both show tip "-10055"; failure
				// also re-enables the button so the user can retry.
				final String bookInfoJson = msg.getData().getString("result");
				if (TextUtils.isEmpty(bookInfoJson)) {
					TipManager.getInstance().show(reference.get(),
							"-10055");
					return;
				}
				Object obj = new JSONTokener(bookInfoJson).nextValue();
				if (obj instanceof JSONObject) {
					boolean isOkay = ((JSONObject) obj).getBoolean("result");
					if (isOkay) {
						// Success sets both flags, which makes later favorite() calls only show a
						// toast.
						activity.ismFavorited = true;
						activity.mFavorited = true;
						activity.setFavoriteText();
						activity.setFavoriteEnable(false);
					} else {
						activity.setFavoriteEnable(true);
						String mErrorMessage = ((JSONObject) obj).getString
								("message");
						TipManager.getInstance().show(reference.get(),
								"-10055");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void parserCancelFavorite(final Message msg, final DetailParentActivity activity){
			try {
				// An empty or unparsable reply changes nothing; on success only the label is
				// refreshed here.
				String bookInfoJson = msg.getData().getString("result");
				if (TextUtils.isEmpty(bookInfoJson)) {
					return;
				}
				Object obj = new JSONTokener(bookInfoJson).nextValue();
				if (obj == null) {
					return;
				}
				if (obj instanceof JSONObject) {
					boolean isOkay = ((JSONObject) obj).getBoolean("result");
					if (isOkay) {
						//取消收藏成功
						activity.setFavoriteText();
					} else {
						//失败，提取错误信息
						String mErrorMessage = ((JSONObject) obj).getString
								("message");
						// On failure the server's message text is shown as is.
						Toast.makeText(CnkiApplication.getInstance(), mErrorMessage, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 是否已收藏
		 */
		private void parserHaveFavorite(final Message msg, final DetailParentActivity activity){
			try {
				// An empty reply leaves the button state untouched.
				String bookInfoJson = msg.getData().getString("result");
				if (TextUtils.isEmpty(bookInfoJson)) {
					return;
				}
				Object obj = new JSONTokener(bookInfoJson).nextValue();
				if (obj instanceof JSONObject) {
					boolean isOkay = ((JSONObject) obj).getBoolean("result");
					if (isOkay) {
						//0：否；1：是
						if(1==((JSONObject) obj).getInt("status")){
							activity.mFavorited = true;
							activity.ismFavorited = true;
							activity.setFavoriteText();
							activity.setFavoriteEnable(false);
						} else if (!activity.mFavorited) {
							// a 收藏 that went through after this was asked keeps the button off
							activity.setFavoriteEnable(true);
						}
					} else {
						String mErrorMessage = ((JSONObject) obj).getString("message");
						TipManager tipManager = null;
						tipManager = TipManager.getInstance();
						// A missing "errorcode" throws and is caught, so nothing changes then.
						String errorCode = ((JSONObject) obj).getString("errorcode");

						// Error code "-1004" is treated the same as status 1.
						if ("-1004".equals(errorCode)){
							activity.mFavorited = true;
							activity.ismFavorited = true;
							activity.setFavoriteText();
							activity.setFavoriteEnable(false);
						}

						// A tip is shown only for codes the TipManager knows.
						if (tipManager.isContainsCode(errorCode)) {
							tipManager.show(CnkiApplication.getInstance(), errorCode);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
