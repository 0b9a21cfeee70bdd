/*
 * Runs the same three-fragment tab switching for the partnership, cite-relation and cited-relation
 * views, with no tab highlighting. Each fragment is added with its class name as the tag. initData
 * uses those tags to remove instances restored after recreation, then shows the partnership
 * fragment.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.AcademicRelation_CiteRelationFragment;
import com.drarorel.android.cnkimoble.fragment.AcademicRelation_CitedRelationFragment;
import com.drarorel.android.cnkimoble.fragment.AcademicRelation_PartnerShipFragment;
import com.lidroid.xutils.ViewUtils;

public class AcademicRelationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academic_relation);
        ViewUtils.inject(this);

        // 初始化数据
        initData();
    }

    private void initData() {
        manager = getSupportFragmentManager();
        // 创建Fragment实例
        partnerShipFragment = new AcademicRelation_PartnerShipFragment();
        citeRelationFragment = new AcademicRelation_CiteRelationFragment();
        citedRelationFragment = new AcademicRelation_CitedRelationFragment();
        // Removes any fragment already held under one of the three class-name tags, so after
        // recreation a restored copy does not stay in the container next to the new instance.
        FragmentTransaction restored = manager.beginTransaction();
        for (Fragment f : new Fragment[]{partnerShipFragment, citeRelationFragment, citedRelationFragment}) {
            Fragment old = manager.findFragmentByTag(f.getClass().getName());
            if (old != null) {
                restored.remove(old);
            }
        }
        restored.commit();

        // 初始化fragment
        switchFragment(AcademicRelation_PartnerShipFragment);
    }

    private AcademicRelation_PartnerShipFragment partnerShipFragment;// 合作关系
    /**
     * The int flags 1 to 3 passed to switchFragment(int) pick which fragment to show.
     */
    private final int AcademicRelation_PartnerShipFragment = 1;

    private AcademicRelation_CiteRelationFragment citeRelationFragment;// 引证关系
    private final int AcademicRelation_CiteRelationFragment = 2;

    private AcademicRelation_CitedRelationFragment citedRelationFragment;// 被引关系
    private final int AcademicRelation_CitedRelationFragment = 3;

    private FragmentTransaction transaction;
    /**
     * The fragment currently shown; it is null until the first switch, so that switch adds without
     * hiding.
     */
    private Fragment currentFragment;
    private FragmentManager manager;

    /**
     * Back finishes the activity, each relation row switches to its fragment, and any other id is
     * ignored.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_partnership:
                switchFragment(AcademicRelation_PartnerShipFragment);
                break;
            case R.id.rl_cite_relation:
                switchFragment(AcademicRelation_CiteRelationFragment);
                break;
            case R.id.rl_cited_relation:
                switchFragment(AcademicRelation_CitedRelationFragment);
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
        switch (flag) {
            case AcademicRelation_PartnerShipFragment:// 合作关系
                switchFragment(currentFragment, partnerShipFragment);
                break;
            case AcademicRelation_CiteRelationFragment:// 引证关系
                switchFragment(currentFragment, citeRelationFragment);
                break;
            case AcademicRelation_CitedRelationFragment:// 被引关系
                switchFragment(currentFragment, citedRelationFragment);
                break;
            default:
                break;
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        // Switching to the fragment already visible does nothing. The class-name tag used when
        // adding is what lets initData find and remove this instance after recreation.
        if (currentFragment != to) {
            currentFragment = to;
            transaction = manager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                if (from == null) {
                    transaction.add(R.id.content, to, to.getClass().getName()).commit(); // add下一个到Activity中
                } else {
                    transaction.hide(from).add(R.id.content, to, to.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
                }
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }

        }
    }

}
