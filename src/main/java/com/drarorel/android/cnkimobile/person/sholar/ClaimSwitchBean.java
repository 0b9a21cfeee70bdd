/*
 * Serializable holder pairing a ScholarInfoBean with an int fragment value, both public fields.
 */
package com.drarorel.android.cnkimobile.person.sholar;

import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;

import java.io.Serializable;

public class ClaimSwitchBean implements Serializable {

	public ScholarInfoBean mBean;
	public int mFragment;
}
