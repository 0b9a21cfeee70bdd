/*
 * Runs the organization-linking screen, which holds three fragments (main, sub and location) in
 * one container and shows one at a time. init builds the view controller first, then the model
 * controller around its implementation, then creates or recovers the fragments by tag and gives
 * each the view controller. Switching goes through FragmentTransaction, which hides all three and
 * shows the one passed in. The current page id is kept through getCurrentFragmentId and
 * setCurrentFragmentId. Back presses and destruction are delegated to the view controller, and
 * activity results are reposted on the default EventBus as a ScanEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ScanEvent;
import com.drarorel.android.cnkimobile.person.OrganRelavanceFragmentLocation;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper_Imp;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_view_oper;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentMain;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentSub;
import com.drarorel.android.cnkimoble.util.MyLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 机构关联
 */
public class Relevance_organ_activity extends BaseActivity {

    //处于哪个页面
    public static final int MAIN = 0;
    /**
     * Page ids stored in mCurrentFragmentId; init sets MAIN (0).
     */
    public static final int SUB = 1;
    public static final int LOCATION = 2;

    private FragmentManager mFm;
    private OrganRelevanceFragmentMain mOrfm;
    private OrganRelevanceFragmentSub mOrfs;
    private OrganRelavanceFragmentLocation mOrfl;
    private Relevance_Organ_view_oper mViewOper;//view操作控制器
    private Relevance_Organ_oper mOper;//操作控制器（model）
    private Relevance_Organ_oper_Imp mOperImp;//操作实现
    /**
     * Filled with the default display's metrics in onCreate before init runs; getMetrics returns
     * this same object.
     */
    private DisplayMetrics mdm = new DisplayMetrics();//屏幕显示参数

    /**
     * Stays -1 until init sets it to MAIN.
     */
    private int mCurrentFragmentId = -1;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_relevance);
        getWindowManager().getDefaultDisplay().getMetrics(mdm);
        init();
    }

    private void init () {
        // The view controller must exist before initFragment, which passes it to each fragment's
        // setOper.
        mViewOper = new Relevance_Organ_view_oper(this);
        mViewOper.init();
        mOperImp = new Relevance_Organ_oper_Imp();
        // getOrganOper returns this controller, and setOrganOper can replace it.
        mOper = new Relevance_Organ_oper(mOperImp);
        // initFragment sets mFm and mOrfm. Because of that, the null check that follows
        // does nothing, and FragmentTransaction(mOrfm) shows the fragment that was already added.
        initFragment();
        if (mOrfm == null) {
            mOrfm = new OrganRelevanceFragmentMain();
            mOrfm.setOper(mViewOper);
        }
        FragmentTransaction(mOrfm);
        mCurrentFragmentId = 0;
    }


    private void initFragment () {
        mFm = getFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();
        // Looking fragments up by tag reuses instances the FragmentManager already holds, such as
        // after recreation, instead of adding duplicates; new instances are added under the same
        // tags.
        mOrfm = (OrganRelevanceFragmentMain) mFm.findFragmentByTag("organ_main");
        if (mOrfm == null) {
            mOrfm = new OrganRelevanceFragmentMain();
            ft.add(R.id.activity_organ_fragment, mOrfm, "organ_main");
        }
        mOrfm.setOper(mViewOper);
        // All three fragments start hidden in this one transaction; init then shows the main one.
        ft.hide(mOrfm);

        mOrfs = (OrganRelevanceFragmentSub) mFm.findFragmentByTag("organ_sub");
        if (mOrfs == null) {
            mOrfs = new OrganRelevanceFragmentSub();
            ft.add(R.id.activity_organ_fragment, mOrfs, "organ_sub");
        }
        mOrfs.setOper(mViewOper);
        ft.hide(mOrfs);

        mOrfl = (OrganRelavanceFragmentLocation) mFm.findFragmentByTag("organ_location");
        if (mOrfl == null) {
            mOrfl = new OrganRelavanceFragmentLocation();
            ft.add(R.id.activity_organ_fragment, mOrfl, "organ_location");
        }
        mOrfl.setOper(mViewOper);
        ft.hide(mOrfl);
        ft.commit();
    }

    /**
     * 获取整个类操作的委派类
     */
    public Relevance_Organ_oper getOrganOper () {
        return mOper;
    }

    public OrganRelevanceFragmentMain getFragmentMain () {
        return mOrfm;
    }

    public OrganRelevanceFragmentSub getFragmentSub () {
        return mOrfs;
    }

    public OrganRelavanceFragmentLocation getFragmentLocation () {
        return mOrfl;
    }

    public int getCurrentFragmentId () {
        return mCurrentFragmentId;
    }

    public void setCurrentFragmentId (int fragmentId) {
        mCurrentFragmentId = fragmentId;
    }

    /**
     * 设置整个类操作的委派类
     */
    public void setOrganOper (Relevance_Organ_oper oper) {
        mOper = oper;
    }

    /**
     * 实现切换fragment
     */
    public void FragmentTransaction (Fragment fragment) {
        // Hide and show are two separate commits, with the hide committed first. A null fragment
        // leaves all three hidden.
        FragmentHide();
        if (fragment != null) {
            mFm.beginTransaction().show(fragment).commit();
        }
    }


    /**
     * 隐藏fragment
     */
    private void FragmentHide () {
        FragmentTransaction ft = mFm.beginTransaction();
        if (mOrfm != null) {
            ft.hide(mOrfm);
        }
        if (mOrfs != null) {
            ft.hide(mOrfs);
        }
        if (mOrfl != null) {
            ft.hide(mOrfl);
        }
        ft.commit();
    }

    public DisplayMetrics getMetrics () {
        return mdm;
    }

    @Override
    public void onBackPressed () {
        // Back handling is left entirely to the view controller; super is not called, so the
        // default finish does not happen here.
        mViewOper.onBackPressed();
    }

    /**
     * Every result, whatever its request code, is reposted as a ScanEvent carrying both codes, the
     * Intent and this activity, before super handles it.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // obtain the scan result
        EventBus.getDefault().post(new ScanEvent(requestCode, resultCode,data, this));
        MyLog.v("orgasso", "scan back");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy () {
        // The view controller's OnDestroy and then close both run before super.onDestroy.
        mViewOper.OnDestroy();
        mViewOper.close();
        super.onDestroy();
    }
}
