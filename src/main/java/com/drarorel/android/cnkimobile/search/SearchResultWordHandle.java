/*
 * Ties the search screen's keyword box to starting searches and to a drop-down of suggestions.
 * Each edit updates the current word. When the box holds text, a recommendation getter is asked
 * for suggestions, and RecommandWordListener applies its reply on the UI thread. When the box is
 * empty, the drop-down shows saved records read from SearchRecordUtil instead. A search starts
 * from the keyboard's search action or from a tapped row, through getData or, for rows with a type
 * key, through the data source's ISearchWithParam. The flag bShowRecommandWordList is shared by
 * the text watcher, the row listener, beforeGetData and the reply runnable to decide whether the
 * list may appear.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.recommandwords.AbsRecommandWordListener;
import com.drarorel.android.cnkimobile.search.recommandwords.IRecommandsParser;
import com.drarorel.android.cnkimobile.search.recommandwords.RecommandsParserImp;
import com.drarorel.android.cnkimobile.search.record.AdapterSearchRecordDetalHightLight;
import com.drarorel.android.cnkimobile.search.record.RecordListCell;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.server.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * @see AbsSearchResultGetDataOnly
 * @see IGetSearchWord
 * @Description 处理关键字事务
 */

public class SearchResultWordHandle extends AbsSearchResultGetDataOnly implements IGetSearchWord, View.OnClickListener {

    private EditText mSearchEditText;
    /**
     * Current keyword returned by getSearchWord; the text watcher overwrites it on every edit, and
     * it stays null while the intent carried no word and nothing has been typed.
     */
    private String mSearchWord;

    private ListView mRecommandListView;
    private AdapterSearchRecordDetalHightLight mRecommandWordAdapter;
    /**
     * Rows shown in the drop-down; null until the box is first emptied or a suggestion reply
     * arrives, after which it is the list the adapter holds.
     */
    private List<RecordListCell> mRecommandWordList;
    /**
     * True while the drop-down may be shown: set on every text change, cleared when a search
     * starts or a row is tapped, and checked both before requesting suggestions and again when a
     * reply is applied.
     */
    private boolean bShowRecommandWordList = true;
    private IGetRecommandWord mRecommandWordGetter;
    /**
     * One listener instance serves every suggestion request; each lookup stores its keyword in it
     * first.
     */
    private AbsRecommandWordListener mRecommandWordListener;

    private ImageView mClear;

    public SearchResultWordHandle(Activity activity, IViewGet viewGet) {
        super(activity, viewGet);
        init();
    }

    private void init(){
        mSearchEditText = (EditText) getViewById(R.id.edit_search);

        Intent intent =mActivity.getIntent();
        String word = intent.getStringExtra("search");

        // The intent's search extra presets the box and is copied into mSearchWord directly,
        // because the text watcher is attached only afterwards, so this setText starts no
        // suggestion lookup.
        if (!TextUtils.isEmpty(word)){
            mSearchEditText.setText(word);
            mSearchWord = word;
        }

        mSearchEditText.setOnEditorActionListener(new OnSearchKeyListener());
        mSearchEditText.addTextChangedListener(new SearchTextWatcher());

        mClear = (ImageView) getViewById(R.id.iv_clean_search);
        mClear.setOnClickListener(this);

        mRecommandListView = (ListView) getViewById(R.id.recommand_word_listview);
        mRecommandListView.setOnItemClickListener(new OnRecommandWordClickListener());

        mRecommandWordGetter = new OnGetRecommandWordImp();
        mRecommandWordListener = new RecommandWordListener(this);
        // The list is still null here; the adapter receives a real list later through setData.
        mRecommandWordAdapter = new AdapterSearchRecordDetalHightLight(mActivity, mRecommandWordList);
        mRecommandListView.setAdapter(mRecommandWordAdapter);
    }

    public void setSearchWord(String searchWord) {
        mSearchWord = searchWord;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_clean_search) {
            // Emptying the box runs the text watcher, which then shows the saved records instead
            // of suggestions.
            mSearchEditText.setText("");
        }
    }

    /**
     * Hides the drop-down and clears the flag before the search runs, so a suggestion reply that
     * arrives later hides the list instead of showing it.
     */
    @Override
    public void beforeGetData() {
        mRecommandListView.setVisibility(View.GONE);
        bShowRecommandWordList = false;
        closeIinputMethod();
        super.beforeGetData();
    }

    @Override
    public String getSearchWord() {
        return mSearchWord;
    }

    /**
     * Hides the soft keyboard only when the input method service reports it active, then drops
     * focus from the box.
     */
    private void closeIinputMethod() {

        InputMethodManager imm = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mSearchEditText.getApplicationWindowToken(), 0);
        }
        mSearchEditText.clearFocus();
    }

    private class OnSearchKeyListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {

            // Only the keyboard's search action is handled; returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                InputMethodManager imm = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }

                String searchWord = mSearchEditText.getText().toString();
                mSearchEditText.clearFocus();
                // An empty box shows a tip and starts no search; mSearchWord needs no update
                // because the watcher already copied the text.
                if (searchWord.isEmpty()) {
                    TipManager.getInstance().show(mActivity, "-10066");
                    return false;
                }

                getData();

                return true;
            }

            return false;
        }
    }

    private class OnRecommandWordClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            bShowRecommandWordList = false;

            if (i < 0 || i >= mRecommandWordList.size()) {
                return;
            }

            // Rows are read in reverse: position i maps to index size-i-1, so with 5 rows a tap on
            // position 0 picks index 4 and position 4 picks index 0.
            RecordListCell cell = mRecommandWordList.get(mRecommandWordList.size()-i-1);

            if (cell == null) {
                return;
            }

            String key = cell.getTypeKey();
            String fieldKey = cell.getFieldKey();
            String val = cell.getWord();

            if (TextUtils.isEmpty(val)) {
                return;
            }

            // A row without a type key is a plain keyword: it goes into the box and the normal
            // getData search runs.
            if (TextUtils.isEmpty(key)) {
                mSearchEditText.setText(val);
                mSearchEditText.clearFocus();
                getData();
            } else {
                ISearchWithParam iSearchWithParam = null;
                // Class.cast throws when mGetData is not an ISearchWithParam; the exception is
                // swallowed, and then nothing happens, not even filling the box.
                try{ iSearchWithParam = ISearchWithParam.class.cast(mGetData); }catch (Exception e){}
                if (iSearchWithParam != null) {
                    mSearchEditText.setText(val);
                    mSearchEditText.clearFocus();
                    iSearchWithParam.search(key, fieldKey, val);
                }
            }
        }
    }

    /**
     * 监听EditText状态
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * 显示推荐
         * @param charSequence
         * @param i
         * @param i1
         * @param i2
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit, including setText from code, re-enables the drop-down before
            // afterTextChanged decides what to show.
            bShowRecommandWordList = true;
        }

        /**
         * 获取推荐项
         * @param editable
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // The text is copied on every change, so mSearchWord follows deletions down to the
            // empty string.
            mSearchWord = editable.toString();

            if (bShowRecommandWordList) {
                if (!TextUtils.isEmpty(mSearchWord)) {
                    // The keyword is stored in the shared listener before the request so its reply
                    // can be matched against the current word.
                    mRecommandWordListener.setKeyWord(mSearchWord);
                    mRecommandWordGetter.getRecommandWords(mSearchWord, mRecommandWordListener);
                } else {
                    // Empty box: show saved records instead of asking for suggestions.
                    mRecommandListView.setVisibility(View.VISIBLE);
                    // The first empty box creates the list and hands it to the adapter; afterwards
                    // whatever list the adapter holds is reused.
                    if (mRecommandWordList == null) {
                        mRecommandWordList = new ArrayList<RecordListCell>();
                        mRecommandWordAdapter.setData(mRecommandWordList);
                    }
                    mRecommandWordList.clear();
                    JSONObject jsonObject = SearchRecordUtil.getRecordJson();
                    if (jsonObject != null) {
                        RecordListCell cell;
                        List<RecordListCell> list = new ArrayList<RecordListCell>();
                        try {
                            // Each top-level key is a recorded word whose value is an object of
                            // attributes; for example, a key holding typeKey, typeCn, fieldKey and
                            // count yields one row with that word, type key, Chinese type label,
                            // field key and count.
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject jsonObject1 = jsonObject.getJSONObject(key);
                                if (jsonObject1 == null) {
                                    continue;
                                }
                                cell = new RecordListCell();
                                cell.setWord(key);

                                Iterator<String> iterator2 = jsonObject1.keys();
                                while (iterator2.hasNext()) {
                                    String key1 = iterator2.next();
                                    if (TextUtils.isEmpty(key1)) {
                                        continue;
                                    }
                                    // Keys are matched by name and unknown keys are skipped; a Cn
                                    // or En label is taken only when the app locale matches, so
                                    // under any other locale type and field labels stay unset.
                                    switch (key1) {
                                        case "typeKey":
                                            cell.setTypeKey(jsonObject1.getString(key1));
                                            break;
                                        case "typeCn":
                                            if (CnkiApplication.LOCAL.CHINESE_SIMPLE == CnkiApplication.mLocal) {
                                                cell.setType(jsonObject1.getString(key1));
                                            }
                                            break;
                                        case "typeEn":
                                            if (CnkiApplication.LOCAL.ENGLISH == CnkiApplication.mLocal) {
                                                cell.setType(jsonObject1.getString(key1));
                                            }
                                            break;
                                        case "fieldKey":
                                            cell.setFieldKey(jsonObject1.getString(key1));
                                            break;
                                        case "fieldCn":
                                            if (CnkiApplication.LOCAL.CHINESE_SIMPLE == CnkiApplication.mLocal) {
                                                cell.setField(jsonObject1.getString(key1));
                                            }
                                            break;
                                        case "fieldEn":
                                            if (CnkiApplication.LOCAL.ENGLISH == CnkiApplication.mLocal) {
                                                cell.setField(jsonObject1.getString(key1));
                                            }
                                            break;
                                        case "count":
                                            cell.setCount(jsonObject1.getInt(key1));
                                            break;
                                    }
                                }
                                list.add(cell);
                            }
                            // Rows go into a separate list that is added only after every record
                            // parses, so any parse error leaves the drop-down empty, not half
                            // filled.
                            mRecommandWordList.addAll(list);
                        } catch (Exception e) {
                        }
                    }
                    // The refresh runs even when no records exist, so the cleared list is redrawn
                    // as empty.
                    mRecommandWordAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 监听推荐信息Listener
     */
    private static class RecommandWordListener extends AbsRecommandWordListener {

        /**
         * Weak reference, so a pending request does not keep the handle alive; replies arriving
         * after it is collected are dropped.
         */
        private WeakReference<SearchResultWordHandle> mHandle;
        private IRecommandsParser mParser;

        public RecommandWordListener(SearchResultWordHandle handle) {
            mHandle = new WeakReference<SearchResultWordHandle>(handle);
            mParser = new RecommandsParserImp();
        }

        @Override
        public void onData(BaseHelper.DataHolder dataHolder) {

            if (null == mHandle || null == mHandle.get()) {
                return;
            }


            // A reply for an empty keyword is ignored.
            if (TextUtils.isEmpty(mKeyWords)) {
                return;
            }
            final SearchResultWordHandle handle = mHandle.get();

            // The reply is dropped unless the listener's keyword still equals the box's current
            // word, so stale suggestions do not replace the list after the text has changed.
            if (!mKeyWords.equals(handle.mSearchWord)) {
                return;
            }

            try {

                String json = dataHolder.getString();

                // The reply is parsed here, off the UI thread, and the list is replaced together
                // with the adapter data in the runnable below. The same instance is later cleared
                // and refilled when the box is emptied.
                final List<RecordListCell> list = mParser.parser(json);

                // A null parse result leaves the current list untouched.
                if (list == null) {
                    return;
                }

                BaseHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again on the UI thread because a search or row tap
                        // may have cleared it while the request was in flight; otherwise the
                        // reply's list replaces the held list and becomes the adapter's data.
                        if (handle.bShowRecommandWordList) {
                            handle.mRecommandListView.setVisibility(View.VISIBLE);
                            handle.mRecommandWordList = list;
                            handle.mRecommandWordAdapter.setData(handle.mRecommandWordList);
                            handle.mRecommandWordAdapter.notifyDataSetChanged();
                        } else {
                            handle.mRecommandListView.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (BaseHelper.NullOrEmptyException e) {
                // Failures while reading the reply (empty data, network, timeout, server or
                // rejected execution) are only logged and leave the drop-down as it was.
                e.printStackTrace();
            } catch (BaseHelper.NetworkUnreachableException e) {
                e.printStackTrace();
            } catch (BaseHelper.NetworkTimeoutException e) {
                e.printStackTrace();
            } catch (BaseHelper.ServerErrorException e) {
                e.printStackTrace();
            } catch (BaseHelper.RejectedExecutionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
