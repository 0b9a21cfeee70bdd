/*
 * Read-only lookups into a bundled SQLite category database that is copied from the app assets
 * into a cache directory on first use. Almost every public query calls makeSureDbExist first, then
 * opens a fresh read-only connection through getCommonReadDB, runs one or more parameterised
 * queries, and closes the connection in both the try body and the finally block. The display
 * column is chosen per call by getNameColumnName, so results follow the app's current language.
 * The zjcls tables form a tree linked by code and parentcode with numeric grade levels, and the
 * project table forms one linked by parent_code. The copy routines share one class-level lock, so
 * only one thread writes the database file at a time.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.DataBeanV2;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注分类数据库（attention.db）查询工具类
 */

public class AttentionDBUtils {
	public static String TAG = "AttentionDBUtils";
	//数据库相关
	public static final String DB_NAME = "attention.db";
	/**
	 * Category tree table: the queries read name/engname, code, parentcode, grade and sortid
	 * columns from it.
	 */
	public static final String TABLE_ZJCLS = "zjcls";
	public static final String TABLE_JOURNAL = "zjcls_journal";
	/**
	 * Project tree table: its parent link column is parent_code with an underscore, unlike
	 * parentcode in zjcls.
	 */
	private static final String TABLE_PROJECT = "zjcls_project";

	/**
	 * Maps a category code to its ztdm value; the ztdm queries read only code and ztdm from it.
	 */
	private static final String TABLE_ZTDM = "zjcls_ztdm";
	/**
	 * =============================================论文分类相关=======================================================
	 */

	//依据父节点获取子节点查分类检索结果
	public static ArrayList<DataBean> getChildDataList(Context context,String parentCode) {
		// The file has to exist before getCommonReadDB opens it read-only, otherwise that open
		// fails and an empty list comes back.
		makeSureDbExist(context);

		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		// The column name is concatenated rather than bound because SQLite parameters can only
		// stand for values, not identifiers; children are ordered by code descending, unlike
		// getData which orders by sortid.
		String sql =" select "+getNameColumnName()+" , code from "+TABLE_ZJCLS+" where parentcode = ? order by code desc";
		SQLiteDatabase db = getCommonReadDB();
		// A null db means the open failed (logged in getCommonReadDB); callers get an empty list,
		// never null.
		if (db == null) {
			return dataList;
		}
		try {
			Cursor c = db.rawQuery(sql, new String[] { parentCode });
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataBean.setParentcode(parentCode);
				dataList.add(dataBean);
			}
			c.close();
			// The close in the try body covers the normal path; the isOpen check in finally closes
			// the connection when a query threw, without closing it twice.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return dataList;
	}

	//依据父节点code获取子节点，按sortid排序
	@Deprecated
	public static ArrayList<DataBean> getData(Context context,String parentcode) {
		makeSureDbExist(context);
		String str = getNameColumnName();
		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		// Same query as getChildDataList except ordering, which follows the sortid column instead
		// of code.
		String sql =" select "+str+" , code from "+TABLE_ZJCLS+" where parentcode = ? order by sortid";
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return dataList;
		}
		try {
			Cursor c = db.rawQuery(sql, new String[] { parentcode });
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataBean.setParentcode(parentcode);
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return dataList;
	}
	
	public static  ArrayList<DataBean> getData1(Context context,String grade){
		makeSureDbExist(context);
		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return dataList;
		}
		String name = getNameColumnName();
		try {
			// Selects every row at one grade level across all parents, so parentcode is left unset
			// on the beans.
			Cursor c = db.rawQuery(" select "+name+" , code from "+TABLE_ZJCLS +" where grade = ? order by sortid", new String[] { grade });
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return dataList;
	}
	
	/**
	 * 通过分类code获取ztdm
	 * @param context
	 * @param code 分类code
	 * @return ztdm，查不到时为空串
	 */
	public static String getSubjectZtdmCode(Context context,String code){
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return "";
		}
		// Stays null only if the query throws; a missing row gives "" and an unopenable database
		// also gives "".
		String ztdm = null;
		try {
			Cursor c = db.rawQuery(" select ztdm from "+TABLE_ZTDM+" where code = ? ",new String[] { code });
			// Only the first matching row is used if several share the code.
			ztdm = c.moveToNext() ? c.getString(0) : "";
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ztdm;
	}
	
	/**
	 * 通过分类code列表获取ztdm列表，只在bRepeat为true时收集（去重、去空）
	 * @param context
	 * @param codeList
	 * @return
	 */
	public static List<String> getSubjectZtdmCodeList(Context context,List<String> codeList,boolean bRepeat){
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		List<String> ztdmList = new ArrayList<String>();
		if (db == null) {
			return ztdmList;
		}
		try {
			Cursor c = null;
			// Every code is looked up with its own query on the one open connection, and each
			// cursor is closed before the next query.
			for (int j = 0; j < codeList.size(); j++) {
				c = db.rawQuery("select ztdm from "+TABLE_ZTDM+" where code = ? ", new String[] { codeList.get(j) });
				if (c.moveToNext()) {
					String ztdm = c.getString(0);
					// The list is filled only when bRepeat is true, skipping null, empty and
					// already-present values; with bRepeat false the result is always empty.
					// Example: codes X and Y both mapping to ztdm T gives [T].
					if(bRepeat){
						if (ztdm != null && ztdm.length() > 0) {
							if(!ztdmList.contains(ztdm)){
								ztdmList.add(ztdm);
							}
						}
					}
				}
				c.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ztdmList;
	}
	

	/**
	 * 通过ztdm模糊查询分类code
	 * @param context
	 * @param ztdm_experience
	 * @return
	 */
	public static String getCodeByZtdm(Context context,String ztdm_experience) {
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return "";
		}
		String code = "";
		try {

			Cursor c = db.rawQuery("select code from "+TABLE_ZTDM+" where ztdm like ?",
					new String[] { "%" + ztdm_experience + "%" });
			if (c.moveToNext()) {
				code = c.getString(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return code;
	}
	
	public static SubjectDataBean getSubjectBeanByCode(Context context,String code){
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		String str = getNameColumnName();
		// The bean is built before the null check so callers always get a non-null object,
		// possibly with only default fields.
		SubjectDataBean subjectDataBean = new SubjectDataBean();
		if (db == null) {
			return subjectDataBean;
		}	
		String sql = " select "+str+" , parentcode from "+TABLE_ZJCLS+" where code = ? ";
		try {
			Cursor c = null;
			c = db.rawQuery(sql, new String[] { code });
			// The code is set even when no row matches, so the name and pathname may stay empty.
			subjectDataBean.setCode(code);
			if(c.moveToNext()){		
				subjectDataBean.setName(c.getString(0));
				String pcode = c.getString(1);
				c.close();
				// Reuses the same SQL one level up: the parent's row supplies its name and the
				// grandparent's code.
				c = db.rawQuery(sql, new String[] { pcode });
				if (c.moveToNext()) {
					String pname = c.getString(0);
					String ppcode = c.getString(1);
					// Pathname is only set when a grandparent row exists, and holds the
					// grandparent name, ">", then the parent name, not the node's own name.
					// Example: C under B under A gives "nameA>nameB".
					if (ppcode != null) {
						c.close();
						c = db.rawQuery(sql, new String[] { ppcode });
						if (c.moveToNext()) {
							subjectDataBean.setPathname(c.getString(0) + ">" + pname);
						}
					}
				}
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return subjectDataBean;
	}
	
	private static boolean bIsSetTmpDir = false;
	/**
	 * Opens a new read-only connection on every call; the caller owns it and must close it, and
	 * null is returned if opening fails.
	 */
	private static SQLiteDatabase getCommonReadDB(){
		SQLiteDatabase db = null;

		try{
			db = SQLiteDatabase.openDatabase(getSDCardDBPath(), null, SQLiteDatabase.OPEN_READONLY);
			// 只设置一次临时文件目录
			if (!bIsSetTmpDir){
				String externaldir = getSDCardDBDir();
				File tmpDir = new File(externaldir);
				if (!tmpDir.exists()){
					tmpDir.mkdirs();
				}
				MyLog.v("opendatabase", "tmpDir = "+tmpDir.getAbsolutePath());

				// Points SQLite's temporary files at the database's own cache directory; the
				// absolute path is embedded as a quoted string literal.
				String sql = "PRAGMA temp_store_directory = '"+tmpDir.getAbsolutePath()+"'";
				MyLog.v("opendatabase", "sql = "+sql);
				db.execSQL(sql);
				
				bIsSetTmpDir = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			MyLog.v("opendatabase", "exception = "+e.getMessage());
		}

		return db;
	}
	
	//通过code获取其父节点code
	public static String getSubjectSecondCode(Context context,String code){
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		String str = getNameColumnName();
		String pcode = "";
		if (db == null) {
			return pcode;
		}	
		// The name column is selected too, but only index 1 (parentcode) is read.
		String sql = " select "+str+" , parentcode from "+TABLE_ZJCLS+" where code = ? ";
		try {
			Cursor c = null;
			c = db.rawQuery(sql, new String[] { code });
			if(c.moveToNext()){		
				pcode = c.getString(1);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// "" when the database cannot be opened or no row matches; null when the row exists with a
		// null parentcode.
		return pcode;
	}

	/**
	 * 通过code列表获取各自的父节点code
	 * @param context
	 * @param codeList 分类code列表
	 * @return
	 */
	public static List<String> getSubjectSecondCode(Context context,List<String> codeList){
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		String sql = "select "+getNameColumnName()+" , parentcode from "+TABLE_ZJCLS+" where code = ? ";
		List<String> pcodeList = new ArrayList<String>();
		if (db == null) {
			return pcodeList;
		}
		try {
			Cursor c = null;
			// One parent per found code, with no de-duplication; codes with no row are skipped, so
			// output positions need not line up with the input.
			for(int i=0;i<codeList.size();i++){
				c = db.rawQuery(sql, new String[] { codeList.get(i) });
				if(c.moveToNext()){		
					pcodeList.add(c.getString(1));
				}
				c.close();
			}
		} catch (Exception e) {
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
			}
		}
		return pcodeList;
	}
	
	/**
	 * 通过code从底层逐个向上找第一层级的code
	 * @param context
	 * @param code 
	 * @return
	 */
	public static String getFirstGradeCode(Context context,String code){
		makeSureDbExist(context);
		// Declared outside the loop so the finally block can close whichever connection was opened
		// last.
		SQLiteDatabase db = null;
		String firstGradeCode = "";
		try {
			// Walks up the tree one row per iteration, reopening the database each time, until a
			// row of grade 1 or below is reached or no row is found.
			int grade = 0;
			while(true){
				// Reset each pass so that a code with no row leaves grade at 0, which ends the
				// loop and returns the last code that was found.
				grade = 0;
				db = getCommonReadDB();
				if (db == null) {
					// If reopening fails partway up, the code reached so far is returned.
					return firstGradeCode;
				}
				Cursor c = db.rawQuery(" select code,parentcode,grade from "+TABLE_ZJCLS+" where code = ? ", new String[] { code });
				// Columns are matched by name; grade is last in the SELECT, so breaking on it
				// still reads code and parentcode first.
				int columnCount = c.getColumnCount();
				String pcode = code;
				while(c.moveToNext()){
					for(int j=0;j<columnCount;j++){
						String columnName = c.getColumnName(j);
						if(columnName.equals("code")){
							firstGradeCode = c.getString(j);
						}
						if(columnName.equals("parentcode")){
							pcode = c.getString(j);
						}
						if(columnName.equals("grade")){
							grade = c.getInt(j);
							break;
						}
					}
					// Only the first row for the code is considered.
					break;
				}
				c.close();
				code = pcode;
				// Example: A0102 (grade 3) has parent A01 (grade 2), whose parent is A (grade 1);
				// the passes set firstGradeCode to A0102, then A01, then A, and the loop stops at
				// A.
				if(grade <= 1)break;
				// Closed before the next pass opens a new connection; after the break, the close
				// below handles the last one.
				db.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return firstGradeCode;
	}

	/**
	 * 通过code数组获取邻近的code数组：isLastGrade为true时取父节点code，否则取子节点code；只在bRepeat为true时收集（去重、去空）
	 * @param context
	 * @param codeList
	 * @param isLastGrade
	 * @param bRepeat
	 * @return
	 */
	public static List<String> getTargetCodeList(Context context,List<String> codeList,boolean isLastGrade,boolean bRepeat){
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		// isLastGrade true looks up each code's parent (one row), false looks up all children of
		// each code (many rows).
		String sql = isLastGrade ? "select "+" parentcode"+" from "+TABLE_ZJCLS+" where code = ? " : "select "+" code"+" from "+TABLE_ZJCLS+" where parentcode = ? ";
		List<String> resultList = new ArrayList<String>();
		if (db == null) {
			return resultList;
		}
		try {
			Cursor c = null;
			for(int i=0;i<codeList.size();i++){
				c = db.rawQuery(sql, new String[] { codeList.get(i) });
				while(c.moveToNext()){	
					String code = c.getString(0);
					// Results are kept only when bRepeat is true, dropping null, empty and
					// duplicate codes; otherwise the list stays empty. Example: children lookup of
					// A and B where both have child C gives [C] once.
					if(bRepeat){
						if(code!=null&&code.length()>0){
							if(!resultList.contains(code)){
								resultList.add(code);
							}
						}
					}
				}
				c.close();
			}
		} catch (Exception e) {
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
			}
		}
		return resultList;
	}
	
	@Deprecated
	public static String getCodeByName(Context context,String name,int grade) {
		// Returns null when the database cannot be opened, "" when no row matches, otherwise the
		// first match; grade is bound as a string.
		String codeStr = null;
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return null;
		}
		String str = getNameColumnName();
		try {
			Cursor c = db.rawQuery(" select code "+" from "+TABLE_ZJCLS+" where "+str+" = ? and grade = ? ", new String[] { name,""+grade });
			codeStr = c.moveToNext() ? c.getString(0) : "";
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return codeStr;
	}
	
	@Deprecated
	public static String getCodeByName(Context context,String name) {
		String codeStr = null;
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return null;
		}
		String str = getNameColumnName();
		try {
			Cursor c = db.rawQuery(" select code "+" from "+TABLE_ZJCLS+" where "+str+" = ? ", new String[] {name});
			codeStr = c.moveToNext() ? c.getString(0) : "";
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return codeStr;
	}
	

	/**
	 * 通过code获取分类名称，查不到时返回code本身
	 * @param context
	 * @param mCode
	 * @return
	 */
	public static String getNameByCode(Context context,String mCode) {
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return "";
		}
		// Stays null only if the query throws.
		String name = null;
		try {
			Cursor c = db.rawQuery(" select " +getNameColumnName() +  " "+" from "+TABLE_ZJCLS+" where code = ? ", new String[] {mCode });
			// Falls back to the input code itself when no row matches, so callers can still show
			// something.
			name = c.moveToNext() ? c.getString(0) : mCode;
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return name;
	}

	/**
	 * 依据输入内容模糊搜索
	 * @param context
	 * @param searchStr 搜索关键字
	 * @return
	 */
	public static ArrayList<SubjectDataBean> getSearchData(Context context,String searchStr) {
		makeSureDbExist(context);
		SQLiteDatabase db = getCommonReadDB();
		String name = getNameColumnName();
		ArrayList<SubjectDataBean> dataList = new ArrayList<SubjectDataBean>();
		if (db == null) {
			return dataList;
		}
		// Input characters % and _ are not escaped, so they act as LIKE wildcards too.
		searchStr = "%" + searchStr + "%";
		try {
			// Matches only grade-3 rows, and compares against the column for the current language.
			Cursor c = db.rawQuery(" select "+name +" , code "+" from "+TABLE_ZJCLS+" where "+name +" like ? and grade = 3 ", new String[] { searchStr });
			while (c.moveToNext()) {
				SubjectDataBean dataBean = new SubjectDataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return dataList;
	}
	
	//数据库文件不存在时从assets拷贝
	public static void makeSureDbExist(Context context) {
		// Checks only that the path exists; an existing empty file is treated as present and not
		// recopied here.
		String dbPath = getSDCardDBPath();
		File dbFile = new File(dbPath);
		if (!(dbFile.exists())) {
			MyLog.v(TAG, "copy db");
			copyDb(context);
		}
	}
	
	/**
	 * 判断数据库文件是否已存在
	 * @param context
	 * @return true：存在，false：不存在
	 */
	public static boolean isDBFileExist(Context context){
		// Unlike makeSureDbExist this also requires a non-zero length; any exception counts as
		// missing.
		try{
			File outputDir = new File(getSDCardDBDir());
			File outputFile = new File(outputDir, DB_NAME);
			if (!outputFile.exists() || outputFile.length()<=0) {
				return false;
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * 启动页使用，删除已有数据库文件后重新从assets拷贝
	 * @param context
	 */
	public static synchronized void copyDb_splash(Context context) {
		try {
			File outputDir = new File(getSDCardDBDir());// 自定义的输出流目录
			if (!outputDir.exists()) {// 判断文件是否存在，不存在即创建
				outputDir.mkdirs();
			}
			
			File outputFile = new File(outputDir, DB_NAME);
			LogSuperUtil.i("copy_db", "dbFile="+outputFile.getAbsolutePath());
			// A non-empty file is deleted so the asset copy replaces it entirely; an empty one is
			// left and overwritten by the stream below.
			if(outputFile.exists()&&outputFile.length()>0){
				outputFile.delete();
				LogSuperUtil.i("copy_db", "db existed ,delete it");
			} else {
				LogSuperUtil.i("copy_db", "db not existed");
			}
			
			try {
				// A failure here is only logged; FileOutputStream creates the file itself if it is
				// still missing.
				outputFile.createNewFile();// 根据需要创建的文件创建文件
			} catch (Exception e) {
				LogSuperUtil.e("copy_db", "e="+e);
			}

			LogSuperUtil.e("copy_db", "beginTime="+System.currentTimeMillis());
			InputStream is = context.getAssets().open(DB_NAME);
			FileOutputStream fos = new FileOutputStream(outputFile.getPath());

			// Copies in 2048-byte chunks, writing only count bytes each time; a 5000-byte asset is
			// written as 2048, 2048 and 904.
			byte[] buffer = new byte[2048];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			is.close();
			fos.close();
			LogSuperUtil.e("copy_db", "endTime="+System.currentTimeMillis());
			LogSuperUtil.i("copy_db", "数据库文件拷贝结束");
		} catch (Exception e) {
			MyLog.v(TAG, e.toString());
			LogSuperUtil.e("copy_db", "e="+e);
		}
	
	}

	private static String getSDCardDBDir() {
		File file = null ;
		// The internal cache is used only when external storage is both unmounted and removable;
		// otherwise the external cache is tried.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
			file =  CnkiApplication.getInstance().getCacheDir();
		}else {
			file = (CnkiApplication.getInstance().getExternalCacheDir());
		}
		// getExternalCacheDir can return null, for example when shared storage is unavailable, so
		// the internal cache is the fallback.
		if (file == null) {
			file = CnkiApplication.getInstance().getCacheDir();
		}
		// The database lives in a fixed subdirectory of the chosen cache directory, which also
		// serves as SQLite's temp directory.
		String dir =file.getPath()+ File.separator + "TTKN/CnkiMobile";
		return dir;
	}

	private static String getSDCardDBPath() {
		return getSDCardDBDir() + File.separator + DB_NAME;
	}
	
	/**
	 * Shares the class lock with copyDb_splash, so a second concurrent caller waits and then finds
	 * a non-empty file.
	 */
	public static synchronized void copyDb(Context context) {
		try {
			File outputDir = new File(getSDCardDBDir());// 自定义的输出流目录
			if (!outputDir.exists()) {// 判断文件是否存在，不存在即创建
				outputDir.mkdirs();
			}
			File outputFile = new File(outputDir, DB_NAME);
			// createNewFile does nothing if the file already exists; a non-empty file means a
			// previous copy exists, so it is kept.
			outputFile.createNewFile();// 根据需要创建的文件创建文件
			if (outputFile.exists() && outputFile.length() > 0) {
				return;
			}

			// Reached only when the file is empty, freshly created or not, and then filled from
			// the asset in 2048-byte chunks.
			InputStream is = context.getAssets().open(DB_NAME);

			FileOutputStream fos = new FileOutputStream(outputFile.getPath());

			byte[] buffer = new byte[2048];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			is.close();
			fos.close();

		} catch (Exception e) {
			MyLog.v(TAG, e.toString());
			e.printStackTrace();
		}
	}

	//tableName：要查询的表名
	public static ArrayList<DataBean> getDataByGrade(Context context,String tableName,String grade) {
		makeSureDbExist(context);
		String name = getNameColumnName();
		SQLiteDatabase db = getCommonReadDB();
		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		if (db == null) {
			return dataList;
		}
		try {
			// The table name is inserted directly into the SQL; it must name a table with
			// name/engname, code, grade and sortid columns.
			Cursor c = db.rawQuery(" select "+name+" , code from "+tableName+" where grade = ? order by sortid", new String[] { grade });
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return dataList;
	}

	public static ArrayList<DataBean> getSecondByCode(Context context,String tableName,String code){
		makeSureDbExist(context);
		String name = getNameColumnName();
		// Children are returned in whatever order SQLite gives, with no ORDER BY, and parentcode
		// is not set on the beans.
		String sql = " select "+name+" , code from "+tableName+" where parentcode = ?";
		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return dataList;
		}

		try {
			Cursor c = db.rawQuery(sql, new String[] { code });
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return dataList;
	}

	/**
	 * 通过code获取实体bean，包括其名称和路径
	 * @param context
	 * @param code
	 * @return
	 */
	public static DataBean getFilledPathBean(Context context,String code) {
		makeSureDbExist(context);
		// Column order here is code then name, the reverse of the other queries, which matches the
		// getString indexes below.
		String sql = "  select code , " +  getNameColumnName() + " from "+TABLE_ZJCLS+" where code = ? "; 
		DataBean dataBean = new DataBean();
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return dataBean;
		}
		try {
			Cursor c = db.rawQuery(sql, new String[] { code });
			while (c.moveToNext()) {
				dataBean.setCode(c.getString(0));
				dataBean.setName(c.getString(1));
				// The pathname is the name of the row whose code is this code minus its last two
				// characters, looked up on the still-open connection.
				dataBean.setPathname(getParentName(db, code));

			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return dataBean;
	}
	

	
	private static String getNameColumnName(){
		// Simplified Chinese reads the name column; every other locale reads engname.
		return  isSIMPLIFIED_CHINESE() ?"name":"engname";
	}

	private static String getParentName(SQLiteDatabase db,String code) {
		// Assumes each level adds two characters: A0102 gives A01. A two-character code gives "",
		// and a shorter one throws StringIndexOutOfBoundsException, which the caller's try
		// catches.
		String parentStr = code.substring(0, code.length() - 2);
		String sql = "select  " +  getNameColumnName() ;
		Cursor c = db.rawQuery(sql + " from "+TABLE_ZJCLS+" where code = ? ", new String[] { parentStr });
		String str = null;
		// If several rows match, the last one read wins; null when none match.
		while (c.moveToNext()) {
			str = c.getString(0);
		}
		c.close();
		return str;
	}


	private static boolean isSIMPLIFIED_CHINESE(){
		// Compares against the locale field held on the application object.
		return CnkiApplication.getApp().mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE;
	}
	
	/**
	 * =============================================基金项目相关=======================================================
	 */
	public static ArrayList<DataBean> getProjectGrade1(Context context) {
		makeSureDbExist(context);
		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		String name = getNameColumnName();
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return dataList;
		}
		try {
			// Fixed grade filter, so no selection arguments are passed.
			Cursor c = db.rawQuery(" select "+name+" , code from "+TABLE_PROJECT+" where grade = 1 ", null);
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return dataList;
	}

	/**
	 * 通过parentcode获取二级分类的项目
	 * @param context
	 * @param code：父节点的code，一级的code
	 * @return
	 */
	public static ArrayList<DataBean> getProjectGrade2(Context context,String code) {
		makeSureDbExist(context);
		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		String name = getNameColumnName();
		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return dataList;
		}
		try {
			// Filters by both parent and grade 2, so only direct second-level children of the
			// given code are returned.
			Cursor c = db.rawQuery(" select "+name+" , code from "+TABLE_PROJECT+" where parent_code = ? and grade = 2", new String[] { code });
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataBean.setParentcode(code);
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return dataList;
	}
	
	/**
	 * 通过parentcode获取三级分类的项目
	 * @param context
	 * @param code
	 * @return
	 */
	public static ArrayList<DataBean> getProjectGrade3(Context context,String code) {
		makeSureDbExist(context);
		ArrayList<DataBean> dataList = new ArrayList<DataBean>();
		String name = getNameColumnName();

		SQLiteDatabase db = getCommonReadDB();
		if (db == null) {
			return dataList;
		}
		try {
			Cursor c = db.rawQuery(" select "+name+" , code from "+TABLE_PROJECT+" where parent_code = ? and grade = 3", new String[] { code });
			while (c.moveToNext()) {
				DataBean dataBean = new DataBean();
				dataBean.setName(c.getString(0));
				dataBean.setCode(c.getString(1));
				dataBean.setParentcode(code);
				dataList.add(dataBean);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return dataList;
	}
	
	/**
	 * 通过code查询projectName
	 * @param context
	 * @param code project的code
	 * @return
	 */
	public static String getProjectNameByCode(Context context,String code) {
		makeSureDbExist(context);
		String str = getNameColumnName();
		SQLiteDatabase db = getCommonReadDB();
		String name = "";
		if (db == null) {
			return "";
		}
		try {
			// "" is returned when no project row has this code or the database cannot be opened.
			Cursor c = db.rawQuery(" select "+str +"  "+" from "+TABLE_PROJECT+" where code = ? ", new String[] { code });
			if (c.moveToNext()) {
				name = c.getString(0);

			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return name;
	}
	
	public static DataBeanV2 getProjectDataBean(Context context, String mCode) {
		makeSureDbExist(context);
		String name = getNameColumnName();

		SQLiteDatabase db = getCommonReadDB();
		// Always non-null; when the database cannot be opened, only the defaults are set.
		DataBeanV2 dataBean = new DataBeanV2();
		if (db == null) {
			return dataBean;
		}
		// Set before querying, so the code is present even if no row matches.
		dataBean.code = mCode;
		try {
			String sql = "select " + name + ",parent_code from "+TABLE_PROJECT+" where code = ? ";
			Cursor c = db.rawQuery(sql,new String[] { mCode });
			if (c.moveToNext()) {
				dataBean.name = c.getString(0);
				dataBean.parentcode = c.getString(1);
				// Walks up at most two levels through parent_code, each step only when the
				// previous link is non-empty. Example: P3 under P2 under P1 fills parentName from
				// P2 and grandparentName from P1.
				if (!TextUtils.isEmpty(dataBean.parentcode)) {
					c = db.rawQuery(sql, new String[] { dataBean.parentcode });
					if(c.moveToNext()) {
						dataBean.parentName =  c.getString(0);
						dataBean.grandparentcode = c.getString(1);
						if (!TextUtils.isEmpty(dataBean.grandparentcode)) {
							c = db.rawQuery(sql, new String[] { dataBean.grandparentcode });
							if(c.moveToNext()) {
								dataBean.grandparentName =  c.getString(0);
							}
						}
					}
				}
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if (db != null && db.isOpen()){
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return dataBean;
	}


	public static boolean isSIMPLIFIED_CHINESEjson(){
		// Same locale test as the private isSIMPLIFIED_CHINESE, exposed publicly.
		return CnkiApplication.getApp().mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE;
	}
	
}
