/*
 * Holds a writer's name, code and research fields privately, reached only through getters and
 * setters that store and return each value unchanged.
 */
package com.drarorel.android.cnkimoble.bean;

public class SameWriterBean {
    /**
     * The capitalized field names let each setter assign without this., because the lowercase
     * parameter names differ in case.
     */
    private String Name;
    private String Code;
    private String Investigation;
    private String InvestigationDirection;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getInvestigation() {
        return Investigation;
    }

    public void setInvestigation(String investigation) {
        Investigation = investigation;
    }

    public String getInvestigationDirection() {
        return InvestigationDirection;
    }

    public void setInvestigationDirection(String investigationDirection) {
        InvestigationDirection = investigationDirection;
    }
}
