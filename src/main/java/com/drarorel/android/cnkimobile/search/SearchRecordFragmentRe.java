/*
 * Fragment that shows the saved search history and a set of hot-word tags fetched from the server.
 * initView builds the views, registers with EventBus and wires taps, and initData then starts the
 * hot-word request and loads history. History is read from SearchRecordUtil as JSON and rebuilt
 * into listRecord, which backs the list adapter and is capped at ten entries until the user
 * expands it. Hot words are parsed from the server reply into listHot, which both the rendered
 * tags and the tag tap handler index. EventBus reload events and the clear and expand buttons all
 * reread history through reloadRecordsData.
 */
package com.drarorel.android.cnkimobile.search;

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
import com.drarorel.android.cnkimobile.search.record.AdapterSearchRecordDetail;
import com.drarorel.android.cnkimobile.search.record.RecordListCell;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.bean.OnReloadRecord;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.fragment.SearchRecordFragment;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchRecordFragmentRe extends BaseFragment implements View.OnClickListener {

    private View view;
    private ScrollListView listview_record;
    private CustomWrapLayout mWrapLayout;
    private LinearLayout mHotWortLayout;
    private LinearLayout clear_ll;
    private LinearLayout record_ll;

    private RelativeLayout mRlExpandHistory;
    private TextView mTvClearHistory;

    /**
     * Handed to the adapter at creation and later cleared and refilled in place, never reassigned,
     * before each notifyDataSetChanged.
     */
    private ArrayList<RecordListCell> listRecord;
    /**
     * Hot words in tag order; the index given to the tag tap handler is an index into this list.
     */
    private ArrayList<String> listHot;
    private AdapterSearchRecordDetail recordAdapter;

    public LoadDataProgress progress;
    private Context context;
    private Activity searchActivity;

    private IGotoSearchResult mMarkClickListener;

    /**
     * Set to true only by the expand row; while false, reloadRecordsData keeps at most
     * mHistoryPartCount records.
     */
    private boolean mIsHistoryAllShow = false;
    private int mHistoryPartCount = 10;

    /**
     * Concatenating a Class adds its toString text before the suffix; both constants build the
     * same string from SearchRecordFragment, so they name the same FunctionManager registration.
     */
    public static final String FUN_GET_FIELD_TXT = SearchRecordFragment.class + "get_field_txt";
    public static final String FUN_GET_FIELD_TXT_Re = SearchRecordFragment.class + "get_field_txt";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment; context must be set here, before initView uses it for
        // the progress view and the adapter.
        context = mActivity;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              boolean attachToRoot) {
        view = inflater.inflate(R.layout.fragment_search_record, container, attachToRoot);
        return view;
    }

    @Override
    public void initView() {
        searchActivity = getActivity();
        FrameLayout progressLayout = (FrameLayout) view.findViewById(R.id.recodrd_progress);
        progress = new LoadDataProgress(context);
        // Pairs with the unregister in onDestroy; from here on OnReloadRecord events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        progressLayout.addView(progress);

        listview_record = (ScrollListView) view.findViewById(R.id.listview_record);
        mWrapLayout = (CustomWrapLayout) view.findViewById(R.id.flowLayout_search_record);
        clear_ll = (LinearLayout) view.findViewById(R.id.clear_ll);
        record_ll = (LinearLayout) view.findViewById(R.id.record_ll);
        mRlExpandHistory = (RelativeLayout) view.findViewById(R.id.rl_expand_search_history);
        mHotWortLayout = (LinearLayout) view.findViewById(R.id.text_hot_words_layout);
        // Stays hidden until a hot-word reply yields at least one word.
        mHotWortLayout.setVisibility(View.GONE);
        mTvClearHistory = (TextView) view.findViewById(R.id.text_clear);

        listRecord = new ArrayList<RecordListCell>();
        listHot = new ArrayList<String>();
        recordAdapter = new AdapterSearchRecordDetail(context, listRecord);

        listview_record.setAdapter(recordAdapter);
        mTvClearHistory.setOnClickListener(this);


        listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Guards the reversed lookup below: with 3 records, position 0 reads index 2 and
                // position 2 reads index 0.
                if (position >= 0 && position < listRecord.size()) {

                    // the list is shown newest first, so positions count from the end
                    RecordListCell cuRecord = listRecord.get(listRecord.size() - position - 1);
                    if (cuRecord == null) return;

                    // Opens the result screen with the record's word, type key and field key under
                    // the SearchConstant extra keys.
                    Intent intent = new Intent(context, SearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(SearchConstant.KEY_SEARCH_KEY, cuRecord.getWord());
                    bundle.putString(SearchConstant.KEY_TYPE, cuRecord.getTypeKey());
                    bundle.putString(SearchConstant.KEY_FIELD, cuRecord.getFieldKey());

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });

        mWrapLayout.setMarkClickListener(new CustomWrapLayout.MarkClickListener() {
            @Override
            public void clickMark(int index) {
                // The index comes from the wrap layout, whose children renderHotwordView built one
                // per listHot entry; with no listener set, the tap does nothing.
                String hotWords = listHot.get(index);
                if (null != mMarkClickListener) {
                    mMarkClickListener.gotoSearchResult(hotWords);
                }
            }
        });

        mRlExpandHistory.setOnClickListener(this);

    }

    /**
     * Sets the receiver for hot-word taps; without it, tapping a tag has no effect.
     */
    public void setOnMarkClick(IGotoSearchResult listener) {
        mMarkClickListener = listener;
    }

    /**
     * Called by EventBus on the main thread. Reloads the list so it reflects records saved
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnReloadRecord reload) {
        reloadRecordsData();
    }

    /**
     * Rebuilds listRecord from the JSON from SearchRecordUtil.getRecordJson. Each key is a
     * searched word, and its value holds that search's type, field and count. The header, list and
     * expand row are shown or hidden to match, and the adapter is notified last. Any exception is
     * swallowed, leaving the list and views as they were at that point.
     */
    public void reloadRecordsData() {
        try {
            JSONObject records = SearchRecordUtil.getRecordJson();
            // No stored history: hide the clear header, the list and the expand row, and empty the
            // list so the adapter shows nothing.
            if (records == null) {
                clear_ll.setVisibility(View.GONE);
                record_ll.setVisibility(View.GONE);
                mRlExpandHistory.setVisibility(View.GONE);
                listRecord.clear();
                recordAdapter.notifyDataSetChanged();
                return;
            }

            List<RecordListCell> recordCacheList = new ArrayList<>();

            // A parse error ends the loop but keeps the cells already built, so the entries read
            // before a bad record still show.
            try {
                Iterator<String> it = records.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // getJSONObject throws rather than returning null when the value is not an
                    // object, which ends the loop through the catch below.
                    JSONObject recordCell = records.getJSONObject(key);
                    if (recordCell == null) continue;

                    RecordListCell cell = new RecordListCell();
                    cell.setWord(key);

                    Iterator<String> valuesKeys = recordCell.keys();
                    while (valuesKeys.hasNext()) {
                        String valuesKey = valuesKeys.next();
                        if (TextUtils.isEmpty(valuesKey)) continue;
                        // Display text for type and field comes only from the entry matching the
                        // app's current language; under any other locale it stays unset, while the
                        // keys and count are read whatever the language.
                        switch (valuesKey) {
                            case "typeKey":
                                cell.setTypeKey(recordCell.getString(valuesKey));
                                break;
                            case "typeCn":
                                if (CnkiApplication.LOCAL.CHINESE_SIMPLE == CnkiApplication.mLocal) {
                                    cell.setType(recordCell.getString(valuesKey));
                                }
                                break;
                            case "typeEn":
                                if (CnkiApplication.LOCAL.ENGLISH == CnkiApplication.mLocal) {
                                    cell.setType(recordCell.getString(valuesKey));
                                }
                                break;
                            case "fieldKey":
                                cell.setFieldKey(recordCell.getString(valuesKey));
                                break;
                            case "fieldCn":
                                if (CnkiApplication.LOCAL.CHINESE_SIMPLE == CnkiApplication.mLocal) {
                                    cell.setField(recordCell.getString(valuesKey));
                                }
                                break;
                            case "fieldEn":
                                if (CnkiApplication.LOCAL.ENGLISH == CnkiApplication.mLocal) {
                                    cell.setField(recordCell.getString(valuesKey));
                                }
                                break;
                            case "count":
                                cell.setCount(recordCell.getInt(valuesKey));
                                break;
                        }
                    }
                    recordCacheList.add(cell);
                }
            } catch (Exception e) {
            }
            if (recordCacheList.isEmpty()) {
                clear_ll.setVisibility(View.GONE);
                record_ll.setVisibility(View.GONE);
                mRlExpandHistory.setVisibility(View.GONE);
            } else {
                clear_ll.setVisibility(View.VISIBLE);
                record_ll.setVisibility(View.VISIBLE);
            }

            listRecord.clear();
            listRecord.addAll(recordCacheList);
            // Collapsed mode keeps indices 0 to mHistoryPartCount - 1 and removes from the end so
            // that remaining indices do not shift; with 14 records, indices 13 down to 10 go and
            // ten remain.
            if (!mIsHistoryAllShow) {
                int recordSize = listRecord.size();
                if (recordSize > mHistoryPartCount) {
                    for (int i = recordSize - 1; i >= mHistoryPartCount; i--) {

                        listRecord.remove(i);
                    }
                }
            }
            // The expand row shows only when records were cut: 10 kept of 14 shows it, and 6 of 6
            // hides it.
            if (listRecord.size() == recordCacheList.size()) {
                mRlExpandHistory.setVisibility(View.GONE);
            } else {
                mRlExpandHistory.setVisibility(View.VISIBLE);
            }

            recordAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void initData() {
        // Every path of the callback below ends by moving progress to a dismissed or no-data
        // state.
        setState(LoadDataProgress.LOADING_DATA);
        HttpUtils httpUtils = new HttpUtils();
        MyLog.v("hot_word", "ServerAddr.HOT_URL = " + ServerAddr.HOT_URL);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ServerAddr.HOT_URL,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request shows the no-data error only when there is no history
                        // either; otherwise the progress view is just dismissed.
                        if (listRecord == null || listRecord.size() < 1) {
                            setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                        } else {
                            setState(LoadDataProgress.STATE_DISMISS);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = "";
                        try {
                            result = responseInfo.result;
                            /*
                            新api的热词可能会包含网页，导致返回的是网页。
                            酌情处理一下，当返回源码时不显示热词

                             */
                            if (!TextUtils.isEmpty(responseInfo.result) && !responseInfo.result.contains("<!DOCTYPE html>")) {
                                MyLog.v("hot_word", "result = " + result);
                                LogSuperUtil.i("hot_word", "result=" + result, false);
                            } else {
                                // Returning here still runs the finally block, which hides the
                                // hot-word area when listHot is empty and dismisses progress.
                                return;
                            }
                            // brackets become braces and commas semicolons so the reply can be parsed as JSON
                            result = result.replace("[", "{");
                            result = result.replace("]", "}");
                            result = result.replace(",", ";");

                            // Drops anything before the first brace; with no brace there is
                            // nothing to parse, and the finally block tidies up.
                            int i = result.indexOf("{");
                            if (-1 == i) {
                                return;
                            }
                            result = result.substring(i);
                            MyLog.v(TAG, result);
                            //解析返回的Json数据
                            Object json = new JSONTokener(result).nextValue();

                            // For a reply of {"sug":"a,b"}, the rewrite gives {"sug":"a;b"}, so
                            // "sug" reads as "a;b" and splits into the words a and b.
                            if (json != null && json instanceof JSONObject
                                    && !((JSONObject) json).isNull("sug")) {
                                String hot = ((JSONObject) json).getString("sug");
                                MyLog.v(TAG, "hot = " + hot);
                                String[] hotSplit = hot.split(";");

                                for (int index = 0; index < hotSplit.length; index++) {
                                    // Blank pieces, as from a doubled or trailing separator, are
                                    // skipped and the rest are trimmed.
                                    if (!hotSplit[index].trim().isEmpty()) {
                                        listHot.add(hotSplit[index].trim());
                                    }
                                }
                                setState(LoadDataProgress.STATE_DISMISS);
                                renderHotwordView();
                            }
                        } catch (Exception e) {

                                // Any failure in the JSON path falls back to plain splitting of
                                // the already rewritten reply.
                                parserHotWord(result);

                        } finally {
                            // Runs on every outcome, including the early returns above; the
                            // hot-word area shows only when listHot has words, and progress is
                            // dismissed either way.
                            if (listHot.size() == 0) {
                                mHotWortLayout.setVisibility(View.GONE);
                                setState(LoadDataProgress.STATE_DISMISS);
                            } else {
                                mHotWortLayout.setVisibility(View.VISIBLE);
                                setState(LoadDataProgress.STATE_DISMISS);
                            }
                        }
                    }
                });

        // History is loaded here, apart from the hot-word callback, so it can show before the
        // reply arrives.
        reloadRecordsData();
    }

    /**
     * Fallback parser that strips braces and double quotes, then splits on ';'. A reply of
     * ["x","y"] is rewritten to {"x";"y"}, which is not valid JSON, so it arrives here, becomes
     * x;y and gives x and y. A null or empty reply adds nothing and skips rendering.
     */
    private void parserHotWord(String result) {
        if (TextUtils.isEmpty(result)) return;
        result = result.replace("{", "");
        result = result.replace("}", "");
        result = result.replace("\"", "");
        String hotSplit[];
        try {
            hotSplit = result.split(";");
            for (int index = 0; index < hotSplit.length; index++) {
                if (!hotSplit[index].trim().isEmpty()) {
                    listHot.add(hotSplit[index].trim());
                }
            }
            renderHotwordView();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks the wrap layout for one child per listHot entry, each inflated with the word at the
     * same index, which keeps tag indices aligned with clickMark.
     */
    private void renderHotwordView() {
        mWrapLayout.setChildren(listHot.size(), mActivity, new CustomWrapLayout.RenderViewCallback() {
            @Override
            public View renderItemView(int index) {
                View view = View.inflate(mActivity, R.layout.item_flowlayout_hotword, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_title_item_hotword);
                textView.setText(listHot.get(index));
                return view;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The stored history is deleted first so that the reload finds none and hides the history
        // views.
        if (id == R.id.text_clear) {
            SearchRecordUtil.clearRecordJson();
            reloadRecordsData();
        } else if (id == R.id.rl_expand_search_history) {
            // Nothing in this class clears the flag again, so later reloads keep showing the full
            // history.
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
     * initView must have run and the host activity must be a Search_Activity; otherwise
     * searchActivity is null or the cast throws.
     */
    private int getScrollTabIndex() {
        return ((Search_Activity) searchActivity).getScrollTabIndex();
    }

    /**
     * Same host-activity rule as getScrollTabIndex; returns that activity's currentClassify field
     * as it stands.
     */
    private String getCurrentClassify() {
        return ((Search_Activity) searchActivity).currentClassify;
    }

    //获取项、关键词等的 Txt
    private String getPropertyTxt() {
        //获取基本属性的中英文Txt
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(FUN_GET_FIELD_TXT);
        // Returns null when nothing is registered under FUN_GET_FIELD_TXT; otherwise the
        // function's result is cast to String.
        if (fun == null) return null;
        return (String) fun.runFunction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initView; any exception the unregister throws is ignored.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


}
