/*
 * Gives every activity built on this class the language saved through LocaleHelper, or else the
 * static default, by wrapping the base context before any resources load.
 */
package com.drarorel.android.component;

import android.content.Context;

/**
 * Base of the SDK's screens: each starts in the language set with setDefaultLanguage, unless
 * the user chose another through LocaleHelper.
 */
public class FragmentActivityBase extends android.support.v4.app.FragmentActivity {
	private static String mDefaultLanguage;

	public static void setDefaultLanguage(String language) {
		mDefaultLanguage = language;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base, mDefaultLanguage));
	}
}
