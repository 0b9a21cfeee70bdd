/*
 * Wraps a TreeMap so that puts, removals, reads and iteration each run while holding one
 * ReentrantLock, with entries kept in the keys' natural order. Exceptions inside an operation are
 * caught and printed, and the method returns its fallback value. lookup visits the entries in key
 * order and hands each one, with the live iterator, to a callback that may stop early. It then
 * calls set() and returns whatever get() yields, so the callback can build a result during the
 * walk.
 */
package com.drarorel.android.cnkimobile.library.re.utils;

import com.drarorel.android.cnkimobile.library.interfaces.ICnkiMap;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class CnkiTreeMap<K,V> implements ICnkiMap<K,V>{
	private String TAG  = this.getClass().getSimpleName();
	/**
	 * Can become null through setMap. init recreates it on put and remove, and the read methods
	 * return a default instead.
	 */
	private TreeMap<K,V> mMap = new TreeMap<K,V>();
	private ReentrantLock mLock = new ReentrantLock();
	@Override
	public void put(K entity, V object) {
		mLock.lock();
		try {
			init();
			// Without a comparator, a null key or a key that is not Comparable throws here. The
			// exception is printed and nothing is stored.
			mMap.put(entity, object);
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally{
			mLock.unlock();
		}
	}
	private void init(){
		if(mMap == null)
			mMap = new TreeMap<K,V>();
	}
	@Override
	public void remove(K entity) {
		mLock.lock();
		try {
			init();
			mMap.remove(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
	}

	@Override
	public V get(K entity) {
		mLock.lock();
		try {
			if(mMap != null){
				return mMap.get(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return null;
	}

	@Override
	public void clear() {
		mLock.lock();
		try {
			if(mMap != null)
				mMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
	}
	/**
	 * Returns the backing TreeMap itself, and reads it outside the lock.
	 */
	public TreeMap<K,V> getMap() {
		return mMap;
	}

	public void setMap(TreeMap<K,V> map) {
		this.mMap = map;
	}
	public void putAll(CnkiTreeMap<K,V> map){
		mLock.lock();
		try {
			// Copies the other map's backing TreeMap while holding only this map's lock.
			mMap.putAll(map.getMap());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
	}
	public <T>T lookup(CallBack callback){
		mLock.lock();
		try {
			Iterator<Map.Entry<K, V>> it = mMap.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<K,V> entry = it.next();
				if(callback.onCallBack(entry.getKey(), entry.getValue(),it))
					break;
			}
			// set() also runs when the callback stopped the walk early, but it is skipped if an
			// exception was thrown. get() is called after the lock is released in every case, and
			// its result is cast unchecked to T.
			callback.set();
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage());
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return (T)callback.get();
	}
	@Override
	public boolean containsKey(K entity) {
		mLock.lock();
		try {
			if(mMap == null)
				return false;
			return mMap.containsKey(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}
	@Override
	public boolean containsValue(V entity) {
		mLock.lock();
		try {
			if(mMap == null)
				return false;
			return mMap.containsValue(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}
	public int size() {
		mLock.lock();
		try {
			return mMap != null ? mMap.size() : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return 0;
	}
	/**
	 * onCallBack returns true to stop the walk. set is invoked once after the walk, and get
	 * supplies the value that lookup returns.
	 */
	public interface CallBack<K,V>{
		boolean onCallBack(K k,V v,Iterator<Map.Entry<K, V>> i);
		void set();
		<T> T get();
	}
}
