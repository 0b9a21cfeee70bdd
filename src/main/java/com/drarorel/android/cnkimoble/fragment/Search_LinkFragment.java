/*
 * Fragment that fetches keyword suggestions for a typed search term and lists them; tapping one
 * records it and opens the result screen. initView builds the list and binds the adapter to
 * listData, so getParm only works after initView has run. getParm sends a GET request whose
 * callback refills listData in place and notifies the adapter. Progress is reported through the
 * host activity: state 0 when a request starts, 1 on network failure, 2 after a suggestion list is
 * shown. The host activity must be a Search_Activity, because several calls cast to it.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchLink;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_LinkFragment extends BaseFragment {
    private Context context;
    private Activity searchActivity;
    private ListView listview;
    /**
     * Shared by reference with the adapter, so later updates clear and refill this same list
     * rather than replacing it.
     */
    public ArrayList<String> listData;
    public Adapter_SearchLink adapter;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        view = inflater.inflate(R.layout.fragment_searchlink, container, attachToRoot);
        return view;
    }

    @Override
    public void initView() {
        searchActivity = getActivity();
        // Must not be reassigned after the adapter is built, or the adapter would keep showing the
        // old list.
        listData = new ArrayList<>();
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new Adapter_SearchLink(context, listData);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked position indexes listData directly.
                String keyword = listData.get(position);
                SearchRecordUtil.putRecord(context, keyword);
                Intent intent = new Intent(context, Search_ResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("search", keyword);
                // The result screen receives the host's current tab index, classify value and
                // property index alongside the keyword.
                bundle.putInt("index", ((Search_Activity) getActivity()).getScrollTabIndex());
                bundle.putString("classify", ((Search_Activity) getActivity()).currentClassify);
                bundle.putInt("classifyIndex", ((Search_Activity) getActivity()).mPropertyIndex);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    public void getParm(String keyword) {
        // The adapter gets the typed keyword before any suggestions arrive.
        adapter.setSearchKey(keyword);
        setState(0);
        HttpUtils utils = new HttpUtils();
        try {
            // Only the keyword is encoded as UTF-8; the remaining query parameters are fixed and
            // appended as they are.
            String url = CnkiExpress.getBaseUrl() + "/sug/su.ashx?action=getsmarttips&kw=" + URLEncoder.encode(keyword, "utf-8") + "&t=%E4%B8%BB%E9%A2%98&p=0.7365361422820046&td=1446002789203";
            utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    setState(1);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    MyLog.v("search_result_re", responseInfo.result);
                    if (responseInfo.result != null)
                        try {
                            // A body of at least 11 characters leaves at least one character after
                            // the prefix; shorter or empty bodies change neither the list nor the
                            // progress state.
                            if (!TextUtils.isEmpty(responseInfo.result) && responseInfo.result.length() >= 11) {
                                // the JSON body starts after a 10-character prefix
                                JSONObject json = new JSONObject(responseInfo.result.substring(10));
                                // If the "sug" key is missing, a JSONException is thrown and
                                // caught below, so the list and the progress state stay as they
                                // were.
                                String sug = (String) json.get("sug");
                                if (sug.contains(";")) {
                                    listData.clear();
                                    // Java's split drops trailing empty strings, so "a;b;" gives
                                    // two items, while "a;;b" gives three, including an empty one.
                                    String[] sugs = sug.split(";");
                                    for (int i = 0; i < sugs.length; i++) {
                                        listData.add(sugs[i]);
                                    }
                                    setState(2);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    listData.clear();
                                    if (!sug.isEmpty()) {
                                        listData.add(sug);
                                    }
                                    setState(2);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the state code to the host activity's progress view.
     */
    private void setState(int state) {
        ((Search_Activity) searchActivity).progress.setState(state);
    }
}
