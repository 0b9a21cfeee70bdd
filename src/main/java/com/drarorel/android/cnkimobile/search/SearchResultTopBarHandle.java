/*
 * Runs the search-result top bar, which has a type selector built on SearchTextTop and a back
 * button. update or init(key) picks the first selected cell from the adapter's getTopBarText list,
 * passes the list to the selector and tells the adapter which text is active. Later picks arrive
 * through onItemSelected, which ignores the position it already holds and otherwise notifies the
 * adapter and calls getData. An adapter must be set first, or update and init(key) do nothing.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

public class SearchResultTopBarHandle extends AbsSearchResultViewBaseAnimation implements ITextPop.OnItemSelected<SearchUIDataCell>,
        View.OnClickListener, IGetSelectedType, IBackPress {

    //记录上次的位置
    private int mLastPosition;

    private ImageView mBack;//返回，后退

    /**
     * Index of the cell that update or init(key) marks selected; init(key) keeps the old value
     * when no key matches.
     */
    private int mDefaultIndex = 0;

    private AbsSearchTextTop mSearchTop;

    /**
     * Built on the first getSelectedType call and refilled on later calls, so every caller gets
     * this one instance.
     */
    private SearchUIDataTypeCell mSearchUIDataTypeCell;


    public SearchResultTopBarHandle(Activity act, IViewGet get) {
        super(act, get);
        mLastPosition = mDefaultIndex;
        init();
    }

    @Override
    public void setAdapter(AbsSearchResultViewAdapter adapter) {
        this.mAdapter = adapter;
        mAdapter.attach(this.getClass().getName(),this);
    }

    private void init() {
        // The view ids are looked up in the window's decor view, and this handle gets each pick
        // through setOnItemSelected.
        mSearchTop = new SearchTextTop(mActivity, mActivity.getWindow().getDecorView(),
                R.id.search_result_type_txt_layout, R.id.search_result_type_txt,
                R.id.search_re_type_arrow, R.id.search_result_type_panel,
                R.id.search_result_inflated_pw, null);

        mSearchTop.setOnItemSelected(this);

        mBack = (ImageView) getViewById(R.id.search_result_back);
        mBack.setOnClickListener(this);
    }


    @Override
    public void update(int defaultIndex){

        MyLog.v("search_result_re","update n = "+defaultIndex);

        if(mAdapter==null){
            return;
        }

        List<SearchUIDataCell> mList = mAdapter.getTopBarText();
        if(mList==null||mList.size()<1){
            return;
        }

        // A cell with defaultSelected wins only when defaultIndex is 0; any other defaultIndex is
        // used as given. With three cells, the second flagged and defaultIndex 0, this gives
        // mDefaultIndex 1; with defaultIndex 2 it never breaks and stays 2.
        int index = 0;
        for(SearchUIDataCell cell : mList){
            if(cell!=null){
                if(cell.defaultSelected()&&(defaultIndex==0)){
                    mDefaultIndex = index;
                    break;
                }else {
                    mDefaultIndex = defaultIndex;
                }
            }
            index++;
        }

        // index is the break position, or the list size when there was no break (3 above), and it
        // becomes mLastPosition; mDefaultIndex must be inside the list.
        SearchUIDataCell cell = mList.get(mDefaultIndex);
        cell.setSelected(true);
        mLastPosition = index;
        mSearchTop.setData(mList);
        mAdapter.notifyDataChanged(cell.getText());

    }

    public void init(String key) {

        MyLog.v("search_result_re", "init key = " + key);

        if (mAdapter == null) {
            return;
        }

        List<SearchUIDataCell> mList = mAdapter.getTopBarText();
        if (mList == null || mList.size() < 1) {
            return;
        }

        // Cells with empty keys are skipped, and the first key equal to key wins; a null key
        // matches nothing.
        int index = 0;
        for (SearchUIDataCell cell : mList) {
            if (cell != null) {

                if (TextUtils.isEmpty(cell.getKey())) {
                    index++;
                    continue;
                }

                if (cell.getKey().equals(key)) {
                    mDefaultIndex = index;
                    break;
                }
            }
            index++;
        }

        SearchUIDataCell cell = mList.get(mDefaultIndex);
        cell.setSelected(true);
        mLastPosition = index;
        mSearchTop.setData(mList);
        mAdapter.notifyDataChanged(cell.getText());

    }

    @Override
    public void onItemSelected(int n, SearchUIDataCell cell) {

        //关闭输入法
        closeIinputMethod();

        // Picking the same position again reloads nothing, but the input method is still closed.
        if (mLastPosition == n) {
            return;
        }
        //重置位置
        mLastPosition = n;

        mAdapter.notifyDataChanged(cell.getText());

        getData();

    }

    @Override
    public void onTypeChange(String name) {

    }


    @Override
    public void onClick(View view) {

        //关闭输入法
        closeIinputMethod();

        if (view.getId() == R.id.search_result_back) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }


    @Override
    public SearchUIDataTypeCell getSelectedType() {

        SearchUIDataCell ui = mSearchTop.getCurrentItem();
        if(mSearchUIDataTypeCell==null){
            // The first call copies only the id, text and default flag; key and type are set only
            // from the second call on.
            mSearchUIDataTypeCell = new SearchUIDataTypeCell(ui.getId(),ui.getText(),ui.defaultSelected());
        }else {
            mSearchUIDataTypeCell.reset(ui);

            mSearchUIDataTypeCell.setKey(ui.getKey());

            // An item that is not a SearchTopUIDataCell makes cast throw, and the catch keeps the
            // previous type.
            try {
                SearchTopUIDataCell topUIDataCell =
                        SearchTopUIDataCell.class.cast(ui);
                mSearchUIDataTypeCell.setType(topUIDataCell.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return  mSearchUIDataTypeCell;
    }

    @Override
    public boolean onBackPress() {
        return mSearchTop.onBackPress();
    }
}
