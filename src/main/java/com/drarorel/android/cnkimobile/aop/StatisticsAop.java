/*
 * Reports a statistics event after each execution of a method annotated with Statistics.
 * onStatistics reads the annotation's type from the executed method's reflected Method. It sends
 * that type through the application's PreService when one exists, and otherwise hands it to the
 * application object through addStatistics. A single instance is created at class initialization,
 * and callers obtain it with aspectOf, which throws NoAspectBoundException with the stored cause
 * if creation failed.
 */
package com.drarorel.android.cnkimobile.aop;

import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

@Aspect
public class StatisticsAop {
	public static StatisticsAop ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;
	private String TAG = getClass().getSimpleName();

	public static com.drarorel.android.cnkimobile.aop.StatisticsAop aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.drarorel.android.cnkimobile.aop.StatisticsAop",
					ajc$initFailureCause);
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
		ajc$perSingletonInstance = new StatisticsAop();
	}

	@Pointcut("execution(@com.drarorel.android.cnkimobile.aop.Statistics * *(..))")
	public void Statistics() {

	}

	@After("Statistics()")
	public void onStatistics(JoinPoint joinPoint) throws Throwable {
		// The pointcut matches only method executions, so the signature can be cast to
		// MethodSignature and the annotation read from the resolved Method.
		MethodSignature signature = (MethodSignature) joinPoint.getSignature();
		Method method = signature.getMethod();
		Statistics annotation = method.getAnnotation(Statistics.class);
		if (annotation != null) {
			String type = annotation.type();
			MyLog.v(TAG, "annotation = " + annotation.type());
			PreService preService = CnkiApplication.getApp().getPreService();
			if (preService != null)
				preService.getEventStatistics().sendStatistics(type);
			else
				CnkiApplication.getApp().addStatistics(type);
		}
	}
}
