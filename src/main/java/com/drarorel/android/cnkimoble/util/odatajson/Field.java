/*
 * Plain holder of four strings: key, id, CnName and EnName. Each accessor sets or returns its
 * value as given, with no checks. The fields are protected, so subclasses can read them directly
 * without the accessors.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public class Field implements Getkey, SetKey, GetId, SetId, EnName, CnName {
    protected String mKey;
    protected String mCnName;
    protected String mEnName;
    protected String mId;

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
}
