/*
 * Hosts a tab bar over a ViewPager with an article page and a video page, plus an edit button that
 * toggles a shared edit mode. The mode lives in a static flag read through isEditState(). Each
 * toggle posts a sticky GetEditStateEvent that carries no data, so subscribers read the flag
 * themselves.
 */
package com.drarorel.android.cnkimoble;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.MyPagerAdapter;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.journal.journal.BookMarkEachFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LibraryFragmentHb extends BaseFragment {
    private TabLayout result_tabLayout;
    private ViewPager result_viewPager;
    private TextView edit;
    private MyPagerAdapter result_adapter;
    private ArrayList<String> titles=new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArticleFragment articleFragment;
    private JournalFragment journalFragment;
    private BookMarkEachFragment bookMarkEachFragment;
    private VideoFragment videoFragment;
    /**
     * Static, so every instance and any caller of isEditState() share one value for as long as the
     * process lives.
     */
    private static boolean isEditState=false;

    public static boolean isEditState(){
        return isEditState;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean isCreate) {

        return inflater.inflate(R.layout.fragment_library_hb,container,isCreate);
    }

    List<String> mPermissionList=new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView() {
        super.initView();
        result_tabLayout= (TabLayout) findViewById(R.id.tl_result_activity_search);
        result_viewPager= (ViewPager) findViewById(R.id.vp_result_activity_search);
        edit= (TextView) findViewById(R.id.fragment_hb_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Log.i("Myurl","编辑");
                 isEditState=!isEditState;
                 // The flag is flipped before posting, so subscribers read the new value. Sticky
                 // posting keeps the latest event, so subscribers that register after the tap
                 // still receive it.
                 EventBus.getDefault().postSticky(new GetEditStateEvent());
                 refreshEdit(isEditState);

            }
        });
        bookMarkEachFragment=new BookMarkEachFragment();
        journalFragment=new JournalFragment();
        articleFragment=new ArticleFragment();
        videoFragment=new VideoFragment();
        // Pages are added in the same order as the titles below, since the adapter pairs fragments
        // and titles by index.
        fragments.add(articleFragment);
        fragments.add(videoFragment);
        titles.add("文章");
        titles.add("视频");
        result_adapter=new MyPagerAdapter(getChildFragmentManager(),fragments,titles);
        result_viewPager.setAdapter(result_adapter);
        // With only two pages, a limit of 2 keeps both pages alive when switching tabs.
        result_viewPager.setOffscreenPageLimit(2);
        result_tabLayout.setupWithViewPager(result_viewPager);
    }

    /**
     * Sets the button label from the flag: "完成" (done) while editing, "编辑" (edit) otherwise.
     */
    private void refreshEdit(boolean isEditState) {
        if (isEditState){
            edit.setText("完成");
        }else {
            edit.setText("编辑");
        }
    }


}
