/*
 * Contract for a list with single and bulk add and remove, indexed removal, clear, size and a
 * callback walk over its elements.
 */
package com.drarorel.android.cnkimobile.library.re.utils;

import java.util.Collection;
import java.util.Iterator;

public interface ICnkiList<E> {
	public boolean add(E entity);
	public void add(ICnkiList<E> entity);
	public boolean remove(Object entity);
	public boolean addAll(Collection<? extends E> entity);
	public boolean removeAll(Collection<?> entity);
	public void clear();
	public E remove(int entity);
	public int size();
	public void lookup(CallBack callback);
	
	/**
	 * Receives each element with the live iterator. Returning true stops the walk.
	 */
	public interface CallBack<K>{
		boolean onCallBack(K k,Iterator<K> i);
	}
}
