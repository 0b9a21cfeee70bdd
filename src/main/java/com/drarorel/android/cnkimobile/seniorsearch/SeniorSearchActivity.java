/*
 * Runs an advanced-search screen where rows of conditions in a ListLayout are edited against a
 * database chosen in a spinner, with publish-time, source and fund fields beside them. Searching
 * checks the rows with getFilter2, then lets a SearchConditionLooperHandler build the filter and
 * English filter and passes them with the other fields in a Bundle to SeniorSearchResultActivity.
 * Subscribing asks for a name in a popup, rebuilds the rows as conditions, rejects a copy of a
 * downloaded pattern and uploads the rest through SearchPatternManager. A broadcast for downloaded
 * patterns reaches mHandler through refreshPatternMore to show the subscription count. mSbEn is
 * shared and cleared by both filter builders, and initData and initListener read the views that
 * initView looks up.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern.PatternContent;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.cnkimobile.seniorsearch.CnkiServerDataSearchConditionSet.SearchCondition;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeniorSearchActivity extends CommonBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Result message for mHandler; its JSON is parsed into mSeniorDataSet only when msg.obj is
     * that same instance, so a reply for another data set is dropped.
     */
    public static final int SENIOR_SEARCH_RESULT_WEBAPI_MSG = 2;
    private CnkiServerDataSet mSeniorDataSet;
    private CnkiServerDataSet mDataSet;
    private Context context;



    /**
     * Registered in initListener and unregistered in onDestroy only when it is non-null.
     */
    private SeniorSearchReceiver mReceiver;



    public static final String special_type_MMAINKEY = "MMAINKEY";


    /**
     * Both time fields are not focusable and are filled by a date dialog; changeTime swaps their
     * texts before a search when the range is reversed.
     */
    private EditText mEtTimeFrom;
    private EditText mEtTimeTo;
    /**
     * Read only when a search starts, into the "source" and "fund" extras.
     */
    private EditText mEtLiteratureSource;
    private EditText mEtSupportFund;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The layout must be set before setDefaultInit, since the views are found by id in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_search_view);
        setDefaultInit();
    }

    @Override
    public void initView() {
        findViewById(R.id.search_senior_btn_subsribe).setOnClickListener(this);
        mTvSearchPatternCount = (TextView) findViewById(R.id.senior_search_pattern_count);
        this.mTvSearchPatternCount.setVisibility(View.GONE);
        // setCompoundDrawables draws with the drawable's current bounds, so each drawable gets its
        // size through setBounds first.
        Drawable drawable = getResources().getDrawable(R.mipmap.searchtype_more);
        int i = getResources().getDimensionPixelSize(R.dimen.dp9);
        drawable.setBounds(0, 0, i, i);
        this.mTvSearchPatternCount.setCompoundDrawables(null, null, drawable, null);

        // One arrow drawable instance, sized once, is shared by the spinner and both time fields.
        Drawable right = getResources().getDrawable(R.mipmap.down_triangle_gray);
        int arrowSize = getResources().getDimensionPixelSize(R.dimen.down_arrow_size);
        right.setBounds(0, 0, arrowSize, arrowSize);
        mSpninnerDataBase = (MySpinner) findViewById(R.id.search_type_select_spinner);
        mSpninnerDataBase.setCompoundDrawables(null, null, right, null);
        listLayout = (ListLayout) findViewById(R.id.list_conditions);
        // A change of field in any row re-runs changeAccuracy so that row's accurate toggle
        // follows the new field.
        this.listLayout.setOnFiledClickListenr(new OnFieldClickListener());

        mEtTimeFrom = (EditText)findViewById(R.id.publish_time_from);
        mEtTimeTo = (EditText)findViewById(R.id.publish_time_to);

        mEtTimeFrom.setCompoundDrawables(null, null, right, null);
        mEtTimeTo.setCompoundDrawables(null, null, right, null);

        mEtTimeFrom.setOnClickListener(this);
        mEtTimeTo.setOnClickListener(this);

        // Without focus a tap goes to onClick, which opens the date dialog instead of the
        // keyboard.
        mEtTimeFrom.setFocusable(false);
        mEtTimeTo.setFocusable(false);

        mEtLiteratureSource = findViewById(R.id.et_literature_source);
        mEtSupportFund = findViewById(R.id.et_support_fund);
    }


    @Override
    public void initData(){

        this.context = this;
        //给Title赋值
        Intent intent = getIntent();
        String classify = intent.getStringExtra("title");
        if (classify != null && !classify.isEmpty())
            ((TextView) findViewById(R.id.tittle)).setText(classify);
        init();
        int id = this.getIntent().getIntExtra("item", 0);
        MyLog.v(TAG, "id = " + id);

        int index = getClassSpinnerId(id);
        if(-1 == index)
            return;

        this.mSpninnerDataBase.setSelection(index);
        // The row count follows the property count of the database at spinner position index, and
        // falls back to PROPERTY_ITEMS_NUM when no list is returned.
        List<String> propertyList = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(index);

        List<SearchContent> contentList;

        if(propertyList != null) {
            // Existing rows keep their text and relation when the layout is rebuilt, up to the new
            // property count.
            contentList = getSearchContentList(propertyList.size());
        }
        else
            contentList = getSearchContentList(PROPERTY_ITEMS_NUM);

        String curText = this.mSpninnerDataBase.getCurText();

        ArrayList<String> searchParmTextStr = SearchParmJsonUtils.getInstance().getAllTitles();
        if(null == searchParmTextStr)
            return;
        // The layout itself is built for the position of the spinner's current text in the titles
        // list, and any failed lookup stops init here.
        int propertyIndex = searchParmTextStr.indexOf(curText);
        if(-1 == propertyIndex)
            return;

        // With no content to carry over, the layout gets its default rows.
        if(contentList == null || contentList.size() < 1)
            this.listLayout.initial(propertyIndex);
        else
            this.listLayout.initial(propertyIndex,contentList);

        HideKeyboard(this.listLayout);

        // Runs after the rows are rebuilt, so every new row's toggle matches its default field.
        changeAccuracy();
    }

    @Override
    public void initListener(){
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(SearchPatternManager.ACTION_SEARCH_PATTERN_DOWN);
        this.mReceiver = new SeniorSearchReceiver();
        registerReceiver(this.mReceiver, filter);
        Window w = getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.mTvSearchPatternCount.setOnClickListener(this);
        findViewById(R.id.search_senior_btn_search).setOnClickListener(this);
        findViewById(R.id.search_senior_btn_add).setOnClickListener(this);
        findViewById(R.id.search_senior_btn_sub).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // On a database change the rows are rebuilt for its field list, keeping text and relation
        // of existing rows up to the new property count.
        this.mSpninnerDataBase.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener () {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String curText = mSpninnerDataBase.getCurText();

                ArrayList<String> searchParmTextStr = SearchParmJsonUtils.getInstance().getAllTitles();
                if(null == searchParmTextStr)
                    return;
                int index = searchParmTextStr.indexOf(curText);
                if(-1 == index)
                    return;

                List<String> propertyList = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(index);

                int propertyNum = PROPERTY_ITEMS_NUM;
                if(null != propertyList)
                    propertyNum = propertyList.size();

                List<SearchContent> contentList= getSearchContentList(propertyNum);

                if(contentList == null || contentList.size() < 1)
                    listLayout.initial(index);
                else
                    listLayout.initial(index,contentList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    /**
     * Fills the database spinner from a copy of all titles and hides the positions reported by
     * getEmptyPropertyItemId, the XSKB_WWWX type, and the TRANASS type.
     */
    private void init(){
        ArrayList<String> searchTypeList = (ArrayList<String>) SearchParmJsonUtils.getInstance().getAllTitles().clone();
        // indexOf gives -1 when the type is absent, and that -1 is still added to the hidden list.
        this.mIntHideId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf("XSKB_WWWX");
        String tempStrArray[] = new String[searchTypeList.size()];
        tempStrArray = searchTypeList.toArray(tempStrArray);
        ArrayList<Integer> intHideIdList = new ArrayList<>();
        SearchParmJsonUtils.getEmptyPropertyItemId(searchTypeList,intHideIdList);
        intHideIdList.add(Integer.valueOf(this.mIntHideId));
        int transId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf("TRANASS");
        // The check is greater than zero, so TRANASS is hidden neither when missing (-1) nor when
        // it sits at position 0.
        if(transId > 0){
            intHideIdList.add(Integer.valueOf(transId));
        }
        this.mSpninnerDataBase.setListData(tempStrArray, intHideIdList);


    }


    @Override
    protected void onStart() {
        // Asks for the saved patterns again each time the screen starts; the count label is
        // updated when the download broadcast arrives.
        SearchPatternManager.INSTANCE.downLoadPatterns(null);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_senior_btn_subsribe:
                // Subscribing requires at least one non-empty row whose field resolves; otherwise
                // a prompt is shown and no popup opens.
                if (checkConditionValid()) {
                    showEditPatternNameWindow(); // 保存订阅
                } else {
                    CommonUtils.show(this.context,R.string.please_input_search_condition);
                }
                break;
            case R.id.search_senior_btn_add: // 添加搜索条件
                addField();
                break;
            case R.id.search_senior_btn_sub:
                subField();
                break;
            case R.id.back:
                SeniorSearchActivity.this.finish();
                break;
            case R.id.search_senior_btn_search:
                searchImmediately();
                break;
            case R.id.senior_search_pattern_count:
                gotoSearchPatternView();
                break;
            case R.id.publish_time_from:
                // The field is emptied first, so afterwards it holds only what the dialog writes
                // into it.
                mEtTimeFrom.setText("");
                CommonUtils.showDateDialog(this.context, mEtTimeFrom);
                mEtTimeFrom.setFocusable(false);
                break;
            case R.id.publish_time_to:
                mEtTimeTo.setText("");
                CommonUtils.showDateDialog(this.context, mEtTimeTo);
                mEtTimeTo.setFocusable(false);
                break;
            default:
                break;
        }
    }

    /**
     * True only when getFilter2 yields a non-empty filter; as a side effect mSbEn is cleared and
     * refilled.
     */
    private boolean checkConditionValid(){
        String filter = getFilter2();
        if(TextUtils.isEmpty(filter)){
            return false;
        }
        else
            return true;
    }

    @Statistics(type = "0203")
    public void searchImmediately() {
        String filter2 = getFilter2();
        if (filter2 == null || filter2.isEmpty()) {
            CommonUtils.show(this.context,R.string.please_input_search_condition);
            return;
        }
        getFilter(new SearchConditionLooperHandler.SearchConditionLooperCallBack() {
            @Override
            public void onResult(String filter2, StringBuilder filter_en) {

                // mSbEn is replaced by the handler's builder; getFilter had cleared the old one
                // before the loop began.
                mSbEn = filter_en;
                // Runs before the time texts are read, so the bundle always carries an earlier
                // from than to when both parse.
                changeTime(mEtTimeFrom, mEtTimeTo);


                Intent intent = new Intent(SeniorSearchActivity.this.context, SeniorSearchResultActivity.class);

                Bundle data = new Bundle();
                data.putString("search", filter2);
                // The same filter string goes out under both "search" and "classify".
                data.putString("classify", filter2);
                data.putString("EN_classify",mSbEn.toString());
                MySpinner spinner = ((MySpinner) SeniorSearchActivity.this.findViewById(R.id.search_type_select_spinner));
                data.putString("tittle", spinner.getText().toString());
                data.putString("timeFrom", mEtTimeFrom.getText().toString());
                data.putString("timeTo", mEtTimeTo.getText().toString());
                data.putString("source", mEtLiteratureSource.getText().toString());
                data.putString("fund", mEtSupportFund.getText().toString());

                String curText = mSpninnerDataBase.getCurText();

                ArrayList<String> searchParmTextStr = SearchParmJsonUtils.getInstance().getAllTitles();
                // If the current database text is not among the titles, no result screen is
                // started.
                if(null == searchParmTextStr)
                    return;
                int index = searchParmTextStr.indexOf(curText);
                if(-1 == index)
                    return;
                data.putInt("index", index);
                intent.putExtras(data);
                SeniorSearchActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * One row's text and relation-spinner id, carried over when the rows are rebuilt for another
     * database.
     */
    public static class SearchContent {

        public String content;
        public int operator;

    }

    /**
     * The loop runs while i is below both max(PROPERTY_ITEMS_NUM, rows) and propertyNum. With 2
     * rows and propertyNum 4 it runs to 3, copying rows 0 and 1 and adding an empty SearchContent
     * with null content and operator 0; with 5 rows and propertyNum 4 it copies rows 0 to 3.
     */
    private List<SearchContent> getSearchContentList(int propertyNum) {
        List<SearchContent> lst = new ArrayList<SearchContent>();
        for(int i = 0;i<Math.max(PROPERTY_ITEMS_NUM, this.listLayout.getChildCount()) && i < propertyNum;i++){
            if(i <  this.listLayout.getChildCount()){

                View view = this.listLayout.getChildAt(i);
                EditText info_line = (EditText) view.findViewById(R.id.search_condition_content);
                MySpinner fieldTextSpinner = (MySpinner) view.findViewById(R.id.search_senior_type_select);
                MySpinner relationTextSpinner = (MySpinner) view.findViewById(R.id.search_senior_relation_select);
                int fieldId = fieldTextSpinner.getCurId();

                SearchContent sc = new SearchContent();
                sc.content = info_line.getText().toString();
                sc.operator = relationTextSpinner.getCurId();
                lst.add(sc);
            }
            else{
                lst.add(new SearchContent());
            }
        }
        return lst;
    }


    /**
     * Clears mSbEn before the handler refills it. Message what_loop starts the handler's loop over the
     * rows.
     */
    private void getFilter(SearchConditionLooperHandler.SearchConditionLooperCallBack callBack){
        mSbEn.delete(0, mSbEn.length());

        // A new handler is made per call; it walks the rows for the current database text and
        // reports through callBack.onResult.
        SearchConditionLooperHandler looperHandler = new SearchConditionLooperHandler();
        looperHandler.init(this.listLayout,this.mSpninnerDataBase.getCurText(),callBack);
        looperHandler.sendEmptyMessage(SearchConditionLooperHandler.what_loop);
    }

    @Deprecated
    private String getFilter2() {
        mSbEn.delete(0,mSbEn.length());
        StringBuilder filter = new StringBuilder();
        List<SearchCondition> condition_list2 = new ArrayList<SearchCondition>();
        for(int i = 0;i<this.listLayout.getChildCount();i++){
            View view = this.listLayout.getChildAt(i);
            EditText info_line = (EditText) view.findViewById(R.id.search_condition_content);
            MyTextView accurate_view = (MyTextView) view.findViewById(R.id.search_check);
            String textCondition = info_line.getText().toString();
            // Rows with empty text are skipped, so only filled rows become conditions.
            if(!textCondition.isEmpty()){
                MySpinner fieldTextSpinner = (MySpinner) view.findViewById(R.id.search_senior_type_select);
                MySpinner relationTextSpinner = (MySpinner) view.findViewById(R.id.search_senior_relation_select);
                int fieldId = fieldTextSpinner.getCurId();
                SearchCondition sc = new SearchCondition();
                sc.content = textCondition;

                String curText = mSpninnerDataBase.getCurText();

                ArrayList<String> searchParmTextStr = SearchParmJsonUtils.getInstance().getAllTitles();
                if(null == searchParmTextStr)
                    return "";
                int index = searchParmTextStr.indexOf(curText);
                if(-1 == index)
                    return "";

                // fieldId is the row's field spinner position and must lie within the property
                // names of the current database.
                List<String> propertyList = SearchParmJsonUtils.getInstance().getSearchpropertyNameByIndex(index);

                if(fieldId < 0 || fieldId >= propertyList.size())
                    return "";

                sc.type = propertyList.get(fieldId);


                LogSuperUtil.i("senior_search","text=" + curText + ",typeIndex=" + index
                        + ",propertyIndex=" + fieldId
                        + ",sc.type = " + sc.type);

                // Removes the quoted '#keyword#' placeholder from the property name, then adds "
                // eq " when the row's toggle is chosen and " like " otherwise.
                sc.type = sc.type.replace("'#keyword#'","");
                if(accurate_view.getChoosed()) {
                    sc.type += " eq ";
                }
                else
                    sc.type += " like ";

                // The relation is kept as display text here and converted with oper2English while
                // joining.
                sc.operator = relationTextSpinner.getCurText();
                condition_list2.add(sc);
            }
        }
        for(int i = 0; i< condition_list2.size(); i++){
            SearchCondition condition = condition_list2.get(i);
            String conditionTypeStr = condition.type;
            String contentStr = condition.content;

            // Only conditions whose type contains Title, KeyWords or Creator go into mSbEn, each
            // followed by its operator including the last one.
            if(conditionTypeStr.contains("Title") || conditionTypeStr.contains("KeyWords")
                    || conditionTypeStr.contains("Creator")){
                mSbEn.append(conditionTypeStr).append(" XLS('"+contentStr+"') ").append(SeniorSearchUtil.oper2English(condition.operator)).append(" ");
            }

            // Conditions are joined with their own operator, but the last one's operator is never
            // written. With two rows of types T1 eq and T2 like, the result reads T1 eq XLS('a')
            // op1 T2 like XLS('b').
            filter.append(conditionTypeStr).append(" XLS('"+contentStr+"') ");
            if(i<condition_list2.size()-1){
                filter.append(" "+SeniorSearchUtil.oper2English(condition.operator)+" ");
            }
        }
        return filter.toString() ;
    }

    /**
     * Listens to field changes in the rows so each row's accurate toggle is reset.
     */
    private class OnFieldClickListener implements MySpinner.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            changeAccuracy();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Resets the accurate toggle of every row from the selected field text. Yearbook and unit end
     * unchosen, CLC number and the chkd subject field end chosen with the flag set, and every other
     * field ends chosen without the flag.
     */
    private void changeAccuracy() {
        for(int i = 0; i< this.listLayout.getChildCount(); i++){
            View layout = this.listLayout.getChildAt(i);
            MyTextView accurate = (MyTextView) layout.findViewById(R.id.search_check);
            MySpinner  fields   = (MySpinner) layout.findViewById(R.id.search_senior_type_select);

            // Matching is done against localized display strings, so the choice follows the text
            // shown in each row's field spinner.
            Resources resources = CnkiApplication.getInstance().getResources();
            String curText = fields.getCurText();
            if(resources.getString(R.string.text_yearbook).equals(curText) || resources.getString(R.string.unit).equals(curText)){
                accurate.inintCheckBtn(R.mipmap.search_uncheckbtn);
                accurate.setTextColor(resources.getColor(R.color.gray_99));
                accurate.setChoosed(false);
                accurate.setFlag(false);
            }
            else if(resources.getString(R.string.CLC_number).equals(curText)){
                accurate.inintCheckBtn(R.mipmap.search_checkbtn);
                accurate.setTextColor(resources.getColor(R.color.accurate_green));
                accurate.setChoosed(true);
                accurate.setFlag(true);
            }

            else if(resources.getString(R.string.search_subject).equals(curText)
                    && resources.getString(R.string.chkd).equals(this.mSpninnerDataBase.getCurText())){
                accurate.inintCheckBtn(R.mipmap.search_checkbtn);
                accurate.setTextColor(resources.getColor(R.color.accurate_green));
                accurate.setChoosed(true);
                accurate.setFlag(true);
            }
            else{
                accurate.inintCheckBtn(R.mipmap.search_checkbtn);
                accurate.setTextColor(resources.getColor(R.color.accurate_green));
                accurate.setChoosed(true);
                accurate.setFlag(false);
            }

        }
    }

    private void showEditPatternNameWindow() {
        // Both popup buttons share one listener, which tells them apart by view id.
        PatternPopUpWindow popupWindow = new PatternPopUpWindow(this);
        View layout = popupWindow.getContentView();

        Button btn_scan_now = (Button)layout.findViewById(R.id.seniorsearch_pattern_scan);
        PopUpWindowClickListener clickListener = new PopUpWindowClickListener(popupWindow);
        btn_scan_now.setOnClickListener(clickListener);

        Button btn_scan_later = (Button)layout.findViewById(R.id.seniorsearch_pattern_done);
        btn_scan_later.setOnClickListener(clickListener);


        // Anchored to the decor view at the bottom of the window with no offset.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Longer pattern names are cut to their first 99 characters, so a 120-character name keeps
     * characters 0 to 98 and a tip is shown.
     */
    private static final int PATTERN_NAME_LENGTH = 99;
    /**
     * Returns false for an empty filter or a duplicate pattern and true otherwise; upload and
     * finish happen only when the condition list is non-null.
     */
    private boolean addSearchPattern(String patternName) {

        String searchKeyword = getFilter2();
        if ((searchKeyword == null || searchKeyword.isEmpty())) {
            TipManager.getInstance().show(this, "-10073");
            return false;
        }

        List<SearchCondition> cList = getSearchConditionList();

        if (cList != null) {

            // isDuplicateExist builds its own condition list from the rows and compares it with
            // the downloaded patterns.
            if (isDuplicateExist()) {
                CommonUtils.show(mContext, R.string.search_pattern_existed);
                return false;
            }

            String source = mSpninnerDataBase.getText().toString();

            // The spinner's display text is converted by dataBase2En before it is uploaded with
            // the conditions and the name.
            String dataBase = SeniorSearchUtil.dataBase2En(source);

            LogSuperUtil.i("senior_search","spinnerText=" + source
                    + ",dataBase=" + dataBase
            );
            SearchPatternManager.INSTANCE.upLoadPatterns(cList, patternName, dataBase);
            // Finishes this screen right after the upload is requested; the popup listener then
            // opens the pattern view.
            finish();
        }
        return true;
    }

    private List<SearchCondition> getSearchConditionList() {
        ArrayList<SearchCondition> condition_list = new ArrayList<SearchCondition>();

        List<Pair<String,Object>> dataBaseList = this.mSpninnerDataBase.getDataList();
        for(int k=0;k<dataBaseList.size();k++){
            Pair<String,Object> pair = dataBaseList.get(k);
        }

        // Unlike getFilter2, the database is found in getAllTypeTexts, the raw property name is
        // kept, and the operator is stored already converted to English.
        for (int i = 0; i < this.listLayout.getChildCount(); i++) {
            View view = this.listLayout.getChildAt(i);
            EditText info_line = (EditText) view
                    .findViewById(R.id.search_condition_content);
            String textCondition = info_line.getText().toString();
            if (!textCondition.isEmpty()) {
                SearchCondition sc = new SearchCondition();
                MySpinner fieldTextSpinner = (MySpinner) view.findViewById(R.id.search_senior_type_select);
                MySpinner relationTextSpinner = (MySpinner) view.findViewById(R.id.search_senior_relation_select);
                int typeIndex = this.mSpninnerDataBase.getCurId();
                String curText = this.mSpninnerDataBase.getCurText();
                int searchParamIndex = SearchParmJsonUtils.getInstance().getAllTypeTexts().indexOf(curText);

                LogSuperUtil.i("senior_search","typeIndex="+typeIndex + ",searchParamIndex=" + searchParamIndex);

                // A database text not found in the type texts makes the whole list null.
                if(-1 == searchParamIndex)
                    return null;

                List<String> propertyNameList = SearchParmJsonUtils.getInstance().getSearchpropertyNameByIndex(searchParamIndex);
                LogSuperUtil.i("senior_search","propertyNameList="+propertyNameList);
                int propertyIndex = fieldTextSpinner.getCurId();

                LogSuperUtil.i("senior_search","propertyIndex="+propertyIndex);

                sc.type = propertyNameList.get(propertyIndex);


                sc.content = textCondition;

                sc.operator = SeniorSearchUtil.oper2English(relationTextSpinner.getCurText());

                condition_list.add(sc);
            }
        }

        return condition_list;
    }

    private void gotoSearchPatternView() {
        // The target view index is set on the running MainActivity before it is started, and the
        // reorder flag brings an existing instance to the front.
        MainActivity.getInstance().setTargetViewIndex(4);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", 1);
        startActivity(intent);
    }

    /**
     * True when a downloaded pattern holds, under the type code of the current database, a content
     * list equal to the current rows.
     */
    private boolean isDuplicateExist() {
        DownSearchPattern downPattern = SearchPatternManager.INSTANCE.getSearchPattern();
        if (downPattern.getCount() < 1) {
            return false;
        } else {
            List<SearchCondition> conForFecResultList = getSearchConditionList();
            for (int i = 0; i < downPattern.getData().size(); i++) {
                Map<String,List<PatternContent>> map = downPattern.getData().get(i).getContentMap();
                if(map.size() < 1) continue;
                Iterator<String> keys = map.keySet().iterator();
                // The spinner's current id is mapped back to a position, which then indexes
                // getAllTypes to give the pattern key; a failed mapping ends the check as no
                // duplicate.
                int curId = this.mSpninnerDataBase.getCurId();
                int index = this.getClassSpinnerId(curId);
                if(-1 == index)
                    return false;
                String key = SearchParmJsonUtils.getInstance().getAllTypes().get(index);
                while (keys.hasNext()) {
                    String keytmp = keys.next();
                    if (key.equals(keytmp)) {
                        if (duplicatePatternItem(map.get(keytmp), conForFecResultList))
                            return true;
                    }
                }

            }
            return false;
        }

    }

    /**
     * Equality is by Gson JSON text, so order, values and every serialized field count. New items
     * set only type, value and relation, and Gson leaves out null fields by default, so any other
     * non-null field on a downloaded item makes them differ.
     */
    private boolean duplicatePatternItem(List<PatternContent> list1, List<SearchCondition> list2) {
        List<PatternContent> contentList2 = new ArrayList<PatternContent>();
        for (SearchCondition condition : list2) {
            PatternContent content = new PatternContent();
            content.setTypeen(condition.type);
            content.setSeaval(condition.content);
            content.setSearlation(condition.operator);
            contentList2.add(content);
        }
        Gson gson = new Gson();
        String listStr1, listStr2;
        try {
            listStr1 = gson.toJson(list1).toString();
            listStr2 = gson.toJson(contentList2).toString();
            if (listStr1.equals(listStr2))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    private class SeniorSearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "success" extra reads as false, which hides the count label.
            boolean success = intent.getBooleanExtra("success", false);
            SeniorSearchActivity.this.refreshPatternMore(success);
        }

    }


    /**
     * Holds the condition rows; each child has a content EditText, field and relation spinners and
     * an accurate toggle.
     */
    private ListLayout listLayout;

    private TextView mTvSearchPatternCount;
    private MySpinner mSpninnerDataBase;
    private SearchOrderPopupWindowListAdapter mSearchOrderAdapter = null;
    /**
     * Position of the XSKB_WWWX type, hidden from the database spinner by init.
     */
    private int mIntHideId;


    /**
     * English filter of Title, KeyWords and Creator conditions, cleared by getFilter and
     * getFilter2 and replaced in the search callback.
     */
    private StringBuilder mSbEn = new StringBuilder();

    private void subField(){
        // Removes the last condition row.
        this.listLayout.subFromLast();
    }


    private void addField(){
        // A new row is built for the position of the current database text in the titles list; a
        // failed lookup adds nothing.
        String curText = this.mSpninnerDataBase.getCurText();

        ArrayList<String> searchParmTextStr = SearchParmJsonUtils.getInstance().getAllTitles();
        if(null == searchParmTextStr)
            return;
        int index = searchParmTextStr.indexOf(curText);
        if(-1 == index)
            return;

        this.listLayout.addToLast(index);
    }

    /**
     * Maps an id stored as the Integer in each spinner pair to its position, or -1 when the list
     * is null or nothing matches. For pairs (A,7) and (B,9), id 9 gives 1.
     */
    private int getClassSpinnerId(int id) {

        List<Pair<String, Object>> searchTypeList = this.mSpninnerDataBase.getDataList();
        if (searchTypeList == null) return -1;

        for (int i = 0; i < searchTypeList.size(); i++) {
            int valueId = (Integer) searchTypeList.get(i).second;
            if (id == valueId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        if (this.mReceiver != null) {
            unregisterReceiver(this.mReceiver);
        }

        super.onDestroy();
    }


    /**
     * Both constants are 3, so a message with what 3 is always handled by the
     * REFRESH_SEARCHPATTERN branch.
     */
    public static final int SERACH_DEFAULT = 3;
    public static final int REFRESH_SEARCHPATTERN = 3; //刷新searchpattern个数

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * updates posted here reach the views on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SENIOR_SEARCH_RESULT_WEBAPI_MSG:
                    String result = msg.getData().getString("result");
                    if (result != null && result.length() > 0) {
                        if (SeniorSearchActivity.this.mSeniorDataSet == msg.obj) {
                            SeniorSearchActivity.this.mSeniorDataSet.clear();
                            JSONReader.parseJsonForSearch(result, SeniorSearchActivity.this.mSeniorDataSet);
                        }

                    }
                    break;
                case REFRESH_SEARCHPATTERN:
                    if (msg.getData().getBoolean("success")) {
                        mTvSearchPatternCount.setVisibility(View.VISIBLE);
                        // The label shows the count of downloaded patterns formatted into
                        // subscribed_count.
                        int count = SearchPatternManager.INSTANCE.getSearchPattern().getCount();
                        String desText = getResources().getString(R.string.subscribed_count);
                        mTvSearchPatternCount.setText(String.format(desText, count));
                    } else {
                        mTvSearchPatternCount.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Serves both popup buttons, keeping the popup so it can read the name field and dismiss it.
     */
    private class PopUpWindowClickListener implements View.OnClickListener {

        private PopupWindow mPopupWindow;
        public PopUpWindowClickListener(PopupWindow popUpWindow) {
            this.mPopupWindow = popUpWindow;
        }

        @Override
        public void onClick(View v) {

            // An empty name blocks both buttons, including the one that only searches.
            if (isEmpterEditText()){
                CommonUtils.show(SeniorSearchActivity.this.context,R.string.please_input_search_pattern);
                return;
            }

            switch (v.getId()) {
                case R.id.seniorsearch_pattern_scan:

                    // Searches through the screen's own search button, so searchImmediately's
                    // check runs and no pattern is saved.
                    Button btnSearch =(Button) findViewById(R.id.search_senior_btn_search);
                    btnSearch.performClick();

                    try {
                        mPopupWindow.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.seniorsearch_pattern_done:
                    View layoutView = mPopupWindow.getContentView();
                    EditText patternName = (EditText) layoutView.findViewById(R.id.seniorsearch_pattern_name);

                    String name = patternName.getText().toString();
                    if (name.length() > PATTERN_NAME_LENGTH) {
                        name = name.substring(0, PATTERN_NAME_LENGTH);
                        TipManager.getInstance().show(SeniorSearchActivity.this.context, "-10067");
                    }
                    // The popup is dismissed and the pattern view opened only when the pattern was
                    // accepted.
                    if (addSearchPattern(name)) { // 关闭PopupWindow
                        try {
                            mPopupWindow.dismiss();
                            gotoSearchPatternView();  // 打开订阅详情界面
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
            }
        }

        /**
         * True when the popup's name field holds no text.
         */
        private boolean isEmpterEditText() {
            View layoutView = mPopupWindow.getContentView();
            EditText patternName = (EditText) layoutView.findViewById(R.id.seniorsearch_pattern_name);
            if (patternName.getText().toString().isEmpty())
                return true;
            else
                return false;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listView1:
                if (position != mSearchOrderAdapter.getHightId()) {
                    mSearchOrderAdapter.setHighLightId(position);
                } else {
                    mSearchOrderAdapter.changeOrder(position);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the keyboard for the window holding the given view, and only while the input method is
     * active.
     */
    public void HideKeyboard(View token) {
        InputMethodManager imm = (InputMethodManager) token.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
        }
    }

    /**
     * Passes the download result to mHandler as a REFRESH_SEARCHPATTERN message with "success" in
     * its data.
     */
    public void refreshPatternMore(boolean flag) {
        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        Bundle data = msg.getData();
        data.putBoolean("success", flag);
        msg.what = REFRESH_SEARCHPATTERN;
        mHandler.sendMessage(msg);
    }
    /**
     * Default row count when a database has no property list, and the lower bound of the loop in
     * getSearchContentList.
     */
    private static final int PROPERTY_ITEMS_NUM = 3;

    /**
     * Parses both texts as yyyy-MM-dd and swaps them when the start is after the end; an empty
     * text or a parse failure leaves both unchanged.
     */
    public void changeTime(EditText start, EditText end) {
        String timeStart = start.getText().toString();
        String timeEnd = end.getText().toString();

        if (timeStart != null && !timeStart.equals("") && timeEnd != null && !timeEnd.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date dateStart = sdf.parse(timeStart);
                Date dateEnd = sdf.parse(timeEnd);

                if (dateStart.after(dateEnd)) {
                    start.setText(timeEnd);
                    end.setText(timeStart);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
