/*
 * Captures ActionMode.Callback objects from an intercepted AspectJ call. handleMenu takes the
 * ProceedingJoinPoint, requires its target to be an Activity, and stores each Callback argument in
 * the shared mActivityCache under that Activity. Every path returns null.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.app.Activity;
import android.view.ActionMode;

import com.drarorel.android.cnkimoble.util.MyLog;

import org.aspectj.lang.ProceedingJoinPoint;

public class ActionModeCallBackHandle extends AbsSelectMenuHandle<ActionMode>
{
	/**
	 * 记录activity所用的ActionMode.Callback
	 */
	@Override
	public ActionMode handleMenu(Object _object)
	{
		if (_object == null) { return null; }
		
		ProceedingJoinPoint point = null;
		try
		{
			// An object that is not a ProceedingJoinPoint makes cast throw; the catch leaves point
			// null, so null is returned.
			point = ProceedingJoinPoint.class.cast(_object);
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		if (point == null) { return null; }
		
		Activity activity = null;
		try
		{
			if (point.getThis() != null)
			{
				activity = Activity.class.cast(point.getThis());
			}
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		
		if (activity == null) { return null; }
		
		// 存储此类activity的actionmodecallback
		Object[] args = point.getArgs();
		if (args == null) { return null; }
		// Every Callback argument is stored, not just the first; each non-null argument is logged
		// under the aoptextview tag.
		for (int i = 0; i < args.length; i++)
		{
			Object actionMode = args[i];
			if (actionMode != null)
			{
				try
				{
					MyLog.v("aoptextview", "arg = " + actionMode.getClass().getName());
					ActionMode.Callback callback = null;
					if (actionMode instanceof ActionMode.Callback)
					{
						callback = ActionMode.Callback.class.cast(actionMode);
						mActivityCache.putActionModeCallBack(activity, callback);
					}
				}
				catch (ClassCastException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
