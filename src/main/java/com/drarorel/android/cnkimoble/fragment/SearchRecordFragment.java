/*
 * Shows the search page's history list and a flow of hot words fetched from the server, and opens
 * Search_ResultActivity when an entry in either is tapped. initView wires views and listeners.
 * initData then shows the loading state, sends an HTTP GET for hot words and reloads the history
 * from SearchRecordUtil. The hot-word reply is parsed as JSON (an array, or an object with a sug
 * key), or as separated text when that parsing throws. The words go into listHot, which
 * renderHotwordView turns into child views of the wrap layout. reloadRecordsData refills
 * listRecord in place from storage and cuts it to mHistoryPartCount until the expand row is
 * tapped; onClick clears or expands the history through it.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_LV;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.CustomWrapLayout;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollListView;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Search的搜索记录Fragment
 */
public class SearchRecordFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private ScrollListView listview_record;
    private Activity searchActivity;
    /**
     * Backs recordAdapter and is refilled in place rather than replaced, so the adapter keeps the
     * same list and only needs notifyDataSetChanged after each change.
     */
    private ArrayList<String> listRecord;
    private Adapter_Search_LV recordAdapter;
    private LinearLayout clear_ll, record_ll;
    /**
     * Created and added to the recodrd_progress frame in initView, and setState forwards to it, so
     * initData must not run before initView.
     */
    public LoadDataProgress progress;
    private View view;
    private CustomWrapLayout mWrapLayout;

    private LinearLayout mHotWortLayout;
    //热词
    private ArrayList<String> listHot;//热词数据

    /**
     * Key used to ask FunctionManager for the input-field text in getPropertyTxt; concatenating
     * the Class object uses its toString, so the key is "class " plus the fully qualified name,
     * followed by the suffix.
     */
    public static final String FUN_GET_FIELD_TXT = SearchRecordFragment.class + "get_field_txt";//获得搜索框展示内容
    public static final String FUN_GET_FIELD_TXT_Re = SearchRecordFragment.class + "get_field_txt";

    private RelativeLayout mRlExpandHistory;//展开全部历史搜索
    private TextView mTvClearHistory;//清空历史按钮
    /**
     * Set to true only by the expand row in onClick and never reset in this class, so after one
     * tap the full history stays shown for the fragment's lifetime.
     */
    private boolean mIsHistoryAllShow = false;//搜索历史是否全部显示否则部分显示，默认部分显示
    private int mHistoryPartCount = 10;//部分显示数，默认10个

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mActivity;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        view = inflater.inflate(R.layout.fragment_search_record, container, attachToRoot);
        return view;
    }

    @Override
    public void initView() {
        // Kept as a plain Activity but cast to Search_Activity by the tab, classify and property
        // getters, so this fragment needs that activity as its host.
        searchActivity = getActivity();

        FrameLayout progress_layout = (FrameLayout) view.findViewById(R.id.recodrd_progress);
        progress = new LoadDataProgress(context);
        progress_layout.addView(progress);
        listview_record = (ScrollListView) view.findViewById(R.id.listview_record);

        mWrapLayout = (CustomWrapLayout) view.findViewById(R.id.flowLayout_search_record);

        clear_ll = (LinearLayout) view.findViewById(R.id.clear_ll);
        record_ll = (LinearLayout) view.findViewById(R.id.record_ll);
        mRlExpandHistory = (RelativeLayout) view.findViewById(R.id.rl_expand_search_history);

        mHotWortLayout = (LinearLayout) view.findViewById(R.id.text_hot_words_layout);
        // The hot-word section stays hidden until the request in initData yields at least one
        // word.
        mHotWortLayout.setVisibility(View.GONE);
        mTvClearHistory = (TextView) view.findViewById(R.id.text_clear);
        listRecord = new ArrayList<>();

        listHot = new ArrayList<>();

        recordAdapter = new Adapter_Search_LV(context, listRecord);
        listview_record.setAdapter(recordAdapter);

        mTvClearHistory.setOnClickListener(this);

        listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String temp = listRecord.get(position);
                // Saves the tapped term to the stored history before leaving, so it is listed
                // again when the history is next reloaded.
                SearchRecordUtil.putRecord(context, temp);

                Intent intent = new Intent(context, getSearchResultClazz());
                Bundle bundle = new Bundle();
                // The term, current tab index, classification and property index go to the result
                // screen as extras keyed "search", "index", "classify" and "classifyIndex".
                bundle.putString("search", temp);
                bundle.putInt("index", getScrollTabIndex());
                bundle.putString("classify",getCurrentClassify());
                bundle.putInt("classifyIndex",getPropertyIndex());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mWrapLayout.setMarkClickListener(new CustomWrapLayout.MarkClickListener() {
            @Override
            public void clickMark(int position) {
                // position indexes listHot in the same order that renderHotwordView gave to
                // setChildren.
                final String temp = listHot.get(position);
                SearchRecordUtil.putRecord(context, temp);

                Intent intent = new Intent(context, getSearchResultClazz());
                Bundle bundle = new Bundle();
                bundle.putString("search", temp);
                bundle.putInt("index", getScrollTabIndex());
                // Unlike the history tap, no "classifyIndex" extra is added here.
                bundle.putString("classify", getCurrentClassify());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //展开全部历史
        mRlExpandHistory.setOnClickListener(this);
    }

    /**
     * Rereads all stored history into listRecord and sets the visibility of the clear row, history
     * block and expand row from it. Example: with 15 stored terms and the list collapsed, indexes
     * 14 down to 10 are removed and 10 remain; 10 differs from 15, so the expand row is shown.
     * Once expanded, all 15 stay and the row is hidden.
     */
    public void reloadRecordsData() {
        try {
            //从本地搜索记录文件中读取所有的历史记录
            ArrayList<String> currentRecordList = SearchRecordUtil.getRecord(context);

            //控制“清空”、清空线、搜索历史区域是否显示
            if (currentRecordList.isEmpty()) {
                // With no history, all three areas are hidden; otherwise the expand row's
                // visibility is left to the size comparison below.
                clear_ll.setVisibility(View.GONE);
                record_ll.setVisibility(View.GONE);
                mRlExpandHistory.setVisibility(View.GONE);
            } else {
                clear_ll.setVisibility(View.VISIBLE);
                record_ll.setVisibility(View.VISIBLE);
            }

            listRecord.clear();
            listRecord.addAll(currentRecordList);

            //如果变量mIsHistoryAllShow为false说明进入的时候显示部分历史记录，历史记录个数大于10个就隐藏其他，小于10不做处理
            if (!mIsHistoryAllShow) {
                if (listRecord.size() > mHistoryPartCount) {
                    // Removing from the end keeps the earlier indexes stable, so exactly the first
                    // mHistoryPartCount entries survive.
                    for (int i = listRecord.size() - 1; i >= mHistoryPartCount; i--) {
                        listRecord.remove(i);
                    }
                }
            }

            //判断listRecord和清除之后是否一致，一致表示历史记录没有超过10个，不显示展开全部否则显示
            int current = listRecord.size();
            if (current == currentRecordList.size()) {
                mRlExpandHistory.setVisibility(View.GONE);
            } else {
                mRlExpandHistory.setVisibility(View.VISIBLE);
            }

            // Needed because listRecord was changed in place; without it the list view keeps
            // showing stale rows.
            recordAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * 初始化热词列表界面
     */
    @SuppressWarnings("deprecation")
    @Override
    public void initData() {
        // State 0 is set before the request. Every path through onSuccess ends in state 2, and
        // onFailure picks 1 or 2 depending on whether any history exists.
        setState(0);
        HttpUtils httpUtils = new HttpUtils();
        MyLog.v("hot_word", "ServerAddr.HOT_URL = " + ServerAddr.HOT_URL);
        httpUtils.send(HttpRequest.HttpMethod.GET, ServerAddr.HOT_URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = null;
                try {
                    result = responseInfo.result;
                    // Empty replies and replies containing an HTML doctype are skipped whole, so
                    // listHot is unchanged and finally only updates visibility and state.
                    if (!TextUtils.isEmpty(result) && !result.contains("<!DOCTYPE html>")) {
                        MyLog.v("hot_word","result = "+ result);
                        LogSuperUtil.i("hot_word","result="+ result,false);
                        // The callback wrapper is cut off, so a reply like name(["a","b"])
                        // leaves ["a","b"]; the substring below drops whatever comes before the
                        // first bracket or brace.
                        int start = result.indexOf("(");
                        int end = result.lastIndexOf(")");
                        // The text is unwrapped only when the part before the first "(" holds no
                        // brace or bracket, so a parenthesis inside the JSON itself is not taken
                        // for a wrapper; for example, cb({"sug":["a"]}) has head "cb" and becomes
                        // {"sug":["a"]}.
                        String head = start == -1 ? "" : result.substring(0, start);
                        if (start != -1 && end > start && !head.contains("{") && !head.contains("[")) {
                            result = result.substring(start + 1, end); //去掉回调函数包装
                        }
                        // Parsing starts at whichever of "[" or "{" comes first; for {"sug":["a"]}
                        // the brace at 0 beats the bracket at 7.
                        int index = result.indexOf("[");
                        if (-1 == index || (-1 != result.indexOf("{") && result.indexOf("{") < index)) {
                            index = result.indexOf("{");
                        }
                        if (-1 != index) {
                            result = result.substring(index);
                            MyLog.v(TAG, result);

                            // nextValue throws a JSONException on malformed text, which sends the
                            // text, as trimmed so far, to parserHotWord in the catch.
                            Object json = new JSONTokener(result).nextValue();

                            // If the text is neither an array nor an object with a sug key, no hot
                            // words are added and the layout stays hidden in finally.
                            if (json instanceof JSONArray) {
                                addHotWords((JSONArray) json);
                                setState(2);

                                renderHotwordView();
                            } else if (json != null && json instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) json;
                                // isNull is true both for a missing key and for a JSON null, and
                                // either case leaves listHot unchanged.
                                if (!jsonObject.isNull("sug")) {
                                    JSONArray sugArray = jsonObject.optJSONArray("sug");
                                    if (sugArray != null) {
                                        addHotWords(sugArray);
                                    } else {
                                        // A string value is split on commas and semicolons alike;
                                        // for example, "a,b; c" gives a, b and c after trimming.
                                        String sug = jsonObject.getString("sug").replace(",", ";");
                                        MyLog.v(TAG, "hot = " + sug);
                                        String[] hotwords = sug.split(";");
                                        for (int i = 0; i < hotwords.length; i++) {
                                            if (!hotwords[i].trim().isEmpty()) {
                                                listHot.add(hotwords[i].trim());
                                            }
                                        }
                                    }
                                    setState(2);

                                    renderHotwordView();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    //JSON解析失败时按分号分隔的文本解析
                    parserHotWord(result);
                } finally {
                    // This also runs after the catch, so words added by parserHotWord make the
                    // layout visible as well.
                    if (listHot.size() == 0) {
                        mHotWortLayout.setVisibility(View.GONE);
                    } else {
                        mHotWortLayout.setVisibility(View.VISIBLE);
                    }
                    setState(2);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // listRecord is filled by reloadRecordsData, which initData calls right after
                // queuing this request.
                if (listRecord == null || listRecord.size() < 1) {

                    // 如果历史记录为空，则显示错误界面
                    setState(1);
                }else{
                    setState(2);
                }
            }
        });

        reloadRecordsData();
    }

    //去掉括号和引号后按分号拆分热词
    private void parserHotWord(String json) {
        // Null or empty text adds nothing and skips rendering.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The input has its callback wrapper removed by onSuccess, so braces, brackets and quotes
        // are stripped and semicolons or commas separate the words.
        String result = json.replace("{", "").replace("}", "").replace("[", "").replace("]", "")
                .replace(",", ";").replace("\"", "");
        try {
            // Example: ["a","b"] has become a;b and yields a and b; a word that itself contains a
            // comma ends up as two words.
            String[] hotwords = result.split(";");
            for (int i = 0; i < hotwords.length; i++) {
                if (!hotwords[i].trim().isEmpty()) {
                    listHot.add(hotwords[i].trim());
                }
            }
            // listHot is only appended to, so words from an earlier load stay in front of these.
            renderHotwordView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each element as a trimmed string and skips the ones that are blank; it neither
     * clears listHot nor renders, leaving both to the caller.
     */
    private void addHotWords(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            String word = array.optString(i).trim();
            if (!word.isEmpty()) {
                listHot.add(word);
            }
        }
    }

    /**
     * Rebuilds the wrap layout with one hotword item per listHot entry, inflating each item by
     * position through the callback.
     */
    private void renderHotwordView() {
        mWrapLayout.setChildren(listHot.size(), mActivity, new CustomWrapLayout.RenderViewCallback() {
            @Override
            public View renderItemView(int position) {
                View promoteView = View.inflate(mActivity, R.layout.item_flowlayout_hotword, null);
                TextView tv_title = (TextView) promoteView.findViewById(R.id.tv_title_item_hotword);
                tv_title.setText(listHot.get(position));
                return promoteView;
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // After the store is cleared, reloadRecordsData finds an empty list and hides the history
        // areas.
        if (id == R.id.text_clear) {//清空历史
            //清空本地搜索记录文件
            SearchRecordUtil.clearRecord(context);
            reloadRecordsData();
        } else if (id == R.id.rl_expand_search_history) {//展开全部搜索历史
            // Expanding works one way only: the flag stays true, so later reloads, including those
            // after clearing, show the full list.
            mIsHistoryAllShow = true;
            mRlExpandHistory.setVisibility(View.GONE);
            reloadRecordsData();
        }
    }

    private Class<?> getSearchResultClazz() {
        return Search_ResultActivity.class;
    }

    private void setState(int state) {
        progress.setState(state);
    }

    /**
     * 获得当前搜索的tab
     *
     * @return
     */
    private int getScrollTabIndex() {
        return ((Search_Activity) searchActivity).getScrollTabIndex();
    }

    private int getPropertyIndex(){
        return ((Search_Activity) searchActivity).mPropertyIndex;
    }

    /**
     * 获得当前搜索的分类
     *
     * @return
     */
    private String getCurrentClassify() {
        return ((Search_Activity) searchActivity).currentClassify;
    }


    /**
     * 获得输入框的输入内容
     *
     * @return
     */
    private String getPropertyTxt() {
        // Returns null when nothing is registered under FUN_GET_FIELD_TXT; otherwise the
        // registered function's result is cast to String, which throws ClassCastException if it is
        // another type.
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(FUN_GET_FIELD_TXT);
        if (fun == null) {
            return null;
        }
        //通过接口函数返回数据
        return (String) fun.runFunction();
    }
}
