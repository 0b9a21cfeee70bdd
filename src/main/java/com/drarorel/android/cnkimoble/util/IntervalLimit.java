/*
 * Throttles repeated actions: after startRunAbleCmpLast stamps the time, isRunAbleCmpLast returns
 * false for the next 500 ms; before any stamp it returns true.
 */
package com.drarorel.android.cnkimoble.util;

/**
 *   Description: 设置时间间隔
 */
public class IntervalLimit {
    private long mLastTimeMillis = 0;//上次时间
    private boolean isStartRunAbleCmpLast = false;//是否开始设置成立标识

    /**
     * 设置成立
     */
    public void startRunAbleCmpLast(){
        isStartRunAbleCmpLast = true;
        mLastTimeMillis = System.currentTimeMillis();
    }

    /**
     * 返回是否满足条件
     */
    public boolean isRunAbleCmpLast(){
        if (!isStartRunAbleCmpLast){
            return true;
        }
        // With a stamp at 1000 ms, a check at 1400 ms gives false and one at 1500 ms gives true.
        return (System.currentTimeMillis()- mLastTimeMillis < 500 )?false:true;
    }
}
