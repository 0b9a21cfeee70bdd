/*
 * Carries a scholar binding as a name, a code and a flag, and defines identity by the name alone.
 * equals and hashCode both look only at EXPERTNAME, so two beans with the same name but different
 * codes or flags count as one key in a HashSet or HashMap.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 学者绑定信息bean
 */

public class PxpertBean implements Serializable {
    public String EXPERTNAME;
    public String EXPERTCODE;
    public boolean isRealExpert;

    @Override
    public String toString() {
        return "PxpertBean{" +
                "EXPERTNAME='" + EXPERTNAME + '\'' +
                ", EXPERTCODE='" + EXPERTCODE + '\'' +
                ", isRealExpert=" + isRealExpert +
                '}';
    }

    /**
     * isRealExpert is also a public field, so this getter, setRealExpert and direct field access
     * all read or change the same value.
     */
    public boolean isRealExpert() {
        return isRealExpert;
    }

    public void setRealExpert(boolean realExpert) {
        isRealExpert = realExpert;
    }

    public PxpertBean(String EXPERTNAME, String EXPERTCODE, boolean isRealExpert) {
        this.EXPERTNAME = EXPERTNAME;
        this.EXPERTCODE = EXPERTCODE;
        this.isRealExpert = isRealExpert;
    }

    public PxpertBean() {
    }

    public String getEXPERTCODE() {
        return EXPERTCODE;
    }

    public void setEXPERTCODE(String EXPERTCODE) {
        this.EXPERTCODE = EXPERTCODE;
    }

    public String getEXPERTNAME() {
        return EXPERTNAME;
    }

    public void setEXPERTNAME(String EXPERTNAME) {
        this.EXPERTNAME = EXPERTNAME;
    }

    /**
     * Hashes only the name, which keeps it consistent with equals; a bean whose EXPERTNAME is null
     * throws NullPointerException here.
     */
    @Override
    public int hashCode() {
        return EXPERTNAME.hashCode();
    }

    /**
     * Any non-PxpertBean argument, null included, gives false; a null EXPERTNAME on this bean
     * throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PxpertBean) {
            PxpertBean bean = (PxpertBean) obj;
            return this.EXPERTNAME.equals(bean.EXPERTNAME);
        } else {
            return false;
        }
    }
}
