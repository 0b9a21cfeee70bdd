/*
 * A base list screen holds items of type T, with a title bar, a pull-to-refresh list and a search
 * box that switches the screen into a search mode. initView binds the views and builds the slide
 * animations; initData then reads those views, so it must run after initView. initData computes
 * the search box padding, creates the lists and the ContactsService, and lets the subclass call
 * initDiffData. It then starts SimpleListTask, which calls loadDataList on a background thread and
 * passes the result to refreshContactsList on the main thread. Focus changes on the search box
 * move the screen between normal and search mode.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.db.service.ContactsService;
import com.android.app.ui.adapter.base.CommonAdapter;
import com.android.app.ui.view.PullRefreshListView;
import com.android.framework.util.IntentUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Subclasses supply the four abstract hooks; T is the item type shared by both lists and both
 * adapters.
 */
public abstract class BaseSimpleListActivity<T> extends MyBaseActivity {
    protected Context mContext;
    protected List<T> contactDataList;
    protected List<T> searchContactDataList;
    protected ContactsService contactsService;
    protected CommonAdapter<T> contactsAdapter;
    protected CommonAdapter<T> searchContactsAdapter;

    private RelativeLayout contactsTitleLayout;
    protected TextView contactsTitleView;
    protected TextView rightFirstTxtView;
    protected TextView rightSecondTxtView;

    protected PullRefreshListView contactsListView;
    protected PullRefreshListView searchContactsListView;

    protected EditText searchInput;
    protected View searchBackground;
    private TextView cancelSearchTxtView;
    private TranslateAnimation mTitleAniIn;
    private TranslateAnimation mTitleAniOut;

    private TranslateAnimation mContactAniIn;
    private TranslateAnimation mContactAniOut;
    private RelativeLayout contactsLayout;
    protected View backLayout;

    /**
     * Padding applied to the left of the search box while it has no focus; it stays 0 until
     * initData computes it.
     */
    private int searchPaddingLeft = 0;

    @Override
    public int getRootViewId() {
        return R.layout.activity_contacts_base;
    }

    @Override
    public void initView(View parentView, Bundle savedInstanceState) {
        contactsTitleLayout = (RelativeLayout) parentView
                .findViewById(R.id.layout_title_bar);
        contactsTitleView = (TextView) parentView
                .findViewById(R.id.tv_contacts_title);
        rightFirstTxtView = (TextView) parentView
                .findViewById(R.id.tv_right_first);
        rightSecondTxtView = (TextView) parentView
                .findViewById(R.id.tv_right_second);
        contactsListView = (PullRefreshListView) parentView
                .findViewById(R.id.contacts_listview);
        searchContactsListView = (PullRefreshListView) parentView
                .findViewById(R.id.contacts_search_list_view);
        searchInput = (EditText) parentView
                .findViewById(R.id.et_search_keyword);
        searchBackground = parentView.findViewById(R.id.search_background);
        cancelSearchTxtView = (TextView) parentView
                .findViewById(R.id.tv_cancel_search);
        contactsLayout = (RelativeLayout) parentView
                .findViewById(R.id.contact_layout);
        backLayout = parentView.findViewById(R.id.title_back);

        initAnimation();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContext = this;
        setBackColor(mContext, contactsTitleLayout);

        RelativeLayout.LayoutParams searchInputLayoutParams = (RelativeLayout.LayoutParams) searchInput
                .getLayoutParams();
        // Both margins are subtracted so the padding is a quarter of the box's own width, not of
        // the screen.
        int marginLeft = searchInputLayoutParams.leftMargin;
        int marginRight = searchInputLayoutParams.rightMargin;
        // left padding of the search box while it is not focused
        searchPaddingLeft = (displayMetrics.widthPixels - marginLeft - marginRight) / 4;

        // Both lists start empty here, before any subclass hook or task can touch them.
        contactDataList = new ArrayList<>();
        searchContactDataList = new ArrayList<>();
        contactsService = new ContactsService(mContext);

        // initDiffData runs before the task starts, so loadDataList can rely on whatever the
        // subclass sets up there.
        initDiffData();
        SimpleListTask simpleListTask = new SimpleListTask();
        simpleListTask.execute();
        setListener();
    }

    private void setListener() {
        backLayout.setOnClickListener(onClickListener);
        cancelSearchTxtView.setOnClickListener(onClickListener);
        searchBackground.setOnClickListener(onClickListener);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnFocusChangeListener(onFocusChangeListener);

        contactsListView
                .setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
                    // The pull gesture reloads nothing: the refresh indicator is simply cleared
                    // one second later on the main thread.
                    @Override
                    public void onPullRefresh() {
                        // finish the refresh after one second
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contactsListView.onRefreshComplete();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onLoadMore() {
                    }
                });
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is shifted down by one, so the row at position 1 reaches the
                // subclass as index 0.
                enterDetailActivity(position - 1);
            }
        });
    }

    private void initAnimation() {
        // top title
        mTitleAniOut = new TranslateAnimation(1, 0, 1, 0, 1, 0, 1, -1);
        // The reverse of the slide-out: the title starts one height above and returns to its place
        // over 500 ms.
        mTitleAniIn = new TranslateAnimation(1, 0, 1, 0, 1, -1, 1, 0);
        mTitleAniOut.setDuration(2000);
        mTitleAniIn.setDuration(500);

        // contact
        mContactAniOut = new TranslateAnimation(1, 0, 1, 0, 1, .1f, 1, 0);
        mContactAniIn = new TranslateAnimation(1, 0, 1, 0, 1, -.1f, 1, 0);
        mContactAniOut.setDuration(500);
        mContactAniIn.setDuration(500);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                // The cancel text and the dimmed background both leave search mode through the
                // same path.
                case R.id.tv_cancel_search:
                case R.id.search_background:
                    cancelSearch();
                    break;
                case R.id.contact:
                    Map<String, String> conMap = ObjectFactory.newHashMap();
                    conMap.put("menu_index", "2");
                    IntentUtil.startActivity(mContext, HomeActivity.class, conMap);
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Every edit empties the search results list; nothing is refilled here.
            searchContactDataList.clear();
            s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Clearing focus triggers onFocusChange with false, which restores the title, padding and
     * background; the list is scrolled back to its first row.
     */
    private void cancelSearch() {

        hideKeyBoard();
        searchInput.clearFocus();
        contactsListView.setSelection(0);
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus enters search mode: cancel is shown, the left padding shrinks to 15
            // and the title starts sliding out.
            if (hasFocus) {
                cancelSearchTxtView.setVisibility(View.VISIBLE);
                searchInput.setPadding(15, searchInput.getPaddingTop(),
                        searchInput.getPaddingRight(), searchInput.getPaddingTop());
                contactsTitleLayout.startAnimation(mTitleAniOut);
                // Calling run() directly executes the body at once on the main thread, so the
                // title is set GONE without waiting for the slide to end.
                new TimerTask() {
                    @Override
                    public void run() {
                        contactsTitleLayout.setVisibility(View.GONE);
                        contactsLayout.setAnimation(mContactAniOut);
                        searchBackground.setVisibility(View.VISIBLE);
                    }
                }.run();
                showKeyboard();
            } else {
                cancelSearchTxtView.setVisibility(View.GONE);
                searchInput.setPadding(searchPaddingLeft,
                        searchInput.getPaddingTop(), searchInput.getPaddingRight(),
                        searchInput.getPaddingTop());
                contactsTitleLayout.startAnimation(mTitleAniIn);
                contactsLayout.setAnimation(mContactAniIn);

                new TimerTask() {
                    @Override
                    public void run() {
                        contactsLayout.setAnimation(mContactAniIn);
                        contactsTitleLayout.setVisibility(View.VISIBLE);
                        searchBackground.setVisibility(View.VISIBLE);
                    }
                }.run();
                // Clearing the text fires the text watcher, which empties the search results list.
                searchInput.setText("");
                hideKeyBoard();
                // This runs after the task body, so the background always ends hidden in normal
                // mode.
                searchBackground.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Called once from initData before loading starts, for setup that differs between subclasses.
     */
    public abstract void initDiffData();

    /**
     * Receives the list returned by loadDataList, on the main thread.
     */
    public abstract void refreshContactsList(List<T> results);

    /**
     * Receives the clicked row's index with the one-row shift already applied.
     */
    public abstract void enterDetailActivity(int position);

    /**
     * Runs on a background thread, so it must not touch views.
     */
    public abstract List<T> loadDataList();


    /**
     * A single load per initData call; its result goes straight to the subclass and is not stored
     * by this class.
     */
    class SimpleListTask extends AsyncTask<Void, Void, List<T>> {

        @Override
        protected List<T> doInBackground(Void... params) {
            return loadDataList();
        }

        @Override
        protected void onPostExecute(List<T> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, which makes it the point where the subclass
            // can update the adapters.
            refreshContactsList(result);
        }
    }

}
