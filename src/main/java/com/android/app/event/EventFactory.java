/*
 * Routes a protocol string to the view, action or data factory according to the scheme name
 * BasicProtocol parses, logging the parsed parts first.
 */
package com.android.app.event;

import android.content.Context;
import android.util.Log;

public class EventFactory {
	
	private static final String TAG = "EventFactory";
	
	public AbstractEvent factory(String url,Object data,Context context)
	{
		AbstractEvent event=null;
		BasicProtocol bp = new BasicProtocol(url);
		String name = bp.getName();
		
    	Log.e(TAG, "instanceAction: eventStr = " + url);
		Log.e(TAG, "protocolName = " + name);
		Log.e(TAG, "target = " + bp.getTarget());
		Log.e(TAG, "factory: " + bp.getParams());
		Log.i(TAG, "factory: =====>" + url + "-----" + data);
		
		if ("view".equals(name))
		{
			event=ViewFactory.instanceView(url,data,context);
		}else if ("action".equals(name))
		{
			event=ActionFactory.instanceAction(url,data,context);
		}else if ("data".equals(name)){
			event = DataFactory.instanceData(url, data, context);
		}
		else {
			// Any other name, including the "" that getName returns for a null or empty url, gives
			// a base event whose render does nothing.
			event = new AbstractEvent();
		}
		
		return event;
	}
}
