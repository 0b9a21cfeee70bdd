/*
 * Starts the person-view activity on its personal-info page, with the caller's source code as an
 * extra.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.Intent;

import com.drarorel.android.cnkimoble.activity.PersonViewActivity;

public class PersonHomeViewHelper {

	public static final String VIEW = "view";
	public static int REGISTER = 0;

	public static void gotoPersonInfo(Context context, int source) {
		Intent intent = new Intent(context, PersonViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(VIEW, PERSONVIEW.PERSONINFO.toString());
		intent.putExtra("source", source);
		context.startActivity(intent);
	}

	/**
	 * Page names passed as strings under the VIEW extra.
	 */
	public static enum PERSONVIEW {
		MEWMESSAGE, MYCOMMENT, MYSUPPORT, MYFOOTPRINT, SECURITYVIEW, SETTING, PERSONINFO
	};

}
