/*
 * Builds localized year, volume and issue text and picks a conference name, choosing the form from
 * LanguageUtil.isChinese(). The Chinese form puts each number before a unit suffix read from
 * string resources, while the other form uses the fixed pattern issue, volume, year. The public
 * year-volume-issue method either formats whichever parts exist or hands off to a private variant
 * that needs all three.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.MeetBean;

public class LanguageTextUtil {

    /**
     * Returns empty unless both values are given; issue "3" with year "Y" gives "No.3,Y" in the
     * non-Chinese form.
     */
    @Deprecated
    public static String getYearIssueDesc(Context context, String year, String issue) {
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(issue)) {
            return "";
        }
        String result;
        if (LanguageUtil.isChinese()) {
            result = year + getYearCN(context) + issue + getIssueCN(context);
        } else {
            result = "No." + issue + "," + year;
        }
        return result;
    }

    /**
     * 获取对应语言的 年卷期描述
     */
    public static String getYearVolumeIssueDescByLanguage(Context context, String year, String volume, String issue, boolean isPrintOnly) {
        // Returns empty when year is empty. With isPrintOnly, volume and issue are each added only
        // if present, so issue "3" without a volume gives "No.3,Y"; otherwise all three parts are
        // required.
        if (!TextUtils.isEmpty(year)) {
            if (isPrintOnly) {
                String result = "";
                if (LanguageUtil.isChinese()) {
                    result = year + getYearCN(context);
                    if (!TextUtils.isEmpty(volume))
                        result += volume + getVolumeCN(context);
                    if (!TextUtils.isEmpty(issue))
                        result += issue + getIssueCN(context);
                } else {
                    if (!TextUtils.isEmpty(issue)) {
                        result += "No." + issue + ",";
                    }
                    if (!TextUtils.isEmpty(volume)) {
                        result += "Volume." + volume + ",";
                    }
                    result += year;
                }
                return result;
            } else {
                return getYearVolumeIssueDesc(context, year, volume, issue);
            }
        }
        return "";
    }

    /**
     * 获取对应语言的 年卷期描述
     *
     * @return 根据语言返回目前英文或者中文
     */
    private static String getYearVolumeIssueDesc(Context context, String year, String volume, String issue) {
        // Issue "3", volume "12" and year "Y" give "No.3,Volume.12,Y" in the non-Chinese form; any
        // missing part gives an empty string.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(volume) || TextUtils.isEmpty(issue)) {
            return "";
        }
        String result;
        if (LanguageUtil.isChinese()) {
            result = year + getYearCN(context) + volume + getVolumeCN(context) + issue + getIssueCN(context);
        } else {
            result = "No." + issue + ",Volume." + volume + "," + year;
        }
        return result;
    }

    /**
     * The suffixes come from the Context's resources, and the formatters append them only in the
     * Chinese branch.
     */
    public static String getYearCN(Context context) {
        return context.getResources().getString(R.string.express_year);
    }

    public static String getVolumeCN(Context context) {
        return context.getResources().getString(R.string.volume);
    }

    public static String getIssueCN(Context context) {
        return context.getResources().getString(R.string.qi);
    }

    /**
     * 获取对应语言的 被引次数字样
     */
    public static String getCitiesByLang(Context context) {
        return context.getResources().getString(R.string.citied_times);
    }

    /**
     * 获取对应语言的 下载量字样
     */
    public static String getDownloadsByLang(Context context) {
        return context.getResources().getString(R.string.download_count);
    }

    /**
     * 根据语言获取对应的会议名称
     */
    public static String getMeetingName(MeetBean meetBean) {
        // Uses the name for the current language and falls back to the other field when it is
        // empty; meetBean must not be null.
        String value;
        if (LanguageUtil.isChinese()) {
            value = meetBean.CONFERENCENAME;
            if (TextUtils.isEmpty(value)) {
                value = meetBean.CONFERENCEENGLISHNAME;
            }
        } else {
            value = meetBean.CONFERENCEENGLISHNAME;
            if (TextUtils.isEmpty(value)) {
                value = meetBean.CONFERENCENAME;
            }
        }
        return value;
    }
}
