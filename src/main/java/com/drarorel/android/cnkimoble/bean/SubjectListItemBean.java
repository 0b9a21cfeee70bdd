/*
 * Adds id, sort code, name, path name and time to the shared list-item fields inherited from
 * BaseLiteraListItemBean.
 */
package com.drarorel.android.cnkimoble.bean;

public class SubjectListItemBean extends BaseLiteraListItemBean {

    public String id;
    public String sortcode;
    public String name;
    public String pathname;
    public String time;


    /**
     * The text output also includes the inherited pagerDirectorLBeanList.
     */
    @Override
    public String toString() {
        return "HomeFastNewsBean{" + "id='" + id + '\'' + ", sortcode='" + sortcode + '\'' + ", name='" + name + '\'' + ", pathname='" + pathname + '\'' + ", time='" + time + '\'' + ", pagerDirectorLBeanList=" + pagerDirectorLBeanList + '}';
    }
}
