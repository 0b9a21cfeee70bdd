/*
 * Callback interface that receives a ScholarInfoBean through a single onClaim method.
 */
package com.drarorel.android.cnkimobile.person.sholar;

import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;

public interface ClaimListener {
	void onClaim(ScholarInfoBean bean);
}
