/*
 * Connects the library screen's views to its presenter. init builds the top bar, search edit box,
 * book list and loading prompt on the root view, and registers this object as their listener.
 * Their callbacks either start another activity or become presenter requests: runFun passes a
 * LibraryModel or CnkiBooks action code with an argument array to the fragment's mPresent.
 * mSelectedCount ties the list's check marks to the bottom edit menu and the top bar's count, and
 * mCurrentBookList, set by refreshBookList, feeds sort and delete. Read and convert actions share
 * one progress dialog, and a delayed fragment message closes it after a timeout.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.library.fragment.BaseFragmentEx;
import com.drarorel.android.cnkimobile.library.fragment.LibraryFragmentRe;
import com.drarorel.android.cnkimobile.library.interfaces.ILibraryTopBar;
import com.drarorel.android.cnkimobile.library.re.activity.GroupManageActivity;
import com.drarorel.android.cnkimobile.library.re.filebrowser.ImportLocalDocActivity;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncSettingActivity;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.view.IBookListClickListener;
import com.drarorel.android.cnkimobile.library.re.view.ILibraryMoreMenu;
import com.drarorel.android.cnkimobile.library.re.view.LibraryPrompt;
import com.drarorel.android.cnkimobile.library.re.view.WifiTransferBook;
import com.drarorel.android.cnkimobile.library.re.view.XPopUpWindow;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncBook;
import com.drarorel.android.uoicagent.CollectAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements every listener interface so one instance can be registered with the top bar, edit
 * box, book list and prompt. Several callbacks have empty bodies, so those events do nothing here.
 */
public class LibraryManager implements ILibraryTopBar, IBottomMenuListener, IBookListClickListener, IModeListener,
        ILibraryMoreMenu, IOnItemClickListener, ISwipeMenuClickListener<CnkiTreeMap<String, Object>>,
        IOnLibrarySearch, IConvertCaj2Pdf<String>, LibraryPrompt.OnContentClickListener {

    private String TAG = getClass().getSimpleName();
    private ILibraryTopBar mTopBar;// 顶部
    private LibraryEdit mLiraryEdit;// 编辑控件
    private LibraryBookList mLibraryBookList; // 书籍列表

    private View mRootView;
    /**
     * Number of books picked in edit mode. onSelected moves it by one, onSelectAll sets it to the
     * list size or zero, and entering edit mode, moving and deleting reset it to zero.
     * refreshSelectedCount raises negative values to zero.
     */
    private int mSelectedCount = 0;
    /**
     * Bottom edit menu. It is null until built, and its dismiss listener sets it back to null so
     * the next onEdit(true) inflates a fresh one.
     */
    public PopupWindow mBottom;// 底部菜单
    /**
     * Move-to-group item inside mBottom. It is cleared along with the menu, so every use checks it
     * for null first.
     */
    private TextView mMoveTo;
    /**
     * Progress dialog shared by the read and convert actions. dismissDialog and
     * dismissDialogOverTime set it to null, and showDialog creates a new one on its next use.
     */
    private ProgressDialog mProgressDialog;
    private ShowShareDialog mShowShareDialog;
    /**
     * Read-format chooser window. It is null while closed because its dismiss listener clears it.
     */
    private PopupWindow mOpenOption;
    private LibraryPrompt mPrompt;
    private BaseFragmentEx mFragment;
    /**
     * The list last passed to refreshBookList, which onSort and onDelete hand to the presenter. It
     * stays null until the first refresh.
     */
    public Vector<CnkiTreeMap<String, Object>> mCurrentBookList;

    /**
     * The fragment must be a BaseFragmentEx or the cast throws, and every runFun call further
     * needs it to be a LibraryFragmentRe. All view helpers look up their views under rootView.
     */
    public LibraryManager(BaseFragment baseFragment, View rootView) {
        mRootView = rootView;
        mFragment = (BaseFragmentEx) baseFragment;
        init();

    }

    @Override
    public void setListener(ILibraryTopBar listener) {
    }

    /**
     * The progress dialog is created up front and is not cancellable, so only code can close it.
     * The search listener is set before the book list is created, and the top bar listener after.
     */
    private void init() {
        mTopBar = new LibraryTopBarImp(mFragment.getContext(), mRootView);
        mLiraryEdit = new LibraryEdit(mFragment.getContext(), mRootView);
        mLiraryEdit.setOnLibrarySearchListener(this);
        mLibraryBookList = new LibraryBookList(mFragment.getContext(), mRootView);
        mTopBar.setListener(this);

        mLibraryBookList.setBookListClickListener(this);
        mLibraryBookList.setSwipeClickListener(this);
        mLibraryBookList.setPdfConverter(this);
        mProgressDialog = new ProgressDialog(mFragment.getContext());
        mProgressDialog.setCancelable(false);
        mShowShareDialog = new ShowShareDialog(mFragment.getActivity());
        mPrompt = new LibraryPrompt(mFragment.getContext(), mRootView);
        mPrompt.setOnContentClickListener(this);
    }

    /**
     * Closes the book list and the share dialog. Call this when the screen goes away.
     */
    public void close() {
        mLibraryBookList.close();
        mShowShareDialog.close();
    }

    @Override
    public void onClassify() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * The list goes to the view first, and then the same reference is kept for later sort and
     * delete calls.
     */
    public void refreshBookList(Vector<CnkiTreeMap<String, Object>> bookList) {
        MyLog.v("read_back", "set boollist");
        mLibraryBookList.refreshBookList(bookList);
        mCurrentBookList = bookList;
    }

    public void setSearchKey(String key) {
        mLibraryBookList.setSearchKey(key);
    }

    /**
     * Redraws the book list from the data it already holds rather than from a new list.
     */
    public void refreshBookList() {
        mLibraryBookList.refreshBookListOhly();
    }

    /**
     * Sends an action name and its argument array to the fragment's presenter. Each call casts the
     * fragment to LibraryFragmentRe, so under any other fragment it throws a ClassCastException.
     */
    private void runFun(String funName, Object[] pargrams) {
        ((LibraryFragmentRe) mFragment).mPresent.fetch(funName, pargrams);
    }

    /**
     * Takes the same route as runFun but returns the presenter's result, cast unchecked to
     * whatever type the caller assigns it to.
     */
    private <T> T runFunRes(String funName, Object[] pargrams) {
        return ((LibraryFragmentRe) mFragment).mPresent.fetchRes(funName, pargrams);
    }

    /**
     * Sends a bare numeric action code to the presenter, with no arguments.
     */
    private void runFun(int what) {
        ((LibraryFragmentRe) mFragment).mPresent.fetch(what);
    }

    @Override
    public void onEdit(boolean selected) {
        // Entering edit mode first deselects every book through SELECTALL with false and shows a
        // count of zero, so no marks carry over from an earlier session.
        mLibraryBookList.setEditable(selected);
        if (selected) {
            runFun(LibraryModel.SELECTALL,
                    new Object[] { Boolean.valueOf(false), mLibraryBookList.getData() });
            mSelectedCount = 0;
            setSelectCountText(mSelectedCount);
        }

        if (selected) {

            // The bottom menu is inflated only when none exists, which means once per edit
            // session, since dismissing it clears the field.
            if (mBottom == null) {
                View bottomView = LayoutInflater.from(mFragment.getContext())
                        .inflate(R.layout.library_re_bottom_menu, null, false);
                mBottom = new XPopUpWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mBottom.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mBottom.setContentView(bottomView);
                mBottom.setAnimationStyle(R.style.AnimBottom);
                mBottom.setOutsideTouchable(true);
                mBottom.setFocusable(false);
                mBottom.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dropping both references here makes the next edit session build a new
                        // menu. Until then, count updates skip the move-to item.
                        if (mBottom != null) {
                            mBottom = null;
                            mMoveTo = null;
                        }
                    }
                });
                // The move-to item starts gray and disabled. It is enabled only once the selection
                // count rises above zero.
                mMoveTo = (TextView) bottomView.findViewById(R.id.library_move_to_group);
                mMoveTo.setTextColor(
                        CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2));
                mMoveTo.setEnabled(false);
                mMoveTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoveToGroup();
                    }
                });
                bottomView.findViewById(R.id.library_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDelete();
                    }
                });
            }
            // The menu is shown on every onEdit(true), including when it already exists.
            mBottom.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        } else {
            // Leaving edit mode dismisses the menu, and the dismiss listener then clears mBottom
            // and mMoveTo.
            if (mBottom != null) {
                try {
                    mBottom.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDone() {
        if (mLibraryBookList != null) {
            mLibraryBookList.onDone();
        }
    }

    @Override
    public void onSelectAll(boolean selected) {
        MyLog.v(TAG, "sel = " + selected);
        // Marks or unmarks every book in the list data through the presenter, then sets the count
        // to the list size or to zero. For example, with 12 books, select-all gives 12 and enables
        // move-to, while deselect gives 0 and disables it.
        runFun(LibraryModel.SELECTALL,
                new Object[] { Boolean.valueOf(selected), mLibraryBookList.getData() });
        if (selected) {
            mSelectedCount = mLibraryBookList.getSize();
        } else {
            mSelectedCount = 0;
        }

        if (mSelectedCount <= 0) {
            if (mMoveTo != null) {
                LogSuperUtil.v("selbook",
                        "mMoveTo.set false,threadName = " + Thread.currentThread().getName());
                mMoveTo.setTextColor(CnkiApplication.getInstance().getResources()
                        .getColor(R.color.text_gray2));
                mMoveTo.setEnabled(false);
            }
        } else {
            if (mMoveTo != null) {
                LogSuperUtil.v("selbook",
                        "mMoveTo.set true,threadName = " + Thread.currentThread().getName());
                mMoveTo.setTextColor(CnkiApplication.getInstance().getResources()
                        .getColor(R.color.text_normal));
                mMoveTo.setEnabled(true);
            }
        }
        setSelectCountText(mSelectedCount);
    }

    @Override
    public void setSelectCountText(int count) {
        MyLog.v("selbook", "count = " + count);
        mTopBar.setSelectCountText(count);
    }

    @Override
    public void onMoveToGroup() {
        // Opens group management with the extra "move" set, then resets the local count to zero.
        Intent groupManage = new Intent(mFragment.getContext(), GroupManageActivity.class);
        groupManage.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        groupManage.putExtra("move", "move");
        mFragment.getContext().startActivity(groupManage);
        mSelectedCount = 0;
        setSelectCountText(mSelectedCount);
    }

    @Override
    public void onDelete() {
        // When no book is picked, a tip is shown and no delete request is sent.
        if (mSelectedCount < 1) {
            TipManager.getInstance().show(mFragment.getContext(), "-10198");
        } else {
            mSelectedCount = 0;
            // a copy: the delete job removes the books from it on a pool thread, and the list
            // shows mCurrentBookList until the job's refresh comes
            runFun(LibraryModel.DELETE, new Object[] { new Vector<CnkiTreeMap<String, Object>>(mCurrentBookList) });
        }

    }

    @Override
    public void onMenu() {
    }

    @Override
    public void onSelected(int position, boolean selected) {
        LogSuperUtil.v("selbook",
                "pos = " + position + ",selected = " + selected + ",threadName = "
                        + Thread.currentThread().getName());
        if (selected) {
            mSelectedCount++;
        } else {
            mSelectedCount--;
        }
        LogSuperUtil.v("selbook", "mSelectedCount = " + mSelectedCount);
        refreshSelectedCount();
    }

    /**
     * Raises a negative count to zero. The move-to item turns gray and disabled at zero, or
     * enabled in the normal color above zero, and then the top bar is updated. The move-to step is
     * skipped when the bottom menu is gone.
     */
    private void refreshSelectedCount() {
        if (mSelectedCount <= 0) {
            mSelectedCount = 0;
            if (mMoveTo != null) {
                LogSuperUtil.v("selbook",
                        "mMoveTo.set false,threadName = " + Thread.currentThread().getName());
                mMoveTo.setTextColor(CnkiApplication.getInstance().getResources()
                        .getColor(R.color.text_gray2));
                mMoveTo.setEnabled(false);
            }
        } else {
            if (mMoveTo != null) {
                LogSuperUtil.v("selbook",
                        "mMoveTo.set true,threadName = " + Thread.currentThread().getName());
                mMoveTo.setTextColor(CnkiApplication.getInstance().getResources()
                        .getColor(R.color.text_normal));
                mMoveTo.setEnabled(true);
            }
        }
        setSelectCountText(mSelectedCount);
    }

    /**
     * Tells the top bar that edit mode is off once deletion has finished.
     */
    public void deleteComplete() {
        mTopBar.onEdit(false);
    }

    @Override
    public void onMoreClick(View currentView, String authorOrGroup, ArrayList<Integer> list) {
    }

    /**
     * Adds a signed change to the count. For example, a count of 2 with a change of -3 gives -1,
     * which refreshSelectedCount raises to 0.
     */
    public void refreshSelectedCount(int count) {
        mSelectedCount += count;
        refreshSelectedCount();
    }

    /**
     * A null option does nothing. The window's listeners are tied to the readOption it was built
     * with. Because dismissing clears mOpenOption, the next call rebuilds the window for its own
     * option.
     */
    public void openOptionWindown(final ReadOption readOption) {
        if (readOption == null) {
            return;
        }

        if (mOpenOption == null) {
            mOpenOption = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mFragment.getContext())
                    .inflate(R.layout.popup_openlist_layout, null, false);
            ColorDrawable dw = new ColorDrawable(0x80000000);
            mOpenOption.setBackgroundDrawable(dw);
            mOpenOption.setContentView(view);
            mOpenOption.setOutsideTouchable(true);
            mOpenOption.setFocusable(true);
            mOpenOption.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mOpenOption = null;
                }
            });
            TextView cajStatus = (TextView) view
                    .findViewById(R.id.library_read_caj_download_status);
            TextView epubStatus = (TextView) view
                    .findViewById(R.id.library_epub_read_download_status);
            View cajItem = view.findViewById(R.id.library_read_caj_type);
            View epubItem = view.findViewById(R.id.library_epub_read_type);
            TextView htmlItem = (TextView) view.findViewById(R.id.library_read_html_type);
            // Each format row is visible only when its flag in readOption is set.
            cajItem.setVisibility(readOption.mShowCaj ? View.VISIBLE : View.GONE);
            epubItem.setVisibility(readOption.mShowEpub ? View.VISIBLE : View.GONE);
            htmlItem.setVisibility(readOption.mShowHtml ? View.VISIBLE : View.GONE);
            cajItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each format row shows the timed progress dialog, asks the presenter to open
                    // that format for the item, and then closes the chooser.
                    showDialogAutoDismiss();
                    runFun(LibraryModel.READ_CAJ, new Object[] { readOption.mDataItem });
                    try {
                        mOpenOption.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            epubItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogAutoDismiss();
                    runFun(LibraryModel.READ_EPUB, new Object[] { readOption.mDataItem });
                    try {
                        mOpenOption.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            htmlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogAutoDismiss();
                    // The activity is wrapped in a WeakReference, so the request does not keep it
                    // strongly reachable.
                    runFun(LibraryModel.READ_HTML, new Object[] { readOption.mDataItem,
                            new WeakReference<Activity>(mFragment.getActivity()) });
                    try {
                        mOpenOption.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each status label shows downloaded or undownload in parentheses, depending on its
            // completion flag.
            if (readOption.mCajDownloadComplete) {
                cajStatus.setText("(" + CnkiApplication.getInstance().getResources()
                        .getString(R.string.downloaded) + ")");
            } else {
                cajStatus.setText("(" + CnkiApplication.getInstance().getResources()
                        .getString(R.string.undownload) + ")");
            }
            if (readOption.mEpubDownloadComplete) {
                epubStatus.setText("(" + CnkiApplication.getInstance().getResources()
                        .getString(R.string.downloaded) + ")");
            } else {
                epubStatus.setText("(" + CnkiApplication.getInstance().getResources()
                        .getString(R.string.undownload) + ")");
            }
            mOpenOption.setAnimationStyle(R.style.AnimBottom);
            // Treats the area above the header as a backdrop: a touch released at a y above the
            // header's top closes the window. For example, with the header top at 400, a release
            // at y 250 closes it and one at 520 does not. Returning true consumes every touch on
            // the content view.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = v.findViewById(R.id.library_read_pop_head).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            try {
                                mOpenOption.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
            });
            view.findViewById(R.id.library_pop_read_list_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mOpenOption.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            mOpenOption.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        } else {
            // An existing window toggles: if it is open it closes, and if it is closed it is shown
            // again.
            if (mOpenOption.isShowing()) {
                try {
                    mOpenOption.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mOpenOption.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            }
        }

    }

    @Override
    public void setClassifyText() {
    }

    @Override
    public void onItemClick(CnkiTreeMap<String, Object> dataItem) {
        // Null items are ignored. Otherwise the READ action goes to the presenter with the item.
        if (dataItem == null) {
            return;
        }
        runFun(LibraryModel.READ, new Object[] { dataItem });

    }

    /**
     * The top bar shows the list mode menu itself, and reports the choice through onSimpleMode
     * and onClassicMode.
     */
    @Override
    public void onListMode() {
    }

    @Override
    public void onSimpleMode() {
        // The chosen mode value is saved to persist, and the list is then redrawn so the change
        // shows at once. onClassicMode does the same with value 3.
        UserData.mReadMode = 2;
        UserData.saveListModeState();
        mLibraryBookList.refreshBookList();
    }

    @Override
    public void onClassicMode() {
        UserData.mReadMode = 3;
        UserData.saveListModeState();
        mLibraryBookList.refreshBookList();
    }

    @Override
    public void onSynchronize() {

        // Both saved sync markers are reset before the full sync is started.
        UserData.saveLastSyncTime(0);
        UserData.setLastXmlTime(-1);
        SyncBook.getInstance().doSyncAll();
    }

    @Override
    public void onSort() {
        // Sorts the list last given to refreshBookList, which is null before the first refresh.
        runFun(CnkiBooks.FUN_SORT_BOOK, new Object[] { mCurrentBookList });
    }

    @Override
    public void onWifi() {
        // REORDER_TO_FRONT brings an existing instance of the screen forward rather than stacking
        // a new one. The download and group screens use the same flag.
        Intent wifi = new Intent(mFragment.getContext(), WifiTransferBook.class);
        wifi.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mFragment.getContext().startActivity(wifi);
    }

    @Override
    public void onDownloadList() {
        Intent download = new Intent(mFragment.getContext(), DownloadingBookActivity.class);
        download.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mFragment.getContext().startActivity(download);
    }

    @Override
    public void onLocal(boolean complete) {
        runFun(complete ? 101 : 102);
    }

    @Override
    public void onMoreGroup() {
        Intent groupManage = new Intent(mFragment.getContext(), GroupManageActivity.class);
        groupManage.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mFragment.getContext().startActivity(groupManage);
    }

    @Override
    public void onImportLocal() {
        // A failure to start the activity is caught and printed, so the button does nothing
        // instead of crashing.
        try {
            Intent importLocal = new Intent(mFragment.getContext(), ImportLocalDocActivity.class);
            importLocal.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mFragment.getContext().startActivity(importLocal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSyncSetting() {
        try {
            Intent sound = new Intent(mFragment.getContext(), SyncSettingActivity.class);
            // Unlike the other screens, this one is started with FLAG_ACTIVITY_NEW_TASK.
            sound.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mFragment.getContext().startActivity(sound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, ClassListCell dataItem) {
        // Passes the chosen class cell to the presenter as BOOKLISTARGS.
        runFun(LibraryModel.BOOKLISTARGS, new Object[] { dataItem });
    }

    @Override
    public void onHtmlClick(View image, CnkiTreeMap<String, Object> dataItem) {
        // HTML reading shows no progress dialog, whereas onCajClick shows the timed one first.
        runFun(LibraryModel.READ_HTML,
                new Object[] { dataItem, new WeakReference<Activity>(mFragment.getActivity()) });
    }

    @Override
    public void onCajClick(View image, CnkiTreeMap<String, Object> dataItem) {
        showDialogAutoDismiss();
        runFun(LibraryModel.READ_CAJ, new Object[] { dataItem });
    }

    @Override
    public void onDetailClick(View image, String name) {
        runFun(LibraryModel.BOOK_DETAIL,
                new Object[] { name, new WeakReference<Activity>(mFragment.getActivity()) });
    }

    @Override
    public void onDeleteClick(View image, String name) {
        // Looks the item up by name in the books manager's data, then takes the same path as the
        // three-argument overload.
        CnkiTreeMap<String, Object> dataItem =
                CnkiBooks.GetBooksManager().getBookData().get(name);
        onDeleteClick(image, name, dataItem);
    }

    @Override
    public void onDeleteClick(View image, final String name, final CnkiTreeMap<String, Object> dataItem) {
        // A book that is syncing cannot be deleted. A tip is shown instead of the confirm dialog.
        if (BooksManager.isSyncingDividual(dataItem)) {
            TipManager.getInstance().show(mFragment.getContext(), "-10264");
            return;
        }
        TipManager.getInstance().show(mFragment.getContext(), "-10089", new IListener() {
            @Override
            public void onOk() {
                // The row leaves the adapter at once, before BOOK_DELETE removes the book by name.
                mLibraryBookList.deleteFromAdapter(dataItem);
                runFun(LibraryModel.BOOK_DELETE, new Object[] { name });
            }

            @Override
            public void onCancel() {

            }
        });


    }

    @Override
    public void onPrintClick(View image, String name) {
        runFun(LibraryModel.BOOK_PRINT,
                new Object[] { name, new WeakReference<Activity>(mFragment.getActivity()) });
    }

    @Override
    public void onShareClick(View image, String name, int type) {
        // The two builders are out-parameters that the SHARE action fills in. They are read right
        // after the call.
        StringBuilder shareText = new StringBuilder();
        StringBuilder shareFile = new StringBuilder();
        runFun(LibraryModel.SHARE,
                new Object[] { name, type, shareText, shareFile, mFragment.getActivity() });
        // Nothing is shared when the name is empty or the action left the text empty.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (TextUtils.isEmpty(shareText.toString())) {
            return;
        }
        // The event type is 3 for text ending in "epub" and 2 otherwise. The text then goes to
        // openShareFileApp as the file path, and the file builder as the title.
        if (shareText.toString().endsWith("epub")) {
            CollectAgent.onReadShareEvent(name, "", 3, 0);
        } else {
            CollectAgent.onReadShareEvent(name, "", 2, 0);
        }
        openShareFileApp(shareText.toString(), shareFile.toString());
    }

    @Override
    public void onSyncClick(View image, CnkiTreeMap<String, Object> dataItem) {
        try {
            // Items without an id are skipped. Any exception raised during the checks or the
            // upload is caught and printed.
            if (TextUtils.isEmpty(BooksManager.getId(dataItem))) {
                return;
            }
            // The EPUB size is used when the item has an EPUB file, and the main file size
            // otherwise.
            long fileSize = 0;
            if (BooksManager.haveEpub(dataItem)) {
                fileSize = BooksManager.getEpubFileSize(dataItem);
            } else {
                fileSize = BooksManager.getFileSize(dataItem);
            }
            MyLog.v("local_sync", "fileSize = " + fileSize);
            // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. For example, a 50,000,000-byte
            // file gets status 2 and uploads if canSyncLocalNow allows it, while a
            // 120,000,000-byte file only gets a tip.
            if (fileSize < 100 * 1024 * 1024) {
                // The status is set even when canSyncLocalNow stops the upload from starting now.
                BooksManager.setSyncStatus(dataItem, 2);
                if (UserData.canSyncLocalNow(mFragment.getActivity())) {
                    SyncBook.getInstance().uploadLocal(dataItem, null);
                }
            } else {
                TipManager.getInstance().show(mFragment.getActivity(), "-10261");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dissMissSyncProgressBar() {
        mTopBar.dissMissSyncProgressBar();
    }

    @Override
    public void showSyncProgressBar() {
        mTopBar.showSyncProgressBar();
    }

    @Override
    public void onRenameClick(View image, CnkiTreeMap<String, Object> dataItem) {
        // Saves the book list first, then syncs the renamed item, both through the presenter in
        // that order.
        runFun(LibraryModel.FUN_SAVE_BOOK_LIST, null);
        runFun(LibraryModel.FUN_SYNC_SINGLE_BOOK, new Object[] { dataItem });


    }

    public void showSharedDialog(Activity context, String shareId, String shareImagePath,
                                 String shareTitle, String shareTxt) {
        if (mShowShareDialog == null)
            return;
    }

    public void showSharePicDialog(Activity context, String shareTitle, String shareId, String shareImagePath, String shareTxt) {
        if (mShowShareDialog == null) {
            return;
        }
    }

    /**
     * Sends the URL as plain text with ACTION_SEND and the new-task flag, through the fragment.
     * Failures are caught and printed.
     */
    public void openSharedUrlApp(String shareUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mFragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Statistics(type = "0407")
    public void openShareFileApp(String filePath, String title) {
        LibraryShareMenu.openShareFileApp(mFragment.getActivity(), filePath, title);
    }

    @Override
    public void onTextChanged(Editable s) {
        // Every text change sends the current Editable to the presenter's LIBRARY_SEARCH action.
        MyLog.v("librarySearch", "s = " + s.toString());
        runFun(LibraryModel.LIBRARY_SEARCH, new Object[] { s });

    }

    public void showDialogAutoDismiss() {
        // DISMISS_DIALOG_OVERTIME is scheduled to arrive after 30 * 1000 ms, that is 30 seconds.
        // Through the fragment it ends a stuck progress dialog.
        showDialog();
        mFragment.sendEmptyMessageDelay(LibraryPresent.DISMISS_DIALOG_OVERTIME, 30 * 1000);
    }

    /**
     * Creates the dialog again when an earlier dismiss cleared it, unless the fragment has no
     * context. An already open dialog is closed and shown again. Exceptions are caught, so a
     * failed show leaves no dialog on screen.
     */
    private void showDialog() {
        try {
            if (mProgressDialog == null) {
                if (mFragment.getContext() == null) {
                    return;
                }
                mProgressDialog = new ProgressDialog(mFragment.getContext());
                mProgressDialog.setCancelable(false);
            } else {
                try {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Acts only if the dialog is still open when the timeout arrives: it closes and drops the
     * dialog and shows the open_timeout toast. If the action already dismissed it, nothing
     * happens.
     */
    public void dismissDialogOverTime() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                Toast.makeText(CnkiApplication.getInstance(),
                        R.string.open_timeout, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dropping the dialog here means showDialog creates a new one next time.
     */
    public void dismissDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both prompt methods do nothing when the prompt is null.
     */
    public void showPrompt(String title) {
        if (mPrompt != null) {
            MyLog.v("loading_prompt", "loading prompt show");
            mPrompt.show(title);
        }
    }

    public void closePrompt() {
        if (mPrompt != null) {
            MyLog.v("loading_prompt", "loading prompt close");
            mPrompt.close();
        }
    }

    /**
     * Sets the converting message on the shared dialog and shows it. This works only while the
     * dialog exists, so after a dismiss has set it to null nothing is shown. The message stays on
     * that dialog until it is replaced.
     */
    private void showConvertingDialog() {
        String message = CnkiApplication.getInstance().getResources()
                .getString(R.string.converting);
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the prompt's content opens the download list.
     */
    @Override
    public void onContentClick() {
        onDownloadList();
    }

    /**
     * Asks before downloading: the left button sends DO_DOWNLOAD_DIVIDUAL_FILE for the item and
     * the right one does nothing. A null item shows no dialog.
     */
    public void showDownloadDividualDialog(final CnkiTreeMap<String, Object> dataItem) {
        if (dataItem == null) {
            return;
        }
        try {
            CommonUtils.showAlterDialog(mFragment.getActivity(), 0, R.string.download_from_cloud,
                    R.string.text_ok, R.string.cancel, new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                            runFun(LibraryModel.DO_DOWNLOAD_DIVIDUAL_FILE, new Object[] { dataItem });
                        }

                        @Override
                        public void rightClick(View v) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void convertCaj2Pdf(String path) {
        // Empty paths are ignored. Otherwise the converting dialog shows before CONVERT_CAJ2_PDF
        // is sent, and unlike the read actions, no timeout is scheduled for it.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        showConvertingDialog();
        runFun(LibraryModel.CONVERT_CAJ2_PDF, new Object[] { path });
    }

}
