/*
 * Shows two swipeable pages, bilingual example sentences and classic example sentences, chosen
 * either by swiping a ViewPager or through a two-button RadioGroup, with an indicator bar that
 * slides under the buttons. The launching Intent's "title" and "search" extras go into one Bundle
 * that becomes the arguments of both fragments, but only when both extras are non-empty. A
 * one-shot layout listener measures the buttons and the bar to get the bar's two resting offsets.
 * The page-scroll listener interpolates between those offsets and checks the matching button,
 * while checking a button moves the pager.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.tranass.detail.FragmentDiglossia;
import com.drarorel.android.cnkimobile.search.tranass.detail.FragmentEnSentence;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 双语与经典例句Activity
 */
public class TranSentenceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private ViewPager mViewPage;
    private RadioGroup mRadioGp;
    private RadioButton mDiglossiaBtn;//双语例句
    private RadioButton mEnSentenceBtn;//经典例句
    /**
     * mStart and mEnd are translationX values for the bar under the first and second button; both
     * are 0 until the first layout with measured widths. For example, 200px buttons and a 40px bar
     * give mStart = 100 - 20 = 80 and mEnd = 200 + 100 - 20 = 280.
     */
    private int mStart;
    private int mEnd;
    private View mBar;
    private View mRootView;
    private ImageView mBack;//返回按钮
    private TextView mTitle;//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sentence_activity);
        initView();
    }

    private void initView() {
        mViewPage = (ViewPager) getViewbyId(R.id.layout_sentence_viewpager);
        mRadioGp = (RadioGroup) getViewbyId(R.id.detail_select_group);
        mBar = getViewbyId(R.id.sententce_bar);
        mRootView = getViewbyId(R.id.sentence_root);
        mDiglossiaBtn = (RadioButton) getViewbyId(R.id.detail_diglossia);
        mEnSentenceBtn = (RadioButton) getViewbyId(R.id.detail_en_sentence);

        // Measured widths are 0 before layout, so the offsets are computed only once both widths
        // are positive, and the listener then removes itself.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mDiglossiaBtn.getMeasuredWidth() > 0 && mBar.getMeasuredWidth() > 0) {
                    mStart = mDiglossiaBtn.getMeasuredWidth() / 2 - mBar.getMeasuredWidth() / 2;
                    mEnd = mEnSentenceBtn.getMeasuredWidth() + mEnSentenceBtn.getMeasuredWidth() / 2 - mBar.getMeasuredWidth() / 2;
                    // Places the bar at the same value as mStart, i.e. centred under the first
                    // button.
                    mBar.setTranslationX(mDiglossiaBtn.getMeasuredWidth() / 2 - mBar.getMeasuredWidth() / 2);
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mRadioGp.setOnCheckedChangeListener(this);

        // The order of this list fixes page indices 0 and 1, which onCheckedChanged and
        // onPageScrolled rely on.
        List<Fragment> fragmentList = new ArrayList<>();
        Fragment mDiglossiaFragment = new FragmentDiglossia();
        Fragment mEnSentenceFragment = new FragmentEnSentence();
        fragmentList.add(mDiglossiaFragment);
        fragmentList.add(mEnSentenceFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        AdapterSentenceViewPager viewpagerAdapter = new AdapterSentenceViewPager(this, fragmentList, fragmentManager);

        mViewPage.setAdapter(viewpagerAdapter);
        mViewPage.addOnPageChangeListener(mOnPageChangeListener);
        mBack  = (ImageView) getViewbyId(R.id.common_toolbar_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) getViewbyId(R.id.common_view_toolbar_name);
        String word  = getIntent().getStringExtra("title");
        String search  = getIntent().getStringExtra("search");

        // If either extra is missing, the title keeps its layout text and both fragments get no
        // arguments.
        if(!TextUtils.isEmpty(word)&& !TextUtils.isEmpty(search)){
            mTitle.setText(word);
            Bundle bundle = new Bundle();
            bundle.putString("title",word);
            bundle.putString("search",search);
            mDiglossiaFragment.setArguments(bundle);
            // Both fragments share the same Bundle instance.
            mEnSentenceFragment.setArguments(bundle);
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.detail_diglossia) {
            // Smooth scrolling here drives onPageScrolled, which moves the bar and re-checks the
            // button.
            mViewPage.setCurrentItem(0, true);
        }
        else if (checkedId == R.id.detail_en_sentence) {
            mViewPage.setCurrentItem(1, true);
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of about zero means a page has settled: snap the bar and check that page's
            // button. Checking it calls onCheckedChanged, which only re-selects the page already
            // shown.
            if (positionOffset - 0.0f < 1e-8f) {
                if (position == 0) {
                    mBar.setTranslationX(mStart);
                    mDiglossiaBtn.setChecked(true);
                }
                else if (position == 1) {
                    mBar.setTranslationX(mEnd);
                    mEnSentenceBtn.setChecked(true);
                }
                return;
            }
            // While dragging, the bar moves linearly, e.g. an offset of 0.5 with mStart 80 and
            // mEnd 280 puts it at 80 + 0.5 * 200 = 180.
            mBar.setTranslationX(mStart + (positionOffset) * (mEnd - mStart));
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        // Only the toolbar back button closes the activity.
        if(v.getId()==R.id.common_toolbar_back){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
