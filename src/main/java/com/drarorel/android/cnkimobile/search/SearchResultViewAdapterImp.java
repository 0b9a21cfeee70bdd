/*
 * Answers the result screen's questions about search types by delegating to an
 * AbsConfigOdata2SearchResultUI object. Most lookups return null or false on an empty argument
 * before touching that object. Order and filter lookups switch to their English variants once
 * notifyLiteratureSwitch has stored 1. Display text is turned into a key or an id by a linear scan
 * of the configured odata name cells.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.SpecialOdataType;

import java.util.List;

public class SearchResultViewAdapterImp extends AbsSearchResultViewAdapter {

    // 切换类型（-1，未切换。1，英文切换）
    private int mSwitchType = -1;
    private Context mContext;
    /**
     * Only getTopBarText checks this for null; every other lookup uses it directly once its
     * argument check passes, so it must be set for them.
     */
    private AbsConfigOdata2SearchResultUI mSearchData;

    public SearchResultViewAdapterImp(Context context, AbsConfigOdata2SearchResultUI searchData) {
        this.mContext = context;
        this.mSearchData = searchData;
    }

    @Override
    public List<SearchUIDataCell> getTopBarText() {
        if (this.mSearchData != null)
            return this.mSearchData.getOdataNames();
        return null;
    }

    @Override
    public Object getFieldObject(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return this.mSearchData.getFields(type);
    }

    @Override
    public Object getOrderObject(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // Any value other than 1, including the initial -1, selects the default order; after
        // notifyLiteratureSwitch(1) the English order for the same type is returned instead.
        return mSwitchType != 1 ? this.mSearchData.getOrder(type) :
                this.mSearchData.getEnOrder(type);
    }

    @Override
    public Object getFilterObject(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return mSwitchType != 1 ? this.mSearchData.getFilter(type) : this.mSearchData.getEnFilter(type);
    }

    @Override
    public boolean hasForeign(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return this.mSearchData.hasForeign(type);
    }

    @Override
    public void notifyLiteratureSwitch(int type) {
        // The value is stored as given with no range check; only 1 changes the later order and
        // filter lookups.
        this.mSwitchType = type;
    }

    @Override
    public String getTypeNameByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return this.mSearchData.getTypeNameByType(type);
    }

    @Override
    public String getKeyByTypeName(String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            return null;
        }

        String result = null;
        // Returns the key of the first cell whose display text equals typeName exactly; null cells
        // and cells with empty text are skipped, and null comes back when nothing matches.
        List<SearchUIDataCell> cellList = mSearchData.getOdataNames();
        if (cellList == null) {
            return null;
        }

        for (SearchUIDataCell cell : cellList) {
            if (cell == null) {
                continue;
            }
            String text = cell.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            if (text.equals(typeName)) {
                result = cell.getKey();
                break;
            }
        }
        return result;
    }

    @Override
    public ArrayMap<String, String> getAllTypeAndName() {
        return mSearchData.getAllTypeAndName();
    }

    @Override
    public boolean isSpecial(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        boolean result = false;
        // The argument is a display text, resolved to an id and then looked up in mAllType; a
        // missing id or type gives false.
        String id = getIdByTypeName(key);
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        BaseOdataType odataType = this.mSearchData.mAllType.get(id);
        if (odataType == null) {
            return false;
        }
        if (odataType instanceof SpecialOdataType) {
            SpecialOdataType specialOdataType = SpecialOdataType.class.cast(odataType);
            if (specialOdataType != null) {
                // The result is true only for a SpecialOdataType whose special value is the string
                // "1"; any other class or value gives false.
                if ("1".equals(specialOdataType.getSpecial()))
                    result = true;
            }
        }
        return result;
    }

    @Override
    public String getIdByTypeName(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String result = null;
        // Same scan as getKeyByTypeName, but it returns the matching cell's id instead of its key.
        List<SearchUIDataCell> cellList = mSearchData.getOdataNames();
        if (cellList == null) {
            return null;
        }

        for (SearchUIDataCell cell : cellList) {
            if (cell == null) {
                continue;
            }
            String text = cell.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            if (text.equals(key)) {
                result = cell.getId();
                break;
            }
        }
        return result;
    }
}
