/*
 * Shows reference book publishing places grouped under titles. Each row's entries are built as
 * TextViews at bind time inside a CustomLayout, and tapping an entry opens
 * ReferBook_Pub_ListActivity with that entry's text. A row with more than four entries shows four
 * while its bean's isSelect flag is false and all of them while it is true. An arrow is added to
 * the row, and its click goes to the CallBack, with the row position stored in the arrow's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.bean.ReferBook_PubBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.CustomLayout;

import java.util.ArrayList;

/**   
@Description:参考书出版地   
 */

public class Adapter_ReferBook_Pub extends BaseAdapter {

	private Context context;
	private ArrayList<ReferBook_PubBean> list;
	private CallBack callBack;
	/**
	 * Shared by every entry TextView. Its margins come from fixed pixel values converted with
	 * px2dip.
	 */
	private RelativeLayout.LayoutParams textParams;
	private RelativeLayout.LayoutParams arrowParams;
	/**
	 * Overwritten on each getView call with the bound row's flag, so it holds the state of the row
	 * bound last.
	 */
	private boolean isSelect = false;
	/**
	 * Number of entries to add for the row being bound. It is recomputed in each getView call.
	 */
	private int count;

	public Adapter_ReferBook_Pub(Context context,
			ArrayList<ReferBook_PubBean> list, CallBack callBack) {
		super();
		this.context = context;
		this.list = list;
		this.callBack = callBack;

		textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.rightMargin = ViewUtils.px2dip(context, 54);
		textParams.bottomMargin = ViewUtils.px2dip(context, 34);
		arrowParams = new RelativeLayout.LayoutParams(
				ViewUtils.scale(context, 34), ViewUtils.scale(context, 34));
		arrowParams.topMargin = ViewUtils.scale(context, 12);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String s = list.get(position).title;
		isSelect = list.get(position).isSelect;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_referbook_pub, null);
			holder.tv_tittle = (TextView) convertView
					.findViewById(R.id.tv_tittle);
			holder.cLayout = (CustomLayout) convertView
					.findViewById(R.id.sfLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Entries and the arrow are added again on every bind, so a recycled row is emptied
			// first; otherwise old children would pile up.
			holder.cLayout.removeAllViews();
		}

		if (s != null) {
			holder.tv_tittle.setText(s);
		} else {
			// A row with a null title returns with no entries and no arrow.
			return convertView;
		}
		final ArrayList<String> rows = list.get(position).rows;
		if (rows == null || rows.size() == 0) {
			return convertView;
		}

		final ImageView arrow = new ImageView(context);
		int size = rows.size();

		// Examples: 7 entries while collapsed give count 4 and the more arrow; 7 while expanded
		// give 7 and the retract arrow; 3 entries give 3 and a hidden arrow.
		if (size > 4) {
			arrow.setVisibility(View.VISIBLE);
			if (isSelect) {
				count = size;
			} else {
				count = 4;
			}
		} else {
			arrow.setVisibility(View.GONE);
			count = size;
		}
		for (int i = 0; i < count; i++) {
			String text = rows.get(i);
			LogSuperUtil.i("referbook", "text=" + text);
			final TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextColor(Color.parseColor("#2A83D3"));
			tv.setTextSize((float) ViewUtils.px2dip(context, 36));
			// The listener reads the TextView's own text, so the "tittle" extra carries the entry
			// that was tapped.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							ReferBook_Pub_ListActivity.class);
					intent.putExtra("tittle", tv.getText().toString());
					context.startActivity(intent);
				}
			});
			holder.cLayout.addView(tv, textParams);
		}
		final Bitmap bitmap = getBitmap(isSelect);
		arrow.setImageBitmap(bitmap);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callBack.onclick(view);
			}
		});
		// The Integer position in the arrow's tag lets the CallBack tell which row was clicked.
		arrow.setTag(Integer.valueOf(position));
		// The arrow is added after the entries even when it is hidden, so it is always the last
		// child.
		holder.cLayout.addView(arrow, arrowParams);
		return convertView;
	}

	/**
	 * Returns the flag of whichever row getView bound last.
	 */
	public boolean getIsSelect() {
		return isSelect;
	}

	/**
	 * True selects the retract icon and false the more icon. The bitmap is decoded from resources
	 * on every call.
	 */
	private Bitmap getBitmap(boolean falg) {
		int id;
		if (falg) {
			id = R.mipmap.arrow_retract;
		} else {
			id = R.mipmap.arrow_more;
		}
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	class ViewHolder {
		TextView tv_tittle;
		CustomLayout cLayout;
	}

	/**
	 * Receives arrow clicks. The view passed in is the arrow, with its row position as an Integer
	 * tag.
	 */
	public interface CallBack {
		public void onclick(View view);
	}
}
