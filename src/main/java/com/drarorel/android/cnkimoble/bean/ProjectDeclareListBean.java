/*
 * Holds one page of project declaration results. count is the reported total and rows holds the
 * entries on this page, each a ProjectDeclareBean of five strings.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class ProjectDeclareListBean {

    /**
     * count : 226971
     * rows : [{"publish_date":"2014","tittle":"南海I号海域海底软质沉积物工程原位测试技术与装备","publish_unit":"广州海洋地质调查局","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"Spro_m桩基础监理管理软件","publish_unit":"广州珠江监测控制集团有限公司","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"地下水资源、环境、生态综合药理研究","publish_unit":"广东工业大学","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"工程建设项目管理信息集成平台","publish_unit":"广联达软件股份有限公司","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"基于发育文件多来源的灌浆过程监控","publish_unit":"广西正禹水利水电勘测设计有限公司","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"气体测量技术创新在测量产品上的技术应用","publish_unit":"研华科技","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"石灰片石灰质混合石子双掺防裂混凝土技术","publish_unit":"中国建筑科学研究院","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"基于静电主动轴承致动技术的智能振动控制系统","publish_unit":"中南大学","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"南海北部珠江口盆地深层陆架油气田群勘探关键技术","publish_unit":"广州海洋地质调查局","source":"广西科技成果管理与产权数据库","end_time":"20141231"},{"publish_date":"2013","tittle":"光伏发电站集中监控系统关键技术及其实例应用","publish_unit":"怡光科研院","source":"广西科技成果管理与产权数据库","end_time":"20141231"}]
     */

    public int count;
    /**
     * In the sample, count is 226971 while rows has ten entries, so count is the total across all
     * pages and not rows.size().
     */
    public ArrayList<ProjectDeclareBean> rows;

    /**
     * Not static, so creating one directly in code needs an outer ProjectDeclareListBean instance.
     */
    public class ProjectDeclareBean {
        /**
         * publish_date : 2014
         * tittle : 南海I号海域海底软质沉积物工程原位测试技术与装备
         * publish_unit : 广州海洋地质调查局
         * source : 广西科技成果管理与产权数据库
         * end_time : 20141231
         */

        public String publish_date;
        /**
         * Spelled tittle to match the key in the sample data.
         */
        public String tittle;
        public String publish_unit;
        public String source;
        /**
         * Eight digits for year, month and day in the sample, for example 20141231, unlike
         * publish_date, which carries only a year.
         */
        public String end_time;
    }
}
