package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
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
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

/**
 * Grid of yearbook search results. The title is highlighted when content is non-empty. content
 * must be non-null.
 */
public class Adapter_PublicationAlmanacsGrid extends BaseAdapter {
	private Context context;
	private ArrayList<AlmanacsSearchBean> list;
	private String content;
	public Adapter_PublicationAlmanacsGrid(Context context,ArrayList<AlmanacsSearchBean> list,String content){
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
		// Returns the position, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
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
			view = View.inflate(context, R.layout.adapter_publication_almanacsgrid, null);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(viewHolder);
		}
		
		// The server marks each hit as #...$ in NameCN. The marker positions of each pair are
		// read from the string before that pair is deleted.
		if(!content.isEmpty()){
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(almanacsSearchBean.NameCN);
			int start = almanacsSearchBean.NameCN.indexOf("#");
			int end = almanacsSearchBean.NameCN.indexOf("$");
			if(start != -1 && end > start){
				// For example, with "a#bc$d", start=1 and end=4. After "#" is removed the span
				// shifts to [1,3) and still covers "bc". After "$" is removed the result is "abcd"
				// with "bc" red. Each further "#...$" pair is handled the same way.
				TextFormatUtil.colorMarks(stringBuilder, start, end, colorSpan.getForegroundColor());
				
				viewHolder.title.setText(stringBuilder);
			}else{
				// Unpaired or missing markers are stripped so no raw "#" or "$" is displayed.
				viewHolder.title.setText(almanacsSearchBean.NameCN.replace("#", "").replace("$", ""));
			}
		}else{
			viewHolder.title.setText(almanacsSearchBean.NameCN);
		}
		
		// The cover image URL is derived from the bean Id.
		String url = ServerAddr.IMAGE_URL_NIANJIAN + almanacsSearchBean.Id + ".jpg";
		ImageLoad.newInstance(context).displayImage(url, viewHolder.iv);
		
		return view;
	}
	
	class ViewHolder{
		TextView title;
		ImageView iv;
	}
}
