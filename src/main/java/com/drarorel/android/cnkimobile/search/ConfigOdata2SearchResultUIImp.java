/*
 * Turns each configured OData resource into the sort and filter choices shown on the search result
 * screen, and caches those choices by resource name. The parent passes getProperites one name and
 * config object at a time. Each call builds an OdataTypePropties with localized sort and filter
 * cells, their literature-only English variants and a foreign-resource flag, and stores it in
 * mOdataCell. The public getters look up that entry by the same name, so they return null until
 * getProperites has run for it. Every list builder shows the Chinese or English label according to
 * the app locale and drops entries whose label is empty.
 */
package com.drarorel.android.cnkimobile.search;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.OdataLiterature;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.odatafilter.BaseFilter;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief 配置文件 -> 搜索界面
 */
public class ConfigOdata2SearchResultUIImp extends AbsConfigOdata2SearchResultUI<SearchUISortCell> {
    
    /**
     * Cache entry for one resource. A list stays null when its source config is missing or the
     * resource type does not carry it, and mHasForeign defaults to false.
     */
    private class OdataTypePropties {
        public boolean mHasForeign; /* 是否有境外资源 */
        public List<SearchUISortCell> mOrderList; /* 排序 */
        public List<SearchUISortCell> mEnOrderList; /* 排序 */
        public List<SearchUIWithIdDataCell> mFilterList; /* 筛选 */
        public List<SearchUIWithIdDataCell> mEnFilterList; /* 筛选 */
    }


    /**
     * @param odata
     * @brief 根据配置的对象获取对应的排序
     * @return
     */
    @Override
    protected List<SearchUISortCell> getOrderList(ODataTypeEx odata) {
        if (odata == null)  return null;
        
        if (odata.getSortList() == null)  return null;

        // A config with a sort list but no usable entries yields an empty list, not null.
        List<SearchUISortCell> list = new ArrayList<>();
        for (BaseSort sort : odata.getSortList()) {
            if (sort == null)
                continue;
            
            // The label follows the current app locale. A locale other than the two handled leaves
            // name null, so the sort is skipped below, as is one with an empty label.
            String name = null;
            CnkiApplication.getApp();
            switch (CnkiApplication.mLocal) {
                case CHINESE_SIMPLE:
                    name = sort.getCnName();
                    break;
                case ENGLISH:
                    name = sort.getEnName();
                    break;
            }
            if (TextUtils.isEmpty(name))
                continue;

            String field = sort.getId();
            String key = sort.getKey();
            String select = sort.getDefaultSelect();
            String orderType = sort.getDefaultReverse();
            boolean selected = false, reverse = false;
            // The default flags are on only for the string "1" (case ignored): "1" gives true,
            // while "0", "" or null give false.
            selected = (TextUtils.isEmpty(select) || !"1".equalsIgnoreCase(select))? false : true;
            reverse = (TextUtils.isEmpty(orderType) || !"1".equalsIgnoreCase(orderType))? false : true;
            
            // field is the sort id shown with name; key is stored on the cell separately.
            SearchUISortCell cell = new SearchUISortCell(field, name, selected, reverse);
            cell.setKey(key);
            list.add(cell);
        }
        return list;
    }


    /**
     * Builds sort cells from the separate English sort list that only OdataLiterature configs
     * carry; any other type yields null rather than an empty list. The shown label still follows
     * the app locale, as in getOrderList.
     */
    private List<SearchUISortCell> getEnOrderList(ODataTypeEx odata) {
        if (odata == null)  return null;
        if (!(odata instanceof OdataLiterature))
            return null;
        
        OdataLiterature dataEx = null;
        try {
            dataEx = OdataLiterature.class.cast(odata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (dataEx == null)  return null;

        if (dataEx.getSortEn() == null)  return null;

        List<SearchUISortCell> list = new ArrayList<>();
        for (BaseSort sort : dataEx.getSortEn()) {
            if (sort == null)
                continue;
            
            String name = null;
            CnkiApplication.getApp();
            switch (CnkiApplication.mLocal) {
                case CHINESE_SIMPLE:
                    name = sort.getCnName();
                    break;
                case ENGLISH:
                    name = sort.getEnName();
                    break;
            }
            if (TextUtils.isEmpty(name))
                continue;

            String field = sort.getId();
            String key = sort.getKey();
            String select = sort.getDefaultSelect();
            String orderType = sort.getDefaultReverse();
            boolean selected = false, reverse = false;
            selected = (TextUtils.isEmpty(select) || !"1".equalsIgnoreCase(select))? false : true;
            reverse = (TextUtils.isEmpty(orderType) || !"1".equalsIgnoreCase(orderType))? false : true;
            
            SearchUISortCell cell = new SearchUISortCell(field, name, selected, reverse);
            cell.setKey(key);
            list.add(cell);
        }
        return list;
    }



    /**
     * @param odata
     * @brief 根据odata对象配置配置筛选条
     * @return
     */
    @Override
    protected List<SearchUIWithIdDataCell> getFilterList(ODataTypeExEx odata) {
        if (odata == null)  return null;
        
        if (odata.getFilterList() == null)  return null;

        // Filter cells carry only id, label and key; unlike sorts, they have no default selection
        // or direction.
        List<SearchUIWithIdDataCell> list = new ArrayList<>();
        for (BaseFilter filter : odata.getFilterList()) {
            if (filter == null)
                continue;
            
            String name = null;
            CnkiApplication.getApp();
            switch (CnkiApplication.mLocal) {
                case CHINESE_SIMPLE:
                    name = filter.getCnName();
                    break;
                case ENGLISH:
                    name = filter.getEnName();
                    break;
            }
            if (TextUtils.isEmpty(name))
                continue;

            String field = filter.getId();
            String key = filter.getKey();
            
            SearchUIWithIdDataCell cell = new SearchUIWithIdDataCell(field, name);
            cell.setKey(key);
            list.add(cell);
        }
        return list;
    }


    /**
     * Works like getFilterList but reads the English filter list of an OdataLiterature; returns
     * null for any other config type.
     */
    private List<SearchUIWithIdDataCell> getEnFilterList(ODataTypeEx odata) {
        if (odata == null)  return null;
        if (!(odata instanceof OdataLiterature))  return null;
        
        OdataLiterature dataEx = null;
        try {
            dataEx = OdataLiterature.class.cast(odata);
        } catch (Exception e){
            e.printStackTrace();
        }
        
        if (dataEx == null)  return null;
        
        if (dataEx.getFilterEnList() == null)  return null;

        List<SearchUIWithIdDataCell> list = new ArrayList<>();
        for (BaseFilter filter : dataEx.getFilterEnList()) {
            if (filter == null)
                continue;
            
            String name = null;
            CnkiApplication.getApp();
            switch (CnkiApplication.mLocal) {
                case CHINESE_SIMPLE:
                    name = filter.getCnName();
                    break;
                case ENGLISH:
                    name = filter.getEnName();
                    break;
            }
            if (TextUtils.isEmpty(name))
                continue;

            String field = filter.getId();
            String key = filter.getKey();
            
            SearchUIWithIdDataCell cell = new SearchUIWithIdDataCell(field, name);
            cell.setKey(key);
            list.add(cell);
        }
        return list;
    }

    

    /**
     * Maps a resource name to its cached properties. It is created by the first accepted
     * getProperites call, so it is null until then.
     */
    private Map<String, OdataTypePropties> mOdataCell;

    /**
     * Returns the cached list itself, or null when the name is empty, nothing is cached yet or
     * this name was never registered; the list may also be null if its config had no sorts.
     */
    @Override
    public List<SearchUISortCell> getOrder(String odataType) {
        if (TextUtils.isEmpty(odataType))  return null;
        
        if (mOdataCell == null)  return null;
        
        if (mOdataCell.get(odataType) == null)  return null;

        return mOdataCell.get(odataType).mOrderList;
    }

    /**
     * Same lookup as getOrder, for the localized filter cells.
     */
    @Override
    public List<SearchUIWithIdDataCell> getFilter(String odataType) {
        if (TextUtils.isEmpty(odataType))  return null;
        
        if (mOdataCell == null)  return null;
        
        if (mOdataCell.get(odataType) == null)  return null;

        return mOdataCell.get(odataType).mFilterList;
    }
    
    /**
     * Runs the parent's handling first, then builds and stores this resource's entry; calling it
     * again with the same name replaces the earlier entry.
     */
    @Override
    protected void getProperites(String name, ODataTypeEx odata) {
        super.getProperites(name, odata);
        // A null config or an empty name stores nothing, though the parent call above has already
        // run.
        if (odata == null)  return;
        
        if (TextUtils.isEmpty(name))  return;
        
        if (mOdataCell == null) {
            mOdataCell = new HashMap<>();
        }
        
        OdataTypePropties cell = new OdataTypePropties();
        cell.mOrderList = getOrderList(odata);
        
        // Filters exist only on ODataTypeExEx. For other types the cast throws, the exception is
        // swallowed and both filter lists stay null.
        ODataTypeExEx dataEx = null;
        try {
            dataEx = ODataTypeExEx.class.cast(odata);
        } catch (Exception e){
        }
        
        if (dataEx != null) {
            cell.mFilterList = getFilterList(dataEx);
            
            // English filters are therefore built only when the config is both ODataTypeExEx and
            // OdataLiterature.
            cell.mEnFilterList = getEnFilterList(odata);
        }

        // English sorts need only OdataLiterature, so they are built outside the filter branch.
        cell.mEnOrderList = getEnOrderList(odata);
        
        // The foreign flag is set only for the exact string "1"; null, empty or any other value
        // means false.
        String check = odata.getForeign();
        if (TextUtils.isEmpty(check) || !"1".equals(check)) {
            cell.mHasForeign = false;
        } else
            cell.mHasForeign = true;
        
        mOdataCell.put(name, cell);
    }


    /**
     * Returns false, not null, for every lookup miss, including an unknown name.
     */
    @Override
    protected boolean hasForeign(String odataType) {
        if (TextUtils.isEmpty(odataType))  return false;
        
        if (mOdataCell == null)  return false;
        
        if (mOdataCell.get(odataType) == null)  return false;
        
        return mOdataCell.get(odataType).mHasForeign;
    }


    /**
     * Same lookup as getOrder, for the English sort cells, which exist only for literature
     * resources.
     */
    @Override
    public List<SearchUISortCell> getEnOrder(String odataType) {
        if (TextUtils.isEmpty(odataType))  return null;
        
        if (mOdataCell == null)  return null;
        
        if (mOdataCell.get(odataType) == null)  return null;

        return mOdataCell.get(odataType).mEnOrderList;
    }



    /**
     * Same lookup, for the English filter cells; these are null unless the resource is both
     * ODataTypeExEx and OdataLiterature.
     */
    @Override
    public List<SearchUIWithIdDataCell> getEnFilter(String odataType) {
        if (TextUtils.isEmpty(odataType))  return null;
        
        if (mOdataCell == null)  return null;
        
        if (mOdataCell.get(odataType) == null)  return null;

        return mOdataCell.get(odataType).mEnFilterList;
    }

}
