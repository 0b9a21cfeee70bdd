/*
 * Hosts a three-tab search over work updates, contacts and a content-service web search, using a
 * TabLayout wired to a ViewPager. initData builds the fragments and pager, then posts
 * setIndicatorWidth so each tab shrinks to the width of its title text once the views exist.
 * Tapping the search button trims the typed keyword. An empty keyword only shows a toast.
 * Otherwise the keyword goes to all three fragments at once, and the content-service fragment gets
 * it as an encoded query in a URL.
 */
package com.android.app.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.model.FragmentItem;
import com.android.app.ui.adapter.SearchPagerAdapter;
import com.android.app.ui.fragment.SearchContactsFragment;
import com.android.app.ui.fragment.SearchDynamicFragment;
import com.android.custom.util.DensityUtil;
import com.android.custom.util.TitleNavigationColorUtil;
import com.drarorel.android.cnkimoble.journal.journal.SdkSearchFragment;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.jalravel.umsapp.aphone.appid98.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MyBaseActivity {
    public static final String KEY_WORD = "key";

    private TextView searchTxtView;
    private EditText searchEditText;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    private SearchContactsFragment searchContactsFragment;
    private SearchDynamicFragment searchDynamicFragment;
    private SdkSearchFragment sdkSearchFragment;


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        TitleNavigationColorUtil.Translucent(mContext);

        // This id comes from the library's R class, not the app's. The click switch below matches
        // it through the same class.
        searchTxtView = (TextView) findViewById(com.drarorel.android.cnkimobile.R.id.tv_search);

        searchEditText = (EditText) findViewById(R.id.et_search_input);
        tabLayout = (TabLayout) findViewById(R.id.tl_search_tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_search_pager);
        // With three pages, a limit of 2 keeps every fragment alive when it is off screen, so each
        // one can receive a search call whatever tab is showing.
        viewPager.setOffscreenPageLimit(2);

        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        setBackColor(mContext, view.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        List<FragmentItem> viewPagerList = new ArrayList<>();

        searchDynamicFragment = SearchDynamicFragment.newInstance();
        searchContactsFragment = SearchContactsFragment.newInstance();
        sdkSearchFragment = new SdkSearchFragment();

        // The order of these items fixes both the page order and the tab titles: updates,
        // contacts, content service.
        viewPagerList.add(new FragmentItem(searchDynamicFragment, "工作动态"));
        viewPagerList.add(new FragmentItem(searchContactsFragment,"通讯录"));
        viewPagerList.add(new FragmentItem(sdkSearchFragment,"内容服务"));

        SearchPagerAdapter mSectionsPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), viewPagerList);
        viewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Zero means no left or right margin, so neighbouring tabs touch and each is exactly as
        // wide as its text.
        setIndicatorWidth(tabLayout,0);



        setListener();
    }

    /**
     * Works like setIndicatorWidth with margins of zero. It gets the strip as the TabLayout's
     * first child instead of reading the mTabStrip field.
     */
    private void setTabIndicator() {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = DensityUtil.dp2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of 0 means the text view has not been laid out yet. measure(0,
                        // 0) passes UNSPECIFIED specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                            Log.e("debugdebug", "run: width = " + width);
                        }

                        //设置tab左右间距

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * @param tabs    TabLayout
     * @param leftDip   左右边距
     */
    public void setIndicatorWidth(final TabLayout tabs, final int leftDip) {

        // Posting defers the work until the tab views have been attached and can be measured. Run
        // earlier, the strip could still hold no tab views.
        tabs.post(new Runnable() {
            @Override
            public void run() {

                try {

                    //拿到tabLayout的mTabStrip属性

                    Field mTabStripField = tabs.getClass().getDeclaredField("mTabStrip");
                    // getDeclaredField looks only at the runtime class itself, so the lookup finds
                    // the field when tabs is exactly a TabLayout. If the field is missing, the
                    // exception is printed and no tab is changed.
                    mTabStripField.setAccessible(true);

                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabs);


                    // One child view exists per tab, so this runs three times here.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {

                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");

                        mTextViewField.setAccessible(true);


                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so that the width set below is taken up by the text
                        // alone.
                        tabView.setPadding(0, 0, 0, 0);
                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度

                        int width = 0;

                        width = mTextView.getWidth();

                        // Example: a title that measures 96 px gets a tab 96 px wide, whether the
                        // value came from layout or from measure.
                        if (width == 0) {

                            mTextView.measure(0, 0);

                            width = mTextView.getMeasuredWidth();

                        }
                        //设置tab左右间距

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        params.width = width;
                        // leftDip is used as given, as a pixel value, on both sides of each tab.
                        params.leftMargin = leftDip;
                        params.rightMargin = leftDip;

                        tabView.setLayoutParams(params);


                        tabView.invalidate();

                    }

                } catch (NoSuchFieldException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                }

            }

        });
    }

    private void setListener() {
        searchTxtView.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.title_back:
                    finish();
                    hideKeyBoard();
                    break;
                // hideKeyBoard runs before validation, so the keyboard closes even when the
                // keyword is rejected.
                case com.drarorel.android.cnkimobile.R.id.tv_search://点击搜索按钮
                    hideKeyBoard();
                    String keyword = searchEditText.getText().toString().trim();
                    // Whitespace only counts as empty because of the earlier trim.
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(mContext, "请输入关键字搜索", Toast.LENGTH_LONG).show();
                    } else {

                        // Uri.encode escapes the keyword for the query string. For example, "a b"
                        // becomes "a%20b".
                        sdkSearchFragment.loadSearch(CnkiExpress.getBaseUrl()+"/hnlgbj/search/list?keyword="+Uri.encode(keyword)+"&field=title&type=2 ");
                        // The other two fragments get the raw trimmed keyword, not the encoded
                        // one.
                        searchDynamicFragment.search(keyword);
                        searchContactsFragment.search(keyword);
                    }
                    break;

            }
        }
    };



    @Override
    public int getRootViewId() {
        return R.layout.p_search;
    }
}
