/*
 * Hosts a two-tab registration screen in which the fast and slow tabs each show their own fragment
 * inside the fl_register frame. onCreate reads the radioId extra and has initFragment add the fast
 * fragment. Every tab click then goes through setTabSelection, which hides both fragments and
 * shows or creates the chosen one in a single transaction. The slow fragment is built only on the
 * first switch to its tab, and both fragments receive radioId in their arguments.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.FastRegister_Fragment;
import com.drarorel.android.cnkimoble.fragment.SlowRegister_Fragment;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indexes accepted by setTabSelection; the fast label's click passes 0 and the slow
     * label's passes 1, matching these values.
     */
    public static final int VIEW_FAST = 0;
    public static final int VIEW_SLOW = 1;

    private TextView fast_register;
    private TextView slow_register;

    private View view_fast;
    private View view_slow;

    private FragmentManager fragmentManager;
    private Fragment fastRegister_Fragment;
    private Fragment slowRegister_Fragment;
    private ImageView mBack;
    private boolean mReturn = false;
    public Activity mActivity;
    private FrameLayout fl_register;
    /**
     * radioId from the launching Intent, or -1 when the extra is absent; it is copied unchanged
     * into the arguments of each register fragment.
     */
    private int mRadioId;
    private static Fragment[] mFragemntLists = new Fragment[2];
    private static RegisterActivity mInstance = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Static reference to the most recent instance, replaced each time onCreate runs.
        mInstance = this;
        fl_register = (FrameLayout) findViewById(R.id.fl_register);
        fast_register = (TextView) findViewById(R.id.fast_register);
        slow_register = (TextView) findViewById(R.id.slow_register);
        view_fast = findViewById(R.id.view_fast);
        view_slow = findViewById(R.id.view_slow);
        mBack = (ImageView) findViewById(R.id.register_back);
        mBack.setOnClickListener(this);

        mRadioId = getIntent().getIntExtra("radioId", -1);
        // initFragment must run before setTabSelection(0). It sets fragmentManager, which
        // setTabSelection uses, and it adds the fast fragment, so that call takes the show branch
        // rather than adding a second copy.
        initFragment();
        setTabSelection(0);
        fast_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        });
        slow_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });
    }

    /**
     * 加载Fragment
     */
    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fastRegister_Fragment = new FastRegister_Fragment();
        Bundle b = new Bundle();
        b.putInt("radioId", mRadioId);
        fastRegister_Fragment.setArguments(b);
        mFragemntLists[0] = fastRegister_Fragment;
        transaction.add(R.id.fl_register, fastRegister_Fragment);
        transaction.commit();
    }

    /**
     * Clears the selected state of both tab labels so that only the tab chosen next stays marked.
     */
    private void clearSelection() {
        fast_register.setSelected(false);
        slow_register.setSelected(false);
    }

    /**
     * 将所有的Fragment都隐藏起来。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks matter mainly for the slow fragment, which stays null until its tab is
        // first chosen.
        if (fastRegister_Fragment != null) {
            transaction.hide(fastRegister_Fragment);
        }
        if (slowRegister_Fragment != null) {
            transaction.hide(slowRegister_Fragment);
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示VIEW_FAST，1表示VIEW_SLOW。
     */
    private void setTabSelection(int index) {
        clearSelection();
        // All hides, shows and adds below go into this one transaction, so the switch takes effect
        // in a single commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case VIEW_FAST:
                fast_register.setSelected(true);
                view_fast.setVisibility(View.VISIBLE);
                view_slow.setVisibility(View.GONE);
                // The fast fragment is created here only if it is still null; after initFragment
                // it normally exists and is just shown.
                if (fastRegister_Fragment == null) {
                    fastRegister_Fragment = new FastRegister_Fragment();
                    Bundle b = new Bundle();
                    b.putInt("radioId", mRadioId);
                    fastRegister_Fragment.setArguments(b);
                    mFragemntLists[0] = fastRegister_Fragment;
                    transaction.add(R.id.fl_register, fastRegister_Fragment);
                } else {
                    transaction.show(fastRegister_Fragment);
                }
                break;
            case VIEW_SLOW:
                slow_register.setSelected(true);
                view_slow.setVisibility(View.VISIBLE);
                view_fast.setVisibility(View.GONE);
                // On the first visit to the slow tab, build the fragment with the same radioId
                // argument and add it to the frame; later visits only show it.
                if (slowRegister_Fragment == null) {
                    slowRegister_Fragment = new SlowRegister_Fragment();
                    Bundle b = new Bundle();
                    b.putInt("radioId", mRadioId);
                    slowRegister_Fragment.setArguments(b);
                    mFragemntLists[1] = slowRegister_Fragment;
                    transaction.add(R.id.fl_register, slowRegister_Fragment);
                } else {
                    transaction.show(slowRegister_Fragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // For the back image, tell the fast fragment setReturn(true) before finishing the
        // activity.
        if (v.getId() == R.id.register_back) {
            if (fast_register != null) {
                ((FastRegister_Fragment) fastRegister_Fragment).setReturn(true);
            }
            finish();
        }
    }
}
