/*
 * Loads a pinyin or stroke index of reference books page by page and shows it in a grid. initData
 * creates the list and adapter and calls getData, which requests page `page` of `length` entries
 * through LiteratureDetailData with the handler. Each reply reaches parseInfo, which appends the
 * parsed entries and requests the next page until all are loaded. It then sorts if the fragment
 * came from the subject classification, refreshes the grid and finishes the progress view.
 * setArguments supplies id, type, indexType and the subject flag, which drive both the request and
 * the intent sent when a grid item is tapped.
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
import com.drarorel.android.cnkimoble.adapter.Adapter_PinYinIndex;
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
 * 按拼音索引
 */
public class PinYinIndexFragment1 extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "PinYinIndexFragment1";
    /**
     * Static join-point description for onClick, used to report clicks to ViewClickedEventAspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("PinYinIndexFragment1.java", PinYinIndexFragment1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.PinYinIndexFragment1",
                "android.view.View", "view", "", "void"), 194);
    }

    /**
     * Read from the "SubjectClassifyIndexFragment" argument; it selects getReferBookPinYin1, the
     * pinyin-and-stroke parser, the firstLetter filter and the sort after loading.
     */
    private boolean fromSubject;//是否来自学科分类

    private FrameLayout mFrameLayout;
    private LoadProgress progress;
    private GeneralNoContentView mNoContentView;//空视图

    private CustomGridView gridView;

    private ArrayList<ReferBook_Pub_DetailBean> list;
    private Adapter_PinYinIndex adapter;

    private String id_2;
    private String type;
    private String indexType;
    /**
     * Page size; together with page it decides whether more pages remain.
     */
    private int length = 128;
    private int page = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message carries the reply text under "result"; parsing it can trigger the next
            // request, so pages load one after another through this handler.
            Bundle data = msg.getData();
            String result = data.getString("result");
            LogSuperUtil.v("result", result);
            parseInfo(result);
        }
    };

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Arguments are copied into fields here because getData and the item-click intent read
        // them later.
        id_2 = bundle.getString("id");
        type = bundle.getString("type");
        indexType = bundle.getString("indexType");
        fromSubject = bundle.getBoolean("SubjectClassifyIndexFragment");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean reference) {
        return inflater.inflate(R.layout.fragment_pinyinindex1, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadProgress(mActivity);
        mFrameLayout.addView(progress);
        // The progress view is added over the grid's frame and put in state 0; every finishing
        // path in parseInfo sets it to state 2.
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();

        gridView = (CustomGridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mActivity, ReferBook_Pub_ListActivity.class);
                ReferBook_Pub_DetailBean bean = list.get(position);
                intent.putExtra("id", id_2);
                intent.putExtra("type", type);
                // Subject-classification entries filter by firstLetter; otherwise a filter is sent
                // only when indexType is "1", using itemTitle, and any other value opens the list
                // unfiltered.
                if (fromSubject) {
                    intent.putExtra("filter", bean.firstLetter);
                } else {
                    if (indexType.equals("1"))
                        intent.putExtra("filter", bean.itemTitle);
                }
                intent.putExtra("TAG", "PinYinIndexFragment1");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The list and adapter are created before the first request so that parseInfo has a list
        // to append to.
        list = new ArrayList<ReferBook_Pub_DetailBean>();
        adapter = new Adapter_PinYinIndex(mActivity, list, fromSubject);
        gridView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        try {
            if (fromSubject) {
                // Both calls take the same id, type, page and size; only the data call differs
                // with fromSubject.
                LiteratureDetailData.getReferBookPinYin1(handler, id_2, type, page, length);
            } else {
                LiteratureDetailData.getReferBookPinYin(handler, id_2, type, page, length);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * These are fields rather than locals, so they persist across every page passed to
     * parseReferBookPubPYAndStroke.
     */
    private ArrayList<String> pyList = new ArrayList<>();
    private ArrayList<String> skList = new ArrayList<>();

    private void parseInfo(String resultStr) {
        JournalListBean journalListBean = GsonUtils
                .fromJson(resultStr, JournalListBean.class);// 解析
        if (journalListBean != null && !journalListBean.equals("")) {
            if (fromSubject) {

                ArrayList<ReferBook_Pub_DetailBean> list1 = PublicationParseUtil.parseReferBookPubPYAndStroke(journalListBean, pyList, skList);
                list.addAll(list1);
            } else {
                ArrayList<ReferBook_Pub_DetailBean> bean =
                        PublicationParseUtil.parseReferBookPubInfo(journalListBean);
                list.addAll(bean);
            }
            if (list != null && list.size() > 0) {
                // The total comes from the first entry's count. With length 128 and a count of
                // 300, page 1 gives 128 < 300 and requests page 2, then 256 < 300 requests page 3,
                // then 384 ≥ 300 ends loading.
                int count = list.get(0).count;
                // 未取完则继续请求下一页
                if (length * page < count) {
                    page++;
                    getData();
                } else {
                    if (fromSubject) {
                        sort(list);
                    }
                    adapter.notifyDataSetChanged();
                    progress.setState(2);
                }


            } else {
                // Either an empty list after parsing or a reply that parses to null hides the
                // progress and shows the general empty view over the frame.
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            }
        } else {
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }
    }

    /**
     * Adjacent passes compare the first character of each entry's firstLetter, and when the left
     * one is larger they swap the two firstLetter strings between the entries; the beans
     * themselves stay in place.
     */
    private void sort(ArrayList<ReferBook_Pub_DetailBean> list) {
        int len = list.size();
        for (int i = 0; i < len - 1; ++i) {
            for (int j = 0; j < len - 1 - i; ++j) {
                try {
                    ReferBook_Pub_DetailBean bean1 = list.get(j);
                    String s1 = bean1.firstLetter;
                    char[] chars1 = s1.toCharArray();
                    char c1 = chars1[0];
                    ReferBook_Pub_DetailBean bean2 = list.get(j + 1);
                    String s2 = bean2.firstLetter;
                    char[] chars2 = s2.toCharArray();
                    char c2 = chars2[0];
                    if (c1 > c2) {
                        bean1.firstLetter = s2;
                        bean2.firstLetter = s1;
                    }

                } catch (Exception e) {
                    // Reached when an entry's firstLetter is null or empty; the error is printed
                    // and that pair is left unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        // Only reports the click to the logging aspect.
        ViewClickedEventAspect.aspectOf().viewClicked(point);
    }

}
