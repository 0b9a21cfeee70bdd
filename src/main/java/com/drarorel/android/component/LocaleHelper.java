/*
 * Saves a chosen language tag in the default shared preferences and applies it to resources.
 * setLocale stores and applies a tag. onAttach applies the stored tag, or the caller's default,
 * while an activity attaches. Applying a tag changes the JVM default locale and the given
 * context's resources, and it returns a new configuration context, which callers must use in place
 * of the one they passed.
 */
package com.drarorel.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user chose and applies it to a context's resources.
 */
public class LocaleHelper {
	private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

	/** Applies the saved language, or defaultLanguage when none was saved. */
	public static Context onAttach(Context context, String defaultLanguage) {
		String lang = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(SELECTED_LANGUAGE, defaultLanguage);
		// With nothing saved and no default, the context is returned unchanged and keeps the
		// system language.
		if (lang == null) {
			return context;
		}
		return updateResources(context, lang);
	}

	public static Context setLocale(Context context, String language) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(SELECTED_LANGUAGE, language);
		// apply writes to disk in the background, but the in-memory preferences change at once, so
		// the next onAttach already sees the new tag.
		editor.apply();
		return updateResources(context, language);
	}

	private static Context updateResources(Context context, String language) {
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return context.createConfigurationContext(configuration);
	}
}
