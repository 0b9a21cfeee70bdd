/*
 * Contract for checking a list of ids and reporting results through a callback.
 */
package com.drarorel.android.cnkimobile.search.subscribed;

import java.util.List;

/**
 * 检测是否已经订阅
 */
public interface IcheckHasSubscribed {
    void checkHasSubscribed(List<String> list,
                            IOnHasSubscribeCallBack callBack);
}
