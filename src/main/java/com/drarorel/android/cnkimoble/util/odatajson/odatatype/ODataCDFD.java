package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

/**
 * 学位论文
 */
public class ODataCDFD extends ODataTypeExEx {

}
