/*
 * Adds the current user's id, the member id and name, and the sp id and name to BaseBean;
 * ErrorBean, EventBean and JssdkBean extend it, while PageBean and BusinessBean extend BaseBean
 * directly.
 */
package com.android.logger.bean;

/**
 * 带当前用户信息的采集记录。
 */
public class UserBaseBean extends BaseBean {

    private String userId;
    private String memberId;
    private String memberName;
    private String spId;
    private String spName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }
}
