/*
 * Lists the organization's messages. Cached rows from the local OrganMsgDBDao table are shown at
 * once. Then, if OrganInfoManager holds organization info, a request is sent with the time stored
 * under ORGTIME, the returned messages are saved to the table, and the list is reloaded from it.
 * Both paths clear the list and refill it from queryAll before notifying the adapter, and the
 * empty-state view over frameLayout is shown when the list ends up empty and removed otherwise.
 * initView must run before initData, which uses the views, list and adapter it creates.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.adapter.Adapter_organMsg;
import com.drarorel.android.cnkimoble.bean.OrganMsgBean;
import com.drarorel.android.cnkimoble.db.OrganMsgDBDao;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtilBeta;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MessageInfoUtil;
import com.drarorel.android.cnkimoble.util.PersonMsgSPUtils;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的机构的消息页面
 */
public class OrganMsgActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private ListView listView;
    /**
     * Backing list shared with mAdapter; it is assigned once in initView and afterwards only
     * cleared and refilled.
     */
    private ArrayList<OrganMsgBean> list;
    private Adapter_organMsg mAdapter;
    /**
     * Organization info read in initData; when it is null, no request is made.
     */
    UserAccociateOrgInfoBean bean;
    private FrameLayout frameLayout;
    /**
     * Created in initData before the request starts, because the response callback uses it too.
     */
    private GeneralNoContentView noContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organmsg);
        initView();
        initData();
    }

    private void initData() {
        iv_back.setOnClickListener(this);
        list.clear();
        OrganMsgDBDao dao = new OrganMsgDBDao(mContext);
        noContentView = new GeneralNoContentView();
        ArrayList<OrganMsgBean> savedList = dao.queryAll();
        // Cached rows are shown before any request, so the screen is filled without waiting for
        // the network.
        if (savedList.size() > 0) {
            noContentView.remove(frameLayout);
            list.addAll(savedList);
            mAdapter.notifyDataSetChanged();
        } else {
            noContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
        }
        bean = OrganInfoManager.getInstance().getOrganInfoBean();
        if (bean != null)
            getOrgMessageContent();
    }

    //    获取机构的消息内容
    private void getOrgMessageContent() {
        // Time saved by the last response with a non-zero count, sent together with the
        // organization name.
        String lastTime = PersonMsgSPUtils.getString(mContext, "ORGTIME");
        LogSuperUtil.i("Tag", "lasttime0000=" + lastTime);
        MessageInfoUtil.getOrgMsgContent(
                bean.orgname
                , lastTime
                , new OkHttpUtilBeta.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String json) {
                        LogSuperUtil.i("Tag", "getOrgMessageContent111111=" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            if (obj.has("count")) {
                                // A zero count returns before the stored time changes, so the same
                                // time is sent on the next request.
                                if (obj.getInt("count") == 0)
                                    return;

                                LogSuperUtil.i("Tag", "lasttime1111=" + DateUtil.getStrAsFormat1(System.currentTimeMillis()));
                                // The time is stored as soon as the count is non-zero, even if
                                // data is absent or parsing fails later.
                                String lasttime = DateUtil.getCurrDayAsFormat1();
                                PersonMsgSPUtils.putString(mContext, "ORGTIME", lasttime);

                                if (obj.has("data")) {
                                    ArrayList<OrganMsgBean> newList = new ArrayList<>();
                                    JSONArray array = obj.getJSONArray("data");
                                    OrganMsgBean msgBean;
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each array element is turned back into a string and
                                        // parsed with Gson; elements that give null are skipped.
                                        msgBean = GsonUtils.fromJson(((JSONObject) array.get(i))
                                                .toString()
                                                , OrganMsgBean.class);
                                        if (msgBean != null) newList.add(msgBean);
                                    }
                                    OrganMsgDBDao organMsgDBDao = new OrganMsgDBDao(mContext);
                                    // New rows are inserted first and then the whole table is read
                                    // back, so the list shows older and newer messages together.
                                    organMsgDBDao.insertBySql(newList);
                                    LogSuperUtil.i("Tag", "数目=" + newList.size());
                                    OrganMsgDBDao dao = new OrganMsgDBDao(mContext);
                                    list.clear();
                                    list.addAll(dao.queryAll());
                                    mAdapter.notifyDataSetChanged();
                                    // The empty view is toggled again after the reload, so it
                                    // disappears once the first messages arrive.
                                    if (list.size() > 0) {
                                        noContentView.remove(frameLayout);
                                    } else {
                                        noContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing errors are only printed; by then ORGTIME may already hold
                            // the new time.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // Failure is only logged; ORGTIME is unchanged, so the next request sends
                        // the same time.
                        LogSuperUtil.i("Tag", "getOrgMessageContent=" + errMsg);
                    }
                }
        );
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<>();
        mAdapter = new Adapter_organMsg(mContext, list);
        listView.setAdapter(mAdapter);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
