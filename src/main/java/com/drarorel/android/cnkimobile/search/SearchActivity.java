/*
 * Runs the search entry screen: the user picks a resource type and a search field from lists built
 * by ConfigOdata2UIHelp, types a keyword, and SearchResultActivity is started with that keyword,
 * the current type's key and the current field's key. onCreate builds the views, then initData
 * chooses the starting type and field and adds the history and suggestion fragments, then
 * initListener wires the tab bar, text box and buttons. mCurrentType and mCurrentField hold the
 * choice that every search path reads; initData, setScrollTabItem and FieldListener are what set
 * them. onResume can skip the screen entirely when the intent carries a known type and a keyword.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.search.field.FieldPopWindow;
import com.drarorel.android.cnkimobile.search.field.IFieldViewPort;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.fragment.SearchRecordFragment;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.net.URLDecoder;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra names read in onResume: the type's display name, the field's display name
     * passed on to setScrollTabItem, and a URL-encoded keyword. KEY_TYPE is also the bundle key
     * for the type key sent to SearchResultActivity.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PROPERTY_SEARCH = "key_property_search";
    public static final String KEY_SEARCH_KEY = "key_search_key";
    private ImageView mClearSearch;
    private EditText mInputText;

    private LinearLayout mOdataTypeLayout;
    private TextView mSearchBtn;
    private ImageView back;
    public TextView senior_search;

    private ImageView mFieldArrowDown;
    private TextView mFiledText;
    private View mFieldLayout;
    private FieldPopWindow mFieldPopWindow;
    private String mDefaultSelectName;

    /**
     * The type and field whose getKey values go into each search started here; either may be null,
     * and then an empty string is sent in its place.
     */
    private SearchUIDataCell mCurrentField;
    private SearchUIDataCell mCurrentType;

    /**
     * Type cells from configOdata2UI, and the field cells of the current type; setScrollTabItem
     * replaces mPropertyTextList whenever the type changes, and the field pop-up shows whatever
     * list it holds at that moment.
     */
    private List<SearchUIDataCell> mTypeCNList;
    private List<SearchUIDataCell> mPropertyTextList;

    private FragmentManager manager;
    private SearchRecordFragmentRe searchFragment;
    private AssociationalWordFragment searchLinkFragment;
    private AbsSearchTextTop mSearchTop;
    public LoadDataProgress progress;

    public String currentClassify = "Title";
    private ConfigOdata2UI configOdata2UI;

    private IFieldViewPort.FieldViewPortListener<SearchUIDataCell> mFieldListener;
    private String mIndustry;
    /**
     * Largest visible-frame bottom seen so far; the layout listener treats a frame whose bottom is
     * above this as the soft keyboard being up.
     */
    private int mVisibleHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view_re);
        initView();
        initData();
        initListener();
    }

    /**
     * 处理跳转过来时携带的搜索类型、检索字段及关键词，有关键词时直接进入搜索结果
     */
    @Override
    protected void onResume() {
        super.onResume();
        String type = getIntent().getStringExtra(KEY_TYPE);
        // The type is a type's name, as setScrollTabItem matches it. A type that matches nothing
        // leaves the screen as initData set it.
        boolean known = false;
        for (SearchUIDataCell cell : mTypeCNList) {
            known |= cell != null && cell.getText().equalsIgnoreCase(type);
        }
        if (!TextUtils.isEmpty(type) && known) {
            // Because this runs on every resume, a known type without a keyword re-applies the
            // intent's type and field each time the screen comes back, replacing what the user
            // picked.
            setScrollTabItem(type, getIntent().getStringExtra(KEY_PROPERTY_SEARCH));
            String key = getIntent().getStringExtra(KEY_SEARCH_KEY);
            if (!TextUtils.isEmpty(key)) {
                // A keyword that fails to decode is used exactly as it was received.
                try {
                    key = URLDecoder.decode(key, "UTF-8");
                } catch (Exception e) {
                    // do nothing
                }
                mInputText.setText(key);
                mInputText.setSelection(key.length());
                String property = mCurrentField != null ? mCurrentField.getKey() : "";
                String typeKey = mCurrentType != null ? mCurrentType.getKey() : "";
                gotoSearchResultActivity(key, typeKey, property);
                // The screen is finished right after the results screen starts, so going back from
                // the results does not return here.
                finish();
            }
        }
    }

    private void initView() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(SearchActivity.this);
        layout.addView(progress);
        mFieldLayout = findViewById(R.id.search_field_layout);
        mFieldLayout.setOnClickListener(this);
        mFiledText = (TextView) findViewById(R.id.text_search_field);

        mOdataTypeLayout = (LinearLayout) findViewById(R.id.search_odatatype_txt_layout);
        mInputText = (EditText) findViewById(R.id.edit_search);
        mClearSearch = (ImageView) findViewById(R.id.iv_clean_search);
        mFieldArrowDown = (ImageView) findViewById(R.id.arrow_search_field);

        mSearchBtn = (TextView) findViewById(R.id.search);
        mSearchBtn.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        senior_search = (TextView) findViewById(R.id.senior_search);
    }

    /**
     * Chooses the starting type: the "industry" extra when given, else the first cell that is
     * default-selected and has text, else the first cell. It then picks that type's field the same
     * way (default-selected cell, else the first), adds both fragments, registers the field-text
     * lookup and starts the keyboard listener.
     */
    private void initData() {
        configOdata2UI = new ConfigOdata2UIHelp();
        mTypeCNList = configOdata2UI.getOdataNames();
        mSearchTop = new SearchTextTop(this, getWindow().getDecorView(), R.id.search_odatatype_txt_layout,
                R.id.search_odatatype_txt, R.id.search_re_classify_arrow, R.id.search_type_panel, R.id.inflated_pw,
                mTypeCNList);
        mFieldListener = new FieldListener();
        mFieldPopWindow = new FieldPopWindow(this);
        mFieldPopWindow.setListener(mFieldListener);
        mIndustry = getIntent().getStringExtra("industry");
        if (mTypeCNList != null) {
            if (!TextUtils.isEmpty(mIndustry)) {
                // A non-empty industry name becomes the default name whether or not any cell
                // matches it, so the first-cell fallback below is skipped and getFields is later
                // asked for that name.
                mDefaultSelectName = mIndustry;
                for (int i = 0; i < mTypeCNList.size(); i++) {
                    if (mIndustry.equalsIgnoreCase(mTypeCNList.get(i).getText())) {
                        if (i < mTypeCNList.size()) {
                            setScrollTabItem(mTypeCNList.get(i).getText(), null);
                            break;
                        }
                    }
                }
            } else {
                for (SearchUIDataCell cell : mTypeCNList) {
                    if (cell == null) {
                        continue;
                    }
                    String name = cell.getText();
                    if (!TextUtils.isEmpty(name) && cell.defaultSelected()) {
                        mDefaultSelectName = name;
                        cell.setSelected(true);
                        mCurrentType = cell;
                        break;
                    }
                }
            }
            // Reached only when no industry was given and no cell is default-selected with text.
            // Example: cells A and B with no default gives type A.
            if (TextUtils.isEmpty(mDefaultSelectName) && mTypeCNList.size() > 0) {
                mCurrentType = mTypeCNList.get(0);
                mDefaultSelectName = mCurrentType.getText();
                mCurrentType.setSelected(true);
            }
            // Runs setScrollTabItem for the chosen name so the tab bar shows it and mCurrentType
            // and the field list follow it; in the industry branch this repeats the call made
            // above.
            for (int i = 0; i < mTypeCNList.size(); i++) {
                if (mDefaultSelectName.equalsIgnoreCase(mTypeCNList.get(i).getText())) {
                    if (i < mTypeCNList.size()) {
                        setScrollTabItem(mTypeCNList.get(i).getText(), null);
                        break;
                    }
                }
            }
            // Picks the field again with the same rule setScrollTabItem used: the first
            // default-selected cell, else the first cell, and shows its text in the field label.
            mPropertyTextList = configOdata2UI.getFields(mDefaultSelectName);
            if (mPropertyTextList != null) {
                String fieldName = "";
                for (SearchUIDataCell cell : mPropertyTextList) {
                    if (cell != null && cell.defaultSelected()) {
                        fieldName = cell.getText();
                        cell.setSelected(true);
                        mCurrentField = cell;
                        break;
                    }
                }
                if (TextUtils.isEmpty(fieldName) && mPropertyTextList.size() > 0) {
                    mCurrentField = mPropertyTextList.get(0);
                    fieldName = mCurrentField.getText();
                    mCurrentField.setSelected(true);
                }
                mFiledText.setText(fieldName);
            }
        }

        manager = getSupportFragmentManager();
        // 把碎片添加到当前的异步action中
        FragmentTransaction transaction = manager.beginTransaction();
        // 创建一个碎片
        searchFragment = new SearchRecordFragmentRe();
        // Tapping a history entry searches it with the current type and field keys; an empty entry
        // is ignored.
        searchFragment.setOnMarkClick(new IGotoSearchResult() {
            @Override
            public void gotoSearchResult(String key) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                String property = mCurrentField != null ? mCurrentField.getKey() : "";
                String t = mCurrentType != null ? mCurrentType.getKey() : "";
                gotoSearchResultActivity(key, t, property);
            }
        });

        // 创建一个碎片
        searchLinkFragment = new AssociationalWordFragment();
        searchLinkFragment.setOnMarkClick(new IGotoSearchResult() {
            // 当联想词条点击后进入搜索结果界面
            @Override
            public void gotoSearchResult(String key) {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                String property = mCurrentField != null ? mCurrentField.getKey() : "";
                String typeKey = mCurrentType != null ? mCurrentType.getKey() : "";
                gotoSearchResultActivity(key, typeKey, property);
            }
        });

        transaction.add(R.id.content, searchFragment);
        transaction.add(R.id.content, searchLinkFragment);
        // 隐藏联想词碎片
        transaction.hide(searchLinkFragment);
        // Both fragments sit in R.id.content; the suggestion list starts hidden and
        // afterTextChanged shows or hides it.
        transaction.commit();

        // Registers a lookup under SearchRecordFragment.FUN_GET_FIELD_TXT_Re that returns the
        // field label as currently shown; onDestroy calls unregister with this activity, the owner
        // passed here.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, SearchRecordFragment.FUN_GET_FIELD_TXT_Re) {
            @Override
            public <Result> Result runFunction(Object... params) {
                return (Result) mFiledText.getText().toString();
            }
        });
        listenSoftInput();
    }

    /**
     * Makes the named type current and picks its field: the cell whose text equals propertyId when
     * mPropertyTextList.contains(propertyId) holds, otherwise the default-selected cell, else the
     * first; other cells are marked unselected. An empty name clears mCurrentType and returns
     * without touching the field.
     */
    private void setScrollTabItem(String type, String propertyId) {
        if (TextUtils.isEmpty(type)) {
            mCurrentType = null;
            return;
        }
        // A name that matches no cell leaves mCurrentType and the tab bar as they were, yet the
        // field list below is still fetched for that name.
        for (SearchUIDataCell cell : mTypeCNList) {
            if (cell != null && type.equalsIgnoreCase(cell.getText())) {
                mSearchTop.setSelected(mTypeCNList.indexOf(cell));
                mCurrentType = cell;
                break;
            }
        }
        mPropertyTextList = configOdata2UI.getFields(type);
        if (mPropertyTextList != null && mPropertyTextList.size() >= 1) {
            if (!TextUtils.isEmpty(propertyId) && mPropertyTextList.contains(propertyId)) {
                mFiledText.setText(propertyId);
                for (SearchUIDataCell cell : mPropertyTextList) {
                    if (cell == null) {
                        continue;
                    }
                    if (cell.getText().equals(propertyId)) {
                        cell.setSelected(true);
                        mCurrentField = cell;
                        continue;
                    }
                    cell.setSelected(false);
                }
            } else {
                // The loop continues past a match, so when several cells are default-selected, the
                // last one sets propertyId and mCurrentField.
                for (SearchUIDataCell cell : mPropertyTextList) {
                    if (cell == null) {
                        continue;
                    }
                    if (cell.defaultSelected()) {
                        propertyId = cell.getText();
                        cell.setSelected(true);
                        mCurrentField = cell;
                        continue;
                    }
                    cell.setSelected(false);
                }
                // The first cell becomes current only when no default-selected cell set propertyId
                // and none was passed in; a passed-in name that matched nothing is shown in the
                // label as it stands.
                if (TextUtils.isEmpty(propertyId) && mPropertyTextList.size() > 0) {
                    mCurrentField = mPropertyTextList.get(0);
                    propertyId = mCurrentField.getText();
                    mCurrentField.setSelected(true);
                }
                mFiledText.setText(propertyId);
            }
        } else {
            // A type with no fields clears the field, so searches send an empty field key.
            mCurrentField = null;
            mFiledText.setText("");
        }
    }

    /**
     * Bundle keys are "search" for the keyword, KEY_TYPE for the type and "key_field" for the
     * field; type and field are getKey values, not display texts.
     */
    private void gotoSearchResultActivity(String key, String type, String property) {
        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("search", key);
        bundle.putString(KEY_TYPE, type);
        bundle.putString("key_field", property);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initListener() {
        // Choosing a tab runs setScrollTabItem with a null field, so the field resets to that
        // type's default.
        mSearchTop.setOnItemSelected(new ITextPop.OnItemSelected() {
            @Override
            public void onItemSelected(int position, IText it) {
                if (it != null) {
                    setScrollTabItem(it.getText(), null);
                }
            }
        });
        // Tapping the tab bar hides the soft keyboard if the input method is active.
        mSearchTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mInputText.getApplicationWindowToken(), 0);
                }
            }
        });
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the suggestion fragment and passes it the whole text on
                // every change; clearing the box hides it again.
                if (s.length() > 0) {
                    manager.beginTransaction().show(searchLinkFragment).commit();
                    searchLinkFragment.getParm(s.toString());
                } else {
                    manager.beginTransaction().hide(searchLinkFragment).commit();
                }
            }
        });

        // 给editview的右下角的‘搜索’按钮添加点击事件
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same check and launch as search(), written out here rather than calling it; the
                // keyboard is hidden first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // 将EditView中的文字传入搜索结果界面，在搜索结果查询关键词。
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String key = mInputText.getText().toString();
                    // An empty keyword shows tip -10234 and still returns true, so the editor
                    // action counts as handled.
                    if (key.isEmpty()) {
                        TipManager.getInstance().show(SearchActivity.this, "-10234");
                        return true;
                    }
                    String property = mCurrentField != null ? mCurrentField.getKey() : "";
                    String type = mCurrentType != null ? mCurrentType.getKey() : "";
                    gotoSearchResultActivity(key, type, property);
                    return true;
                }
                return false;
            }
        });
        senior_search.setOnClickListener(this);
        mClearSearch.setOnClickListener(this);
    }

    private String getFieldText() {
        return mFiledText.getText() != null ? mFiledText.getText().toString() : "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            search();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.search_field_layout) {
            // The pop-up lists the current type's fields under the field label; a pick arrives in
            // FieldListener.onItemClick.
            showPropertyTextPW(mPropertyTextList, mFiledText);
        } else if (id == R.id.senior_search) {
            Intent intent = new Intent();
            intent.setClass(this, SeniorSearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_clean_search) {
            mInputText.setText("");
        }
    }

    /**
     * Only an empty box is refused, with tip -10234; any other text, spaces included, is sent with
     * the current type and field keys.
     */
    @Statistics(type = "0201")
    private void search() {
        String key = mInputText.getText().toString();
        if (key.isEmpty()) {
            TipManager.getInstance().show(SearchActivity.this, "-10234");
            return;
        }
        String property = mCurrentField != null ? mCurrentField.getKey() : "";
        String type = mCurrentType != null ? mCurrentType.getKey() : "";
        gotoSearchResultActivity(key, type, property);
    }

    private void showPropertyTextPW(List<SearchUIDataCell> list, View anchor) {
        // Builds the pop-up if it does not exist yet, attaching the same listener initData used.
        if (mFieldPopWindow == null) {
            mFieldPopWindow = new FieldPopWindow(this);
            mFieldPopWindow.setListener(mFieldListener);
        }
        mFieldPopWindow.show(list, anchor);
    }

    @Override
    public void onBackPressed() {
        // When the tab bar reports that it handled the back press, the activity stays open.
        if (mSearchTop.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        configOdata2UI = null;
        FunctionManager.getInstance().unregister(this);
    }

    // 当软键盘在弹起的时候，EditView右侧添加一个清除按钮
    private void clearTxtShow(boolean IsShow) {
        mClearSearch.setVisibility(IsShow ? View.VISIBLE : View.GONE);
    }

    // 通过监听布局变化判断软键盘是否弹起，以控制清除按钮的显示
    private void listenSoftInput() {
        final View activityRootView = getWindow().getDecorView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        InputMethodManager inputMethodManager
                                = (InputMethodManager) CnkiApplication.getInstance()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // mVisibleHeight keeps the tallest bottom seen; with the input method
                        // active, a smaller current bottom means the keyboard is up. Example:
                        // bottom 1920 first, then 1100 with the keyboard up gives 1920 > 1100, so
                        // the clear icon shows; back at 1920 it hides.
                        mVisibleHeight = Math.max(mVisibleHeight, r.bottom);
                        if (inputMethodManager.isActive()) {
                            if (mVisibleHeight > r.bottom) {
                                clearTxtShow(true);
                            } else {
                                clearTxtShow(false);
                            }
                        } else {
                            clearTxtShow(false);
                        }
                    }
                }
        );
    }

    /**
     * Turns the field arrow half a turn about its centre in 200 ms and keeps the end state;
     * getPopCloseAnimation goes from 180 to 360, so opening and closing make one full turn and the
     * arrow ends as it began.
     */
    private Animation getPopAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(0);// 动画的反复次数
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        return animation;
    }

    private Animation getPopCloseAnimation() {
        RotateAnimation animation = new RotateAnimation(180, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(200);
        animation.setRepeatCount(0);// 动画的反复次数
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        return animation;
    }

    /**
     * Ties the field pop-up to this screen: the arrow turns on show and dismiss, and a pick sets
     * mCurrentField, the label and the input hint.
     */
    private class FieldListener implements IFieldViewPort.FieldViewPortListener<SearchUIDataCell> {
        @Override
        public void onShow() {
            mFieldArrowDown.startAnimation(getPopAnimation());
        }

        @Override
        public void onDismiss() {
            mFieldArrowDown.startAnimation(getPopCloseAnimation());
        }

        @Override
        public void onItemClick(SearchUIDataCell cell, int position) {
            if (cell != null) {
                mCurrentField = cell;
                // The SourceJournal field gets its own hint; every other field shows the generic
                // search-condition hint.
                if (mCurrentField.getKey().equals("SourceJournal")) {
                    mInputText.setHint(R.string.default_journal_source);
                } else {
                    mInputText.setHint(R.string.please_input_search_condition);
                }
                mFiledText.setText(cell.getText());
            }
        }

    }
}
