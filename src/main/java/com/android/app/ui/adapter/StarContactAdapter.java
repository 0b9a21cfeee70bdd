/*
 * Lists starred entries, people or departments, from a list of maps, showing the name, mobile
 * number and avatar of each. getView binds a row through its ViewHolder and picks the tap target
 * by the entry's "type": 1 shows a department icon and opens ContactStructureActivity, while 0
 * opens ContactDetailActivity. The whole entry map goes to the opened screen through
 * IntentUtil.setData.
 */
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

public class StarContactAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, String>> starContactList; // 接收的联系人列表
	private AvastarManager avastarManager;

	public StarContactAdapter(Context context,
			List<Map<String, String>> contactList) {
		this.mContext = context;
		this.starContactList = contactList;
		mInflater = LayoutInflater.from(this.mContext);
		avastarManager = new AvastarManager();
	}

	/**
	 * Replaces the list and notifies so the view redraws at once; a null list shows no rows.
	 */
	public void setContactData(List<Map<String, String>> data) {
		this.starContactList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return starContactList == null ? 0 : starContactList.size();
	}

	@Override
	public Object getItem(int i) {
		return starContactList == null ? null : starContactList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup viewGroup) {
		final ViewHolder holder;
		// Child views are looked up only for a newly inflated row; a recycled row brings back its
		// holder from the tag.
		if (contextView == null) {
			holder = new ViewHolder();
			contextView = mInflater.inflate(R.layout.l_star_contact_item, null);

			holder.contactLayout = (RelativeLayout) contextView
					.findViewById(R.id.contact_layout);
			holder.headImage = (ImageView) contextView
					.findViewById(R.id.contact_avastar);
			holder.contactName = (TextView) contextView
					.findViewById(R.id.account_name);
			holder.contactTel = (TextView) contextView
					.findViewById(R.id.account_tel);
			holder.contactDivide = contextView
					.findViewById(R.id.contact_divide);
			holder.contactBottomDivide = contextView
					.findViewById(R.id.contact_bottom_divide);
			holder.noAuthorBtn = (Button) contextView.findViewById(R.id.not_author);
			contextView.setTag(holder);
		} else {
			holder = (ViewHolder) contextView.getTag();
		}

		final Map<String, String> contactMap = starContactList.get(position);

		Log.i("ContactAdapter", "before contactMap = " + contactMap);

		String userName = MapUtil.getString(contactMap, "name");
		holder.contactName.setText(userName);
		String mobileNo = MapUtil.getString(contactMap, "mobile");
		holder.contactTel.setText(mobileNo);
		// Copies "avatar" into "icon" in the entry map itself before loading the picture, so the
		// change stays in the adapter's list.
		contactMap.put("icon", MapUtil.getString(contactMap, "avatar"));
		avastarManager.setAtPersonAvastar(holder.headImage, contactMap);
		// The type branches below decide both the picture and the click target; for type 1 the
		// department drawable replaces whatever avatar was just set.
		int userType = MapUtil.getInt(contactMap, "type");
		if (1 == userType) {
			holder.headImage.setImageResource(R.drawable.head_department);
			holder.contactLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContactStructureActivity.class);
					IntentUtil.setData(intent, contactMap);
					mContext.startActivity(intent);

				}
			});
		} else if (0 == userType) {

			// Person rows repeat the icon copy and avatar load already done above.
			contactMap.put("icon", MapUtil.getString(contactMap, "avatar"));
			avastarManager.setAtPersonAvastar(holder.headImage, contactMap);
			holder.contactLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							ContactDetailActivity.class);
					// Writes "enterdetail" as "0" into the shared entry map at tap time, so it
					// stays in the list's map and is passed along with the other fields.
					contactMap.put("enterdetail", "0");
					Log.i("aaa", "setIntent contactMap = " + contactMap);
					IntentUtil.setData(intent, contactMap);
					mContext.startActivity(intent);

				}
			});
		}

		return contextView;
	}

	/**
	 * Caches the child views of one l_star_contact_item row, carried on that row as its tag.
	 */
	static class ViewHolder {
		RelativeLayout contactLayout;
		ImageView headImage;
		TextView contactName;
		TextView contactTel;
		Button noAuthorBtn;
		View contactDivide;
		View contactBottomDivide;
	}
}
