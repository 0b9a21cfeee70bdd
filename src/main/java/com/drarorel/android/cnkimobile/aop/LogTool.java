/*
 * Marker with no members for constructors and methods. It is recorded in class files but cannot be
 * read by reflection at run time.
 */
package com.drarorel.android.cnkimobile.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface LogTool {
}
