/*
 * Requests one page of filter list data by passing the current search parameters to the
 * application's ODataHelper; the result goes to the given listener.
 */
package com.drarorel.android.cnkimobile.search.filter;

import com.drarorel.android.cnkimobile.search.IGetSearchParam;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.ODataHelper;
import com.sytebex.cs.loblib.MyLog;

/**
 * IGetFilterList 的实现。
 *
 */
public class GetFilterListImp implements IGetFilterList {

    /**
     * 用于检索的OdataHelper
     */
    private ODataHelper mOdataHelper = CnkiApplication.getApp().getODataHelper();

    /**
     * 检索数据
     */
    private IGetSearchParam mSearchParam;

    /**
     * Must be called before getFilterList, which reads the parameters without a null check.
     */
    @Override
    public void setSearchParam(IGetSearchParam param) {
        mSearchParam = param;
    }

    @Override
    public void getFilterList(int pageIndex, int rows, BaseHelper.OnDataListener dataListener) {
        // 得到检索结果
        MyLog.v("search_result_re","type = "+mSearchParam.getType()+",query = "+mSearchParam.getQuery()+",field = "+mSearchParam.getFiled()+",gourp = "+mSearchParam.getGroup()+",order = "+mSearchParam.getOrder());
        // pageIndex and rows select the page, and the eighth argument is passed as null.
        mOdataHelper.search(mSearchParam.getType(), mSearchParam.getQuery(), mSearchParam.getFiled(), mSearchParam.getGroup(), mSearchParam.getOrder(), pageIndex, rows, null, dataListener);
    }
}
