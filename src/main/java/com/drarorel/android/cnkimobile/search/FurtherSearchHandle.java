/*
 * Runs the search bar of a search-result screen: a search button, a "more" dropdown that switches
 * between plain search, search-within-results and advanced search, and a horizontal list of
 * accumulated conditions. The current mode decides whether add replaces or extends the condition
 * list, which label the button shows and what canSearch returns. getQuery joins the listed
 * conditions with "and" for a narrowed search. A global layout listener on the window's decor view
 * infers whether the soft keyboard is up and shows or hides the clear-input icon to match.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.furthersearch.FurtherSearchDivider;
import com.drarorel.android.cnkimobile.search.furthersearch.FurtherSearchwordListAdapter;
import com.drarorel.android.cnkimobile.search.furthersearch.IFurtherSearchClick;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.ArrayList;
import java.util.List;

public class FurtherSearchHandle extends AbsSearchResultViewGetData
        implements IFurtherSearch<FurtherSearchCell>, View.OnClickListener {

    /**
     * Stays null when mGetData is not an IFurtherSearchClick, and then the search button does
     * nothing.
     */
    private IFurtherSearchClick mFurtherSearchClick;

    /**
     * Handed to the adapter once in init; add and clear change this same list in place and never
     * replace it.
     */
    private List<FurtherSearchCell> mData = new ArrayList<>();
    private FurtherSearchwordListAdapter<FurtherSearchCell> mFurtherListAdapter;
    private RecyclerView mWordListView;

    private TextView mSearchBtn;
    private View mSearchMoreBtn;
    private ImageView mSearchMoreArrow, mClearInput;
    private EditText mSearchEditText;
    private PopupWindow mSearchPopUpWindow;

    /**
     * Largest visible-frame bottom seen so far; it only grows, so it serves as the keyboard-hidden
     * baseline.
     */
    private int mVisibleHeight = 0;

    private SEARCH_MODE mSearchMode = SEARCH_MODE.SEARCH;

    public FurtherSearchHandle(Activity activity, IViewGet viewGetData) {
        super(activity, viewGetData);
        init();
    }

    private void init() {
        try {
            // Class.cast returns null for null and throws ClassCastException for a wrong type; the
            // catch leaves the field null instead of failing construction.
            mFurtherSearchClick = IFurtherSearchClick.class.cast(mGetData);
        } catch (Exception ignored) {

        }

        mSearchBtn = getViewById(R.id.search_result_search);
        mSearchBtn.setOnClickListener(this);

        mSearchMoreBtn = getViewById(R.id.search_in_result_layout);
        mSearchMoreArrow = getViewById(R.id.search_in_result);
        mSearchMoreBtn.setOnClickListener(this);

        mClearInput = getViewById(R.id.iv_clean_search);
        mSearchEditText = getViewById(R.id.edit_search);
        mWordListView = getViewById(R.id.search_word_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWordListView.setLayoutManager(layoutManager);
        mWordListView.addItemDecoration(new FurtherSearchDivider(mActivity));
        mFurtherListAdapter = new FurtherSearchwordListAdapter<>(mActivity);
        mFurtherListAdapter.setData(mData);
        mWordListView.setAdapter(mFurtherListAdapter);

        // Runs last because the listener uses mSearchEditText and mClearInput, which must already
        // be assigned.
        listenSoftInput();
    }

    @Override
    public void update(int index) {

    }

    @Override
    public void onTypeChange(String type) {
        // Changing the result type drops all conditions and returns to plain search mode.
        hide();
        clear();
    }

    @Override
    public boolean canSearch() {
        // Only further-search mode reports false; any other mode counts as searchable.
        switch (mSearchMode) {
            case SEARCH:
                return true;
            case FURTHER_SEARCH:
                return false;
        }
        return true;
    }

    @Override
    public void show() {
        // An empty list is never made visible, so entering further-search mode with no conditions
        // shows nothing.
        if (mWordListView != null && mData.size() > 0) {
            mWordListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (mWordListView != null) {
            mWordListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clear() {
        // The list is emptied but its visibility is left as it was.
        mData.clear();
        mSearchMode = SEARCH_MODE.SEARCH;
        setSearchBtnText();
    }

    @Override
    public void add(String key, String items, String text, String sField, String query, String sValue) {
        // Conditions without display text or query are ignored. In search mode each accepted call
        // replaces the list, so adding "A" and then "B" leaves [B]. In further-search mode [A]
        // plus "B" gives [A, B], and a second "A" changes nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (SEARCH_MODE.SEARCH == mSearchMode) {
            mData.clear();
        }
        // Duplicates are found by exact query match; null cells and cells with empty queries are
        // skipped in the comparison.
        for (FurtherSearchCell cell : mData) {
            if (cell == null || TextUtils.isEmpty(cell.getQuery())) continue;
            if (cell.getQuery().equals(query)) return;
        }

        final FurtherSearchCell fsc = new FurtherSearchCell();
        fsc.setQuery(query);
        fsc.setText(text);
        fsc.setField(sField);
        fsc.setKey(key);
        fsc.setOrder(sValue);
        fsc.setType(items);
        mData.add(fsc);

        mFurtherListAdapter.notifyDataSetChanged();
    }

    @Override
    public FurtherSearchCell getLastSearchCondition() {
        // Returns the most recently added condition, or null when none has been added.
        if (mData != null && mData.size() > 0) {
            return mData.get(mData.size() - 1);
        }
        return null;
    }

    @Override
    public String getQuery() {
        // Wraps each non-null condition in brackets and the whole in an outer pair: [A, B] gives
        // "((A) and (B))", and an empty list gives "()".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        FurtherSearchCell fsc;
        for (int index = 0; index < mData.size(); index++) {
            fsc = mData.get(index);
            if(fsc!=null){
                if (index > 0) {
                    stringBuilder.append(" and ");
                }
                stringBuilder.append("(");
                stringBuilder.append(fsc.getQuery());
                stringBuilder.append(")");
            }
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the search button and the "more" layout are registered with this listener.
        if (id == R.id.search_result_search) {
            if (mFurtherSearchClick != null) {
                mFurtherSearchClick.onSearchBtnClick();
            }
        } else if (id == R.id.search_in_result_layout) {
            showSearchPopMore();
        }
    }

    private void showSearchPopMore() {
        // The popup is built on first use only; later clicks toggle the same instance.
        if (mSearchPopUpWindow == null) {
            mSearchPopUpWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);

            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_search_more, null, false);
            TextView popSearch = rootView.findViewById(R.id.pop_search);
            TextView popSearchInResult = rootView.findViewById(R.id.pop_search_in_result);
            TextView popAdvanceSearch = rootView.findViewById(R.id.pop_advance_search);

            // The in-result option is enabled or disabled from the data source each time the popup
            // opens.
            popSearchInResult.setEnabled(mGetData.canFurtherSearch());

            popSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSearchPop();
                    hide();
                    // Switching back to plain search hides the list but keeps its conditions until
                    // the next add replaces them.
                    mSearchMode = SEARCH_MODE.SEARCH;
                    setSearchBtnText();
                }
            });

            popSearchInResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSearchPop();
                    // show runs after the mode change so any conditions gathered earlier become
                    // visible again.
                    mSearchMode = SEARCH_MODE.FURTHER_SEARCH;
                    show();
                    setSearchBtnText();
                }
            });

            popAdvanceSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSearchPop();
                    // Any failure to start the advanced-search screen is swallowed, leaving the
                    // user on this screen.
                    try {
                        Intent advanceSearchIntent = new Intent(mActivity, SeniorSearchActivity.class);
                        mActivity.startActivity(advanceSearchIntent);
                    } catch (Exception ignored) {

                    }
                }
            });

            mSearchPopUpWindow.setContentView(rootView);
            mSearchPopUpWindow.setFocusable(true);
            // A non-null background together with focusable lets touches outside the popup dismiss
            // it.
            mSearchPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
            // The negative y offset lifts the popup by half the button's measured height, so it
            // overlaps the button's lower half; for a height of 80 the offset is -40.
            mSearchPopUpWindow.showAsDropDown(mSearchMoreBtn, 0, -mSearchMoreBtn.getMeasuredHeight() / 2);
            // The arrow turns 0 to 180 degrees on open and holds that pose; the dismiss listener
            // turns it 180 to 360 on close.
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_0_180_self);
            mSearchMoreArrow.startAnimation(animation);
            animation.setFillAfter(true);
            mSearchPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_180_360_self);
                    mSearchMoreArrow.startAnimation(animation);
                    animation.setFillAfter(true);
                }
            });
        } else {
            // A second click while the popup is open closes it instead of reopening it.
            if (mSearchPopUpWindow.isShowing()) {
                dismissSearchPop();
            } else {
                TextView popSearchInResult = mSearchPopUpWindow.getContentView().findViewById(R.id.pop_search_in_result);
                popSearchInResult.setEnabled(mGetData.canFurtherSearch());

                mSearchPopUpWindow.showAsDropDown(mSearchMoreBtn, 0, -mSearchMoreBtn.getMeasuredHeight() / 2);
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_0_180_self);
                mSearchMoreArrow.startAnimation(animation);
                animation.setFillAfter(true);
            }
        }
    }

    private void setSearchBtnText() {
        // Maps the mode to the button label; further-search mode gets its own label and everything
        // else uses the plain retrieve text.
        switch (mSearchMode) {
            case SEARCH:
                mSearchBtn.setText(R.string.text_retrieve);
                break;
            case FURTHER_SEARCH:
                mSearchBtn.setText(R.string.text_search_style_second);
                break;
            default:
                mSearchBtn.setText(R.string.text_retrieve);
                break;
        }
    }

    private void dismissSearchPop() {
        // A failed dismiss is ignored, so a popup in a bad state cannot crash the click handler.
        try {
            mSearchPopUpWindow.dismiss();
        } catch (Exception ignored) {

        }
    }

    private void listenSoftInput() {
        final View activityRootView = mActivity.getWindow().getDecorView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Looked up on every layout pass through the application context.
                        InputMethodManager imm = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                        //获取当前界面可视部分
                        Rect r = new Rect();
                        // Fills r with the part of the window not covered by system decorations or
                        // the keyboard.
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        //最大的可视区域为无状态栏和toolbar时 r.bottom
                        mVisibleHeight = Math.max(mVisibleHeight, r.bottom);
                        //当前可视区域小于最大可视区域时，认为键盘显示
                        if (imm.isActive()) {
                            // With the keyboard up, r.bottom drops below the saved maximum; for
                            // example a maximum of 1920 against 1100 shows the clear icon.
                            if (mVisibleHeight > r.bottom) {
                                clearTxtShow(true);
                            } else {
                                clearTxtShow(false);
                                // With the keyboard down, the edit text loses focus so its cursor
                                // disappears.
                                mSearchEditText.clearFocus();
                            }
                        } else {
                            // An inactive input method is treated like a hidden keyboard.
                            clearTxtShow(false);
                            mSearchEditText.clearFocus();
                        }
                    }
                }
        );
    }

    private void clearTxtShow(boolean show) {
        mClearInput.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Two modes: plain search replaces conditions, further search adds to them.
     */
    private enum SEARCH_MODE {
        SEARCH, FURTHER_SEARCH
    }
}
