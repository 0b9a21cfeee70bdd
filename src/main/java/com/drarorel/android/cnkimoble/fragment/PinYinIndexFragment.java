/*
 * Shows a list of titled groups of text rows indexed by pinyin, filled in memory instead of by a
 * request. initView builds the adapter over the list field, and initData then fills that list
 * through getData and notifies the adapter, so initView must run first. Tapping any row opens
 * ReferBook_Pub_ListActivity with no extras. The adapter's callback onclick flips a group's
 * isSelect flag.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBook_Pub;
import com.drarorel.android.cnkimoble.bean.ReferBook_PubBean;
import com.drarorel.android.cnkimoble.view.CustomListView;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 按拼音索引
 */
public class PinYinIndexFragment extends BaseFragment
        implements View.OnClickListener, Adapter_ReferBook_Pub.CallBack {
    /**
     * Static join-point description for onClick, passed to ViewClickedEventAspect so clicks are
     * logged.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private CustomListView listView;
    private ArrayList<ReferBook_PubBean> list;

    private Adapter_ReferBook_Pub adapter;
    /**
     * A field rather than a local, so the rows added in getData accumulate here if getData runs
     * more than once.
     */
    private ArrayList itemList = new ArrayList<String>();

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("PinYinIndexFragment.java", PinYinIndexFragment.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.PinYinIndexFragment",
                "android.view.View", "view", "", "void"), 85);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean reference) {
        return inflater.inflate(R.layout.fragment_pinyinindex, null);
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (CustomListView) rootView.findViewById(R.id.listview);
        list = new ArrayList<ReferBook_PubBean>();
        // The fragment is passed as the adapter's CallBack, which is how onclick below gets
        // called.
        adapter = new Adapter_ReferBook_Pub(mActivity, list, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mActivity, ReferBook_Pub_ListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getData();
    }

    /**
     * Builds two groups, titled "A" and "b", each with five rows, then tells the adapter to
     * redraw.
     */
    private void getData() {
        itemList.add("11111111111111111111");
        itemList.add("ssssssss");
        itemList.add("ffffffffffffffffffffffffffff");
        itemList.add("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq");
        itemList.add("wwwwwwwwwwwwwwwwwww");

        ReferBook_PubBean bean = new ReferBook_PubBean();
        bean.title = "A";
        bean.rows = itemList;
        list.add(bean);

        bean = new ReferBook_PubBean();
        bean.title = "b";
        ArrayList<String> itemList2 = new ArrayList<String>();
        itemList2.add("2222222");
        itemList2.add("33333333333333");
        itemList2.add("44444444444444444444");
        itemList2.add("555555555555555555555555555");
        itemList2.add("666666666666666666666666666");
        bean.rows = itemList2;
        list.add(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        // Only reports the click to the logging aspect; no other action is taken.
        ViewClickedEventAspect.aspectOf().viewClicked(point);
    }

    @Override
    public void onclick(View view) {
        // A view without a tag is ignored; otherwise the tag must be an Integer index into list,
        // so tag 1 flips the isSelect of the "b" group.
        if (view.getTag() == null)
            return;
        int index = (Integer) view.getTag();
        boolean isSelect = list.get(index).isSelect;
        list.get(index).isSelect = !isSelect;
        adapter.notifyDataSetChanged();
    }

}
