/*
 * Shows a three-level project catalogue loaded through AttentionDBUtils: a horizontal tab row of
 * first-grade entries, a vertical tab column of the second-grade entries under the chosen one, and
 * a list of third-grade items, each with a declaring count and a created count. Choosing a tab
 * rebuilds the list. It then fetches both counts for every row one request at a time, and
 * mItemDataHandler issues each next request only after the previous reply arrives. The string
 * mPosTag marks the current tab pair and travels with every request, so replies for an earlier
 * selection are dropped. The adapter also gets the user's attention list, from the server when
 * logged in or from the local cache otherwise; that list is reloaded whenever a
 * ProjectAttentionEvent arrives, and a tapped row opens ProjectCustomDetailActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimoble.adapter.ProjectAttentionAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.AbsScrollTab;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectAttentionTempActivity extends CommonBaseActivity {

    private ScrollTab mScrollTab;
    private VerticalScrollTab mVerticalScrollTab;
    private ListView mLv;

    /**
     * Names shown in mScrollTab, in the same order as mFirstGradeBeanList, so one tab position
     * indexes both lists.
     */
    private List<String> mFirstGradeNameList;
    private ArrayList<DataBean> mFirstGradeBeanList;
    /**
     * Replaced on each first-grade change. Its names, with "/" turned into "&", fill
     * mSecondGradeNameList in the same order.
     */
    private List<DataBean> mSecondGradeBeanList;
    private List<String> mSecondGradeNameList;
    /**
     * Rows shown by mAdapter. They are cleared and refilled in place rather than reassigned, and
     * the click listener indexes them by list position.
     */
    private List<ProjectAttentionItemBean> mDataList;
    private ProjectAttentionAdapter mAdapter;

    /**
     * Both start at -1 so the first call with position 0 is not skipped by the same-position
     * checks in onFirstGradeItem and onSecondGradeItem.
     */
    private int mFirstGradeIndex = -1;
    private int mSecondGradeIndex = -1;

    /**
     * Tag types appended after the comma in each request tag and matched in mItemDataHandler. They
     * differ from the second request argument, which is "1" for a declaring query and "0" for a
     * created query.
     */
    private static final String TYPE_DECLARING = "1";//项目申报
    private static final String TYPE_CREATED = "2";//批准立项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can ask for a reload of the attention list; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_project_attention_temp);
        setDefaultInit();
        // Loads the attention list once at start; later reloads come from onEventMainThread.
        getServerData();
    }

    @Override
    protected void initView() {
        setCommonTitleLeft(R.string.project_attention);

        mScrollTab = (ScrollTab) findViewById(R.id.scrollTab_project_attention_temp);
        mScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        mScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
        mScrollTab.setTabTextSize(28);
        mScrollTab.setTabBackgroundResource(R.drawable.selector_attention_scrolltab);

        mVerticalScrollTab = (VerticalScrollTab) findViewById(R.id.verticalScrollTab_project_attention_temp);
        mVerticalScrollTab.setTabBackgroundResource(R.drawable.selector_left_blue);
        mVerticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        mVerticalScrollTab.setTabTextSize(28);
        mVerticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));

        mLv = (ListView)findViewById(R.id.listview_project_attention_temp);
    }

    @Override
    protected void initData() {
        //初始化第一级标题
        mFirstGradeBeanList = AttentionDBUtils.getProjectGrade1(this);
        mFirstGradeNameList = new ArrayList<>();
        for(int i=0;i<mFirstGradeBeanList.size();i++){
            String name = mFirstGradeBeanList.get(i).getName();
            mFirstGradeNameList.add(name);
        }
        mScrollTab.addItemViews(mFirstGradeNameList);

        // Created here because onFirstGradeItem clears and refills mSecondGradeNameList rather
        // than creating it.
        mSecondGradeBeanList = new ArrayList<>();
        mSecondGradeNameList = new ArrayList<>();


        //初始化listview
        mDataList = new ArrayList<>();
        mAdapter = new ProjectAttentionAdapter(mContext, mDataList);
        mLv.setAdapter(mAdapter);

        //默认显示第一个
        onFirstGradeItem(0);
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();

        //第一级标题
        mScrollTab.setOnTabItemClickListener(new AbsScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                onFirstGradeItem(position);
            }
        });

        //第二级标题
        mVerticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                onSecondGradeItem(position);
            }
        });

        //listview详情
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogSuperUtil.i("project_attention",getString(R.string.click_entry)+",position="+position);
                ProjectAttentionItemBean bean = mDataList.get(position);

                //跳到详情页
                Intent intent = new Intent(mContext, ProjectCustomDetailActivity.class);
                intent.putExtra("project_item_bean", bean);
                // The adapter supplies the attention id it holds for this code; when logged in,
                // the detail screen treats a null id as not followed.
                intent.putExtra("project_item_bean_id",mAdapter.getIdByCode(bean.code));
                startActivity(intent);
            }
        });
    }

    private void getServerData(){
        getAtttentionList();//获取关注列表
    }

    /**
     * Logged in: the server list is parsed and given to the adapter on success, and a failure is
     * only logged. Logged out and online: the cached list is used. Logged out and offline: the
     * adapter keeps whatever list it had.
     */
    private void getAtttentionList(){
        if (MainActivity.getMyCnkiAccount().isLogin()) {//登陆时
            MyLibraryAttentionRequestUtil.listProjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                @Override
                public void onSucc(String response) {
                    LogSuperUtil.i("project_attention","response="+response);
                    List<ProjectAttentionTitleBean> titleList = JsonParseMyLibraryUtil.parse2ProjectTitleBean(mContext, response);
                    mAdapter.setAttentionedList(titleList);
                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.i("project_attention","msg="+msg);
                }
            });
        } else {
            if (!MainActivity.getMyCnkiAccount().isOutLine()) {//未登陆且非离线时，使用本地缓存
                List<ProjectAttentionTitleBean> titleList = MyLibraryCacheDataManager.getProjectCacheDataList();
                mAdapter.setAttentionedList(titleList);
            }
        }
    }

    /**
     * Tapping the already selected tab does nothing. Otherwise mPosTag and mSecondGradeIndex are
     * reset before the empty check, so the later onSecondGradeItem(0) is never skipped and replies
     * for the old selection stop matching.
     */
    private void onFirstGradeItem(int position){
        if (mFirstGradeIndex == position) {
            return;
        }

        mPosTag = "";
        mSecondGradeIndex = -1;
        if(mFirstGradeBeanList.size() == 0){
            return;
        }

        mFirstGradeIndex = position;
        // The tag starts as the first-grade index in text form, e.g. tab 3 gives "3";
        // onSecondGradeItem appends the second-grade index.
        mPosTag = position+"";
        mScrollTab.setCurrentItem(position);

        //初始化第二级标题
        mSecondGradeBeanList = AttentionDBUtils.getProjectGrade2(this,mFirstGradeBeanList.get(position).getCode());
        mSecondGradeNameList.clear();
        for (int i=0;i<mSecondGradeBeanList.size();i++){
            String name = mSecondGradeBeanList.get(i).getName();
            // Slashes are shown as "&" only in the vertical tab titles; the codes used for lookups
            // are untouched.
            name = name.replace("/","&");
            mSecondGradeNameList.add(name);
        }

        mVerticalScrollTab.removeAllItemViews();
        mVerticalScrollTab.addItemViews(mSecondGradeNameList);
        mVerticalScrollTab.setCurrentItem(0);//设置第二级默认第一个选中

        onSecondGradeItem(0);//显示第二级时，默认选中第一个
    }

    /**
     * Rebuilds the rows for the chosen second-grade entry with zero counts, shows them at once,
     * then starts the count requests. The list is cleared before the empty check, so a first-grade
     * entry with no children leaves no rows.
     */
    private void onSecondGradeItem(int position){
        if (mSecondGradeIndex == position) {
            return;
        }

        //清空列表数据显示
        mDataList.clear();

        if(mSecondGradeBeanList.size() == 0){
            return;
        }

        mSecondGradeIndex = position;
        // Keeps only the first-grade digit before appending the new index. After tab 3 and second
        // tab 0, mPosTag is "30"; choosing second tab 2 trims it to "3" and makes "32".
        if(mPosTag.length()==2){
            mPosTag = mPosTag.substring(0,1);
        }
        mPosTag = mPosTag+position;

        //获取第三级数据
        String secondGradeCode = mSecondGradeBeanList.get(position).getCode();
        List<DataBean> thirdGradeBeanList = AttentionDBUtils.getProjectGrade3(mContext, secondGradeCode);

        for(int i=0;i<thirdGradeBeanList.size();i++){
            ProjectAttentionItemBean bean = new ProjectAttentionItemBean();
            bean.code = thirdGradeBeanList.get(i).getCode();
            bean.name = thirdGradeBeanList.get(i).getName();
            bean.declaringCount = 0;
            bean.createdCount = 0;
            mDataList.add(bean);
        }

        notifyDataChanged();

        getItemData(mPosTag);
    }

    private void notifyDataChanged(){
        mAdapter.notifyDataSetChanged();
    }

    private String mPosTag = "";

    private void getItemData(String tag){

        // Resetting the counter makes the first request of a new selection a declaring one. With
        // no rows, no request is made and the counter stays 0, which also stops mItemDataHandler
        // from chaining.
        mTotalRequestCount = 0;
        if (mDataList.isEmpty()) {
            return;
        }
        executeUnitRequest(0, tag);
    }

    private int mTotalRequestCount = 0;
    /**
     * The counter's parity picks the request kind: an even count sends a declaring query tagged
     * "1", an odd count a created query tagged "2". Each row therefore gets two requests; with tag
     * "32", three rows give six requests tagged "32,1" and "32,2" in turn while the counter goes
     * from 1 to 6. An exception while starting a request is only logged.
     */
    private void executeUnitRequest(int position, String tag){
        ProjectAttentionItemBean bean = mDataList.get(position);

        try {
            if (mTotalRequestCount % 2 == 0){
                mTotalRequestCount++;
                MyLibraryODataUtil.getProjectDataTest(mItemDataHandler, bean.code, "1", "", "", 1, position, tag+","+"1");
            }else{
                mTotalRequestCount++;
                MyLibraryODataUtil.getProjectDataTest(mItemDataHandler, bean.code, "0", "", "", 1, position, tag+","+"2");
            }
        } catch (Exception e) {
            LogSuperUtil.i("project_attention","e="+e);
        }
    }

    /**
     * Each reply carries the row position in msg.what and the request tag under the "String" key.
     * Only replies whose position part equals mPosTag are applied. A created reply moves on to the
     * next row, which keeps the requests strictly sequential.
     */
    private Handler mItemDataHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            String jsonData = msg.getData().getString("result");
            JournalListBean object = GsonUtils.fromJson(jsonData, JournalListBean.class);
            if(null != object){
                int position = msg.what;

                String fullTag = msg.getData().getString("String");
                String tagPos="",tagType="";
                String[]array = fullTag.split(",");
                // A tag without a comma leaves tagPos and tagType empty, so the reply matches only
                // when mPosTag is also empty.
                if (array.length > 1){
                    tagPos = array[0];
                    tagType = array[1];
                }

                if (tagPos.equals(mPosTag)){
                    switch (tagType){
                        case TYPE_DECLARING:
                            mDataList.get(position).declaringCount = object.Count;
                            break;

                        case TYPE_CREATED:
                            mDataList.get(position).createdCount = object.Count;
                            position++;
                            break;
                    }

                    notifyDataChanged();

                    if (mTotalRequestCount != 0 && position < mDataList.size()){//前面请求完成后才执行下一个请求
                        executeUnitRequest(position, tagPos);
                    }
                }
            }else{
                LogSuperUtil.i("project_attention", getString(R.string.request_fail)+",jsonData="+jsonData);

                int position = msg.what;


                String fullTag = msg.getData().getString("String");
                String tagPos="",tagType="";
                String[]array = fullTag.split(",");
                if (array.length > 1){
                    tagPos = array[0];
                    tagType = array[1];
                }

                if (tagPos.equals(mPosTag)){
                    switch (tagType){
                        case TYPE_DECLARING:
                            break;

                        case TYPE_CREATED:
                            position++;
                            break;
                    }

                    if (mTotalRequestCount != 0 && position < mDataList.size()){//前面请求完成后才执行下一个请求
                        executeUnitRequest(position, tagPos);
                    }
                }
            }
        };
    };

    /**
     * 根据事件刷新关注列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProjectAttentionEvent event){
        // Posted by the detail screen after a follow or unfollow, so the adapter's attention list
        // is reloaded.
        getServerData();//获取关注列表
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so unregistering is skipped when the activity is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
