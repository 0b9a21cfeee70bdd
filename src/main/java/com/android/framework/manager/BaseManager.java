package com.android.framework.manager;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 管理器基类：create 时调用 {@link #onCreate}，destroy 时调用 {@link #onDestroy}；
 * 服务按类型登记在一个全局表中，供 {@link #getService} 取用。
 */
public abstract class BaseManager implements IManager {

    private static final Map<Class<?>, Object> sServices = new LinkedHashMap<Class<?>, Object>();

    public static void addService(Object service) {
        synchronized (sServices) {
            sServices.put(service.getClass(), service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        synchronized (sServices) {
            return (T) sServices.get(serviceClass);
        }
    }

    protected static void clearServices() {
        synchronized (sServices) {
            sServices.clear();
        }
    }

    @Override
    public void create(Context context) {
        onCreate(context);
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    protected abstract void onCreate(Context context);

    protected abstract void onDestroy();
}
