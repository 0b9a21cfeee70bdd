/*
 * Shows the articles stored in the local DAO as a list in reverse load order and lets the user
 * open, delete or bulk-delete them. initData rebuilds the shared list and adapter from the DAO,
 * and runs on view creation, on each RefreshArticleEvent and after every delete. A long press
 * records the row in currentPosition and opens a popup whose delete buttons come back through
 * onClick. GetEditStateEvent switches the adapter into edit mode and shows the bottom bar with
 * select-all and delete-selected. A tap fetches a reading URL for the row's downloadUrl and opens
 * HtmlReadActivity.
 */
package com.drarorel.android.cnkimoble;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.logger.aspectj.ClickEventTrackForSystemWidget;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.journal.journal.HtmlReadBean;
import com.drarorel.android.cnkimoble.journal.journal.JournalDetailActivity;
import com.drarorel.android.cnkimoble.journal.okhttp.OkHttpUtil;
import com.drarorel.android.cnkimoble.journal.util.CommonUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.component.webview.HtmlReadActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    Button btAllSelect;
    Button btDeleteSelect;
    LinearLayout llAllSelect;
    /**
     * Row positions in this list match ListView rows and are used directly as indices by onClick
     * and the handlers; initData replaces the instance on each reload.
     */
    private ArrayList<CnkiArticleBean> list = new ArrayList<>();
    /**
     * Written by refreshData.
     */
    private boolean lastEditState = false;
    /*底部菜单选中状态*/
    /*默认未选中*/
    private boolean isAllSelectState = false;

    /**
     * Replaced on each initData; its selection map is keyed by row position.
     */
    private CnkiArticleListViewAdapter adapter;
    private Context mContext;
    /**
     * Rebuilt on each long press; the delete and delete_all ids are only reachable from its
     * content view, so it is set whenever onClick handles them.
     */
    private PopupWindow mPopWindow;

    /**
     * Set by onItemLongClick before the popup opens, and read by the popup's delete case and by
     * handler_single.
     */
    private int currentPosition;
    private int count;
    private ListView listView;

    /**
     * Holds the permissions from the last requestPermission call that were not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();

    //解析文章列表数据并刷新列表
    private Handler handler_data = new Handler() {
        // Expects what 0 with a JSON string shaped like
        // {"result":true,"data":{"total":n,"rows":[...]}}; each row is mapped by Gson and appended
        // to the current list without clearing it first.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result") && jsonObject.getBoolean("result") && jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("total")) {
                            count = data.getInt("total");
                            // A total of 0 skips the rows even if they are present.
                            if (count != 0 && data.has("rows")) {
                                JSONArray jsonArray = data.getJSONArray("rows");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    CnkiArticleBean cnkiArticleBean = new Gson().fromJson(jsonObject1.toString(), CnkiArticleBean.class);
                                    if (cnkiArticleBean != null) {
                                        list.add(cnkiArticleBean);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so rows parsed before a JSONException are still shown.
                adapter = new CnkiArticleListViewAdapter(mContext, list);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    };

    //清空列表结果
    private Handler handler_clear = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 empties the list and refreshes the view; what 1 shows a failure toast.
            switch (msg.what) {
                case 0:
                    list.clear();
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    CommonUtil.show(mContext, "删除失败");
                    break;
            }
        }
    };

    //删除单条结果
    private Handler handler_single = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Removes only when currentPosition is inside the list, e.g. with 3 rows,
                    // position 3 is skipped.
                    if (list.size() != 0 && list.size() > currentPosition) {
                        list.remove(currentPosition);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    CommonUtil.show(mContext, "删除失败");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment.
        mContext = mActivity;
        // Registered in createView once the views exist and unregistered in onDestroy; sticky
        // events are delivered at once on registration.
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The views must be found before initData, which sets the adapter on listView.
        // Registration comes last, so a pending sticky RefreshArticleEvent runs initData a second
        // time straight away.
        View view = inflater.inflate(R.layout.fragment_article, container, attachToRoot);
        listView = (ListView) view.findViewById(R.id.lv_fragment_article);
        // Replaced by the adapter that initData creates a few lines later.
        adapter = new CnkiArticleListViewAdapter(mContext,list);
        btAllSelect = (Button) view.findViewById(R.id.bt_all_select);
        btDeleteSelect = (Button) view.findViewById(R.id.bt_delete_select);
        llAllSelect = (LinearLayout)view.findViewById(R.id.ll_all_select);
        initView();
        initData();
        initListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(RefreshArticleEvent event) {
        Log.i("Myurl","refreshArticle");
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        //获取存储权限状态
        int camera = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The local named camera actually holds the WRITE_EXTERNAL_STORAGE check. TTS is
        // initialised only when that permission is granted.
        if (camera == PackageManager.PERMISSION_GRANTED) {

            Log.i("TTS","权限正常");
            CnkiApplication.writeTxtToFile("权限正常",CnkiApplication.filePath, CnkiApplication.fileName);
            //权限都申请了，在进行语音初始化
            if (CnkiSdk.getCnkiSdk() != null){
                CnkiSdk.getCnkiSdk().initTTS("article");
            }else {
                Log.i("TTS","CnkiSdk初始化失败");
                CnkiApplication.writeTxtToFile("CnkiSdk初始化失败",CnkiApplication.filePath, CnkiApplication.fileName);
            }
        } else {
            Toast.makeText(mContext, "没有权限 部分功能无法使用", Toast.LENGTH_SHORT).show();
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //申请权限
            requestPermission(permissions);
            CnkiApplication.writeTxtToFile("没有权限 部分功能无法使用",CnkiApplication.filePath, CnkiApplication.fileName);
            Log.i("TTS","没有权限 部分功能无法使用");
        }

        // Every DAO row is loaded into a fresh list and reversed, e.g. rows A,B,C load as C,B,A. A
        // new adapter is then set on the ListView.
        list = new ArrayList<>();
        list.clear();
        List<CnkiArticleBean> tempList = CnkiApplication.cnkiArticleBeanDao.loadAll();
        list.addAll(tempList);
        Collections.reverse(list);
        adapter = new CnkiArticleListViewAdapter(mContext, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    public void initListener() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        btAllSelect.setOnClickListener(this);
        btDeleteSelect.setOnClickListener(this);
    }

    @ClickEventTrackForSystemWidget
    @Override
    public void onClick(View v) {
        // Handles the popup's delete and delete_all views as well as the bottom bar's two buttons.
        switch (v.getId()) {
            case R.id.delete:
                // Deletes the long-pressed row from the DAO, then reloads the list from storage
                // rather than editing it in place.
                CnkiApplication.cnkiArticleBeanDao.delete(list.get(currentPosition));
                initData();
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.delete_all:
                CnkiApplication.cnkiArticleBeanDao.deleteAll();
                initData();
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.bt_all_select:
                // isAllSelectState tracks which action the button performs next, and the label is
                // switched to match.
                if (list.size() > 0) {
                    if (isAllSelectState) {
                        adapter.clickCancelAllSelected();
                        isAllSelectState = false;
                        btAllSelect.setText("全选");
                    } else {
                        adapter.clickAllSelected();
                        isAllSelectState = true;
                        btAllSelect.setText("取消全选");
                    }
                } else {
                    Toast.makeText(mContext,"当前无数据可选",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.bt_delete_select:
                List<Integer> keyList = new ArrayList<>();
                // Keys are row positions chosen in the adapter. DAO deletes do not touch list, so
                // every key still indexes the same row until initData runs; keys at or beyond
                // list.size() are skipped.
                keyList.addAll(adapter.getMap().keySet());
                if (keyList.size() == 0) {
                    Toast.makeText(mContext, "未选中", Toast.LENGTH_SHORT).show();
                } else {
                    for (int key : keyList) {
                        if (key < list.size()) {
                            CnkiApplication.cnkiArticleBeanDao.delete(list.get(key));
                        }
                    }
                    // After the reload, the selection is cleared, the select-all state and label
                    // are reset, and the current edit mode from LibraryFragmentHb is applied to
                    // the adapter.
                    initData();
                    adapter.setEmptyMap();
                    adapter.notifyDataSetChanged();
                    btAllSelect.setText("全选");
                    isAllSelectState = false;
                    refreshData(LibraryFragmentHb.isEditState());
                }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GetEditStateEvent event) {
        refreshData(LibraryFragmentHb.isEditState());
    }

    //刷新列表
    public void refreshData(boolean isEdit) {
        Log.e("refreshData", "" + isEdit);
            adapter.setEdited(isEdit);
            adapter.notifyDataSetChanged();
        this.lastEditState = isEdit;
        if (this.lastEditState) {
            //记录内容页在显示
            llAllSelect.setVisibility(View.VISIBLE);
        } else {
            llAllSelect.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("ARTICLETEST",list.get(position).downloadUrl);
        JournalDetailActivity.getHtmlReadUrl(list.get(position).downloadUrl, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String backResult) {
                Log.i("ARTICLETEST",backResult);
                HtmlReadBean htmlReadBean = GsonUtils.fromJson(backResult, HtmlReadBean.class);
                Log.i("ARTICLETEST",htmlReadBean.toString());
                if (htmlReadBean.result){
                    Intent intent = new Intent(mActivity, HtmlReadActivity.class);
                    intent.putExtra("url", htmlReadBean.url);
                    intent.putExtra("toolbar_background",0xFFE42417);
                    startActivity(intent);

                }

            }

            @Override
            public void onFail(String failResult) {

            }

        });
    }


    /**
     * 申请权限
     */
    public void requestPermission(String[] permissions) {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(getActivity(), permissions, 10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        currentPosition = position;
        showPopwindow(view);
        return true;
    }

    private void showPopwindow(View view) {


        View contentView = View.inflate(mContext, R.layout.view_pop_browsing, null);

        TextView tvDelete = (TextView) contentView.findViewById(R.id.delete);
        TextView tvClear = (TextView) contentView.findViewById(R.id.delete_all);

        tvDelete.setOnClickListener(this);
        tvClear.setOnClickListener(this);

        contentView.measure(0, 0);

        // Focusable with a transparent background and outside touch enabled, so a tap outside the
        // popup dismisses it.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPopWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Places the popup at the row's horizontal centre, 60 px above its top. For example, a row
        // at screen (0, 500) with width 720 gives (360, 440).
        mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2, location[1] - 60);
        // Set after showAtLocation, so it applies to later show and dismiss animations, not to
        // this show.
        mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);


    }
}
