/*
 * Stores OData field values with one row per field of each record, and works out for each field
 * number whether every record has a value. Each row gets a state of 1 for a non-empty value and -1
 * otherwise. calculateFieldValid should run once all records are added: it takes the record count
 * from the highest record number and writes its results into every row of each field.
 * getRecordByNumber then returns the fields of one record, or only those that have a value in
 * every record. The constructor sets the static table name, shared by all instances, from the
 * helper.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.ODataFieldBean;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ODATA数据库
 */
public class ODataFieldDBDao {
	private ODataDBHelper mDbHelper;
	private static String TABLE_NAME;

	private static final String COLUMN_FIELD_NUMBER = "field_number";
	private static final String COLUMN_FIELD_NAME = "field_name";
	private static final String COLUMN_FIELD_DESC = "field_desc";
	private static final String COLUMN_FIELD_VALUE = "field_value";
	private static final String COLUMN_FIELD_STATE = "field_state";
	private static final String COLUMN_RECORD_NUMBER = "record_number";
	private static final String COLUMN_ALL_VALID = "all_valid";
	private static final String COLUMN_FIELD_VALID_COUNT = "field_valid_count";

	private int mDBVersion;

	public ODataFieldDBDao(Context context, int tableCount) {
		mDbHelper = new ODataDBHelper(context, tableCount);
		mDBVersion = mDbHelper.getVersion();
		// Read after the helper is built, since its constructor sets the quoted per-user name.
		TABLE_NAME = ODataDBHelper.ODataFieldTable.TABLE_NAME;
	}

	/**
	 * 获取db version
	 * 
	 * @return
	 */
	public int getDBVersion() {
		return mDBVersion;
	}

	/**
	 * 添加ODATA字段记录
	 */
	public void addODataFieldBean(ODataFieldBean bean) {
		String sql = "insert into " + TABLE_NAME + " (" + COLUMN_FIELD_NUMBER + ","
				+ COLUMN_FIELD_NAME + "," + COLUMN_FIELD_DESC + "," + COLUMN_FIELD_VALUE + "," + COLUMN_FIELD_STATE + "," + COLUMN_RECORD_NUMBER + ","
				+ COLUMN_ALL_VALID + "," + COLUMN_FIELD_VALID_COUNT + ") values (?,?,?,?,?,?,?,?)";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// all_valid and field_valid_count come from the bean here, and calculateFieldValid
		// overwrites them later for the whole field.
		db.execSQL(sql, new String[] { bean.fieldNumber, bean.fieldName, bean.fieldDesc, bean.fieldValue, getFieldValueState(bean.fieldValue) + "", bean.recordNumber,
				bean.commonValidState,bean.fieldValidCount });
		db.close();
	}
	
	/**
	 * 获取字段状态
	 * @param fieldValue				 值
	 * @return							 有值为1，否则为-1
	 */
	private int getFieldValueState(String fieldValue){
		// TextUtils.isEmpty treats both null and "" as empty, so only those get -1.
		return !TextUtils.isEmpty(fieldValue) ? 1 : -1;
	}

	/**
	 * 通过记录编号获取记录
	 * @param recordNum					编号
	 * @param validBean					是否只要全部有效的字段
	 */
	public List<ODataFieldBean> getRecordByNumber(int recordNum, boolean validBean) {
		List<ODataFieldBean> list = new ArrayList<ODataFieldBean>();
		// The extra filter value "2" is the mark that calculateFieldValid writes when every record
		// has a value for the field.
		String sql = "select * from " + TABLE_NAME + " where " + COLUMN_RECORD_NUMBER + " = ? ";
		if(validBean){
			sql += " and " + COLUMN_ALL_VALID + " = ?";
		}
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = null;
		if(validBean){
			cursor = db.rawQuery(sql, new String[] { recordNum + "" ,"2"});
		}else {
		    cursor = db.rawQuery(sql, new String[] { recordNum + "" });
		}
		
		while (cursor.moveToNext()) {
			ODataFieldBean bean = new ODataFieldBean();
			fillData(bean, cursor);
			list.add(bean);
		}
		db.close();
		return list;
	}
	/**
	 * 删除所有
	 */
	public void deleleAll() {
		String sql = "delete from " + TABLE_NAME;
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * 获取记录数量
	 */
	public int getRecordCount(){
		// Starts at -1 because on an empty table max() returns one row holding null, which gives 0
		// after the increment.
		int maxRecord = -1;
		String sql = "select max(" + COLUMN_RECORD_NUMBER + ")" + " from " + TABLE_NAME;
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql,null);
		if(cursor.moveToNext()){
			String max = cursor.getString(0);
			LogSuperUtil.d("odata_fields", "maxRecordNumber=" + max);
			if(max != null){
				// Example: record numbers 0, 1 and 2 give a max of 2 and a count of 3, so records
				// are taken to be numbered from 0 with no gaps.
				maxRecord = Integer.parseInt(max);
			}
		}
		return ++maxRecord;
	}
	
	/**
	 * 计算字段值的正确与否
	 */
	public void calculateFieldValid(){
		int records = getRecordCount();
		/***字段编号， 字段状态之和 分组依据字段编号 **/
		String sql = "select " + COLUMN_FIELD_NUMBER + "," + "sum(" +COLUMN_FIELD_STATE + ")" + " from " + TABLE_NAME + " group by " + COLUMN_FIELD_NUMBER+" order by " + COLUMN_FIELD_NUMBER; 
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		/***字段编号， 字段正确性状态  根据字段编号修改**/
		String updateSql = "update " + TABLE_NAME + " set " + COLUMN_ALL_VALID + " = ? ," + 
		                    COLUMN_FIELD_VALID_COUNT +" = ? "+" where " + COLUMN_FIELD_NUMBER + " = ?";
		/***根据字段编号以及字段的正确性，统计正确的字段个数***/
		String sql2 = "select count(*) from " + TABLE_NAME + " where " +  COLUMN_FIELD_NUMBER + " = ? and " + COLUMN_FIELD_STATE + " = ?";
		String sumValidCount = "0";
		while(cursor.moveToNext()){
			int fieldNum = cursor.getInt(0);
			// Each state is 1 or -1, so the sum equals the record count only when every record has
			// a value. With 3 records, states 1, 1, 1 sum to 3 and give 2, while 1, -1, 1 sum to 1
			// and give -2.
			int sum = cursor.getInt(1);// 每一列的sum,根据值的状态获取
			// 全部记录都有值时为2，否则为-2
			String allValid = (sum == records ? 2 : -2) + "";
			//正确个数
			Cursor cursor2 = db.rawQuery(sql2, new String[]{fieldNum +"",1+""});
			// count(*) always returns one row, so each field gets its own count of filled values.
			if(cursor2.moveToNext()){
			 sumValidCount = cursor2.getString(0);
			}
			LogSuperUtil.i("odata_fields", "fieldNumber=" + fieldNum+",sum=" + sum+",validCount=" + sumValidCount);
			// Both results are written to every row of this field number, across all records.
			db.execSQL(updateSql, new String[]{allValid,sumValidCount,fieldNum+""});
		}
		db.close();
		
	}
	/**
	 * 更新正确与否
	 * @param fieldNumber               字段编号
	 * @param allValid					是否全部有效
	 */
	private void updateAllValid(int fieldNumber, String allValid){
		String sql = "update " + TABLE_NAME + " set " + COLUMN_ALL_VALID + " = ? where " + COLUMN_FIELD_NUMBER + " = ?";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(sql, new String[] { allValid, fieldNumber + "" });
		db.close();
	}
	/**
	 * 填充数据
	 */
	private void fillData(ODataFieldBean bean, Cursor cursor) {
		// The TINYINT columns are read back as text, for example "1" or "-2".
		bean.fieldValue = cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_VALUE));
		bean.fieldDesc = cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_DESC));
		bean.recordNumber = cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_NUMBER));
		bean.fieldNumber = cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_NUMBER));
		bean.fieldName = cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_NAME));
		bean.fieldState = cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_STATE));
		bean.commonValidState = cursor.getString(cursor.getColumnIndex(COLUMN_ALL_VALID));
		bean.fieldValidCount = cursor.getString(cursor.getColumnIndex(COLUMN_FIELD_VALID_COUNT));
	}

}
