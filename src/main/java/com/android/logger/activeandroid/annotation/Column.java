/*
 * A field annotation kept at runtime, which Model reads through reflection to decide which fields
 * become columns.
 */
package com.android.logger.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 存为一列的字段；name 为空时列名即字段名。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";
}
