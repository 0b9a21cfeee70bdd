package com.android.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.manager.AvastarManager;
import com.android.app.ui.activity.ContactDetailActivity;
import com.android.app.ui.activity.ContactStructureActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter {

	private List<Map<String, String>> contactsList;
	private LayoutInflater mInflater;
	private AvastarManager avastarManager;
	private Context mContext;

	public ContactAdapter(Context context, List<Map<String, String>> contacts) {
		mContext = context;
		contactsList = contacts;
		mInflater = LayoutInflater.from(mContext);
		avastarManager = new AvastarManager();
	}

	/**
	 * Unlike the other adapters, swapping the data here refreshes the list straight away.
	 */
	public void setContactData(List<Map<String, String>> list) {
		contactsList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (contactsList != null) ? contactsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (contactsList != null) ? contactsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflating with a null parent means the layout parameters on the root of the row
			// layout are ignored.
			convertView = mInflater.inflate(R.layout.a_at_contact, null);

			holder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.contact_layout);
			holder.headImage = (ImageView) convertView.findViewById(R.id.contact_avastar);
			holder.contactName = (TextView) convertView.findViewById(R.id.account_name);
			holder.contactTel = (TextView) convertView.findViewById(R.id.account_tel);
			holder.contactDivide = convertView.findViewById(R.id.contact_divide);
			holder.contactBottomDivide = convertView.findViewById(R.id.contact_bottom_divide);
			holder.noAuthorBtn = (Button) convertView.findViewById(R.id.not_author);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are read directly from the list, so getView is only valid while contactsList is
		// non-null and position is inside it, which ListView ensures through getCount.
		final Map<String, String> contactMap = contactsList.get(position);
		Log.i("ContactAdapter", "before contactMap = " + contactMap);

		String name = MapUtil.getString(contactMap, "name");
		holder.contactName.setText(name);
		String tel = MapUtil.getString(contactMap, "mobile");

		// DEPARTMENT_LIST gives a department the type "GROUP" and a user "MEMBER". Any other value
		// leaves the avatar and the click listener from whichever row last used this view.
		String ortype = MapUtil.getString(contactMap, "type");
		// 部门
		if ("GROUP".equals(ortype)) {
			holder.headImage.setImageResource(R.drawable.head_department);
			// A listener is set on every bind, replacing the one left by a recycled row, so each
			// click opens the contact bound last.
			holder.contactLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContactStructureActivity.class);
					IntentUtil.setData(intent, contactMap);
					mContext.startActivity(intent);
				}
			});
		}
		// 用户
		else if ("MEMBER".equals(ortype)) {
			// This writes into the caller's list entry, copying avatar to the icon key, which
			// setAtPersonAvastar is given in the same map.
			contactMap.put("icon", MapUtil.getString(contactMap, "avatar"));
			avastarManager.setAtPersonAvastar(holder.headImage, contactMap);

			holder.contactLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContactDetailActivity.class);
					// Each click also writes "enterdetail" = "0" into the shared entry before it
					// goes into the Intent, so the flag stays in the list afterwards.
					contactMap.put("enterdetail", "0");
					Log.i("aaa", "setIntent contactMap = " + String.valueOf(contactMap));
					IntentUtil.setData(intent, contactMap);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the child views of one list row.
	 */
	static class ViewHolder {
		RelativeLayout contactLayout;
		ImageView headImage;
		View contactDivide;
		TextView contactName;
		TextView contactTel;
		View contactBottomDivide;
		Button noAuthorBtn;
	}
}
