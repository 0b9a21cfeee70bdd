/*
 * Method marker with no members that is readable at run time; the pointcuts in SelectPopMenuAop
 * match methods carrying it.
 */
package com.drarorel.android.cnkimobile.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SelectPopMenu {

}
