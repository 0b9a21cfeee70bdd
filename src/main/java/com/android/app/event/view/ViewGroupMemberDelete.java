/*
 * Opens GroupMemberDeleteActivity for a result, passing the protocol parameters. The shared
 * selection in ContactSelectManager is cleared first so earlier picks do not carry over.
 */
package com.android.app.event.view;

import android.app.Activity;
import android.content.Context;

import com.android.app.manager.ContactSelectManager;
import com.android.app.ui.activity.GroupMemberDeleteActivity;
import com.android.framework.util.IntentUtil;

/**
 * 删除群成员页面（IM 群组，参数 groupId）；选中的成员由打开它的页面在结果里删除。
 */
public class ViewGroupMemberDelete extends BaseView {

	/** 请求码；GroupMemberDeleteActivity 的“完成”返回结果码 4。 */
	public static final int REQUEST_DELETE = 4;

	public ViewGroupMemberDelete(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		ContactSelectManager.getInstance().clearSelectUserInfos();
		// mContext must be an Activity. Its onActivityResult receives REQUEST_DELETE.
		IntentUtil.startActivityForResult((Activity) mContext, GroupMemberDeleteActivity.class, protocolParam, REQUEST_DELETE);
	}
}
