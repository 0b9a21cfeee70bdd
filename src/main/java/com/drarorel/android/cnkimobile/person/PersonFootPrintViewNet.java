/*
 * Shows the signed-in user's browsing footprint as a list, grouped under one date header per
 * month-day, and lets the user open an item's details, search for similar papers, or select and
 * delete records. Records come from the footprint object held by PersonNetImp: when logged in they
 * are fetched over the network, otherwise a cached JSON string from the "person_data" preferences
 * is parsed. Results and button actions arrive as messages on mHandler, which rebuilds mData
 * through refreshData and notifies MyAdapter. MyAdapter shares the same mData list, so each change
 * to it must be followed by notifyDataSetChanged.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanRecordInnerData;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimobile.person.scanrecord.Scanrecord;
import com.drarorel.android.cnkimobile.person.similar.GeneralSimilarActivity;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.BoShuoSimilarActivity;
import com.drarorel.android.cnkimoble.activity.ConferenceSimilarActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MoreSimilar_ListActivity;
import com.drarorel.android.cnkimoble.activity.NewspaperSimilarActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONTokener;

public class PersonFootPrintViewNet extends BasePersonView {
	/**
	 * Preferences key for the cached footprint string, and also the Bundle key the GETDATA message
	 * carries it under.
	 */
	public static final String FOOTPRINT = "foot_print";
	/**
	 * Message codes handled by mHandler; GETDATA is also the code handed to the footprint net
	 * object so its results come back on the same handler.
	 */
	public static final int EDIT = 0;
	public static final int SELECTALL = 1;
	public static final int DELETE = 2;
	public static final int GETDATA = 3;

	public PersonFootPrintViewNet(BaseActivity activity, View rootView) {
		super(activity, rootView);
	}

	private String TAG = "PersonFootPrintViewNet";
	private ListView mListView;
	private View mBack;
	// 编辑栏
	private View mBottomBar;
	private TextView mEdit;
	private TextView mSelectAll;
	private TextView mDelete;
	// 是否进入编辑模式
	private boolean mEditMode = false;
	// 数据
	private List<MyMapCell> mData = new ArrayList<MyMapCell>();
	// 适配器
	private MyAdapter myAdapter;
	// 是否全选
	private boolean bSelAll = false;
	// 无可搜索的
	private FrameLayout mContentView;
	private GeneralNoContentView noContentView;
	private SharedPreferences mSherePreference;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void init() {
		super.init();
		noContentView = new GeneralNoContentView();
		mListView = (ListView) mRootView
				.findViewById(R.id.person_footprint_listview);
		mBack = mRootView.findViewById(R.id.person_footprint_backv);
		mBack.setOnClickListener(this);
		mBottomBar = mRootView.findViewById(R.id.person_footprint_bottombar);
		mEdit = (TextView) mRootView.findViewById(R.id.person_footprint_edit);
		mEdit.setOnClickListener(this);
		mSelectAll = (TextView) mRootView
				.findViewById(R.id.person_footprint_selectall);
		mDelete = (TextView) mRootView
				.findViewById(R.id.person_footprint_delete);
		mContentView = (FrameLayout) mRootView
				.findViewById(R.id.person_footprint_content_layout);
		mSelectAll.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		// 读取历史记录
		if (Scanrecord.getInstance().getHistory().isEmpty())
			Scanrecord.getInstance().readRecord();
		
		mSherePreference = mActivity.getSharedPreferences(
				"person_data", 0);
		myAdapter = new MyAdapter(mActivity, mData);
		refreshData();
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new MyOnItemClickListener());
		// The handler is registered before get() is called, so the request result can be delivered
		// as GETDATA; the progress dialog is dismissed later in refreshData or the GETDATA error
		// branch.
		if (MainActivity.getMyCnkiAccount().isLogin()) {
			((ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT))
					.setHandler(mHandler, GETDATA);
			PersonNetImp.getInstance().get();
			mProgressDialog.show();
		} else {
			// 读取缓存
			String footprint = mSherePreference.getString(FOOTPRINT, "");
			// An empty cache means nothing has been saved yet, so no parse is attempted and the
			// list stays as refreshData left it.
			if (!footprint.isEmpty()) {
				ScanrecordNetImp personData = (ScanrecordNetImp) PersonNetImp.getInstance()
						.getPerNetData(PersonNetImp.FOOTPRINT);
				personData.setHandler(mHandler, GETDATA);
				personData.parserRecord(footprint);
			}
		}
	}

	@Override
	public void update(int type) {
		super.update(type);
		// Only type 2 triggers a new fetch; other types are passed to the base class alone.
		if (type == 2) {
			((ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT))
					.setHandler(mHandler, GETDATA);
			PersonNetImp.getInstance().get();
		}
	}

	// 刷新数据
	private void refreshData() {
		mData.clear();
		ScanrecordNetImp netImp = (ScanrecordNetImp) PersonNetImp.getInstance()
				.getPerNetData(PersonNetImp.FOOTPRINT);
		List<ScanRecordInnerData> listScan = netImp.getRecordList();
		String pretime = "";
		MyMapCell cell;
		String data;
		for (int i = 0; i < listScan.size(); i++) {
			cell = new MyMapCell();
			data = getMonthAndDay(listScan.get(i).getTime());

			cell.setScanRecordInnerData(listScan.get(i));
			// 同一天的记录只显示一次日期
			if (pretime.equals(data)) {
				cell.setDateShow(false);
			} else {
				cell.setDateShow(true);
				pretime = data;
			}
			cell.setSelected(false);
			mData.add(cell);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing())
			DialogUtil.Dismiss(mProgressDialog);
		if (mData.size() < 1)
			noContentView.showView(mContentView, GeneralNoContentView.EMPTY_TYPE.NO_HISTORY);
		else
			noContentView.remove(mContentView);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm" time and returns "month-day" without zero padding.
	 * Calendar.MONTH counts from 0, hence the +1, so a time in the third month on day 5 yields
	 * "3-5". The year is dropped, so only month and day decide whether records share a header.
	 */
	private String getMonthAndDay(String data) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = null;
		try {
			d = f.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(d);
		MyLog.v("download",
				"mytime = " + String.format("%d", calendar.get(Calendar.MONTH)));

		return String.format("%d-%d", calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Static join point describing onClick, built once when the class loads and passed to the
	 * click-logging aspect on each click.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("PersonFootPrintViewNet.java", PersonFootPrintViewNet.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.person.PersonFootPrintViewNet", "android.view.View", "v", "", "void"), 233);
	}

	@Override
	public void onClick(View v) {
		// The join point is built before the switch, and the finally block reports the click to
		// ViewClickedEventAspect even if a branch throws.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.person_footprint_backv:
                    mActivity.finish();
                    break;
                case R.id.person_footprint_edit:
                    // Toggles edit mode and shows the bottom bar with it; the button text and
                    // checkboxes are updated through the EDIT message rather than here.
                    mEditMode = (mEditMode ? false : true);
                    mBottomBar.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
                    mHandler.sendEmptyMessage(EDIT);
                    break;
                case R.id.person_footprint_selectall:
                    mHandler.sendEmptyMessage(SELECTALL);
                    break;
                case R.id.person_footprint_delete:
                    mHandler.sendEmptyMessage(DELETE);
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
	}

	/**
	 * Runs on the thread whose Looper created it, so list changes made here and in the click
	 * handlers happen on that thread.
	 */
	public Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDIT:
				mEdit.setText(mEditMode ? R.string.text_done : R.string.edit);
				// Leaving edit mode clears every selection, so a later delete cannot act on items
				// ticked in an earlier session.
				if (!mEditMode) {
					Iterator<MyMapCell> iterator = mData.iterator();
					while (iterator.hasNext()) {
						MyMapCell tmp = iterator.next();
						if (tmp == null)
							continue;
						tmp.setSelected(false);
					}
				}
				myAdapter.setEditMode(mEditMode);
				myAdapter.notifyDataSetChanged();
				break;
			case SELECTALL:
				// Select-all is a toggle: the first press selects every row and the next press
				// clears them all, whatever was ticked by hand in between.
				bSelAll = !bSelAll;
				for (int i = 0; i < mData.size(); i++) {
					mData.get(i).setSelected(bSelAll);
				}
				myAdapter.notifyDataSetChanged();
				break;
			case DELETE:
				// 检查是否有选中
				ArrayList<MyMapCell> data = (ArrayList<MyMapCell>) ((ArrayList<MyMapCell>)mData).clone();
				int iLen = 0;
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getSelected() == true)
						iLen++;
				}
				if (iLen < 1) {
					TipManager.getInstance().show(mActivity, "-10198");
					return;
				}
				// 界面已关闭则不再提示
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				} 
				
				// Deletion happens only after the user confirms the tip dialog; cancelling leaves
				// the list unchanged.
				TipManager.getInstance().show(mActivity,"-10199", new IListener() {
					@Override
					public void onOk() {
						deleteFootprint();
					}
		
					@Override
					public void onCancel() {
						
					}
				});
				
				break;
			case GETDATA:
				// A non-null obj is treated as an error payload: the dialog is closed and the
				// object's text is parsed as JSON for TipManager to display.
				if (msg.obj != null) {
					if(mProgressDialog != null && mProgressDialog.isShowing())
						DialogUtil.Dismiss(mProgressDialog);
					JSONTokener tokener = new JSONTokener(msg.obj.toString());
					TipManager.getInstance().show(mActivity, tokener);
				} else {
					// 保存到本地
					if (msg.arg1 == 0) {
						SharedPreferences.Editor edit = mSherePreference.edit();
						edit.putString(FOOTPRINT,
								msg.getData().getString(FOOTPRINT, ""));
						edit.commit();
					}
					// 更新数据
					refreshData();
				}
				break;
			}
		}

	};
	/**
	 * Adapter over the same list object as the outer mData, which its own mData field shadows; it
	 * keeps its own edit-mode flag, which mHandler sets on each EDIT message.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 上下文 */
		private Context mContext;
		/** 充气器 */
		private LayoutInflater mInflater;
		/** 数据集 */
		private List<MyMapCell> mData;
		/** 编辑模式 */
		private boolean mEditMode;

		public MyAdapter(Context context, List<MyMapCell> data) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mData = data;
		}

		/**
		 * 设置编辑模式
		 * 
		 * */
		public void setEditMode(boolean editMode) {
			mEditMode = editMode;
		}

		/**
		 * 获取编辑模式
		 * 
		 * */
		public boolean getEditMode() {
			return mEditMode;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored as the view's tag, inflating and
		 * binding child views only for new rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.person_footprint_listview_cell, parent, false);
				holder = new ViewHolder();
				holder.layoutdate = convertView
						.findViewById(R.id.person_footprint_listview_date_layout);
				holder.date = (TextView) convertView
						.findViewById(R.id.person_footprint_listview_date);
				holder.title = (TextView) convertView
						.findViewById(R.id.person_footprint_listview_title);
				holder.source = (TextView) convertView
						.findViewById(R.id.person_footprint_listview_source);
				holder.author = (TextView) convertView
						.findViewById(R.id.person_footprint_listview_author);
				holder.searchSimilar = (TextView) convertView
						.findViewById(R.id.person_footprint_listview_search);
				holder.check = (ImageView) convertView
						.findViewById(R.id.person_footprint_listview_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 刷新item
			refreshView(position, holder);
			return convertView;
		}

		/**
		 * Binds one row: date header per the cell's flag, checkbox visible only in edit mode and
		 * drawn checked or unchecked, and the title with '#' and '$' removed before HTML
		 * rendering. The source view is looked up but not filled here.
		 */
		private void refreshView(final int pos, ViewHolder holder) {
			if (mData.get(pos).getDataShow())
				holder.layoutdate.setVisibility(View.VISIBLE);
			else
				holder.layoutdate.setVisibility(View.GONE);

			if (mEditMode)
				holder.check.setVisibility(View.VISIBLE);
			else
				holder.check.setVisibility(View.GONE);

			if (mData.get(pos).getSelected())
				holder.check.setImageResource(R.mipmap.library_checked);
			else
				holder.check.setImageResource(R.mipmap.library_unchecked);

			holder.date.setText(getMonthAndDay(mData.get(pos).getDate()));
			holder.title.setText(Html.fromHtml(mData.get(pos)
					.getScanReInnerData().getTitle().replace("#", "")
					.replace("$", "")));
			holder.author.setText(mData.get(pos).getScanReInnerData()
					.getScholar());

			// A new listener is set on each bind, so it always captures the current position of
			// the recycled row.
			holder.searchSimilar.setOnClickListener(new View.OnClickListener() {
				// 点击事件埋点用的连接点信息
				private final JoinPoint.StaticPart ajc$tjp_0 = makeStaticPart();

				private JoinPoint.StaticPart makeStaticPart() {
					Factory factory = new Factory("PersonFootPrintViewNet.java", getClass());
					return factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.person.PersonFootPrintViewNet$MyAdapter$1", "android.view.View", "v", "", "void"), 540);
				}

				@Override
				public void onClick(View v) {
					JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                    try {
                        // mQueryType is set just before gotoSimilar, which chooses the target
                        // screen from it.
                        mQueryType = getDocType(pos);
                        gotoSimilar(pos);
                    } finally {
                        ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
                    }

				}
			});

		}

		/**
		 * Maps the record's data-type code, ignoring case, to one of the document-type constants;
		 * an unmatched code returns -1, which gotoSimilar ignores. Both "CCND" and "CCNDQ" map to
		 * PAPER.
		 */
		private int getDocType(int pos) {
			int iType = -1;
			if ("CJFD".equalsIgnoreCase(mData.get(pos).getScanReInnerData()
					.getOdataType()))
				iType = JOURNAL;
			else if (mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CDFD"))
				iType = DOCTOR;
			else if (mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CMFD"))
				iType = MASTER;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CCND")
					|| mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CCNDQ"))
				iType = PAPER;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CPFD"))
				iType = CONFERENCE;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CYFD"))
				iType = ALMANAC;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CAPJ"))
				iType = CAPJ;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("XSKB_WWWX"))
				iType = XSKB_WWWX;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("BASICEDU"))
				iType = BASICEDU;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CHKD"))
				iType = CHKD;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("SCSD"))
				iType = SCSD;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("ACHIEVEMENT"))
				iType = ACHIEVEMENT;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("SCPD"))
				iType = SCPD;
			else if(mData.get(pos).getScanReInnerData().getOdataType()
					.equalsIgnoreCase("CRFD"))
				iType = CRFD;

			return iType;

		}

		private class ViewHolder {
			public View layoutdate;
			public TextView date;
			public TextView title;
			public TextView source;
			public TextView author;
			public TextView searchSimilar;
			public ImageView check;
		}
	}

	/* 查找相似文献 */
	private void gotoSimilar(int pos) {
		MyLog.v("similar", "pos = " + pos + ",mQueryType = " + mQueryType);
		switch (mQueryType) {
		case JOURNAL:
		case CAPJ: {
			Intent intent = new Intent(mActivity, MoreSimilar_ListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		}
		case MASTER:
		case DOCTOR: {
			Intent intent = new Intent(mActivity, BoShuoSimilarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		}
		case PAPER: {
			Intent intent = new Intent(mActivity,NewspaperSimilarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id",mData.get(pos).getScanReInnerData().getFileid());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		}
		case CONFERENCE: {
			Intent intent = new Intent(mActivity,ConferenceSimilarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		}
		case ALMANAC:
		case XSKB_WWWX:
		case BASICEDU:
		case CHKD:
		case SCSD:
		case ACHIEVEMENT:
		case SCPD:
		case CRFD:{
			Intent intent = new Intent(mActivity,GeneralSimilarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			bundle.putString("type", mData.get(pos).getScanReInnerData().getOdataType());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void update() {
		super.update();
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// In edit mode a tap toggles that row's selection, guarded against a position past the
			// list end; otherwise it opens the record's detail view by data type, file id and
			// title.
			if (mEditMode) {
				// 选中
				if (pos < mData.size())
					mData.get(pos).setSelected(
							!mData.get(pos).getSelected());
				myAdapter.notifyDataSetChanged();

			} else {
				getDetailInfo(mData.get(pos).getScanReInnerData().getOdataType(),
						mData.get(pos).getScanReInnerData().getFileid(), mData.get(pos).getScanReInnerData().getTitle());
			}
		}

	}
	/*
	 * 删除足迹
	 * */
	@SuppressWarnings("unchecked")
	private void deleteFootprint(){
		ArrayList<MyMapCell> data = (ArrayList<MyMapCell>) ((ArrayList<MyMapCell>)mData).clone();
		mData.clear();

		ArrayList<Integer> deleteList = new ArrayList<Integer>();
		deleteList.clear();
		String pretime = "";
		String data_temp = "";
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getSelected() == false) {

				data_temp = getMonthAndDay(data.get(i).getDate());
				if (pretime.equals(data_temp)) {
					data.get(i).setDateShow(false);
				} else {
					data.get(i).setDateShow(true);
					pretime = data_temp;
				}
				mData.add(data.get(i));
			} else
				deleteList.add(data.get(i).getScanReInnerData().getId());
		}
		if (mData.size() < 1)
			noContentView.showView(mContentView, GeneralNoContentView.EMPTY_TYPE.NO_HISTORY);
		else
			noContentView.remove(mContentView);
		myAdapter.notifyDataSetChanged();
		
		ScanrecordNetImp scanRecordNetData = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
		scanRecordNetData.setId(deleteList);
		PersonNetImp.getInstance().setPersonNetData(scanRecordNetData);
		PersonNetImp.getInstance().delete();
	}
	
	/**
	 * One list row: the footprint record plus the display flags for its date header and its
	 * selection checkbox.
	 */
	public class MyMapCell {
		private ScanRecordInnerData scanRecordInnerData;
		private String mDate;
		private boolean mDateShow;
		private boolean mSelected;

		public void setScanRecordInnerData(ScanRecordInnerData scanRecordInnerData) {
			this.scanRecordInnerData = scanRecordInnerData;
		}

		public ScanRecordInnerData getScanReInnerData() {
			return scanRecordInnerData;
		}

		public void setSelected(boolean selected) {
			mSelected = selected;
		}

		public void setDateShow(boolean dateshow) {
			mDateShow = dateshow;
		}

		public void setDate(String date) {
			mDate = date;
		}

		public boolean getSelected() {
			return mSelected;
		}

		public boolean getDataShow() {
			return mDateShow;
		}

		/**
		 * The record's own time takes precedence; mDate is returned only when no record is
		 * attached.
		 */
		public String getDate() {
			if (scanRecordInnerData != null) {
				return scanRecordInnerData.getTime();
			}
			return mDate;
		}
	}

}
