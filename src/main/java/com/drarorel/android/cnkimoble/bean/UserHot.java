/*
 * Package-private holder for a popular-topics response: a boolean result, an int count and a list
 * of HotTopic entries.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

/**
 * 大众参与
 */
class UserHot {

    /**
     * result : true
     * totalcount : 14
     * data : [{"topid":"31655","title":"炒法则","bimageid":"...","favoritecount":7350,"istop":"0","cardcount":347,"bpid":"384,438,","summary":"参与本次话题讨论的读者对其含义进行了阐释，带动了浏览者共同探讨新的发展趋势，不再是过去仅把炒股、炒房、等同于炒","simageid":"...","type":"2","readcount":81572," primaryid":"31655","bigimageid":"..."}]
     */

    public boolean result;
    public int count;
    public List<HotTopic> data;

}
