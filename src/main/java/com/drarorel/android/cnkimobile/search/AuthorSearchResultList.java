/*
 * Runs scholar searches through the CAJ cloud helper and opens a scholar's home page when a result
 * row is tapped. On construction it scans the "Author" entry of the shared configuration for the
 * author marked as the default selection and keeps that author's query fields and field filters.
 * getData reads the type, field, order and word from a SearchResultViewHandle, builds a filter
 * from the matching field's template and posts the request. The reply reaches refreshResultList on
 * the UI thread, and failures end the load there. onTypeChange shows or hides the field selector
 * from the author's flag, which also sets canFurtherSearch.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarorel.android.cnkimobile.search.adapter.SearchResultListCell;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.author.Author;
import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Title 学者搜索结果列表
 */

public class AuthorSearchResultList extends GeneralSearchResultList {

    /**
     * Sent as the "fields" value of every search; it stays empty when init finds no default
     * author.
     */
    private String mQueryField = "";
    private Author mAuthor;
    /**
     * Starts true and changes only when onTypeChange runs.
     */
    private boolean bFurtherSearchEnable = true;

    private OnSearchResultItemClickListener mListener;

    public AuthorSearchResultList(Activity activity, IViewGet getData) {
        super(activity, getData);
        init();
    }

    private void init() {
        // Any early return below leaves mAuthor null and also skips creating mListener, so
        // onTypeChange then installs a null click listener.
        ConfigObjectGet configObject = Config2Object.getInstance().getConfigObject();
        if (configObject == null) return;

        Map<String, Object> allOdatas = configObject.getAllOdatabject();
        if (allOdatas == null) return;

        Object allAuthors = allOdatas.get("Author");
        if (allAuthors == null) return;

        Map<String, BaseOdataType> authors = null;
        try {
            // Class.cast checks only that the object is a Map; if it is not, the exception is
            // swallowed, authors stays null and init returns.
            authors = Map.class.cast(allAuthors);
        } catch (Exception e) {
        }

        if (authors == null) return;

        Set<Map.Entry<String, BaseOdataType>> entries = authors.entrySet();
        for (Map.Entry<String, BaseOdataType> entry : entries) {
            BaseOdataType values = entry.getValue();
            if (values == null) continue;

            Author author = null;
            try {
                // Entries that are not Author instances fail the cast and are skipped.
                author = Author.class.cast(values);
            } catch (Exception e) {
            }

            if (author == null) continue;

            // The first entry in the map's iteration order whose default-selected value is "1"
            // wins, and the loop stops there.
            if ("1".equals(author.getDefualtSelected())) {
                mQueryField = author.getQueryField();
                mAuthor = author;
                break;
            }
        }
        mListener = new OnSearchResultItemClickListener();
    }

    @Override
    public void onTypeChange(String key) {
        super.onTypeChange(key);
        // Without a default author from init(), the field selector stays visible.
        if (mAuthor != null && TextUtils.equals("1", mAuthor.getHideSelectField())) {
            // Hiding the selector gives the search box a 16dp left margin and turns further search
            // off; the other branch restores a zero margin and turns it back on.
            mFieldLayout.setVisibility(View.GONE);
            if (mSearchLayoutParam != null) {
                mSearchLayoutParam.leftMargin = ViewUtils.dip2px(mActivity,16);
            }
            bFurtherSearchEnable = false;
        } else {
            mFieldLayout.setVisibility(View.VISIBLE);
            if (mSearchLayoutParam != null) {
                mSearchLayoutParam.leftMargin = 0;
            }
            bFurtherSearchEnable = true;
        }

        // The same listener instance is set again on every type change.
        mResultListView.setOnItemClickListener(mListener);
    }

    @Override
    public boolean canFurtherSearch() {
        return bFurtherSearchEnable;
    }

    @Override
    public void getData() {
        // Only a SearchResultViewHandle can supply the selections; any other IViewGet returns
        // before a load is started.
        if (!(mGetData instanceof SearchResultViewHandle)) return;
        beforeGetData();

        SearchResultViewHandle data = (SearchResultViewHandle) mGetData;
        String key = data.getSelectedType().getKey();
        String field = data.getSelectedField().getKey();
        String sortKey = data.getSelectedOrder().getKey();
        String word = data.getSearchWord();
        // beforeGetData has already run, so an empty word ends that load through abortGetData
        // instead of returning quietly.
        if (TextUtils.isEmpty(word)) {
            abortGetData();
            return;
        }

        String order;
        // The suffix includes its leading space, so a sort key k with reverse order becomes "k
        // desc".
        if (data.getSelectedOrder().isReverse()) {
            order = " desc";
        } else {
            order = " asc";
        }

        MyLog.v("search_result_re", "field = " + getQuery(word, field) + ",sortKey = " + sortKey
                + ",searchWord = " + word + ",order = " + order);
        search(key, getQuery(word, field), sortKey + order, getStart(), getLen());
    }

    /**
     * Returns "" whenever a piece is missing; otherwise the first field whose key matches
     * selectedField, ignoring case, supplies the filter template.
     */
    private String getQuery(String keyword, String selectedField) {
        if (mAuthor == null) return "";

        if (TextUtils.isEmpty(keyword)) return "";
        if (TextUtils.isEmpty(selectedField)) return "";

        List<BaseField> fields = mAuthor.getFields();
        if (fields == null) return "";

        for (BaseField field : fields) {
            if (field == null) continue;

            if (selectedField.equalsIgnoreCase(field.getKey())) {
                String filter = field.getFilter();

                if (TextUtils.isEmpty(filter)) return "";

                // Single quotes are doubled before substitution, and String.replace fills every
                // #keyword# occurrence; for example, O'Neil is inserted as O''Neil.
                return filter.replace("#keyword#", keyword.replace("'", "''"));
            }
        }
        return "";
    }

    private void search(final String key, String query, String sortKey, int start, int len) {
        MyLog.v("search_result_re", "start = " + start + ",len = " + len);

        CAJCloudHelper helper = CnkiApplication.getApp().getCAJCloudHelper();
        // With no helper, the method returns without calling abortGetData.
        if (helper == null) return;

        JSONObject info = new JSONObject();
        try {
            info.put("fields", mQueryField);
            info.put("query", query);
            info.put("order", sortKey);
            info.put("group", "");
            // start and length are sent as decimal strings, for example 20 becomes "20"; group is
            // always empty.
            info.put("start", String.format("%d",start));
            info.put("length", String.format("%d",len));
        } catch (Exception e) {
        }

        MyLog.v("search_result_re", info.toString());
        helper.post("/scholar/search", null, info.toString(), null, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder data) {
                // The response is read on the callback thread, but the list is refreshed on the UI
                // thread; network and server errors are logged and end the pending load there.
                try {
                    final String res = data.getString();
                    BaseHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The type key captured when the request was made travels with the raw
                            // result into refreshResultList.
                            SearchCondition condition = new SearchCondition();
                            condition.setKey(key);
                            condition.setResult(res);
                            refreshResultList(condition);
                        }
                    });
                } catch (BaseHelper.NullOrEmptyException e) {
                    e.printStackTrace();
                    abortGetDataOnUiThread();
                } catch (BaseHelper.NetworkUnreachableException e) {
                    e.printStackTrace();
                    abortGetDataOnUiThread();
                } catch (BaseHelper.NetworkTimeoutException e) {
                    e.printStackTrace();
                    abortGetDataOnUiThread();
                } catch (BaseHelper.ServerErrorException e) {
                    e.printStackTrace();
                    abortGetDataOnUiThread();
                } catch (BaseHelper.RejectedExecutionException e) {
                    e.printStackTrace();
                    abortGetDataOnUiThread();
                }
            }
        });
    }

    /**
     * Lets helper callbacks end the pending load on the UI thread.
     */
    private void abortGetDataOnUiThread() {
        BaseHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                abortGetData();
            }
        });
    }

    private class OnSearchResultItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside mSearchResultList are ignored.
            if (position < 0 || position >= mSearchResultList.size()) return;
            // Each row in mSearchResultList is treated as a SearchResultListCell.
            SearchResultListCell cell = (SearchResultListCell) mSearchResultList.get(position);
            if (cell == null) return;

            Map<String, String> data = cell.getDataList();
            if (data == null) return;

            // The row's EXPERTCODE value is passed as the "code" extra; rows without it open
            // nothing.
            String code = data.get("EXPERTCODE");
            if (TextUtils.isEmpty(code)) return;

            Intent intent = new Intent(mActivity, ScholarHomePageActivity.class);
            intent.putExtra("code", code);
            mActivity.startActivity(intent);
        }
    }
}
