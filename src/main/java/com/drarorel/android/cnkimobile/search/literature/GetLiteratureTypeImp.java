/*
 * Reads the literature type names once, at construction, from the shared Config2Object
 * configuration. It walks the config object, its OData object map, the "Literatures" entry and
 * that entry's map. It copies getTypeEn() and getType() from the first OdataLiterature value into
 * the two fields that the IGetLiteratureType getters return. If any step yields null or a non-map,
 * or no OdataLiterature value exists, both fields stay null.
 */
package com.drarorel.android.cnkimobile.search.literature;

import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.OdataLiterature;

import java.util.Map;

/**
 * 获取文献的类型
 */
public class GetLiteratureTypeImp implements IGetLiteratureType
{
	private String				mTypeEn;
	
	private String				mTypeCn;
	
	
	public GetLiteratureTypeImp()
	{
		// The fields are filled only here, so a configuration loaded after construction is not
		// reflected in this instance.
		init();
	}
	
	
	private void init()
	{
		ConfigObjectGet configObject = Config2Object.getInstance().getConfigObject();
		if (configObject == null)
		{
			return;
		}
		
		Map<String, Object> allOdatabject = configObject.getAllOdatabject();
		if (allOdatabject == null)
		{
			return;
		}
		
		// 获取所有信息
		Object literatures = allOdatabject.get("Literatures");
		if (literatures == null)
		{
			return;
		}
		
		Map<String, BaseOdataType> itemMap = null;
		if (literatures instanceof Map)
		{
			itemMap = (Map<String, BaseOdataType>) Map.class.cast(literatures);
		}
		if (itemMap == null)
		{
			return;
		}
		
		for (Map.Entry<String, BaseOdataType> entry : itemMap.entrySet())
		{
			BaseOdataType object = entry.getValue();
			if (object == null)
			{
				continue;
			}
			if (!(object instanceof OdataLiterature))
			{
				continue;
			}
			
			OdataLiterature literature = null;
			try
			{
				literature = OdataLiterature.class.cast(object);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				continue;
			}
			
			if (literature == null)
			{
				continue;
			}
			
			// 取第一个
			mTypeEn = literature.getTypeEn();
			mTypeCn = literature.getType();
			// Stops at the first usable value, so which entry wins depends on the iteration order
			// of the map.
			break;
		}
	}
	
	
	@Override
	public String getTypeEn()
	{
		return mTypeEn;
	}
	
	
	@Override
	public String getTypeCn()
	{
		return mTypeCn;
	}
	
}
