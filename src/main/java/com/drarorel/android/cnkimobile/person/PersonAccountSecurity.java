/*
 * Account-security page that hosts three fragments in one container: the security overview,
 * password change and phone binding. init adds all three hidden in a single transaction and then
 * shows SECURITY. switchView hides every tracked fragment and shows the one requested, recording
 * it in mCurrentView, and onBackPressed flags the password fragment as finishing before the base
 * class handles back.
 */
package com.drarorel.android.cnkimobile.person;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.fragment.PersonAccountSecurityFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonBaseFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonPhoneBandFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonPwdModifyFragment;
import com.drarorel.android.cnkimobile.person.fragment.PersonViewFragment;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonAccountSecurity extends PersonViewFragment {

    /**
     * View codes accepted by switchView and stored in mCurrentView.
     */
    public final static int SECURITY = 0;
    public final static int PWDMODIFY = 1;
    public final static int PHONE = 2;

    /**
     * Every fragment added by initFragment; hideFragment walks this list to hide them all.
     */
    private List<PersonBaseFragment> mFragmentLst = new ArrayList<>();

    private PersonAccountSecurityFragment mAccountSecurityFragment;

    private PersonPwdModifyFragment mModifyFragment;

    private PersonPhoneBandFragment mBandFragment;

    public PersonAccountSecurity(BaseActivity activity, View rootview) {
        super(activity, rootview);
    }

    @Override
    public void init() {
        super.init();
        initFragment();
        switchView(SECURITY);
    }

    public List<PersonBaseFragment> getFragmentLst() {
        return mFragmentLst;
    }

    @Override
    public void initFragment() {
        super.initFragment();

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The null checks let initFragment run again without adding a second copy of a fragment.
        if(null == mAccountSecurityFragment){
            mAccountSecurityFragment = new PersonAccountSecurityFragment();
            mAccountSecurityFragment.init(this);
            ft.add(R.id.activity_person_account_root, mAccountSecurityFragment);
            // Each fragment is hidden right after it is added, so none shows until switchView
            // picks one.
            ft.hide(mAccountSecurityFragment);
            mFragmentLst.add(mAccountSecurityFragment);
        }

        if(null == mModifyFragment){
            mModifyFragment = new PersonPwdModifyFragment();
            mModifyFragment.init(this);
            ft.add(R.id.activity_person_account_root, mModifyFragment);
            ft.hide(mModifyFragment);
            mFragmentLst.add(mModifyFragment);
        }
        if(null == mBandFragment){
            mBandFragment = new PersonPhoneBandFragment();
            mBandFragment.init(this);
            ft.add(R.id.activity_person_account_root, mBandFragment);
            ft.hide(mBandFragment);
            mFragmentLst.add(mBandFragment);
        }
        // The commit is scheduled rather than applied at once, and the FragmentManager runs the
        // show transaction from switchView after it in order.
        ft.commit();
    }

    @Override
    public void switchView(int view) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideFragment(ft);

        // An unknown code leaves every fragment hidden and mCurrentView unchanged.
        switch (view){
            case SECURITY:
                mCurrentView = SECURITY;
                ft.show(mAccountSecurityFragment);
                break;
            case PWDMODIFY:
                mCurrentView = PWDMODIFY;
                ft.show(mModifyFragment);
                break;
            case PHONE:
                mCurrentView = PHONE;
                ft.show(mBandFragment);
                break;
        }
        ft.commit();
    }

    @Override
    public void hideFragment(FragmentTransaction ft){
        if(null != mFragmentLst && mFragmentLst.size() > 0){
            for(PersonBaseFragment fragment: mFragmentLst){
                ft.hide(fragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Flags the password fragment before the base back handling runs, so that fragment can
        // tell it is being left.
        if(null != mModifyFragment){
            mModifyFragment.setFinishing(true);
        }
        super.onBackPressed();
    }
}
