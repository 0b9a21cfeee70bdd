/*
 * EventBus event carrying the newly chosen language's display label.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

public class LanguageSettingChanged {

    public String mLanguage;

    public LanguageSettingChanged(String lan) {
        mLanguage = lan;
    }
}
