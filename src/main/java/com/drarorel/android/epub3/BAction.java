/*
 * Base action: checkAndRun calls run only when isEnabled, which by default returns isVisible, is
 * true, and returns whether it ran.
 */
package com.drarorel.android.epub3;

public abstract class BAction 
{
	public boolean isEnabled(Object... data) 
	{
		return isVisible();
	}
	
	public final boolean checkAndRun(Object... data) 
	{
		if (isEnabled(data)) 
		{
			run(data);
			return true;
		}
		return false;
	}

	public boolean isVisible() { return true; }

	protected abstract void run(Object... data);
	
}
