/*
 * Sends change notices to each watcher in mWatcherMap. notifyAllChanged sends update(0), and the
 * two notifyDataChanged methods pass on a position or a type string. Entries with an empty tag or
 * a null watcher are skipped. An exception from one watcher is printed and does not stop the loop
 * for the others.
 */
package com.drarorel.android.cnkimobile.search;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.interfaces.IWatcher;

import java.util.Iterator;
import java.util.Map;

public abstract class AbsSearchResultViewAdapter extends AbsSelfBaseAdapter
		implements ISearchResultViewAdapter, IStringParameterNotify,
		IGetNameByType {

	@Override
	public void notifyAllChanged() {
		// With a null map, every notify call does nothing.
		if(mWatcherMap==null)
			return;
		Iterator<Map.Entry<String, IWatcher>> it=mWatcherMap.entrySet().iterator();
		while(it.hasNext())
		{
			try{
			Map.Entry<String, IWatcher> aEntry=it.next();
			if(aEntry==null)
				continue;
			IWatcher aIWatcher=null;
			String tag=aEntry.getKey();
			aIWatcher=aEntry.getValue();
			if(TextUtils.isEmpty(tag)||aIWatcher==null)
				continue;
			// Because 0 goes through the same int update, a watcher cannot tell this apart from a
			// change at position 0.
			aIWatcher.update(0);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void notifyDataChanged(int position) {
		if(mWatcherMap==null)
			return;
		Iterator<Map.Entry<String, IWatcher>> it=mWatcherMap.entrySet().iterator();
		while(it.hasNext())
		{
			try{
			Map.Entry<String, IWatcher> aEntry=it.next();
			if(aEntry==null)
				continue;
			IWatcher aIWatcher=null;
			String tag=aEntry.getKey();
			aIWatcher=aEntry.getValue();
			if(TextUtils.isEmpty(tag)||aIWatcher==null)
				continue;
			aIWatcher.update(position);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void notifyDataChanged(String type) {
		if(mWatcherMap==null)
			return;
		Iterator<Map.Entry<String, IWatcher>> it=mWatcherMap.entrySet().iterator();
		while(it.hasNext())
		{
			try{
			Map.Entry<String, IWatcher> aEntry=it.next();
			if(aEntry==null)
				continue;
			IWatcher aIWatcher=null;
			String tag=aEntry.getKey();
			aIWatcher=aEntry.getValue();
			if(TextUtils.isEmpty(tag)||aIWatcher==null)
				continue;
			aIWatcher.update(type);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
