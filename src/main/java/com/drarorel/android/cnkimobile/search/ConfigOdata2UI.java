package com.drarorel.android.cnkimobile.search;

import java.util.List;

/**
 * @brief 配置文件 -> 界面
 */
public interface ConfigOdata2UI<T> {
	/**
	 * @param key
	 *            字段名
	 * @return 字段对应资源名
	 * @brief 获取key字段对应的资源名
	 */
	List<T> getFields(String key);

	/**
	 * @return 资源名列表
	 * @brief 获取包含的所有资源名
	 */
	List<T> getOdataNames();
}
