/*
 * Passes upload-failure events on to callbacks that other code registers at runtime. The
 * constructor publishes a FunctionEx under FUN_UPLOAD_LOCAL_FAILED. Running that function with
 * FunctionEx arguments appends each one to mFunList. Both onUploadFailed variants then invoke
 * every stored callback in the order it was added. destroy unregisters this object from
 * FunctionManager.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONTokener;

/** 修改本地文件状态监听器 */
public class UpdateLocalFileListener implements IUpdateLocalFileListener
{
	private List<FunctionEx> mFunList;
	
	public UpdateLocalFileListener()
	{
		mFunList = new ArrayList();
		// 功能初始化
		FunctionManager.getInstance().addFunctionEx(
				new FunctionEx(this, FUN_UPLOAD_LOCAL_FAILED)
				{
					
					@Override
					public <Result> Result runFunction(Object... values)
					{
						if (values == null)
						{
							return null;
						}
						int length = values.length;
						if (length < 1)
						{
							return null;
						}
						
						for (int i = 0; i < length; i++)
						{
							if (null == values[i])
							{
								continue;
							}
							FunctionEx fun = null;
							try
							{
								// An argument that is not a FunctionEx makes cast throw and is
								// skipped; adding the same callback twice makes it fire twice.
								fun = FunctionEx.class.cast(values[i]);
							}
							catch (Exception e)
							{
								fun = null;
								e.printStackTrace();
							}
							if (null == fun)
							{
								continue;
							}
							
							mFunList.add(fun);
						}
						return null;
					}
				});
	}

	/** 上传失败 */
	@Override
	public void onUploadFailed(String msg, String id)
	{
		for (FunctionEx fun : mFunList)
		{
			if (null == fun)
			{
				continue;
			}
			// Callbacks receive (msg, id) here and (msg, errorTokener) from the other overload, so
			// each one gets both argument shapes.
			fun.runFunction(msg, id);
		}
	}

	@Override
	public void onUploadFailed(String msg, JSONTokener errorTokener)
	{
		for (FunctionEx fun : mFunList)
		{
			if (null == fun)
			{
				continue;
			}
			fun.runFunction(msg, errorTokener);
		}
	}

	@Override
	public void destroy()
	{
		FunctionManager.getInstance().unregister(this);
	}
}
