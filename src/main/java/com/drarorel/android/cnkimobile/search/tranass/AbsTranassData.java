/*
 * Gives subclasses a helper that picks a Chinese or an English field name from a value.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.EnJudgeUtils;

public abstract class AbsTranassData extends AbsTranssDataRe {

    /**
     * 获取中文字段 或者 英文字段
     *
     * @param cn
     * @param en
     * @param value
     * @return
     */
    protected String getCnOrEnField(String cn, String en, String value) {
        // An empty value picks en, a value EnJudgeUtils judges Chinese picks cn, and any other
        // value picks en, so "apple" gives en.
        if (TextUtils.isEmpty(value)) {
            return en;
        }
        if (EnJudgeUtils.isChinese(value)) {
            return cn;
        } else if (EnJudgeUtils.isChinese(value)) {
            return en;
        } else {
            return en;
        }
    }
}
