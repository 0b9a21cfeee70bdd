/*
 * Shows the phone's own contacts in an indexed list and lets the user filter them from a search
 * box. initData starts an AsyncQueryHandler query on the phone-number table, and onQueryComplete
 * turns each row into a map of name, mobile and pinyin, drops duplicate rows and binds the result
 * to the main list with a count footer. Each edit of the search text rebuilds a second list from
 * localContactData, and afterTextChanged swaps which list is visible. Focus changes on the search
 * box slide the title bar and contact area and show or hide the cancel label and keyboard.
 * Pull-to-refresh reruns the same query and rebinds the data.
 */
package com.android.app.ui.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.ui.adapter.ContactSortLocalAdapter;
import com.android.app.ui.adapter.ContactsAdapter;
import com.android.app.ui.view.pxlist.IndexableXListView;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * 本地联系人
 */
public class LocalContactActivity extends MyBaseActivity {
    private Context mContext;
    private EditText localSearchInput;
    private TextView localCancelSearch;
    private RelativeLayout localContactsLayout;
    private RelativeLayout contactsTitleLayout;
    private View localSearchBackground;
    private TranslateAnimation mTitleAniOut;
    private TranslateAnimation mTitleAniIn;
    private TranslateAnimation mContactAniOut;
    private TranslateAnimation mContactAniIn;
    /**
     * Full de-duplicated contact list, replaced on every query result; search, item clicks and the
     * focus handler all read it, so it is null until the first query completes.
     */
    private List<Map<String, String>> localContactData;
    private ContactSortLocalAdapter localContactAdapter;
    private TextView localContactsCount;
    private IndexableXListView localContactsList;
    /**
     * Search results, rebuilt as a new list on every text change; each entry is the same map
     * object held in localContactData.
     */
    private List<Map<String, String>> localSearchContactData;
    private ContactsAdapter localSearchContactAdapter;
    private ListView localContactsSearchList;
    private AsyncQueryHandler asyncQuery;
    /**
     * Left padding of the search box while it has no focus, set once in initData and reapplied
     * when focus is lost.
     */
    private int searchPaddingLeft = 0;
    /**
     * Matches runs of CJK ideographs in the range U+4E00 to U+9FA5; getSimpleSpell and
     * getWholeSpell split sort keys on it to keep only the Latin parts.
     */
    String chReg = "[\\u4E00-\\u9FA5]+";

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mContext = this;
        view.findViewById(R.id.back_layout).setOnClickListener(onClickListener);
        contactsTitleLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        localContactsLayout = (RelativeLayout) view.findViewById(R.id.local_contact_layout);
        localSearchInput = (EditText) view.findViewById(R.id.local_search_keyword);
        localCancelSearch = (TextView) view.findViewById(R.id.local_cancel_search);
        localContactsList = (IndexableXListView) view
                .findViewById(R.id.local_contacts_listview);
        localContactsSearchList = (ListView) view.findViewById(R.id.local_MyListView_contactSearch);
        localSearchBackground = view.findViewById(R.id.local_search_background);
        localSearchBackground.setOnClickListener(onClickListener);

        // Fast scroll and the list's index both rely on the rows arriving sorted by sort key, as
        // the query asks.
        localContactsList.setFastScrollEnabled(true);
        localContactsList.setPullLoadEnable(false);
        localContactsSearchList = (ListView) view
                .findViewById(R.id.local_MyListView_contactSearch);
        // Both lists share one touch listener so that touching either list hides the soft
        // keyboard.
        localContactsList.setOnTouchListener(onTouchListener);
        localContactsList.setXListViewListener(localxlistListener);
        localContactsSearchList.setOnTouchListener(onTouchListener);

        localSearchInput.addTextChangedListener(localSearchTextWatcher);
        localSearchInput.setOnFocusChangeListener(localOnFocusChangeListener);

        localCancelSearch.setFocusableInTouchMode(true);
        localSearchInput.setOnKeyListener(onKeyListener);
        contactsTitleLayout.setOnClickListener(onClickListener);
        // The title slides up by its own height when search starts (2000 ms) and slides back down
        // when it ends (500 ms); the contact area is offset by a tenth of its height and slides
        // back to 0 each time.
        mTitleAniOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        mTitleAniIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mTitleAniOut.setDuration(2000);
        mTitleAniIn.setDuration(500);
        mContactAniOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mContactAniIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mContactAniOut.setDuration(500);
        mContactAniIn.setDuration(500);

        setBackColor(mContext, view.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RelativeLayout.LayoutParams searchParam = (RelativeLayout.LayoutParams) localSearchInput
                .getLayoutParams();
        int marginLeft = searchParam.leftMargin;
        int marginRight = searchParam.rightMargin;
        // A quarter of the width left between the box's margins, e.g. a 1080 px screen with 20 px
        // margins on each side gives (1080 - 40) / 4 = 260 px.
        searchPaddingLeft = (displayMetrics.widthPixels - marginLeft - marginRight) / 4;
        // The query result arrives later in onQueryComplete; initQuery must run after asyncQuery
        // is set or startQuery has no handler.
        asyncQuery = new MyAsyncQueryHandler(mContext.getContentResolver());
        initQuery();
    }

    @Override
    public int getRootViewId() {
        return R.layout.p_local_contact;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_layout) {
                finish();
            } else if (id == R.id.local_search_background) {
                keyBoardCancle();
                localSearchInput.clearFocus();
                localContactsList.setSelection(0);
            }
        }
    };

    private void initQuery() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // The order of these columns fixes the indexes read in onQueryComplete: 1 is the display
        // name, 2 the number and 3 the primary sort key.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
        };
        String selection = null;
        String[] selectionArgs = null;
        // Token 0 and a null cookie are passed through unchanged to onQueryComplete; a null
        // selection asks for every phone row.
        asyncQuery.startQuery(0,// token
                // cookie
                null,
                uri,
                projection,
                selection,
                selectionArgs,
                "sort_key COLLATE LOCALIZED asc");// 升序
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // A new list is made for each result, so a refresh replaces the data instead of
            // appending to it.
            localContactData = ObjectFactory.newArrayList();
            List<Map<String, String>> list = new ArrayList<>();
            // With a null or empty cursor, localContactData stays empty and neither the adapter
            // nor the count footer is touched.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    Map<String, String> hmap = new HashMap<>();
                    hmap.put("name", name);
                    hmap.put("mobile", number);
                    hmap.put("pinyin", sortKey);
                    list.add(hmap);
                }
                // HashMap equality compares contents, so rows with the same name, number and sort
                // key count as one; only the first is kept and the sorted order is preserved.
                Set<Map<String, String>> set = new HashSet<>();
                Iterator<Map<String, String>> it = list.iterator();
                while (it.hasNext()) {
                    Map<String, String> map = it.next();
                    if (set.add(map)) {
                        localContactData.add(map);
                    }
                }
                // The adapter and the count footer are created only on the first result; later
                // refreshes reuse them and only update the text and the data.
                if (localContactAdapter == null) {
                    localContactAdapter = new ContactSortLocalAdapter(mContext,
                            localContactData);
                    int num = localContactData.size();
                    String textNum = getResources().getString(R.string.contacts_count, num);
                    localContactsCount = new TextView(mContext);
                    localContactsCount.setText(textNum);
                    // The footer is added before setAdapter is called.
                    localContactsList.addFooterView(localContactsCount);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT);
                    localContactsCount.setGravity(Gravity.CENTER_HORIZONTAL
                            | Gravity.CENTER_VERTICAL);
                    localContactsCount.setLayoutParams(params);
                    localContactsCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    localContactsList.setAdapter(localContactAdapter);
                    localContactsList.setDividerHeight(0);
                    localContactsList.setOnItemClickListener(onItemClickListener);
                } else {
                    int num = localContactData.size();
                    String textNum = getResources().getString(R.string.contacts_count, num);
                    localContactsCount.setText(textNum);
                    localContactAdapter.setContactData(localContactData);
                    localContactAdapter.notifyDataSetChanged();
                }

            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
            // The same listener serves both lists, told apart by the id of the list that was
            // clicked.
            if (parentView.getId() == R.id.local_MyListView_contactSearch) {
                if (position > localSearchContactData.size()) {
                    return;
                }
                Map<String, String> usermap = localSearchContactData.get(position);
                // The key is written into the shared map itself, so the entry in localContactData
                // keeps it after the detail screen opens.
                usermap.put("enterdetail", "localContact");
                IntentUtil.startActivity(mContext, ContactDetailActivity.class, usermap);
            } else if (parentView.getId() == R.id.local_contacts_listview) {
                if (position > localContactData.size()) {
                    return;
                }
                // the list has a header view, so data starts at position 1
                Map<String, String> usermap = localContactData.get(position - 1);
                usermap.put("enterdetail", "localContact");
                IntentUtil.startActivity(mContext, ContactDetailActivity.class, usermap);
            }
        }
    };

    private TextWatcher localSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchText = s.toString();
            localSearchContactData = new ArrayList<>();
            // Text starting with a digit, '+' or '/' is treated as a phone number: hyphens and
            // whitespace are stripped before matching the mobile, e.g. "138-0013 8" becomes
            // "13800138", while the name is still matched against the raw text.
            if (searchText.matches("^([0-9]|[/+]).*")) {
                String str = searchText.replaceAll("\\-|\\s", "");
                for (Map<String, String> map : localContactData) {
                    if (MapUtil.getString(map, "mobile").contains(str) || MapUtil.getString(map, "name").contains(searchText)) {
                        if (!localSearchContactData.contains(map)) {
                            localSearchContactData.add(map);
                        }
                    }
                }
            } else {
                // Otherwise the text matches, case-insensitively, the name, the pinyin with spaces
                // removed, its initials or its joined Latin parts; empty text matches every
                // contact, so clearing the box copies the whole list.
                for (Map<String, String> map : localContactData) {
                    if (MapUtil.getString(map, "name").toLowerCase(Locale.CHINESE)
                            .contains(searchText.toLowerCase(Locale.CHINESE))
                            || MapUtil.getString(map, "pinyin").toLowerCase(Locale.CHINESE).replace(" ", "")
                            .contains(searchText.toLowerCase(Locale.CHINESE))
                            || getSimpleSpell(MapUtil.getString(map, "pinyin"))
                            .toLowerCase(Locale.CHINESE).contains(searchText.toLowerCase(Locale.CHINESE))
                            || getWholeSpell(MapUtil.getString(map, "pinyin"))
                            .toLowerCase(Locale.CHINESE).contains(searchText.toLowerCase(Locale.CHINESE))) {
                        if (!localSearchContactData.contains(map)) {
                            localSearchContactData.add(map);
                        }
                    }
                }
            }
            // A new adapter is built and set on every keystroke rather than updating the old one.
            localSearchContactAdapter = new ContactsAdapter(mContext,
                    localSearchContactData);
            localContactsSearchList.setAdapter(localSearchContactAdapter);
            localContactsSearchList.setDividerHeight(0);
            localContactsSearchList.setOnItemClickListener(onItemClickListener);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows the result list in place of the full list and hides the
            // background; empty text restores the full list.
            if (s.length() > 0) {
                localSearchBackground.setVisibility(View.GONE);
                localContactsSearchList.setVisibility(View.VISIBLE);
                localContactsSearchList.setFocusableInTouchMode(true);
                localContactsList.setVisibility(View.GONE);
            } else {
                localSearchBackground.setVisibility(View.VISIBLE);
                localContactsSearchList.setVisibility(View.INVISIBLE);
                localContactsList.setVisibility(View.VISIBLE);
                localContactsList.setFocusableInTouchMode(true);
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.local_MyListView_contactSearch) {
                keyBoardCancle();
            } else if (v.getId() == R.id.myListView_contactSearch) {
                keyBoardCancle();
            }
            // Returning false lets the list go on handling the touch, so scrolling still works
            // after the keyboard is hidden.
            return false;
        }
    };

    private View.OnFocusChangeListener localOnFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {

            // Gaining focus moves the hint to a fixed 15 px left padding, slides the title out and
            // shows the cancel label and keyboard.
            if (hasFocus) {
                localCancelSearch.setVisibility(View.VISIBLE);
                localSearchInput.setPadding(15, localSearchInput.getPaddingTop(),
                        localSearchInput.getPaddingRight(), localSearchInput.getPaddingTop());
                contactsTitleLayout.startAnimation(mTitleAniOut);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        contactsTitleLayout.setVisibility(View.GONE);
                        localContactsLayout.setAnimation(mContactAniOut);
                        localSearchBackground.setVisibility(View.VISIBLE);
                    }

                };
                // run() is called directly, so its body runs at once on the calling thread, right
                // after the title animation starts, not after a delay.
                task.run();
                showKeyboard(mContext, v);
            } else {
                localCancelSearch.setVisibility(View.GONE);
                localSearchInput.setPadding(searchPaddingLeft, localSearchInput.getPaddingTop(),
                        localSearchInput.getPaddingRight(), localSearchInput.getPaddingTop());
                contactsTitleLayout.startAnimation(mTitleAniIn);
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        localContactsLayout.setAnimation(mContactAniIn);
                        contactsTitleLayout.setVisibility(View.VISIBLE);
                        localSearchBackground.setVisibility(View.VISIBLE);
                    }

                };
                task.run();
                // Clearing the text fires the TextWatcher, whose afterTextChanged makes the
                // background visible; the line after hideKeyboard then hides it again, so these
                // steps must stay in this order.
                localSearchInput.setText("");
                hideKeyboard(mContext, v);
                localSearchBackground.setVisibility(View.GONE);
                if (localContactData.size() == 0 || localContactData.isEmpty()) {
                    localContactsList.setVisibility(View.GONE);
                }
            }
        }
    };

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (v.getId() == R.id.local_search_keyword) {
                // Enter or D-pad down is consumed so the box does not act on the key; focus stays
                // in the box and only the keyboard is closed.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_ENTER) {
                    localSearchInput.requestFocus();
                    keyBoardCancle();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Static helpers; showKeyboard asks the input method to show for the given view, and
     * hideKeyboard closes it using that view's window token.
     */
    public static void showKeyboard(Context mContext, View view) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(Context Context, View view) {
        InputMethodManager imm = (InputMethodManager) Context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Removes spaces, splits on CJK runs and keeps the first letter of each Latin piece, e.g.
     * "ZHANG 张 SAN 三" becomes "ZHANG张SAN三", splits into "ZHANG" and "SAN", and returns "ZS"; null
     * or empty input returns "".
     */
    private String getSimpleSpell(String hanyu) {
        String pinYin = "";
        if (hanyu != null && hanyu.length() > 0) {
            hanyu = hanyu.replace(" ", "");
            String[] tempStr = hanyu.split(chReg);
            for (String temp : tempStr) {
                // A key that starts with an ideograph yields a leading empty piece, which this
                // length check skips.
                if (temp.length() > 0) {
                    pinYin += temp.charAt(0);
                }
            }
        }
        return pinYin;
    }

    /**
     * Same split as getSimpleSpell but joins the whole pieces, so the example key gives
     * "ZHANGSAN".
     */
    private String getWholeSpell(String hanyu) {
        String pinYin = "";
        if (hanyu != null && hanyu.length() > 0) {
            hanyu = hanyu.replace(" ", "");
            String[] tempStr = hanyu.split(chReg);
            for (String temp : tempStr) {
                if (temp.length() > 0) {
                    pinYin += temp;
                }
            }
        }
        return pinYin;
    }

    private IndexableXListView.IXListViewListener localxlistListener = new IndexableXListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A new handler runs a fresh query; stopRefresh is called straight away, before the
            // async result arrives.
            asyncQuery = new MyAsyncQueryHandler(mContext.getContentResolver());
            initQuery();
            localContactsList.stopRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    };

    protected void keyBoardCancle() {
        // 关闭输入法
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
