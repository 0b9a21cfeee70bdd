/*
 * Converts between type names, ids, types and keys, and returns the whole type and name map.
 */
package com.drarorel.android.cnkimobile.search;

import android.util.ArrayMap;

/**
 * @ClassName IGetNameByType
 * @Description 获取类型对应关系
 */

public interface IGetNameByType {
    String getIdByTypeName(String typeName);
    String getTypeNameByType(String type);
    ArrayMap<String,String> getAllTypeAndName();
    String getKeyByTypeName(String typeName);
}
