/*
 * Adds to Inotify a string change notice and a literature switch notice whose type is limited by
 * SearchEnCnSwitchDef.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IStringParameterNotify
 * @Description 数据变化(字符串参数)时通知接口
 */

public interface IStringParameterNotify extends Inotify {
    void notifyDataChanged(String data);
    void notifyLiteratureSwitch(@SearchConstant.SearchEnCnSwitchDef int type);
}
