/*
 * Turns a chosen literature type, search field, sort key and search word into a query condition
 * and sort filter taken from the app's OData configuration. Callers set the keys through the
 * chained setters and then call reset(). reset() walks the configured "Literatures" map, picks the
 * entry whose key matches the type, and copies the matching field filter, query field and sort
 * filter into instance state. getQuery() later reads that state: it fills the word into the
 * field's filter template, or, for a field flagged as special, first asks the server for main
 * words and builds the query from the reply.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.seniorsearch.ChkdQueryCreator;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.field.ChkdField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.OdataLiterature;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateAssist;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Key2SearchString implements IKey2SearchString
{
	/**
	 * Literature types from the configuration, keyed by entry name; init() fills this only when
	 * the "Literatures" object is a Map.
	 */
	protected Map<String, BaseOdataType> mAllType = null;

	private String mTypeKey;
	private String mFieldKey;
	private boolean bIsForeign;
	private String mWord;
	private String mSortKey;
	/**
	 * Query field, filter template and sort filter are chosen by init(), which never clears them,
	 * so when nothing matches they keep the values from an earlier reset().
	 */
	private String mQueryField;
	private String mSearchFiled;
	private String mSortFilter;
	/** 主题特殊处理 */
	private int mSpecial = -1;

	/**
	 * Value of mSpecial when the chosen field is a ChkdField with a special filter; otherwise
	 * mSpecial is -1 and getQuery uses the plain template.
	 */
	private final int CHKD_THEME_SPECIAL = 0x01;

	@Override
	public String getGroup()
	{
		// No group is provided; callers always get null.
		return null;
	}

	@Override
	public void reset()
	{
		// Call this after setType, setField, setIsForeign and setSort, because init() reads all
		// four to choose the filters.
		init();
	}

	@Override
	public IKey2SearchStringSuper setType(String key)
	{
		mTypeKey = key;
		return this;
	}

	@Override
	public IKey2SearchStringSuper setField(String key)
	{
		mFieldKey = key;
		return this;
	}

	@Override
	public IKey2SearchStringSuper setIsForeign(boolean isForeign)
	{
		bIsForeign = isForeign;
		return this;
	}

	@Override
	public IKey2SearchStringSuper setSearchWord(String word)
	{
		mWord = word;
		return this;
	}

	private void init()
	{
		Config2Object config2Object = Config2Object.getInstance();
		ConfigObjectGet xmlobject = config2Object.getConfigObject();
		// Each missing level of the configuration ends init() and leaves the stored filters as
		// they were.
		if (null == xmlobject)
			return;

		Map<String, Object> allOdatas = xmlobject.getAllOdatabject();
		if (null == allOdatas)
			return;

		Object literatures = allOdatas.get("Literatures");
		if (null == literatures)
			return;

		if (literatures instanceof Map)
			mAllType = Map.class.cast(literatures);
		if (null == mAllType)
			return;

		for (Map.Entry<String, BaseOdataType> entry : mAllType.entrySet())
		{
			BaseOdataType odata = entry.getValue();
			if (null == odata)
				continue;

			// These key checks sit inside the loop, so an empty type or field key returns at the
			// first non-null entry without matching anything.
			if (TextUtils.isEmpty(mTypeKey))
				return;

			if (TextUtils.isEmpty(mFieldKey))
				return;

			// Type keys match case-insensitively, and the loop goes on after a match, so a later
			// entry with the same key overwrites what an earlier one stored.
			if (!mTypeKey.equalsIgnoreCase(odata.getKey()))
				continue;

			// Every type except TranslateAssistant is read as ODataTypeExEx; an entry of another
			// class throws ClassCastException here, which is printed, and the entry is skipped.
			if (!mTypeKey.equalsIgnoreCase("TranslateAssistant"))
			{
				ODataTypeExEx odataex = null;
				try
				{
					odataex = ODataTypeExEx.class.cast(odata);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (null != odataex)
					handleOdataTypeEx(odataex);
				continue;
			}

			TranslateAssist trans = null;
			try
			{
				trans = TranslateAssist.class.cast(odata);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (null != trans)
				handleTransAssitEx(trans);
		}
	}

	private void handleOdataTypeEx(ODataTypeExEx odataex)
	{
		List<BaseSort> listBaseSort = null;
		List<BaseField> listBaseField = odataex.getFields();
		// Without a field list the query field and sort filter stay unchanged.
		if (null == listBaseField)
			return;

		obtainField(listBaseField);

		// Foreign searches on an OdataLiterature use the English query field and sort list; all
		// other cases use the default ones.
		if (bIsForeign && (odataex instanceof OdataLiterature))
		{
			try
			{
				OdataLiterature odataKN = OdataLiterature.class.cast(odataex);
				if (null != odataKN)
				{
					mQueryField = odataKN.getQueryfieldEn();
					listBaseSort = odataKN.getSortEn();
					odataKN.getFilterEnList();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			mQueryField = odataex.getQueryField();
			listBaseSort = odataex.getSortList();
			odataex.getFilterList();
		}

		obtainSort(listBaseSort);
	}

	private void handleTransAssitEx(TranslateAssist trans)
	{
		List<BaseField> listBaseField = trans.getFields();
		if (null == listBaseField)
			return;

		obtainField(listBaseField);
		mQueryField = trans.getQueryField();

		obtainSort(trans.getSortList());
	}

	@Override
	public IKey2SearchStringSuper setSort(String key)
	{
		mSortKey = key;
		return this;
	}

	@Override
	public String getField()
	{
		return mQueryField;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getQuery(final OnGetQuery onGetQuery)
	{
		if (null == onGetQuery)
			return;

		if (!TextUtils.isEmpty(mTypeKey))
		{
			// A special field needs a server lookup, so the callback arrives later on the UI
			// thread instead of before getQuery returns.
			if ((CHKD_THEME_SPECIAL == mSpecial))
			{
				String url = CnkiExpress.getBaseUrl() + "/kns/request/GetCHKDMainWord.ashx?sword=";
				new CAJCloudHelper(url).get(mWord, null, null, new BaseHelper.OnDataListener()
				{
					@Override
					public void onData(BaseHelper.DataHolder holder)
					{
						// res stays empty when the read throws, so ChkdQueryCreator then gets an
						// empty reply.
						String res = "";
						try
						{
							res = holder.getString();
							MyLog.v("chkd", "res = " + res);
							if (TextUtils.isEmpty(res))
							{
								return;
							}
						}
						catch (BaseHelper.NullOrEmptyException e)
						{
							e.printStackTrace();
						}
						catch (BaseHelper.NetworkUnreachableException e)
						{
							e.printStackTrace();
						}
						catch (BaseHelper.NetworkTimeoutException e)
						{
							e.printStackTrace();
						}
						catch (BaseHelper.ServerErrorException e)
						{
							e.printStackTrace();
						}
						catch (BaseHelper.RejectedExecutionException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// the query is always delivered once, whatever the lookup returned
							final String queryCondition = ChkdQueryCreator.getChkdQuery(mWord, res);
							BaseHelper.runOnUiThread(new Runnable()
							{
								public void run()
								{
									onGetQuery.onSuccess(queryCondition);
								}
							});
						}
					}
				});
			}
			else
			{
				// An empty word or a missing filter template still produces a callback, with an
				// empty query.
				if (TextUtils.isEmpty(mWord))
				{
					onGetQuery.onSuccess("");
					return;
				}

				if (TextUtils.isEmpty(mSearchFiled))
				{
					onGetQuery.onSuccess("");
					return;
				}

				// Single quotes in the word are doubled before it replaces every #keyword#; for
				// example, the word O'Neil in a template such as TI='#keyword#' gives
				// TI='O''Neil'.
				String queryCondition = mSearchFiled.replace("#keyword#", mWord.replace("'", "''"));
				onGetQuery.onSuccess(queryCondition);
			}
		}
		else
		{
			// Without a type key the same plain-template path runs, using whatever template an
			// earlier reset() left.
			if (TextUtils.isEmpty(mWord))
			{
				onGetQuery.onSuccess("");
				return;
			}

			if (TextUtils.isEmpty(mSearchFiled))
			{
				onGetQuery.onSuccess("");
				return;
			}

			String queryCondition = mSearchFiled.replace("#keyword#", mWord.replace("'", "''"));
			onGetQuery.onSuccess(queryCondition);
		}
	}

	@Override
	public String getOrder()
	{
		return mSortFilter;
	}

	/* 获得检索字段 */
	@SuppressWarnings("rawtypes")
	private void obtainField(List listBaseField)
	{
		Iterator it = listBaseField.iterator();
		// mSpecial is cleared first, so a list with no matching field never keeps the special flag
		// from an earlier call.
		mSpecial = -1;
		while (it.hasNext())
		{
			BaseField baseField = (BaseField) it.next();
			if (null == baseField)
				continue;

			// Field keys match case-sensitively, and only the first match is used.
			if (!mFieldKey.equals(baseField.getKey()))
				continue;

			mSearchFiled = baseField.getFilter();
			if (baseField instanceof ChkdField)
			{
				// Only a non-empty special filter marks the field as special.
				if (!TextUtils.isEmpty(((ChkdField) baseField).getmFilterSpecial()))
					mSpecial = CHKD_THEME_SPECIAL;
			}
			else
				mSpecial = -1;
			break;
		}
	}

	/* 获得检索排序 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void obtainSort(List listBaseSort)
	{
		Iterator it = listBaseSort.iterator();
		while (it.hasNext())
		{
			BaseSort baseSort = (BaseSort) it.next();
			if (null == baseSort)
				continue;

			// Sort keys match case-sensitively; the first matching sort supplies mSortFilter, and
			// with no match the earlier value stays.
			if (!mSortKey.equals(baseSort.getKey()))
				continue;

			mSortFilter = baseSort.getfilter();
			break;
		}

		return;
	}
}
