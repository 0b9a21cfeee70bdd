/*
 * Shows RecordListCell entries in reverse order, so position 0 is the last list element. Each row
 * shows its word through the overridable setRecordWord hook, which the highlight subclass
 * replaces. It also shows a detail line built from the cell's type, field and count. A null list
 * counts as empty.
 */
package com.drarorel.android.cnkimobile.search.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.List;

/**
 * 搜索详情的搜索记录的适配器
 */
public class AdapterSearchRecordDetail extends BaseAdapter
{
	// 就显示在进来的上下文的mList
	protected List<RecordListCell>		mList;
	
	private Context						mCotnext;
	
	private final String				LEFT_BRACKET	= "【";
	
	private final String				RIGHT_BRACKET	= "】";
	
	
	public AdapterSearchRecordDetail(Context _context, List<RecordListCell> _list)
	{
		this.mCotnext = _context;
		this.mList = _list;
	}
	
	
	@Override
	public int getCount()
	{
		if (mList == null)
		{
			return 0;
		}
		else
		{
			return mList.size();
		}
	}
	
	
	@Override
	public RecordListCell getItem(int position)
	{
		// Reverses the index: with 3 items, position 0 reads index 2 and position 2 reads index 0.
		// There is no range check here, so position must lie in 0..getCount()-1.
		int currentIndex = getCount() - position - 1;
		return mList.get(currentIndex);
	}
	
	
	@Override
	public long getItemId(int position)
	{
		// Returns the view position, not the reversed list index.
		return position;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		View convertView = view;
		// 加载View
		if (convertView == null)
		{
			convertView = View.inflate(mCotnext, R.layout.adapter_search_record_detail, null);
			
			holder = new ViewHolder();
			// 赋值给viewholder
			holder.mRecordWord = (TextView) convertView.findViewById(R.id.record_name);
			holder.mRecordDetail = (TextView) convertView.findViewById(R.id.record_detail);
			
			convertView.setTag(holder);
		}
		else
		{
			// For a recycled row, the tag set at inflation supplies its views.
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position > -1 && position < getCount())
		{// 为View加载数据
			int currentIndex = getCount() - position - 1;
			RecordListCell bean = mList.get(currentIndex);
			if (bean != null)
			{
				setRecordWord(holder.mRecordWord, bean.getWord());
				// 给detail赋值
				StringBuilder detail = new StringBuilder();
				
				String type = bean.getType();
				String field = bean.getField();
				int count = bean.getCount();
				
				// Example: type "A", field "B" and count 5 give "【A】【B】" followed by
				// about_some_count formatted with 5. A count of -1 adds nothing, while a count of
				// 0 still adds text.
				if (!TextUtils.isEmpty(type))
				{
					detail.append(LEFT_BRACKET);
					detail.append(type);
					detail.append(RIGHT_BRACKET);
				}
				if (!TextUtils.isEmpty(field))
				{
					detail.append(LEFT_BRACKET);
					detail.append(field);
					detail.append(RIGHT_BRACKET);
				}
				if (count > -1)
				{
					Resources resources = CnkiApplication.getInstance().getResources();
					String anout = resources.getString(R.string.about_some_count);
					detail.append(String.format(anout, count));
				}
				
				if (!TextUtils.isEmpty(detail.toString()))
				{
					holder.mRecordDetail.setText(detail.toString());
				}
				else
				{
					// Clears any detail left from the row that this recycled view showed before.
					holder.mRecordDetail.setText("");
				}
			}
		}
		return convertView;
	}
	
	
	/**
	 * Hook for showing the word; AdapterSearchRecordDetalHightLight overrides it to highlight the
	 * search key.
	 */
	protected void setRecordWord(TextView _recodWordTV, String _recordWord)
	{
		if (_recodWordTV == null) { return; }
		_recodWordTV.setText(_recordWord);
	}
	
	private class ViewHolder
	{
		
		TextView	mRecordWord;
		
		TextView	mRecordDetail;
		
	}
}
