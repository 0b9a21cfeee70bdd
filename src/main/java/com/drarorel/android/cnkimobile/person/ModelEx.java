/*
 * Abstract model base; subclasses supply init, a data fetch keyed by a function name with
 * parameters, and destroy.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;

public abstract class ModelEx implements IModel {
    public abstract void init();

    public abstract void getData(String func, Object[] param);

    public abstract void destroy();
}
