/*
 * Contract for components created with a Context and later destroyed.
 */
package com.android.framework.manager;

import android.content.Context;

public interface IManager {
	public void create(Context context);
	public void destroy();
}
