/*
 * Hosts the library screen as eight child fragments in a ViewPager, with a title strip, an add
 * button that opens AddAttentionActivity, and a broadcast receiver that jumps to a tab by target
 * id. initView creates four of the child fragments, and initData places them in mFragmentList, so
 * initView must run first or those slots would be null. The fragment list and getTabTexts must
 * match index by index, because both go to the pager adapter and the strip. The receiver is
 * registered in initData and unregistered in onDestroyView.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_MyLibrary_ViewPager;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.topindicator.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/***
 * 
 * @ClassName: MyLibraryFragment
 * @Description: 我的书架Fragment
 */
public class MyLibraryFragment extends CommonBaseFragment implements View.OnClickListener {

    //点击事件埋点的静态连接点
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Builds the shared click join point once at class load, before any onClick call.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyLibraryFragment.java", MyLibraryFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.MyLibraryFragment",
                        "android.view.View", "v", "", "void"), 144);
    }

    private ImageView mIvAdd;				//添加图标
    private ViewPagerTitle mScrollTab;		//顶部滚动Tab
    private ViewPager mViewPager;			//内容ViewPager

    /**
     * Four of these are created in initView and two in initData; the meeting and project tabs are
     * created inline and not kept in fields.
     */
    private MySubjectFragment mAllLiterature;
    private JournalAttentionFragment mPeriodicalFragment;		//期刊
    private WriterFragment mWriterFragment;	//学者
    private ThemeFragment mThemeFragment;	//专题
    private HotSpotFragment mHotFragment;			//热点
    private FastNewsFragment mFastNewsFragment;
    private ArrayList<Fragment> mFragmentList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(mActivity, R.layout.fragment_my_library, null);
    }

    @Override
    public void initView() {
        mIvAdd = (ImageView) mContentView.findViewById(R.id.add_iv);
        mScrollTab = (ViewPagerTitle) mContentView.findViewById(R.id.viewpagertitle_my_library);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager_my_library);

        // These must exist before initData adds them to mFragmentList.
        mPeriodicalFragment = new JournalAttentionFragment();
        mWriterFragment = new WriterFragment();
        mThemeFragment = new ThemeFragment();
        mHotFragment = new HotSpotFragment();
    }

    @Override
    public void initData() {

        //注册点击通知广播
        mTitleClickReceiver = new TitleClickReceiver();
        IntentFilter titleFilter = new IntentFilter();
        titleFilter.addAction(TITLE_ACTION);
        // The priority only affects ordering when the broadcast is sent as an ordered broadcast.
        titleFilter.setPriority(2);
        // Registered on the host activity, so it must be unregistered in onDestroyView or the
        // receiver would outlive the view.
        getActivity().registerReceiver(mTitleClickReceiver, titleFilter);

        mFragmentList = new ArrayList<Fragment>();

        mFastNewsFragment = new FastNewsFragment();

        mAllLiterature = new MySubjectFragment();

        //Fragment装进ViewPager的集合队列
        mFragmentList.add(mFastNewsFragment);		//今日文献
        mFragmentList.add(mAllLiterature);			//关注主题
        mFragmentList.add(mPeriodicalFragment);		//期刊
        mFragmentList.add(new MeetAttentionFragment());		//会议
        mFragmentList.add(new ProjectAttentionFragment());		//项目
        mFragmentList.add(mWriterFragment);			//学者
        mFragmentList.add(mHotFragment);			//学术热点
        mFragmentList.add(mThemeFragment);			//专题

        // 给ScrollTabView添加数据
        List<String> dataLists = getTabTexts();
        String[] datas = new String[dataLists.size()];
        for (int i = 0; i < dataLists.size(); i++) {
            datas[i] = dataLists.get(i);
        }
        // The strip is bound to the pager and starts on tab 0.
        mScrollTab.initData(datas, mViewPager, 0);

        // 给ViewPager设置适配器
        FragmentManager fragmentManager = getChildFragmentManager();
        // The adapter receives both the fragments and the titles, paired by index.
        Adapter_MyLibrary_ViewPager mViewPagerAdapter = new Adapter_MyLibrary_ViewPager(mActivity, mFragmentList,
                fragmentManager, dataLists);
        mViewPager.setAdapter(mViewPagerAdapter);

        LogSuperUtil.d("latest_jounal", "注册Event事件监听");

    }

    /**
     * Returns the eight titles in the same order as mFragmentList.
     */
    private List<String> getTabTexts() {
        List<String> dataLists = new ArrayList<String>();
        dataLists.add(getString(R.string.today_literature));
        dataLists.add(getString(R.string.subject));
        dataLists.add(getString(R.string.journal));
        dataLists.add(getString(R.string.conference));
        dataLists.add(getString(R.string.project));
        dataLists.add(getString(R.string.scholar));
        dataLists.add(getString(R.string.hot_topic));
        dataLists.add(getString(R.string.theme));

        String[] datas = new String[dataLists.size()];
        for (int i = 0; i < dataLists.size(); i++) {
            datas[i] = dataLists.get(i);
        }

        return dataLists;
    }

    @Override
    public void initListener() {
        mIvAdd.setOnClickListener(this);
    }

    @Override
    public void getServerData() {
        // Keeps one page on each side alive; pages further away may lose their views and rebuild
        // them when revisited.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //点击处理，同时上报点击埋点
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.add_iv:
                    startActivity(new Intent(mActivity, AddAttentionActivity.class));
                default:
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((MainActivity) mActivity).setStatusBarVisible(true, mActivity.getResources().getColor(R.color.top_bar));
        }
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared after unregistering so a second call does not unregister again,
        // which Android rejects with an exception.
        if (mTitleClickReceiver != null) {
            getActivity().unregisterReceiver(mTitleClickReceiver);
            mTitleClickReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private TitleClickReceiver mTitleClickReceiver;

    /**
     * The extra carrying the target id read by TitleClickReceiver.
     */
    public static final String KEY_TARGET_ID = "targetId";
    public static final String TITLE_ACTION = "com.drarorel.android.cnkimoble.fragment.title";

    private class TitleClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which matches no case and leaves index 0.
            int targetId = intent.getIntExtra(KEY_TARGET_ID, 0);
            LogSuperUtil.d("switch_fragment", "targetId=" + targetId);

            int index = 0;
            // Target 4 finds the first ThemeFragment (index 7 in the current order) and target 5
            // the first JournalAttentionFragment (index 2); any other id falls back to tab 0, and
            // searching by type keeps this working if the order changes.
            switch (targetId) {
                case 4:
                    for (int i = 0; i < mFragmentList.size(); i++) {
                        if (mFragmentList.get(i) instanceof ThemeFragment) {
                            index = i;
                            break;
                        }
                    }
                    break;
                case 5:
                    for (int i = 0; i < mFragmentList.size(); i++) {
                        if (mFragmentList.get(i) instanceof JournalAttentionFragment) {
                            index = i;
                            break;
                        }
                    }
                    break;
            }

            LogSuperUtil.d("switch_fragment", "index=" + index);
            // Switches to the chosen tab with a smooth scroll.
            mViewPager.setCurrentItem(index, true);
        }
    }

    public static final int TTILE_PROPERTY_LOW = 1;
    public static final int TTILE_PROPERTY_HIGHT = 2;

}
