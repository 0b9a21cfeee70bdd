package com.drarorel.android.cnkimobile.search.tranass.abstractpack;

/**
 * abstract detail cell for listview
 **/
public class AbstractDetailCell {
    /**
     * HTML-styled Chinese and English abstract text; either one may be null.
     */
    public String CnAbstact;
    public String EnAbstract;
}
