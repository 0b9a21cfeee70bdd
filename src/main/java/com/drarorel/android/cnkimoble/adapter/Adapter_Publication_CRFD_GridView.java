/*
 * Fills a grid of cells from Journal_CRFDBean objects, each showing the book title and a small
 * cover image. A non-empty text_type colors its first occurrence in the title red; an empty one
 * leaves the title plain. The cover URL uses the same "/crfdpic/small/" path and "fm_small.jpg"
 * suffix as the reference-book list, keyed here by getBookId. Cells reuse a ViewHolder stored as
 * the view tag.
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
import com.drarorel.android.cnkimoble.bean.Journal_CRFDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_Publication_CRFD_GridView extends BaseAdapter{
	private ArrayList<Journal_CRFDBean> list;
	private Context context;
	private String text_type;
	public Adapter_Publication_CRFD_GridView(Context context, ArrayList<Journal_CRFDBean> list,String text_type) {
		this.context = context;
		this.list = list;
		this.text_type=text_type;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CRFDBean bean = list.get(position);
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_journalgrid, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		
		if(!text_type.isEmpty()){
			String content = text_type;
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.getBookTitle());
			// Example: title "Handbook" with keyword "book" gives start 4 and colors characters 4
			// to 7. The keyword "Book" would not match, since indexOf is case-sensitive.
			int start = bean.getBookTitle().indexOf(content); 
			if(start != -1){
				textSpannableStringBuilder.setSpan(colorSpan,start, start+content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(textSpannableStringBuilder);
			}else{
				holder.title.setText(bean.getBookTitle());
			}
		}else{
			holder.title.setText(bean.getBookTitle());
		}
		
		// Example: book id "B9" gives the base URL followed by "/crfdpic/small/B9fm_small.jpg".
		String url = CnkiExpress.getBaseUrl() + "/crfdpic/small/"+bean.getBookId()+"fm_small.jpg";
		ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView title;
	}
}
