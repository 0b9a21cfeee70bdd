/*
 * Shows stored search history and a list of hot words inside SearchInsideBookActivity. initView
 * binds both lists to adapters over listRecord and listHot. initData fills the history once from
 * SearchRecordUtil and fills the hot words from an HTTP GET on ServerAddr.HOT_URL. A history tap
 * runs the search inside the host activity, while a hot-word tap opens Search_ResultActivity; both
 * save the term to history first.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.SearchInsideBookActivity;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_LV;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ScrollListView;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * Search的搜索记录Fragment
 */
public class SearchRecordFragment1 extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SearchRecordFragment1";
    private Context context;
    private ScrollListView listview_record, listview_hot;
    /**
     * Set in initView; the history click writes its fields and calls its methods directly.
     */
    private SearchInsideBookActivity searchActivity;
    private ArrayList<String> listRecord;
    private Adapter_Search_LV recordAdapter, hotAdapter;
    private LinearLayout clear_ll,record_ll;

    private View view;
    private ArrayList<String> listHot;//热词数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mActivity;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        view = inflater.inflate(R.layout.fragment_search_record1, container, attachToRoot);
        return view;
    }

    @Override
    public void initView() {
        // The host must be a SearchInsideBookActivity, or this cast throws.
        searchActivity = (SearchInsideBookActivity) getActivity();

        listview_record = (ScrollListView) view.findViewById(R.id.listview_record);
        listview_hot = (ScrollListView) view.findViewById(R.id.listview_hot);
        clear_ll = (LinearLayout) view.findViewById(R.id.clear_ll);
        record_ll = (LinearLayout) view.findViewById(R.id.record_ll);
        Button clear = (Button) view.findViewById(R.id.text_clear);

        listRecord = new ArrayList<String>();
        listHot = new ArrayList<String>();
        recordAdapter = new Adapter_Search_LV(context, listRecord);
        hotAdapter = new Adapter_Search_LV(context, listHot);
        listview_record.setAdapter(recordAdapter);
        listview_hot.setAdapter(hotAdapter);

        clear.setOnClickListener(this);

        listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String temp = listRecord.get(position);
                SearchRecordUtil.putRecord(context, temp);
                // Sets the search text, key and first page on the host, then loads results and
                // hides this fragment, in that order, so getData sees the new key and page.
                searchActivity.edit_search.setText(temp);
                searchActivity.searchKey = temp;
                searchActivity.page = 1;
                searchActivity.getData();
                searchActivity.hideFragment();
            }
        });

        listview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String temp = listHot.get(position);
                SearchRecordUtil.putRecord(context, temp);

                Intent intent = new Intent(context, Search_ResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("search", temp);
                // getActivity is cast to Search_Activity here, so this tap needs the host to be of
                // that type as well.
                bundle.putInt("index", ((Search_Activity) getActivity()).getScrollTabIndex());
                bundle.putString("classify",((Search_Activity) getActivity()).currentClassify);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化热词列表界面
     */
    @Override
    public void initData() {
        // History rows are only hidden when empty, never shown again here. The list is appended to
        // without clearing, so a second call repeats entries.
        ArrayList<String> arrayList = SearchRecordUtil.getRecord(context);
        if (arrayList.isEmpty()) {
            clear_ll.setVisibility(View.GONE);
            record_ll.setVisibility(View.GONE);
        }
        listRecord.addAll(arrayList);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ServerAddr.HOT_URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    System.out.println(result);
                    // Takes the text between the first "[" and the first "]", splits it on commas
                    // and strips one character from each end of every piece: ["ab","cd"] gives
                    // "ab","cd", then ab and cd. A piece shorter than two characters makes
                    // substring throw, which ends the loop in the catch; earlier words are kept,
                    // but the adapter is not notified.
                    int index = result.indexOf("[");
                    result = result.substring(index + 1, result.indexOf("]"));
                    String[] hotwords = result.split(",");
                    for (int i = 0; i < hotwords.length; i++) {
                        String temp = hotwords[i].substring(1, hotwords[i].length() - 1);
                        if (!temp.trim().isEmpty()) {
                            listHot.add(temp);
                        }
                    }
                    hotAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });

        // Runs without waiting for the hot-word reply and refreshes the history list filled above.
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_clear) {//清空
            // Clears the in-memory list and hides the rows directly rather than rereading storage.
            listRecord.clear();
            recordAdapter.notifyDataSetChanged();
            clear_ll.setVisibility(View.GONE);
            record_ll.setVisibility(View.GONE);
            SearchRecordUtil.clearRecord(context);
        }
    }

}
