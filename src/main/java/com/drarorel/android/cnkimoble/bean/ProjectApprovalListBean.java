/*
 * Holds one page of project approval results: count is the reported total, and rows holds the
 * ProjectApprovalBean entries.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class ProjectApprovalListBean {

    /**
     * count : 118169
     * rows : [ProjectApprovalBean]
     */

    public int count;
    public ArrayList<ProjectApprovalBean> rows;

    /**
     * The inner class is not static, so constructing one in code needs an enclosing
     * ProjectApprovalListBean instance.
     */
    public class ProjectApprovalBean {
        /**
         * commitment_person :
         * funds : 2
         * tittle : 建筑与环境工程-环保污染防治
         * project_year : 2015
         * commitment_unit : 广西农垦水果生产发展中心
         * source : 广西科技成果管理与产权数据库
         * research_status : 500过程发生
         */

        public String commitment_person;
        public String funds;
        public String tittle;
        public String project_year;
        public String commitment_unit;
        public String source;
        public String research_status;
        /**
         * Not shown in the sample comment above.
         */
        public String achieve_count;
    }
}
