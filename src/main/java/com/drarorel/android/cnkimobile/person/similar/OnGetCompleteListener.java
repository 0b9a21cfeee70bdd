/*
 * Callback passed to PreService.getSimilarData to receive the raw JSON reply.
 */
package com.drarorel.android.cnkimobile.person.similar;

public interface OnGetCompleteListener {
	public void onGetCompleteListener(String json);
}
