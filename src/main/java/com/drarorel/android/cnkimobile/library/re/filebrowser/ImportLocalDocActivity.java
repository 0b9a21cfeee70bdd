/*
 * Lets the user browse local folders, pick files into an import list, import them into the
 * library, and then optionally queue them for upload. Clicks on list rows and on the directory
 * strip go to an ImportLocalPresent presenter. Its listing results come back through refreshView
 * and its import results through onImportCompele. Picked paths are held by a ReviewImportFileFix
 * panel, and the count badge is read from that panel when the flying-icon animation ends, when a
 * file is deleted and when an import finishes. A GariService is bound in init and unbound in
 * onDestroy, and imported items reach its syncing manager only after the connection has delivered
 * the service.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.library.re.adapter.FileBrowserAdapter;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivityEx;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.server.BaseHelper;

import java.io.File;
import java.util.List;

/**
 * Serves as the IFileBrowserView for the presenter and as the review panel's deletion callback, so
 * results from both feed back into this one screen.
 */
public class ImportLocalDocActivity extends BaseActivityEx
        implements View.OnClickListener, AdapterView.OnItemClickListener, IFileBrowserView, IOnDeleteSelectedFile {
    private ListView mListView;
    private FileBrowserAdapter mAdapter;
    private ImageView mBack;
    /**
     * Non-cancelable dialog, shown from the import click until onImportCompele dismisses it on the
     * UI thread.
     */
    private ProgressDialog mProgress;
    private RelativeLayout mBottom;
    private TextView mTextViewFileCount;
    private IReViewImportFile mReviewImportFile;
    private RecyclerView mDirList;
    private FileBrowseDirAdapter mTopDirAdapter;
    private OnFileDirClickListener mOnDirClickListener;
    private View mReviewLayout;
    /**
     * Icon view of the last row picked. AnimatorCallBack reads this field for the animation's
     * start point and for the image it copies. It stays null until a file is picked with a
     * non-null row view.
     */
    private View mAnimationViewStartPos;
    /**
     * Badge view where the flying icon lands, and which pulses when the icon arrives.
     */
    private View mAnimationViewEndPos;
    private IOnBezierCallBack mBeziderCallBack;
    private BezierAnimation mBezierAnimator;
    /**
     * Null until MyConn receives the binder, so the upload code checks it before use.
     */
    private GariService mService;
    private MyConn mConn;
    private ViewGroup mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_import_local_doc_activity);
        init();
    }

    /**
     * Wires up the views, adapters, review panel and animation callback before asking for the
     * first listing, because that result arrives in refreshView and uses mAdapter, mTopDirAdapter
     * and mReviewImportFile.
     */
    private void init() {
        mRootView = (ViewGroup) findViewById(R.id.import_file_root);
        mBottom = (RelativeLayout) findViewById(R.id.import_file_bottom);
        mTextViewFileCount = (TextView) findViewById(R.id.import_file_count);
        mBack = (ImageView) findViewById(R.id.import_file_back);
        mBack.setOnClickListener(this);
        mConn = new MyConn();
        // Binding is asynchronous: mService is filled in later by MyConn.onServiceConnected, not
        // by this call.
        bindService(new Intent(this, GariService.class), mConn, Service.BIND_AUTO_CREATE);

        findViewById(R.id.import_file_import).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.import_file_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new FileBrowserAdapter(this);
        mReviewLayout = findViewById(R.id.review_import_file_layout);
        mAnimationViewEndPos = findViewById(R.id.import_file_img);
        mListView.setAdapter(mAdapter);

        mDirList = (RecyclerView) findViewById(R.id.import_file_dir_list);
        findViewById(R.id.import_file_selected_layout).setOnClickListener(this);
        // Horizontal strip that shows the directory path as clickable entries; its clicks go to
        // OnFileDirClickListener.
        LinearLayoutManager manager = new LinearLayoutManager(ImportLocalDocActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mDirList.setLayoutManager(manager);
        mOnDirClickListener = new OnFileDirClickListener();
        mTopDirAdapter = new FileBrowseDirAdapter(this);

        mBottom = (RelativeLayout) findViewById(R.id.import_file_bottom);
        mReviewImportFile = new ReviewImportFileFix(this, mReviewLayout);
        mReviewImportFile.setOnDeleteSelectedFile(this);

        mTopDirAdapter.setOnItemClickListener(mOnDirClickListener);
        mDirList.setAdapter(mTopDirAdapter);

        mBezierAnimator = new BezierAnimation(this);
        mBeziderCallBack = new AnimatorCallBack();
        mBezierAnimator.setAnimationCallBack(mBeziderCallBack);

        mProgress = new ProgressDialog(this);
        mProgress.setMessage(CnkiApplication.getInstance().getResources().getString(R.string.importing_file));
        mProgress.setCancelable(false);

        // First listing is requested with null params, so the presenter hands a null root path to
        // the model.
        if (mPresent != null){
            mPresent.fetch(ImportLocalPresent.FILE, null);
        }
    }

    @Override
    public Presenter createPresent() {
        return new ImportLocalPresent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_file_back:
                finish();
                break;
            case R.id.import_file_selected_layout:
                if (mReviewImportFile.isShowing()) {
                    mReviewImportFile.dissMiss();
                } else {
                    mReviewImportFile.showFile();
                }
                break;

            // Import needs at least one picked file and then a logged-in account, checked in that
            // order. Only after both pass is the progress dialog shown and the path list handed to
            // the presenter under DO_IMPORT.
            case R.id.import_file_import:
                if (mReviewImportFile.getCount() < 1){
                    TipManager.getInstance().show(this,"-10198");
                    return;
                }

                if (!MyCnkiAccount.getInstance().isLoginWithPrompt(this)) return;
                mProgress.show();
                mPresent.fetch(ImportLocalPresent.DO_IMPORT, new Object[]{mReviewImportFile.getImportFileList()});
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the adapter's current data.
        if (position < 0 || position >= mAdapter.getCount()) {
            return;
        }

        FileBrowserAdapterCell cell = mAdapter.getItem(position);
        if (cell == null) {
            return;
        }

        int type = cell.getPathType();
        String filePath = cell.getPath();
        // Type 1 rows are opened by requesting a new listing for their path. Type 2 rows join the
        // import list only when isCnkiFile() holds and they are not already selected, so a second
        // tap on the same file does nothing.
        switch (type) {
            case 1: {
                MyLog.v("file_browser", "dir filePath = " + filePath);
                mPresent.fetch(ImportLocalPresent.FILE, new Object[]{filePath});
            }
            break;
            case 2: {
                MyLog.v("file_browser", "file filePath = " + filePath);
                if (!cell.isCnkiFile()) {
                    return;
                }
                if (cell.isbSelected()) {
                    return;
                }
                cell.setSelected(true);
                mReviewImportFile.addFile(filePath);
                mAdapter.notifyDataSetChanged();

                // Stores this row's icon as the animation start before starting, because
                // AnimatorCallBack reads the field rather than taking a parameter.
                if (view != null) {
                    mAnimationViewStartPos = view.findViewById(R.id.file_browser_icon);
                    mBezierAnimator.startAnination();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void refreshView(List<FileBrowserAdapterCell> list, List<String> dirList) {
        mReviewImportFile.filterFiles(list);
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        mTopDirAdapter.setData(dirList);
        mTopDirAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImportCompele(final List<String> reFileList, final List<CnkiTreeMap<String, Object>> importedList) {
        // Posts to the UI thread before touching dialogs and views. A non-empty reFileList is
        // shown as a list in a dialog; otherwise a tip is shown, and its OK leads to autoUpload
        // with the imported items.
        BaseHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgress.dismiss();
                    if (reFileList != null && reFileList.size() > 0) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(ImportLocalDocActivity.this).create();
                        View view = LayoutInflater.from(ImportLocalDocActivity.this).inflate(R.layout.layout_repeatfile_dialog, null, false);
                        view.findViewById(R.id.repeat_file_dialog_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ListView listView = ((ListView) view.findViewById(R.id.repeat_file_dialog_list));
                        ViewGroup.LayoutParams param = listView.getLayoutParams();
                        MyLog.v("file_browser", "param type = " + param.getClass().getName());

                        // More than five entries fix the list height at 250dp so the dialog
                        // scrolls instead of growing; for example, 8 entries get 250dp while 5
                        // keep the layout's own height.
                        if (reFileList.size() > 5) {
                            param.height = ViewUtils.dip2px(ImportLocalDocActivity.this, 250);
                        }
                        listView.setAdapter(new RepeatFileAdapter(ImportLocalDocActivity.this, reFileList));
                        alertDialog.setView(view);
                        alertDialog.show();
                    }else {
                        TipManager.getInstance().show(ImportLocalDocActivity.this, "-10252", new IListener() {
                            @Override
                            public void onOk() {
                                autoUpload(importedList);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the selection is cleared and the badge is hidden
                // even if building the dialog threw.
                mReviewImportFile.clearAllFile();
                setImportFileCount(mReviewImportFile.getCount());
            }
        });
    }

    /**
     * On the first import ever, asks through a tip and uploads on OK; the first-import flag is
     * cleared and saved before asking, so the question is not repeated. Later imports upload
     * without asking when both local-sync settings are on. In either case the per-item loop runs
     * on a new thread.
     */
    private void autoUpload(final List<CnkiTreeMap<String, Object>> importedList) {
        if (UserData.bFirstImport){
            UserData.bFirstImport = false;
            UserData.saveUserSetting();
            TipManager.getInstance().show(ImportLocalDocActivity.this,"-10266",new IListener() {
                @Override
                public void onOk() {
                    if (mService != null){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (CnkiTreeMap<String,Object> map : importedList){
                                    MyLog.v("local_sync","import auto upload " + BooksManager.getTitle(map));
                                    // Size comes from the EPUB when the item has one, otherwise
                                    // from its main file. Items under 100 * 1024 * 1024 =
                                    // 104,857,600 bytes get status 5 and are queued to the syncing
                                    // manager; larger ones get status 3 and are not queued.
                                    long size;
                                    if (BooksManager.haveEpub(map)){
                                        size = BooksManager.getEpubFileSize(map);
                                    }else {
                                        size = BooksManager.getFileSize(map);
                                    }
                                    MyLog.v("local_sync","size = " + size);
                                    if (size < 100 * 1024 * 1024){
                                        BooksManager.setSyncStatus(map, 5);
                                        mService.getSyncingManager().add(map,null);
                                        MyLog.v("local_sync","run upload");
                                    }else {
                                        //超过最大限制
                                        BooksManager.setSyncStatus(map,3);
                                        MyLog.v("local_sync","beyonged max");
                                    }
                                }
                            }
                        }).start();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }else {
            // As in the first-import branch, nothing is uploaded before the service has bound.
            if (UserData.bCanSyncLocal && UserData.bCanSyncNewLocalAuto && mService != null){
                // Applies the same per-item size rule as the first-import branch.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (CnkiTreeMap<String,Object> map : importedList){
                            BooksManager.setSyncStatus(map,5);
                            MyLog.v("local_sync","import auto upload " + BooksManager.getTitle(map));
                            long size;
                            if (BooksManager.haveEpub(map)){
                                size = BooksManager.getEpubFileSize(map);
                            }else {
                                size = BooksManager.getFileSize(map);
                            }
                            MyLog.v("local_sync","size = " + size);
                            if (size < 100 * 1024 * 1024){
                                BooksManager.setSyncStatus(map, 5);
                                mService.getSyncingManager().add(map,null);
                                MyLog.v("local_sync","run upload");
                            }else {
                                //超过最大限制
                                BooksManager.setSyncStatus(map,3);
                                MyLog.v("local_sync","beyonged max");
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Shows the count as a badge for positive values; zero or below clears the text and hides the
     * badge.
     */
    private void setImportFileCount(int count) {
        if (count > 0) {
            mTextViewFileCount.setText(String.format("%d", count));
            mTextViewFileCount.setVisibility(View.VISIBLE);
        } else {
            mTextViewFileCount.setText("");
            mTextViewFileCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the review panel if it is open, and only otherwise leaves the screen.
        if (mReviewImportFile.isShowing()) {
            mReviewImportFile.dissMiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDeleteSelectedFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            FileBrowserAdapterCell cell = mAdapter.getItem(i);
            String filePath = cell.getPath() + File.separator + cell.getName();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            if (filePath.equals(path)) {
                cell.setSelected(false);
            }
        }
        setImportFileCount(mReviewImportFile.getCount());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies BezierAnimation with points in mRootView's coordinate space, with a view copied
     * from the picked row's icon, and with the container that view is added to and removed from.
     */
    private class AnimatorCallBack implements IOnBezierCallBack {
        private int[] start;
        private int[] end;
        private int[] control;
        private View animationView;

        @Override
        public int[] getStartPos() {
            if (mAnimationViewStartPos == null) {
                start = null;
                return start;
            }

            // Subtracting the root's screen position turns screen coordinates into coordinates
            // within mRootView, where the flying view is added; for example, an icon at screen
            // (40, 600) with the root at (0, 75) gives (40, 525).
            start = new int[2];
            mAnimationViewStartPos.getLocationOnScreen(start);

            int[] windowPos = new int[2];
            mAnimationViewStartPos.getLocationInWindow(windowPos);
            MyLog.v("bezier", "screen = (" + start[0] + "," + start[1] + "),window = (" + windowPos[0] + "," + windowPos[1] + ")");

            int[] dis = this.getRelativeDistance();
            if (dis != null && dis.length > 1) {
                start[0] -= dis[0];
                start[1] -= dis[1];
            }

            return start;
        }

        @Override
        public int[] getControlPos() {
            // Built from the start and end stored by earlier getStartPos and getEndPos calls, so
            // it is null unless both have already run and returned points.
            if (start == null || end == null) {
                control = null;
                return control;
            }
            // Takes the end's x and the start's y; for example, start (40, 525) and end (300,
            // 1100) give (300, 525). The path therefore leaves the start horizontally and reaches
            // the end vertically.
            control = new int[2];
            control[0] = end[0];
            control[1] = start[1];
            return control;
        }

        @Override
        public int[] getEndPos() {
            if (mAnimationViewEndPos == null) {
                end = null;
                return end;
            }

            // Uses the same root-relative conversion as getStartPos, applied to the badge view.
            end = new int[2];
            mAnimationViewEndPos.getLocationOnScreen(end);
            int[] dis = this.getRelativeDistance();
            if (dis != null && dis.length > 1) {
                end[0] -= dis[0];
                end[1] -= dis[1];
            }

            return end;
        }

        @Override
        public void onAnimationEnd() {
            // Pulses the badge from 1x to 1.2x about its centre over 300 ms and refreshes the
            // count at the same moment, so the number changes when the icon lands.
            ScaleAnimation animation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            setImportFileCount(mReviewImportFile.getCount());
            mAnimationViewEndPos.startAnimation(animation);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

        }

        @Override
        public View createView(int[] wh) {
            // Returns null when no row has been picked.
            if (mAnimationViewStartPos == null) {
                return null;
            }

            // Rebuilds the drawing cache so the copied bitmap shows the icon's current state. The
            // bitmap's width and height are written into wh when it has room for two values.
            mAnimationViewStartPos.destroyDrawingCache();
            mAnimationViewStartPos.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(mAnimationViewStartPos.getDrawingCache());
            ImageView imageView = new ImageView(ImportLocalDocActivity.this);
            imageView.setImageBitmap(bitmap);

            if (wh != null && wh.length > 1) {
                wh[0] = bitmap.getWidth();
                wh[1] = bitmap.getHeight();
            }

            animationView = imageView;
            return animationView;
        }

        @Override
        public void addView(View view) {
            mRootView.addView(view);
        }

        // 根布局在屏幕上的位置
        private int[] getRelativeDistance() {
            int[] pos = new int[2];
            mRootView.getLocationOnScreen(pos);

            return pos;
        }

        @Override
        public void removeView(View view) {
            mRootView.removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(mConn);
    }

    @Override
    public void clear() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Forwards a click on the directory strip as DIR_FILE with the full directory list and the
     * clicked index; the presenter appends its listener, and the result returns through
     * refreshView.
     */
    private class OnFileDirClickListener implements FileBrowseDirAdapter.OnDirClickListener {
        @Override
        public void onDirClickListener(List<String> dirList, int pos) {
            if (mPresent != null){
                mPresent.fetch(ImportLocalPresent.DIR_FILE,new Object[]{dirList,pos});
            }
        }
    }

    /**
     * Keeps the service taken from the binder so autoUpload can reach its syncing manager.
     */
    private class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GariService.MyBinder binder = (GariService.MyBinder) service;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
