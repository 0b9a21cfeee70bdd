// Stand-in for xUtils 2's com.lidroid.xutils.view.annotation.ViewInject: marks a field that
// ViewUtils.inject fills with the view of this id.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * Unlike xUtils 2, no parentId element.
     */
    int value();
}
