/*
 * Shows the field rows of one stored record at a time from the OData field table, with
 * previous/next paging and a toggle between all fields and a filtered subset. initData builds the
 * adapter over mDataList and reads the record count once, then loadData fills the list for the
 * current index. Each button press changes mRecordNumber or mIsFieldCommonValid and calls loadData
 * again. The list is cleared and refilled in place, so the adapter keeps the same backing list.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.odata.ODataFieldListAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.ODataFieldBean;
import com.drarorel.android.cnkimoble.db.ODataFieldDBDao;

import java.util.ArrayList;
import java.util.List;

public class ODataFieldListActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Intent extra whose value is only used here to build the title bar text.
     */
    public static final String KEY_ODATA_TABLE_NAME = "key_odata_table_name";

    private ListView mLv;
    private TextView mTvLast;
    private TextView mTvRecordNumber;
    private TextView mTvFilter;
    private TextView mTvNext;

    private List<ODataFieldBean> mDataList;
    private ODataFieldListAdapter mAdapter;
    private ODataFieldDBDao mFieldDBDao;

    /**
     * Zero-based index of the shown record; loadData pulls it back into 0..mRecordCount-1.
     */
    private int mRecordNumber;
    /**
     * Read only in initData and not refreshed afterwards.
     */
    private int mRecordCount;

    /**
     * Passed to the DAO query; the filter button flips it, and the label shows which mode is
     * active.
     */
    private boolean mIsFieldCommonValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odata_field_list);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        mLv = (ListView) findViewById(R.id.lv_odata_field_list);

        mTvLast = (TextView) findViewById(R.id.tv_last_record_field_list);
        mTvRecordNumber = (TextView) findViewById(R.id.tv_record_number_field_list);
        mTvFilter = (TextView) findViewById(R.id.tv_filter_field_list);
        mTvNext = (TextView) findViewById(R.id.tv_next_record_field_list);
    }

    @Override
    protected void initData() {
        String tableName = getIntent().getStringExtra(KEY_ODATA_TABLE_NAME);
        setCommonTitleBarTitle(tableName + " OData fields Info");

        mDataList = new ArrayList<>();
        mAdapter = new ODataFieldListAdapter(mContext, mDataList);
        mLv.setAdapter(mAdapter);

        mFieldDBDao = new ODataFieldDBDao(mContext, 0);
        // The count must be read before loadData, whose bounds check depends on it.
        mRecordCount = mFieldDBDao.getRecordCount();
        loadData();
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();

        mTvLast.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvFilter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_record_field_list:
                mRecordNumber--;
                loadData();
                break;

            case R.id.tv_next_record_field_list:
                mRecordNumber++;
                loadData();
                break;

            case R.id.tv_filter_field_list:
                mIsFieldCommonValid = !mIsFieldCommonValid;
                loadData();
                break;
        }
    }

    private void loadData() {
        // An out-of-range index is clamped back and the method returns early, so the list keeps
        // showing the previous record. With 5 records at index 4, next makes it 5, it is reset to
        // 4 and only a toast appears. With 0 records the index becomes -1 and nothing loads.
        if (mRecordNumber < 0) {
            mRecordNumber = 0;
            showToast("has been the last record");
            return;
        } else if (mRecordNumber >= mRecordCount) {
            mRecordNumber = mRecordCount - 1;
            showToast("has not more record");
            return;
        }

        // Shown one-based, so index 0 of 12 records reads 1/12.
        mTvRecordNumber.setText((mRecordNumber + 1) + "/" + mRecordCount);
        mDataList.clear();
        mDataList.addAll(mFieldDBDao.getRecordByNumber(mRecordNumber, mIsFieldCommonValid));
        notityDataChanged();
        // The label uses the count after the reload, e.g. filtered(3) when three fields pass the
        // filter.
        mTvFilter.setText(mIsFieldCommonValid ? "filtered(" + mDataList.size() + ")" : "all(" + mDataList.size() + ")");
    }

    private void notityDataChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
