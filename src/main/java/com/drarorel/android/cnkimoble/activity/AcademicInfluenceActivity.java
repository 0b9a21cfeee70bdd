/*
 * Hosts three fragments in one container, R.id.content, switched by tab rows. Each fragment
 * receives the fundCode and code extras from the launching Intent. onCreate injects the views;
 * initData then removes fragments restored into the container, builds the three new ones and shows
 * the first. switchFragment(int) sets each tab's selected state and underline, then calls
 * switchFragment(from, to). That method adds a fragment the first time it is shown and otherwise
 * hides one and shows the other, keeping the visible fragment in currentFragment.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.AcademicInfluence_CitedDetailFragment;
import com.drarorel.android.cnkimoble.fragment.AcademicInfluence_PostIndexFragment;
import com.drarorel.android.cnkimoble.fragment.AcademicInfluence_StatisticsFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AcademicInfluenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_academic_influence);
        // Injection must run before initData, because switchFragment touches the injected tab
        // views.
        ViewUtils.inject(this);
        // 初始化数据
        initData();
    }

    @ViewInject(R.id.rl_post_index)
    private RelativeLayout rl_post_index;
    @ViewInject(R.id.rl_cited_details)
    private RelativeLayout rl_cited_details;
    @ViewInject(R.id.rl_statistics)
    private RelativeLayout rl_statistics;
    @ViewInject(R.id.view_line_post_index)
    private View piLine;
    @ViewInject(R.id.view_line_cited_details)
    private View cdLine;
    @ViewInject(R.id.view_line_statistics)
    private View sLine;

    private void initData() {
        manager = getSupportFragmentManager();
        // Fragments restored into the container after recreation are replaced by the new instances below.
        List<Fragment> restored = manager.getFragments();
        if (restored != null) {
            FragmentTransaction removeTransaction = manager.beginTransaction();
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.content) {
                    removeTransaction.remove(f);
                }
            }
            removeTransaction.commit();
        }
        //传数据
        Intent intent = getIntent();
        String fundCode = intent.getStringExtra("fundCode");
        String code = intent.getStringExtra("code");
        // A single Bundle serves as the arguments for all three fragments.
        Bundle bundle = new Bundle();
        bundle.putString("fundCode", fundCode);
        bundle.putString("code", code);

        //创建Fragment实例
        postIndexFragment = new AcademicInfluence_PostIndexFragment();
        citedTimeFragment = new AcademicInfluence_CitedDetailFragment();
        statisticsFragment = new AcademicInfluence_StatisticsFragment();

        //给每个Fragment传递数据
        postIndexFragment.setArguments(bundle);
        citedTimeFragment.setArguments(bundle);
        statisticsFragment.setArguments(bundle);

        // 初始化fragment
        switchFragment(PostIndexFragment);
    }


    private AcademicInfluence_PostIndexFragment postIndexFragment;// 发文量
    /**
     * The int flags 1 to 3 passed to switchFragment(int) pick which tab and fragment to show.
     */
    private final int PostIndexFragment = 1;

    private AcademicInfluence_CitedDetailFragment citedTimeFragment;// 被引情况
    private final int CitedTimeFragment = 2;

    private AcademicInfluence_StatisticsFragment statisticsFragment;// 统计分析
    private final int StatisticsFragment = 3;

    private FragmentTransaction transaction;
    /**
     * The fragment currently shown. It is null until the first switch, which lets
     * switchFragment(from, to) add without hiding anything.
     */
    private Fragment currentFragment;
    private FragmentManager manager;

    /**
     * Back finishes the activity, each tab row switches to its fragment, and any other id is
     * ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_post_index:
                switchFragment(PostIndexFragment);
                break;

            case R.id.rl_cited_details:
                switchFragment(CitedTimeFragment);
                break;

            case R.id.rl_statistics:
                switchFragment(StatisticsFragment);
                break;
            default:
                break;

        }
    }

    /**
     * 切换fragment
     *
     * @param flag 标记
     */
    private void switchFragment(int flag) {
        // Each case marks exactly one tab as selected and shows only that tab's underline.
        switch (flag) {
            case PostIndexFragment:// 发文量
                rl_post_index.setSelected(true);
                piLine.setVisibility(View.VISIBLE);
                rl_cited_details.setSelected(false);
                cdLine.setVisibility(View.GONE);
                rl_statistics.setSelected(false);
                sLine.setVisibility(View.GONE);
                switchFragment(currentFragment, postIndexFragment);
                break;
            case CitedTimeFragment:// 被引情况
                rl_post_index.setSelected(false);
                piLine.setVisibility(View.GONE);
                rl_cited_details.setSelected(true);
                cdLine.setVisibility(View.VISIBLE);
                rl_statistics.setSelected(false);
                sLine.setVisibility(View.GONE);
                switchFragment(currentFragment, citedTimeFragment);
                break;
            case StatisticsFragment:// 统计分析
                rl_post_index.setSelected(false);
                piLine.setVisibility(View.GONE);
                rl_cited_details.setSelected(false);
                cdLine.setVisibility(View.GONE);
                rl_statistics.setSelected(true);
                sLine.setVisibility(View.VISIBLE);
                switchFragment(currentFragment, statisticsFragment);
                break;
            default:
                break;
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        // Switching to the fragment already visible does nothing. Example: the first call adds the
        // post-index fragment without hiding anything. Tapping cited details then hides post index
        // and adds cited details. Tapping post index again finds it already added, so cited
        // details is hidden and post index shown.
        if (currentFragment != to) {
            currentFragment = to;
            transaction = manager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                if (from == null) {
                    transaction.add(R.id.content, to).commit(); // add下一个到Activity中
                } else {
                    transaction.hide(from).add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                }
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }

        }
    }
}
