/*
 * Runtime-visible marker for methods and constructors; StatisticsAop reports its type string after
 * each execution, and type defaults to an empty string.
 */
package com.drarorel.android.cnkimobile.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface Statistics {
	String type() default "";
}
