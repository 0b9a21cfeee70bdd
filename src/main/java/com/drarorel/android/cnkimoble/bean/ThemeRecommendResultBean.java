/*
 * Wraps a recommendation response: result is kept as a String rather than a boolean, count is an
 * int, and data holds the ThemeRecommendBean entries, one per recommended theme.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class ThemeRecommendResultBean {

    /**
     * result : true
     * totalcount : 8
     * data : [{"istop":"1","keyword":"ACFR","query":"","linktype":"0","simageid":"zxt0","subjectid":"ACFR","type":"5","summary":"ACFR专题包含《世界科技研究快报》中所有有关ACFR的研究解读。","bimageid":"zxt0","title":"ACFR"}, {"istop":"0","keyword":"领克","query":"","linktype":"0","simageid":"zxt37","subjectid":"lingkeqc","type":"5","summary":"领克汽车是吉利汽车集团与绿谷集团合资成立的全新汽车品牌，是主打中高端车市的智能品牌。","bimageid":"zxt37","title":"领克汽车领克汽车"}]
     */

    public String result;
    public int count;
    public ArrayList<ThemeRecommendBean> data;
}
