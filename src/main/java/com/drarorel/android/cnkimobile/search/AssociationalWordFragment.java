/*
 * Shows search-word suggestions for a typed keyword and passes a tapped suggestion to an
 * IGotoSearchResult listener. getParm marks the keyword in the adapter, sets the host activity's
 * progress view to loading, and sends a GET request through initview. The request callback
 * replaces the contents of listData and refreshes the adapter. getParm relies on initView having
 * already created the adapter and listData. setState relies on the host activity being a
 * SearchActivity.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchLink;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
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

public class AssociationalWordFragment extends BaseFragment {
    private ListView listview;
    public Adapter_SearchLink adapter;
    public ArrayList<String> listData;
    private Context context;
    private View view;
    private Activity searchActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context copies BaseFragment's mActivity and is later given to the adapter in initView.
        context = mActivity;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              boolean savedInstanceState) {
        // The boolean parameter is passed on as inflate's attachToRoot flag.
        view = inflater.inflate(R.layout.fragment_searchlink, container,
                savedInstanceState);
        return view;
    }

    @Override
    public void initView() {
        searchActivity = getActivity();
        listData = new ArrayList<>();
        listview = (ListView) view.findViewById(R.id.listview);

        // The adapter is given listData, which the request callback later clears and refills
        // before calling notifyDataSetChanged.
        adapter = new Adapter_SearchLink(context, listData);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes straight into listData, the list the adapter was built from.
                String words = listData.get(position);
                // Taps are ignored until setOnMarkClick has supplied a listener.
                if (mMarkClickListener != null) {
                    mMarkClickListener.gotoSearchResult(words);
                }
            }
        });

    }

    private IGotoSearchResult
            mMarkClickListener;

    public void setOnMarkClick(IGotoSearchResult listener) {
        mMarkClickListener = listener;
    }

    public void getParm(String url) {

        // Despite its name, url holds the typed keyword: it becomes the adapter's search key and
        // is URL-encoded into the kw query parameter.
        adapter.setSearchKey(url);
        // 0: loading
        setState(LoadDataProgress.LOADING_DATA);
        HttpUtils httpUtils = new HttpUtils();
        initview(url, httpUtils);

    }

    /**
     * Casts the host activity to SearchActivity to reach its progress field, so any other host
     * throws ClassCastException.
     */
    private void setState(int state) {
        ((SearchActivity) searchActivity).progress.setState(state);
    }

    private void initview(String url, HttpUtils httpUtils) {
        try {
            StringBuilder Url = new StringBuilder();
            // Only the keyword varies; it is encoded as UTF-8, and the remaining query parameters
            // are fixed literals appended unchanged.
            Url.append(
                    CnkiExpress.getBaseUrl() + "/sug/su.ashx?action=getsmarttips&kw=")
                    .append(URLEncoder.encode(url, "utf-8"))
                    .append("&t=%E4%B8%BB%E9%A2%98&p=0.7365361422820046&td=1446002789203");
            httpUtils.send(HttpRequest.HttpMethod.GET, Url.toString(),
                    new RequestCallBack<String>() {

                        // A network failure switches the progress view to the no-data error state
                        // and leaves the current suggestions in place.
                        @Override
                        public void onFailure(HttpException e, String msg) {
                            // 1: load failure
                            setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> re) {
                            MyLog.v("search_result_re", re.result);
                            if (re.result != null) {
                                try {
                                    // The JSON text starts at index 10, so at least 11 characters
                                    // are required; for example, a 25-character response yields 15
                                    // characters to parse. Shorter or null responses change
                                    // nothing, and the progress state is left as it was.
                                    if (!TextUtils.isEmpty(re.result)
                                            && re.result.length() >= 11) {
                                        JSONObject body = new JSONObject(re.result
                                                .substring(10));
                                        // sug holds suggestions separated by semicolons; a missing
                                        // key throws JSONException, which is caught below without
                                        // changing the list or the state.
                                        String sug = (String) body.get("sug");
                                        if (sug.contains(";")) {
                                            listData.clear();
                                            // For example, "a;b;c" gives three rows; String.split
                                            // drops trailing empty strings, so "a;b;" gives two.
                                            String[] strings = sug.split(";");
                                            for (int i = 0; i < strings.length; i++) {
                                                listData.add(strings[i]);
                                            }
                                            // 2: load success
                                            setState(LoadDataProgress.STATE_DISMISS);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            listData.clear();
                                            // A lone non-empty suggestion becomes one row; an
                                            // empty sug leaves the list empty but still dismisses
                                            // the progress view.
                                            if(!sug.isEmpty()) {
                                                listData.add(sug);
                                            }
                                            setState(LoadDataProgress.STATE_DISMISS);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    });
        } catch (UnsupportedEncodingException e1) {
            // If encoding fails, the exception is printed and no request is sent.
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
