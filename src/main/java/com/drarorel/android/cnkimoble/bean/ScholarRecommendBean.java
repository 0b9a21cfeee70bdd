package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 学者推荐
 */

public class ScholarRecommendBean implements Serializable {
    /**
     * One recommended scholar; the counts are Strings and must be parsed before any sort or sum.
     */
    public String EXPERTNAME;//姓名
    public String EXPERTCODE;//学者code
    public String UNITLEVEL1;//学校
    public String ARTICLECNT;//文献量
    public String CITEDCNT;//被引量
    public String DOWNLOADCNT;//被下载量
}
