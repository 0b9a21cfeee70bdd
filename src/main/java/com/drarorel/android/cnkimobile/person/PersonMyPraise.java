/*
 * Shows the user's praise records in a list, with an edit mode for selecting and deleting entries;
 * outside edit mode, tapping a row opens that record's detail. init registers mHandler with the
 * shared praise net data object. It then either starts a network fetch (when connected and logged
 * in) or parses the cached "praise" string from preferences. A GETPRAISE message rebuilds mDatas
 * through refreshData. Button clicks post messages to mHandler, so every list change happens on
 * the handler's thread. Deleting removes the selected cells at once and then sends server
 * deletions one at a time, each DELETERES reply starting the next.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.PraiseInnerData;
import com.drarorel.android.cnkimobile.person.net.PraiseNetImp;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonMyPraise extends BasePersonView {

	private final static String COUNT = "count";
	private final static String ERRORCODE = "errorcode";
	private final static String RESULT = "result";
	private final static String MESSAGE = "message";
	/**
	 * These codes are the `what` values that mHandler handles; GETPRAISE is also given to the net
	 * data object so that its fetch replies arrive under it.
	 */
	public final static int GETPRAISE = 0;
	public final static int DELETE = 1;
	public final static int EDIT = 2;
	public final static int SELETEALL = 3;
	public final static int DELETERES = 4;

	private String TAG = PersonMyPraise.class.getSimpleName();
	private boolean mEditMode = false;
	private boolean mSelectAll = false;
	private Myadapter mAdapter;
	private PersonNetData praiseNetImp;
	private ListView mListView;
	/**
	 * Records queued for server deletion in the current batch; rebuilt on each DELETE and read by
	 * index in deletePraise.
	 */
	private List<PraiseInnerData> mDelLst = new ArrayList<PraiseInnerData>();
	/**
	 * The same list instance is passed to Myadapter, so it must be changed in place (clear/add),
	 * never reassigned, or the adapter would keep showing the old list.
	 */
	private List<MyListCell> mDatas = new ArrayList<MyListCell>();
	private FrameLayout mContentView;
	private GeneralNoContentView mNoContentView;
	private View mBack;
	private View mBottomBar;
	private TextView mEdit;
	private SharedPreferences mSherePreference;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETPRAISE:
				// A non-null obj is treated as a reply to show through TipManager, so the progress
				// dialog is closed first.
				if (msg.obj != null) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						DialogUtil.Dismiss(mProgressDialog);
					}
					TipManager.getInstance().show(mActivity,
							new JSONTokener(msg.obj.toString()));
				}
				// Only when arg1 is 0 is the raw "praise" string from the message data cached
				// under the same key, which init reads back when offline or logged out.
				if (msg.arg1 == 0) {
					SharedPreferences.Editor editor = mSherePreference.edit();
					editor.putString("praise", msg.getData().getString("praise"));
					editor.commit();
				}
				// Runs in every GETPRAISE case, including after a tip was shown.
				refreshData();
				break;
			case DELETE:
				// A copy is iterated because mDatas is cleared and refilled; e.g. cells
				// A(selected), B, C(selected) leave mDatas = [B] and mDelLst = [A, C].
				List<MyListCell> _datas = (List<MyListCell>) (((ArrayList<MyListCell>) mDatas)
						.clone());
				mDatas.clear();
				mDelLst.clear();
				for (MyListCell data : _datas) {
					if (data.getSelected()) {
						mDelLst.add(data.getPraiseData());

					} else {
						mDatas.add(data);
					}
				}
				// Starts the deletion chain at index 0; the list already shows only the kept cells
				// before the server answers.
				deletePraise(0);
				mAdapter.notifyDataSetChanged();
				break;
			case EDIT:
				mAdapter.setEdit(mEditMode);
				mAdapter.notifyDataSetChanged();
				break;
			case SELETEALL:
				if (mDatas == null) {
					return;
				}
				// A toggle: the first press selects every cell, the next press clears them all,
				// regardless of any single taps in between.
				mSelectAll = !mSelectAll;
				for (MyListCell cell : mDatas) {
					cell.setSelected(mSelectAll);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case DELETERES:
				// continue with the next selected item
				deletePraise(++msg.arg1);
				// Delete replies are expected to carry a JSONTokener in obj.
				JSONTokener jsonTokener = (JSONTokener) msg.obj;
				try {
					JSONObject result =null;
					Object value = jsonTokener.nextValue();
					if (JSONObject.class.isInstance(value)) {
						result = (JSONObject) value;
					}
					// If the reply is not a JSON object, result stays null and the reply goes
					// to the tip manager like a failed result.
					if (result != null && result.getBoolean(RESULT)) {
						MyLog.v(TAG,
								String.format("count = %d", result.get(COUNT)));
					} else {
						TipManager.getInstance().show(mActivity, jsonTokener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public PersonMyPraise(BaseActivity activity, View view) {
		super(activity, view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_mypraise_backv:
			mActivity.finish();
			break;
		case R.id.person_mypraise_edit:
			// Flips the bottom bar and the button label here; the adapter learns the new mode
			// through the EDIT message.
			mEditMode = !mEditMode;
			mBottomBar.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
			mEdit.setText(mEditMode ? mActivity.getString(R.string.text_done)
					: mActivity.getString(R.string.edit));
			if (mHandler != null) {
				mHandler.sendEmptyMessage(EDIT);
			}
			break;
		case R.id.person_mypraise_selectall:
			if (mHandler != null) {
				mHandler.sendEmptyMessage(SELETEALL);
			}
			break;
		case R.id.person_mypraise_delete:
			if (mHandler != null)
				mHandler.sendEmptyMessage(DELETE);
			break;
		}
	}

	@Override
	public void init() {
		super.init();
		// mAdapter and mSherePreference are set up before the fetch branch because the GETPRAISE
		// handling uses both.
		mNoContentView = new GeneralNoContentView();
		mBack = mRootView.findViewById(R.id.person_mypraise_backv);
		mBack.setOnClickListener(this);
		mBottomBar = mRootView.findViewById(R.id.person_mypraise_bottombar);
		mEdit = (TextView) mRootView.findViewById(R.id.person_mypraise_edit);
		mEdit.setOnClickListener(this);
		mContentView = (FrameLayout) mRootView.findViewById(R.id.person_mypraise_content);
		mRootView.findViewById(R.id.person_mypraise_selectall).setOnClickListener(this);
		mRootView.findViewById(R.id.person_mypraise_delete).setOnClickListener(this);
		mAdapter = new Myadapter(mActivity, mDatas);
		mListView = (ListView) mRootView.findViewById(R.id.person_mypraise_listview);
		mListView.setAdapter(mAdapter);
        mSherePreference = mActivity.getSharedPreferences("person_data",Context.MODE_PRIVATE);
		mListView.setOnItemClickListener(new MyOnItemclickListener());
		// Online and logged in: fetch and show the progress dialog, which GETPRAISE or refreshData
		// closes. Otherwise, rebuild from the cached string only if one was saved.
		if (CommonUtils.isNetworkConnected(mActivity)&&MyCnkiAccount.getInstance()
				.isLogin() ) {
			praiseNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
			praiseNetImp.setHandler(mHandler, GETPRAISE);
			PersonNetImp.getInstance().get();
			mProgressDialog.show();
		} else {
			praiseNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
			praiseNetImp.setHandler(mHandler, GETPRAISE);
			String  praiseStr = mSherePreference.getString("praise","");
			if (!praiseStr.isEmpty())
			    ((PraiseNetImp)praiseNetImp).parserPraise(praiseStr);
		}
		// The no-content view is shown up front; refreshData removes it once at least one record
		// exists.
		mNoContentView.showView(mContentView,GeneralNoContentView.EMPTY_TYPE.NO_SUPPORT);
	}

	/**
	 * Rebuilds every cell from the net data's current list with selection cleared, so any
	 * selections are lost after each load.
	 */
	private void refreshData() {
		mDatas.clear();
		List<PraiseInnerData> paises = ((PraiseNetImp) praiseNetImp)
				.getPraise();
		for (int i = 0; i < paises.size(); i++) {
			MyListCell cell = new MyListCell();
			cell.setPraiseData(paises.get(i));
			cell.setSelected(false);
			mDatas.add(cell);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			DialogUtil.Dismiss(mProgressDialog);
		}
		mAdapter.notifyDataSetChanged();
		if (mDatas.size() < 1) {
				mNoContentView.showView(mContentView,GeneralNoContentView.EMPTY_TYPE.NO_SUPPORT);
		}else {
			mNoContentView.remove(mContentView);
		}
	}

	/**
	 * Sends the deletion for mDelLst[i] and returns without a request once i passes the end. Each
	 * call registers the handler again and attaches a fresh DELETERES message carrying i, so the
	 * reply tells the handler which index to advance from.
	 */
	private void deletePraise(int i) {
		if (i >= mDelLst.size())
			return;
		praiseNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
		praiseNetImp.setHandler(mHandler);
		Message msg = mHandler.obtainMessage();
		msg.arg1 = i;
		msg.what = DELETERES;
		praiseNetImp.setMessage(msg);
		((PraiseNetImp) praiseNetImp).setDeleteData(mDelLst.get(i));
		PersonNetImp.getInstance().delete();
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void update(int LOGINFLAG) {
		super.update(LOGINFLAG);
		// A flag of 2 triggers a fetch again, without the progress dialog.
		if (LOGINFLAG == 2) {
			praiseNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
			praiseNetImp.setHandler(mHandler,GETPRAISE);
			PersonNetImp.getInstance().get();
		}
	}

	/**
	 * Row views for the shared cell list; mEdit decides whether the checkbox image is visible.
	 */
	private class Myadapter extends BaseAdapter {
		private List<MyListCell> mDatas;
		private LayoutInflater mInflater;
		private boolean mEdit;
		private Context mContext;

		public void setEdit(boolean edit) {
			mEdit = edit;

		}

		public Myadapter(Context context, List<MyListCell> datas) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mDatas = datas;
		}

		@Override
		public int getCount() {
			if (mDatas != null) {
				return mDatas.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mDatas != null && position < mDatas.size()) {
				return mDatas.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        private class ViewHolder{
            TextView time;
            TextView title;
            ImageView checkbox;
        }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
			// view is given.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.person_mypraise_listview_cell,
						parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.person_mypraise_listview_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.person_mypraise_listview_time);
				holder.checkbox = (ImageView) convertView
						.findViewById(R.id.person_mypraise_listview_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置新数据
			if (mDatas.get(position).getSelected()) {
				holder.checkbox.setBackgroundResource(R.mipmap.library_checked);
			} else {
				holder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
			}
			holder.checkbox.setVisibility(mEdit ? View.VISIBLE : View.GONE);
			holder.time.setText(mActivity.getString(R.string.create_date)
					+ mDatas.get(position).getPraiseData().getTime());
			holder.title.setText(mDatas.get(position).getPraiseData().getTitle());
			return convertView;
		}

	}

	private class MyOnItemclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// In edit mode a tap toggles the cell's selection; otherwise the record's type id,
			// file id and title go to getDetailInfo.
			if (mEditMode) {
				if (position < mDatas.size()) {
					mDatas.get(position).setSelected(
							!mDatas.get(position).getSelected());
				}
				mAdapter.notifyDataSetChanged();
			} else {
				getDetailInfo(mDatas.get(position).getPraiseData().getTypeid(),mDatas.get(position).getPraiseData().getFileid(),mDatas.get(position).getPraiseData().getTitle());
			}
		}

	}

	/**
	 * Pairs one praise record with its selection flag for the list.
	 */
	private class MyListCell {
		private PraiseInnerData mPraiseInnerData;
		private boolean mSeleted;

		public void setPraiseData(final PraiseInnerData data) {
			mPraiseInnerData = data;
		}

		public PraiseInnerData getPraiseData() {
			return mPraiseInnerData;
		}

		public void setSelected(boolean seleted) {
			mSeleted = seleted;
		}

		public boolean getSelected() {
			return mSeleted;
		}
	}

}
