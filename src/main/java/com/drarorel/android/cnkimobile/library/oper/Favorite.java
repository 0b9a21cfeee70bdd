/*
 * Shows the signed-in user's favourites as a list with pull-to-refresh, load-more paging, an edit
 * mode for multi-select deletion and a per-row delete. Each load takes two requests.
 * getFavoriteCount asks LibraryData for the total, which MyHandler receives as GETCOUNT.
 * parserCount trims the page size and calls getFavorite, whose GETFAVORITE reply parserFavorite
 * turns into cells in mData. Deletions remove cells from mData and adjust the cursor and total
 * before cancelCollection is sent, and its reply only reports failures. The list, cursor, total
 * and mState are shared by the UI callbacks and the handler, and mEdit's and mBotMenu's view tags
 * carry the edit and select-all flags.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.data.LibraryData;
import com.drarorel.android.cnkimobile.library.re.FavoriteCell;
import com.drarorel.android.cnkimobile.library.re.adapter.FavoriteAdapter;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Favorite extends BaseActivity implements
		BaseHeaderView.OnRefreshListener,
		BaseFooterView.OnLoadListener,
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		FavoriteAdapter.OnMyFavoriteDeleteListener {

	/**
	 * Request codes passed to LibraryData and matched on msg.what in handleMessage.
	 */
	private static final int GETCOUNT = 0;
	private static final int GETFAVORITE = 1;
	private static final int CANCLE_FAVORITE = 2;

	/**
	 * Values of mState, which record which gesture started the pending page request. NONE means no
	 * gesture is waiting to be stopped.
	 */
	private static final int REFRESH = 0;
	private static final int LOAD = 1;
	private static final int NONE = 2;
	private View mBack;
	private LinearLayout mEdit;
	private TextView mSelectedAll;
	private TextView mDelete;
	private ListView mListView;
	private ProgressDialog mProgressDialog;
	private BaseHeaderView mHeaderView;
	private BaseFooterView mFooterView;
	/**
	 * Cells shown by the list. They are handed to the adapter in onCreate, so every change here is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<FavoriteCell> mData = new ArrayList<FavoriteCell>();
	private FavoriteAdapter mAdapter;
	/**
	 * Total reported by the count request. Deletions lower it locally, so onLoad clamps against
	 * the reduced total until the next refresh.
	 */
	private int mFavoriteCount = 0;
	private TextView mEditTxt;
	/**
	 * Paging cursor sent as the start, counted from 1. It starts at 1 and, after each page, is set
	 * to the number of cells held plus one.
	 */
	private int mCurrentItem = 1;
	/**
	 * Page size. It is shrunk so that the page does not pass mFavoriteCount, and onRefresh resets
	 * it to 12.
	 */
	private int mLen = 12;
	/**
	 * Defaults to 0, which equals REFRESH. The first load started from onCreate is therefore
	 * handled like a refresh: the list is cleared and the header is stopped.
	 */
	private int mState;
	private MyHandler mHandler;

	private ImageView mNoData;
	private FrameLayout mContentView;
	private GeneralNoContentView mNoContentView;

	/**
	 * Receives LibraryData replies on the activity's behalf. getObject yields the activity, and a
	 * message is dropped when that is null.
	 */
	private class MyHandler extends WeakHandler<Favorite> {

		public MyHandler(Favorite activity) {
			super(activity);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Favorite getObject() {
			return super.getObject();
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (getObject() == null) {
				// 被回收了
				return;
			}
			switch (msg.what) {
			case GETCOUNT:
				parserCount(msg);
				break;
			case GETFAVORITE:
				parserFavorite(msg);
				break;
			case CANCLE_FAVORITE:
				parserCancelFavorite(msg);
				break;
			default:
				break;
			}
		}

		/**
		 * Closes the dialog and checks the server's verdict on a removal. Success needs no work
		 * because the cells were already removed locally, and false shows the server's message. A
		 * missing key throws, and the exception is printed and swallowed.
		 */
		private void parserCancelFavorite(Message msg) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Bundle data = msg.getData();
				String res = data.getString("result");
				if (TextUtils.isEmpty(res)) {
					return;
				}
				// nextValue may return a JSONArray or a plain value instead of an object; only a
				// JSONObject is acted on.
				Object j = new JSONTokener(res).nextValue();
				if (j == null) {
					return;
				}
				if (j instanceof JSONObject) {
					JSONObject obj = (JSONObject) j;
					Boolean result = obj.getBoolean("result");
					if (!result) {
						String messageStr = obj.getString("message");
						Toast.makeText(getObject(), messageStr,Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * First step of every load or refresh: it stores the total, shrinks mLen so the page stays
		 * within it, then requests the page at the current cursor.
		 */
		private void parserCount(Message msg) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Bundle data = msg.getData();
				String res = data.getString("result");
				LogSuperUtil.i("favorite", "favorite count res = " + res);
				if (TextUtils.isEmpty(res)) {
					return;
				}
				Object j = new JSONTokener(res).nextValue();
				if (j == null) {
					getObject().mHeaderView.stopRefresh();
					return;
				}
				if (j instanceof JSONObject) {
					JSONObject obj = (JSONObject) j;
					Boolean result = obj.getBoolean("result");
					if (result) {
						getObject().mFavoriteCount = Integer.parseInt(obj
								.getString("count"));
						// Example: count 10, cursor 1 and size 12 give mLen = 10 - 1 + 1 = 10. Here,
						// unlike onLoad, a negative result is not clamped.
						if (getObject().mCurrentItem + getObject().mLen > getObject().mFavoriteCount) {
							getObject().mLen = getObject().mFavoriteCount
									- getObject().mCurrentItem + 1;
						}
						getObject().getFavorite(getObject().mCurrentItem,getObject().mLen);
					} else {
						getObject().mHeaderView.stopRefresh();
						String messageStr = obj.getString("message");
						Toast.makeText(getObject(), messageStr,Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Applies one page reply. It replaces or appends cells, toggles the empty view, moves the
		 * cursor past the held cells and stops whichever pull view started the request.
		 */
		private void parserFavorite(Message msg) {
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Bundle data = msg.getData();
				String res = data.getString("result");
				LogSuperUtil.i("favorite", "res = " + res);
				if (TextUtils.isEmpty(res)) {
					getObject().mHeaderView.stopRefresh();
					return;
				}
				Object j = new JSONTokener(res).nextValue();
				if (j instanceof JSONObject) {
					JSONObject obj = (JSONObject) j;
					Boolean result = obj.getBoolean("result");
					if (result) {
						// A cursor below 2 means the first page was requested, so old cells are
						// replaced rather than appended. A refresh also replaces them.
						if (getObject().mCurrentItem < 2|| mState == REFRESH) {
							getObject().mData.clear();
						}
						int count = Integer.parseInt(obj.getString("count"));
						// Uses the reply's count field for the empty view. The check after the
						// loop shows it again when no cells are held at all.
						if (count < 1) {
							getObject().noData(true);
						}else{
							getObject().noData(false);
						}
						JSONArray array = obj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							FavoriteCell cell = new FavoriteCell();
							cell.odatatype = o.optString("odatatype");
							cell.fileid = o.optString("fileid");
							cell.title = o.optString("title").replace("#", "").replace("$", "");// 标题中有特殊字符，处理之
							cell.author = o.optString("author");
							cell.source = o.optString("source");
							cell.time = o.optString("time");
							// This id is what the delete paths send to cancelCollection.
							cell.id = o.optInt("id");
							getObject().mData.add(cell);
						}
						if (getObject().mData.size()<1) {
							noData(true);
						}else{
							// The next load starts after the cells already held.
							getObject().mCurrentItem = mData.size() + 1;
						}
						
						mAdapter.notifyDataSetChanged();
						// Only the view whose gesture started the request is stopped. Resetting to
						// NONE means a later reply stops neither view.
						if (getObject().mState == REFRESH) {
							getObject().mHeaderView.stopRefresh();
						}else if(LOAD == getObject().mState){
							getObject().mFooterView.stopLoad();
						}
						getObject().mState = NONE;
					}else{
						// When the server reports failure, the empty view is shown and the header
						// is stopped, and mState is left as it was.
						getObject().noData(true);
						getObject().mHeaderView.stopRefresh();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_library_favorite);

		mListView = (ListView) findViewById(R.id.favorite_list);
		mHeaderView = (BaseHeaderView) getViewbyId(R.id.favorite_header);
		mFooterView = (BaseFooterView) getViewbyId(R.id.favorite_footer);
		mBack = getViewbyId(R.id.library_topbar_left_click);
		mBack.setOnClickListener(this);
		mEdit = (LinearLayout) getViewbyId(R.id.library_topbar_right_click);
		mEdit.setOnClickListener(this);
		mContentView = (FrameLayout) findViewById(R.id.favorite_cotent);
		mNoContentView = new GeneralNoContentView();
		
		mEditTxt = (TextView) getViewbyId(R.id.libray_topbar_edit);
		// The tag holds the edit flag as a Boolean. onClick toggles it, onItemClick reads it, and
		// it starts false.
		mEdit.setTag(false);
		mHeaderView.setOnRefreshListener(this);
		mFooterView.setOnLoadListener(this);
		mSelectedAll = (TextView) getViewbyId(R.id.select_all);
		mDelete = (TextView) getViewbyId(R.id.delete);
		mBotMenu = getViewbyId(R.id.favorite_bot_menu);
		mSelectedAll.setOnClickListener(this);
		mNoData = (ImageView) getViewbyId(R.id.library_nodata_img);
		mDelete.setOnClickListener(this);
		// getFavoriteCount below uses both mHandler and mProgressDialog, so both are created
		// before it.
		mHandler = new MyHandler(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(CnkiApplication.getInstance()
				.getResources().getString(R.string.loading));
		mProgressDialog.setCancelable(true);
		mData.clear();
		mAdapter = new FavoriteAdapter(this);
		getFavoriteCount();
		mAdapter.setData(mData);
		mAdapter.editing = (Boolean) mEdit.getTag();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.setOnDeleteListener(this);
		// The empty view stays up until a page reply with a count above 0 removes it.
		noData(true);
	}

	/**
	 * Sends nothing and shows no dialog when canGetUserData refuses.
	 */
	private void getFavoriteCount() {
		if (LibraryData.canGetUserData(this)) {
			mProgressDialog.show();
			LibraryData.getCollectionCount(mHandler, GETCOUNT, null);
		}
	}

	private void delete(ArrayList<String> ids) {
		if (LibraryData.canGetUserData(this)) {
			mProgressDialog.show();
			LibraryData.cancelCollection(ids, mHandler, CANCLE_FAVORITE, null);
		}
	}

	@Override
	public void onRefresh(BaseHeaderView view) {
		// Restarts from item 1 with the full page size. Because mState is REFRESH, parserFavorite
		// clears the old cells when the page arrives.
		mCurrentItem = 1;
		mLen = 12;
		mState = REFRESH;
		getFavoriteCount();
	}

	private void getFavorite(int pageindex, int pagesize) {
		if (LibraryData.canGetUserData(this)) {
			// The cursor and page size are sent as decimal strings.
			LibraryData.getCollection(String.format("%d",pageindex),String.format("%d",pagesize), mHandler,
					GETFAVORITE, null);
		}
	}

	@Override
	public void onLoad(BaseFooterView view) {
		// Load-more reuses the last known total and skips the count request.
		mState = LOAD;
		// Clamps the page so it does not pass the total; mLen is kept at 0 or more. Example: total
		// 20 and cursor 15 give mLen = 6.
		if (mCurrentItem + mLen > mFavoriteCount) {
			mLen = mFavoriteCount - mCurrentItem + 1;
			if (mLen < 0) {
				mLen = 0;
			}
		}
		LogSuperUtil.i("favorite", "onLoad = mCurrentItem = " + mCurrentItem
				+ ",mLen = " + mLen);
		getFavorite(mCurrentItem, mLen);
	}

	/**
	 * Bottom menu holding select-all and delete. Its tag is the value selectAll applies on the
	 * next press.
	 */
	private View mBotMenu;
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.library_topbar_right_click:
			// The cast unboxes the Boolean tag set in onCreate.
			boolean editing = (boolean) v.getTag();
			editing = !editing;
			mEditTxt.setText(editing ? getResources().getString(R.string.text_done) : getResources().getString(R.string.edit));
			mBotMenu.setVisibility(editing ? View.VISIBLE : View.GONE);
			v.setTag(editing);	
			mAdapter.editing = editing;
			// Entering edit mode clears all selections. unSelectAll flips mBotMenu's tag, but the
			// next line overwrites it with true, so the first select-all press selects every cell.
			if (editing) {
				unSelectAll();
			}
			mBotMenu.setTag(editing);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.library_topbar_left_click:
			finish();
			break;
		case R.id.select_all:
			selectAll();
			break;
		case R.id.delete:
			onDeleteClick();
			break;

		default:
			
			break;
			
		}
	}

	/**
	 * 删除选中的收藏
	 */
	private void onDeleteClick() {
		try {
			// Collects the ids of the selected cells. The dialog text depends only on whether any
			// are selected.
			final ArrayList<String> listTemp = new ArrayList<String>();//暂时用来放选中的ID
			for (FavoriteCell file : mData) {
				if (file.selected) {
					listTemp.add(String.format("%d", file.id));
				}
			}
			StringBuffer stringBuffer = new StringBuffer();
			if(listTemp.size() > 0){
				stringBuffer.append(getResources().getString(R.string.text_delete_confirm));
			}else{
				stringBuffer.append(getResources().getString(R.string.text_no_file_selected));
			}
			String no = CnkiApplication.getInstance().getResources()
					.getString(R.string.alert_dialog_cancel);
			CommonUtils.showAlterDialog( mContext,
					"",
					stringBuffer.toString(),
					no,
					mContext.getResources()
							.getString(R.string.alert_dialog_ok),
					new CommonUtils.DialogListener() {

						@Override
						public void rightClick(View v) {
							// Removes the selected cells locally first, then puts the cursor after
							// the remaining cells and lowers the total. Example: 12 held with 3
							// selected leaves 9 cells, cursor 10 and a total 3 lower.
							Iterator<FavoriteCell> itr = mData.iterator();
							while (itr.hasNext()) {
								FavoriteCell file = itr.next();
								if(file.selected){
									itr.remove();
								}
							}
							mCurrentItem = mData.size() + 1;
							mFavoriteCount -= listTemp.size();
							if (mData.size() < 1) {
								noData(true);
							}
							mAdapter.notifyDataSetChanged();
							delete(listTemp);
							// Runs onClick's edit toggle, which turns editing off and hides the
							// bottom menu.
							mEdit.performClick();
						}

						@Override
						public void leftClick(View v) {
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消全选
	 */
	private void unSelectAll() {
		try {
			// Clears every cell's selection, then inverts the tag that selectAll reads.
			Iterator<FavoriteCell> itr = mData.iterator();
			boolean select = (boolean) mBotMenu.getTag();
			while (itr.hasNext()) {
				// 得到当前遍历的元素对象
				FavoriteCell file =itr.next();
				file.selected = false;
			}
			mAdapter.notifyDataSetChanged();
			mBotMenu.setTag(!select);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 全选
	 */
	private void selectAll() {
		try {
			// Sets every cell to the tag's value, then inverts the tag, so presses alternate.
			// Example: tag true selects all and stores false, and the next press clears all and
			// stores true.
			Iterator<FavoriteCell> itr = mData.iterator();
			boolean select = (boolean) mBotMenu.getTag();
			while (itr.hasNext()) {
				FavoriteCell file =itr.next();
				file.selected = select;
			}
			mAdapter.notifyDataSetChanged();
			mBotMenu.setTag(!select);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			boolean isEdit = (boolean) mEdit.getTag();
			// Taps at or past the end of mData are ignored.
			if (position >= mData.size()) {
				return;
			}
			// In edit mode a tap toggles that cell's selection. Otherwise it opens the detail
			// screen, but only when both the type and the file id are non-empty.
			if (isEdit) {
				FavoriteCell file =mData.get(position);
				file.selected = !file.selected;
				mAdapter.notifyDataSetChanged();
			} else {
				FavoriteCell cell = mData.get(position);
				String odatatype = mData.get(position).odatatype;
				String fileid = mData.get(position).fileid;
				if(!TextUtils.isEmpty(odatatype)&& !TextUtils.isEmpty(fileid)){
					String cellFileId = cell.fileid;
					String cellOdatatype = cell.odatatype;
					String title = cell.title; 
					String author = cell.author; 
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, cellFileId, cellOdatatype, cellFileId, title,
							author, 10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 没有数据的处理
	private void noData(boolean empty) {
		// Adds or removes the placeholder on mContentView. Any exception is printed and swallowed.
		try {
			if (empty) {
				mNoContentView.showView(mContentView, GeneralNoContentView.EMPTY_TYPE.NO_FAVORITE);
			} else {
				mNoContentView.remove(mContentView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDelete(int position) {
		// Adapter callback for a single row. An out-of-range position is ignored. Otherwise the
		// cell is dropped locally, the cursor and total are adjusted, and then the request is
		// sent. Example: removing position 2 of 5 cells leaves 4 cells with cursor 5.
		if (mData.size() <= position) {
			return;
		}
		ArrayList<String> list = new ArrayList<String>();
		list.add(String.format("%d", mData.get(position).id));
		mData.remove(position);
		mCurrentItem = mData.size() + 1;
		mFavoriteCount--;
		mAdapter.notifyDataSetChanged(); 
		delete(list);
	}
}
