/*
 * Shows the books being downloaded in a ListView backed by DownloadingListAdapter. onCreate
 * registers a receiver for the list, then requests it. The receiver replaces the adapter's data on
 * the UI thread. onDestroy unregisters.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.os.Bundle;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.adapter.DownloadingListAdapter;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import java.util.Vector;

/**
 * The list of books being downloaded: each with its progress and a start/stop control. The list
 * comes from CnkiBooks (FUN_DOWNLOADING_BOOK, answered through FUN_DOWNLOADING_BOOK_COMPLETE) and
 * is asked for again whenever a book is removed from it.
 */
public class DownloadingBookActivity extends BaseActivity {
	private DownloadingListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		mAdapter = new DownloadingListAdapter(this);
		mAdapter.setRemoveListener(new DownloadingListAdapter.OnRemoveListener() {
			@Override
			public void onRemove() {
				requestBooks();
			}
		});
		list.setAdapter(mAdapter);
		// The receiver is registered before the first request so that an immediate reply finds it.
		FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, CnkiBooks.FUN_DOWNLOADING_BOOK_COMPLETE) {
			@Override
			@SuppressWarnings("unchecked")
			public <Result> Result runFunction(Object... args) {
				// An unchecked cast: args[0] must be the Vector of book records.
				final Vector<CnkiTreeMap<String, Object>> books = (Vector<CnkiTreeMap<String, Object>>) args[0];
				// The reply may come on any thread, but adapter data must change on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.setData(books);
						mAdapter.notifyDataSetChanged();
					}
				});
				return null;
			}
		});
		requestBooks();
	}

	private void requestBooks() {
		FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DOWNLOADING_BOOK);
		// If nothing is registered under FUN_DOWNLOADING_BOOK, no request is sent and the list
		// stays as it was.
		if (fun != null) {
			fun.runFunction();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the FunctionEx created with this activity as its owner, so later replies no
		// longer reach it.
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
	}
}
