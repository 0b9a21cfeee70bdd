/*
 * Keeps a local list of followed items for the signed-in user, in the per-user table that
 * AttentMsgDBHelper names when it is built. The constructor has to run before any query: it builds
 * the helper, which fills in the table name, and then copies that name into a static field shared
 * by every instance. The batch method checks each incoming bean against stored rows by sortcode
 * and updatecount, inserts the new ones and stamps each inserted row with the current time.
 * queryAll reads rows back newest first, and each write method opens the writable database, runs
 * one statement and closes it.
 */
package com.drarorel.android.cnkimoble.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarorel.android.cnkimoble.bean.AttentBean;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;

/**
 * 关注信息数据库
 */
public class AttentMsgDBDao {
	private AttentMsgDBHelper mAttentDBHelper;
	/**
	 * Static, so every instance uses the name copied in by the most recently built one.
	 */
	private static String TABLE_NAME;

	/**
	 * These names repeat the ones in AttentMsgDBHelper.AttentContentTable; the SQL here is built
	 * from these copies, so both sets must stay equal.
	 */
	private static final String COLUMN_MID = "mid";

	private static final String COLUMN_NAME = "name";

	private static final String COLUMN_SORTCODE	= "sortcode";

	private static final String COLUMN_PATHNAME	= "pathname";

	private static final String COLUMN_TIME = "time";

	private static final String COLUMN_UPDATECOUNT = "updatecount";

	private int mDBVersion;

	public AttentMsgDBDao(Context context) {
		mAttentDBHelper = new AttentMsgDBHelper(context);
		// Read only after the helper has been built, because its constructor is what sets the
		// per-user name; read earlier, this would be the empty default.
		TABLE_NAME = AttentMsgDBHelper.AttentContentTable.TABLE_NAME;
		LogSuperUtil.i("Tag", "table=" + TABLE_NAME);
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
	 * 更新关注信息
	 */
	public int updateTransHistoryContentBean(ArrayList<AttentBean> attentBeans) {
		// Counts only beans that lead to an insert; a bean is skipped when its updatecount is zero
		// or less, or when a row with the same sortcode and updatecount already exists.
		// Every changed bean adds a new row, so existing rows are never updated here.
		int difFloderCount = 0;
		int size = attentBeans.size();
		for (int i = 0; i < size; i++) {
			String id = attentBeans.get(i).id;
			String sortcode = attentBeans.get(i).sortcode;
			String name = attentBeans.get(i).name;
			String pathname = attentBeans.get(i).pathname;
			String time = attentBeans.get(i).time;
			int updatecount = attentBeans.get(i).updatecount;
			// Example: a bean with sortcode A and updatecount 3, where A is stored only with count
			// 2, passes both checks and is inserted and counted; if A is already stored with count
			// 3, or the bean's count is 0, the bean is skipped.
			if (hasSortcode(sortcode)) {
				// Rows are stored with the insert time and not the bean's own time, so only the
				// sortcode and updatecount are matched here.
				if (!hasSameCount(sortcode, updatecount + "") && updatecount > 0) {
					addOrganContentBean(attentBeans.get(i));
				} else {
					continue;
				}
			} else {
				// A sortcode that is not yet stored is inserted only when its count is positive.
				if (updatecount > 0) {
					LogSuperUtil.i("Tag", "2222222sortcode=" + sortcode + "count=" + updatecount + "time=" + time);
					addOrganContentBean(attentBeans.get(i));
				} else {
					continue;
				}
			}
			// Reached only after an insert, because both skip paths leave through continue.
			difFloderCount++;
		}
		return difFloderCount;
	}
	
    /**
     * 是否已存在该栏目代码
     * @param sortcode
     * @return
     */
	public boolean hasSortcode(String sortcode) {
		boolean haveCode = false;
		try {
			// Any matching row is enough. A failing query is logged and reported as false, so the
			// caller treats the sortcode as new.
			String sql = "select * from " + TABLE_NAME + " where " + COLUMN_SORTCODE + " =?";
			SQLiteDatabase database = mAttentDBHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery(sql, new String[] { sortcode });
			if (cursor.moveToNext()) {
				haveCode = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return haveCode;
	}
	
    /**
     * 
     * @param sortcode
     * @param count
     * @param time
     * @return
     */
	public boolean sameUpdatecount(String sortcode, String count, String time) {
		boolean sameUpdatecount = false;
		try {
			// True only when one stored row equals all three values; a query error gives false.
			String sql = "select * from " + TABLE_NAME + " where " + COLUMN_SORTCODE + " = ? and " + COLUMN_UPDATECOUNT + " =? and " + COLUMN_TIME+ " =?";
			SQLiteDatabase database = mAttentDBHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery(sql, new String[] { sortcode, count, time });
			if (cursor.moveToNext()) {
				sameUpdatecount = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sameUpdatecount;
	}

	/**
	 * The count is matched as text, since the column is TEXT and inserts store updatecount + "",
	 * so 3 is matched as "3".
	 */
	private boolean hasSameCount(String sortcode, String count) {
		boolean same = false;
		try {
			String sql = "select * from " + TABLE_NAME + " where " + COLUMN_SORTCODE + " = ? and " + COLUMN_UPDATECOUNT + " =?";
			Cursor cursor = mAttentDBHelper.getReadableDatabase().rawQuery(sql, new String[] { sortcode, count });
			same = cursor.moveToNext();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return same;
	}

	/**
	 * 更新本地更新数
	 */
	public void updateLocal(int rescount, String id, String code, String name, String pathName, String time) {
		// The row is picked by all six stored values, so the time passed in has to be the one
		// stamped at insert, not the bean's own time.
		String sql = "update " + TABLE_NAME + " set " + COLUMN_UPDATECOUNT + " = ? where " + COLUMN_MID + " = ? and "
				+ COLUMN_SORTCODE + " =? and " + COLUMN_NAME + " =? and " + COLUMN_PATHNAME + " =? and " + COLUMN_TIME
				+ " =?";
		SQLiteDatabase db = mAttentDBHelper.getWritableDatabase();
		db.execSQL(sql, new String[] { rescount + "", id, code, name, pathName, time });
		db.close();
	}

	/**
	 * 添加关注记录
	 */
	public void addOrganContentBean(AttentBean bean) {
		// The stored time is the current system time formatted by DateUtil, not bean.time;
		// queryAll orders by this text and deleteLocalWithTime matches on it.
		String comparetime = DateUtil.getAsFormat2(DateUtil.getCurrentTimeBySystem());
		String sql = "insert into " + TABLE_NAME + " (" + COLUMN_MID
				+ "," + COLUMN_SORTCODE + ","
				+ COLUMN_NAME + "," + COLUMN_PATHNAME
				+ "," + COLUMN_TIME + "," + COLUMN_UPDATECOUNT
				+ ") values (?,?,?,?,?,?)";

		SQLiteDatabase db = mAttentDBHelper.getWritableDatabase();
		db.execSQL(sql, new String[] { bean.id, bean.sortcode,
				bean.name, bean.pathname,
				comparetime, bean.updatecount + "" });
		db.close();
	}

	/**
	 * 查询所有记录
	 */
	public ArrayList<AttentBean> queryAll() {
		ArrayList<AttentBean> list = new ArrayList<AttentBean>();
		// The time column is TEXT, so newest first holds only as far as the formatted time sorts
		// the same way as text.
		String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_TIME + " desc";
		SQLiteDatabase db = mAttentDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AttentBean bean = new AttentBean();
			fillData(bean, cursor);
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 删除
	 */
	public void deleteLocalWithTime(String time) {
		// Deletes every row stamped with exactly this text, so rows inserted within the same
		// formatted instant are removed together.
		String sql = "delete from " + TABLE_NAME + " where " + COLUMN_TIME + " =?";
		SQLiteDatabase db = mAttentDBHelper.getWritableDatabase();
		db.execSQL(sql, new String[] { time });
		db.close();
	}

	/**
	 * 删除全部本地
	 */
	public void deleteAllLocal() {
		String sql = "DELETE FROM " + TABLE_NAME;
		SQLiteDatabase db = mAttentDBHelper.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 填充数据
	 */
	private void fillData(AttentBean bean, Cursor cursor) {
		// Columns are looked up by name, so any select * works; bean.id comes from the mid column,
		// not the table's own autoincrement id, and the TEXT updatecount is read back as an int.
		bean.id = cursor.getString(cursor.getColumnIndex(COLUMN_MID));
		bean.sortcode = cursor.getString(cursor.getColumnIndex(COLUMN_SORTCODE));
		bean.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
		bean.pathname = cursor.getString(cursor.getColumnIndex(COLUMN_PATHNAME));
		bean.time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
		bean.updatecount = cursor.getInt(cursor.getColumnIndex(COLUMN_UPDATECOUNT));
	}
	
	
}
