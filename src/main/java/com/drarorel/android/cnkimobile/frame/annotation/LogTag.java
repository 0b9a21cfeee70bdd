/*
 * Marker for types with no members, kept in class files but not visible to reflection at runtime.
 */
package com.drarorel.android.cnkimobile.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface LogTag {
}
