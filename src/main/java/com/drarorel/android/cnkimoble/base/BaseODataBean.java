/*
 * Serializable bean that carries an Id and a Type as public strings.
 */
package com.drarorel.android.cnkimoble.base;

import java.io.Serializable;

public class BaseODataBean implements Serializable {
    //id
    public String Id;
    //类型
    public String Type;

}
