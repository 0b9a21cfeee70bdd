/*
 * Lets the user edit a saved theme search pattern that arrives as JSON in an intent extra.
 * initData parses it, fills the spinner with database types, then selects the pattern's database
 * and adds one condition row per stored content. On OK, the rows are read back twice: once into a
 * filter string, only to check that some keyword was typed, and once into a condition list. That
 * list is checked against the other downloaded patterns of the same database and then handed to
 * SearchPatternManager.updatePattern under the stored pattern's id. The parsed pattern is kept as
 * the tag of the name field, which links loading to saving.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.cnkimobile.seniorsearch.CnkiServerDataSearchConditionSet;
import com.drarorel.android.cnkimobile.seniorsearch.ListLayout;
import com.drarorel.android.cnkimobile.seniorsearch.MySpinner;
import com.drarorel.android.cnkimobile.seniorsearch.SearchOrderPopupWindowListAdapter;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchUtil;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.ThemeAttentionAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ExcepUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修改主题检索式界面
 */
public class ThemeReviseActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Value that getSearchPattern compares resulPattern against; only this value takes the branch
     * that updates the stored pattern.
     */
    public static final int REVISEPATTERN = 1;
    /**
     * Intent extra key whose string value is the JSON of one DownSearchPattern.SearchPattern.
     */
    public static final String SEARCHPATTERN_REVISE = "revise";
    private Context context;
    private ListLayout listLayout;
    private Button mBtnPatternOk;
    private Button mBtnPatternCancle;
    private EditText mEditPatternName;

    private SearchOrderPopupWindowListAdapter mSearchOrderAdapter = null;

    // 需要隐藏的数据库类型索引
    private int mIntHideId;
    /**
     * Database type spinner; its current id is an index into its data list, and getClassSpinnerId
     * turns that index into the class id used by every row lookup.
     */
    private MySpinner mSpninnerDataBase;
    private EditText mEtTimeFrom;
    private EditText mEtTimeTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_revise);
        setDefaultInit();
    }

    @Override
    public void initView() {
        mEditPatternName = (EditText) findViewById(R.id.seniorsearch_pattern_edit);
        mBtnPatternCancle = (Button) findViewById(R.id.search_senior_btn_cancel);
        mBtnPatternOk = (Button) findViewById(R.id.search_senior_btn_ok);

        // One drawable is shared by the spinner and both date fields; its bounds are set first
        // because setCompoundDrawables draws with the drawable's existing bounds.
        Drawable drawable = getResources().getDrawable(R.mipmap.down_triangle_gray);
        int size = getResources().getDimensionPixelSize(R.dimen.down_arrow_size);
        drawable.setBounds(0, 0, size, size);

        mSpninnerDataBase = (MySpinner) findViewById(R.id.search_type_select_spinner);
        mSpninnerDataBase.setCompoundDrawables(null, null, drawable, null);

        listLayout = (ListLayout) findViewById(R.id.list_conditions);

        mEtTimeFrom = (EditText) findViewById(R.id.publish_time_from);
        mEtTimeTo = (EditText) findViewById(R.id.publish_time_to);

        mEtTimeFrom.setCompoundDrawables(null, null, drawable, null);
        mEtTimeTo.setCompoundDrawables(null, null, drawable, null);

        mEtTimeFrom.setOnClickListener(this);
        mEtTimeTo.setOnClickListener(this);
        // Making the date fields non-focusable sends a tap to onClick, which opens the date dialog
        // instead of the soft keyboard.
        mEtTimeFrom.setFocusable(false);
        mEtTimeTo.setFocusable(false);
    }

    @Override
    public void initData() {
        context = this;
        Intent intent = getIntent();
        // The JSON may be absent; any exception from parsing or from filling the form is caught
        // below and passed to ExcepUtil, so the screen can be left partly filled.
        String strJson = intent.getStringExtra(SEARCHPATTERN_REVISE);
        LogSuperUtil.i("theme_attention", "json=" + strJson);

        setCommonTitleLeft(getString(R.string.custom_them_modify));
        // 初始化spinner列表项
        initConfigData();

        // initConfigData has to run before initPatternReviseView, because filling rows calls
        // getClassSpinnerId, which returns -1 while the spinner has no data list.
        DownSearchPattern.SearchPattern searchPattern;

        try {
            searchPattern = GsonUtils.fromJson(strJson, DownSearchPattern.SearchPattern.class);
            //根据传入的检索式初始化修改界面
            initPatternReviseView(searchPattern);
        } catch (Exception e) {
            ExcepUtil.handleRuntimeException(e);
        }

        // 下载所有的主题检索式
        SearchPatternManager.INSTANCE.downLoadPatterns(null);
    }

    /**
     * Builds the spinner items from all type texts and passes a list of item indices with them:
     * the indices from getEmptyPropertyItemId plus the "XSKB_WWWX" type index, which is -1 when
     * that type is absent.
     */
    private void initConfigData() {
        // spinner列表项
        ArrayList<String> keys = (ArrayList<String>) SearchParmJsonUtils.getInstance().getAllTypeTexts().clone();
        mIntHideId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf("XSKB_WWWX");

        // keys is a shallow copy, so getEmptyPropertyItemId gets a list separate from the one held
        // by SearchParmJsonUtils.
        int siz = keys.size();
        String[] items = keys.toArray(new String[siz]);
        ArrayList<Integer> orderNo = new ArrayList<Integer>();
        SearchParmJsonUtils.getEmptyPropertyItemId(keys, orderNo);
        orderNo.add(mIntHideId);
        mSpninnerDataBase.setListData(items, orderNo);
    }

    @Override
    public void initListener() {
        // ADJUST_PAN pans the window to keep the focused field visible when the keyboard opens,
        // rather than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mBtnPatternCancle.setOnClickListener(this);
        mBtnPatternOk.setOnClickListener(this);
        findViewById(R.id.search_senior_btn_add).setOnClickListener(this);
        findViewById(R.id.search_senior_btn_sub).setOnClickListener(this);
        setCommonTitleBackListener();

        // Listen for Spinner selection
        mSpninnerDataBase.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int selectId, long id) {
                // The typed rows are captured before the list is rebuilt for the newly selected
                // database class. If there is at least one row, they are handed to
                // listLayout.initial along with the class id.
                List<SeniorSearchActivity.SearchContent> searchContents = getSearchContent();
                int idData = mSpninnerDataBase.getCurId();
                int idClass = getClassSpinnerId(idData);
                // With no spinner data there is no class id, so the rows are left unchanged.
                if (-1 == idClass) {
                    return;
                }
                if (searchContents == null || searchContents.size() < 1) {
                    listLayout.initial(idClass);
                } else {
                    listLayout.initial(idClass, searchContents);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * 初始化检索式修改界面
     *
     * @param pattern
     */
    private void initPatternReviseView(DownSearchPattern.SearchPattern pattern) {
        // Same view as mSpninnerDataBase, since both are found by the same id.
        MySpinner dataBase = (MySpinner) findViewById(R.id.search_type_select_spinner);
        Map<String, List<DownSearchPattern.PatternContent>> map = pattern.getContentMap();
        // Only the first key the map's iterator yields is used as the pattern's database. With an
        // empty map, nothing is filled and no tag is stored.
        Iterator<String> iterator = map.keySet().iterator();
        String selBatabase = null;
        if (iterator.hasNext()) {
            selBatabase = iterator.next();
        }
        if (selBatabase != null && !selBatabase.isEmpty()) {
            int dbIdx = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(selBatabase);
            // An unknown database returns before the tag is set, so a later OK finishes the screen
            // without updating any pattern.
            if (dbIdx == -1) return;
            // 设置数据库类型
            dataBase.setSelectionText(SearchParmJsonUtils.getInstance().getAllTypeTexts().get(dbIdx));
            // 设置检索式名
            mEditPatternName.setText(pattern.getFormal());
            // 保存检索式对象
            mEditPatternName.setTag(pattern);
            List<DownSearchPattern.PatternContent> contents = map.get(selBatabase);

            if (contents != null) {
                // Existing rows are cleared so that each addField call appends row i and
                // getChildAt(i) is the row just added for contents.get(i).
                listLayout.removeAllViews();
                // 设置有效的检索条件
                for (int i = 0; i < contents.size(); i++) {
                    addField();
                    View child = listLayout.getChildAt(i);
                    EditText editText = (EditText) child.findViewById(R.id.search_condition_content);
                    MySpinner searchType = (MySpinner) child.findViewById(R.id.search_senior_type_select);
                    MySpinner searchOp = (MySpinner) child.findViewById(R.id.search_senior_relation_select);

                    String strContent = contents.get(i).getSeaval();
                    editText.setText(strContent);
                    // Places the cursor after the restored keyword.
                    editText.setSelection(strContent.length());
                    String operator = contents.get(i).getSearlation();
                    // The stored operator is in English form; getIdOper translates it and finds
                    // its spinner position, and -1 leaves the row's default operator.
                    int opId = getIdOper(operator, searchOp);
                    if (-1 != opId) {
                        searchOp.setSelection(opId);
                    }

                    int idClass = getClassSpinnerId(mSpninnerDataBase.getCurId());
                    if (-1 == idClass) {
                        return;
                    }
                    String strRestrict = contents.get(i).getTypeen();
                    // The stored typeen is looked up in the property-name list of the current
                    // class, and its position becomes the type spinner selection; if it is not
                    // found, the default type is kept.
                    int idx = SearchParmJsonUtils.getInstance().getSearchpropertyNameByIndex(idClass).indexOf(strRestrict);
                    if (-1 != idx) {
                        searchType.setSelection(idx);
                    }
                }
            }
        }

    }

    /**
     * Converts an English operator to Chinese with ThemeAttentionAdapter.oper2Chinese and returns
     * its index among the spinner's texts, or -1 when the spinner text is null or the operator is
     * not listed.
     */
    private int getIdOper(String engOp, MySpinner searchOp) {
        String cnOp = ThemeAttentionAdapter.oper2Chinese(engOp);
        if (searchOp.getText() != null) {
            ArrayList<String> strs = (ArrayList<String>) searchOp.getAlltext();
            return strs.indexOf(cnOp);
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_senior_btn_add) {
            addField();
        } else if (id == R.id.search_senior_btn_sub) {
            subField();
        } else if (id == R.id.search_senior_btn_ok) {
            // The boolean result is ignored; on failure a toast has already been shown and the
            // screen stays open.
            getSearchPattern(mEditPatternName.getText().toString(), REVISEPATTERN);
        } else if (id == R.id.search_senior_btn_cancel) {
            finish();
        } else if (id == R.id.publish_time_from) {//发表时间起始
            // The field is emptied before the date dialog opens for it.
            mEtTimeFrom.setText("");
            CommonUtils.showDateDialog(context, mEtTimeFrom);
            mEtTimeFrom.setFocusable(false);
        } else if (id == R.id.publish_time_to) {//发表时间截止
            mEtTimeTo.setText("");
            CommonUtils.showDateDialog(context, mEtTimeTo);
            mEtTimeTo.setFocusable(false);
        }
    }

    public static class SearchContent {
        public int operator;
        public String content;
    }

    /**
     * Returns one entry per row, including rows with an empty keyword. Each entry holds the
     * keyword and the operator spinner id; the type selection is not stored.
     */
    private List<SeniorSearchActivity.SearchContent> getSearchContent() {
        List<SeniorSearchActivity.SearchContent> ret = new ArrayList<SeniorSearchActivity.SearchContent>();
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View child = listLayout.getChildAt(i);
            EditText editText = (EditText) child.findViewById(R.id.search_condition_content);
            MySpinner searchType = (MySpinner) child.findViewById(R.id.search_senior_type_select);
            MySpinner searchOp = (MySpinner) child.findViewById(R.id.search_senior_relation_select);
            searchType.getCurId();
            SeniorSearchActivity.SearchContent sc = new SeniorSearchActivity.SearchContent();
            sc.content = editText.getText().toString();
            sc.operator = searchOp.getCurId();

            ret.add(sc);
        }

        return ret;
    }

    /**
     * Joins non-empty rows into one filter expression. For example, rows (T1, k1, op1) and (T2,
     * k2, op2) give "T1 k1  E1  T2 k2 ", where T is the filter template with '#keyword#' (quotes
     * included) removed and E1 is oper2English(op1). The last row's operator is never used.
     * Returns "" when no class id is available.
     */
    private String getFilter() {
        StringBuilder builder = new StringBuilder();
        List<CnkiServerDataSearchConditionSet.SearchCondition> list = new ArrayList<CnkiServerDataSearchConditionSet.SearchCondition>();
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View child = listLayout.getChildAt(i);

            String keyWord = ((EditText) child.findViewById(R.id.search_condition_content)).getText().toString();
            if (keyWord.isEmpty()) {
                continue;
            }

            MySpinner searchType = (MySpinner) child.findViewById(R.id.search_senior_type_select);
            MySpinner searchOp = (MySpinner) child.findViewById(R.id.search_senior_relation_select);

            int idType = searchType.getCurId();

            CnkiServerDataSearchConditionSet.SearchCondition sc = new CnkiServerDataSearchConditionSet.SearchCondition();
            sc.content = keyWord;
            int idClass = getClassSpinnerId(mSpninnerDataBase.getCurId());
            if (-1 == idClass) {
                return "";
            }
            // idType is the type spinner's position, used as an index into the class's
            // filter-template list.
            sc.type = SearchParmJsonUtils.getInstance().getSearchFilterList(idClass).get(idType);
            sc.type = sc.type.replace("\'#keyword#\'", "");// 去掉'#keyword#'
            sc.operator = searchOp.getCurText();

            list.add(sc);
        }

        for (int i = 0; i < list.size(); i++) {
            CnkiServerDataSearchConditionSet.SearchCondition sc = list.get(i);

            builder.append(sc.type);

            builder.append(" " + sc.content + " ");

            // Row i's operator joins it to row i+1, so no operator follows the final row.
            if (i < list.size() - 1) {
                builder.append(" " + SeniorSearchUtil.oper2English(sc.operator) + " ");
            }
        }

        return builder.toString();
    }

    /**
     * Returns false after a toast when every keyword is empty or when a duplicate exists. It
     * returns true without finishing when no class id is available; otherwise it updates if the
     * tag holds a pattern and then finishes.
     */
    private boolean getSearchPattern(String patternName, int resulPattern) {
        String filter = getFilter();
        if (filter == null || filter.isEmpty()) {
            Toast.makeText(context, getString(R.string.please_input_search_condition), Toast.LENGTH_SHORT).show();
            return false;
        }
        List<CnkiServerDataSearchConditionSet.SearchCondition> cndList = getSearchCondition();
        if (cndList == null) {
            return true;
        }
        if (resulPattern == REVISEPATTERN) {
            // 只有保存了检索式对象时才修改
            Object ret = mEditPatternName.getTag();
            if (ret != null && ret instanceof DownSearchPattern.SearchPattern) {
                DownSearchPattern.SearchPattern pattern = (DownSearchPattern.SearchPattern) ret;
                if (duplicateExist()) {
                    // Uses the application context for the toast, so the message does not depend
                    // on this activity's window.
                    Toast.makeText(CnkiApplication.getInstance(), R.string.search_pattern_existed, Toast.LENGTH_SHORT).show();
                    return false;
                }

                // The spinner's displayed database name is mapped to its English code with
                // SeniorSearchUtil.dataBase2En.
                String database = mSpninnerDataBase.getText().toString();    //数据库类型
                String dataBaseEn = SeniorSearchUtil.dataBase2En(database);

                int id = pattern.getId();
                // The stored pattern's id selects the entry to overwrite with the new name,
                // conditions and database code.
                SearchPatternManager.INSTANCE.updatePattern(id, cndList, patternName, dataBaseEn);
            }
        }
        finish();
        return true;
    }

    /**
     * Like getFilter, but type is the property name rather than the filter template, and the
     * operator is converted to English. Empty rows are skipped, so an all-empty form gives an
     * empty list, while a missing class id gives null.
     */
    private List<CnkiServerDataSearchConditionSet.SearchCondition> getSearchCondition() {
        List<CnkiServerDataSearchConditionSet.SearchCondition> ret = new ArrayList<CnkiServerDataSearchConditionSet.SearchCondition>();
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View child = listLayout.getChildAt(i);

            String keyWord = ((EditText) child.findViewById(R.id.search_condition_content)).getText().toString();
            if (keyWord.isEmpty()) {
                continue;
            }

            CnkiServerDataSearchConditionSet.SearchCondition sc = new CnkiServerDataSearchConditionSet.SearchCondition();

            MySpinner searchType = (MySpinner) child.findViewById(R.id.search_senior_type_select);
            MySpinner searchOp = (MySpinner) child.findViewById(R.id.search_senior_relation_select);
            int idType = searchType.getCurId();
            int idClass = getClassSpinnerId(mSpninnerDataBase.getCurId());
            if (-1 == idClass) {
                return null;
            }
            sc.type = SearchParmJsonUtils.getInstance().getSearchpropertyNameByIndex(idClass).get(idType);
            sc.content = keyWord;
            sc.operator = searchOp.getCurText();
            sc.operator = SeniorSearchUtil.oper2English(sc.operator);
            ret.add(sc);
        }

        return ret;
    }

    // 检索项是否有重复
    private boolean duplicateExist() {

        // With no downloaded patterns there is nothing to compare, so no duplicate is reported.
        DownSearchPattern ptrList = SearchPatternManager.INSTANCE.getSearchPattern();
        if (ptrList.getCount() < 1) {
            return false;
        }

        List<CnkiServerDataSearchConditionSet.SearchCondition> searchList = getSearchCondition();
        boolean bRet = false;

        Object revised = mEditPatternName.getTag();
        // Each other pattern counts as a duplicate only when its contents for the current database
        // serialize identically to the form's conditions.
        for (int i = 0; i < ptrList.getData().size(); i++) {
            // The pattern being revised is not compared with itself.
            if (revised instanceof DownSearchPattern.SearchPattern
                    && ptrList.getData().get(i).getId() == ((DownSearchPattern.SearchPattern) revised).getId()) {
                continue;
            }
            Map<String, List<DownSearchPattern.PatternContent>> map = ptrList.getData().get(i).getContentMap();

            if (map.size() < 1) {
                continue;
            }

            Iterator<String> iterator = map.keySet().iterator();
            List<DownSearchPattern.PatternContent> listContents;
            // The class id does not change inside the loop; -1 ends the check with the result
            // found so far.
            int idClass = getClassSpinnerId(mSpninnerDataBase.getCurId());
            if (-1 == idClass) {
                return bRet;
            }
            // The class id is used directly as an index into the type list, giving the database
            // code that the map keys are compared with.
            String database = SearchParmJsonUtils.getInstance().getAllTypes().get(idClass);
            while (iterator.hasNext()) {
                String patternDataBase = iterator.next();
                // Only the entry for the current database is compared; after the first matching
                // key, the loop moves on to the next pattern.
                if (database.equals(patternDataBase)) {
                    listContents = map.get(patternDataBase);
                    bRet = duplicatePatternItem(listContents, searchList);
                    if (bRet) {
                        return bRet;
                    }
                    break;
                }
            }

        }

        return bRet;
    }

    /**
     * Converts the form conditions into PatternContent objects and compares the Gson JSON of both
     * lists, so they match only with the same count, the same order and identical serialized
     * fields. Gson skips null fields by default, but any other field set on a stored content makes
     * the strings differ. A serialization exception is treated as no match.
     */
    private boolean duplicatePatternItem(List<DownSearchPattern.PatternContent> listContents, List<CnkiServerDataSearchConditionSet.SearchCondition> searchList) {
        List<DownSearchPattern.PatternContent> ls = new ArrayList<DownSearchPattern.PatternContent>();

        for (CnkiServerDataSearchConditionSet.SearchCondition sc : searchList) {
            DownSearchPattern.PatternContent pt = new DownSearchPattern.PatternContent();
            pt.setTypeen(sc.type);
            pt.setSeaval(sc.content);
            pt.setSearlation(sc.operator);
            ls.add(pt);
        }

        Gson gson = new Gson();
        try {
            String strTemp1 = gson.toJson(listContents).toString();
            String strTemp2 = gson.toJson(ls).toString();
            if (strTemp1.equals(strTemp2)) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    private void subField() {
        // Removes the last condition row.
        listLayout.subFromLast();
    }

    /**
     * Appends a condition row for the current database class; it does nothing while the spinner
     * has no data list.
     */
    private void addField() {
        int id = getClassSpinnerId(mSpninnerDataBase.getCurId());
        if (-1 == id) {
            return;
        }
        listLayout.addToLast(id);
    }

    /**
     * Reads the class id stored as the second value of the spinner's data pair at index id; for
     * example, id 2 returns list.get(2).second. Returns -1 when the spinner has no data list.
     */
    private int getClassSpinnerId(int id) {
        List<Pair<String, Object>> list = mSpninnerDataBase.getDataList();
        if (list == null) {
            return -1;
        }

        return (Integer) list.get(id).second;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from listView1 are handled. Tapping a new position highlights it, and
        // tapping the highlighted position again calls changeOrder on it.
        if (parent.getId() == R.id.listView1) {
            if (position != mSearchOrderAdapter.getHightId()) {
                mSearchOrderAdapter.setHighLightId(position);
            } else {
                mSearchOrderAdapter.changeOrder(position);
            }
        }

    }

}
