package com.drarorel.android.server;

import java.lang.ref.WeakReference;

/**
 * <p>类描述：使用弱引用技术的监听器</p>
 */
public abstract class AbsWeakOdataListener<T> implements BaseHelper.OnDataListener {
	/**
	 * 弱引用对象
	 */
	private WeakReference<T> mObj;

	/**
	 * 构造函数
	 * @param obj 传入的对象
	 */
	public AbsWeakOdataListener(T obj){
		// A null obj leaves mObj null, and getObject then returns null just as after the referent
		// is collected.
		if (obj != null)
			mObj = new WeakReference<>(obj);
	}

	/**
	 * 获取对象信息
	 * @return 传入的对象
	 */
	public T getObject(){
		return (mObj == null) ? null : mObj.get();
	}
}
