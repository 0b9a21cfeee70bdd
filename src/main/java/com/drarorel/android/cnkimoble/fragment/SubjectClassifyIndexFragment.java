/*
 * Loads a reference book's classification index page by page, then groups the flat rows into a
 * three-level tree for a list view. Rows with itemColumn "1" start a top-level entry. Rows with
 * "2" are added to its class2 list, and rows with "3" are collected as children of the latest
 * level-2 row, so class3 runs parallel to class2. The call order is setArguments, initView,
 * initData (first request), then the handler feeding each reply to parseInfo, which pages until
 * done. On an empty or unparsable reply, the host activity, which must be a ReferBook_PubActivity,
 * is told to go to this fragment's tag.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.activity.ReferBook_PubActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PinYinIndex;
import com.drarorel.android.cnkimoble.adapter.Adapter_SubjectClassifyIndex;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.bean.SubjectBean;
import com.drarorel.android.cnkimoble.bean.SubjectClassifyIndexBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 参考工具书分类檢索的Fragment
 */
public class SubjectClassifyIndexFragment extends BaseFragment implements View.OnClickListener {


    public static final String TAG = "SubjectClassifyIndexFragment";
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private String id;//查询条件
    private String type;//查询类型

    private FrameLayout mFrameLayout;
    private GeneralNoContentView mNoContentView;// 无内容界面
    private LoadProgress progress;
    private CustomListView listViw;
    /**
     * Flat rows gathered across all pages; only after the last page are they grouped into subList,
     * which the adapter displays.
     */
    private ArrayList<ReferBook_Pub_DetailBean> list;
    private ArrayList<SubjectClassifyIndexBean> subList;
    private Adapter_SubjectClassifyIndex adapter;
    private Adapter_PinYinIndex adapter1;

    private int length = 128;//每页条数
    private int page = 1;//页码
    /**
     * Zero means the total is not yet known. It is filled from the first reply and stays fixed
     * afterwards unless that reply reported 0.
     */
    private int totalCount = 0;

    static {
        initJoinPoints();
    }

    // 点击事件统计所用的连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("SubjectClassifyIndexFragment.java", SubjectClassifyIndexFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.drarorel.android.cnkimoble.fragment.SubjectClassifyIndexFragment", "android.view.View", "view", "",
                        "void"), 189);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_subjectclassifyindex, null);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        id = args.getString("id");
        type = args.getString("type");
    }

    @Override
    protected void initView() {
        super.initView();
        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadProgress(mActivity);
        mFrameLayout.addView(progress);
        progress.setState(0);
        //空内容View
        mNoContentView = new GeneralNoContentView();
        listViw = (CustomListView) rootView.findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<ReferBook_Pub_DetailBean>();
        subList = new ArrayList<SubjectClassifyIndexBean>();
        adapter = new Adapter_SubjectClassifyIndex(mActivity, subList);
        listViw.setAdapter(adapter);
        getData();
    }

    private void getData() {
        try {
            LiteratureDetailData.getReferBookSubject(handler, id, type,
                    page, length);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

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
        JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
        if (bean != null) {
            if (totalCount == 0) {
                totalCount = bean.Count;
            }
            // Row count before this page is appended, compared with size below to see whether the
            // page added anything.
            int before = list.size();
            list.addAll(PublicationParseUtil.parseReferBookPubInfo(bean));
            int size = list.size();
            if (size > 0) {
                // Paging stops once the rows collected reach the total. Example: total 200 with
                // page size 128 needs two pages. If a page comes back empty while size is still
                // below the total, paging stops and the rows collected so far are shown.
                if (size < totalCount && size > before) {
                    page++;
                    getData();
                } else {
                    // This starting bean is never added to subList, so any rows that come before
                    // the first level-1 row are not displayed.
                    SubjectClassifyIndexBean subBean = new SubjectClassifyIndexBean();
                    ArrayList<SubjectBean> fathers = new ArrayList<SubjectBean>();
                    // Example: rows 1A, 2B, 3c, 3d, 2E, 3f, 1G give entry A with class2 [B, E] and
                    // class3 [[c, d], [f]], plus entry G whose class2 and class3 stay null.
                    for (ReferBook_Pub_DetailBean b : list) {
                        if ("1".equals(b.itemColumn)) {
                            // A pending child group is flushed only once class3 exists, so a
                            // top-level entry without level-2 rows adds nothing.
                            if (subBean.class3 != null) {
                                subBean.class3.add(fathers);
                            }
                            subBean = new SubjectClassifyIndexBean();
                            subList.add(subBean);
                            SubjectBean subjectBean = getSubjectBean(b);
                            subBean.class1 = subjectBean;
                        } else if ("2".equals(b.itemColumn)) {
                            // Flushes the children of the previous level-2 row before a new child
                            // group starts, keeping class3.get(i) aligned with class2.get(i).
                            if (subBean.class3 != null) {
                                subBean.class3.add(fathers);
                            }
                            fathers = new ArrayList<SubjectBean>();
                            // Both lists are created only when a level-2 row appears, so class2
                            // and class3 are created together.
                            if (subBean.class2 == null) {
                                subBean.class2 = new ArrayList<SubjectBean>();
                            }
                            if (subBean.class3 == null) {
                                subBean.class3 = new ArrayList<ArrayList<SubjectBean>>();
                            }
                            SubjectBean subjectBean = getSubjectBean(b);
                            subBean.class2.add(subjectBean);
                        } else if ("3".equals(b.itemColumn)) {
                            if (subBean.class3 == null) {
                                subBean.class3 = new ArrayList<ArrayList<SubjectBean>>();
                            }
                            SubjectBean subjectBean = getSubjectBean(b);
                            fathers.add(subjectBean);
                        }
                    }
                    // 最后一组三级分类
                    if (subBean.class3 != null) {
                        subBean.class3.add(fathers);
                    }
                    adapter.notifyDataSetChanged();
                    progress.setState(2);
                }
            } else {
                // An empty result shows the empty view. The host is then cast to
                // ReferBook_PubActivity, so any other host activity throws ClassCastException
                // here.
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                ((ReferBook_PubActivity) mActivity).gotoFragment(TAG);
            }
        } else {
            // A reply that cannot be parsed ends the same way as an empty one.
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            ((ReferBook_PubActivity) mActivity).gotoFragment(TAG);
        }
    }

    /**
     * Each node copies the fragment's query id and type, which are the same for every node, and
     * takes its codes and title from its own row.
     */
    private SubjectBean getSubjectBean(ReferBook_Pub_DetailBean b) {
        SubjectBean subjectBean = new SubjectBean();
        subjectBean.id = id;
        subjectBean.type = type;
        subjectBean.itemColumnCode = b.itemColumnCode;
        subjectBean.itemTitle = b.itemTitle;
        subjectBean.catalogCode = b.catalogCode;
        return subjectBean;
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the logging aspect through the static join point built at
        // class load.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        ViewClickedEventAspect.aspectOf().viewClicked(point);
    }
}
