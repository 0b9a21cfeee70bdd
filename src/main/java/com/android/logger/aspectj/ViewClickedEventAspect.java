/*
 * Logs a View click after an OnClickListener.onClick implementation runs. It hands the clicked
 * view to the Tracker singleton, along with the listener object when that listener is a support
 * Fragment.
 */
package com.android.logger.aspectj;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.logger.Tracker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ViewClickedEventAspect {

    // 织入代码（ajc）取得切面实例的入口：每个类加载器一个单例。
    private static Throwable ajc$initFailureCause;
    private static ViewClickedEventAspect ajc$perSingletonInstance;

    static {
        try {
            ajc$perSingletonInstance = new ViewClickedEventAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    /**
     * Works like TraceAspect's singleton lookup: a failed static construction surfaces here as
     * NoAspectBoundException with its cause.
     */
    public static ViewClickedEventAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.android.logger.aspectj.ViewClickedEventAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }


    private void getContext(Object object) {

    }

    @After("execution(* android.view.View.OnClickListener.onClick(android.view.View))")
    public void viewClicked(JoinPoint joinPoint) {
        // getThis is the listener running onClick, and null is passed when it is not a Fragment;
        // getArgs()[0] is the clicked View, which the pointcut's signature guarantees.
        Object target = joinPoint.getThis();
        Tracker.getInstance().addViewClickEvent((View) joinPoint.getArgs()[0],
                target instanceof Fragment ? (Fragment) target : null);
    }
}
