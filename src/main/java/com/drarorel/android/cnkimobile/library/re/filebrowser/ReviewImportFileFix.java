/*
 * Manages a panel already placed in the layout that lists the files chosen for import. The panel
 * is shown and hidden by changing its visibility, with an enter and an exit animation. It keeps
 * its own path list, hands that same list to ReViewFileListAdapter and registers itself as the
 * adapter's delete listener. A deleted row therefore leaves the list, hides the panel once the
 * list is empty and is passed on to the outer listener. filterFiles uses the list to mark matching
 * browser cells as selected.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReviewImportFileFix implements IReViewImportFile,
		IOnDeleteSelectedFile {
	private Context mContext;
	private List<String> mFileList = new ArrayList<String>();
	private View mReviewLayout;
	private ReViewFileListAdapter mReviewListAdapter;
	private IOnDeleteSelectedFile mOnDeleteListener;

	public ReviewImportFileFix(Context context, View reviewImportFileView) {
		this.mContext = context;
		this.mReviewLayout = reviewImportFileView;

		this.mReviewListAdapter = new ReViewFileListAdapter(mContext);

		this.mReviewListAdapter.setOnDeleteSelectedFile(this);

		// Being clickable makes the view consume ACTION_DOWN in its own onTouchEvent when the
		// listener returns false, so the later ACTION_UP still reaches the listener.
		mReviewLayout.setClickable(true);

		mReviewLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release is consumed here; every other action returns false, so the
				// view's own handling runs.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					float y = event.getY();

					ListView listView = (ListView) mReviewLayout
							.findViewById(R.id.import_file_list);

					int top = listView.getTop();

					// a touch above the list closes the panel
					if (y < top) {
						dissMiss();
					}

				} else {
					return false;
				}

				return true;
			}
		});

	}

	public void showFile() {
		if (mFileList == null || mFileList.size() < 1) {
			TipManager.getInstance().show(mContext, "-10198");
			return;
		}

		this.mReviewListAdapter.setData(mFileList);

		ListView listView = (ListView) mReviewLayout
				.findViewById(R.id.import_file_list);

		listView.setAdapter(this.mReviewListAdapter);

		mReviewLayout.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.relative_pop_enter);

		mReviewLayout.startAnimation(anim);
	}

	public int addFile(String filePath) {
		if (this.mFileList == null) {
			this.mFileList = new ArrayList<String>();
		}

		// A path already present is not added twice, and the unchanged count is returned.
		if (this.mFileList.contains(filePath)) {
			return this.mFileList.size();
		}

		this.mFileList.add(filePath);

		return this.mFileList.size();
	}

	public List<String> getImportFileList() {
		return this.mFileList;
	}

	public void clearAllFile() {
		if (this.mFileList != null) {
			this.mFileList.clear();
		}
	}

	public void dissMiss() {
		if (!isShowing()) {
			return;
		}

		mReviewLayout.setVisibility(View.GONE);

		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.relatvie_exit);

		mReviewLayout.startAnimation(anim);
	}

	public boolean isShowing() {
		return (mReviewLayout.getVisibility() == View.VISIBLE);
	}

	public void filterFiles(List<FileBrowserAdapterCell> data) {
		if (data == null || data.size() < 1) {
			return;
		}

		for (FileBrowserAdapterCell cell : data) {
			// Rebuilds the full path from folder and name, e.g. "/sdcard/docs" + "/" + "a.pdf". It
			// is compared by equals, so it must match the stored path's form exactly.
			String selFile = cell.getPath() + File.separator + cell.getName();

			if (this.mFileList.contains(selFile)) {
				cell.setSelected(true);
			} else {
				cell.setSelected(false);
			}
		}
	}

	public void onDeleteSelectedFile(String deleteFile) {
		// The adapter removes the path and redraws before calling here, so a count below one means
		// the last file was just deleted and the panel is hidden.
		if (mReviewListAdapter.getCount() < 1) {
			dissMiss();
		}

		if (mOnDeleteListener != null) {
			mOnDeleteListener.onDeleteSelectedFile(deleteFile);
		}
	}

	public void setOnDeleteSelectedFile(IOnDeleteSelectedFile listener) {
		this.mOnDeleteListener = listener;
	}

	@Override
	public int getCount() {
		return this.mFileList == null ? 0 : this.mFileList.size();
	}

}
