/*
 * Detail screen for one project item received through the intent: two tabs switch between a
 * declaring fragment and an approval fragment, and a follow button adds the item to or removes it
 * from the user's attentions. When logged in, the follow state comes from the id in the intent;
 * when logged out and online, it comes from the local cache. mIsAttentionEnable blocks the button
 * from the start of a toggle until refreshAttentionState has redrawn the icon after the server or
 * cache update. Every successful change posts a sticky ProjectAttentionEvent so the list screen
 * reloads its attention list.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.fragment.ProjectApprovalFragment;
import com.drarorel.android.cnkimoble.fragment.ProjectDeclareFragment;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ： 科技项目定制模块的详情
 */
public class ProjectCustomDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_declare;
    private TextView tv_project_approval;
    private TextView mTvTitle;//Title
    private TextView order;
    private ImageView iv_custom;
    private View pd_line;
    private View pa_line;

    /**
     * Both fragments are created once in initData and kept. switchFragment hides and shows them
     * instead of replacing them.
     */
    private FragmentManager manager;
    private Fragment currentFragment;
    private FragmentTransaction transaction;
    private ProjectDeclareFragment pdFragment;
    private ProjectApprovalFragment paFragment;

    private ProjectAttentionItemBean mProjectBean;

    /**
     * False until the follow state has been drawn. It stays false when logged out and offline, so
     * tapping the follow button only shows a wait message.
     */
    private boolean mIsAttentionEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_media);
        manager = getSupportFragmentManager();
        initView();
        initData();
        // currentFragment is still null here, so the declaring fragment is added without hiding
        // anything.
        switchFragment(currentFragment, pdFragment);
    }

    private void initView() {
        // 项目申报
        RelativeLayout rl_declare = (RelativeLayout) findViewById(R.id.rl_declare);
        // Title
        mTvTitle = (TextView) findViewById(R.id.title1);
        // 批准立项
        RelativeLayout rl_project_approval = (RelativeLayout) findViewById(R.id.rl_project_approval);
        // 返回
        ImageView back = (ImageView) findViewById(R.id.back);
        // 定制
        RelativeLayout rl_custom = (RelativeLayout) findViewById(R.id.rl_custom);
        // 定制的图标
        iv_custom = (ImageView) findViewById(R.id.iv_custom);
        // 添加至订阅/已订阅/删除订阅
        order = (TextView) findViewById(R.id.order);
        tv_declare = (TextView) findViewById(R.id.declare);
        tv_declare.setSelected(true);
        tv_project_approval = (TextView) findViewById(R.id.project_approval);
        pd_line = findViewById(R.id.declare_line);
        pa_line = findViewById(R.id.project_approval_line);

        rl_declare.setOnClickListener(this);
        rl_project_approval.setOnClickListener(this);
        back.setOnClickListener(this);
        rl_custom.setOnClickListener(this);
    }

    private void initData() {
        pdFragment = new ProjectDeclareFragment();
        paFragment = new ProjectApprovalFragment();

        Intent intent = getIntent();
        // Both extras come from the list screen. The id is what cancelling sends to the server,
        // and a null id means not followed when logged in.
        mProjectBean = (ProjectAttentionItemBean) intent.getSerializableExtra("project_item_bean");
        id_2 = intent.getStringExtra("project_item_bean_id");


        // The intent must carry the project bean, because its name becomes the title and its code
        // is used everywhere below.
        mTvTitle.setText(mProjectBean.name);

        isAttention();
    }

    /**
     * Exposes the code of the project passed in the intent.
     */
    public String getCode(){
        return mProjectBean.code;
    }

    /**
     * Fragment切换
     */
    private void switchFragment(Fragment from, Fragment current) {
        transaction = manager.beginTransaction();
        if (currentFragment != current) {
            currentFragment = current;
            if (!current.isAdded()) {
                // 先判断是否被add过
                if (from == null) {
                    transaction.add(R.id.content, current).commit(); // add下一个到Activity中
                } else {
                    transaction.hide(from).add(R.id.content, current).commit(); // 隐藏当前的fragment，add下一个到Activity中
                }
            } else {
                transaction.hide(from).show(current).commit(); // 隐藏当前的fragment，显示下一个
            }
        }

    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_declare) {
            // 项目申报
            switchFragment(currentFragment, pdFragment);
            pd_line.setVisibility(View.VISIBLE);
            tv_declare.setSelected(true);
            tv_project_approval.setSelected(false);
            pa_line.setVisibility(View.INVISIBLE);

        } else if (id == R.id.rl_project_approval) {
            // 批准立项
            switchFragment(currentFragment, paFragment);
            pd_line.setVisibility(View.INVISIBLE);
            tv_declare.setSelected(false);
            tv_project_approval.setSelected(true);
            pa_line.setVisibility(View.VISIBLE);

        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.rl_custom) {// 添加至订阅/已订阅/删除订阅
            // Ignores taps while a toggle or the initial state check is still pending.
            if(mIsAttentionEnable){
                addAttention();
            }else{
                CommonUtils.show(mContext, "正在刷新定制状态，请稍等");
            }

        }

    }

    /**
     * resource is only ever "project" in this class, so the logged-in branch of addAttention
     * always goes on to the add or cancel request.
     */
    private String resource = "project";
    private boolean isCustom;
    /**
     * Server id of this attention. Cancelling sends it, and a successful add replaces it with the
     * "id" from the reply.
     */
    private String id_2;

    /**
     * 是否订阅
     */
    private void isAttention() {
        if (MainActivity.getMyCnkiAccount().isLogin()) {//登陆时
            if (id_2 == null) {
                isCustom = false;
            } else {
                isCustom = true;
            }

            refreshAttentionState();
        } else {
            if (MainActivity.getMyCnkiAccount().isOutLine()) {//未登陆离线时，提示异常
                TipManager.getInstance().show(mContext,"-10158");
            } else {//未登陆非离线时，本地缓存
                List<ProjectAttentionTitleBean> journalBeans = MyLibraryCacheDataManager.getProjectCacheDataList();
                boolean isAttention = false;
                for (int i = 0; i < journalBeans.size(); i++) {
                    if (journalBeans.get(i).sortcode.equals(mProjectBean.code)) {
                        isAttention = true;
                    }
                }
                this.isCustom = isAttention;
                refreshAttentionState();
            }
        }
    }

    /**
     * Shows the add icon and subscribe text when not followed and the minus icon when followed,
     * then re-enables the button. Every outcome of addAttention ends here.
     */
    private void refreshAttentionState(){
        if (!isCustom) {
            // 添加至订阅
            Drawable background = getResources().getDrawable(R.mipmap.add);
            iv_custom.setBackground(background);
            order.setText(R.string.order);
        } else {
            // 已订阅
            Drawable background = getResources().getDrawable(R.mipmap.minus);
            iv_custom.setBackground(background);
            order.setText(R.string.no_order);
        }
        mIsAttentionEnable = true;
    }

    /**
     * 添加或删除
     */
    private void addAttention() {
        // Disabled first so a second tap cannot start another toggle before this one finishes.
        mIsAttentionEnable = false;

        // Logged out: the local cache is changed at once and the state is redrawn synchronously,
        // with no server call.
        if (!MainActivity.getMyCnkiAccount().isLogin()) {//不登陆时
            if (isCustom) {

                MyLibraryCacheDataManager.delItemProjct(mProjectBean.code);
                isCustom = false;
                refreshAttentionState();
            } else {
                ProjectAttentionTitleBean newTitleBean = new ProjectAttentionTitleBean();
                newTitleBean.sortcode = mProjectBean.code;
                newTitleBean.name = mProjectBean.name;
                MyLibraryCacheDataManager.addProject2Cache(newTitleBean);

                isCustom = true;
                refreshAttentionState();
            }

            //发通知给上一层刷新列表
            triggerSubjectEvent(new ProjectAttentionEvent());
        } else {//登陆时
            if (resource.equals("project")) {
                if (isCustom) {

                    // On failure the state is only redrawn, so the button shows the old state
                    // again and is re-enabled.
                    MyLibraryAttentionRequestUtil.cancleProjectAttentioned(id_2, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                        @Override
                        public void onSucc(String response) {

                            isCustom = false;

                            refreshAttentionState();

                            //发通知给上一层刷新列表
                            triggerSubjectEvent(new ProjectAttentionEvent());
                        }

                        @Override
                        public void onFail(String msg) {

                            CommonUtils.show(mContext, getString(R.string.cancle_failure));

                            refreshAttentionState();
                        }
                    });
                } else {
                    // On success the reply's "id" is stored so a later tap can cancel this
                    // attention. If the reply has no id, the item is still shown as followed and
                    // id_2 keeps its old value.
                    MyLibraryAttentionRequestUtil.addProjectAttentioned(mProjectBean.code, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                        @Override
                        public void onSucc(String response) {

                            isCustom = true;

                            try {
                                JSONObject object = new JSONObject(response);
                                id_2 = object.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            refreshAttentionState();

                            //发通知给上一层刷新列表
                            triggerSubjectEvent(new ProjectAttentionEvent());
                        }

                        @Override
                        public void onFail(String msg) {

                            TipManager.getInstance().show(ProjectCustomDetailActivity.this,"-10063");

                            refreshAttentionState();
                        }
                    });
                }
            }
        }
    }

    /**
     * 发送关注变化事件，通知列表刷新数据
     */
    private void triggerSubjectEvent(ProjectAttentionEvent event){
        // Posted sticky, so EventBus also delivers it to a matching subscriber that registers
        // later.
        EventBus.getDefault().postSticky(event);
    }


}
