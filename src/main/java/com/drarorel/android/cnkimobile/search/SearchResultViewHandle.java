/*
 * Coordinates the search result screen. It builds one handle per screen area (top bar, field,
 * order, literature, filter, word, list and further search) and passes itself to them as the
 * callback for selections, back presses and search clicks. setAdaper hands the adapter to the
 * handles, then either starts from the intent's key_type or lets the adapter notify all changes.
 * Each search first calls beforeGetData on the handles and then builds a query, either with
 * Key2SearchString for a new search or from the further-search history. It then calls
 * SearchResultActivity.search with paging taken from the list handle, and abortGetData rolls the
 * handles back when no request is made.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.furthersearch.IFurtherSearchClick;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.MyLog;

public class SearchResultViewHandle implements IViewGet, View.OnClickListener, IGetSelectedType, IGetSelectedField, IGetSelectedFilter, IGetSelectedOrder, IGetSearchWord, IBackPress, ISearchLen, IFurtherSearchClick, ISearchWithParam {
    private FurtherSearchHandle mSearchFurther;
    private SearchResultActivity mSearchResultActivity;
    /**
     * Top bar key whose real type comes from the literature handle (see getSelectedType) and whose
     * foreign setting changes how the query is built.
     */
    private final String LITERATURE = "Literature";
    private AbsSearchResultViewAdapter mAdapter;
    private SearchResultFieldHandle mSearchResultFieldHandle;
    private SearchResultFilterHandle mSearchResultFilterHandle;
    private SearchResultListHandle mSearchResultListHandle;
    private SearchResultLiteratureHandle mSearchResultLiteratureHandle;
    private SearchResultOrderHandle mSearchResultOrderHandle;
    private SearchResultTopBarHandle mSearchResultTopBarHanlde;
    private SearchResultWordHandle mSearchResultWordHandle;
    private IKey2SearchString mKey2SearchString;

    public SearchResultViewHandle(SearchResultActivity activity) {
        this.mSearchResultActivity = activity;
        init();
    }


    /**
     * Every handle is created here, so the constructor has already done this before any other
     * method runs; the filter handle receives this object as five separate callback arguments.
     */
    private void init() {

        this.mSearchResultTopBarHanlde = new SearchResultTopBarHandle(this.mSearchResultActivity, this);
        this.mSearchResultFieldHandle = new SearchResultFieldHandle(this.mSearchResultActivity, this);
        this.mSearchResultOrderHandle = new SearchResultOrderHandle(this.mSearchResultActivity, this);
        this.mSearchResultLiteratureHandle = new SearchResultLiteratureHandle(this.mSearchResultActivity, this);
        this.mSearchResultFilterHandle = new SearchResultFilterHandle(this.mSearchResultActivity, this, this, this, this, this);
        this.mSearchResultWordHandle = new SearchResultWordHandle(this.mSearchResultActivity, this);
        this.mSearchResultListHandle = new SearchResultListHandle(this.mSearchResultActivity, this);
        this.mSearchFurther = new FurtherSearchHandle(this.mSearchResultActivity, this);
        // Builds the query string from type, field, sort and word, and returns it through an
        // asynchronous OnGetQuery callback.
        this.mKey2SearchString = new Key2SearchString();
    }

    /**
     * Must be called before getData, which uses mAdapter without a null check; the word handle is
     * the only handle that gets no adapter.
     */
    public void setAdaper(AbsSearchResultViewAdapter adapter) {
        this.mAdapter = adapter;
        this.mSearchResultLiteratureHandle.setAdapter(this.mAdapter);
        this.mSearchResultFieldHandle.setAdapter(this.mAdapter);
        this.mSearchResultOrderHandle.setAdapter(this.mAdapter);
        this.mSearchResultTopBarHanlde.setAdapter(this.mAdapter);
        this.mSearchResultFilterHandle.setAdapter(this.mAdapter);
        this.mSearchFurther.setAdapter(this.mAdapter);
        this.mSearchResultListHandle.setAdapter(this.mAdapter);

        String type = this.mSearchResultActivity.getIntent().getStringExtra("key_type");
        // The top bar is initialized to the type passed in key_type when there is one; otherwise
        // the adapter's notifyAllChanged drives the first refresh.
        if (TextUtils.isEmpty(type)) {
            this.mAdapter.notifyAllChanged();
        } else {
            this.mSearchResultTopBarHanlde.init(type);
        }
    }

    /**
     * Calls each handle's beforeGetData in the same order abortGetData uses; furtherGetData,
     * onDelete and the request paths of getData call it before asking the activity to search.
     */
    public void beforeGetData() {
        this.mSearchResultTopBarHanlde.beforeGetData();
        this.mSearchResultFieldHandle.beforeGetData();
        this.mSearchResultOrderHandle.beforeGetData();
        this.mSearchResultLiteratureHandle.beforeGetData();
        this.mSearchResultFilterHandle.beforeGetData();
        this.mSearchResultWordHandle.beforeGetData();
        this.mSearchResultListHandle.beforeGetData();
    }

    public void abortGetData() {
        this.mSearchResultTopBarHanlde.abortGetData();
        this.mSearchResultFieldHandle.abortGetData();
        this.mSearchResultOrderHandle.abortGetData();
        this.mSearchResultLiteratureHandle.abortGetData();
        this.mSearchResultFilterHandle.abortGetData();
        this.mSearchResultWordHandle.abortGetData();
        this.mSearchResultListHandle.abortGetData();
    }

    public void search(String type, String field, String searchWord) {
        // Does nothing if any argument is null or empty; the field key and the word are stored
        // before the top bar is initialized with the type.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(field) || TextUtils.isEmpty(searchWord)) {
            return;
        }
        this.mSearchResultFieldHandle.setDefaultFieldKey(field);
        this.mSearchResultWordHandle.setSearchWord(searchWord);
        this.mSearchResultTopBarHanlde.init(type);
    }

    @Override
    public void furtherGetData() {
        // Reruns the most recent further-search condition and returns before beforeGetData when
        // there is none.
        FurtherSearchCell cellObj = this.mSearchFurther.getLastSearchCondition();
        if (cellObj == null) {
            return;
        }
        beforeGetData();

        String key = cellObj.getKey();
        String field = cellObj.getField();
        String query = this.mSearchFurther.getQuery();
        String filter = this.mSearchResultFilterHandle.getFilter();
        if (!TextUtils.isEmpty(filter)) {
            // A query "A" with a filter "B" becomes "(A) and (B)"; an empty filter leaves the
            // query unchanged.
            query = "(" + query + ") and (" + filter + ")";
        }


        SearchParamEx searchParamEx = new SearchParamEx();
        // getSelectedField is read three times here and must not return null, while the selected
        // type is optional and its names are left unset when it is null.
        searchParamEx.setFieldCnName(getSelectedField().getCnName());
        searchParamEx.setFieldEnName(getSelectedField().getEnName());

        SearchUIDataTypeCell type = getSelectedType();
        if (type != null) {
            searchParamEx.setTypeCnName(type.getCnName());
            searchParamEx.setTypeEnName(type.getEnName());
        }
        searchParamEx.setFieldKey(getSelectedField().getKey());


        String order = cellObj.getOrder();
        String searchWord = cellObj.getText();
        String typeString = cellObj.getType();
        MyLog.v("search_result_re", "key = " + key + ",type = " + typeString + ",field = " + field + ",query = " + query + ",order = " + order);
        // Key, type, word and order come from the stored condition, the query includes the current
        // filter, and start and length come from the list handle.
        this.mSearchResultActivity.search(key, typeString, searchWord, query, field, "", order, getStart(), getLen(), searchParamEx);
    }

    public String getQuery() {
        return this.mSearchFurther.getQuery();
    }

    public boolean canSearch() {
        return this.mSearchFurther.canSearch();
    }

    public boolean canFurtherSearch() {
        return this.mSearchResultListHandle.canFurtherSearch();
    }

    public void getData() {
        MyLog.v("search_result_re", "getData");
        SearchUIDataTypeCell uiDataTypeCell = getSelectedType();
        if (uiDataTypeCell == null) {
            return;
        }

        // Special types skip query building: the list handle loads their data directly after
        // beforeGetData.
        if (this.mAdapter.isSpecial(uiDataTypeCell.getText())) {
            beforeGetData();
            this.mSearchResultListHandle.getData();
            return;
        }

        final String type = uiDataTypeCell.getType();
        final String key = uiDataTypeCell.getKey();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        beforeGetData();

        boolean tempIsFurther = false;
        // tempIsFurther is true only when the top bar key is Literature and the literature handle
        // reports a foreign type; it is passed to the builder as setIsForeign.
        if (LITERATURE.equals(this.mSearchResultTopBarHanlde.getSelectedType()
                .getKey()) && this.mSearchResultLiteratureHandle.isForeignType()) {
            tempIsFurther = true;
        }
        String field = getSelectedField().getKey();
        String order = getSelectedOrder().getKey();
        // 排序方向，在获取查询语句后拼接到排序字段之后
        final String order2 = getSelectedOrder().isReverse() ? " desc" : " asc";
        final String searchWord = getSearchWord();


        if (TextUtils.isEmpty(searchWord)) {
            // beforeGetData has already run by this point, so an empty word must roll the handles
            // back with abortGetData.
            abortGetData();
            return;
        }


        final SearchParamEx searchParamEx = new SearchParamEx();
        searchParamEx.setFieldCnName(getSelectedField().getCnName());
        searchParamEx.setFieldEnName(getSelectedField().getEnName());
        searchParamEx.setTypeCnName(uiDataTypeCell.getCnName());
        searchParamEx.setTypeEnName(uiDataTypeCell.getEnName());
        searchParamEx.setFieldKey(getSelectedField().getKey());


        // The builder receives the top bar key, the field key, the foreign flag, the sort key and
        // the word, and is reset before getQuery runs.
        this.mKey2SearchString.setType(getSelectedType().getKey())
                .setField(field)
                .setIsForeign(tempIsFurther)
                .setSort(order)
                .setSearchWord(searchWord)
                .reset();
        this.mKey2SearchString.getQuery(new IKey2SearchString.OnGetQuery() {
            @Override
            public void onSuccess(String overAllString) {
                // Inside the callback this local order holds only the direction suffix, and the
                // order2 on the later line shadows the captured one; a builder order of "x" with a
                // reversed sort gives "x desc".
                String order = order2;
                String filterString = mSearchResultFilterHandle.getFilter();
                String filterAndOverAll = null;
                if (!TextUtils.isEmpty(filterString))
                    filterAndOverAll = "(" + overAllString + ") and (" + filterString + ")";
                else
                    filterAndOverAll = overAllString;
                // An empty combined query clears the result list with null instead of searching.
                if (TextUtils.isEmpty(filterAndOverAll)) {
                    mSearchResultActivity.refreshSearchResultList(null);
                    return;
                }
                String field = mKey2SearchString.getField();
                String order2 = mKey2SearchString.getOrder() + order;
                // The condition is added to the further-search history first, and the query sent
                // is then read back from that handle rather than taken from filterAndOverAll
                // directly.
                mSearchFurther.add(key, type, searchWord, field, filterAndOverAll, order2);
                String query = mSearchFurther.getQuery();
                MyLog.v("search_result_re", "field = " + field + ",query = " + query + ",order = " + order2 + ",filter = " + mSearchResultFilterHandle.getFilter());
                int start = getStart();
                int len = getLen();
                mSearchResultActivity.search(key, type, searchWord, query, field, "", order2, start, len, searchParamEx);
            }

            // On failure the state set by beforeGetData is reverted with abortGetData.
            @Override
            public void onFailed() {
                SearchResultViewHandle.this.abortGetData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the search icon is handled: it opens SeniorSearchActivity with this intent's
        // "index" extra as "item", bringing an existing instance to the front.
        switch (v.getId()) {
            case R.id.search_iv:
                Intent intent = new Intent();
                Bundle bundle = this.mSearchResultActivity.getIntent().getExtras();
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("item", bundle.getInt("index"));
                intent.setClass(this.mSearchResultActivity, SeniorSearchActivity.class);
                this.mSearchResultActivity.startActivity(intent);
                break;
        }
    }


    public SearchUIDataCell getSelectedField() {
        return this.mSearchResultFieldHandle.getSelectedField();
    }


    public String getFilter() {
        return this.mSearchResultFilterHandle.getFilter();
    }

    public SearchUISortCell getSelectedOrder() {
        return this.mSearchResultOrderHandle.getSelectedOrder();
    }

    public int getStart() {
        return this.mSearchResultListHandle.getStart();
    }

    public int getLen() {
        return this.mSearchResultListHandle.getLen();
    }

    public SearchUIDataTypeCell getSelectedType() {
        // Returns null when the top bar has no selection; for the Literature key the cell's type
        // is set from the literature handle before the cell is returned.
        if (this.mSearchResultTopBarHanlde.getSelectedType() == null) {
            return null;
        } else {
            SearchUIDataTypeCell type = this.mSearchResultTopBarHanlde.getSelectedType();
            if (LITERATURE.equals(type.getKey()) && this.mSearchResultLiteratureHandle != null) {
                type.setType(this.mSearchResultLiteratureHandle.getType());
            }
            return type;
        }
    }

    public String getSearchWord() {
        return this.mSearchResultWordHandle.getSearchWord();
    }

    @Override
    public boolean onBackPress() {
        // The filter handle gets the first chance to handle back, and the top bar is asked only
        // when the filter handle returns false.
        return this.mSearchResultFilterHandle.onBackPress() || this.mSearchResultTopBarHanlde.onBackPress();
    }

    @Override
    public void onSearchBtnClick() {
        if (TextUtils.isEmpty(getSearchWord())) {
            // An empty word shows tip "-10066" instead of starting a search.
            TipManager.getInstance().show(this.mSearchResultActivity, "-10066");
        } else {
            getData();
        }

    }

    @Override
    public void onDelete(FurtherSearchCell cellObj) {
        // Reissues a search from the given cell's key, type, word, field and order with the
        // further-search handle's current query; unlike furtherGetData it adds no filter and
        // passes null search parameters.
        if (cellObj == null) return;
        beforeGetData();
        String key = cellObj.getKey();
        String field = cellObj.getField();
        String query = this.mSearchFurther.getQuery();
        String order = cellObj.getOrder();
        String searchWord = cellObj.getText();
        String type = cellObj.getType();
        MyLog.v("search_result_re", "key = " + key + ",type = " + type + ",field = " + field + ",query = " + query + ",order = " + order);
        this.mSearchResultActivity.search(key, type, searchWord, query, field, "", order, getStart(), getLen(), null);
    }

    public void refreshResultList(SearchCondition condition) {
        this.mSearchResultListHandle.refreshResultList(condition);
    }

    /**
     * Closes every handle, including the further-search one, which beforeGetData and abortGetData
     * leave out.
     */
    public void close() {
        this.mSearchResultTopBarHanlde.close();
        this.mSearchResultFieldHandle.close();
        this.mSearchResultOrderHandle.close();
        this.mSearchResultLiteratureHandle.close();
        this.mSearchResultFilterHandle.close();
        this.mSearchResultWordHandle.close();
        this.mSearchResultListHandle.close();
        this.mSearchFurther.close();
    }
}
