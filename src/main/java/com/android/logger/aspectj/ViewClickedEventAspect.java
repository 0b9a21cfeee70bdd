package com.android.logger.aspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ViewClickedEventAspect {

    private void getContext(Object object) {

    }

    /**
     * Runs after every OnClickListener.onClick(View), including when onClick throws.
     */
    @After("execution(* android.view.View.OnClickListener.onClick(android.view.View))")
    public void viewClicked(JoinPoint joinPoint) {
    }
}
