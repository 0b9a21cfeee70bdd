/*
 * Builds one list row per top-level subject: a header with the first-level title, then one line
 * for each second-level subject, with that subject's third-level subjects laid out two per row
 * beneath it. The row's inner LinearLayout is emptied and rebuilt on every getView call, because
 * the number of child views depends on the bean. Each title at every level gets a click listener
 * that passes its SubjectBean to startActivity. startActivity opens ReferBook_Pub_ListActivity
 * with that subject's id, type, title and codes as extras.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.bean.SubjectBean;
import com.drarorel.android.cnkimoble.bean.SubjectClassifyIndexBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

/**
 * 主题分类
 * @see    SubjectClassifyIndexBean
 */
public class Adapter_SubjectClassifyIndex extends BaseAdapter {
	private Context					context;
	private ArrayList<SubjectClassifyIndexBean> list;
	private RelativeLayout.LayoutParams	lp;

	public Adapter_SubjectClassifyIndex(Context context, ArrayList<SubjectClassifyIndexBean> list) {
		super();
		this.context = context;
		this.list = list;
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ViewUtils.scale(context, 16);
		lp.rightMargin = ViewUtils.px2dip(context, 54);
		lp.bottomMargin = ViewUtils.px2dip(context, 34);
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
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no view is offered for reuse. The holder stored as
			// its tag spares later findViewById lookups.
			convertView = View.inflate(context, R.layout.adapter_subjectclassifyindex, null);
			holder = new ViewHolder();
			holder.class1 = (TextView) convertView.findViewById(R.id.tv_class1);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the generated subject views of the item it last showed.
			// Without clearing them, the new views would be appended after the old ones.
			holder.layout.removeAllViews();
		}
		// Rows are read straight from list by position. getItem returns null and is not used here.
		final SubjectClassifyIndexBean bean = list.get(position);
		if (bean != null) {
			final SubjectBean class1 = bean.class1;
			holder.class1.setText(class1.itemTitle);
			holder.class1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(class1);
				}
			});
			ArrayList<SubjectBean> class2 = bean.class2;
			ArrayList<ArrayList<SubjectBean>> class3 = bean.class3;
			if (class2 != null && class2.size() > 0) {
				for (int i = 0; i < class2.size(); i++) {
					final SubjectBean class2Bean = class2.get(i);
					final TextView tv = new TextView(context);
					tv.setText(class2Bean.itemTitle);
					tv.setTextColor(Color.parseColor("#2A83D3"));
					tv.setTextSize(ViewUtils.px2dip(context, 36));
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only second-level clicks show the clicked title through
							// CommonUtils.show before opening the list.
							CommonUtils.show(context, tv.getText().toString());
							startActivity(class2Bean);
						}
					});
					RelativeLayout layout1 = new RelativeLayout(context);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					// -1 is RelativeLayout.TRUE, so this turns the vertical-centering rule on.
					params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					params.leftMargin = ViewUtils.scale(context, 25);
					params.topMargin = ViewUtils.scale(context, 25);
					params.bottomMargin = ViewUtils.scale(context, 25);
					layout1.addView(tv, params);
					holder.layout.addView(layout1);
					// class3 runs parallel to class2: entry i holds the third-level subjects under
					// class2 entry i. A shorter class3 leaves the remaining second-level subjects
					// without children.
					if (class3 != null && class3.size() > i) {
						ArrayList<SubjectBean> bean2s = class3.get(i);
						if (bean2s != null && bean2s.size() > 0) {
							LinearLayout layout2 = new LinearLayout(context);
							for (int j = 0; j < bean2s.size(); j++) {
								final SubjectBean class3Bean = bean2s.get(j);
								TextView itemView = new TextView(context);
								itemView.setText(class3Bean.itemTitle);
								itemView.setTextColor(Color.parseColor("#2A83D3"));
								itemView.setTextSize(ViewUtils.px2dip(context, 36));
								itemView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(class3Bean);
									}
								});
								LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
								params1.gravity = Gravity.CENTER;
								params1.leftMargin = ViewUtils.scale(context, 70);
								// Items are paired into horizontal rows. An even index other than
								// 0 starts a fresh LinearLayout, and a row is attached to the
								// holder when its first, even-indexed item is added. For 5 items,
								// j=0 and 1 share row one, j=2 and 3 share row two, and j=4 sits
								// alone in row three.
								if (j % 2 == 0 && j != 0) {
									layout2 = new LinearLayout(context);
								}
								layout2.addView(itemView, params1);
								if (j % 2 == 0) {
									holder.layout.addView(layout2);
								}
							}
						}
					}
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView		class1;
		LinearLayout	layout;
	}

	// 主题分类各级分类点击跳转
	private void startActivity(SubjectBean bean) {
		// Every level sends the same extras. filter carries the clicked title, and TAG is always
		// the string "SubjectClassifyIndexFragment".
		Intent intentStart = new Intent(context,ReferBook_Pub_ListActivity.class);
		intentStart.putExtra("id", bean.id);
		intentStart.putExtra("type", bean.type);
		intentStart.putExtra("filter", bean.itemTitle);
		intentStart.putExtra("TAG", "SubjectClassifyIndexFragment");
		intentStart.putExtra("itemColumnCode", bean.itemColumnCode);
		intentStart.putExtra("catalogCode", bean.catalogCode);
		context.startActivity(intentStart);
	}
}
