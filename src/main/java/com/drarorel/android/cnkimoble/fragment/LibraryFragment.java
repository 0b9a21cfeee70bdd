/*
 * Runs a library screen with a top bar, a sub top bar, a left drawer of categories and an edit
 * mode. Taps reach onClick, which changes the current view (mCurrntView) and the editing flag
 * (mEditing). The list work is passed to the shared MyFavorites instance, and edit menus are
 * passed to TopEdit. initData builds the handler and TopEdit, and onViewCreated then wires
 * MyFavorites and looks up the views. Back presses step out of a popup, then edit mode, then a
 * non-ALL view, before MyFavorites gets them. Side bar book counts arrive as messages through
 * mHandler instead of being set on the view directly.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.oper.TopEdit;
import com.drarorel.android.cnkimobile.library.re.ReadActivityFinish2;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.activity.Library_Search_Activity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.DimenUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的书库Fragment
 *
 */

public class LibraryFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Message code that LibraryFragmentHandler.handleMessage handles to set the side bar book
     * count text.
     */
    public static final int REFRESH_SIDE_BAR_COUNT = 0;
    private String TAG = "LibraryFragment";

    private ImageView mLibraryImgAll;
    private TextView mTopBarTxt;
    private TextView mSubTopBarTxt1;
    private TextView mSubTopBarTxt2;
    private ImageView mSearch;
    private View mAthor;
    private ImageView mSyn;
    private ImageView mTopBarBack;
    private TextView mTopBarEdit;
    private ImageView mEditClassify;
    private TextView mSlidTxtAll;
    private View mSubTopBar;
    private TextView mSideBarBookCount;
    private DrawerLayout mSlidMenu;
    private View mLeftClick;
    private View mRightClick;
    private View mLeftView;
    private BookClassRoot mClassTree;
    /**
     * Starts at ALL. BottomMenuShow, onClick and onBackPressed read it to decide layout and back
     * behaviour.
     */
    private SWITCHVIEW mCurrntView = SWITCHVIEW.ALL;
    /**
     * Each change is passed straight on to myFavorites.edit, so the list's edit state follows this
     * flag.
     */
    private boolean mEditing = false;
    private MyFavorites myFavorites;
    private TopEdit mEdit;
    /**
     * Null until initData runs, and UpdateSideBarBookCount drops any update that arrives before
     * then.
     */
    private LibraryFragmentHandler mHandler;

    /**
     * The four views that switchView can show. FAVORITE only passes the switch to MyFavorites and
     * leaves the top bar widgets as they are.
     */
    public enum SWITCHVIEW
    {
        ALL, LOCAL, FAVORITE, SCANDOC
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean inflaterBoolean)
    {
        MyLog.v(TAG,"createView");
        return inflater.inflate(R.layout.fragment_library, container, inflaterBoolean);
    }

    @Override
    public void initData()
    {
        super.initData();
        // Created here so count updates can be queued once data setup has run.
        mHandler = new LibraryFragmentHandler(this);

        // TopEdit is given the activity and rootView and initialised once here. The edit-classify
        // click calls init again before using it.
        mEdit = new TopEdit(getActivity(), rootView);
        mEdit.setFragment(this);
        mEdit.init();

        MyLog.v(TAG,"initData");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // MyFavorites comes from getInstance, so its context, root view and owning fragment are
        // set on it before init.
        myFavorites = MyFavorites.getInstance();
        myFavorites.setContext(getActivity(),getActivity());
        myFavorites.setRootView(rootView);
        myFavorites.setOper(this);
        myFavorites.init();
        initialView();
        MyLog.v(TAG,"onViewCreated");
    }

    private void initialView()
    {
        // The left and right click areas share branches with the all-image and edit text in
        // onClick, so each area acts the same as the widget it sits beside.
        mLeftClick = rootView.findViewById(R.id.library_topbar_left_click);
        mLeftClick.setOnClickListener(this);
        mRightClick = rootView.findViewById(R.id.library_topbar_right_click);
        mRightClick.setOnClickListener(this);

        mLibraryImgAll = (ImageView) rootView.findViewById(R.id.library_top_bar_all_img);
        mLibraryImgAll.setOnClickListener(this);

        mTopBarEdit = (TextView) rootView.findViewById(R.id.libray_topbar_edit);
        mTopBarEdit.setOnClickListener(this);

        mEditClassify = (ImageView) rootView.findViewById(R.id.library_sidebar_editclassify);
        mEditClassify.setOnClickListener(this);

        mTopBarTxt = (TextView) rootView.findViewById(R.id.library_top_bar_all_txt);

        mSubTopBarTxt1 = (TextView) rootView.findViewById(R.id.libray_sub_top_bar_first);
        mSubTopBarTxt2 = (TextView) rootView.findViewById(R.id.libray_sub_top_bar_second);
        mSearch = (ImageView) rootView.findViewById(R.id.library_search);
        mSearch.setOnClickListener(this);

        // Only switchView changes the author sort view: visible in ALL, invisible in LOCAL.
        mAthor = rootView.findViewById(R.id.library_sort_by_author);

        View mLocal = rootView.findViewById(R.id.library_sidebar_localdownload);
        mLocal.setOnClickListener(this);
        mSyn = (ImageView) rootView.findViewById(R.id.library_synchronous);
        mSlidTxtAll = (TextView) rootView.findViewById(R.id.library_sidebar_all_classify);
        mSlidTxtAll.setOnClickListener(this);

        mTopBarBack = (ImageView) rootView.findViewById(R.id.library_top_bar_back);
        mTopBarBack.setOnClickListener(this);

        mSubTopBar = rootView.findViewById(R.id.libray_sub_top_bar);

        mSideBarBookCount = (TextView) rootView.findViewById(R.id.library_sidebar_bookcount);

        View favorite = rootView.findViewById(R.id.library_sidebar_myfavorite);
        favorite.setOnClickListener(this);

        View mScanDocView = rootView.findViewById(R.id.library_sidebar_scan_doc);
        mScanDocView.setOnClickListener(this);

        mSlidMenu = (DrawerLayout) rootView.findViewById(R.id.library_sidebar);
        mLeftView = rootView.findViewById(R.id.menu);

        // Keeps the drawer closed when the view is first built.
        closePane(); // sliding menu默认是关闭的

    }

    @Override
    public void onClick(View v)
    {
        // Tapping the all image while in LOCAL switches back to ALL. The same tap while already in
        // ALL opens the drawer instead.
        int id = v.getId();
        if (id == R.id.library_top_bar_all_img || id == R.id.library_top_bar_all_txt
                || id == R.id.library_topbar_left_click)
        {
            if (mCurrntView != SWITCHVIEW.ALL)
                switchView(SWITCHVIEW.ALL);
            else
            {
                if (mSlidMenu != null)
                    showPane();
            }
        }
        else if (id == R.id.library_topbar_right_click || id == R.id.libray_topbar_edit)
        {
            // Editing toggles on every tap, and the top bar follows it into or out of its edit
            // layout.
            BottomMenuShow(!mEditing);
            // BottomMenuShow gets the new value before the flag flips. From false,
            // BottomMenuShow(true) shows the edit layout, mEditing becomes true, and
            // myFavorites.edit(true) follows.
            mEditing = !mEditing;
            myFavorites.edit(mEditing);
        }
        else if (id == R.id.library_sidebar_editclassify)
        {
            if (mEdit != null)
            {
                // TopEdit is initialised again so the classify editor starts from current data.
                mEdit.init();
                mEdit.editClassify();
            }
        }
        else if (id == R.id.library_sidebar_localdownload)
        {
            closePane();
            switchView(SWITCHVIEW.LOCAL);
            // The local view opens on the time-sorted sub tab.
            myFavorites.subTopBarSwitchView(R.id.library_sort_by_time);
        }
        else if (id == R.id.library_sidebar_all_classify)
        {
            // The all-classify entry only closes the drawer and does not switch the view.
            closePane();
        }
        else if (id == R.id.library_sidebar_scan_doc)
        {
            closePane();
            switchView(SWITCHVIEW.SCANDOC);
        }
        else if (id == R.id.library_top_bar_back)
        {
            // The back image acts only while editing. It leaves edit mode in the same way as the
            // back button.
            if (mEditing)
            {
                BottomMenuShow(false);
                mEditing = !mEditing;
                myFavorites.edit(mEditing);
            }
        }
        else if (id == R.id.library_search)
        {
            Intent intent = new Intent(getActivity(), Library_Search_Activity.class);
            // REORDER_TO_FRONT brings an existing search activity in the task to the front instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        }
        else if (id == R.id.library_sidebar_myfavorite)
        {
            closePane();
            switchView(SWITCHVIEW.FAVORITE);
        }
    }

    private void showPane()
    {
        // 打开左边的menu
        if (!mSlidMenu.isDrawerOpen(mLeftView))
        {
            // Opens the drawer only when it is not already open.
            mSlidMenu.openDrawer(mLeftView);
        }
    }

    private void closePane()
    {
        // 如果menu已经显示的话，再点一次就为关闭
        if (mSlidMenu != null && mSlidMenu.isDrawerOpen(mLeftView))
        {
            // The null check lets this run before the drawer has been looked up.
            mSlidMenu.closeDrawer(Gravity.LEFT);
        }
    }

    public void BottomMenuShow(boolean bShow)
    {
        // True switches the top bar to its edit layout and false restores the normal one.
        if (bShow)
        {
            mLibraryImgAll.setVisibility(View.GONE);
            mTopBarTxt.setVisibility(View.GONE);
            mTopBarBack.setVisibility(View.VISIBLE);

            mSubTopBar.setVisibility(View.GONE);
            // TopEdit receives the current view so its menu matches the list being edited.
            if (mEdit != null)
                mEdit.Menu(mCurrntView);
        } else
        {
            mLibraryImgAll.setVisibility(View.VISIBLE);
            mTopBarTxt.setVisibility(View.VISIBLE);
            mTopBarBack.setVisibility(View.GONE);
            // Resets the edit label when leaving edit mode.
            mTopBarEdit.setText(R.string.edit);
            // The sub top bar is not brought back while in FAVORITE.
            if (mCurrntView != SWITCHVIEW.FAVORITE)
                mSubTopBar.setVisibility(View.VISIBLE);

            if (mEdit != null)
                mEdit.DisMiss();
        }
    }

    public void OnSideBarClick(View v)
    {
        // Only the side bar back id is handled; other views passed here do nothing.
        if (v.getId() == R.id.library_sidebar_back)
        {
            closePane();
        }
    }


    public void switchView(SWITCHVIEW value)
    {
        // Stored first, so later calls to BottomMenuShow and onBackPressed see the new view.
        mCurrntView = value;
        // set mSyn shun xu
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSyn.getLayoutParams();
        switch (mCurrntView)
        {
            case ALL:
            {
                mLibraryImgAll.setBackgroundResource(R.mipmap.all_class);
                MainActivity.ShowBottomBar(View.VISIBLE);
                mSubTopBar.setVisibility(View.VISIBLE);

                mSearch.setVisibility(View.VISIBLE);
                mTopBarEdit.setVisibility(View.VISIBLE);
                // dip2px converts the dp value for the device density before it is set as the
                // margin.
                params.rightMargin = DimenUtils.dip2px(getActivity(), 48);
                mSyn.setLayoutParams(params);
                // author back
                mAthor.setVisibility(View.VISIBLE);

                mTopBarTxt.setText(getString(R.string.text_all));
                mSubTopBarTxt1.setText(getString(R.string.recent_read));
                mSubTopBarTxt2.setText(getString(R.string.tittle));

                myFavorites.gotoAllDoc();
            }
            break;
            case LOCAL:
            {
                mLibraryImgAll.setBackgroundResource(R.mipmap.back);
                // MainActivity's bottom bar is shown only in ALL and hidden in LOCAL and SCANDOC.
                MainActivity.ShowBottomBar(View.GONE);
                mSubTopBar.setVisibility(View.VISIBLE);
                mSearch.setVisibility(View.GONE);
                // set mSyn jin
                params.rightMargin = DimenUtils.dip2px(getActivity(), 12);
                mSyn.setLayoutParams(params);
                // author gone
                mAthor.setVisibility(View.INVISIBLE);

                mTopBarTxt.setText(getString(R.string.local_download));
                mSubTopBarTxt1.setText(getString(R.string.downloaded));
                mSubTopBarTxt2.setText(getString(R.string.downloading));
                mTopBarEdit.setVisibility(View.GONE);

                myFavorites.gotoLocal();
            }
            break;
            case FAVORITE:
            {
                myFavorites.gotoFavorite();
            }
            break;
            case SCANDOC:
            {
                mLibraryImgAll.setBackgroundResource(R.mipmap.back);
                MainActivity.ShowBottomBar(View.GONE);
                // SCANDOC hides the sub top bar but keeps search and edit visible.
                mSubTopBar.setVisibility(View.GONE);
                mSearch.setVisibility(View.VISIBLE);
                mTopBarEdit.setVisibility(View.VISIBLE);

                mTopBarTxt.setText(getString(R.string.scan_doc));
                myFavorites.gotoScanDoc();
            }
            break;
            default:
                break;
        }
    }


    /**
     * Shows the chosen drawer item's name as the title and closes the drawer.
     */
    public void AfterSlidMenuListItemClick(String itemName)
    {
        mTopBarTxt.setText(itemName);

        closePane();
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns true when the press is consumed here. Editing in LOCAL takes three presses: the
        // first leaves edit mode, the second returns to ALL, and the third reaches
        // myFavorites.onBackPressed.
        if (myFavorites.getBookListPopupMenu() != null && myFavorites.getBookListPopupMenu().isShowing())
        {
            myFavorites.getBookListPopupMenu().dismiss();
            return true;
        }

        if (mEditing)
        {
            BottomMenuShow(false);
            mEditing = !mEditing;
            myFavorites.edit(mEditing);
            return true;
        }

        if (mCurrntView != SWITCHVIEW.ALL)
        {
            switchView(SWITCHVIEW.ALL);
            return true;
        }

        return myFavorites.onBackPressed();
    }

    public void UpdateSideBarBookCount(String packageCount)
    {
        // Updates are dropped until initData has created the handler.
        if(mHandler == null) return ;

        Message message = mHandler.obtainMessage();
        message.what = REFRESH_SIDE_BAR_COUNT;
        // The count travels in the message bundle under "result", which handleMessage reads.
        message.getData().putString("result", packageCount);
        mHandler.sendMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //编辑分类界面返回需要刷新数据
        if (requestCode == 2 && resultCode == 3)
        {
            MyLog.v(TAG,"onActivityResult");
            mClassTree = UserData.getBookClassRoot();
            if(mEdit != null)
            {
                mEdit.initDataList();
                //如果处于编辑状态时刷新PopupClassify
                if(mEdit.getBottomBar())
                {
                    mEdit.refreshPopupClassify();
                }
            }
            myFavorites.updataClassList();
        }

        // Results for request code 1 are posted on the default EventBus as a ReadActivityFinish2
        // carrying the request code, result code and intent.
        if(requestCode == 1){
            switch (requestCode) {
                default:
                    EventBus.getDefault().post(new ReadActivityFinish2(requestCode,resultCode,data));
                    break;
            }
        }
    }




    /**
     * A WeakHandler that gets the fragment back through getObject when a message arrives.
     */
    private class LibraryFragmentHandler extends WeakHandler<LibraryFragment>
    {
        public LibraryFragmentHandler(LibraryFragment object)
        {
            super(object);
        }

        @Override
        public void handleMessage(Message msg)
        {
            LibraryFragment libraryFragment = getObject();
            switch (msg.what)
            {
                //刷新侧边栏更新图书数量
                case REFRESH_SIDE_BAR_COUNT:
                {
                    String result = msg.getData().getString("result");
                    // An empty or null count is ignored, so the side bar keeps its previous text.
                    if(TextUtils.isEmpty(result)) return ;

                    if(libraryFragment.mSideBarBookCount != null)
                    {
                        libraryFragment.mSideBarBookCount.setText(result);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
