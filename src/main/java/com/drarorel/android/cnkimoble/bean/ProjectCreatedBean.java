/*
 * Serializable pair of public strings: the year a project was created and its organizer.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 项目立项
 */

public class ProjectCreatedBean implements Serializable {
    public String createYear;//立项年份
    public String organizer;//承办单位

}
