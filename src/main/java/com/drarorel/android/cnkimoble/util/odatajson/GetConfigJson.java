/*
 * Single-method source of the configuration JSON as raw text.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

/**
 * 获取配置文件的接口
 */
public interface GetConfigJson {
    String getOdataObject();
}
