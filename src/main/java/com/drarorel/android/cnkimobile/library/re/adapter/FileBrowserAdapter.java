/*
 * Lists directory entries as rows with an icon, a name and an arrow for folders. setData copies
 * the given list into the adapter's own ArrayList, so later changes to the caller's list show only
 * after setData is called again. getView styles each row by path type. Type 1 gets the folder
 * icon, the arrow and the normal color. Type 2 gets an icon and color chosen by isCnkiFile and
 * isbSelected.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.filebrowser.FileBrowserAdapterCell;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.ArrayList;
import java.util.List;

public class FileBrowserAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Created in the constructor and only cleared and refilled afterwards, never replaced.
	 */
	private List<FileBrowserAdapterCell> mData;

	public FileBrowserAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<FileBrowserAdapterCell>();
	}

	/**
	 * The raw List is copied without type checks, and a null argument just empties the list. It
	 * does not call notifyDataSetChanged.
	 */
	public void setData(List data) {
		if (mData == null) {
			mData = new ArrayList<FileBrowserAdapterCell>();
		}

		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
	}

	@Override
	public int getCount() {
		if (mData == null) {
			return 0;
		}

		return mData.size();
	}

	@Override
	public FileBrowserAdapterCell getItem(int position) {
		if (mData == null) {
			return null;
		}

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Only newly inflated rows look up their child views; recycled rows take them from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.file_browser_item, parent, false);
			vh = new ViewHolder();

			vh.mIcon = (ImageView) convertView.findViewById(R.id.file_browser_icon);
			vh.mTitle = (TextView) convertView.findViewById(R.id.file_browser_title);
			vh.mArrow = (ImageView) convertView.findViewById(R.id.file_brower_arrow);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		FileBrowserAdapterCell data = mData.get(position);
		// A null entry leaves the recycled row showing its previous content.
		if (data != null) {
			vh.mTitle.setText(data.getName());
			// Path types other than 1 and 2 change nothing, so a reused row keeps its earlier
			// icon, arrow and color.
			switch (data.getPathType()) {
			// folder
			case 1:
				vh.mIcon.setBackgroundResource(R.mipmap.doc_icon);
				vh.mArrow.setVisibility(View.VISIBLE);
				vh.mTitle.setTextColor(CnkiApplication.getInstance().getResources()
						.getColor(R.color.text_normal_light));
				break;
			// file
			case 2:
				vh.mArrow.setVisibility(View.GONE);

				// Files where isCnkiFile is false get the disabled icon and gray text. Matching
				// files turn gray only when isbSelected is true.
				if (data.isCnkiFile()) {
					vh.mIcon.setBackgroundResource(R.mipmap.file_icon);
					if (data.isbSelected()) {
						vh.mTitle.setTextColor(CnkiApplication.getInstance().getResources()
								.getColor(R.color.text_gray2));
					} else {
						vh.mTitle.setTextColor(CnkiApplication.getInstance().getResources()
								.getColor(R.color.text_normal));
					}
				} else {
					vh.mIcon.setBackgroundResource(R.mipmap.file_icon_disable);
					vh.mTitle.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2));
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView mIcon;
		TextView mTitle;
		ImageView mArrow;
	}
}
