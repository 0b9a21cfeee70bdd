/*
 * A business-visit record that adds an id, a name and a URL, each written only through its own
 * setter, to the fields inherited from BaseBean.
 */
package com.android.logger.bean;

/**
 * 业务访问记录。
 */
public class BusinessBean extends BaseBean {

    private String businessId;
    private String businessName;
    private String businessUrl;

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
    }
}
