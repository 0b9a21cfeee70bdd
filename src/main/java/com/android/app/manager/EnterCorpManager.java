/*
 * Decides once, when the singleton is built, whether the app is tied to a preset corporation, by
 * reading corpId from the appVersionMetaData section of the URL data. A non-empty value sets the
 * flag and is kept as the id, while an empty value leaves the flag false and the id empty.
 */
package com.android.app.manager;

import com.android.util.MapUtil;

import java.util.Map;

public class EnterCorpManager {
    private static EnterCorpManager instance;
    private boolean hasConfigCorporation = false;
    private String corpId = "";

    private EnterCorpManager() {
        String corpConfig = this.getConfigCorporation();
        if(!"".equals(corpConfig)) {
            this.hasConfigCorporation = true;
            this.corpId = corpConfig;
        }

    }

    public static EnterCorpManager getInstance() {
        if(instance == null) {
            instance = new EnterCorpManager();
        }

        return instance;
    }

    private String getConfigCorporation() {
        Map urlData = UrlDataManager.getInstance().getUrlInfo();
        Map metaData = MapUtil.getMap(urlData, "appVersionMetaData");
        return MapUtil.getString(metaData, "corpId");
    }

    public boolean isConfigCorporation() {
        return this.hasConfigCorporation;
    }

    public String configCorpId() {
        return this.corpId;
    }
}
