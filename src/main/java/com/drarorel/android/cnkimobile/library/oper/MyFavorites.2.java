package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cajreader.note.AnnotationObject;
import com.drarorel.android.cajreader.note.Bookmark;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.server.comments.ArticleComments;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyFavorites implements View.OnClickListener {

	protected String TAG = "MyFavorites";

	private Context mContext;
	private SyncUtility mSyncUtility;

	private CnkiTreeMap<String, Object> mCurItem;
	private Map<String, CnkiTreeMap<String, Object>> mapCajPathItem;;
	private boolean mInit = true;
	// View
	private Activity mActivity;
	private MyFavoriteListAdapter mMyFavoriteListAdapter;
	private BookListAdapter mBookListAdapter;
	public boolean editmode;

	// data
	private static com.drarorel.android.cnkimobile.library.re.BooksManager msBooksManager;
	private BookClassRoot mClassTree;

	public static Handler msHandler;
	static public DisplayMetrics mdm = new DisplayMetrics();

	private MyHandler handler;

	// 在epub检查是否有epub过程中返回的 结果，key： id， value： 包含信息的Map
	private Map<String, Object> mEpubResult = new HashMap<String, Object>();
	private int mEpubResSize = 0;

	public void createFileThumbnail(CnkiTreeMap<String, Object> fe,
			boolean create, String pic_path, String id) {
		File fold = new File(MyCnkiAccount.getInstance().getUserBookProfileDir()
				+ "/" + id);
		if (!fold.exists()) {
			fold.mkdirs();
		}
		File png = new File(fold, "thumbnail.png");

		File png1 = new File(pic_path);

		if (!png1.exists()) {
			MyLog.v(TAG, "file doesn't exist when createThubnail");
			return;
		}

		// Regeneration is forced by create; otherwise an existing thumbnail is kept.
		if (create || !png.exists()) {
			createFileThumbnail(fe, pic_path, png.getAbsolutePath());
		}
	}

	private boolean createFileThumbnail(CnkiTreeMap<String, Object> fe,
			String file, String pngPath) {

		try {
			Object cam = fe.get("cam");
			Object blocksize = fe.get("blocksize");
			Object FilePwd = fe.get("FilePwd");

			// cam and blocksize must be stored as Integer; any other type throws
			// ClassCastException, which is caught below. Missing values default to 0 and the
			// password to null.
			int cam_v = cam != null ? ((Integer) (cam)).intValue() : 0;
			int blocksize_v = blocksize != null ? ((Integer) blocksize)
					.intValue() : 0;
			String FilePwd_v = FilePwd != null ? FilePwd.toString() : null;

			// 0.1F is passed as the thumbnail scale, and the screen density filled in by initDatas
			// is used as the dpi.
			getCajManager()
					.CreateFileThumbnail(file, cam_v, blocksize_v, FilePwd_v,
							0.1F, mdm.densityDpi, pngPath);

		} catch (OutOfMemoryError localOutOfMemoryError) {
			Log.d(TAG, "OutOfMemoryError");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always returns false, even when the thumbnail was created.
		return false;
	}

	private void createEpubThumbNail(CnkiTreeMap<String, Object> fe) {

		String MD5 = com.drarorel.android.cnkimobile.library.re.BooksManager.getMD5(fe);
		File fold = new File(MyCnkiAccount.getInstance().getUserBookProfileDir()
				+ "/" + MD5);
		if (!fold.exists()) {
			fold.mkdirs();
		}
		File png = new File(fold, "thumbnail.png");
		// Epub thumbnails are generated only once per MD5 folder and are never refreshed.
		if (png.exists()) {
			return;
		}

		String path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(fe);
		// The epub thumbnail is 75 by 97 dp; for example, at density 2.0 that is 150 by 194
		// pixels.
		CAJReaderManager.CreateEpubThumbnail(path,
				ViewUtils.dip2px(mActivity, 75),
				ViewUtils.dip2px(mActivity, 97), png.getAbsolutePath());

	}

	public void sendUpdateClassMessage() {
		MyLog.v(TAG, "sendUpdateClassMessage");
		if (handler != null)
			handler.sendEmptyMessage(10);
	}

	public void sendDeleteFileMessage(Vector<CnkiTreeMap<String, Object>> items) {
		if (handler != null) {
			Message msg = handler.obtainMessage(11);
			msg.obj = items;
			handler.sendMessage(msg);
		}
	}

	public void sendUpdateBookListMessage() {
		MyLog.v(TAG, "sendUpdateBookListMessage");
		if (handler != null) {
			handler.sendEmptyMessage(12);
		}
	}

	public void sendGetMissingBookInfo() {
		if (handler != null) {
			handler.sendEmptyMessage(37);
		}
	}

	static public void OpenBookData(CnkiTreeMap<String, Object> item) {
		if (msHandler != null) {
			Message msg = msHandler.obtainMessage();
			msg.what = 29;
			msg.obj = item;
			msHandler.sendMessage(msg);
		}
	}

	// 刷新其他界面中该文献的显示状态
	private void refreshOtherUI(CnkiTreeMap<String, Object> item) {
		Object fn_obj = item.get("fn");
		if (fn_obj != null) {
			String fn = fn_obj.toString();
			ArticleHolder.getInstance().refreshUI(fn);
		}
	}

	private ShareWindow mShareWindow;
	private ShareWindow mSharePicWindow;

	private void showShareDialog(final Activity mActivity, String book_name,
			String des, String datatype, String instanceId) {
		try {
			if (mShareWindow != null && mShareWindow.isShowing()) {
				mShareWindow.dismiss();
			}
			String url = "http://mobile.example/app//literature/detail?datatype=" + datatype
					+ "&instanceID=" + instanceId;

			mShareWindow = new ShareWindow(mActivity.getApplicationContext(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			ViewGroup decorView = (ViewGroup) mActivity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			mShareWindow.showAtLocation(decorView.getChildAt(0), Gravity.CENTER,
					0, 0);

		} catch (Exception e) {
			e.printStackTrace();
			LogSuperUtil.i(TAG, e.getMessage());
		}
	}

	private void showSharePicDialog(final Activity mActivity, String book_name,
			String des, String datatype, String instanceId) {
		try {
			if (mSharePicWindow != null && mSharePicWindow.isShowing()) {
				mSharePicWindow.dismiss();
			}
			String url = "http://mobile.example/app//literature/detail?datatype=" + datatype
					+ "&instanceID=" + instanceId;
			// Cleared before a new snapshot is scheduled so sharePicImp waits for this image
			// rather than reusing the path of a previous share.
			mShareImgPath = null;

			mSharePicWindow = new ShareWindow(mActivity.getApplicationContext(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
			ViewGroup decorView = (ViewGroup) mActivity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			View showView = mSharePicWindow.getContentView().findViewById(
					R.id.share_show_snippet);
			showView.setVisibility(View.VISIBLE);

			TextView title = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_title);
			if (mCurItem != null) {
				Object obj = mCurItem.get("Name");
				if (obj != null) {
					title.setText(obj.toString());
				}
			}
			TextView author = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_author);
			if (mCurItem != null) {
				Object obj = mCurItem.get("Author");
				if (obj != null) {
					author.setText(obj.toString());
				}
			}

			TextView excerpt = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_excerpt);
			String userName = MyCnkiAccount.getInstance().getUserName();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String time = format.format(System.currentTimeMillis()
					+ CnkiApplication.getApp().getDiffLong());

			if (!TextUtils.isEmpty(time)) {
				time = time.replace("-", ".");
			}
			String excerptStr = CnkiApplication.getInstance().getResources()
					.getString(R.string.excerpt);
			excerpt.setText(userName + "," + excerptStr + time);

			TextView snippetTV = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_snippet);
			snippetTV.setText(des);

			int padding = CommonUtils.dip2px(mActivity, 80);
			MyLog.v(TAG, "qr size = " + padding);
			Bitmap bitmap = CommonUtils.generateQr(url, padding, padding,
					R.mipmap.gari);
			ImageView qr = (ImageView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_qr);
			qr.setImageBitmap(bitmap);

			mSharePicWindow.showAtLocation(decorView.getChildAt(0),
					Gravity.CENTER, 0, 0);

			// The snapshot is taken as a queued job after the window is shown, because the view
			// only has a size once it has been laid out; the instance id becomes the image file
			// name.
			addJob("saveImageToFile", "saveImageToFile", new Object[] {
					instanceId, showView });

		} catch (Exception e) {
			e.printStackTrace();
			LogSuperUtil.i(TAG, e.getMessage());
		}
	}

	private String mShareImgPath;

	private void sharePic(ComponentName cmp, String uristr) {
		if (TextUtils.isEmpty(uristr)) {
			MyLog.v(TAG, "imgPath is Empty");

			// With no image path yet, sharing is deferred to a job that waits for the saved
			// snapshot instead of sending an empty stream.
			addJob("sharePicImp", "sharePicImp", new Object[] { cmp, uristr });

			return;
		}
		openSharedApp(cmp, uristr);
	}

	public void sharePicImp(ComponentName cmp, String uristr) {
		// 等待分享图片保存完成
		while (TextUtils.isEmpty(uristr)) {
			uristr = mShareImgPath;
		}
		openSharedApp(cmp, uristr);
	}

	@Statistics(type = "0407")
	private void openSharedApp(ComponentName cmp, String uristr) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			intent.setComponent(cmp);
			// This second setType replaces "text/plain", so the intent goes out as an image share
			// carrying the file in EXTRA_STREAM.
			intent.setType("image/*");
			// Needed because the intent may be started from a context outside an activity task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uristr)));
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveImageToFile(final String imgName, final View view) {
		// The listener is only attached when the snippet view is visible; otherwise mShareImgPath
		// stays null. The listener is never removed, so every later layout pass saves the image
		// again and overwrites the path.
		if (view.getVisibility() == View.VISIBLE) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							mShareImgPath = CommonUtils.saveImageToFile(
									imgName, CommonUtils.shotView(view));

						}
					});

		}
	}

	private int mCurViewId = 0;

	public void getMissingBookInfo() {
		getMissingBookInfo(msBooksManager.getBookData());
	}

	/**
	 * 解析epub 是否存在返回结果，并将所求结果存放在mEpubResult中
	 * 
	 * @param msg
	 */
	@Deprecated
	private void parserEpubExistResult(Message msg) {
		// Counts down one pending epub check per reply, even when the reply is incomplete and
		// returns early; the view is refreshed only after the last reply brings the count below
		// one.
		mEpubResSize--;
		String flag = msg.getData().getString("flag");
		String id = msg.getData().getString("id");
		if (TextUtils.isEmpty(flag) || TextUtils.isEmpty(id)) {
			return;
		}

		JSONTokener tokenner = new JSONTokener(flag);
		try {
			Object obj = tokenner.nextValue();
			
			
			if(obj!=null && obj instanceof JSONObject)
			{
				JSONObject jobj = (JSONObject)obj;
				boolean result = jobj.getBoolean("result");
				boolean exists = jobj.getBoolean("exists");

				MyLog.v(TAG, "id = " + id + "res = " + result + " exist = "
						+ exists);
				// Assumes mEpubResult already holds a HashMap for this id; a missing entry throws
				// NullPointerException here, which the JSONException handler does not catch.
				if (result && exists) {
					((HashMap) mEpubResult.get(id)).put("Has_Epub",
							true);
				}				
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The lookup callback below returns false for every entry and has no effect of its own;
		// only RefreshView changes what is shown.
		if (mEpubResSize < 1) {
			msBooksManager.getBookData().lookup(
					new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

						@Override
						public boolean onCallBack(
								String key,
								CnkiTreeMap<String, Object> item,
								Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
							return false;
						}

						@Override
						public void set() {
						}

						@Override
						public <T> T get() {
							return null;
						}
					});
			RefreshView();
		}

	}

	// ***************Commnets********************
	ArticleComments mComments;

	public ArticleComments getComments(final CnkiTreeMap<String, Object> item) {
		if (mComments == null) {
			mComments = new ArticleComments();
			mComments.initial(ServerAddr.URL_USER_TOKEN_CLOUD, MainActivity
					.GetSyncUtility().getToken());
		}

		// A missing instance returns null, while an instance without a "db:filename" colon returns
		// the comments object with its previous article info left unchanged.
		Object obj_instance = item.get("instance");
		if (obj_instance == null || obj_instance == null)
			return null;

		String instance = obj_instance.toString();
		// Example: "CJFD:ABCD2015" gives db "CJFD" and filename "ABCD2015"; any parts after a
		// second colon are ignored.
		String as[] = instance.split(":");
		if (as.length < 2) {
			return mComments;
		}

		String filename = as[1];
		String db = as[0];
		mComments.setArticleInfo(filename, db);
		// Throws NullPointerException if the item has no "Name".
		mComments.setTitle(item.get("Name").toString());
		return mComments;
	}

	/**
	 * Articles are recognised only by a colon in the "instance" value, matching the split done in
	 * getComments.
	 */
	public static boolean IsICNKIArticle(CnkiTreeMap<String, Object> item) {
		Object obj = item.get("instance");
		if (obj != null && obj.toString().contains(":")) {
			return true;
		} else
			return false;

	}

	/**
	 * The note folder is named after "fn", falling back to "FileMD5"; returns null when neither is
	 * present. The folder is created as a side effect, and a leftover backup file is restored when
	 * the main note file is missing.
	 */
	public static File getNoteFile(CnkiTreeMap<String, Object> item,
			boolean bEpub) {
		File note;
		String filename;

		Object obj = item.get("fn");
		if (obj != null) {
			filename = obj.toString();
		} else {
			obj = item.get("FileMD5");
			if (obj != null)
				filename = obj.toString();
			else
				return null;
		}

		File fold = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(),
				filename);
		fold.mkdirs();

		String strxml = bEpub ? "note_epub.xml" : "note.xml";
		note = new File(fold, strxml);

		if (!note.exists()) {
			String strbackxml = bEpub ? "note_epub.bak.xml" : "note.bak.xml";
			File bak = new File(fold, strbackxml);
			if (bak.exists()) {
				// When the rename succeeds the bak file no longer exists, so the delete only
				// matters if the rename failed, in which case the backup is discarded.
				bak.renameTo(note);
				bak.delete();
			}
		}

		return note;
	}

	public void edit(boolean edit) {

		// Views 3 and 4 hide the bottom bar while editing; INVISIBLE keeps its space reserved,
		// GONE drops it.
		if (mCurViewId == 3 || mCurViewId == 4)
			MainActivity.ShowBottomBar(edit ? View.INVISIBLE : View.GONE);

		// View 3 edits the favorites list; every other view edits the book list. editmode changes
		// only when the matching adapter exists.
		if (mCurViewId == 3) {
			if (mMyFavoriteListAdapter != null) {
				editmode = edit;
				mMyFavoriteListAdapter.editing = edit;
				mMyFavoriteListAdapter.notifyDataSetChanged();
			}
		} else {

			if (mBookListAdapter != null) {
				editmode = edit;
				mBookListAdapter.editing = edit;
				mBookListAdapter.notifyDataSetChanged();
			}
		}

	}

	private LinkedList<Pair<String, Boolean>> mWillOpenBooks = new LinkedList<Pair<String, Boolean>>();

	private void initDatas() {
		mInit = false;
		mWillOpenBooks.clear();

		UserData.mSortBy = 0;
		UserData.mSortAs = 1;

		mClassTree = UserData.getBookClassRoot();

		mSyncUtility = MainActivity.GetSyncUtility();
		mSyncUtility.setFavorites(this);

		// Publishes this instance's handler to the static OpenBookData entry point; until this
		// runs, OpenBookData does nothing.
		msHandler = this.handler;

		GetCnkiArticlesDownloadManager().setContext(mContext);
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mdm);

		// Shows dialog 9 when external storage is not mounted and the stored root directory is
		// either missing or not writable.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			if (UserData.getRootDir() == null) {

				showdialog(9);
			} else {
				if (!new File(UserData.getRootDir()).canWrite()) {
					showdialog(9);
				}
			}
		}

		Bookmark.icon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bookmark);

		AnnotationObject.icon = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.annotation);

		File f = new File(mContext.getApplicationContext()
				.getDir("data", Context.MODE_PRIVATE).getAbsolutePath()
				+ "/Resource");

		String version = UserData.mUpdateInfo.mCurrentVersionName;

		if (f.exists() && UserData.mVersion != null) {
			if (!UserData.mVersion.equals(version)) {

				UserData.mVersion = version;
			}
		}

		// ReaderExLib may return null; an empty string is stored instead so later isEmpty checks
		// do not throw. The lookup is repeated whenever the stored name is empty.
		if (UserData.mZh_cn_font.isEmpty()) {
			UserData.mZh_cn_font = ReaderExLib
					.GetFontName("/system/fonts/DroidSansFallback.ttf");
			if (UserData.mZh_cn_font == null)
				UserData.mZh_cn_font = "";
		}

	}

	private void initMap() {
		MyLog.v(TAG, "initMap()");

		if (mapCajPathItem != null) {
			mapCajPathItem.clear();
		}

		CnkiTreeMap<String, CnkiTreeMap<String, Object>> booksmap = GetBooksManager()
				.getBookData();
		if (booksmap == null)
			return;

		// The missing-info requests run as a background job. mapCajPathItem is cleared here but
		// not refilled.
		addJob("getMissingBookInfo", "getMissingBookInfo",
				new Object[] { booksmap });
	}

	/**
	 * Assumes mapCajPathItem was already created by mapAddItem; if it is still null, the first
	 * item with a path throws NullPointerException.
	 */
	public void initMap(CnkiTreeMap<String, CnkiTreeMap<String, Object>> map) {
		if (mapCajPathItem != null)
			mapCajPathItem.clear();

		map.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

			@Override
			public boolean onCallBack(String id,
					CnkiTreeMap<String, Object> item,
					Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iter) {
				String path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(item);
				if (path != null && !TextUtils.isEmpty(path.toString())) {
					// A later item with the same path replaces the earlier one.
					mapCajPathItem.put(path.toString(), item);
				}

				return false;
			}

			@Override
			public void set() {

			}

			@Override
			public <T> T get() {
				return null;
			}

		});

	}

	/**
	 * Lazily creates the path map, so this is the method that makes initMap(map) safe to call
	 * afterwards.
	 */
	public void mapAddItem(CnkiTreeMap<String, Object> item) {
		MyLog.v(TAG, "mapAddItem");
		if (item == null)
			return;

		if (mapCajPathItem == null)
			mapCajPathItem = new HashMap<String, CnkiTreeMap<String, Object>>();

		String path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(item);
		if (path != null && !TextUtils.isEmpty(path.toString())) {
			mapCajPathItem.put(path.toString(), item);
		}
	}

	// 为信息不完整的文献请求详细信息
	private void getMissingBookInfo(
			CnkiTreeMap<String, CnkiTreeMap<String, Object>> books) {
		books.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

			@Override
			public boolean onCallBack(String key,
					CnkiTreeMap<String, Object> item,
					Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iterator) {
				Object objName = item.get("Name");
				Object objAuthor = item.get("Author");
				Object objSource = item.get("source");
				Object objPtableName = item.get("ptablename");
				Object objEPuburl = item.get("EPubUrl");
				Object objhasEpub = item.get("Has_Epub");
				
			
				// An item is treated as incomplete when any listed field is missing or empty, or
				// when Has_Epub is not true. Books without epub are therefore requested again on
				// every pass.
				if (objName == null || objName.toString().isEmpty()
						|| objAuthor == null || objAuthor.toString().isEmpty()
						|| objSource == null || objSource.toString().isEmpty()
						|| objPtableName == null
						|| objPtableName.toString().isEmpty()
						|| objEPuburl == null
						|| objEPuburl.toString().isEmpty()
						|| objhasEpub == null  ||  ! (Boolean)objhasEpub) {					
					Object obj = item.get("type");
					if (obj != null && !obj.toString().isEmpty()) {
						try {
							// Results come back to the handler as message 33, keyed by the book
							// key; items with no "type" cannot be requested and are skipped.
							JournalData.getOtherDetailByName(handler, obj.toString(), key, 33);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}

				return false;
			}

			@Override
			public void set() {
			}

			@Override
			public <T> T get() {
				return null;
			}

		});
	}

}
