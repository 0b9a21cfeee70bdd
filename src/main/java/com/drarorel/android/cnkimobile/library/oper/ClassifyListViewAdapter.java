/*
 * Binds each ClassifyDataCell in a list shared with the activity to a row with a checkbox image, a
 * name field and an edit button. Tapping a row toggles the cell's checked flag; tapping edit
 * switches that cell between viewing and editing, clearing edit mode on every other cell first.
 * All row state lives in the cells, so getView reapplies it on each bind and recycled views show
 * the right row. A new name is copied into the cell only when its row leaves edit mode, and the
 * rows at positions 0 and 1 refuse edit mode.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

public class ClassifyListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	/**
	 * The same list object the activity changes; the view reflects changes only after
	 * notifyDataSetChanged.
	 */
	private List<ClassifyDataCell> mData;
	private Context mContext;
	/**
	 * Row height in pixels, read once from resources and forced onto every row in getView.
	 */
	private int mItemHeight;
	private String TAG = "ClassifyListViewAdapter";
	public ClassifyListViewAdapter(Context context, List<ClassifyDataCell> data) {
		super();
		mContext = context;
		mInflate = LayoutInflater.from(mContext);

		mData = data;

		Resources resources = mContext.getResources();
		mItemHeight = resources.getDimensionPixelSize(R.dimen.class_listview_item_h);
	}
	
	/**
	 * Swaps the list reference without notifying the list view.
	 */
	public void setData(List<ClassifyDataCell> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mData == null) {
			count = 0;
		} else {
			count = mData.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// For a null or empty list this returns null instead of indexing the list.
		if (mData == null || mData.size() == 0) {
			return null;
		} else {
			return mData.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id shifts when rows above it are deleted.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and its child views looked up once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = mInflate.inflate(
					R.layout.library_class_edit_listview_cell,
					null);

			holder = new ViewHolder();

			holder.checkbox = (ImageView) convertView
					.findViewById(R.id.library_classify_checkbox);
			holder.className = (EditText) convertView
					.findViewById(R.id.library_classify_classname);
			holder.edit = (TextView) convertView
					.findViewById(R.id.library_classify_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		
		AbsListView.LayoutParams layout;
		// Set on every bind so each row, new or recycled, gets the fixed height.
		layout = new AbsListView.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
				mItemHeight);
		convertView.setLayoutParams(layout);
		convertView.setBackgroundColor(Color.WHITE);
		// Listeners are attached again on every bind so they capture the current pos; a recycled
		// row keeping an old listener would toggle the wrong cell.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips both the image and the cell flag, so the check survives recycling and is
				// seen by the activity's delete.
				ImageView checkbox = (ImageView) v.findViewById(R.id.library_classify_checkbox);
				boolean selected = checkbox.isSelected();
				checkbox.setSelected(!selected);
				mData.get(pos).setChecked(!selected);
			}
		});
		holder.className.setText(mData.get(pos).getName());
		holder.className.setFocusableInTouchMode(true);
	 
		// Field state, background, focus and button look are all taken from the cell's edit flag.
		boolean isediting = mData.get(pos).getEdit();
		holder.className.setEnabled(isediting);
		holder.className
				.setBackgroundResource(isediting ? R.drawable.library_classify_edit_edit_frame2
						: R.drawable.library_classify_edit_edit_frame1);
		if (isediting) {
			holder.className.setFocusableInTouchMode(true);
			holder.className.requestFocus();
		} else {
			holder.className.clearFocus();
		}
		holder.checkbox.setSelected(mData.get(pos).getChecked());
		int colorWhite = mContext.getResources().getColor(R.color.white);
		int colorNormal = mContext.getResources().getColor(R.color.text_normal_light);
		holder.edit.setBackgroundResource(isediting ? R.drawable.library_classify_edit_txt_frame1
				: R.drawable.library_classify_edit_txt_frame2);
		holder.edit.setTextColor(isediting ? colorWhite : colorNormal);
		final ViewHolder fh = holder;
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the first two entries are system classes and cannot be edited
				if(pos < 2)
				{
					// Shows a tip by its code and leaves the row's state unchanged.
					TipManager.getInstance().show(mContext, "-10188");
					return;
				}
				
				boolean bIsEditMode = mData.get(pos).getEdit();
				// Entering edit mode turns it off for every other cell and rebinds the rows, so
				// the other name fields become disabled.
				if (!bIsEditMode) {
					for (int i = 0; i < mData.size(); i++) {
						if (i == pos) {
							continue;
						} else {
							mData.get(i).setEdit(false);
						}
					}
					ClassifyListViewAdapter.this.notifyDataSetChanged();
				}
				// The direct view updates below mirror what getView would draw for the new state,
				// e.g. viewing to editing enables the field, focuses it and puts the cursor after
				// the last character.
				mData.get(pos).setEdit(!bIsEditMode);
				fh.edit.setBackgroundResource(!bIsEditMode ? R.drawable.library_classify_edit_txt_frame1
						: R.drawable.library_classify_edit_txt_frame2);
				fh.className.setEnabled(!bIsEditMode ? true : false);
				fh.className
						.setBackgroundResource(!bIsEditMode ? R.drawable.library_classify_edit_edit_frame2
								: R.drawable.library_classify_edit_edit_frame1);
				if (!bIsEditMode) {
					fh.className.setFocusableInTouchMode(true);
					fh.className.requestFocus();
					int j = fh.className.getText().length();
					fh.className.setSelection(j);
				} else {
					fh.className.clearFocus();
					// Leaving edit mode is the only point where the typed text is written back to
					// the cell.
					mData.get(pos).setName(fh.className.getText().toString());
					fh.className.setMovementMethod(ScrollingMovementMethod
							.getInstance());
					fh.className.setSelection(fh.className.getText().length(),
							fh.className.getText().length());
				}
				int colorWhite = mContext.getResources().getColor(R.color.white);
				int colorNormal = mContext.getResources().getColor(R.color.text_normal_light);
				// The button text is white while editing and the normal colour otherwise.
				fh.edit.setTextColor(bIsEditMode ? colorNormal : colorWhite);
			}
		});

		return convertView;

	}

	public void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is sent only while the input method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	

	public void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to show the keyboard even without an explicit user
		// request.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	

	private class ViewHolder {
		EditText className;
		TextView edit;
		ImageView checkbox;
	}
	
	private class MyTextWatcher implements TextWatcher
	{
		private EditText eText;
		private int pos;
		
		public void setWatched(EditText e)
		{
			eText = e;
		}
		
		public void setPos(int p)
		{
			pos = p;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is copied into the cell only when pos is 5 or 6, followed by a log of every
			// cell's name.
			if (pos == 6 || pos ==5 ) {
				mData.get(pos).setName(s.toString());
				MyLog.v(TAG, "clspos = " + ((Integer) (pos))
						.toString());
				MyLog.v(TAG, "s = " + s.toString());
				for (int i = 0; i < mData.size(); i++) {
					 MyLog.v(TAG, "name = " + mData.get(i).getName());
				}
			}
			
		}
		
	}

}
