/*
 * Shows a bottom popup where the user picks a year, then a volume of that year, then an issue of
 * that volume, and reports the pick through OnSelectYearIssuePopupListener. The popup is built on
 * the first showPWToSelectIssue call and reused after that, and setSelectUI reloads its lists on
 * every show. Browsing changes only the Temp indices. The committed indices are written only when
 * an issue is tapped or a volume with no issues is tapped, so closing the popup any other way
 * keeps the earlier choice.
 */
package com.drarorel.android.cnkimoble.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_Grid;

import java.util.ArrayList;

public class YearIssueSelectPopupBuilderV2 {
	private VerticalScrollTab yearTab;
	private VerticalScrollTab volumeVerticalTab;
	private OnSelectYearIssuePopupListener mSelectListener;
	/**
	 * Working indices, changed while the user browses; setSelectUI copies them from the committed
	 * indices each time the popup is shown.
	 */
	private int mYearIndexTemp;
	private int mVolumeIndexTemp;
	private int mIssueIndexTemp;
	/**
	 * Committed indices, set by the setters before showing and by a final selection, and used as
	 * the starting point when the popup next opens; mIssueIndex is -1 after a volume with no
	 * issues was chosen.
	 */
	private int mYearIndex;
	private int mVolumeIndex;
	private int mIssueIndex;
	/**
	 * Cleared and refilled in place, never reassigned after the constructor; the strings passed to
	 * onSelect are read from these lists at the committed indices.
	 */
	private ArrayList<String> mVolumeList;
	private ArrayList<String> mIssueList;
	private CnkiPopupWindow mPpwSelectIssue;
	private ArrayList<String> mYearList;
	private Activity mActivity;
	private Adapter_Journal_Grid issueAdapter;

	/**
	 * Hides the no-argument constructor so a builder is always made with an activity, a year list
	 * and a listener.
	 */
	@SuppressWarnings("unused")
	private YearIssueSelectPopupBuilderV2() {
	}


	public YearIssueSelectPopupBuilderV2(Activity activity, ArrayList<String> yearList, OnSelectYearIssuePopupListener selectListener) {
		this.mActivity = activity;
		this.mYearList = yearList;
		this.mSelectListener = selectListener;
		mVolumeList = new ArrayList<String>();
		mIssueList = new ArrayList<String>();
	}

	public void setSelectYearIndex(int yearIndex) {
		this.mYearIndex = yearIndex;
	}

	public void setSelectIssueIndex(int issueIndex) {
		this.mIssueIndex = issueIndex;
	}

	/**
	 * 选择期
	 *
	 */
	public void showPWToSelectIssue(View pView) {

		// The content view, tabs and listeners are created only on the first show; later shows
		// skip this block.
		if (mPpwSelectIssue == null) {
			mPpwSelectIssue = new CnkiPopupWindow(mActivity);

			final View contentView = View.inflate(mActivity, R.layout.pw_journal, null);

			GridView gridView = (GridView) contentView.findViewById(R.id.pw_gridview);
			gridView.setNumColumns(3);

			issueAdapter = new Adapter_Journal_Grid(mActivity, mIssueList);
			gridView.setAdapter(issueAdapter);

			yearTab = (VerticalScrollTab) contentView.findViewById(R.id.verticalScrollTab);

			yearTab.setTabBackgroundResource(R.drawable.selector_journal);
			yearTab.setTabTextColor(Color.rgb(0x66, 0x66, 0x66));
			yearTab.setTabTextSize(28);
			yearTab.setTabSelectColor(Color.rgb(0x2A, 0x83, 0xD3));

			yearTab.addItemViews(mYearList);

			volumeVerticalTab = (VerticalScrollTab) contentView.findViewById(R.id.verticalScrollTab_volume);
			volumeVerticalTab.setVisibility(View.VISIBLE);
			volumeVerticalTab.setTabBackgroundResource(R.drawable.selector_journal);
			volumeVerticalTab.setTabTextColor(Color.rgb(0x66, 0x66, 0x66));
			volumeVerticalTab.setTabTextSize(28);
			volumeVerticalTab.setTabSelectColor(Color.rgb(0x2A, 0x83, 0xD3));

			// Choosing a year resets the working volume and issue to 0 and reloads both lists;
			// tapping year 2, for example, loads getVolumeList(2) and then getIssueList(2, 0).
			// Nothing is committed or reported here.
			yearTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {

				@Override
				public void tabItemOnclick(int which) {
					mYearIndexTemp = which;
					mIssueIndexTemp = 0;//issue清空选中状态
					mIssueList.clear();

					mVolumeIndexTemp = 0;
					mVolumeList.clear();

					if (mSelectListener != null) {
						mVolumeList.addAll(mSelectListener.getVolumeList(mYearIndexTemp));
					}
					// Removing the old tabs first keeps the previous year's volumes from staying
					// in the column.
					volumeVerticalTab.removeAllItemViews();
					volumeVerticalTab.addItemViews(mVolumeList);
					volumeVerticalTab.setCurrentItem(0);


					if (mSelectListener != null) {
						mIssueList.addAll(mSelectListener.getIssueList(mYearIndexTemp, mVolumeIndexTemp));
					}

					issueAdapter.clearSelection(mIssueIndexTemp);
					issueAdapter.notifyDataSetChanged();
				}
			});

			volumeVerticalTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {

				@Override
				public void tabItemOnclick(int which) {
					mVolumeIndexTemp = which;
					mIssueIndexTemp = 0;//issue清空选中状态
					mIssueList.clear();

					if (mSelectListener != null) {
						mIssueList.addAll(mSelectListener.getIssueList(mYearIndexTemp, mVolumeIndexTemp));
					}

					issueAdapter.clearSelection(mIssueIndexTemp);
					issueAdapter.notifyDataSetChanged();

					// 该卷没有期时，直接按卷完成选择
					if (mIssueList.size() == 0) {
						// The issue index -1 and the null issue string tell the listener the
						// choice ended at the volume; tapping volume 1 with no issues, for
						// example, reports onSelect(year, 1, mVolumeList.get(1), -1, null). The
						// popup is dismissed only when a listener is set.
						mIssueIndexTemp = -1;
						mIssueIndex = mIssueIndexTemp;
						mYearIndex = mYearIndexTemp;
						mVolumeIndex = mVolumeIndexTemp;

						if (mSelectListener != null) {
							mSelectListener.onSelect(mYearIndex, mVolumeIndex, mVolumeList.get(mVolumeIndex), -1, null);
							mPpwSelectIssue.dismiss();
						}
					}

				}
			});

			// Tapping an issue commits all three working indices and dismisses the popup before it
			// reports the choice.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mIssueIndexTemp = position;
					mIssueIndex = mIssueIndexTemp;
					mYearIndex = mYearIndexTemp;
					mVolumeIndex = mVolumeIndexTemp;

					issueAdapter.clearSelection(mIssueIndex);
					issueAdapter.notifyDataSetChanged();

					mPpwSelectIssue.dismiss();

					if (mSelectListener != null) {
						mSelectListener.onSelect(mYearIndex, mVolumeIndex, mVolumeList.get(mVolumeIndex), mIssueIndex, mIssueList.get(mIssueIndex));
					}

				}
			});

			mPpwSelectIssue.setContentView(contentView);
			mPpwSelectIssue.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mPpwSelectIssue.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			mPpwSelectIssue.setFocusable(true);
			mPpwSelectIssue.setAnimationStyle(R.style.pop_anim);
			// Restores full window opacity, undoing the dimming applied on each show.
			mPpwSelectIssue.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
					lp.alpha = 1f;
					mActivity.getWindow().setAttributes(lp);
				}
			});
			mPpwSelectIssue.setBackgroundDrawable(new ColorDrawable(0));
			mPpwSelectIssue.update();
		}


		// Runs on every show, after the first-time setup, so the tabs and grid match the committed
		// indices and the listener's current lists.
		setSelectUI();

		mPpwSelectIssue.showAtLocation(pView, Gravity.BOTTOM, 0, 0);

		// Dims the activity window to 0.8 alpha while the popup is open.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.8f;
		mActivity.getWindow().setAttributes(lp);

	}

	/**
	 * Needs yearTab, volumeVerticalTab and issueAdapter, which exist only after the first-time
	 * setup in showPWToSelectIssue.
	 */
	private void setSelectUI() {
		mYearIndexTemp = mYearIndex;
		mVolumeIndexTemp = mVolumeIndex;
		mIssueIndexTemp = mIssueIndex;
		yearTab.setCurrentItem(mYearIndex);

		mVolumeList.clear();
		if (mSelectListener != null) {
			mVolumeList.addAll(mSelectListener.getVolumeList(mYearIndex));
		}
		volumeVerticalTab.removeAllItemViews();
		volumeVerticalTab.addItemViews(mVolumeList);
		volumeVerticalTab.setCurrentItem(mVolumeIndex);


		//issue
		mIssueList.clear();
		if (mSelectListener != null) {
			mIssueList.addAll(mSelectListener.getIssueList(mYearIndex, mVolumeIndex));
		}

		issueAdapter.clearSelection(mIssueIndex);
		issueAdapter.notifyDataSetChanged();
	}

	/**
	 * The popup calls this interface both to fetch the volume and issue lists by index and to
	 * report the final choice.
	 */
	public interface OnSelectYearIssuePopupListener {
		/**
		 * 选择卷和期触发
		 *
		 * @param yearIndex   年份索引
		 * @param volumeIndex 卷索引
		 * @param volume      卷
		 * @param issueIndex  期索引
		 * @param issue       期
		 */
		void onSelect(int yearIndex, int volumeIndex, String volume, int issueIndex, String issue);

		/**
		 * 获得某年的所有“卷”
		 *
		 * @param yearIndex 年份索引
		 */
		ArrayList<String> getVolumeList(int yearIndex);

		/**
		 * 获得某卷的所有“期”
		 *
		 * @param yearIndex   年份索引
		 * @param volumeIndex 卷索引
		 */
		ArrayList<String> getIssueList(int yearIndex, int volumeIndex);
	}
}
