/*
 * Keeps the app's home-page data in two in-memory caches and persists them. The general cache maps
 * section names to strings and is stored in the private SharedPreferences file "homedata". The
 * user cache maps section names to HomeRoot objects, which are written to SQLite through
 * SqliteDao. init must run first, since it creates the dao, the fixed thread pool sized to the CPU
 * count, and the preferences. Loads and saves run on that pool and report back through a Handler
 * Message whose Bundle carries LATEST and ISEMPTY or per-section flags. A save starts only once
 * its cache holds the required number of keys, and every save records the day in UPDATETIME.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum HomeData
{
	/**
	 * The single instance; every method reaches shared state through it.
	 */
	INTSANCE;
	
	
	public static final String TAG = "HomeData";
	
	/**
	 * Null until init runs, which is why the save paths and getUpdateTime check for null.
	 */
	private SharedPreferences mSherePreference;
	private static final String HOMEDATA = "homedata";
	
	/**
	 * Bundle keys put into the messages that are sent back to the caller's Handler.
	 */
	public static final String ISEMPTY = "isEmpty";
	public static final String LATEST = "latest";
	
	private ExecutorService mThreadPool;
	
	
	/**
	 * Preference key holding the date string of the last completed save, written by upateTime.
	 */
	private static final String UPDATETIME = "updatetime";
		
	private SqliteDao mDao;
	
	/**
	 * saveUserData writes only once mUserCache holds this many keys, which are the four it
	 * accepts: NEWFLASH, RECOMMAND, CONFERENCE and PROJECT.
	 */
	public static final int UERCOUNT = 4;
	/**
	 * Counts distinct keys of any name, so any two columns passed to saveGeneralData reach the
	 * threshold.
	 */
	public static final int GENERALCOUNT = 2;
	
	public int user_index = 0;
	
	public static final String THEME = "theme";
	public static String RECOMMAND = "recommand";
	public static String NEWFLASH = "NEWFLASH";
	public static String CONFERENCE = "CONFERENCE";
	public static String PROJECT = "PROJECT";
	public static String JOURNAL = "JOURNAL";
	
	/**
	 * Starts at 1 and is replaced in init by CommonUtils.getCPUcount(), which also sets the pool
	 * size.
	 */
	public static int CPU_COUNT = 1;
	
	public enum DATATYPE
	{
		USER,
		GENERAL
	}
	
	
	
	/**
	 * Row id of the main-table row from the most recent saveHomeRoot, used as the main_id of the
	 * detail rows that follow it.
	 */
	private int main_id = -1;
	private int detail_id = -1;
	
	private boolean generalCache = false;
	
	private boolean userCacheRecommand = false;
	
	private boolean userCacheNewFlash = false;
	
	/**
	 * Empties only the maps; the HomeRoot objects they referenced keep their contents.
	 */
	public void clear()
	{
		mUserCache.clear();
		mGeneralCache.clear();
	}

	public void init(Context context)
	{
		clear();
		this.mDao = new SqliteDao(context);
		CPU_COUNT = CommonUtils.getCPUcount();
		this.mThreadPool = Executors.newFixedThreadPool(CPU_COUNT);
		this.mSherePreference = context.getSharedPreferences(HOMEDATA, Context.MODE_PRIVATE);
	}
	
	/**
	 * Missing preference keys are read as "", so afterwards both keys exist and
	 * GeneralDataCanSaved is true; the caller's latest flag passes through to the message
	 * unchanged.
	 */
	public void getGeneralData(final Handler handler, final int what, final boolean latest)
	{
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				MyLog.v(TAG, "getGeneralData");
				mGeneralCache.put(RECOMMAND, mSherePreference.getString(RECOMMAND, ""));
				mGeneralCache.put(THEME, mSherePreference.getString(THEME, ""));
				if(handler!=null)
				{
					Message msg = handler.obtainMessage();
					msg.what = what;
					Bundle bundle = new Bundle();
					bundle.putBoolean(LATEST, latest);
					bundle.putBoolean(ISEMPTY, IsGeneralCacheEmpty());
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}});
	}
	
	/**
	 * For example, after putting only RECOMMAND the size is 1 and this returns false; once THEME
	 * is added the size is 2 and it returns true.
	 */
	public boolean GeneralDataCanSaved()
	{
		return GENERALCOUNT == this.mGeneralCache.size();
	}
	
	public void saveGeneralData(final String column, final String data, final Handler handler, final int what)
	{
		// The value goes into the cache at once, and a write is started on this call and on every
		// later call once the size stays at 2.
		mGeneralCache.put(column, data);
		if(GeneralDataCanSaved())
		{
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try
					{
						// Each key gets its own editor and commit, so the keys are stored one by
						// one.
						for(Object key : mGeneralCache.keySet())
						{
							String _key = key.toString();
							String value = mGeneralCache.get(_key);
							if(mSherePreference!=null)
							{
								SharedPreferences.Editor editor = mSherePreference.edit();
								editor.putString(_key, value);
								editor.commit();
							}							
						}
						upateTime();
						if(handler!=null)
						{
							Message msg = handler.obtainMessage();
							msg.what = what;
							Bundle bundle = new Bundle();
							bundle.putBoolean(LATEST, true);
							bundle.putBoolean(ISEMPTY, IsGeneralCacheEmpty());
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
		}

	}
	
	/**
	 * A key that is missing counts as empty, while one non-empty value is enough to count as not
	 * empty; for example RECOMMAND "x" with THEME "" returns false.
	 */
	public boolean IsGeneralCacheEmpty()
	{
		if(mGeneralCache.get(RECOMMAND)==null || mGeneralCache.get(THEME)==null )
			return true;
		else if(mGeneralCache.get(RECOMMAND).toString().isEmpty() && mGeneralCache.get(THEME).toString().isEmpty())
			return true;
		else
			return false;
	}
	private boolean IsUserCacheEmpty()
	{
		return !INTSANCE.IsHomeHeadEmpty(RECOMMAND) || !INTSANCE.IsDetailEmpty(RECOMMAND)
				|| !INTSANCE.IsHomeHeadEmpty(NEWFLASH) || !INTSANCE.IsDetailEmpty(NEWFLASH)
				|| !INTSANCE.IsHomeHeadEmpty(CONFERENCE) || !INTSANCE.IsDetailEmpty(CONFERENCE)
				|| !INTSANCE.IsHomeHeadEmpty(PROJECT) || !INTSANCE.IsDetailEmpty(PROJECT);
	}
	/**
	 * Runs the dao query on the pool, and any exception is printed and logged rather than thrown.
	 */
	public void getUserData(final String user, final Handler handler, final int msg, final boolean haveSaved)
	{
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try
				{
					mDao.queryBySql(user, true, handler, msg, haveSaved);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					MyLog.v(TAG, e.getMessage());
				}
						
			}});
	}
	
	public boolean UserDataCanSaved()
	{
		return UERCOUNT == this.mUserCache.size();
	}
	
	/**
	 * Puts a reference to the matching HomeRoot field, so the save writes whatever that object
	 * holds at that moment; any other key, such as JOURNAL, adds nothing.
	 */
	public void saveUserData(final String key,final Handler handler, final int what)
	{
		if(key.equals(NEWFLASH))
		{
			this.mUserCache.put(key, this.mFlash);
		}
		else if(key.equals(RECOMMAND))
		{
			this.mUserCache.put(key, this.mHomeRecommandData);
		}
		else if(key.equals(CONFERENCE))
		{
			this.mUserCache.put(key, this.mConference);
		}
		else if(key.equals(PROJECT))
		{
			this.mUserCache.put(key, this.mProject);
		}
		if(UserDataCanSaved())
		{
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					try
					{
						Iterator<String> it = mUserCache.keySet().iterator();
						while(it.hasNext())
						{
							// Holding the dao lock around each section keeps concurrent save tasks
							// from mixing the main-row write, which sets the shared main_id, with
							// the detail rewrite that uses it.
							synchronized (mDao) 
							{
								String user = it.next().toString();
								if(user.equals(NEWFLASH))
								{
									saveHomeRoot(mUserCache.get(user), SQLHelper.NEWFLASH, SQLHelper.TABLE_NEWFLASH);
								}
								else if(user.equals(RECOMMAND))
								{
									saveHomeRoot(mUserCache.get(user), SQLHelper.RECOMMAND, SQLHelper.TABLE_RECOMMAND);
								}
								else if(user.equals(CONFERENCE))
								{
									// Conference content goes into the main-table column named by
									// SQLHelper.REFERENCE.
									saveHomeRoot(mUserCache.get(user), SQLHelper.REFERENCE, SQLHelper.TABLE_CONFERENCE);
								}
								else if(user.equals(PROJECT))
								{
									saveHomeRoot(mUserCache.get(user), SQLHelper.PROJECT, SQLHelper.TABLE_PROJECT);
								}
							}
						}
						upateTime();
						if(handler!=null)
						{
							Message msg = handler.obtainMessage();
							msg.what = what;
							// getData creates the message's Bundle when it has none; each section
							// flag is IsHomeEmpty for that section.
							msg.getData().putBoolean(LATEST, true);
							msg.getData().putBoolean(NEWFLASH, INTSANCE.IsHomeEmpty(NEWFLASH));
							msg.getData().putBoolean(RECOMMAND, INTSANCE.IsHomeEmpty(RECOMMAND));
							msg.getData().putBoolean(CONFERENCE, INTSANCE.IsHomeEmpty(CONFERENCE));
							msg.getData().putBoolean(PROJECT, INTSANCE.IsHomeEmpty(PROJECT));
							handler.sendMessage(msg);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});

		}
	}
	/**
	 * Upserts the main row matched by user name, setting only name, isuser and this section's
	 * column, then replaces all of this section's detail rows for that main_id.
	 */
	private void saveHomeRoot(HomeRoot home, String column, String table)
	{
		ContentValues values = new ContentValues();
		values.put(SQLHelper.NAME, home.getUser());
		values.put(SQLHelper.ISUSER, home.getIsUser() ? 1:0);
		values.put(column, home.getContent());
		if(mDao.isRecordExisted(SQLHelper.TABLE_MAIN, SQLHelper.NAME+"=?", new String[]{home.getUser()}))
		{
			main_id = update(SQLHelper.TABLE_MAIN, values, SQLHelper.NAME+"=?", new String[]{home.getUser()});
		}
		else
			main_id = (int)mDao.addCache(SQLHelper.TABLE_MAIN, values);
		// Old detail rows are deleted first, so a re-save replaces the set instead of appending to
		// it.
		mDao.deleteCache(table, SQLHelper.MAIN_ID+"=?", new String[]{String.format("%d", main_id)});
		// Clears the main-row columns so they are not inserted into the detail table; the same
		// ContentValues is then reused, with put overwriting the three keys on each row.
		values.clear();
		int size = home.getDetailData().size();
		for(int i = 0; i < size; i++)
		{
			values.put(SQLHelper.ITEM_ID, i);
			values.put(SQLHelper.MAIN_ID, main_id);
			// getDetailData is keyed by Integer, so get(i) looks up key i, and details are read at
			// keys 0 to size-1.
			values.put(SQLHelper.DETAIL, home.getDetailData().get(i).getHomeDetail());
			mDao.addCache(table, values);
		}
	}

	/**
	 * Returns -1 without touching the database when values is null.
	 */
	private int update(String table, ContentValues values, String where, String[] args)
	{
		if(values == null)
			return -1;
		return mDao.updateCache(table, values, where, args);
	}
	
	/**
	 * The section objects are created once with the instance and never replaced, and the getters
	 * below hand out these live references; mJournal is never put into mUserCache by saveUserData.
	 */
	private HomeRoot mFlash = new HomeRoot();
	
	private HomeRoot mHomeRecommandData = new HomeRoot();
	
	private HomeRoot mConference = new HomeRoot();
	
	private HomeRoot mProject = new HomeRoot();
	
	private HomeRoot mJournal = new HomeRoot();
	
	public HashMap<String, HomeRoot> mUserCache = new HashMap<String, HomeRoot>();
	
	public HashMap<String, String> mGeneralCache = new HashMap<String, String>();
	
	public HomeRoot getNewFlash()
	{
		return this.mFlash;
	}
	
	public HomeRoot getHomeRecomandData()
	{
		return this.mHomeRecommandData;
	}
	
	public HomeRoot getConference()
	{
		return this.mConference;
	}
	
	public HomeRoot getProject() {
		return this.mProject;
	}
	
	public HomeRoot getJournal()
	{
		return this.mJournal;
	}
	
	/**
	 * Uses commit, so the write finishes before the caller goes on.
	 */
	private void upateTime()
	{
		if(this.mSherePreference != null)
		{
			SharedPreferences.Editor editor = this.mSherePreference.edit();
			editor.putString(UPDATETIME, GeneralUtil.getTodayString());
			editor.commit();
		}
	}
	
	/**
	 * Returns "" before init or before any save has run.
	 */
	public String getUpdateTime()
	{
		return mSherePreference!=null?this.mSherePreference.getString(UPDATETIME, ""): "";
	}
	
	public boolean IsGeneralThemeEmpty()
	{
		return mGeneralCache.get(THEME)==null || mGeneralCache.get(THEME).toString().isEmpty();
	}
	
	/**
	 * Precondition: THEME must be present, which IsGeneralThemeEmpty checks; a missing key throws
	 * NullPointerException here.
	 */
	public String getGeneralTheme()
	{
		return INTSANCE.mGeneralCache.get(THEME).toString();
	}
	
	/**
	 * Empty if either part is empty; for example a head of "abc" with zero details returns true.
	 */
	public boolean IsHomeEmpty(String name)
	{
		return IsHomeHeadEmpty(name) || IsDetailEmpty(name);
	}
	
	public boolean IsHomeHeadEmpty(String name)
	{
		return mUserCache.get(name) == null || mUserCache.get(name).getContent() ==null || mUserCache.get(name).getContent().toString().isEmpty();
	}
	
	public boolean IsDetailEmpty(String name)
	{
		return mUserCache.get(name) == null || mUserCache.get(name).getDetailData() == null || mUserCache.get(name).getDetailData().size() <= 0;
	}
	
	/**
	 * Precondition: the section must be cached with non-null content, which IsHomeHeadEmpty
	 * checks.
	 */
	public String getUserContent(String name)
	{
		return mUserCache.get(name).getContent().toString();
	}
	
	public boolean IsGeneralRecommandEmpty()
	{
		return mGeneralCache.get(RECOMMAND)==null || mGeneralCache.get(RECOMMAND).toString().isEmpty();
	}
	
	public String getGeneralRecommand()
	{
		// Precondition: RECOMMAND must be present, which IsGeneralRecommandEmpty checks.
		return mGeneralCache.get(RECOMMAND).toString();
	}
}
