/*
 * One advanced-search match option holding an id, a key, a value, and CnName and EnName strings,
 * each stored and returned as given with no checks. Its fields and interfaces match BaseRelation's
 * one for one, so the two types differ only by class.
 */
package com.drarorel.android.cnkimoble.util.odatajson.advanced;

import com.drarorel.android.cnkimoble.util.odatajson.CnName;
import com.drarorel.android.cnkimoble.util.odatajson.EnName;
import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;

public class BaseMatch implements GetId, SetId, EnName, CnName, Value, SetKey, Getkey {
    //base value in match
    private String mCnName, mEnName;
    private String mId;
    private String mValue;
    private String mKey;

    @Override
    public void setCnName(String cnName) {
        mCnName = cnName;
    }

    @Override
    public String getCnName() {
        return mCnName;
    }

    @Override
    public void setEnName(String enName) {
        mEnName = enName;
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
    public void setId(String id) {
        mId = id;
    }

    /**
     * getValue and setValue implement the Value interface shared with BaseRelation.
     */
    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public void setKey(String key) {
        mKey = key;
    }
}
