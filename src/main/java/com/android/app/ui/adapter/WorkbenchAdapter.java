/*
 * Binds workbench entries, each a string map, to a_work_desk_item rows. Each row shows the "name"
 * text, an image loaded from the "icon" value through MyManager's async image manager, and a
 * marker driven by the boolean "message" key. Row views are inflated once and reused through the
 * ViewHolder kept in the view's tag.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.customview.RoundRectImageView;
import com.android.custom.MyManager;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class WorkbenchAdapter extends BaseAdapter {

	private List<Map<String,String>> WorkDeskList;
	private LayoutInflater inflater;
	
	public WorkbenchAdapter(Context context, List<Map<String,String>> WorkDeskList){
		this.inflater = LayoutInflater.from(context);
		this.WorkDeskList = WorkDeskList;
	}
	
	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are never asked for a position.
		return WorkDeskList == null ? 0 : WorkDeskList.size();
	}

	@Override
	public Object getItem(int position) {
		return WorkDeskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_work_desk_item, null);
			holder.image = (RoundRectImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.serviceUnreadCount = (TextView) convertView.findViewById(R.id.service_unread_count);
			holder.isNew = (ImageView) convertView.findViewById(R.id.isnew);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String,String> map = WorkDeskList.get(position);
		holder.name.setText(MapUtil.getString(map, "name"));
		String icon = MapUtil.getString(map, "icon");
		
		// image显示
		if(!"".equals(icon) && MyManager.getAsyncImageManager() != null) {
			// The load is skipped for an empty icon string or when there is no image manager. In
			// that case the image view is left as it is.
			MyManager.getAsyncImageManager().loadImage(icon, holder.image);
		}
		
		// The "message" flag toggles the new marker. Both branches set it because rows are
		// recycled.
		if(MapUtil.getBoolean(map, "message"))  {
			holder.isNew.setVisibility(View.VISIBLE);
		} else {
			holder.isNew.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Child views are looked up once when the row is inflated.
	 */
	static class ViewHolder {
		RoundRectImageView image;
		TextView name,serviceUnreadCount;
		ImageView isNew;
	}
	
}
