package com.android.framework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 在一个 FragmentManager 上显示对话框、取得页面 fragment。
 */
public class FragmentHelper {

    private final FragmentManager mFragmentManager;

    public FragmentHelper(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * 显示对话框；bundle 非空时作为它的参数。
     */
    public void showDialog(Bundle bundle, BaseDialogFragment dialogFragment) {
        if (bundle != null) {
            dialogFragment.setArguments(bundle);
        }
        dialogFragment.show(mFragmentManager, dialogFragment.getClass().getName());
    }

    /**
     * 新建一个该类的 fragment，调用方设好参数后再显示。
     */
    public Fragment findFragment(Class<? extends Fragment> fragmentClass) {
        try {
            return fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass.getName(), e);
        }
    }
}
