/*
 * Dialog callback holding the Relevance_Organ_view_oper that created it. OK clears the owner's
 * mChangeRelevance flag before calling relateImmedite(1). Any exception raised by finishing the
 * owner's activity is printed, not rethrown.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.tip.IListener;

/**
 * <p>Title: Relevance_Organ_view_oper_Listener</p>
 * <p>Description:
 * 提示框的回调方法：确定时立即关联机构，取消时关闭页面
 * </p>
 */
class Relevance_Organ_view_oper_Listener implements IListener {
	final Relevance_Organ_view_oper owner;

	Relevance_Organ_view_oper_Listener(Relevance_Organ_view_oper acceptOwner) {
		owner = acceptOwner;
	}

	@Override
	public void onOk() {
		owner.mChangeRelevance = false;
		owner.relateImmedite(1);
	}

	@Override
	public void onCancel() {
		try {
			owner.mActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
