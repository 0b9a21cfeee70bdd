/*
 * Stores and reads scholar message rows (expcode, realname, time) in the per-user table created by
 * ScholarMsgDBHelper. It builds the helper, copies its table name, and then opens and closes the
 * database around each statement or batch.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drarorel.android.cnkimoble.bean.ScholarMsgBean;

import java.util.ArrayList;
import java.util.List;

public class ScholarMsgDBDao {

	private ScholarMsgDBHelper mScholarMsgDBHelper;
	// 当前用户的表名，构造时从ScholarMsgDBHelper中取得
	private static String TABLE_NAME;
	private static final String COLUMN_EXPCODE = "expcode";
	private static final String COLUMN_REALNAME = "realname";
	private static final String COLUMN_TIME = "time";

	private int mDBVersion;

	public ScholarMsgDBDao(Context context) {
		mScholarMsgDBHelper = new ScholarMsgDBHelper(context);
		// This is read after the helper is built, since the helper's constructor assigns the
		// static name. All instances share the last value set.
		TABLE_NAME = ScholarMsgDBHelper.ScholarContentTable.TABLE_NAME;
	}

	public int getDBVersion() {
		return mDBVersion;
	}
	public void addScholarContentBean(ScholarMsgBean scholarContentBean){
		String sql ="insert into "+TABLE_NAME+" (expcode,realname,time) values (?,?,?)";
		SQLiteDatabase db = mScholarMsgDBHelper.getWritableDatabase();

		// Values are bound as parameters, and the database is closed after the single insert.
		db.execSQL(sql,new String[]{scholarContentBean.expcode,scholarContentBean.realname
				,scholarContentBean.time	});

		db.close();
	}

	public boolean insertBySql(List<ScholarMsgBean> ScholarContentList) {
		// A null or empty list returns false without touching the database.
		if (mScholarMsgDBHelper != null && ScholarContentList != null
				&& ScholarContentList.size() > 0) {
			SQLiteDatabase db = null;
			try {

				db = mScholarMsgDBHelper.getWritableDatabase();
				String sql = "insert into " + TABLE_NAME
						+ " (expcode,realname,time) values (?,?,?)";
				SQLiteStatement stat = db.compileStatement(sql);
				db.beginTransaction();
				for (ScholarMsgBean scholarMsgBean : ScholarContentList) {
					stat.bindString(1,scholarMsgBean.expcode);
					stat.bindString(2, scholarMsgBean.realname);
					stat.bindString(3, scholarMsgBean.time);
					long rowId = stat.executeInsert();
					// A failed insert returns before setTransactionSuccessful, so the finally
					// block's endTransaction discards every row of this batch.
					if (rowId < 0) {
						return false;
					}
				}
				db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	public ArrayList<ScholarMsgBean> queryAll() {
		ArrayList<ScholarMsgBean> scholarContentList = new ArrayList<ScholarMsgBean>();
		// Ordering compares time as text, so times must share one fixed-width format to come out
		// newest first.
		String sql = "select * from " + TABLE_NAME + " order by time desc";
		SQLiteDatabase db = mScholarMsgDBHelper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			ScholarMsgBean scholarMsgBean = new ScholarMsgBean();
			fillData(scholarMsgBean, c);
			scholarContentList.add(scholarMsgBean);
		}
		c.close();
		db.close();
		return scholarContentList;
	}
	/**
	 * 根据记录，删除数据库本地信息
	 */
	public void deleteLocalWithTime(String time) {
		// Deletes all rows with exactly this time string, not just one.
		String sql = "delete from " + TABLE_NAME
				+ " where time =?";
		SQLiteDatabase db = mScholarMsgDBHelper
				.getWritableDatabase();
		db.execSQL(sql, new String[] { time });
		db.close();
	}
	/**
	 * 删除当前用户所有本地缓存
	 */
	public void deleteAllLocal() {
		// Only the current user's table is emptied.
		String sql = "DELETE FROM " + TABLE_NAME;
		SQLiteDatabase db = mScholarMsgDBHelper.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	private void fillData(ScholarMsgBean scholarMsgBean, Cursor c) {
		// Columns are found by name, so the id column from select * is skipped.
		scholarMsgBean.expcode = c.getString(c.getColumnIndex(COLUMN_EXPCODE));
		scholarMsgBean.realname = c.getString(c.getColumnIndex(COLUMN_REALNAME));
		scholarMsgBean.time = c.getString(c.getColumnIndex(COLUMN_TIME));
	}

}
