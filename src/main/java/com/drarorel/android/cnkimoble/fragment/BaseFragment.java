/*
 * Base class for the app's fragments that fixes the order of setup steps. onCreate stores the host
 * activity and checks storage write permission. onCreateView gets the root view from the
 * subclass's createView, never attaching it to the container, and lets xUtils inject annotated
 * fields. onActivityCreated then calls initView before initData, so data setup can rely on views
 * already being found. The other members are optional hooks and helpers for views, resources and
 * visibility.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * Built from the runtime class name, so each subclass gets its own tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected View rootView;
    protected LayoutInflater mInflater;
    private boolean mIsUserVisible = false;
    /**
     * Set in onCreate; null before that point.
     */
    public Activity mActivity;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);

    public CnkiApplication getApplication() {
        return CnkiApplication.getApp();
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        mActivity = getActivity();
        requestPermission();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflater = inflater;
        // attachToRoot is always false because the fragment manager adds the returned view to the
        // container itself.
        rootView = createView(mInflater, container, false);
        // Injection runs on the new root, so annotated fields in the subclass are filled before
        // initView.
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before initData, so subclasses set up views first and then the data that
        // fills them.
        initView();
        initData();
    }

    /**
     * Inflates with no parent, so the layout params of the layout's root are not applied;
     * mInflater is only set once onCreateView has run.
     */
    protected View inflateView(@LayoutRes int layoutId) {
        return mInflater.inflate(layoutId, null);
    }

    /**
     * Needs rootView from onCreateView; unlike findViewById below, it has no null check.
     */
    protected <T extends View> T getViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * No-op by default; subclasses override it to look up views.
     */
    protected void initView() {
    }

    /**
     * No-op by default; called right after initView.
     */
    protected void initData() {
    }

    /**
     * 判断用户是否允许获取文件读写权限
     */
    protected void requestPermission() {
        // When write permission is missing and the system says a rationale should be shown, only a
        // toast appears; otherwise the permission is requested with code 10, which identifies this
        // request in the result callback.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Toast.makeText(getActivity(), "please give me the permission", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the hint that the pager passes in, for isUserVisible.
        mIsUserVisible = isVisibleToUser;
    }

    protected boolean isUserVisible() {
        return mIsUserVisible;
    }

    public void refresh() {
    }

    public boolean onBackPressed() {
        return false;
    }

    protected boolean isFragmentActive() {
        // True only while the fragment is attached and its activity is not finishing.
        return (getActivity() != null &&
                !getActivity().isFinishing());
    }

    /**
     * Reads through the application's resources, so it does not depend on the fragment being
     * attached.
     */
    protected String getMyString(int id) {
        return CnkiApplication.getInstance().getResources().getString(id);
    }

    protected int getMyColor(int id) {
        return CnkiApplication.getInstance().getResources().getColor(id);

    }

    protected Resources getMyResources() {
        return CnkiApplication.getInstance().getResources();

    }

    protected View findViewById(int id) {
        // Returns null before onCreateView has produced a root view.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

}
