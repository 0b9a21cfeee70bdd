package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * Serializable holder for the similar-literature request; the sample FileName joins several parts
 * with "^_^".
 */
public class LiteratureSimilarParamBean implements Serializable {
    /**
     * SYS_VSM : ((被 动 噪) = [BKN].Value)
     * FileName : CMFD201601^_^2015102253^_^脉冲触火爆燃方法研究INDEXSID0SubjectCodeL11
     * SubjectCode : L11
     */

    public String SYS_VSM;
    public String FileName;
    public String SubjectCode;
}
