/*
 * Reads and writes two tables, frequent contacts and starred contacts, through one writable
 * database taken in the constructor from the shared ContactsDBManager instance. Frequent contacts
 * are matched by contactsId and carry a time. Adding one inserts a new row, while updating only
 * rewrites time on rows that already match, so an unknown id is left untouched. Starred contacts
 * support add, delete, an existence check and a list ordered by name. Every read copies cursor
 * rows into beans and closes the cursor in a finally block, so it is released even if reading a
 * row throws.
 */
package com.android.app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.app.db.ContactsDBManager;
import com.android.app.db.bean.FrequentContactsBean;
import com.android.app.db.bean.StarContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: ContactsDao
* @Description: 联系人数据库操作
*
 */
public class ContactsDao {
	public final String frequentContacts = "tb_frequent_contacts";  //常用联系人数据表
	public final String starContacts = "tb_star_contacts";  //星标联系人数据表
	
	private SQLiteDatabase database;
	public ContactsDao(Context context) {
		// The handle is kept for the DAO's whole lifetime and is never closed by this class.
		database = ContactsDBManager.getInstance(context).getWritableDatabase();
	}


	/**
	 * 新增常用联系人
	 * @param frequentContactsBean 常用联系人对象
	 * @return
	 */
	public boolean addFrequentContact(FrequentContactsBean frequentContactsBean) {
		if (frequentContactsBean == null)
			return false;
		ContentValues cv = new ContentValues();
		
		cv.put("contactsId", frequentContactsBean.getContactsId());//联系人id
		cv.put("name", frequentContactsBean.getName());//联系人名称
		cv.put("time", frequentContactsBean.getTime());//联系人时间
		// SQLiteDatabase.insert returns -1 when the row could not be written, so true means a new
		// row exists.
		long rowId = database.insert(frequentContacts, null, cv);
		return rowId != -1 ? true : false;
	}

	/**
	 * 更新常用联系人
	 * @param contactsId 联系人id
	 * @param time 加入常用联系人时间
	 */
	public void updateFrequentContact(String contactsId, long time) {
		
       String whereClause = "contactsId = ?";
       String[] whereArgs = { contactsId };       
       
	   ContentValues values = new ContentValues();
	   values.put("time", time); 
	   // The affected-row count is ignored, so if no row has this contactsId nothing changes and
	   // the caller is not told.
	   database.update(frequentContacts, values, whereClause, whereArgs);		
	}
	/**
	 * 判断联系人是否在常用联系人中
	 * @param contactsId 联系人id
	 * @return
	 */
	public boolean isFrequentContactExist(String contactsId) {
		 boolean isExist = false;
		 String selection = "contactsId = ?";
		 // Passing null columns selects every column; only whether a row exists matters here.
		 Cursor cursor = database.query(frequentContacts, null, selection, new String[]{contactsId}, null, null, null);
		 if (cursor != null) {
			try {
				// A new cursor sits before the first row, so moveToNext succeeds only when at
				// least one row matched.
				if (cursor.moveToNext()) {
					isExist = true;
				}
			} finally {
				cursor.close();
			}
		 }
		 return isExist;
	}
	
	/** 获得常用联系人列表
	*/ 
	public List<FrequentContactsBean> getFrequentContactsList() {
		 List<FrequentContactsBean> list = new ArrayList<FrequentContactsBean>();
		 // Newest time comes first; for example, rows with times 100, 300 and 200 come back as
		 // 300, 200, 100.
		 String orderBy = "time desc"; //按照time 降序排列
		 Cursor cursor = database.query(frequentContacts, null, null, null, null, null, orderBy);
		if (cursor != null) {
			try {
				while(cursor.moveToNext()){
					 // Columns are looked up by name, so the result does not depend on the column
					 // order of the table.
					 String contactsId = cursor.getString(cursor.getColumnIndex("contactsId"));
					 String name = cursor.getString(cursor.getColumnIndex("name"));
					 long time = cursor.getLong(cursor.getColumnIndex("time"));
					 FrequentContactsBean bean = new FrequentContactsBean(contactsId, name,time);
					 list.add(bean);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获得星标联系人列表
	*/
	public List<StarContactsBean> getStarContactsList() {
		List<StarContactsBean> list = new ArrayList<StarContactsBean>();
		String orderBy = "name asc"; //按照字母表升序排列
		Cursor cursor = database.query(starContacts, null, null, null, null, null,
				orderBy);
		if (cursor != null) {
			try {
				while(cursor.moveToNext()){
					 String contactsId = cursor.getString(cursor.getColumnIndex("contactsId"));
					 String name = cursor.getString(cursor.getColumnIndex("name"));
					 String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					
					 list.add(new StarContactsBean(contactsId, name, mobile));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 增加星标联系人
	 * @param starContactsBean 星标联系人对象
	 * @return
	 */
	public boolean addStarContact(StarContactsBean starContactsBean) {
		if (starContactsBean == null)
			return false;
		ContentValues cv = new ContentValues();
		
        cv.put("contactsId", starContactsBean.getContactsId());//联系人id
        cv.put("name", starContactsBean.getName());//联系人名称
        cv.put("mobile", starContactsBean.getMobile());//联系人手机
		
		long rowId = database.insert(starContacts, null, cv);
		return rowId != -1 ? true : false;
	}

	/**
	 * 删除星标联系人
	 * @param contactsId 联系人id
	 * @return
	 */
	public boolean deleteStarContact(String contactsId) {
		String whereClause = "contactsId = ?";
		int result = 0;//影响的行数
		// Every row with this contactsId is removed; true means at least one was deleted, and an
		// id with no row gives false.
		result = database.delete(starContacts, whereClause,
				new String[] { contactsId }); // 删除星标联系人
		return result != 0 ? true : false;
	}

	/**
	 * 判断联系人是否在星标联系人列表中
	 * @param contactsId 联系人id
	 * @return
	 */
	public boolean isExistStarContact(String contactsId) {
		boolean result = false;
		String selection = "contactsId = ?";
		Cursor cursor = database.query(starContacts, null, selection,
				new String[] { contactsId }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					result = true;
				}
			} finally {
				cursor.close();
			}
		}
		return result;
	}
	
}
