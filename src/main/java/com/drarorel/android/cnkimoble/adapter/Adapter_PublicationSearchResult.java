/*
 * Binds journal search results to list rows, filling a title, an author line and a cycle line from
 * each JournalDetailBean, with the label texts taken from string resources. Rows are reused
 * through a ViewHolder kept in the view tag. The cover is loaded from a URL built on the journal
 * id, but only when UserData allows image downloads.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_PublicationSearchResult extends BaseAdapter{
	private ArrayList<JournalDetailBean> list;
	private Context context;
	public Adapter_PublicationSearchResult(Context context, ArrayList<JournalDetailBean> list) {
		this.context = context;
		this.list = list;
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
		JournalDetailBean bean = list.get(position);
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_journallist, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			holder.zhouqi = (TextView) convertView.findViewById(R.id.zhouqi);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		holder.title.setText(bean.getTitle());
		holder.zhuban.setText(context.getString(R.string.jouranl_author)+"："+bean.getAuthor());
		holder.zhouqi.setText(context.getString(R.string.cycle)+"："+bean.getCyc());
		// Example: id "ABC" gives the base URL followed by "/fengmian/CJFD/big/ABC.jpg".
		String url = CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/"+bean.getId()+".jpg";
		// The image loader is called only when this returns true; otherwise the row's ImageView is
		// not touched.
		if(UserData.canDownloadImage()){
			ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		}
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView zhouqi;
		TextView title,zhuban;
	}

}
