/*
 * Accepts an intercepted object only when it is an AspectJ ProceedingJoinPoint whose target is an
 * Activity and whose method is onActionModeStarted or onWindowStartingActionMode. Every other
 * case, including null input or a missing or empty method name, returns false.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import android.app.Activity;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.standard.IisOurPopMenu;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 判断是否是系统弹出菜单
 */

public class TranSelectIsOutPopMenu implements IisOurPopMenu {
    /**
     * Compared with the join point's method name by exact, case-sensitive equality.
     */
    private static final String POINTMETHOD = "onActionModeStarted";
    private static final String POINTCALLMETHOD = "onWindowStartingActionMode";

    @Override
    public boolean isOurPopMenu(Object obj) {
        if (obj == null) {
            return false;
        }

        // Because of this instanceof check, the cast below cannot throw.
        if (!(obj instanceof ProceedingJoinPoint)) {
            return false;
        }

        ProceedingJoinPoint joinPoint = null;
        try {
            joinPoint = ProceedingJoinPoint.class.cast(obj);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (joinPoint == null) {
            return false;
        }

        Object aThis = joinPoint.getThis();
        if (aThis == null) {
            return false;
        }
        if (!(aThis instanceof Activity)) {
            return false;
        }

        String name = joinPoint.getSignature().getName();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return name.equals(POINTMETHOD) || name.equals(POINTCALLMETHOD);
    }
}
