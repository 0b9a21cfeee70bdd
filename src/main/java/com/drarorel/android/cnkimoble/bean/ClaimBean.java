package com.drarorel.android.cnkimoble.bean;

/**
 * 描述：专家认领使用类
 */

public class ClaimBean {
    /**
     * 名字 -{@code name}
     */
    public String name;
    /**
     * 单位 -{@code unit}
     */
    public String unit;
    /**
     * 是否认领 -{@code isClaim}
     */
    public boolean isClaim;
}
