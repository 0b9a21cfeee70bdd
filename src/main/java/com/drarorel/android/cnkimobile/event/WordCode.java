/*
 * Event that carries a word string and, if one was given, a weak reference to an Activity.
 */
package com.drarorel.android.cnkimobile.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WordCode {

	/**
	 * 词条。
	 */
	public String mWord;

	/**
	 * The reference is weak, so the event does not keep the Activity from being garbage-collected.
	 */
	private WeakReference<Activity> mActivityWeak;

	public WordCode(String word, Activity activity) {
		mWord = word;
		if (activity != null) {
			mActivityWeak = new WeakReference<Activity>(activity);
		}
	}

	/**
	 * Returns null when no activity was passed in or when it has already been collected, so
	 * callers must check the result.
	 */
	public Activity getActivity() {
		if (mActivityWeak != null) {
			return mActivityWeak.get();
		}
		return null;
	}

}
