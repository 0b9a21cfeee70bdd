/*
 * Lists the currently selected contacts, each with an avatar, a name and a delete control. The
 * adapter works on its own copy of the list it is given. Deleting a row removes that map from the
 * copy and from ContactSelectManager's selection, then redraws the list. There is no method that
 * reloads the copy, so selection changes made elsewhere do not show up in an existing adapter.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.manager.AvastarManager;
import com.android.app.manager.ContactSelectManager;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 选中的 群成员
 */
public class MemberSelectedAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * A separate list filled from the constructor argument. Removing an entry here leaves the
	 * caller's list unchanged, although both lists hold the same map objects.
	 */
	private List<Map<String, String>> listContacts = ObjectFactory.newArrayList();

	private AvastarManager avastarManager;
	private DisplayMetrics displayMetrics;

public MemberSelectedAdapter(Context context, List<Map<String, String>> list, DisplayMetrics displayMetrics) {
	mContext = context;
	// The list argument must be non-null, since addAll is called on it.
	listContacts.addAll(list);
	mInflater = LayoutInflater.from(context);
	avastarManager = new AvastarManager();
	this.displayMetrics = displayMetrics;
}

	@Override
	public int getCount() {
		return listContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return listContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DepartViewHolder contactViewHolder;
		if (convertView == null) {
			contactViewHolder = new DepartViewHolder();
			convertView = mInflater.inflate(R.layout.a_member_selected,
					null);
			contactViewHolder.groupDetailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_groupdetails);
			contactViewHolder.avastar = (ImageView) convertView.findViewById(R.id.avastar);
			contactViewHolder.childUserName = (TextView) convertView.findViewById(R.id.child_user_name);
			contactViewHolder.childDetail = (TextView) convertView.findViewById(R.id.child_detail);
			contactViewHolder.memberSelectedDel = (RelativeLayout)convertView.findViewById(R.id.member_selected_del);
			contactViewHolder.departDivide = convertView.findViewById(R.id.child_group_divide);
			contactViewHolder.departBelowDivide=convertView.findViewById(R.id.child_group_belowdivide);
			convertView.setTag(contactViewHolder);
		} else {
			contactViewHolder = (DepartViewHolder) convertView.getTag();
		}
		contactViewHolder.departBelowDivide.setVisibility(View.INVISIBLE);
		if(position==0){
			contactViewHolder.departDivide.setVisibility(View.INVISIBLE);
		}else{
			contactViewHolder.departDivide.setVisibility(View.VISIBLE);
		}
		// The listener is rebuilt on each bind, so a recycled view deletes the row it currently
		// shows rather than the one it was first bound to.
		contactViewHolder.memberSelectedDel.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is looked up by position when clicked, then removed by equality. If two
				// maps are equal, the first one in the list is the one removed.
				Map<String, String> contactMap = listContacts.get(position);
				listContacts.remove(contactMap);
				ContactSelectManager.getInstance().removeSelectMember(contactMap);
				// Redraws the list so that rows after the removed one rebind at positions shifted
				// down by one.
				notifyDataSetChanged();
			}
		})
		);
		contactViewHolder.avastar.setVisibility(View.VISIBLE);
		final Map<String, String> childContactMap = listContacts.get(position);
		avastarManager.setPersonAvastar(contactViewHolder.avastar, childContactMap);
		String childUserNameText = MapUtil.getString(childContactMap,
				"name");
		contactViewHolder.childUserName.setText(childUserNameText);
		int color=mContext.getResources().getColor(R.color.notice_my_gray);
		contactViewHolder.childUserName.setTextColor(color);
		contactViewHolder.childDetail.setVisibility(View.GONE);
		RelativeLayout.LayoutParams detailLayoutParams = (RelativeLayout.LayoutParams) contactViewHolder.departDivide.getLayoutParams();
		// Converts dp to pixels: at a density of 2.0 the divider gets 30px and the name 24px. The
		// name params are changed in place.
		detailLayoutParams.leftMargin = (int) (15 * displayMetrics.density);
		RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) contactViewHolder.childUserName.getLayoutParams();
		nameLayoutParams.leftMargin = (int) (12 * displayMetrics.density);
		contactViewHolder.departDivide.setLayoutParams(detailLayoutParams);
		
		return convertView;
	}

	static class DepartViewHolder {
		RelativeLayout groupDetailLayout;
		RelativeLayout memberSelectedDel;
		ImageView avastar;
		TextView childUserName;
		TextView childDetail;
		View departDivide;
		View departBelowDivide;
	}
}
