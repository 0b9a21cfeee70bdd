/*
 * Loads theme recommendations from the server, newest first, into a list, and opens a different
 * screen for each tapped item depending on its link type. Each successful response is cached under
 * "Home_List" before parsing, and a failed request parses the cached copy instead. A
 * LoadDataProgress overlay is set to 0 while loading, then to 1 if the list is still empty or 2
 * once it holds items. A bound ReceiveMsgService reports connectivity: regaining it rebuilds the
 * screen and refetches, and losing it shows a tip. A read event is timed from onCreate to
 * onDestroy.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Theme_More;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendResultBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtilBeta;
import com.drarorel.android.cnkimoble.util.CacheUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ReceiveMsgService;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 主题更多
 *
 */
public class Theme_More_Activity extends BaseActivity {

    /**
     * Last known connectivity, starting at true, so a first report of true changes nothing and
     * only real changes post a message.
     */
    private boolean conncetState = true;
    private ListView listview;
    private Adapter_Theme_More mAdapter;
    /**
     * 集刊统计数
     */
    private TextView count1;
    /**
     * 推荐期刊返回的数组
     */
    private ArrayList<JournalDetailBean> journalbean;
    /**
     * 主题推荐存放的集合
     */
    private ArrayList<ThemeRecommendBean> listBean;
    private ImageView back;
    private TextView title;
    private ArrayList<ThemeRecommendBean> themeDetailBean;
    public LoadDataProgress progress;
    private FrameLayout frameLayout;
    private ReceiveMsgService receiveMsgService;
    private ReadModel readModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_more);
        // Event 2 starts timing now, and onDestroy stamps the end time and submits the event.
        readModel = new ReadModel.Builder()
                .eventid(2)
                .starttime(System.currentTimeMillis()).build();
        initView();
        bind();
    }

    private void bind() {
        Intent intent = new Intent(this, ReceiveMsgService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbind() {
        // receiveMsgService is set only in onServiceConnected, so the connection is unbound only
        // if the service actually connected.
        if (receiveMsgService != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readModel.setEndtime(System.currentTimeMillis());
        CollectAgent.onReadEvent(readModel);
        unbind();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The returned binder is cast to the service's MyBinder to reach the service instance
            // and register the connectivity listener.
            receiveMsgService = ((ReceiveMsgService.MyBinder) binder).getService();
            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {

                @Override
                public void GetState(boolean state) {
                    // Example: true then false posts 2, and false then true posts 1. Repeated
                    // reports of the same state post nothing.
                    if (conncetState != state) {
                        conncetState = state;
                        if (conncetState) {
                            // Views are changed in handleMessage rather than inside this listener
                            // callback.
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(Theme_More_Activity.this, R.string.wifi_connect, Toast.LENGTH_LONG).show();
                    // On reconnect, initView rebuilds the overlay, lists and adapter and fetches
                    // the data again.
                    initView();
                    break;
                case 2:
                    TipManager.getInstance().show(Theme_More_Activity.this, "-10191");
                    // When the connection is lost, the overlay shows state 1 only if nothing has
                    // loaded; otherwise the loaded list stays visible under state 2.
                    if (listBean.isEmpty()) {
                        progress.setState(1);
                    } else {
                        progress.setState(2);
                    }
                    break;
            }
        }
    };

    /**
     * This runs again on every reconnect, so each call replaces the LoadDataProgress in the frame
     * and replaces both lists and the adapter.
     */
    private void initView() {
        // 自定义缺省页面
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout_thememore);
        // The previous overlay is removed first so that repeated calls leave exactly one
        // LoadDataProgress in the frame.
        if (progress != null) {
            frameLayout.removeView(progress);
        }
        progress = new LoadDataProgress(this);
        frameLayout.addView(progress);
        progress.setState(0);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These are fresh lists, and the adapter built below wraps this same listBean object, so
        // parseData's appends show up after notifyDataSetChanged.
        journalbean = new ArrayList<JournalDetailBean>();
        listBean = new ArrayList<ThemeRecommendBean>();
        getDataFromNet();
        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new Adapter_Theme_More(mContext, listBean);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Statistics(type = "0102")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past the list size are ignored.
                if (position < listBean.size()) {
                    ThemeRecommendBean item = listBean.get(position);
                    // An item with a null linktype throws here; other null fields stay null.
                    String keywords = listBean.get(position).keyword;
                    String title = listBean.get(position).title;
                    String url = listBean.get(position).bimageid;
                    String link = listBean.get(position).linktype.toString();
                    String summary = listBean.get(position).summary;
                    String type = listBean.get(position).type;
                    // The link type selects the target. 0 opens a theme list with the keyword,
                    // title, image id, type, query and subject id. 1 opens a web page using
                    // summary as the URL. 2 shows summary as text. 3 opens a journal detail,
                    // passing type as its id. Any other value does nothing.
                    if (link.equals("0")) {
                        Intent intent = new Intent(mContext, ThemeList_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("keywords", keywords);
                        bundle.putString("title", title);
                        bundle.putString("url", url);
                        bundle.putString("type", type);
                        bundle.putString("query", item.query);
                        bundle.putString("key_subjectid", item.subjectid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (link.equals("1")) {// 跳转到网页
                        Intent intent2 = new Intent(mContext, HomeWebViewActivity.class);
                        intent2.putExtra("url", summary);
                        startActivity(intent2);
                    } else if (link.equals("2")) {// 文本
                        Intent intent3 = new Intent(mContext, Theme_TextActivity.class);
                        intent3.putExtra("summary", summary);
                        startActivity(intent3);
                    } else if (link.equals("3")) {
                        Intent intent_item = new Intent(Theme_More_Activity.this,
                                SourceJournalDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", type);
                        bundle.putString("type", "JournalInfo");
                        intent_item.putExtras(bundle);
                        startActivity(intent_item);
                    }
                }
            }
        });
    }

    /**
     * 从网络中获取数据
     */
    private void getDataFromNet() {
        // URLEncoder.encode turns the space in "time desc" into "+", so the query ends with
        // order=time+desc.
        String url = ServerAddr.HOME_URL1 + "?&order="
                + URLEncoder.encode("time desc");
        LogSuperUtil.i("journal_subscribe", "url=" + url);
        OkHttpUtilBeta.getInstance().get(url, new OkHttpUtilBeta.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                // Caching before parsing means the last good response is available to onFail
                // later.
                CacheUtil.putRecord(Theme_More_Activity.this, "Home_List",
                        result);
                parseData(result);
            }

            @Override
            public void onFail(String msg) {
                // The cached response from the last success is parsed in place of live data.
                String result = CacheUtil.getRecord(Theme_More_Activity.this,
                        "Home_List");
                parseData(result);
            }

        });
    }

    /**
     * json解析
     *
     * @param text
     */
    private void parseData(String text) {
        GsonUtils.fromJson(text, ThemeRecommendResultBean.class, new GsonUtils.CallBack<ThemeRecommendResultBean>() {
            @Override
            public void callBack(ThemeRecommendResultBean data) {
                // A null result leaves the list unchanged and only settles the overlay on state 1
                // or 2 based on whether the list is empty.
                if (data != null) {
                    themeDetailBean = data.data;
                    if (themeDetailBean != null) {
                        // Items are appended to the list that initView created, which is still
                        // empty at this point on each fresh load.
                        for (ThemeRecommendBean bean : themeDetailBean) {
                            listBean.add(bean);
                        }
                        for (int i = 0; i < listBean.size(); i++) {
                        }
                        mAdapter.notifyDataSetChanged();
                        progress.setState(2);
                    }
                } else {
                    if (listBean.isEmpty()) {
                        progress.setState(1);
                    } else {
                        progress.setState(2);
                    }
                }
            }

            @Override
            public void exception(Exception e) {
                // A parse error is handled like a null result: the overlay shows state 1 only when
                // nothing is loaded.
                if (listBean.isEmpty()) {
                    progress.setState(1);
                } else {
                    progress.setState(2);
                }
            }
        });
    }
}
