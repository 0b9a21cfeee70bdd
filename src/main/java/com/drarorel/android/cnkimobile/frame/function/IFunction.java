/*
 * Per-class companion that FunctionManager creates by name, binds to an object through init, and
 * reads functions from.
 */
package com.drarorel.android.cnkimobile.frame.function;

import java.util.Map;

/**
 * 此接口 用于缓存FunctionManager中的
 */
public interface IFunction {

	void init(Object obj);

	Map<String, Function> getFunctionMap();
}
