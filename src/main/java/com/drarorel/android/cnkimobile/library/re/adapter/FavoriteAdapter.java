/*
 * Shows bookmarked entries in a swipe-to-delete list built on BaseSwipeAdapter. generateView
 * inflates a row and stores its ViewHolder in the tag. fillValues binds a FavoriteCell from
 * mAllBooks to the title, at most two authors, the time and an edit-mode checkbox. The delete
 * button only reports the position to the listener and closes the swipe; removing the item is left
 * to that listener. The public editing flag, read on each bind, turns swiping off and shows the
 * checkboxes.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.FavoriteCell;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

/**
 * 我的书签列表的adapter
 */
public class FavoriteAdapter extends BaseSwipeAdapter {
	private String TAG = "FavoriteAdapter";
	private Context mContext = null;
	/**
	 * Read on every bind by refreshCheckBox; callers change it and then notify to redraw the rows.
	 */
	public boolean editing = false;
	public LayoutInflater mInflater;
	private String mInstance = null;

	/**
	 * Set by setData; getCount reads its size directly, so it must be set before the list is
	 * shown.
	 */
	public ArrayList<FavoriteCell> mAllBooks;

	private final String ROWS = "Rows";
	private final String CELLS = "Cells";
	private final String CITEDTIME = "CitedTimes";
	private final String DOWNLOADEDTIME = "DownloadedTimes";

	/**
	 * Logs the "result" string from the data bundle of each message it receives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MSG == msg.what) {
				String result = msg.getData().getString("result");
				MyLog.v(TAG, "result = " + result + "position = " + msg.what);
			}
			String result = msg.getData().getString("result");
			MyLog.v(TAG, "result = " + result + "position = " + msg.what);
		}
	};

	private static final int MSG = 50;

	/**
	 * Receives the row position captured when the delete button was bound.
	 */
	public interface OnMyFavoriteDeleteListener {
		public void onDelete(int position);
	}

	private OnMyFavoriteDeleteListener myFavoriteDeleteListener;

	public FavoriteAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Single mode keeps at most one row swiped open at a time.
		setMode(Attributes.Mode.Single);
	}

	public void setData(ArrayList<FavoriteCell> data) {
		mAllBooks = data;
	}

	public void setOnDeleteListener(OnMyFavoriteDeleteListener l) {
		myFavoriteDeleteListener = l;
	}

	@Override
	public int getCount() {
		return mAllBooks.size();
	}

	@Override
	public Object getItem(int i) {
		// Positions at or past the end give null.
		if (i >= mAllBooks.size()) {
			return null;
		}
		return mAllBooks.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getSwipeLayoutResourceId(int i) {
		// Tells the swipe base class which child of the row is the SwipeLayout.
		return R.id.library_myfavorite_cell_swipe;
	}

	@Override
	public View generateView(int i, ViewGroup viewGroup) {
		ViewHolder viewHolder = new ViewHolder();
		View view = mInflater.inflate(R.layout.library_myfavorite_cell, viewGroup, false);
		viewHolder.title = (TextView) view.findViewById(R.id.library_myfavorite_cell_title);
		viewHolder.author = (TextView) view.findViewById(R.id.library_myfavorite_cell_author);
		viewHolder.checkbox = (ImageView) view.findViewById(R.id.library_myfavorite_cell_check);
		viewHolder.delete = (TextView) view.findViewById(R.id.library_myfavorite_delete);
		viewHolder.swipe = (SwipeLayout) view.findViewById(R.id.library_myfavorite_cell_swipe);
		viewHolder.time = (TextView) view.findViewById(R.id.library_myfavorite_cell_time);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void fillValues(final int pos, View view) {

		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		// Set again on every bind because rows are reused, so the captured pos always matches the
		// row's current item.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != myFavoriteDeleteListener) {
					myFavoriteDeleteListener.onDelete(pos);
				}
				viewHolder.swipe.close(true);
			}
		});

		// LayDown keeps the delete button fixed underneath while the surface slides over it.
		viewHolder.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);

		if (pos >= mAllBooks.size()) {
			return;
		}

		final FavoriteCell book = mAllBooks.get(pos);

		// 若编辑状态，则显示checkbox
		refreshCheckBox(viewHolder, book);

		String str = null;

		str = book.title;
		if (null != str && !str.toString().isEmpty()) {
			viewHolder.title.setText(str.toString());
		} else {
			viewHolder.title.setText("");
		}

		// Keeps at most two authors, each ending with ';'. For example, "A;B;C" becomes "A;B;" and
		// "A" becomes "A;". A string made only of separators splits into nothing and shows "".
		str = book.author;
		if (null != str && !str.toString().isEmpty()) {
			String[] authors = str.toString().split(";");
			String authorList = "";
			if (authors.length >= 2) {
				authorList = authors[0] + ";" + authors[1] + ";";
			} else {
				if (1 == authors.length) {
					authors[0] += ";";
					authorList = authors[0];
				}
			}
			viewHolder.author.setText(authorList);
		} else {
			viewHolder.author.setText("");
		}

		viewHolder.time.setText(book.time);
	}

	/**
	 * Swiping is disabled while editing, so a row tap selects it instead of opening delete. The
	 * checkbox image follows book.selected.
	 */
	private void refreshCheckBox(ViewHolder viewHolder, FavoriteCell book) {
		viewHolder.swipe.setSwipeEnabled(!editing);
		if (editing) {
			boolean select = book.selected;
			viewHolder.checkbox.setVisibility(View.VISIBLE);
			if (select) {
				viewHolder.checkbox.setBackgroundResource(R.mipmap.library_checked);
			} else {
				viewHolder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
			}
		} else {
			viewHolder.checkbox.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView delete;
		TextView title;
		TextView author;
		TextView time;
		ImageView checkbox;
		SwipeLayout swipe;
	}
}
