/*
 * Loads a reference book's stroke index page by page and shows the entries in a grid; tapping an
 * entry opens ReferBook_Pub_ListActivity for it. setArguments stores the query fields, initView
 * builds the progress view and grid, and initData creates the list and adapter and requests page
 * 1. Each reply reaches the handler, and parseInfo appends it to the shared list. parseInfo then
 * either asks for the next page or, once the total is reached, sorts the entries (only when
 * indexType is "0"), refreshes the grid and ends the progress state.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.activity.ReferBook_Pub_ListActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_StrokeIndex;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.CustomGridView;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 参考工具书筆画檢索的Fragment
 */
public class StrokeIndexFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Sent as the "TAG" extra so the opened activity receives this fragment's tag.
     */
    public static final String TAG = "StrokeIndexFragment";
    /**
     * Set once in the static initializer and reused by every onClick call to build the click join
     * point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private String id;//查询条件
    private String type;//查询类型
    /**
     * Given to the adapter; the value "0" also makes parseInfo sort the full result by
     * firstStroke.
     */
    private String indexType;// 0:按首字笔画进行排列

    private FrameLayout mFrameLayout;
    private GeneralNoContentView mNoContentView;// 无内容界面

    private CustomGridView gridView;
    /**
     * The adapter holds this same list, so entries parseInfo appends show up after
     * notifyDataSetChanged, and grid positions map directly onto list indexes.
     */
    private ArrayList<ReferBook_Pub_DetailBean> list;
    private Adapter_StrokeIndex adapter;
    private LoadProgress progress;

    /**
     * Sent as the page size with each request and multiplied by page to decide whether more rows
     * remain.
     */
    private int length = 128;//每页条数
    private int page = 1;//页码

    private ArrayList<String> pyList = new ArrayList<String>();
    private ArrayList<String> skList = new ArrayList<String>();

    static {
        initJoinPoints();
    }

    // 点击事件统计所用的连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("StrokeIndexFragment.java", StrokeIndexFragment.class);
        // Describes the execution of onClick(View); onClick pairs it with this instance and the
        // clicked view.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.StrokeIndexFragment",
                        "android.view.View", "view", "", "void"), 189);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        id = args.getString("id");
        type = args.getString("type");
        // parseInfo calls equals on indexType once the last page arrives, so the arguments must
        // contain it.
        indexType = args.getString("indexType");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_strokeindex, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadProgress(mActivity);
        mFrameLayout.addView(progress);
        // State 0 is set before the first request; each finishing branch of parseInfo sets state
        // 2.
        progress.setState(0);
        //空内容View
        mNoContentView = new GeneralNoContentView();

        gridView = (CustomGridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ReferBook_Pub_ListActivity.class);
                // The position indexes list directly, because the adapter draws from the same
                // list.
                ReferBook_Pub_DetailBean bean = list.get(position);
                intent.putExtra("id", StrokeIndexFragment.this.id);
                intent.putExtra("type", StrokeIndexFragment.this.type);
                intent.putExtra("filter", bean.itemTitle);
                intent.putExtra("TAG", StrokeIndexFragment.TAG);
                intent.putExtra("itemColumnCode", bean.itemColumnCode);
                intent.putExtra("catalogCode", bean.catalogCode);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<ReferBook_Pub_DetailBean>();
        adapter = new Adapter_StrokeIndex(mActivity, list, indexType);
        gridView.setAdapter(adapter);
        // Only page 1 is requested here; later pages are requested from parseInfo, one reply at a
        // time.
        getData();
    }

    private void getData() {
        try {

            // If this throws, the exception is only printed and no reply reaches parseInfo, so the
            // progress view keeps state 0.
            LiteratureDetailData.getReferBookStroke(handler, id, type,
                    page, length);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the fragment is constructed, so it is bound to that thread's Looper. It reads
     * the raw reply from the "result" key of the message data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.v("result", result);
            parseInfo(result);
        }
    };

    private void parseInfo(String result) {
        // An unparsable or empty reply gives a null bean and leads to the empty-content view.
        JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
        if (bean != null && !bean.equals("")) {
            list.addAll(PublicationParseUtil.parseReferBookPubInfo(bean));
            if (list != null && list.size() > 0) {
                // The total comes from the first entry's count. Example: with count 300 and page
                // size 128, 128 < 300 requests page 2, 256 < 300 requests page 3, and 384 ≥ 300
                // finishes.
                int count = list.get(0).count;
                if (length * page < count) {
                    page++;
                    getData();
                } else {
                    // Sorting waits until every page has been added, so the order covers the whole
                    // result, not each page.
                    if (indexType.equals("0")) {
                        sort(list);//按首字笔画升序排列
                    }
                    adapter.notifyDataSetChanged();
                    progress.setState(2);
                }
            } else {
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            }
        } else {
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }
    }

    /**
     * Bubble sort ascending on firstStroke read as an integer. Equal keys are not swapped, so ties
     * keep their arrival order. Example: strokes 3,1,2 become 1,3,2 and then 1,2,3 in the first
     * pass, and the second pass swaps nothing. If a pair has a non-numeric key, the error is
     * printed and that pair stays as it is. The local length hides the page-size field.
     */
    private void sort(ArrayList<ReferBook_Pub_DetailBean> list) {
        int length = list.size();
        for (int i = 0; i < length - 1; i++) {
            for (int j = 0; j < length - 1 - i; j++) {
                ReferBook_Pub_DetailBean bean1 = list.get(j);
                ReferBook_Pub_DetailBean bean2 = list.get(j + 1);
                String key1 = bean1.firstStroke;
                String key2 = bean2.firstStroke;
                try {
                    if (Integer.parseInt(key1) > Integer.parseInt(key2)) {
                        list.set(j, bean2);
                        list.set(j + 1, bean1);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only hands the click to the logging aspect; it does not change any fragment state.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        ViewClickedEventAspect.aspectOf().viewClicked(point);
    }
}
