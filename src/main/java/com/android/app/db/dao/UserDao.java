/*
 * Stores and looks up UserBean rows by name through BaseDao, building a name='…' where clause with
 * single quotes doubled. save uses the bean's own name as the key, and a null name produces the
 * clause name='null'.
 */
package com.android.app.db.dao;

import com.android.app.db.bean.UserBean;
import com.android.common.db.BaseDao;
import com.android.common.db.DatabaseUtil;

public class UserDao extends BaseDao<UserBean> {

	public UserDao(DatabaseUtil util) throws Exception {
		super(util, UserBean.class);
	}
	public boolean saveOrUpdateUserDao(UserBean data, String name){
		return saveOrUpdate(data, "name='" + escapeSql(name)+"'");
	}
	public boolean save(UserBean data){
		return saveOrUpdateUserDao(data, data.getName());
	}
	public UserBean queryByName(String name){
		return query("name='" + escapeSql(name)+"'");
	}

	// doubles single quotes so the value stays inside the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
