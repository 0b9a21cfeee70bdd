/*
 * One advanced-search data entry. Besides the Data pair of field and input, it carries an id, a
 * key, and the CnName and EnName strings. Every accessor stores or returns its field as given,
 * with no validation, and all fields start null.
 */
package com.drarorel.android.cnkimoble.util.odatajson.advanced;

import com.drarorel.android.cnkimoble.util.odatajson.CnName;
import com.drarorel.android.cnkimoble.util.odatajson.EnName;
import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;

public class BaseData implements Data, GetId, SetId, Getkey, SetKey, CnName, EnName {
    /**
     * mField and mInput back the Data methods; the other four fields back the shared id, key and
     * name interfaces.
     */
    private String mField;
    private String mInput;
    private String mId;
    private String mKey;
    private String mCnName;
    private String mEnName;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public void setKey(String key) {
        mKey = key;
    }

    /**
     * These field and input accessors are the only Data-specific members; BaseMatch and
     * BaseRelation lack them.
     */
    @Override
    public void setField(String field) {
        mField = field;
    }

    @Override
    public String getField() {
        return mField;
    }

    @Override
    public void setInput(String input) {
        mInput = input;
    }

    @Override
    public String getInput() {
        return mInput;
    }

    @Override
    public void setCnName(String name) {
        mCnName = name;
    }

    @Override
    public String getCnName() {
        return mCnName;
    }

    @Override
    public void setEnName(String name) {
        mEnName = name;
    }

    @Override
    public String getEnName() {
        return mEnName;
    }
}
