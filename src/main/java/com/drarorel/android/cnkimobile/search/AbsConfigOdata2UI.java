/*
 * Builds the list of selectable search categories from the app configuration while an instance is
 * being constructed. The constructor runs init, which takes the "Literatures" map from the config
 * object and passes it to getAllName. For each entry that is shown, getAllName works out a
 * localized name and a default-selected flag, then appends a SearchTopUIDataCell to mAllName. For
 * each entry backed by an ODataTypeEx, either directly or through a special entry's linked map, it
 * calls the subclass's getProperites with the localized name. Because all of this runs inside the
 * constructor, subclass overrides run before the subclass's own field initializers.
 */
package com.drarorel.android.cnkimobile.search;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.SpecialOdataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public  abstract class  AbsConfigOdata2UI implements ConfigOdata2UI<SearchUIDataCell>{
	/**
	 * 将配置文件所有的名称都读出来
	 */
	public AbsConfigOdata2UI() {
		super();
		// mAllName already exists at this point, because field initializers run before the
		// constructor body, so init can append to it.
		this.init();
	}
	/**
	 * 初始化
	 */
	private void init() {
	    ConfigObjectGet configobj = Config2Object.getInstance().getConfigObject();
	    // Any missing piece of configuration leaves mAllName empty instead of failing.
	    if (configobj == null)
		return;
	    Map<String, Object> allOdatas = configobj.getAllOdatabject();
	    if (allOdatas == null)
		return;
	    //得到名字集合
	    this.getAllName(allOdatas.get("Literatures"),allOdatas);
	}
	/**
	 * 将Literatures中节点名称和真实名称全部读出来
	 */
	private void getAllName(Object exsAllObj,Map<String, Object> allOdatas) {
		if (exsAllObj == null)
		    return;
		this.mAllType = null;
		if (exsAllObj instanceof Map)
		    this.mAllType = Map.class.cast(exsAllObj);
		if (mAllType == null)
			return;
		for (Map.Entry<String, BaseOdataType> entry : mAllType.entrySet()) {
		    BaseOdataType aBaseOdataType = entry.getValue();
		    if (aBaseOdataType == null)
			continue;
		    ODataType aODataType = null;
		    if (aBaseOdataType instanceof ODataType) {
			aODataType = ODataType.class.cast(aBaseOdataType);
		    }
		    if (aODataType == null)
			continue;
		    String show = aODataType.getShow();
		    // An entry is kept when show is empty or equals "1" after trimming; for example " 1 "
		    // is kept and "0" is skipped.
		    if (!TextUtils.isEmpty(show) && !"1".equals(show.trim())) {
			continue;
		    }
		    String cnName = aODataType.getCnName();
		    String enName = aODataType.getEnName();
		    //对名称进行本地化(传递的名称要根据本地化来)
		    String aName = null;
		    CnkiApplication.getApp();
		    // Only simplified Chinese and English pick a name; for any other locale aName stays
		    // null, so the entry is skipped below.
		    switch (CnkiApplication.mLocal) {
		    case CHINESE_SIMPLE:
			aName = aODataType.getCnName();
			break;
		    case ENGLISH:
			aName = aODataType.getEnName();
			break;
		    default:
			break;
		    }

		    if (TextUtils.isEmpty(aName))//名字为空就将改节点略过
			continue;
		    String aId = aODataType.getId();
		    String aKey = aODataType.getKey();

		    String aType = aODataType.getType();

		    ODataTypeEx aODataTypeEx = null;
		    if (aBaseOdataType instanceof ODataTypeEx) {
			aODataTypeEx = ODataTypeEx.class.cast(aBaseOdataType);
		    }

		    boolean bSelectState = false;
		    if (aODataTypeEx != null) {//当前是ODataTypeEx 
			//将字段读出来,放到Properites中
			this.getProperites(aName, aODataTypeEx);

			String defSelectState = aODataTypeEx.getDefualtSelected();
			// The entry is default-selected only when the trimmed flag equals "1".
			if (!TextUtils.isEmpty(defSelectState)
				&& "1".equals(defSelectState.trim())) {
			    bSelectState = true;
			} else {
			    bSelectState = false;
			}
		    } else {
			//不是ODataTypeEx ，有可能是SpecialOdataType ，还要判断是否为Special
			SpecialOdataType aSpecialOdataType = null;
			// A failed cast leaves aSpecialOdataType null, and the entry then ends up not
			// selected.
			try {
			    aSpecialOdataType = SpecialOdataType.class.cast(aBaseOdataType);
			} catch (Exception e) {
			    aSpecialOdataType = null;
			}
			if (aSpecialOdataType != null
				&& "1".equals(aSpecialOdataType.getSpecial())) {
			    // A special entry whose special value is "1" is resolved through the top-level map
			    // under its own key. Inside that map, only entries whose key matches it
			    // case-insensitively are used.
			    Object exsObj = allOdatas.get(aSpecialOdataType.getKey());
			    if (exsObj != null) {//当前名称是特殊
				Map HashObjectMap = null;
				try {
				    HashObjectMap = Map.class.cast(exsObj);
				} catch (Exception e) {
				    HashObjectMap = null;
				}

				if (HashObjectMap != null) {
				    ODataTypeEx eODataTypeEx = null;
				    Set<Map.Entry<String, BaseOdataType>> HashType = HashObjectMap
					    .entrySet();
				    // From here bSelectState can only change from false to true, so the special
				    // entry is selected if any matching ODataTypeEx is default-selected.
				    // getProperites runs once for each match.
				    bSelectState = false;
				    for (Map.Entry<String, BaseOdataType> tType : HashType) {
					BaseOdataType eBaseOdataTYpe = tType.getValue();
					if (eBaseOdataTYpe == null)
					    continue;
					if (eBaseOdataTYpe.getKey()
						.equalsIgnoreCase(
							aSpecialOdataType.getKey())) {
					    try {
						eODataTypeEx = ODataTypeEx.class
							.cast(eBaseOdataTYpe);
					    } catch (Exception e) {
					    }
					    if (eODataTypeEx == null) 
						continue;

					    //将字段读出来,放到Properites中
					    this.getProperites(aName, eODataTypeEx);
					    String defSelectState = eODataTypeEx
						    .getDefualtSelected();
					    if (!TextUtils.isEmpty(defSelectState)
						    && "1".equals(defSelectState.trim())) {
							bSelectState = true;
					    }
					}
				    }
				} else {
				    bSelectState = false;
				}
			    } else {
				bSelectState = false;
			    }
			} else {
			    bSelectState = false;
			}
		    }

		    // bSelectState is passed into the constructor, and setSelected(false) below sets the
		    // cell's selected state separately. The cell keeps the Chinese and English names as
		    // well as the localized one.
		    SearchUIDataCell aSearchUIDataCell = new SearchTopUIDataCell(aId, aName, aType, bSelectState);
		    //放键值
		    aSearchUIDataCell.setKey(aKey);
		    //设置不是刚开始就开启的选项
		    aSearchUIDataCell.setSelected(false);

		    aSearchUIDataCell.setCnName(cnName);
		    aSearchUIDataCell.setEnName(enName);
		    //添加
		    this.mAllName.add(aSearchUIDataCell);
		}

	}
	/**
	 * 
	 * 将属性值取出来放到Properites中
	 * @param aODataTypeEx 当前ODataTypeEx的集合
	 */
	protected abstract void getProperites(String dataName,ODataTypeEx aODataTypeEx);
	/**
	 * Holds the Literatures map after init; it stays null when that value is missing or is not a
	 * Map.
	 */
	protected  Map<String,BaseOdataType> mAllType = null;
	protected List<SearchUIDataCell> mAllName = new ArrayList<SearchUIDataCell>();
	protected  Map<String, List<SearchUIDataCell>> mNameObjectMap = null;
}
