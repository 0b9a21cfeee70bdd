/*
 * Receives filter list data for a SearchResultFilterHandle and drops it unless its search id
 * matches the handle's current filter id. Otherwise it parses the data on the UI thread and hands
 * the rows to addDataList.
 */
package com.drarorel.android.cnkimobile.search.filter;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.SearchResultFilterHandle;
import com.drarorel.android.server.BaseHelper;

import java.util.List;
import java.util.Map;

/**
 * 筛选列表数据的监听，解析后交给 SearchResultFilterHandle。
 *
 */
public class FilterListDataListenerImp extends AbsFilterListDataListener<SearchResultFilterHandle> {

    public FilterListDataListenerImp(SearchResultFilterHandle object) {
        super(object);
    }

    private IFilterListParser mParser;

    @Override
    public void onData(final BaseHelper.DataHolder data) {
        // When the handle is no longer available, the response is dropped.
        if (getObject() == null){
            return;
        }
        if (TextUtils.isEmpty(mSearchId)){
            return;
        }
        // A response for an earlier filter request carries another id and is ignored, so it cannot
        // replace the current list.
        if (!mSearchId.equals(getObject().getCurrentFilterId())){
            return;
        }
        mParser = new FilterListDataParser();
        BaseHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // parser returns null on bad input, and that null is still passed to
                    // addDataList; the caught exceptions come from reading the data and are only
                    // printed.
                    List<Map<String, String>> list = mParser.parser(data.getString());
                    getObject().addDataList(list);
                } catch (BaseHelper.NullOrEmptyException e) {
                    e.printStackTrace();
                } catch (BaseHelper.NetworkUnreachableException e) {
                    e.printStackTrace();
                } catch (BaseHelper.NetworkTimeoutException e) {
                    e.printStackTrace();
                } catch (BaseHelper.ServerErrorException e) {
                    e.printStackTrace();
                } catch (BaseHelper.RejectedExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
