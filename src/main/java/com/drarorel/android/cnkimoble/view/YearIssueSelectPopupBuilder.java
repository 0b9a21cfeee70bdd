/*
 * Builds and shows a bottom popup for choosing a year and an issue: a vertical tab strip lists the
 * years and a grid lists the issues of the chosen year, which the listener supplies on demand. The
 * popup is built once, on the first showPWToSelectIssue, and reused; each later call only shows it
 * again. mYearIndex, mIssueIndex and mIssueList are shared between that setup and the click
 * handlers, and every selection is reported through onSelect. The activity window is dimmed while
 * the popup shows and restored on dismiss.
 */
package com.drarorel.android.cnkimoble.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_Grid;

import java.util.ArrayList;

public class YearIssueSelectPopupBuilder {
    private Activity mActivity;
    private CnkiPopupWindow mPpwSelectIssue;

    private ArrayList<String> mYearList;
    private ArrayList<String> mIssueList;
    private int mYearIndex, mIssueIndex;

    private OnSelectYearIssuePopupListener mSelectListener;

    private YearIssueSelectPopupBuilder(){

    }

    public YearIssueSelectPopupBuilder(Activity activity, ArrayList<String> yearList, OnSelectYearIssuePopupListener listener) {
        mActivity = activity;
        mYearList = yearList;
        mSelectListener = listener;
        mIssueList = new ArrayList<>();
    }


    /**
     * Both setters shape the popup's initial tab and highlighted issue only when called before the
     * first show, because that setup runs once; afterwards they just change the stored indices.
     */
    public void setSelectYearIndex(int i){
        mYearIndex = i;
    }

    public void setSelectIssueIndex(int i){
        mIssueIndex = i;
    }

    public void showPWToSelectIssue(View contentView) {
        if (mPpwSelectIssue == null) {
            mPpwSelectIssue = new CnkiPopupWindow(mActivity);

            View popWinSelectIssue = View.inflate(mActivity, R.layout.pw_journal, null);

            final GridView gridIssue = (GridView) popWinSelectIssue.findViewById(R.id.pw_gridview);

            if(mSelectListener != null){
                // The first issue list is fetched for the preset year; without a listener the grid
                // stays empty.
                mIssueList.addAll(mSelectListener.getIssueList(mYearIndex));
            }
            // The same list object is handed to the adapter; the tab handler refills it in place
            // and then notifies the adapter rather than replacing it.
            final Adapter_Journal_Grid mAdapter = new Adapter_Journal_Grid(mActivity,mIssueList);
            gridIssue.setAdapter(mAdapter);

            //筛选
            VerticalScrollTab verticalScrollTab = (VerticalScrollTab) popWinSelectIssue.findViewById(R.id.verticalScrollTab);
            verticalScrollTab.setTabBackgroundResource(R.drawable.selector_journal);
            verticalScrollTab.setTabTextColor(Color.rgb(0x66, 0x66, 0x66));
            verticalScrollTab.setTabTextSize(28);
            verticalScrollTab.setTabSelectColor(Color.rgb(0x2a, 0x83, 0xd3));//左侧切换条选中后字体颜色

            verticalScrollTab.addItemViews(mYearList);

            verticalScrollTab.setCurrentItem(mYearIndex);
            mAdapter.clearSelection(mIssueIndex);
            mAdapter.notifyDataSetChanged();

            verticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
                @Override
                public void tabItemOnclick(int position) {
                    // Switching year refetches its issues, resets to the first one and reports it
                    // immediately while the popup stays open.
                    mYearIndex = position;
                    mIssueIndex = 0;
                    mIssueList.clear();
                    if(mSelectListener != null){
                        mIssueList.addAll(mSelectListener.getIssueList(mYearIndex));
                    }
                    mAdapter.clearSelection(mIssueIndex);
                    mAdapter.notifyDataSetChanged();
                    // A year with no issues is reported as index -1 with null text, and the popup
                    // closes only if a listener exists.
                    if(mIssueList.size() == 0){
                        mIssueIndex = -1;
                        if(mSelectListener != null){
                            mSelectListener.onSelect(mYearIndex, -1, null);
                            mPpwSelectIssue.dismiss();
                        }
                    } else if(mSelectListener != null){
                        mSelectListener.onSelect(mYearIndex, mIssueIndex, mIssueList.get(mIssueIndex));
                    }
                }
            });

            //选择年期
            gridIssue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup is dismissed before onSelect, so the dismiss listener has restored
                    // the window alpha before the caller is notified.
                    mIssueIndex = position;
                    mAdapter.clearSelection(mIssueIndex);
                    mAdapter.notifyDataSetChanged();
                    mPpwSelectIssue.dismiss();

                    if(mSelectListener != null){
                        mSelectListener.onSelect(mYearIndex, mIssueIndex,mIssueList.get(mIssueIndex));
                    }
                }
            });

            mPpwSelectIssue.setContentView(popWinSelectIssue);
            mPpwSelectIssue.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPpwSelectIssue.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPpwSelectIssue.setFocusable(true);
            mPpwSelectIssue.setAnimationStyle(R.style.pop_anim);
            mPpwSelectIssue.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the full opacity lowered by showPWToSelectIssue; runs on every
                    // dismissal, whichever path closes the popup.
                    final WindowManager.LayoutParams wl = mActivity.getWindow().getAttributes();
                    wl.alpha = 1f;
                    mActivity.getWindow().setAttributes(wl);
                }
            });

            //背景为透明
            mPpwSelectIssue.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPpwSelectIssue.update();
        }

        // Shows only when not already visible, anchored to the bottom of contentView's window, and
        // dims the activity to 0.8 alpha until dismissed.
        if (mPpwSelectIssue != null && !mPpwSelectIssue.isShowing()) {
            mPpwSelectIssue.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

            final WindowManager.LayoutParams wl = mActivity.getWindow().getAttributes();
            wl.alpha = 0.8f;
            mActivity.getWindow().setAttributes(wl);
        }
    }


    /**
     * getIssueList is called on the first show and on every tab click; onSelect receives -1 and
     * null when the chosen year has no issues.
     */
    public interface OnSelectYearIssuePopupListener{
        ArrayList<String> getIssueList(int yearIndex);
        void onSelect(int yearIndex, int issueIndex, String issueText);
    }
}
