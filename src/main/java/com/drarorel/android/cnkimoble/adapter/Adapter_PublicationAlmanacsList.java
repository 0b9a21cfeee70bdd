/*
 * Shows almanac search results as list rows with a title, an editor unit, a publishing time and a
 * cover image whose address is the almanac image address plus the item Id. When a search text is
 * set, titles carry # and $ marks placed by the server around hits; these are turned into red
 * spans and removed. Views are held in a ViewHolder tag for reuse. setContent only stores the new
 * text, so rows change on the next redraw.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.AlmanacsSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_PublicationAlmanacsList extends BaseAdapter {
	private Context context;
	private ArrayList<AlmanacsSearchBean> list;
	/**
	 * Only whether this is empty matters: it switches marker handling on, while the highlighted
	 * ranges come from the markers in NameCN.
	 */
	private String content;
	public Adapter_PublicationAlmanacsList(Context context,ArrayList<AlmanacsSearchBean> list,String content){
		this.context = context;
		this.list = list;
		this.content = content;
	}
	
	public void setContent(String content) {
		this.content = content;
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
		AlmanacsSearchBean almanacsSearchBean = list.get(position);

		View view;
		ViewHolder viewHolder;
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_publication_almanacslist, null);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.zhuban = (TextView) view.findViewById(R.id.zhuban);
			viewHolder.zhouqi = (TextView) view.findViewById(R.id.zhouqi);
			viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(viewHolder);
		}
		
		viewHolder.zhuban.setText(context.getString(R.string.editor_unit)+almanacsSearchBean.EditorCompany);
		viewHolder.zhouqi.setText(context.getString(R.string.pub_date)+"："+almanacsSearchBean.PublishingTime);
		if(!content.isEmpty()){
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(almanacsSearchBean.NameCN);
			int start = almanacsSearchBean.NameCN.indexOf("#");
			int end = almanacsSearchBean.NameCN.indexOf("$");
			if(start != -1 && end > start){
				// For example, with "x#yz$", start=1 and end=4. Removing "#" moves the span to
				// [1,3) over "yz". Removing "$" leaves "xyz" with "yz" red. Each pass removes
				// only the current pair of markers, one character each.
				while(start != -1 && end > start){
					// A fresh span is needed for each pair, because attaching the same span object
					// again would move it rather than add a second one.
					stringBuilder.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()),start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The $ is deleted first because it lies after the #, so removing it leaves
					// start still pointing at the #.
					stringBuilder.delete(end, end + 1);
					stringBuilder.delete(start, start + 1);
					// The next pair is searched for in the shortened text, so both indexes match
					// the builder's current positions.
					String rest = stringBuilder.toString();
					start = rest.indexOf("#");
					end = rest.indexOf("$");
				}
				
				viewHolder.title.setText(stringBuilder);
			}else{
				// When markers are missing or out of order, every # and $ is stripped and nothing
				// is coloured.
				viewHolder.title.setText(almanacsSearchBean.NameCN.replace("#", "").replace("$", ""));
			}
		}else{
			viewHolder.title.setText(almanacsSearchBean.NameCN);
		}
		
		String url = ServerAddr.IMAGE_URL_NIANJIAN+almanacsSearchBean.Id + ".jpg";
		ImageLoad.newInstance(context).displayImage(url, viewHolder.iv);
		
		return view;
	}
	
	class ViewHolder{
		TextView title;
		TextView zhuban; // 主办单位
		TextView zhouqi; // 出版周期
		ImageView iv;
	}
}
