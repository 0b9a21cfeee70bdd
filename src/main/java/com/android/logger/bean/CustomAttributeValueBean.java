/*
 * Holds a set of attribute values, almost all of them lists of strings, so one attribute can carry
 * several values or none. Each field is private and is reached only through its own getter and
 * setter pair. The pairs share no state and run no checks, so callers may set and read them in any
 * order. Three fields are typed Object and one is List<?>, so this class does not fix what they
 * contain.
 */
package com.android.logger.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null. A getter
 * called before its setter returns null, not an empty list.
 */
public class CustomAttributeValueBean {
    private List<String> retire_position_name;
    private List<String> birthday;//出生年月日
    private List<String> UD_18073010160420019360;
    private List<String> userflag;
    private List<String> enable;//启用标识
    private List<String> UD_18073010161520019362;
    /**
     * Wildcard element type: the setter takes a list of any element type, and code reading it gets
     * the elements only as Object, so it must check or cast them.
     */
    private List<?> UD_18073010175520019382;
    private List<String> time_to_join_the_party;
    private List<String> UD_18073010164620019366;
    private List<String> openStatus;
    private List<String> time_to_join_work;//参加工作时间
    private List<String> formKey;
    private List<String> openStatus_content;
    private List<String> UD_18073010171120019370;
    private List<String> ZDY03;
    private List<String> telephone;//手机号
    private List<String> updateTime;
    private List<String> spId;
    private List<String> UD_18073010162320019364;
    private List<String> fixed_phone;//固定电话
    private List<String> createTime;
    private List<String> work_department_and_post;
    private List<String> GB2261;
    private List<String> GB4685;
    private List<String> GB4762;
    private List<String> name;//姓名
    /**
     * This field and the next two are typed Object, so they accept a value of any type. Callers
     * must test the runtime type before casting, since a wrong cast throws ClassCastException.
     */
    private Object UD_18073010173420019376;
    private Object UD_18073010170320019368;
    private Object UD_18073010172620019374;
    private List<String> _id;

    /**
     * Returns the stored list reference itself, so changes made through the returned list also
     * change this bean's value. Returns null if the setter was never called.
     */
    public List<String> getRetire_position_name() {
        return retire_position_name;
    }

    /**
     * Stores the caller's list without copying it and without a null check. Passing null clears
     * the value, and the caller's later edits to the list show through the getter.
     */
    public void setRetire_position_name(List<String> retire_position_name) {
        this.retire_position_name = retire_position_name;
    }

    public Object getUD_18073010173420019376() {
        return UD_18073010173420019376;
    }

    /**
     * Any object is accepted here, so nothing checks that its type matches what other code expects
     * when it reads the value back.
     */
    public void setUD_18073010173420019376(Object UD_18073010173420019376) {
        this.UD_18073010173420019376 = UD_18073010173420019376;
    }

    public Object getUD_18073010170320019368() {
        return UD_18073010170320019368;
    }

    public void setUD_18073010170320019368(Object UD_18073010170320019368) {
        this.UD_18073010170320019368 = UD_18073010170320019368;
    }

    public Object getUD_18073010172620019374() {
        return UD_18073010172620019374;
    }

    public void setUD_18073010172620019374(Object UD_18073010172620019374) {
        this.UD_18073010172620019374 = UD_18073010172620019374;
    }

    public List<String> getBirthday() {
        return birthday;
    }

    public void setBirthday(List<String> birthday) {
        this.birthday = birthday;
    }

    public List<String> getUD_18073010160420019360() {
        return UD_18073010160420019360;
    }

    public void setUD_18073010160420019360(List<String> UD_18073010160420019360) {
        this.UD_18073010160420019360 = UD_18073010160420019360;
    }

    public List<String> getUserflag() {
        return userflag;
    }

    public void setUserflag(List<String> userflag) {
        this.userflag = userflag;
    }

    public List<String> getEnable() {
        return enable;
    }

    public void setEnable(List<String> enable) {
        this.enable = enable;
    }

    public List<String> getUD_18073010161520019362() {
        return UD_18073010161520019362;
    }

    public void setUD_18073010161520019362(List<String> UD_18073010161520019362) {
        this.UD_18073010161520019362 = UD_18073010161520019362;
    }

    /**
     * Callers get a List<?>, so they can read elements only as Object and cannot add any element
     * other than null through this reference.
     */
    public List<?> getUD_18073010175520019382() {
        return UD_18073010175520019382;
    }

    /**
     * Accepts a list of any element type, for example a List<Integer> or a List<String>, since
     * List<?> is a supertype of both.
     */
    public void setUD_18073010175520019382(List<?> UD_18073010175520019382) {
        this.UD_18073010175520019382 = UD_18073010175520019382;
    }

    public List<String> getTime_to_join_the_party() {
        return time_to_join_the_party;
    }

    public void setTime_to_join_the_party(List<String> time_to_join_the_party) {
        this.time_to_join_the_party = time_to_join_the_party;
    }

    public List<String> getUD_18073010164620019366() {
        return UD_18073010164620019366;
    }

    public void setUD_18073010164620019366(List<String> UD_18073010164620019366) {
        this.UD_18073010164620019366 = UD_18073010164620019366;
    }

    public List<String> getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(List<String> openStatus) {
        this.openStatus = openStatus;
    }

    public List<String> getTime_to_join_work() {
        return time_to_join_work;
    }

    public void setTime_to_join_work(List<String> time_to_join_work) {
        this.time_to_join_work = time_to_join_work;
    }

    public List<String> getFormKey() {
        return formKey;
    }

    public void setFormKey(List<String> formKey) {
        this.formKey = formKey;
    }

    public List<String> getOpenStatus_content() {
        return openStatus_content;
    }

    public void setOpenStatus_content(List<String> openStatus_content) {
        this.openStatus_content = openStatus_content;
    }

    public List<String> getUD_18073010171120019370() {
        return UD_18073010171120019370;
    }

    public void setUD_18073010171120019370(List<String> UD_18073010171120019370) {
        this.UD_18073010171120019370 = UD_18073010171120019370;
    }

    public List<String> getZDY03() {
        return ZDY03;
    }

    public void setZDY03(List<String> ZDY03) {
        this.ZDY03 = ZDY03;
    }

    public List<String> getTelephone() {
        return telephone;
    }

    public void setTelephone(List<String> telephone) {
        this.telephone = telephone;
    }

    public List<String> getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(List<String> updateTime) {
        this.updateTime = updateTime;
    }

    public List<String> getSpId() {
        return spId;
    }

    public void setSpId(List<String> spId) {
        this.spId = spId;
    }

    public List<String> getUD_18073010162320019364() {
        return UD_18073010162320019364;
    }

    public void setUD_18073010162320019364(List<String> UD_18073010162320019364) {
        this.UD_18073010162320019364 = UD_18073010162320019364;
    }

    public List<String> getFixed_phone() {
        return fixed_phone;
    }

    public void setFixed_phone(List<String> fixed_phone) {
        this.fixed_phone = fixed_phone;
    }

    public List<String> getCreateTime() {
        return createTime;
    }

    public void setCreateTime(List<String> createTime) {
        this.createTime = createTime;
    }

    public List<String> getWork_department_and_post() {
        return work_department_and_post;
    }

    public void setWork_department_and_post(List<String> work_department_and_post) {
        this.work_department_and_post = work_department_and_post;
    }

    public List<String> getGB2261() {
        return GB2261;
    }

    public void setGB2261(List<String> GB2261) {
        this.GB2261 = GB2261;
    }

    public List<String> getGB4685() {
        return GB4685;
    }

    public void setGB4685(List<String> GB4685) {
        this.GB4685 = GB4685;
    }

    public List<String> getGB4762() {
        return GB4762;
    }

    public void setGB4762(List<String> GB4762) {
        this.GB4762 = GB4762;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    /**
     * The field and accessor names keep the leading underscore, so the pair is get_id and set_id
     * rather than getId and setId.
     */
    public List<String> get_id() {
        return _id;
    }

    /**
     * Stores the reference as given. Like the other setters it returns nothing, so calls cannot be
     * chained.
     */
    public void set_id(List<String> _id) {
        this._id = _id;
    }
}
