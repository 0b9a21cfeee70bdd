/*
 * Holds one filter entry's settings as plain strings: Chinese and English labels, a name, key,
 * field, group, order and id. Each value is stored and returned exactly as given, with no checks
 * or conversion, so a null stays null. The implemented interfaces let generic parser code set and
 * read the names, key and id without knowing this concrete class.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype.odatafilter;

import com.drarorel.android.cnkimoble.util.odatajson.CnName;
import com.drarorel.android.cnkimoble.util.odatajson.EnName;
import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.GetName;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;
import com.drarorel.android.cnkimoble.util.odatajson.SetName;

public class BaseFilter implements CnName,EnName,SetName,GetName
,SetKey,Getkey,SetId,GetId{
	private String mCnName; //对应的中文标签
	private String mEnName; //对应的英文标签
	private String mName;
	private String mKey;
	private String mField;
	private String mGroup;
	private String mOrder;
	private String mId;

	public BaseFilter() {
		super();
	}

	@Override
	public void setCnName(String cnName) {
		mCnName = cnName;
	}

	@Override
	public String getCnName() {
		return mCnName;
	}

	@Override
	public void setEnName(String enName) {
		mEnName = enName;
	}

	@Override
	public String getEnName() {
		return mEnName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getKey() {
		return mKey;
	}

	@Override
	public void setKey(String key) {
		mKey = key;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

	/**
	 * Field, group and order belong to no interface, so only code that refers to BaseFilter
	 * directly can reach them.
	 */
	public String getField() {
		return mField;
	}

	public void setField(String field) {
		mField = field;
	}

	public String getGroup() {
		return mGroup;
	}

	public void setGroup(String group) {
		mGroup = group;
	}

	public String getOrder() {
		return mOrder;
	}

	public void setOrder(String order) {
		mOrder = order;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public void setId(String id) {
		mId = id;
	}


}
