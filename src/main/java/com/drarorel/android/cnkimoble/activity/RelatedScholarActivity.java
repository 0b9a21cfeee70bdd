/*
 * Shows three lists of scholars related to the one named in the Intent: those from the same unit,
 * those sharing a fund code, and other experts of interest in the same main research field.
 * initData binds the views, sets up the lists and adapters, and reads the extras; getData then
 * sends three requests that all answer through one Handler, keyed by msg.what. Each list reply is
 * parsed, stripped of the current scholar by getItemOut and appended. A second request then asks
 * which of those scholars are claimed, and its reply sets isClaimed on the matching adapter rows.
 * Clicking any row opens ScholarHomePageActivity for that scholar's code.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.adapter.Adapter_RelatedScholar;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RelatedScholarActivity extends BaseActivity {

    @ViewInject(R.id.frameLayout)
    private FrameLayout frameLayout;
    private LoadDataProgress progress;

    @ViewInject(R.id.tv_unit)
    private TextView tvUnit;
    @ViewInject(R.id.lv_unit)
    private ListView lvUnit;
    @ViewInject(R.id.tv_funds)
    private TextView tvFunds;
    @ViewInject(R.id.lv_funds)
    private ListView lvFunds;
    @ViewInject(R.id.tv_others)
    private TextView tvOthers;
    @ViewInject(R.id.lv_other_experts)
    private ListView lvOtherExperts;

    /**
     * Message codes: 1 to 3 tag the three list requests and 4 to 6 the claim-status requests. The
     * Handler dispatches on these same values, so a request and its case must share one constant.
     */
    private final int FUND = 1;
    private final int UNIT = 2;
    private final int OTHER = 3;
    private final int UNIT_CLAIME = 4;
    private final int FUND_CLAIM = 5;
    private final int OTHRE_CLAIM = 6;
    private Adapter_RelatedScholar adapterFunds;
    private Adapter_RelatedScholar adapterUnit;
    private Adapter_RelatedScholar adapterOtherExperts;
    /**
     * 同一单位专家信息类接收的list数据
     */
    private ArrayList<ScholarInfoBean> listUnit;
    /**
     * 同一基金专家信息类接收的list数据
     */
    private ArrayList<ScholarInfoBean> listFunds;
    /**
     * 其他感兴趣专家信息类接收的list数据
     */
    private ArrayList<ScholarInfoBean> listOtherExperts;
    /**
     * 单位
     */
    private String unit;
    /**
     * 文献基金信息
     */
    private String fundCode;
    /**
     * 研究领域
     */
    private String researchField;
    /**
     * 列表点击传过来的专家id
     */
    private String code;
    /**
     * Read from the mainResearchFiled extra; all three list requests are scoped by it.
     */
    private String mainResearchField;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatedscholar);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Injection must come first, because the ViewInject fields stay null until this call fills
        // them and the code below uses them at once.
        ViewUtils.inject(this);
        progress = new LoadDataProgress(mContext);
        // The Handler moves this to state 2 on any reply.
        progress.setState(0);
        frameLayout.addView(progress);
        listUnit = new ArrayList<>();
        adapterUnit = new Adapter_RelatedScholar(mContext, listUnit);
        lvUnit.setAdapter(adapterUnit);
        lvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks overwrite the shared code field, so any list reply parsed after a
                // click filters out the clicked scholar rather than the one from the Intent.
                code = listUnit.get(position).code;
                startActivity();
            }
        });
        listFunds = new ArrayList<>();
        adapterFunds = new Adapter_RelatedScholar(mContext, listFunds);
        lvFunds.setAdapter(adapterFunds);
        lvFunds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                code = listFunds.get(position).code;
                startActivity();
            }
        });
        listOtherExperts = new ArrayList<>();
        adapterOtherExperts = new Adapter_RelatedScholar(mContext, listOtherExperts);
        lvOtherExperts.setAdapter(adapterOtherExperts);
        lvOtherExperts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                code = listOtherExperts.get(position).code;
                startActivity();
            }
        });
        Intent intent = getIntent();
        mainResearchField = intent.getStringExtra("mainResearchFiled");
        unit = intent.getStringExtra("unit");
        fundCode = intent.getStringExtra("fundCode");
        researchField = intent.getStringExtra("researchFiled");
        // This first value names the scholar whose page led here; getItemOut removes that scholar
        // from each returned list.
        code = intent.getStringExtra("code");
        // getData runs only after all extras are read, because its requests use mainResearchField,
        // unit and fundCode.
        getData();

    }

    /**
     * 切换activity
     */
    private void startActivity() {
        // Uses whatever code holds at call time, which each row click sets just before calling.
        Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    private void getData() {
        // The three requests share one try, so if one throws, the requests after it are not sent.
        try {
            AchieveLibData.getRelatedExpertInfoUnit(handler, mainResearchField, unit, UNIT);
            AchieveLibData.getRelatedExpertInfoFund(handler, mainResearchField, fundCode, FUND);
            AchieveLibData.getOtherInteretedExpertInfo(handler, mainResearchField, OTHER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as an activity field, so it binds to the Looper of the thread that builds the
     * activity, and parsing and adapter updates run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            // Runs for every reply, whether a list or a claim status, before dispatch.
            progress.setState(2);
            switch (msg.what) {
                case UNIT:
                    parseUnit(data);
                    break;
                case FUND:
                    parseFund(data);
                    break;
                case OTHER:
                    parseOther(data);
                    break;
                case UNIT_CLAIME:
                case FUND_CLAIM:
                case OTHRE_CLAIM:
                    // All three claim replies go to one parser, which picks the adapter from
                    // msg.what.
                    String sData = (String) msg.obj;
                    parserIsClaim(sData, msg.what);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析同一单位专家
     */
    private void parseUnit(String data) {
        // A null parse result hides the section header and skips both the list update and the
        // claim request.
        JournalListBean jourlData = GsonUtils.fromJson(data, JournalListBean.class);
        if (jourlData == null) {
            tvUnit.setVisibility(View.GONE);
            return;
        }
        ArrayList<ScholarInfoBean> scholarList = JsonParseAchieveLib.parseScholarInfoList(jourlData);
        // getItemOut edits scholarList in place, so the size check and the code list below already
        // exclude the current scholar. For example, three scholars with one matching code add two
        // rows and send two codes; if the only scholar was the current one, the list becomes empty
        // and the header is hidden.
        listUnit.addAll(getItemOut(scholarList));
        if (scholarList != null && scholarList.size() > 0) {
            tvUnit.setVisibility(View.VISIBLE);
            ArrayList<String> scholarListUnit = new ArrayList<>();
            for (ScholarInfoBean info : scholarList) {
                scholarListUnit.add(info.code);
            }
            getIsClaimedList(scholarListUnit, UNIT_CLAIME);
            adapterUnit.notifyDataSetChanged();
        } else {
            tvUnit.setVisibility(View.GONE);
        }
    }

    /**
     * data is a raw list of scholar code strings. claimType (4, 5 or 6) is passed along with the
     * request and is what the Handler switches on, so the reply reaches the right adapter.
     */
    private void getIsClaimedList(ArrayList data, int claimType) {
        try {
            AchieveLibData.getIsClaimedList(handler, data, claimType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析基金
     */
    private void parseFund(String data) {
        JournalListBean jourlData = GsonUtils.fromJson(data, JournalListBean.class);
        if (jourlData == null) {
            tvFunds.setVisibility(View.GONE);
            return;
        }
        ArrayList<ScholarInfoBean> scholarList = JsonParseAchieveLib.parseScholarInfoList(jourlData);
        // Same flow as parseUnit, but here the adapter is refreshed before the claim request
        // instead of after it.
        listFunds.addAll(getItemOut(scholarList));
        if (scholarList != null && scholarList.size() > 0) {
            tvFunds.setVisibility(View.VISIBLE);
            adapterFunds.notifyDataSetChanged();
            ArrayList<String> scholarListFund = new ArrayList<>();
            for (ScholarInfoBean info : scholarList) {
                scholarListFund.add(info.code);
            }
            getIsClaimedList(scholarListFund, FUND_CLAIM);
        } else {
            tvFunds.setVisibility(View.GONE);
        }
    }

    /**
     * 解析其他感兴趣专家
     */
    private void parseOther(String data) {
        JournalListBean jourlData = GsonUtils.fromJson(data, JournalListBean.class);
        if (jourlData == null) {
            tvOthers.setVisibility(View.GONE);
            return;
        }
        ArrayList<ScholarInfoBean> scholarList = JsonParseAchieveLib.parseScholarInfoList(jourlData);
        listOtherExperts.addAll(getItemOut(scholarList));
        if (scholarList != null && scholarList.size() > 0) {
            tvOthers.setVisibility(View.VISIBLE);
            adapterOtherExperts.notifyDataSetChanged();
            ArrayList<String> scholarListOther = new ArrayList<>();
            for (ScholarInfoBean info : scholarList) {
                scholarListOther.add(info.code);
            }
            getIsClaimedList(scholarListOther, OTHRE_CLAIM);
        } else {
            tvOthers.setVisibility(View.GONE);
        }
    }

    /**
     * 获取不包括当前code的数据列表
     *
     * @param data 原始数据
     * @return 返回不包括当前数据的列表
     */
    private ArrayList<ScholarInfoBean> getItemOut(ArrayList<ScholarInfoBean> data) {
        // Removes only the first entry whose code equals the current code, then returns the same
        // list object; a null or empty list is returned unchanged. Each item's code must be
        // non-null for the equals call.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).code.equals(code)) {
                    data.remove(i);
                    return data;
                }
            }
        }
        return data;
    }


    /**
     * 解析专家是否有认领按钮
     */
    private void parserIsClaim(String data, int claimType) {
        // The reply must be an object whose result is true and whose data is an array of objects
        // mapping scholar codes to integers. Any other shape makes the method return without
        // changing anything.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONTokener jsTokener = new JSONTokener(data);
        try {
            Object jsObject = jsTokener.nextValue();
            if (jsObject == null || !(jsObject instanceof JSONObject)) {
                return;
            }
            JSONObject allObject = (JSONObject) jsObject;
            if (!allObject.has("result")) {
                return;
            }
            boolean result = allObject.getBoolean("result");
            if (result == false) {
                return;
            }
            if (!allObject.has("data")) {
                return;
            }
            JSONArray dataArray = allObject.getJSONArray("data");
            if (dataArray == null) {
                return;
            }
            Adapter_RelatedScholar adapter = null;
            // An unknown claim type leaves adapter null, and the method returns.
            switch (claimType) {
                case UNIT_CLAIME:
                    adapter = adapterUnit;
                    break;
                case FUND_CLAIM:
                    adapter = adapterFunds;
                    break;
                case OTHRE_CLAIM:
                    adapter = adapterOtherExperts;
                    break;
            }
            if (adapter == null) {
                return;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                if (dataObj == null) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Iterator<String> ite = dataObj.keys();
                // Each key is compared against every adapter row, so the cost grows with keys
                // times rows. For example, data [{"A":1,"B":0}] marks row A claimed and row B
                // unclaimed, while rows whose codes are absent keep their flag.
                while (ite.hasNext()) {
                    String key = ite.next();
                    for (int j = 0; j < adapter.getCount(); j++) {
                        ScholarInfoBean listInfo = adapter.getItem(j);
                        if (listInfo == null) {
                            continue;
                        }
                        if (listInfo.code.equals(key)) {
                            int value = dataObj.getInt(key);
                            listInfo.isClaimed = (1 == value);
                        }
                    }
                }
            }
            // A single refresh after all flags are set, reached only when the reply passed every
            // check above.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        // Closes the screen when given the iv_back view; any other view is ignored.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
