/*
 * Wraps an ArrayList so that each operation holds one ReentrantLock, and calls from different
 * threads run one at a time. Exceptions inside an operation are caught and printed, and the method
 * then returns its fallback value (false, null or 0). lookup walks the elements under the same
 * lock.
 */
package com.drarorel.android.cnkimobile.library.re.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CnkiList<T> implements ICnkiList<T>{
	private List<T> mList   = new ArrayList<>();
	/**
	 * One lock guards mList in every method. Because it is reentrant, a thread that already holds
	 * it, such as inside a lookup callback, can lock it again.
	 */
	private ReentrantLock mLock = new ReentrantLock();
	private void init(){
		if(mList == null){
			mList = new ArrayList<T>();
		}
	}
	@Override
	public boolean add(T entity) {
		mLock.lock();
		try {
			init();
			mList.add(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}

	@Override
	public void add(ICnkiList<T> entity) {
		if(entity == null)
			return;
		// Walks the other list under that list's own lock and appends each element here, taking
		// this lock once per element. Returning false keeps the walk going to the end.
		entity.lookup(new CallBack<T>() {
			
			@Override
			public boolean onCallBack(T o, Iterator<T> i) {
				add(o);
				return false;
			}
		});
	}

	@Override
	public boolean remove(Object entity) {
		mLock.lock();
		try {
			init();
			return mList.remove(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends T> entity) {
		mLock.lock();
		try {
			return mList.addAll(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> entity) {
		mLock.lock();
		try {
			return mList.removeAll(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}

	@Override
	public void clear() {
		mLock.lock();
		try {
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
	}

	@Override
	public T remove(int entity) {
		mLock.lock();
		try {
			// The argument is an index. An out-of-range index throws inside the try, the exception
			// is printed, and null is returned.
			return mList.remove(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return null;
	}

	@Override
	public int size() {
		mLock.lock();
		try {
			return mList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return 0;
	}

	@Override
	public void lookup(CallBack callback) {
		mLock.lock();
		try {
			Iterator<T> it = mList.iterator();
			while(it.hasNext()){
				T t = it.next();
				// A true result stops the walk early. The callback can call i.remove() to drop the
				// current element without breaking the iteration.
				if(callback.onCallBack(t,it))
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
	}

}
