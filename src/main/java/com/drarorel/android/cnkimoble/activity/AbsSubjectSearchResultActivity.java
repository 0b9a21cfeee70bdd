/*
 * Adapts the result screen for subject search by changing its order options and list header.
 * preSearch loads the order labels and order values for the chosen database, drops the first entry
 * of each and resets the selection. initCnLiterature builds a fresh header and ends by calling
 * initSubTopBarData. That method turns each order value into a descending clause and rebuilds the
 * order cells through initOrderData. Every method here fills fields inherited from
 * SearchResultParentActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.OrderCell;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSubjectSearchResultActivity extends SearchResultParentActivity {

    @Override
    protected void preSearch(int dataBaseType) {
        mOrderTextList = SearchParmJsonUtils.getInstance().getOrderTextList(dataBaseType);
        orderArray = SearchParmJsonUtils.getInstance().getOrderFilterList(dataBaseType);
        /*主题搜索暂时不带关联*/
        if(mOrderTextList.size()>0) {
            // Index 0 is removed from both lists, so labels and order values stay paired by index.
            mOrderTextList.remove(0);
        }
        if (orderArray.size()>0){
            orderArray.remove(0);
        }
        // The selection points back to the first option that remains after the removal.
        currentOrderIndex = 0;

        // currentDataBase is looked up by position in getAllTypes; initSubTopBarData later checks
        // that it is still in that list.
        currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(dataBaseType);
    }


    @Override
    protected void initOrderData(List<String> orderTextArray) {
        mOrderList.clear();
        // Builds one cell per label. Only the cell at currentOrderIndex is selected, and every
        // cell starts with its order flag false.
        for (int i = 0; i < orderTextArray.size(); i++) {
            OrderCell orderCell = new OrderCell();
            orderCell.setmName(orderTextArray.get(i));
            orderCell.setmOrder(false);
            if (currentOrderIndex == i) {
                orderCell.setmSelected(true);
            } else
                orderCell.setmSelected(false);

            mOrderList.add(orderCell);
        }

    }


    @Override
    protected void initCnLiterature(ListView view) {
        // Old headers are removed and a new one is inflated on every call, so repeated calls never
        // stack headers.
        removeAllHeaderView(view);
        /*不用判断加载头部，因为在分版搜索时可能会切换头部布局*/
        View header = View.inflate(AbsSubjectSearchResultActivity.this,
                R.layout.header_resultactivity_literature, null);
        mSearchCount = (TextView) header
                .findViewById(R.id.search_literature_count);
        mLayoutLiterature = (LinearLayout) header
                .findViewById(R.id.search_literature_cn_en);
        mLayoutOrder = (LinearLayout) header
                .findViewById(R.id.search_order);
        mTextViewOrderName = (TextView) header
                .findViewById(R.id.search_order_name);
        mLayoutFilter = (RelativeLayout) header
                .findViewById(R.id.layout_search_filter);
        filterLiterature = (TextView) header
                .findViewById(R.id.search_filter);
        cnSearch = (TextView) header.findViewById(R.id.search_cn_search);
        enSearch = (TextView) header.findViewById(R.id.search_en_search);

        selectCn();
        // 监听cn和en搜索的点击
        cnSearch.setOnClickListener(AbsSubjectSearchResultActivity.this);
        enSearch.setOnClickListener(AbsSubjectSearchResultActivity.this);

        // 监听排序的点击
        mLayoutOrder.setOnClickListener(AbsSubjectSearchResultActivity.this);
         /*监听筛选的点击*/
        mLayoutFilter.setOnClickListener(AbsSubjectSearchResultActivity.this);
        setTextViewDrawables(mTextViewOrderName, 12, 12);
        setTextViewDrawables(filterLiterature, 16, 16);

        // The header is registered both through addHeadViewToList and directly on the ListView.
        addHeadViewToList(header);
        view.addHeaderView(header);

        view.setHeaderDividersEnabled(false);
        /*初始化分版组织搜索的副标题和头部组织筛*/
        initSubtitleEnCn(currentSearchParm);
        initSubTopBarData();


    }


    @Override
    protected void initSubTopBarData() {
        // Returns early when currentDataBase is not in getAllTypes, which leaves the order state
        // and header unchanged.
        if (-1 == SearchParmJsonUtils.getInstance().getAllTypes()
                .indexOf(currentDataBase))
            return;

        if (orderDescArray == null)
            orderDescArray = new ArrayList<>();
        // Cleared first so repeated calls do not pile up duplicate clauses.
        orderDescArray.clear();

        for (String order : orderArray) {
            // Each order value gets " desc" appended at the same index, so "X" becomes "X desc".
            orderDescArray.add(order + " desc");
        }

        // The guard keeps the label unchanged if the index is past the end of the shortened label
        // list.
        if (currentOrderIndex < mOrderTextList.size()) {
            mTextViewOrderName.setText(mOrderTextList.get(currentOrderIndex));
        }

        initOrderData(mOrderTextList);
        showLiteratureLayout();
    }
}
