/*
 * Keeps the user's app language choice (auto, Chinese or English) in a private SharedPreferences
 * file and applies it. The constructor reads the saved id, applies it through settingWorked, then
 * builds the three LanguageCell rows with init so that the cell matching the saved id is marked
 * selected. setUserLanguage only stores a new id, and the locale is applied again only when
 * settingWorked or the static getAppLanguage runs next. getAppLanguage reads the same preference
 * key without an instance and returns the Locale to use.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.component.LocaleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GariLanguage {

    /**
     * Serves as both the preferences file name and the key of the int stored in it.
     */
    private static final String LANGUAGE = "UserLanguage";

    /**
     * Ids stored in preferences and carried by each LanguageCell; a stored 0 means nothing was
     * saved and is read as AUTO.
     */
    public static final int AUTO = 1;
    public static final int EN = 3;
    public static final int CN = 2;


    /**
     * Rows for the picker, in the order auto, Chinese, English; getLanguageList hands out these
     * same cell objects, not copies.
     */
    private List<LanguageCell> mLanguage;
    private int mUserLanguage = AUTO;

    private SharedPreferences mSharedPreferences;
    private Context mContext;


    private String TAG = getClass().getSimpleName();


    public GariLanguage(Context context) {

        mLanguage = new ArrayList<>();
        mContext = context;

        mSharedPreferences = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
        // getInt returns 0 when the key is absent, for example on first launch, and the next check
        // turns that into AUTO.
        mUserLanguage = mSharedPreferences.getInt(LANGUAGE, 0);
        if(mUserLanguage == 0) {
            mUserLanguage = AUTO;
        }

        // The saved choice is applied on every construction, before the rows are built.
        settingWorked();

        init();
    }

    private void saveLanguageSetting(int language) {
        SharedPreferences.Editor  editor = mSharedPreferences.edit();
        editor.putInt(LANGUAGE, language);
        // commit writes the value before returning, unlike apply.
        editor.commit();
    }

    public List<LanguageCell> getLanguageList() {
        getLanguageListReal();
        return mLanguage;
    }

    /**
     * Rebuilds the rows only when the list is null; otherwise the existing list is returned with
     * its current selection flags as they are.
     */
    private void getLanguageListReal() {
        if(mLanguage == null) {
            mLanguage = new ArrayList<>();
            init();
        }
    }

    private void init() {
        if(mLanguage == null) {
            mLanguage = new ArrayList<>();
        }

        mLanguage.clear();

        Resources resources = CnkiApplication.getInstance().getResources();

        // For ids 1 to 3 exactly one cell is marked selected; any other stored id, such as 4,
        // leaves all three unselected.
        boolean bcurrent = (AUTO == mUserLanguage);
        mLanguage.add(new LanguageCell(resources.getString(R.string.language_auto),bcurrent, AUTO));

        bcurrent = (CN == mUserLanguage);
        mLanguage.add(new LanguageCell(resources.getString(R.string.language_cn),bcurrent, CN));

        bcurrent = (EN == mUserLanguage);
        mLanguage.add(new LanguageCell(resources.getString(R.string.language_en),bcurrent, EN));
    }

    public int getUserLanguage() {
        return mUserLanguage;
    }

    public String getUserLanguageName() {
        if(mLanguage == null) {
            CnkiApplication.getInstance().getString(R.string.language_auto);
        }

        // Linear lookup of the cell whose id matches; with an id outside 1 to 3 no cell matches
        // and the auto label is returned.
        for(int i = 0; i < mLanguage.size(); ++i) {
            if(mLanguage.get(i).mId == mUserLanguage) {
                return mLanguage.get(i).mLanguage;
            }
        }

        return  CnkiApplication.getInstance().getString(R.string.language_auto);
    }

    /**
     * Returns false when the id is unchanged, so the caller can skip the restart; it neither
     * reapplies the locale nor updates the cells' selected flags.
     */
    public boolean setUserLanguage(int language) {

        if(language == mUserLanguage) {
            return false;
        }

        mUserLanguage = language;
        saveLanguageSetting(language);
        return true;
    }


    public void settingWorked() {
        // AUTO follows the device: when CommonUtils.isChinese reports false the app switches to
        // en-US, otherwise to zh; CN and any unknown id fall through to zh-CN.
        switch (mUserLanguage) {
            case AUTO:
                if(!CommonUtils.isChinese()) {
                    CommonUtils.setLanguage(new Locale("en", "US"));
                    LocaleHelper.setLocale(mContext, "en");
                    CnkiApplication.getApp().mLocal = CnkiApplication.LOCAL.ENGLISH;
                }
                else {
                    LocaleHelper.setLocale(mContext, "zh");
                    CnkiApplication.getApp().mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
                }
                break;
            case EN:
                CommonUtils.setLanguage(new Locale("en", "US"));
                LocaleHelper.setLocale(mContext, "en");
                CnkiApplication.getApp().mLocal = CnkiApplication.LOCAL.ENGLISH;
                break;

            case CN:
            default:
                CommonUtils.setLanguage(new Locale("zh", "CN"));
                LocaleHelper.setLocale(mContext, "zh");
                CnkiApplication.getApp().mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
                break;

        }
    }

    /**
     * Static counterpart of settingWorked for callers without an instance: it reads the same key,
     * sets the locale on the given context and the shared mLocal, and returns the chosen Locale,
     * en-US or zh-CN. Unlike settingWorked it does not call CommonUtils.setLanguage.
     */
    public static Locale getAppLanguage(Context context)
    {
        SharedPreferences set = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
        int userLanguage = set.getInt(LANGUAGE, 0);
        // A missing key, read as 0, counts as AUTO, matching the constructor.
        if(userLanguage == 0)
        {
            userLanguage = AUTO;
        }

        switch (userLanguage) {
            case AUTO:
                if(!CommonUtils.isChinese(context)) {
                    LocaleHelper.setLocale(context, "en");
                    CnkiApplication.mLocal = CnkiApplication.LOCAL.ENGLISH;
                    return new Locale("en", "US");
                }
                else {
                    LocaleHelper.setLocale(context, "zh");
                    CnkiApplication.mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
                    return new Locale("zh", "CN");
                }
            case EN:
                LocaleHelper.setLocale(context, "en");
                CnkiApplication.mLocal = CnkiApplication.LOCAL.ENGLISH;
                return new Locale("en", "US");

            case CN:
            default:
                LocaleHelper.setLocale(context, "zh");
                CnkiApplication.mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
                return new Locale("zh", "CN");

        }
    }

}
