/*
 * Walks the condition rows of a ListLayout one message at a time, turning each non-empty row into
 * a SearchCondition made of the entered text, a field type taken from the selected database's
 * property names, an eq or like suffix and the row's relation operator. Subject-classification
 * rows first call the network to build their query and resume the walk only from that callback.
 * Every step posts the next what_loop, so rows are handled strictly in order. After the last row,
 * the conditions are joined into a filter expression plus a separate expression of title, keyword
 * and creator terms, and both go to the callback. Call init before startLoop; the index, list and
 * builders accumulate and are not reset here.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.seniorsearch.CnkiServerDataSearchConditionSet.SearchCondition;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.SearchRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 高级检索条件逻辑处理
 * Package com.drarorel.android.cnkimobile.seniorsearch
 */
public class SearchConditionLooperHandler extends Handler {
    private ListLayout listLayout;
    private String typeText;
    private List<SearchCondition> mDataList = new ArrayList<>();
    /**
     * Starts at -1 so the first what_loop moves it to row 0.
     */
    private int mIndex = -1;
    /**
     * Holds the full filter; mSbEn below collects only the title, keyword and creator conditions.
     */
    private StringBuilder filterSB = new StringBuilder();
    private StringBuilder mSbEn = new StringBuilder();
    /**
     * These three hold the current row's state across the asynchronous subject request so that
     * fillCommonData can read them when it resumes.
     */
    private MyTextView tvAccurate;
    private MySpinner relationSpinner;
    private SearchCondition searchCondition;
    private SearchConditionLooperCallBack mCallback;

    public static final int what_loop = 0x0B;
    public static final int what_stop = 0x0C;

    /**
     * Must run before the first message, since handleMessage dereferences listLayout and typeText.
     */
    public void init(
            ListLayout listLayout,
            String typeText,
            SearchConditionLooperCallBack callBack
    ){
        this.listLayout = listLayout;
        this.typeText = typeText;
        mCallback = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case what_loop:
                mIndex +=1;
                int size = listLayout.getChildCount();
                if (mIndex < size){
                    View view = listLayout.getChildAt(mIndex);
                    EditText editText = (EditText) view.findViewById(R.id.search_condition_content);
                    tvAccurate = (MyTextView) view.findViewById(R.id.search_check);
                    String content = editText.getText().toString();
                    // Empty rows add nothing and simply post the next step.
                    if (!content.isEmpty()){
                        MySpinner typeSpinner = (MySpinner) view.findViewById(R.id.search_senior_type_select);
                        relationSpinner = (MySpinner) view.findViewById(R.id.search_senior_relation_select);

                        // The position chosen in the type spinner indexes the database's
                        // property-name list below and must lie within it.
                        int filterId = typeSpinner.getCurId();

                        searchCondition = new SearchCondition();
                        //检索词
                        searchCondition.content = content;
                        String text = typeText;
                        ArrayList<String> textList = SearchParmJsonUtils.getInstance().getAllTitles();

                        // With no titles the filter is cleared and what_stop reports it; mSbEn is
                        // still empty because it is filled only at the end. The break leaves the
                        // switch.
                        if (textList == null) {
                            filterSB.delete(0, filterSB.length());
                            sendEmptyMessage(what_stop);
                            break;
                        }
                        //数据库
                        int typeIndex = textList.indexOf(text);

                        // typeText not among the titles stops the same way.
                        if (-1 == typeIndex) {
                            filterSB.delete(0, filterSB.length());
                            sendEmptyMessage(what_stop);
                            break;
                        }

                        ArrayList<String> searchTypes =
                                SearchParmJsonUtils.getInstance()
                                        .getSearchpropertyNameByIndex(typeIndex);

                        searchCondition.type = searchTypes.get(filterId);
                        LogSuperUtil.i("senior_search", "text=" + text
                                + ",typeIndex=" + typeIndex
                                + ",propertyIndex=" + filterId
                                + ",sc.type = " + searchCondition.type);
                        // For MMAINKEY the content is replaced by a query built from the server's
                        // subject-code reply, or by an empty string on failure; the row is added
                        // in both cases. sendEmptyMessage posts back to this handler's looper, so
                        // the walk continues on the handler's thread.
                        if ("MMAINKEY".equals(searchCondition.type)){
                            //学科分类
                            SearchRequestUtil.getSubjectCode(searchCondition.content, new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String json) {
                                    //检索条件 学科分类
                                    String chkParam = ChkdQueryCreator.getChkdQuery(searchCondition.content, json);
                                    searchCondition.content = chkParam;

                                    fillCommonData();
                                    sendEmptyMessage(what_loop);
                                }

                                @Override
                                public void onFail(String error) {
                                    searchCondition.content = "";

                                    fillCommonData();
                                    sendEmptyMessage(what_loop);
                                }

                            });
                        }else {
                            fillCommonData();
                            sendEmptyMessage(what_loop);
                        }

                    }else {
                        sendEmptyMessage(what_loop);
                    }
                }else {
                    // Each condition's own operator joins it to the next one, so for conditions A
                    // and B only A's operator appears in filterSB: "(A) op (B)".
                    for (int i = 0; i < mDataList.size(); ++i) {
                        SearchCondition sc = mDataList.get(i);
                        String type = sc.type;

                        String content = sc.content;
                        // Substring checks, so any type containing these words matches. Each mSbEn
                        // entry wraps its own operator, the last one's included: "(Title like
                        // XLS('x') and )".
                        if (type.contains("Title")
                                || type.contains("KeyWords")
                                || type.contains("Creator")) {
                            // Single quotes are doubled so the text stays inside the quoted
                            // literal, e.g. a'b becomes a''b.
                            mSbEn.append("(").append(type)
                                    .append(" XLS('" + content.replace("'", "''") + "') " + SeniorSearchUtil.oper2English(sc.operator) + " ")
                                    .append(")");
                        }
                        // MMAINKEY content is already a complete query, so it goes in raw inside
                        // parentheses, without the type or XLS.
                        if (type.equalsIgnoreCase("MMAINKEY")) {
                            filterSB.append("(").append(content).append(")");
                        } else {
                            filterSB.append("(").append(type).append(" XLS('" + content.replace("'", "''") + "') ").append(")");
                        }
                        if (i < mDataList.size() - 1) {
                            filterSB.append(" " + SeniorSearchUtil.oper2English(sc.operator) + " ");
                        }
                    }
                    if (mCallback != null){
                        mCallback.onResult(filterSB.toString(),mSbEn);
                    }
                }
                break;
            // Reports whatever has been built, which after a stop is the cleared filter.
            case what_stop:
                if (mCallback != null){
                    mCallback.onResult(filterSB.toString(),mSbEn);
                }
                break;
        }
    }

    /**
     * Removes the '#keyword#' placeholder, adds " eq " when the accuracy toggle is on and " like "
     * otherwise (MMAINKEY gets neither), reads the operator text and appends the condition. It
     * must run while tvAccurate and relationSpinner belong to the current row.
     */
    private void fillCommonData() {
        searchCondition.type = searchCondition
                .type.replace("'#keyword#'","");

        MyLog.v("senior_search","searchCondition.type = "+searchCondition.type);

        if (!searchCondition.type.equalsIgnoreCase("MMAINKEY")) {
            if (tvAccurate.getChoosed()) {
                searchCondition.type += " eq ";
            } else {
                searchCondition.type += " like ";
            }
        }

        searchCondition.operator = relationSpinner.getCurText();

        mDataList.add(searchCondition);
    }

    public void startLoop(){
        sendEmptyMessage(what_loop);
    }



    /**
     * titleParam is the handler's own builder, passed by reference rather than as a string.
     */
    public interface SearchConditionLooperCallBack{
        void onResult(String filterParam, StringBuilder titleParam);
    }
}
