/*
 * Hosts tabs over a ViewPager, one JournalEachFragment per category fetched from the OData
 * service. onCreate binds the views and calls initFragment while the title list is still empty,
 * which attaches a pager with no pages. It then starts the asynchronous title request. The success
 * callback fills tabList and calls initFragment again to create the fragments and rebind the
 * pager. The back icon closes the activity.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.journal.OdataUtil;
import com.drarorel.android.cnkimoble.journal.adapter.BookPagerAdapter;
import com.drarorel.android.cnkimoble.journal.bean.BookTabBean;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimoble.journal.odatautil.OdataParseUtil;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public class JournalManageActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewpager;
    private TabLayout tablayout;
    private ImageView iv_back;
    /**
     * Tab titles, filled only by the title request; entry i lines up with listbean entry i and the
     * fragment built from it.
     */
    private List<String> tabList = new ArrayList<>();
    /**
     * Null until the title request succeeds; initFragment reads it only when tabList is non-empty,
     * which happens only after it is set.
     */
    private List<BookTabBean> listbean;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journallist);

        initView();
        // tabList is empty here, so this only installs an adapter with no pages.
        initFragment();
        initData();
        initListener();
    }
    //控件初始化
    protected void initView() {
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tablayout=(TabLayout)findViewById(R.id.tablayout);
        viewpager=(ViewPager)findViewById(R.id.viewpager);
    }
    protected void initData() {
        addData();
    }
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }
    /**
     * 添加Fragment和标题
     */
    private void addData() {
        String filter="PARENTKIND eq 'ZZHC'";
        int currentPage=1;
        int pageCount=0;
        OdataUtil.getBookTitleBar(filter,currentPage,pageCount, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String ret) {
                LogSuperUtil.i("Tag","标题=" + ret);
                listbean=OdataParseUtil.parseBookTitleList(ret);
                // Titles are added only when the list is non-empty and its first entry has a
                // non-empty name; later entries are added even if their names are empty.
                if(listbean.size()>0){
                    if(!TextUtils.isEmpty(listbean.get(0).C_NAME)){
                        for(int i=0;i<listbean.size();i++){
                            String gridName=listbean.get(i).C_NAME;
                            tabList.add(gridName);
                        }
                        // fragment初始化
                        initFragment();
                    }
                }

            }
            @Override
            public void onFail(String msg) {
            }
        });
    }

    // fragment初始化
    private void initFragment() {
        for (int i = 0; i < tabList.size(); i++) {
            // Each fragment gets the entry's BookId as its "title" argument, which
            // JournalEachFragment puts into its KINDNAME filter.
            JournalEachFragment fragment = JournalEachFragment.newInstance(listbean.get(i).BookId);
            // fragments is never cleared, so each call adds to what earlier calls added.
            fragments.add(fragment);
        }
        // A new adapter is created on each call and replaces the pager's previous one.
        BookPagerAdapter adapterPager = new BookPagerAdapter(this, getSupportFragmentManager(), fragments, tabList);
        viewpager.setAdapter(adapterPager);
        //tablayout关联viewpager
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
