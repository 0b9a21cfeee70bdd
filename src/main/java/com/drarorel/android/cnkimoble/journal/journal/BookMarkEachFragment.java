/*
 * Shows the signed-in user's downloaded items as a three-column grid, with an edit mode for
 * selecting and deleting them. The grid is backed by bookEachBeans, which is filled from
 * DownloadManager by getBookEachBeans; a download event posted through EventBus triggers this
 * reload. A tap opens the local epub or caj file if present, otherwise parseDownloadurl fetches a
 * download link and starts the download; for journals it first asks in a dialog which format to
 * get. Edit mode follows LibraryFragmentHb.isEditState(), applied through refreshData. When the
 * view is destroyed in edit mode, the selection map is handed back through the static ChangeMap
 * callback.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.GetEditStateEvent;
import com.drarorel.android.cnkimoble.LibraryFragmentHb;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.journal.CustomLoadMoreView;
import com.drarorel.android.cnkimoble.journal.bean.BookMarkBean;
import com.drarorel.android.cnkimoble.journal.okhttp.OkHttpUtil;
import com.drarorel.android.cnkimoble.journal.util.CommonUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookMarkEachFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the title; onCreate reads it back into
     * fragmentTitle.
     */
    private static final String KEY = "title";
    RecyclerView rvBookmark;
    Button btAllSelect;
    Button btDeleteSelect;
    LinearLayout llAllSelect;
    private Context mContext;
    private BookMarkEachAdapter bookMarkEachAdapter;
    /**
     * The same list instance is given to the adapter's constructor, so getBookEachBeans clears and
     * refills it in place rather than replacing it.
     */
    private List<BookMarkBean> bookEachBeans = new ArrayList();
    private int bookmarkPages = 1;
    private View journal_download_confirm;
    private AlertDialog alertDialog;
    /**
     * Default title; it is kept only when no argument bundle is set or the bundle has no title.
     */
    private String fragmentTitle = "杂志";
    /**
     * Last edit state applied to the adapter; onDestroyView uses it to decide whether to pass
     * selections back.
     */
    private boolean lastEditState = false;
    /**
     * Per-fragment toggle for the select-all button; it is reset to false after a delete.
     */
    private boolean isAllSelectState = false;
    private TextView pop_title;
    private TextView pop_date;
    private ImageView pop_cover;
    private TextView pop_size;
    private ImageView pop_close;
    private Button home_update_alert_caj;
    private Button home_update_alert_epub;

    public BookMarkEachFragment() {

    }

    /**
     * Callback receiving a fragment's title and its position-to-selected map when the view is torn
     * down in edit mode.
     */
    interface ChangeMap {
        void changeMap(String title, Map<Integer, Boolean> map);
    }

    /**
     * Static, so every instance shares the callback set by the most recent newInstance call.
     */
    static ChangeMap changeMap;

    /**
     * Instance method: it must be called on an existing fragment, stores the callback in the
     * shared static field, and returns a new fragment whose only argument is the title.
     */
    public BookMarkEachFragment newInstance(String title, ChangeMap changeMap) {
        this.changeMap = changeMap;
        BookMarkEachFragment fragment = new BookMarkEachFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        // getString with a default keeps "杂志" when the bundle lacks the key.
        if (getArguments() != null) fragmentTitle = getArguments().getString(KEY, fragmentTitle);
        // Registration makes the sticky GetEditStateEvent arrive at once; at that point the
        // adapter is still null, so refreshData returns early and the state is applied again in
        // initData.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        super.initData();
        DownloadManager.downloadOperateLogined("");
        // The adapter must exist before getBookEachBeans runs, since that method notifies it and
        // calls refreshData, which both skip work while it is null.
        bookMarkEachAdapter = new BookMarkEachAdapter(R.layout.item_bookmark_each, bookEachBeans);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, OrientationHelper.VERTICAL, false);
        rvBookmark.setLayoutManager(gridLayoutManager);
        bookMarkEachAdapter.openLoadAnimation();
        bookMarkEachAdapter.setLoadMoreView(new CustomLoadMoreView());
        rvBookmark.setAdapter(bookMarkEachAdapter);
        getBookEachBeans();
        initAlertDialog();
        bookMarkEachAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    if (!CommonUtil.isFastClick()) {
                        BookMarkBean bookMarkBean = bookEachBeans.get(position);
                        Log.i("download", bookMarkBean.toString());
                        // Epub takes priority: only when the epub name is null, empty or names no
                        // existing file does the code fall back to the caj file or a download.
                        if (bookMarkBean.getFilename_epub()==null || TextUtils.isEmpty(bookMarkBean.getFilename_epub()) || !(new File(bookMarkBean.getFilename_epub()).exists())){
                            // A caj file is opened only if the record is marked downloaded (state
                            // 1) and its file still exists; for example, a state-1 record whose
                            // file was removed is downloaded again.
                            if (bookMarkBean.getDownloadState() == 1 && (new File(bookMarkBean.getFilename()).exists())) {
                                Log.i("download", "onItemClick开始阅读");
                                Books.readCaj(bookMarkBean.getCam(), bookMarkBean.getBlock(), bookMarkBean.getPassword(),
                                        bookMarkBean.getFilename(), bookMarkBean.getBookmarkId(), getActivity());
                            } else {
                                Log.i("download", "onItemClick继续下载=" + bookMarkBean.getDownloadState());
                                // Marks the record before the link request so its state is no
                                // longer 1 while the download is pending.
                                bookMarkBean.setDownloadState(-1);
                                // Journals get a freshly inflated dialog on each tap, so the view
                                // fields point at the new dialog that parseDownloadurl later fills
                                // and shows.
                                if (bookMarkBean.getType().equals("journal")) {//期刊传两个链接 其他一个链接
                                    journal_download_confirm = View.inflate(mContext, R.layout.scan_qr_result_window, null);
                                    alertDialog = new AlertDialog.Builder(mActivity).create();
                                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    alertDialog.setView(journal_download_confirm);
                                    alertDialog.setCancelable(false);

                                    pop_title = (TextView) journal_download_confirm.findViewById(R.id.pop_title);
                                    pop_date = (TextView) journal_download_confirm.findViewById(R.id.pop_date);
                                    pop_cover = (ImageView) journal_download_confirm.findViewById(R.id.pop_cover);
                                    pop_size = (TextView) journal_download_confirm.findViewById(R.id.pop_size);
                                    pop_close = (ImageView) journal_download_confirm.findViewById(R.id.pop_close);
                                    home_update_alert_caj = (Button) journal_download_confirm.findViewById(R.id.home_update_alert_caj);
                                    home_update_alert_epub = (Button) journal_download_confirm.findViewById(R.id.home_update_alert_epub);

                                    pop_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Reads the alertDialog field when clicked, which at
                                            // that moment is the dialog built just above.
                                            Dismiss(alertDialog);
                                        }
                                    });
                                    parseDownloadurl(bookMarkBean);
                                } else {
                                    parseDownloadurl(bookMarkBean);
                                }
                            }
                        }else {
                            Books.readCaj(bookMarkBean.getCam(), bookMarkBean.getBlock(), bookMarkBean.getPassword(),
                                    bookMarkBean.getFilename_epub(), bookMarkBean.getBookmarkId(), getActivity());
                        }
                    }
                } catch (Exception e) {
                    Log.i("download", e.toString());
                }
            }
        });
        // Applies the current global edit state once the adapter and click listener are in place.
        refreshData(LibraryFragmentHb.isEditState());
    }

    /**
     * Builds the confirmation dialog and looks up its views so the fields are set before any tap;
     * the journal tap path rebuilds them before use.
     */
    private void initAlertDialog(){
        journal_download_confirm = View.inflate(mContext, R.layout.scan_qr_result_window, null);
        alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(journal_download_confirm);
        alertDialog.setCancelable(false);

        pop_title = (TextView) journal_download_confirm.findViewById(R.id.pop_title);
        pop_date = (TextView) journal_download_confirm.findViewById(R.id.pop_date);
        pop_cover = (ImageView) journal_download_confirm.findViewById(R.id.pop_cover);
        pop_size = (TextView) journal_download_confirm.findViewById(R.id.pop_size);
        pop_close = (ImageView) journal_download_confirm.findViewById(R.id.pop_close);
        home_update_alert_caj = (Button) journal_download_confirm.findViewById(R.id.home_update_alert_caj);
        home_update_alert_epub = (Button) journal_download_confirm.findViewById(R.id.home_update_alert_epub);
    }

    /**
     * Sticky, so a fragment created after the last edit-state change still receives it and syncs
     * its mode.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshEdit(GetEditStateEvent event) {
        refreshData(LibraryFragmentHb.isEditState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadMessageEvent downloadMessageEvent) {
        getBookEachBeans();
    }

    private void getBookEachBeans() {
        // Clearing first keeps repeated reloads from duplicating entries.
        bookEachBeans.clear();
        // Copies the returned collection so filtering works on a snapshot.
        List<BookMarkBean> bookMarkBeanList = new ArrayList<>(DownloadManager.getUserDownloadJournal());
        Log.i("download", "杂志数据更新 下载数据数目 ： " + bookMarkBeanList.size());
        for (BookMarkBean bookMarkBean : bookMarkBeanList) {
            // Only records with deletelocal equal to 0 are shown; for example, 5 records of which
            // 2 have deletelocal 1 leave 3 in the grid.
            if (bookMarkBean.getDeletelocal() == 0) {
                bookEachBeans.add(bookMarkBean);
            }
        }
        if (bookMarkEachAdapter != null) {
            bookMarkEachAdapter.notifyDataSetChanged();
        }
        // Re-applies edit mode after the reload, so the select bar matches the current state.
        refreshData(LibraryFragmentHb.isEditState());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.e("onCreateView", fragmentTitle);
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, boolean isFullscreen) {
        // The views must be bound before initData, which sets the layout manager and adapter on
        // rvBookmark.
        View view = View.inflate(mContext, R.layout.fragment_bookmark_each, null);
        rvBookmark = (RecyclerView) view.findViewById(R.id.rv_bookmark);
        btAllSelect = (Button) view.findViewById(R.id.bt_all_select);
        btDeleteSelect = (Button) view.findViewById(R.id.bt_delete_select);
        llAllSelect = (LinearLayout) view.findViewById(R.id.ll_all_select);
        initData();
        initListener();
        initAlertDialog();
        return view;
    }

    public void initListener() {
        btAllSelect.setOnClickListener(this);
        btDeleteSelect.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(fragmentTitle, "onResume");
        // Unlike refreshData there is no null check; this relies on createView having built the
        // adapter first.
        bookMarkEachAdapter.setEdited(LibraryFragmentHb.isEditState());
        bookMarkEachAdapter.notifyDataSetChanged();
        lastEditState = LibraryFragmentHb.isEditState();
        if (lastEditState) {
            llAllSelect.setVisibility(View.VISIBLE);
        } else {
            llAllSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        Log.e(fragmentTitle, "onDestoryView");
        // Selections are passed back only in edit mode and when at least one position is in the
        // map; otherwise the callback is not called.
        if (lastEditState && bookMarkEachAdapter.getMap().size() > 0)
            changeMap.changeMap(fragmentTitle, bookMarkEachAdapter.getMap());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void refreshData(boolean isEditState) {
        Log.e("refreshData", "" + isEditState);
        // Events can arrive before initData creates the adapter; nothing is updated then.
        if (bookMarkEachAdapter == null) return;
        bookMarkEachAdapter.setEdited(isEditState);
        bookMarkEachAdapter.notifyDataSetChanged();
        lastEditState = isEditState;
        // The select-all/delete bar is visible only in edit mode.
        if (lastEditState) {
            llAllSelect.setVisibility(View.VISIBLE);
        } else {
            llAllSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_all_select:
                // With an empty list the toggle state is left unchanged and a toast is shown
                // instead.
                if (bookEachBeans.size() > 0) {
                    if (isAllSelectState) {
                        bookMarkEachAdapter.clickCancelAllSelected();
                        isAllSelectState = false;
                        btAllSelect.setText("全选");
                    } else {
                        bookMarkEachAdapter.clickAllSelected();
                        isAllSelectState = true;
                        btAllSelect.setText("取消全选");
                    }
                } else {
                    Toast.makeText(mContext, "当前无数据可选", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_delete_select:
                List<Integer> list = new ArrayList();
                // The selected positions are copied out of the map, so the loop does not depend on
                // the map while records are deleted.
                list.addAll(bookMarkEachAdapter.getMap().keySet());
                if (list.size() == 0)
                    Toast.makeText(mContext, "未选中", Toast.LENGTH_SHORT).show();
                else {
                    // Positions index bookEachBeans, which is not changed until getBookEachBeans
                    // runs after the loop, so every index stays valid during deletion; positions
                    // beyond the list are skipped. For example, selections {0, 2} in a 3-item list
                    // delete items 0 and 2 and leave one after the reload.
                    for (int position : list) {
                        if (position < bookEachBeans.size())
                            DownloadManager.deleteSelectedBookmark(bookEachBeans.get(position));
                    }
                    // Reloading renumbers the remaining items, so the old selection map is emptied
                    // right after.
                    getBookEachBeans();
                    bookMarkEachAdapter.setEmptyMap();
                    bookMarkEachAdapter.notifyDataSetChanged();
                    btAllSelect.setText("全选");
                    isAllSelectState = false;
                }
                break;
        }
    }

    private void parseDownloadurl(final BookMarkBean bookMarkBean) {
        // The request URL depends on the record's type and bookmark id.
        String url = DownloadManager.getDownloadUrl(bookMarkBean.getType(), bookMarkBean.getBookmarkId());
        Log.i("download", "url=" + url);
        OkHttpUtil.getInstance().get(url, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String str) {
                DownloadLinkBean downloadLinkBean = GsonUtils.fromJson(str, DownloadLinkBean.class);
                // A response that Gson cannot map to a bean gives null and shows the failure
                // toast.
                if (downloadLinkBean != null) {
                    Log.i("download", "downloadLinkBean=" + downloadLinkBean.toString());
                    final String url = downloadLinkBean.getDownloadurl();
                    final String url_epub = downloadLinkBean.getDownloadurl_epub();
                    final String savePath = DownloadManager.getSavePath() + "/";
                    final String fileName = downloadLinkBean.getFilename().substring(0,
                            downloadLinkBean.getFilename().length() - 4);
                    // Without a main download URL no fields are updated and nothing is downloaded,
                    // for any type.
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(mContext, "获取下载链接失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // Link details are copied into the record so the later download and
                        // reading have the cam, block and password.
                        bookMarkBean.setDownloadurl(url);
                        bookMarkBean.setBookmarkImageResource(downloadLinkBean.getCoverurl());
                        bookMarkBean.setCam(downloadLinkBean.getCam());
                        bookMarkBean.setBlock(downloadLinkBean.getBlock());
                        bookMarkBean.setPassword(downloadLinkBean.getPassword());
                        // Books download directly; journals wait for a choice in the dialog; other
                        // types match no case, so only the fields above are updated.
                        switch (bookMarkBean.getType()) {
                            case "book":
                                Books.downloadScanFile(savePath, true, bookMarkBean, true, mContext);
                                break;
                            case "journal":
                                alertDialog.show();
                                // Builds the year-issue label, e.g. year 2020 and issue 3 give
                                // "2020年3期"; the same text is shown in the dialog.
                                bookMarkBean.setPublishyear(downloadLinkBean.getYear() + "年" + downloadLinkBean.getIssue() + "期");
                                // The epub button is shown only when the response has an epub
                                // link.
                                if (TextUtils.isEmpty(url_epub)){
                                    home_update_alert_epub.setVisibility(View.GONE);
                                }else {
                                    bookMarkBean.setDownloadurl_epub(url_epub);
                                    home_update_alert_epub.setVisibility(View.VISIBLE);
                                }
                                home_update_alert_epub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // When url_epub is empty Dismiss runs twice; the second
                                        // call does nothing because it only dismisses a dialog
                                        // that is still showing.
                                        if (TextUtils.isEmpty(url_epub)){
                                            Toast.makeText(mContext, "获取下载链接失败", Toast.LENGTH_SHORT).show();
                                            Dismiss(alertDialog);
                                        }else {
                                            // The epub and caj buttons call downloadScanFile the
                                            // same way except for the fourth argument, false here
                                            // and true for caj.
                                            Books.downloadScanFile(savePath, true, bookMarkBean, false, mContext);
                                        }
                                        Dismiss(alertDialog);
                                    }
                                });
                                pop_date.setText(downloadLinkBean.getYear() + "年" + downloadLinkBean.getIssue() + "期");
                                pop_title.setText(downloadLinkBean.getTitle());
                                // Listeners are set again on every response, replacing those from
                                // an earlier tap on the same dialog.
                                home_update_alert_caj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (TextUtils.isEmpty(url)){
                                            Toast.makeText(mContext, "获取下载链接失败", Toast.LENGTH_SHORT).show();
                                        }else {
                                            Books.downloadScanFile(savePath, true, bookMarkBean, true, mContext);
                                        }
                                        Dismiss(alertDialog);
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    Toast.makeText(mContext, "获取下载链接失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i("download", "msg");
            }
        });
    }

    private String changeMarkName(String markType) {
        String type = "";
        switch (markType) {
            case "图书":
                type = "book";
                break;
            case "报纸":
                type = "newspaper";
                break;
            case "期刊":
                type = "journal";
                break;
        }
        return type;
    }

    private void Dismiss(Dialog dialog) {
        try {
            // Dismissing only a showing dialog lets callers invoke this more than once without
            // effect.
            if (dialog != null && dialog.isShowing()) {
                // The dialog's context wraps the Activity; unwrapping it once gives the Activity
                // to check. A context that is not a ContextWrapper throws a ClassCastException,
                // which the catch below absorbs.
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    // Skips dismissing once the owning Activity is finishing or destroyed, since
                    // its window may already be gone.
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
