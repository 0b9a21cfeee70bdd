/*
 * Shows WriterBean entries as rows with name, contributor, invest value, publish and download
 * totals, and a toggle button whose selected state follows whether the bean's code is in codeList.
 * Clicking an unselected button calls callBack.focus, while clicking a selected one calls
 * callBack.unFocus only for a logged-in account. The public isShow flag decides whether each row's
 * add image is visible.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.ScholarAddActivity;
import com.drarorel.android.cnkimoble.bean.WriterBean;

import java.util.ArrayList;

public class Adapter_Scholar_Add extends BaseAdapter {

	/**
	 * Codes whose rows show the button as selected; the list is checked on every bind and is never
	 * changed here.
	 */
	private ArrayList<String> codeList;
	/**
	 * Read only during getView, so a change shows on a row only when that row is bound again, for
	 * example after notifyDataSetChanged.
	 */
	public boolean isShow = false;
	private Context context;
	private ArrayList<WriterBean> list;

	ScholarAddActivity.AdapterCallBack1 callBack;

	public Adapter_Scholar_Add(Context context, ArrayList<WriterBean> list, ArrayList<String> codeList, ScholarAddActivity.AdapterCallBack1 callBack) {
		this.context = context;
		this.list = list;
		this.codeList = codeList;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WriterBean bean = list.get(position);
		View view = convertView;
		// No ViewHolder is kept, so all six views are looked up with findViewById on every bind.
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_crector_add, null);
		}
		ImageView add_iv = (ImageView) view.findViewById(R.id.add_iv);
		TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
		TextView contri = (TextView) view.findViewById(R.id.contri);
		TextView invest = (TextView) view.findViewById(R.id.invest);
		Button dingzhi = (Button) view.findViewById(R.id.dingzhi);

		name_tv.setText(bean.getName());
		contri.setText(bean.getContributor());
		invest.setText(bean.getInvest());

		// A null publish or download value becomes an empty string instead of the text null.
		String pub = bean.getPublish()==null ? "" : bean.getPublish();
		String doload = bean.getDownload() == null ? "" : bean.getDownload();

		content_tv.setText(context.getString(R.string.total_dispatch) + pub + " ,  "+context.getString(R.string.total_downloads)+ doload);
		// The selected state is set both ways on every bind, so a recycled row does not keep the
		// previous bean's state.
		if (codeList.contains(bean.getCode())) {
			dingzhi.setSelected(true);
		} else {
			dingzhi.setSelected(false);
		}

		final View v = view;
		// A new listener replaces the old one on every bind and captures this row's bean and view,
		// so a click always acts on the bean currently shown.
		dingzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v1) {
				// The click does not change the button's selected state itself; the state is set
				// again from codeList on the next bind.
				if(!v1.isSelected()){
					callBack.focus(bean, v);
				} else {
					// Unfocusing needs a logged-in account; otherwise only the please_login toast
					// is shown and the callback is skipped.
					if(!MainActivity.getMyCnkiAccount().isLogin()) {
						Toast.makeText(context, context.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
					} else {
						callBack.unFocus(bean, v);
					}

				}
			}
		});
		// Both branches set the visibility, so a recycled row matches the current isShow value.
		if (isShow) {
			add_iv.setVisibility(View.VISIBLE);
		} else {
			add_iv.setVisibility(View.GONE);
		}
		return view;
	}

}
