/*
 * Shows the user's scholar messages, first from the local message table and then refreshed from
 * the server. onCreate builds the views and then calls initData. initData fills the list from the
 * database and, when a user token exists, asks for messages newer than the time saved under
 * SCOTIME. A successful reply is stored in the database, and the list is then rebuilt from a fresh
 * query of the whole table. Tapping a row opens that scholar's home page.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_ScholarMsg;
import com.drarorel.android.cnkimoble.bean.ScholarMsgBean;
import com.drarorel.android.cnkimoble.db.ScholarMsgDBDao;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MessageInfoUtil;
import com.drarorel.android.cnkimoble.util.PersonMsgSPUtils;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScholarMsgActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place rather than replaced,
     * so the adapter always keeps seeing the same instance.
     */
    private ArrayList<ScholarMsgBean> list;

    private Adapter_ScholarMsg mAdapter;
    private ImageView iv_back;

    /**
     * Read in initData and passed to the request. When it is empty no request is made and only
     * locally stored messages are shown.
     */
    String usertoken;
    private GeneralNoContentView noContentView;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarmsg);
        // initView must run first, because initData uses list, mAdapter, iv_back and frameLayout,
        // which are only assigned there.
        initView();
        initData();
    }

    private void initData() {

        iv_back.setOnClickListener(this);
        //先从本地取数据
        list.clear();
        // Created before the request starts because the success callback reuses this same object
        // to switch the empty view on or off.
        noContentView = new GeneralNoContentView();
        ScholarMsgDBDao scholarMsgDBDao = new ScholarMsgDBDao(mContext);
        // Locally stored messages are shown at once, so the screen has content even with no token
        // or a failed request. An empty table puts the no-message view over frameLayout.
        List<ScholarMsgBean> localList = scholarMsgDBDao.queryAll();
        if (localList.size()>0) {
            noContentView.remove(frameLayout);
        }else{
            noContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
        }
        list.addAll(localList);
        mAdapter.notifyDataSetChanged();

        //发起网络请求
        usertoken = UserInfoUtil.getUserToken();
        if (!TextUtils.isEmpty(usertoken)){
            getSchlorMessageContent();
        }


    }

    private void getSchlorMessageContent() {
        //第一次请求时是空的 第n次请求的是上次的时间值
        String time1 = PersonMsgSPUtils.getString(mContext,"SCOTIME");
        LogSuperUtil.i("Tag","上次查询的Time"+time1);

        // The request carries the token and the saved time. The reply is read as an object with a
        // count and a data array of message objects.
        MessageInfoUtil.getScholarMsgContent(usertoken, time1, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("Tag","getScholarMessageContent111111="+json);

                try {
                    JSONObject jsonObject  = new JSONObject(json);
                    if (jsonObject.has("count")){
                        int count = jsonObject.getInt("count");
                        // A missing count or a count of zero leaves the list, the stored time and
                        // the empty view untouched.
                        if(count !=0){
                          if (jsonObject.has("data")){
                              ArrayList<ScholarMsgBean> list1 = new ArrayList<>();

                              JSONArray  jsonArray= jsonObject.getJSONArray("data");
                              // Each element is turned back into a JSON string and converted by
                              // GsonUtils. Elements that convert to null are dropped rather than
                              // stored.
                              for(int i =0;i<jsonArray.length();i++){
                                  String str = ((JSONObject) jsonArray.get(i)).toString();
                                      ScholarMsgBean scholarMsgBean = GsonUtils.fromJson(str, ScholarMsgBean.class);
                                  if (scholarMsgBean != null){
                                    list1.add(scholarMsgBean);
                                  }
                              }

                              //存储至本地
                              ScholarMsgDBDao scholarMsgDBDao = new ScholarMsgDBDao(mContext);
                              // The stored time is the device's current time, not a value from the
                              // response. It is saved only once the messages are stored, so a reply
                              // whose "data" fails to parse or store is fetched again next time.
                              if (scholarMsgDBDao.insertBySql(list1)) {
                                  String retTime =DateUtil.getCurrentTimeBySystem()+"";
                                  PersonMsgSPUtils.putString(mContext, "SCOTIME", retTime);
                                  LogSuperUtil.i("Tag","存储的Time"+retTime);
                              }
                              //取出来
                              ScholarMsgDBDao scholarMsgDBDao1 = new ScholarMsgDBDao(mContext);
                              // The shown list comes from a query of the whole table, not from
                              // list1, so it holds older stored messages together with the new
                              // ones. list is cleared first so nothing appears twice.
                              List<ScholarMsgBean> localList = scholarMsgDBDao1.queryAll();
                              if (localList.size()>0) {
                                  noContentView.remove(frameLayout);
                              }else{
                                  noContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
                              }
                              list.clear();
                              list.addAll(localList);
                              mAdapter.notifyDataSetChanged();


                          }








                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                // Failures are only logged, and the locally loaded messages stay on screen.
                LogSuperUtil.i("Tag","getScholarMessageContent111111="+msg);
            }
        });



    }

    private void initView() {
        iv_back = ((ImageView) findViewById(R.id.iv_back));
        listView = ((ListView) findViewById(R.id.listView));
        list = new ArrayList<>();
        mAdapter = new Adapter_ScholarMsg(mContext, list);
        listView.setAdapter(mAdapter);
        frameLayout =  (FrameLayout)findViewById(R.id.frameLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly because no header or footer views are added to
                // this ListView. The message's expcode is passed on under the key code.
                String code = list.get(position).expcode;
                Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                intent.putExtra("code", code);
                LogSuperUtil.i("Tag","code="+code);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back arrow is registered with this listener.
        if (id == R.id.iv_back) {
            finish();
        }

    }
}
