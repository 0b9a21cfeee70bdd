/*
 * Registers two library functions when constructed, and each one opens a ShareWindow centred over
 * the activity's content. Only one window is kept, in mShareWindow, and a new request dismisses
 * the previous one. The picture variant differs only in making the snippet view visible. close
 * must be called when the owner goes away to unregister both functions and dismiss any open
 * window.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.util.ShareWindow;

/**
 * Shows the library's share window when the library asks for it (LibraryModel.SHOW_SHARE_DIALOG
 * and SHOW_SHARE_PIC_DIALOG, with the activity first among the arguments), until closed.
 */
public class ShowShareDialog {
	private final Activity mActivity;
	/**
	 * Written only on the UI thread, inside the Runnable below.
	 */
	private ShareWindow mShareWindow;

	public ShowShareDialog(Activity activity) {
		mActivity = activity;
		FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_SHARE_DIALOG) {
			@Override
			public <Result> Result runFunction(Object... args) {
				show(args, false);
				return null;
			}
		});
		FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, LibraryModel.SHOW_SHARE_PIC_DIALOG) {
			@Override
			public <Result> Result runFunction(Object... args) {
				show(args, true);
				return null;
			}
		});
	}

	private void show(Object[] args, final boolean withSnippet) {
		// Prefers an Activity passed first in the arguments. Otherwise it falls back to the one
		// given at construction.
		final Activity activity = args != null && args.length > 0 && args[0] instanceof Activity
				? (Activity) args[0] : mActivity;
		// A finishing activity gets no window.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one window is shown at a time: any earlier one is dismissed before a new
				// one is made.
				if (mShareWindow != null && mShareWindow.isShowing()) {
					mShareWindow.dismiss();
				}
				// The window is built with the application context, and its click listener does
				// nothing.
				mShareWindow = new ShareWindow(activity.getApplicationContext(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// R.id.share_show_snippet is made visible only for SHOW_SHARE_PIC_DIALOG, and only
				// when the view exists.
				if (withSnippet) {
					View snippet = mShareWindow.getContentView().findViewById(R.id.share_show_snippet);
					if (snippet != null) {
						snippet.setVisibility(View.VISIBLE);
					}
				}
				ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
				// The window is anchored to the first child of the content view.
				mShareWindow.showAtLocation(content.getChildAt(0), Gravity.CENTER, 0, 0);
			}
		});
	}

	/** Stops answering the library and closes the window. */
	public void close() {
		FunctionManager.getInstance().unregister(this);
		if (mShareWindow != null && mShareWindow.isShowing()) {
			mShareWindow.dismiss();
		}
	}
}
