/*
 * Formats literature metadata (authors, year/volume/issue, cities, download counts, classification
 * and source details) into display text and applies it to TextViews. Most set* methods return at
 * once on a null view, hide the view when the input is empty, and otherwise set the text built by
 * the matching get* method and show the view. Text for year, cities and downloads comes from
 * LanguageTextUtil, and string resources are read through the given Context.
 */
package com.drarorel.android.cnkimobile.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.LanguageTextUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class LiteratureTextDescUtil {
    private static String getString(Context ctx, int id) {
        return ctx.getResources().getString(id);
    }

    //获取文献-年卷期描述
    public static String getLiteratureYearIssueDesc(Context ctx, String year, String issue) {
        return LanguageTextUtil.getYearIssueDesc(ctx, year, issue);
    }

    //获取文献-作者描述
    public static String getLiteratureAuthorDesc(Context ctx, String author) {
        // author must not be null. Asterisks are dropped, and full-width semicolons and full-width
        // spaces become ';' before splitting. For example, "A*；B；C" becomes "A;B;C" and is shown
        // as A, ';', the and_so_on text, 3 and the person text.
        String au = author;

        au = au.replace("*", "");
        au = au.replace("；", ";");
        au = au.replace("　", ";");

        String[] authors = au.split(";");

        if (authors.length > 1) {
            au = authors[0] + ";" + getString(ctx, R.string.and_so_on) + authors.length + getString(ctx, R.string.person);
        } else {
            au = au.replace(";", "");
        }

        return au;
    }

    public static void setLiteratureAuthorDesc(TextView v, Context ctx, String author) {
        if (v == null) {
            return;
        }

        if (TextUtils.isEmpty(author)) {
            v.setVisibility(View.GONE);
        } else {

            v.setText(getLiteratureAuthorDesc(ctx, author));
            v.setVisibility(View.VISIBLE);
        }
    }

    @Deprecated
    public static void setLiteratureYearIssueDesc(TextView v, Context ctx, String year, String issue) {
        if (v == null) {
            return;
        }

        String yearIssue = getLiteratureYearIssueDesc(ctx, year, issue);

        if (TextUtils.isEmpty(yearIssue)) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(yearIssue);
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void setLiteratureYearIssueDesc(TextView v, Context ctx, String year, String issue, String volume, boolean isDoctor) {
        if (v == null) {
            return;
        }

        String yearVolumeIssue = LanguageTextUtil.getYearVolumeIssueDescByLanguage(ctx, year, issue, volume, isDoctor);

        if (TextUtils.isEmpty(yearVolumeIssue)) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(yearVolumeIssue);
            v.setVisibility(View.VISIBLE);
        }
    }

    //设置文献-城市描述
    public static void setLiteratureCitiesDesc(TextView v, Context ctx, String cities) {
        if (v == null) {
            return;
        }

        if (TextUtils.isEmpty(cities)) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(getLitertureCitiesDesc(ctx, cities));
            v.setVisibility(View.VISIBLE);
        }
    }

    public static String getLitertureCitiesDesc(Context ctx, String cities) {
        if (TextUtils.isEmpty(cities)) {
            return "";
        } else {
            // The result is the language-specific label, a space, and the cities text unchanged.
            return LanguageTextUtil.getCitiesByLang(ctx) + " " + cities;
        }
    }

    //设置文献-下载次数描述
    public static void setLiteratureDownloadsDesc(TextView v, Context ctx, String times) {
        if (v == null) {
            return;
        }

        if (TextUtils.isEmpty(times)) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(getLitertureDownloadsDesc(ctx, times));
            v.setVisibility(View.VISIBLE);
        }
    }

    public static String getLitertureDownloadsDesc(Context ctx, String times) {
        if (TextUtils.isEmpty(times)) {
            return "";
        } else {
            return LanguageTextUtil.getDownloadsByLang(ctx) + " " + times;
        }
    }

    //设置文献-Textview
    public static void setLiteratureTextView(TextView v, String prefix, String body) {
        if (v == null) {
            return;
        }

        if (TextUtils.isEmpty(body)) {
            v.setVisibility(View.GONE);
        } else {
            // prefix is prepended only when body has text, so the prefix is never shown on its
            // own.
            String info = prefix + body;
            v.setText(info);
            v.setVisibility(View.VISIBLE);
        }
    }

    //获取文献-二级分类
    public static String getLiteratureSubClassify(Context ctx, String classify) {
        // classify must not be null. '#' and '$' are removed, only the first ';'-separated code is
        // used, and it is cut to nine characters: "#A0123456789$;B01" looks up "A01234567".
        String codes = classify.replace("#", "");
        codes = codes.replace("$", "");

        String destCode = null;
        String subClassify = "";

        String[] array = codes.split(";");

        // split drops trailing empty strings, so input made only of ';' yields no codes and the
        // method returns an empty string.
        if (array.length > 0) {
            destCode = array[0];

            if (destCode.length() > 9) {
                destCode = destCode.substring(0, 9);
            }

            subClassify = AttentionDBUtils.getNameByCode(ctx, destCode);
        }

        LogSuperUtil.i("hot_literature", "codes=" + codes + ",destCode=" + destCode + ",subClassify=" + subClassify);
        return subClassify;
    }

    //获取文献刊载详情描述
    public static String getSourceDetailPropertyDesc(Context ctx, String body) {
        String value = null;

        // An empty body is replaced by the express_none resource text, so the field never shows
        // blank.
        if (TextUtils.isEmpty(body)) {
            value = ctx.getResources().getString(R.string.express_none);
        } else {
            value = body;
        }

        return value;
    }

    //获取文献刊载详情属性描述
    public static String getSourceDetailPropertyInfoDesc(Context ctx, String prefix, String body) {
        return prefix + getSourceDetailPropertyDesc(ctx, body);
    }
    //设置文献刊载详情属性描述
    public static void setSourceDetailPropertyInfoDesc(TextView v, Context ctx, String prefix, String body) {
        // v must be non-null here. The view is always shown because an empty body has already
        // become the express_none text.
        v.setText(prefix + getSourceDetailPropertyDesc(ctx, body));
        v.setVisibility(View.VISIBLE);
    }
}
