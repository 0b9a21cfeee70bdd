/*
 * Shows a sectioned list: header rows show item.header, and item rows show item.header as their
 * title next to a checkbox, with at most one box ticked at a time. lastPosition holds the adapter
 * position of the ticked row, or -1 for none, and checkBox holds the view that shows it. Rows are
 * recycled, so convert detaches the listener, sets the checked state from lastPosition, then
 * reattaches the listener, so rebinding never runs the selection logic.
 */
package com.drarorel.android.cnkimoble.journal.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.journal.bean.MySection;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;

import java.util.List;

/**
 *    目录适配器
 *    数据类型 ： 多类型
 */

public class SectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {
	private CheckBox checkBox;
	public int lastPosition = -1;

	public SectionAdapter(int layoutResId, int sectionHeadResId, List<MySection> data) {
		super(layoutResId, sectionHeadResId, data);
	}

	@Override
	protected void convertHead(BaseViewHolder helper, MySection item) {
		helper.setText(R.id.header,item.header);
	}

	@Override
	protected void convert(final BaseViewHolder helper, final MySection item) {
		String header = item.header;
		helper.setText(R.id.title, header);
		final CheckBox cb_bookindex = (CheckBox) helper.getView(R.id.cb_bookindex);
		if (cb_bookindex != null) {
			cb_bookindex.setOnCheckedChangeListener(null);
			// With lastPosition 3, only the row bound at position 3 comes up checked.
			boolean selected = lastPosition != -1 && lastPosition == helper.getAdapterPosition();
			cb_bookindex.setChecked(selected);
			if (selected) {
				checkBox = cb_bookindex;
			} else if (checkBox == cb_bookindex) {
				checkBox = null;
			}
			cb_bookindex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					String parentClass = item.title;
					if (isChecked) {
						// 只保留一个选中项
						if (checkBox != null && checkBox.isChecked()) {
							// Unticking the old box fires its own listener, which sets checkBox to
							// null and lastPosition to -1 before the next two lines point them at
							// this row.
							checkBox.setChecked(false);
						}
						checkBox = cb_bookindex;
						lastPosition = helper.getAdapterPosition();
						LogSuperUtil.i("TAG", "lastPosition="+lastPosition );
					} else {
						checkBox = null;
						lastPosition = -1;
					}
				}
			});
		}
	}
}
