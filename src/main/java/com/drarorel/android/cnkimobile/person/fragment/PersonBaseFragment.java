/*
 * Base for the person-screen fragments. It holds the root view and the parent container, runs an
 * overridable init hook once the view is created, and reports clicks to the logging aspect.
 * init(PersonViewFragment) must be called to set mParent before subclasses use it.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.logger.aspectj.ViewClickedEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class PersonBaseFragment extends Fragment implements
        View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    protected View mRootView;
    protected PersonViewFragment mParent;

    static {
        ajc$preClinit();
    }

    // 点击日志切面的连接点
    private static void ajc$preClinit() {
        Factory factory = new Factory("PersonBaseFragment.java", PersonBaseFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.person.fragment.PersonBaseFragment",
                        "android.view.View", "v", "", "void"), 26);
    }

    /**
     * 初始化Fragment UI布局
     *
     * @param parent
     */
    public void init(PersonViewFragment parent) {
        mParent = parent;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        // The base click handler only logs; subclasses such as PersonAccountSecurityFragment
        // override onClick to act.
        ViewClickedEventAspect.aspectOf().viewClicked(point);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This calls the no-argument hook, not init(PersonViewFragment), so mParent keeps whatever
        // was set earlier.
        init();
    }

    /**
     * 初始化界面
     */
    protected void init() {

    }
}
