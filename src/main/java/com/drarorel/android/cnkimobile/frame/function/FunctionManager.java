/*
 * Singleton registry of named Function callbacks, which the task executors look up by job.method.
 * register walks an object's class chain and, for each class, loads a companion IFunction class,
 * binds it to the object and merges its functions into one shared map. unregister removes entries
 * whose keys start with the object's toString, so that text must not change between the two calls.
 * A separate map keeps FunctionEx entries by name.
 */
package com.drarorel.android.cnkimobile.frame.function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FunctionManager {
    private final Map<String, IFunction> mIFunctionMap = new HashMap<String, IFunction>();

    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    private final Map<String, FunctionEx> mFunctionExMap = new HashMap<String, FunctionEx>();

    private FunctionManager() {
    }

    /**
     * 注册对象的方法(包括父类的方法)
     *
     * @param obj
     */
    public void register(Object obj) {
        Class<?> cls = obj.getClass();
        do {
            String clsName = cls.getName();

            try {
                // The cache key is obj.toString() plus the class name, so registering the same
                // object again reuses the IFunction already built for each class.
                IFunction iFunc = mIFunctionMap.get(obj.toString() + clsName);
                if (iFunc == null) {
                    // For class com.x.Foo this loads com.x.FooFuncManager. A class without one,
                    // such as java.lang.Object at the top, throws; the exception is printed and
                    // the walk moves on to the superclass.
                    iFunc = (IFunction) Class.forName(clsName + "FuncManager").newInstance();
                    iFunc.init(obj);
                    // put into map
                    mIFunctionMap.put(obj.toString() + clsName, iFunc);
                }
                // Superclasses are merged after subclasses, so a superclass entry replaces any
                // same-named entry a subclass added.
                mFunctionMap.putAll(iFunc.getFunctionMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
            cls = cls.getSuperclass();
        } while (cls != null);
    }

    /**
     * Returns the live map itself, so callers read and change the registry directly.
     */
    public Map<String, Function> getMap() {
        return mFunctionMap;
    }


    /**
     * 获取对象的方法
     *
     * @param name
     * @return
     */
    public synchronized Function getFunction(String name) {
        return mFunctionMap.get(name);
    }

    public synchronized void addFunctionEx(FunctionEx funEx) {
        if (funEx != null) {
            mFunctionExMap.put(funEx.getFuncName(), funEx);
        }
    }

    public synchronized FunctionEx getFunctionEx(String funcName) {
        FunctionEx ret = null;
        // A null or empty name returns null without a map lookup.
        if (funcName != null && !funcName.isEmpty())
            ret = mFunctionExMap.get(funcName);
        return ret;
    }


    /**
     * 销毁对象的方法
     *
     * @param obj
     */
    public synchronized void unregister(Object obj) {
        try {
            String key = obj.toString();
            Iterator<Map.Entry<String, Function>> iterator = mFunctionMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Function> entry = iterator.next();

                // Removal matches keys by the obj.toString() prefix, not by object identity.
                if (entry.getKey().startsWith(key)) {
                    iterator.remove();
                }
            }
            // keys are obj.toString() + class name, one per class in the hierarchy
            Iterator<String> iFuncIterator = mIFunctionMap.keySet().iterator();
            while (iFuncIterator.hasNext()) {
                if (iFuncIterator.next().startsWith(key)) {
                    iFuncIterator.remove();
                }
            }

            Iterator<Map.Entry<String, FunctionEx>> iterator2 = mFunctionExMap.entrySet().iterator();
            while (iterator2.hasNext()) {
                Map.Entry<String, FunctionEx> entry = iterator2.next();
                System.out.println(entry.getKey());
                // FunctionEx entries, by contrast, are removed by identity of their outer object.
                if (entry.getValue() != null && entry.getValue().getOuter() == obj) {
                    System.out.println("remove " + entry.getKey());
                    iterator2.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造唯一函数名字
     *
     * @param obj
     * @param module
     * @param method
     * @return
     */
    final public static String generateUniqueName(Object obj, String module, String method) {
        if (obj == null)
            throw new NullPointerException("input object is null");

        return obj.toString() + "." + module + "." + method;
    }

    /**
     * 获取FunctionManager对象
     *
     * @return
     */
    public static final FunctionManager getInstance() {
        return Inner.fm;
    }

    private static final class Inner {
        public static final FunctionManager fm = new FunctionManager();
    }
}
