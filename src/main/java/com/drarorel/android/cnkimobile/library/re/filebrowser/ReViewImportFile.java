/*
 * Shows the collected import paths in a bottom popup that fills the root view above a bottom bar,
 * with rows drawn by ReViewFileListAdapter. The popup is built on the first showFile call and
 * reused while open; dismissing it clears the field, so the next showFile builds a new one.
 * addFile, clearAllFile and the adapter's delete icon all change the same list, because the
 * adapter holds it by reference.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ReViewImportFile implements IReViewImportFile{
	private Context mContext;
	private List<String> mFileList = new ArrayList<String>();
	private PopupWindow mPopupWindows;
	private View mView2ShowDepend;
	private ReViewFileListAdapter mReviewListAdapter;
	private View mRootView;
	
	public ReViewImportFile(Context context, View _DependView,View _RootView){
		this.mContext = context;
		this.mView2ShowDepend = _DependView;
		this.mRootView = _RootView;
	}
	
	public void showFile(){
		// With nothing to list, a tip is shown instead of an empty popup.
		if(mFileList == null || mFileList.size() < 1){
			TipManager.getInstance().show(mContext, "-10198");
			return;
		}
		
		if(this.mPopupWindows == null){
			this.mPopupWindows = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			View view = LayoutInflater.from(mContext).inflate(R.layout.layout_review_import_file, null, false);
			view.measure(0, 0);
			
			ListView _lis = (ListView) view.findViewById(R.id.import_file_list);
			mReviewListAdapter = new ReViewFileListAdapter(mContext);
			mReviewListAdapter.setData(mFileList);
			_lis.setAdapter(mReviewListAdapter);
			
			this.mPopupWindows.setContentView(view);
		
			// The height is the root height minus the bottom view's height, e.g. 1920 - 120 =
			// 1800, so the popup ends at the top of that view.
			int screenHeight = mRootView.getHeight();
			MyLog.v("file_browser", 
					"screen.height = "+screenHeight+",bottom.height = "+mView2ShowDepend.getHeight());
			this.mPopupWindows.setHeight(screenHeight - mView2ShowDepend.getHeight());
			
			//半透明背景
			ColorDrawable dw = new ColorDrawable(0x80000000);
			this.mPopupWindows.setBackgroundDrawable(dw);
			
			// Focusable and outside-touchable, so a tap outside closes it and runs the dismiss
			// listener below.
			this.mPopupWindows.setOutsideTouchable(true);
			this.mPopupWindows.setFocusable(true);
			this.mPopupWindows.setAnimationStyle(R.style.relative_pop_anim);
			mPopupWindows.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {
					mPopupWindows = null; 
				}
			});
		
		}else{
			// Reached only while the last popup has not been dismissed; passing the list and
			// notifying redraws any files added since.
			this.mReviewListAdapter.setData(mFileList);
			this.mReviewListAdapter.notifyDataSetChanged();
		}
		
		if(this.mView2ShowDepend != null){
			// Anchored to the bottom and raised by the bottom view's height, so it sits directly
			// above that view.
			this.mPopupWindows.showAtLocation(
					mRootView, 
					Gravity.BOTTOM, 
					0, 
					mView2ShowDepend.getHeight());
		}
	}
	
	public int addFile(String filePath){
		if (this.mFileList == null) {
			this.mFileList = new ArrayList<String>();
		}

		// Duplicates are kept here; the new count is returned.
		this.mFileList.add(filePath);
		
		return this.mFileList.size();
	}
	
	public List<String> getImportFileList(){
		return this.mFileList;
	}
	
	public void clearAllFile() {
		if (this.mFileList != null) {
			this.mFileList.clear();
		}
	}

	public void dissMiss(){
		
	}

	@Override
	public boolean isShowing() {
		return false;
	}

}
