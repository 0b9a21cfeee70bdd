/*
 * Singleton stack of contact names that builds a breadcrumb string: names are pushed and popped as
 * the user moves through contact levels, and getNavigator joins them bottom to top with ">".
 */
package com.android.app.manager;

import java.util.Stack;

public class NavigatorManager {
	private static NavigatorManager instance;

	private Stack<String> contactnavigator;

	private NavigatorManager() {
		contactnavigator = new Stack<>();
	}

	public static NavigatorManager getInstance() {
		if (instance == null)
			instance = new NavigatorManager();
		return instance;
	}

	public void putContactName(String name) {
		contactnavigator.push(name);
	}

	/**
	 * Throws EmptyStackException when nothing has been pushed.
	 */
	public void popContactName() {
		contactnavigator.pop();
	}

	public void clearNavigator() {
		contactnavigator.clear();
	}

	/**
	 * Iterates from the oldest push to the newest; e.g. pushes "A" then "B" give "A>B". Because
	 * emptiness is tested on the accumulated string, a leading empty name is absorbed by the next
	 * one.
	 */
	public String getNavigator() {
		String navigator = "";
		for (String item : contactnavigator) {
			if ("".equals(navigator))
				navigator = item;
			else
				navigator += ">" + item;
		}
		return navigator;
	}
}
