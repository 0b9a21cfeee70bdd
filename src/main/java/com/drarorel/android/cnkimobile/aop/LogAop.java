/*
 * Holds a single LogAop instance that is created when the class initializes. aspectOf returns that
 * instance, or throws NoAspectBoundException with the stored cause if creation failed, and
 * hasAspect reports whether the instance exists. The class declares no pointcuts or advice.
 */
package com.drarorel.android.cnkimobile.aop;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class LogAop {

	public static LogAop ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;
	public static com.drarorel.android.cnkimobile.aop.LogAop aspectOf() {
	    if (ajc$perSingletonInstance == null) {
	        throw new org.aspectj.lang.NoAspectBoundException("com.drarorel.android.cnkimobile.aop.LogAop", ajc$initFailureCause);
	    }
	    return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
	    return ajc$perSingletonInstance != null;
	}

	static {
	    try {
	        ajc$postClinit();
	    } catch (Throwable throwable) {
	        ajc$initFailureCause = throwable;
	    }
	}

	private static void ajc$postClinit() {
	    ajc$perSingletonInstance = new LogAop();
	}
}
