/*
 * Supplies the id and key shared by the database view types, implementing the four id and key
 * interfaces with two protected fields; being abstract, only its subclasses such as ODataType can
 * be instantiated.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;

/**
 * Udm odata
 */
public abstract class BaseOdataType implements GetId, SetId, Getkey, SetKey {
    protected String mId;
    protected String mKey;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public void setKey(String key) {
        this.mKey = key;
    }
}
