/*
 * Runs a search through the application's OData helper and reports the outcome to a listener that
 * setData registers. getData reads a positional argument array, builds a SearchCondition from it
 * and starts the helper search. The callback stores the result string on the condition and passes
 * the condition, with any caught exception, to onComplete. The URL overload, init and destroy do
 * nothing.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.ODataHelper;

public class SearchResultModel extends ModelEx {
	/**
	 * Set only through setData. With no listener set, search results are dropped in the callback.
	 */
	private IModel.OnCompleteListener mListener;

	@Override
	public void init() {

	}

	@Override
	public void getData(String resourceUrl, IModel.OnCompleteListener listener) {

	}

	@Override
	public void getData(String rul, Object[] args) {
		if (args == null) {
			return;
		}

		// Expected order: 0 key, 1 database, 2 word, 3 query, 4 field, 5 group, 6 order, 7 start,
		// 8 length, 9 SearchParamEx. With fewer than ten entries nothing is searched. Null entries
		// keep the defaults: empty strings, start 0, length 30 and a null param.
		if (args.length < 10) {
			return;
		}

		ODataHelper helper = CnkiApplication.getApp().getODataHelper();
		String key = "";
		if (args[0] != null) {
			key = args[0].toString();
		}
		String dataBase = "";
		if (args[1] != null) {
			dataBase = args[1].toString();
		}

		String group = "";
		if (args[5] != null) {
			group = args[5].toString();
		}
		String field = "";
		if (args[4] != null) {
			field = args[4].toString();
		}
		String query = "";
		if (args[3] != null) {
			query = args[3].toString();
		}
		String word = "";
		if (args[2] != null) {
			word = args[2].toString();
		}

		String order = "";

		if (args[6] != null) {
			order = args[6].toString();
		}

		int start = 0;
		if (args[7] != null) {
			// Casting an Object to int unboxes an Integer. Any other type throws
			// ClassCastException, which is not caught here.
			start = (int) args[7];
		}
		int len = 30;
		if (args[8] != null) {
			len = (int) args[8];
		}
		SearchParamEx searchParam = null;
		if (args[9] != null) {
			searchParam = (SearchParamEx) args[9];
		}

		// key, word and searchParam are only stored on the condition. The helper search itself
		// does not receive them.
		final SearchCondition condition = new SearchCondition();
		condition.setKey(key);
		condition.setDataBase(dataBase);
		condition.setField(field);
		condition.setQuery(query);
		condition.setOrder(order);
		condition.setStart(start);
		condition.setGroup(group);
		condition.setLen(len);
		condition.setWord(word);
		condition.setSearchParam(searchParam);

		helper.search(dataBase, query, field, group, order, start, len, null, new BaseHelper.OnDataListener() {

			@Override
			public void onData(BaseHelper.DataHolder holder) {
				if (mListener == null) {
					return;
				}
				Exception e = null;
				// With a null holder the listener gets an empty String as its result instead of
				// the condition, with a null exception.
				if (holder == null) {
					mListener.onComplete("", e);

				} else {
					// result stays empty when getString throws, so the condition always carries a
					// non-null result. The finally block reports the condition together with the
					// caught exception, or null.
					String result = "";
					try {
						result = holder.getString();
						condition.setResult(result);
					} catch (BaseHelper.NullOrEmptyException e1) {
						e = e1;
						condition.setResult(result);
						e1.printStackTrace();

					} catch (BaseHelper.NetworkUnreachableException e1) {
						e = e1;
						condition.setResult(result);
						e1.printStackTrace();

					} catch (BaseHelper.NetworkTimeoutException e1) {
						e = e1;
						condition.setResult(result);
						e1.printStackTrace();

					} catch (BaseHelper.ServerErrorException e1) {
						e = e1;
						condition.setResult(result);
						e1.printStackTrace();
					} catch (BaseHelper.RejectedExecutionException e1) {
						e = e1;
						condition.setResult(result);
						e1.printStackTrace();
					} catch (Exception e1) {
						e = e1;
						condition.setResult(result);
						e1.printStackTrace();
					} finally {
						mListener.onComplete(condition, e);

					}
				}

			}

		});
	}

	@Override
	public void destroy() {

	}

	@Override
	public <T> void setData(T t) {
		try {
			// T is erased, so this is a runtime cast. A non-listener object throws
			// ClassCastException, which is printed, and the previous listener stays.
			this.mListener = (IModel.OnCompleteListener) t;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
