/*
 * Kept at runtime so Model.getTableName can read name; a class without it uses its simple class
 * name.
 */
package com.android.logger.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 把 {@link com.android.logger.activeandroid.Model} 子类映射到名为 name 的表。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
