/*
 * Builds, for the search screen, the selectable field cells of each configured OData resource,
 * plus two lookups. For each resource the parent passes in, getProperites records the type-to-name
 * mapping, then stores a list of localized field cells under the resource name in mNameObjectMap,
 * which getFields reads back. When the resource's key is TranslateAssistant, handleTranslate
 * replaces that list with cells built from the global TranslateAssistant config object. The type
 * map is static, so every instance shares it and it outlives any one instance.
 */
package com.drarorel.android.cnkimobile.search;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.OdataLiterature;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateAssist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief 配置文件 odata -> UI
 */
public class ConfigOdata2UIHelp extends AbsConfigOdata2UI {
	/**
	 * Returns the inherited name list as it is, without copying or null checks.
	 */
	@Override
	public List<SearchUIDataCell> getOdataNames() {
		return mAllName;
	}

	/**
	 * Returns null for an empty key or before any resource has registered fields; otherwise it
	 * returns the list stored under that resource name, or null if there is none.
	 */
	@Override
	public List<SearchUIDataCell> getFields(String key) {
		if (TextUtils.isEmpty(key))
			return null;

		if (mNameObjectMap == null)
			return null;

		return mNameObjectMap.get(key);
	}

	@Override
	protected void getProperites(String name, ODataTypeEx odata) {
		if (odata == null)
			return;

		if (TextUtils.isEmpty(name))
			return;

		// 数据类型和名称的映射
		initTypeNameMap(name, odata);

		// The type mapping above is recorded even when the resource has no fields; in that case no
		// cell list is stored.
		if (odata.getFields() == null)
			return;

		if (mNameObjectMap == null)
			mNameObjectMap = new HashMap<>();

		List<SearchUIDataCell> list = new ArrayList<>();
		for (BaseField field : odata.getFields()) {
			if (field == null)
				continue;

			// Both language names are kept on the cell whatever the locale, while str, the
			// displayed label, follows the current locale.
			String tempCn = field.getCnName();
			String tempEn = field.getEnName();

			String str = null;
			CnkiApplication.getApp();
			switch (CnkiApplication.mLocal) {
				case CHINESE_SIMPLE:
					str = field.getCnName();
					break;
				case ENGLISH:
					str = field.getEnName();
					break;
			}

			String id = field.getId();
			String key = field.getKey();
			String select = field.getDefaultSelect();
			boolean selected = false;

			// Default selection is on only when the trimmed value is "1", so " 1 " selects but
			// "01" does not.
			if (!TextUtils.isEmpty(select) && "1".equals(select.trim())) {
				selected = true ;
			}
			
			// A field with no label for the current locale, or under any locale other than the two
			// handled, is left out.
			if (TextUtils.isEmpty(str))
				continue;

			SearchUIDataCell cell = new SearchUIDataCell(id, str, selected);
			cell.setKey(key);
			cell.setCnName(tempCn);
			cell.setEnName(tempEn);
			list.add(cell);
		}

		mNameObjectMap.put(name, list);
		
		// Must run after the put above, because for the translate resource it overwrites that
		// entry.
		handleTranslate(name, odata);
	}
	

    /**
     * Acts only on a resource whose key equals TranslateAssistant, ignoring case. If the global
     * config, its object map or the TranslateAssistant object is missing or of another type, the
     * field list stored earlier is kept.
     */
    private void handleTranslate(String name, ODataTypeEx odata) {
        if (TextUtils.isEmpty(name))
            return;

        if (odata == null)
            return;
        
        String key = odata.getKey();
        if (TextUtils.isEmpty(key))  return ;
        
        if (!"TranslateAssistant".equalsIgnoreCase(key))  return ;

        ConfigObjectGet configObj = Config2Object.getInstance().getConfigObject();
        if (configObj == null)
            return;

        Map<String, Object> allObj = configObj.getAllOdatabject();
        if (allObj == null)
            return;

        Object obj = allObj.get("TranslateAssistant");
        if (obj == null)
            return;

        TranslateAssist translateAssist = null;
        try {
            translateAssist = TranslateAssist.class.cast(obj);
        } catch (Exception e) {
        }

        if (translateAssist == null)
            return;

        List<SearchUIDataCell> list = new ArrayList<>();
        for (BaseField field : translateAssist.getFields()) {
            if (field == null)
                continue;

            String str = null;
            CnkiApplication.getApp();
            switch (CnkiApplication.mLocal) {
                case CHINESE_SIMPLE:
                    str = field.getCnName();
                    break;
                case ENGLISH:
                    str = field.getEnName();
                    break;
            }

            String id = field.getId();
            String fieldkey = field.getKey();
            String select = field.getDefaultSelect();
            boolean selected = false;

            if (!TextUtils.isEmpty(select) && "1".equals(select.trim())) {
                selected = true;
            }
            
            if (TextUtils.isEmpty(str))
                continue;

            // Unlike the cells from getProperites, these carry no separate Chinese and English
            // names.
            SearchUIDataCell cell = new SearchUIDataCell(id, str, selected);
            cell.setKey(fieldkey);
            list.add(cell);
        }
        
        mNameObjectMap.put(name, list);
    }


	/**
	 * Maps a trimmed, upper-cased type to a resource name. It is static, so all instances share
	 * one map.
	 */
	private static ArrayMap<String, String> mTypeNameMap;
	
	private void initTypeNameMap(String name, ODataTypeEx odata) {
		if (odata == null)  return ;
		
		if (TextUtils.isEmpty(name))  return ;
		
		if (mTypeNameMap == null) {
			mTypeNameMap = new ArrayMap<>();
		}
		
		// The map is created before this check, but OdataLiterature resources never add a mapping.
		if (odata instanceof OdataLiterature)  return ;
		
		String key = odata.getType();
		if (TextUtils.isEmpty(key))  return ;
		
		// Normalizing here and in getTypeNameByType makes lookups ignore case and surrounding
		// spaces: type " journal" is stored and found as "JOURNAL". A later resource with the same
		// type replaces the earlier name.
		key = key.trim().toUpperCase();
		mTypeNameMap.put(key, name);
	}
	
	/**
	 * @brief 根据type获取name
	 * @param type
	 * @return 检索类型对应的名字
	 */
	public String getTypeNameByType(String type) {
		// Null until some resource with a non-empty name has been processed.
		if(mTypeNameMap == null)  return null;
		
		if (TextUtils.isEmpty(type))  return null;
		
		type = type.trim().toUpperCase();
		
		return mTypeNameMap.get(type);
	}
	
	/**
	 * @brief 获取所有type对应的name
	 * @return 所有检索类型和名字的对应map
	 */
	public ArrayMap<String, String> getAllTypeAndName() {
		// Returns the shared map itself, so a caller's changes affect every later lookup; null
		// before the first resource is processed.
		return mTypeNameMap;
	}
	
}
