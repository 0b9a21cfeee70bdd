/*
 * Shows, for each creator returned for the current user, a block listing that creator's published
 * literature. startGetData fetches the creators and fills mDataList with one bean per entry. It
 * then passes the list to a polling handler with a page size of ITEM_PAGE_COUNT. Each result bean
 * that carries at least one paper is inflated by addItemData and appended to mLinContent. Each
 * block offers a one-time "load more" fetch of page 2, taps that open a paper's detail, and taps
 * that open the creator's all-achievements screen. startGetData relies on mDataList having been
 * created in initData.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.CreatorLiteraListLoopHandler;
import com.drarorel.android.cnkimobile.data.HomeODataUtil;
import com.drarorel.android.cnkimoble.activity.AchieveLib_AllAchieveActivity;
import com.drarorel.android.cnkimoble.adapter.SubjectListItemAdapter;
import com.drarorel.android.cnkimoble.bean.CreatorLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 作者：已发表文献 适配的list view
 */


@Deprecated
public class CreatorLiteratureListView extends BaseControllerView{

    /**页码*/
    public static final int ITEM_PAGE_COUNT=5;
    /**文献列表的容器*/
    private LinearLayout mLinContent;
    /**
     * Creator beans parsed from the latest successful response. The list is cleared at the start
     * of each success callback and then passed to the loop handler.
     */
    private List<CreatorLiteraListItemBean> mDataList;
    /**轮询获取作者文献*/
    private CreatorLiteraListLoopHandler mLoopHandler;
    /**轮询标识（当前时间）*/
    private String mBackString;


    public CreatorLiteratureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public CreatorLiteratureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreatorLiteratureListView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        // Reuses the subject-list layout, whose lin_content_subject_list container receives one
        // inflated block per creator.
        return R.layout.layout_subject_list_view;
    }




    @Override
    protected void initView() {
        // Container that addItemData appends each creator block to. Blocks are only ever added
        // here, never removed.
        mLinContent=(LinearLayout)findViewById(R.id.lin_content_subject_list);
    }

    @Override
    protected void initData() {
        mDataList=new ArrayList<CreatorLiteraListItemBean>();
    }



    @Override
    protected void initListener() {

    }

    public void startGetData() {
        // The request is made with the user token. The success callback parses creators and starts
        // polling, while the failure callback only logs.
        MyLibraryAttentionRequestUtil.getCreatorData(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("creator_literature_list", "作者数据=" + json);
                // Only the data list is reset on a new response. Views already added to
                // mLinContent stay in place.
                mDataList.clear();
                try {
                    JSONObject j = new JSONObject(json);
                    // A response without a "data" key neither starts the handler nor adds any
                    // views.
                    if (j.has("data")) {
                        JSONArray json_array = j.getJSONArray("data");
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject object = json_array.getJSONObject(i);
                            CreatorLiteraListItemBean bean = new CreatorLiteraListItemBean();
                            // getString throws if any of these keys is missing. The catch below
                            // then swallows it, so the handler is not started and beans parsed so
                            // far stay in the list.
                            bean.name = object.getString("name");
                            bean.code = object.getString("code");
                            bean.contributor = object.getString("contributor");
                            bean.investigation = object.getString("investigation");
                            mDataList.add(bean);
                        }
                        // The current system time, as a string, is the tag handed to the loop
                        // handler together with its callback.
                        mBackString=""+ DateUtil.getCurrentTimeBySystem();
                        mLoopHandler=new CreatorLiteraListLoopHandler(mBackString, new CreatorLiteraListLoopHandler.CreatorLiteraListLoopCallBack() {
                            @Override
                            public void onResult(String back, List<CreatorLiteraListItemBean> list) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Creators whose paper list is empty get no block. The paper
                                    // list must be non-null here.
                                    if (list.get(i).pagerDirectorLBeanList.size()>0) {
                                        addItemData(list.get(i));
                                    }
                                }
                            }
                        });
                        // Data and page size are set before startLoop, so the loop starts with
                        // this response's creators.
                        mLoopHandler.setLiteData(mDataList,ITEM_PAGE_COUNT);
                        mLoopHandler.startLoop();

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String json) {

                // Failure is only logged, and the view is left unchanged.
                LogSuperUtil.i("creator_literature_list", "no_network");
            }
        });
    }

    /**
     * 插入一个item的view
     * @param bean
     */
    private void addItemData(final CreatorLiteraListItemBean bean) {

        // Inflated with no parent. The finished view is attached to mLinContent at the end of this
        // method.
        View view=inflate(mContext, R.layout.item_subject_list,null);
        TextView mTvFrom=(TextView) view.findViewById(R.id.tv_from_subject_item_subject_list);
        // The title reads as the from-creator string followed by the creator name.
        mTvFrom.setText(getString(R.string.from_creator_)+bean.name);

        // Tapping the title and tapping the block itself (below) both lead to the same
        // all-achievements screen.
        mTvFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toAllAchieve(bean);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAllAchieve(bean);
            }
        });

        ListView mListViewItem=(ListView) view.findViewById(R.id.listview_item_subject_list);
        mListViewItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the bean's own paper list, which is also the adapter's list, so
                // rows appended by load more map correctly.
                onClickItem(bean.pagerDirectorLBeanList.get(position));
            }
        });
        // The adapter receives the same list object that the load-more callback appends to.
        // notifyDataSetChanged is therefore enough to show the new rows.
        final SubjectListItemAdapter mItemAdapter=new SubjectListItemAdapter(mContext,bean.pagerDirectorLBeanList);
        mListViewItem.setAdapter(mItemAdapter);

        final ImageView refresh_img=(ImageView)view.findViewById(R.id.iv_refresh_item_subject_list);
        final LinearLayout lin_load_more=(LinearLayout)view.findViewById(R.id.lin_more_item_subject_list);
        final LinearLayout lin_all_literature=(LinearLayout)view.findViewById(R.id.lin_all_literature_item_subject_list);

        //根据条数切换“加载更多”和“全部文献”
        int itemCount=bean.pagerDirectorLBeanList.size();

        // With a page size of 5, 3 papers show "all literature" and 5 papers show "load more",
        // because a full first page may have more. 7 papers show "all literature".
        if (itemCount<CreatorLiteratureListView.ITEM_PAGE_COUNT) {
            lin_load_more.setVisibility(view.GONE);
            lin_all_literature.setVisibility(View.VISIBLE);
        }else if (itemCount==CreatorLiteratureListView.ITEM_PAGE_COUNT) {
            lin_load_more.setVisibility(View.VISIBLE);
            lin_all_literature.setVisibility(view.GONE);
        }else if (itemCount>CreatorLiteratureListView.ITEM_PAGE_COUNT) {//数量大于一页的条数
            lin_load_more.setVisibility(view.GONE);
            lin_all_literature.setVisibility(View.VISIBLE);
        }

        lin_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the refresh icon around its centre once every 800 ms, repeating until
                // clearAnimation is called in either callback.
                RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(800);
                rotateAnim.setRepeatCount( Animation.INFINITE);
                refresh_img.startAnimation(rotateAnim);

                // Requests page 2 with page size ITEM_PAGE_COUNT for this creator's code. The
                // literature-type filter string is passed as written.
                HomeODataUtil.getCreatorLiteraData("Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}",bean.code,2,
                        CreatorLiteratureListView.ITEM_PAGE_COUNT, new BaseODataUtil.ODataCallback() {
                            @Override
                            public void onSucc(String json) {
                                // The animation is stopped before parsing, so the spinner halts
                                // even if parsing throws.
                                refresh_img.clearAnimation();//清除动画
                                List<PagerDirector_lBean> mOddataList= JsonParseUtil.parse2PagerDirector_List(json);
                                // New papers are appended to the bean's list, extending the same
                                // list that the adapter and item clicks read.
                                bean.pagerDirectorLBeanList.addAll(mOddataList);
                                mItemAdapter.notifyDataSetChanged();
                                // After one successful load the control switches to "all
                                // literature", so each block fetches at most one extra page.
                                lin_load_more.setVisibility(View.GONE);
                                lin_all_literature.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFail(String json) {
                                // On failure the "load more" control stays visible, so the user
                                // can tap it again to retry.
                                refresh_img.clearAnimation();//清除动画
                                CommonUtils.show(mContext,R.string.footer_load_more_failed);
                            }
                        });
            }
        });

        lin_all_literature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAllAchieve(bean);
            }
        });
        // The block is added at the end, so blocks appear in the order the handler reports them.
        mLinContent.addView(view);
    }

    /***
     * 点击item 到想要到的页面
     * @param p
     */
    private void onClickItem(PagerDirector_lBean p) {
        // Copies the paper's fields into the detail-navigation call. The final argument 4 is
        // passed as written.
        String type = p.Type;
        String id = p.Id;
        String title = p.Title;
        String creator = p.Creator;
        String literaName = p.FileName;
        CheckLiteratureType.toLiteraDetailWithTrack(mContext, id, type, literaName, title, creator, 4);

    }

    /***
     * 到全部成果页面
     * @param bean
     */
    private void toAllAchieve(CreatorLiteraListItemBean bean) {
        // The all-achievements activity is opened with the creator's code under the "code" extra.
        Intent it = new Intent(mContext, AchieveLib_AllAchieveActivity.class);
        it.putExtra("code", bean.code);
        mContext.startActivity(it);
    }
}
