/*
 * Describes one database view: English and Chinese names, a type and a show value, plus the id and
 * key from BaseOdataType. All four fields are private, so subclasses reach them only through these
 * accessors; BaseAuthorEx overrides getType and setType with its own field instead.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

import com.drarorel.android.cnkimoble.util.odatajson.CnName;
import com.drarorel.android.cnkimoble.util.odatajson.EnName;

/**
 * 数据库域view
 */
public class ODataType extends BaseOdataType implements ODataTypeBase, EnName, CnName {
    private String mEnName;
    private String mCnName;
    private String mType;
    private String mShow;


    @Override
    public String getEnName() {
        return mEnName;
    }

    @Override
    public String getCnName() {
        return mCnName;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public String getShow() {
        return mShow;
    }

    @Override
    public void setEnName(String enName) {
        this.mEnName = enName;
    }

    @Override
    public void setCnName(String cnName) {
        this.mCnName = cnName;
    }

    @Override
    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public void setShow(String show) {
        this.mShow = show;
    }


}
