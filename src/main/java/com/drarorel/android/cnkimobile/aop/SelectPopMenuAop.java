/*
 * Routes executions of methods marked with SelectPopMenu to handler objects. A marked method that
 * takes a single ActionMode goes to SelectTranPopMenuHandle, and one whose first parameter is an
 * ActionMode.Callback goes to ActionModeCallBackHandle. Each around advice builds a fresh handle
 * for every call and passes it the join point, so the handle decides whether the marked method
 * body runs. A single instance is created at class initialization and returned by aspectOf.
 */
package com.drarorel.android.cnkimobile.aop;

import android.view.ActionMode;

import com.drarorel.android.cnkimobile.search.selecttranssearch.ActionModeCallBackHandle;
import com.drarorel.android.cnkimobile.search.selecttranssearch.SelectTranPopMenuHandle;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SelectPopMenuAop
{
    public static SelectPopMenuAop ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    /**
     * Any failure while building the instance is kept so that aspectOf can report it as the cause
     * instead of failing class loading.
     */
    static
    {
        try
        {
            ajc$postClinit();
        }
        catch (Throwable throwable)
        {
            ajc$initFailureCause = throwable;
        }
    }

    private static void ajc$postClinit()
    {
        ajc$perSingletonInstance = new SelectPopMenuAop();
    }

    public static SelectPopMenuAop aspectOf()
    {
        SelectPopMenuAop aop = ajc$perSingletonInstance;
        if (aop == null)
        {
            throw new NoAspectBoundException("com.drarorel.android.cnkimobile.aop.SelectPopMenuAop", ajc$initFailureCause);
        }
        return aop;
    }

    public static boolean hasAspect()
    {
        return ajc$perSingletonInstance != null;
    }
    
    @Pointcut("execution(@com.drarorel.android.cnkimobile.aop.SelectPopMenu * *.*(android.view.ActionMode))")
    public void selectedPopMenu()
    {
        
    }
    
    @Around("selectedPopMenu()")
    public void handleSelectedMenu(ProceedingJoinPoint joinPoint) throws Throwable
    {
        SelectTranPopMenuHandle handle = new SelectTranPopMenuHandle();
        handle.handleMenu(joinPoint);
    }
    
    /**
     * Matches a method whose only parameter is the callback, or whose first of exactly two
     * parameters is the callback and whose second may be of any type.
     */
    @Pointcut("execution(@com.drarorel.android.cnkimobile.aop.SelectPopMenu * *.*(android.view.ActionMode$Callback))" 
    		+ "|| execution(@com.drarorel.android.cnkimobile.aop.SelectPopMenu * *.*(android.view.ActionMode$Callback,*))")
    public void selectedPopMenuCallBack()
    {
    	
    }
    
    @Around("selectedPopMenuCallBack()")
    public ActionMode handleSelectedMenuBack(ProceedingJoinPoint joinPoint) throws Throwable
    {
    	ActionModeCallBackHandle handle = new ActionModeCallBackHandle();
    	handle.handleMenu(joinPoint);
    	return null;
    }

}
