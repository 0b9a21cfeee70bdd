/*
 * Handles a document path given from outside: after checking the path, it asks the user either to
 * only open the file or to import it into the library and open it. Each choice is queued with
 * CnkiTask.addJob under method and tag strings, which OutFileFuncManager maps to moveAndOpenImp or
 * openOnlyImp. Importing hashes the file and reopens an existing entry with that MD5 when its file
 * is on disk. Otherwise it builds a new entry, copies the file into the user's documents folder,
 * opens it and may queue a sync. Open-only results come back through a static listener that
 * reaches MyHandler via the static mInstance, until destroy clears it.
 */
package com.drarorel.android.cnkimobile.library.re.outfile;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.OpenListener;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.CnkiFile;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class OutFile implements IOutFile {

    /**
     * Message codes that the open listener sends and that MyHandler switches on.
     */
    private static final int OPEN_FAILED = 1;// 打开失败
    private static final int OPEN_SUCCESS = 2;// 打开成功

    /**
     * Reader manager taken from the FUN_INITCAJMANAGER function in the constructor; it stays null
     * when that function is not registered.
     */
    private CAJReaderManager mCajManager;

    /**
     * Activity of the latest handleOutFile call; MyHandler uses it to show the open-failure tip.
     */
    private Activity mActivity;

    private MyHandler mHandler;

    /**
     * Held weakly; when it is cleared, both the first-import OK callback and the auto-sync step do
     * nothing.
     */
    private WeakReference<GariService> mReferService = null;

    /**
     * Most recently constructed instance; the static listener has no outer reference, so its
     * results reach a handler only through this field, and destroy sets it to null.
     */
    private static OutFile mInstance;

    /**
     * Registers with FunctionManager (undone in destroy), creates the handler, fetches the reader
     * manager and becomes mInstance; a later construction replaces mInstance, so listener results
     * go to the newest object.
     */
    @SuppressWarnings("unchecked")
    public OutFile(GariService gariService) {
        // 注册
        FunctionManager.getInstance().register(this);
        this.mHandler = new MyHandler(this);
        // 初始化
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(
                CnkiBooks.FUN_INITCAJMANAGER);
        if (functionEx != null)
            this.mCajManager = (CAJReaderManager) functionEx.runFunction();
        mInstance = this;
        mReferService = new WeakReference<GariService>(gariService);
    }

    @Override
    public void handleOutFile(final Activity activity, final String filePath) {
        // mActivity is set before any check, so even an empty or missing path replaces the
        // activity that the failure tip will use.
        this.mActivity = activity;
        // An empty or null path returns silently, without a tip.
        if (TextUtils.isEmpty(filePath)) return;
        MyLog.v("outside", "path = " + filePath);
        // 该页面销毁了，后续的操作不继续处理
        if (!CommonUtils.isActivityExist(activity)) return;
        // Reached only while the activity still exists; a missing file shows tip -10232 instead of
        // the dialog.
        File file = new File(filePath);
        if (!file.exists()) {
            TipManager.getInstance().show(activity, "-10232");
            return;
        }
        // 原始的文件，转移，增加，打开
        showOpenDialog(activity, filePath);
    }

    /**
     * Two-button prompt: rightClick queues the open-only job, and leftClick queues the
     * import-and-open job after a login check.
     */
    private void showOpenDialog(final Activity activity, final String filePath) {
        CommonUtils.showAlterDialog(activity, R.string.text_prompt,
                R.string.import_library, R.string.improt_and_open,
                R.string.open, new CommonUtils.DialogListener() {
                    @Override
                    public void rightClick(View view) {
                        // 只打开
                        openOnly(filePath);
                    }

                    @Override
                    public void leftClick(View view) {
                        // 添加到书架并且打开
                        if (!MyCnkiAccount.getInstance().isLoginWithPrompt(activity)) return;
                        // The first import shows tip -10266 once: the flag is cleared and saved
                        // before the tip, so dismissing it still keeps it from showing again; OK
                        // imports with sync, and cancel imports without.
                        if (UserData.bFirstImport) {
                            UserData.bFirstImport = false;
                            UserData.saveUserSetting();
                            TipManager.getInstance().show(activity, "-10266", new IListener() {
                                @Override
                                public void onOk() {
                                    // If the service reference is gone, OK does nothing at all,
                                    // not even the import.
                                    if (mReferService == null || mReferService.get() == null)
                                        return;
                                    moveAndOpen(filePath, true);
                                }

                                @Override
                                public void onCancel() {
                                    moveAndOpen(filePath, false);
                                }
                            });
                        } else {
                            // Later imports sync automatically only when both local-sync settings
                            // are on.
                            moveAndOpen(filePath, UserData.bCanSyncLocal && UserData.bCanSyncNewLocalAuto);
                        }
                    }
                });
    }

    /**
     * 移动并且打开
     *
     * @param filePath
     * @param autoSync 是否要自动同步
     */
    private void moveAndOpen(String filePath, boolean autoSync) {
        // Arguments are positional: [0] is the path and [1] is autoSync boxed as a Boolean;
        // OutFileFuncManager unpacks them in this order.
        Object[] objs = new Object[]{filePath, autoSync};
        // These two strings correspond to the key that OutFileFuncManager.init builds from
        // object.toString(), the method name and the tag.
        CnkiTask.addJob(this, "moveAndOpenImp", "moveAndOpenFile", objs);
    }

    /**
     * Job body for import-and-open; any exception is caught and only its stack trace is printed,
     * so a failure leaves nothing opened.
     */
    public void moveAndOpenImp(final String filePath, final boolean autoSync) {
        try {
            // 获取MD5值
            String md5 = FileInformation.getFileMd5(filePath);
            // Without a hash there is no library key, so the import stops silently; lowercasing
            // keeps lookups and file names in one form.
            if (TextUtils.isEmpty(md5)) return;
            md5 = md5.toLowerCase();
            /**
             * 判断书架是否存在这个MD5的文件,有的话，获取对象
             */
            File srcFile = new File(filePath);
            CnkiFile cnkiFile = new CnkiFile();
            // The suffix selects the EPUB or CAJ handling here and below, compared
            // case-insensitively through toUpperCase; for example "epub" and "Epub" both take the
            // EPUB branch.
            String suffix = cnkiFile.getExpandName(srcFile.getName());
            /**
             * 得到书架文件地址
             */
            String bookPath = null;
            final CnkiTreeMap treeItem = CnkiBooks.GetBooksManager()
                    .lookupBookByInstance(md5);
            // A library entry with the same MD5 already exists, so that entry is opened instead of
            // being imported again.
            if (treeItem != null) {
                if (!TextUtils.isEmpty(suffix)) {
                    String sf = suffix.toUpperCase();
                    if ("EPUB".equals(sf)) {
                        bookPath = BooksManager.getEpubPath(treeItem);
                    } else {
                        bookPath = BooksManager.getPath(treeItem);
                    }
                } else {
                    bookPath = BooksManager.getPath(treeItem);
                }
                // The entry is reused only while its stored file is still on disk; otherwise
                // execution falls through and a fresh entry is built under the same MD5.
                if (!TextUtils.isEmpty(bookPath) && new File(bookPath).exists()) {
                    // The open is handed to BaseHelper.runOnUiThread and the method returns, so no
                    // copy or sync happens.
                    BaseHelper.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            FunctionEx functionEx = FunctionManager
                                    .getInstance().getFunctionEx(
                                            CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                            if (functionEx != null) {
                                functionEx.runFunction(treeItem);
                            }
                        }
                    });
                    return;
                }
            }
            // 此处的文件应当在当前的用户文件夹中，如果在，直接打开即可，否则把文件拷贝过来，添加进书架
            final CnkiTreeMap fDataItem = new CnkiTreeMap<String, Object>();
            fDataItem.put("IsUserFile", true);
            fDataItem.put("RecordType", BooksManager.FILE_LOCAL);
            BooksManager.setLastestRead(fDataItem, "N/A");
            fDataItem.put("CanSync", false);
            fDataItem.put("fn", md5);
            fDataItem.put("instance", md5);
            fDataItem.put("FileMD5", md5);
            BooksManager.setSyncStatus(fDataItem, 3);
            BooksManager.setLocalType(fDataItem,
                    BooksManager.LOCALTYPE.DIVIDUAL);
            BooksManager.setAddTime(fDataItem,
                    CommonUtils.getTodayMillisecondString());

            if (!TextUtils.isEmpty(srcFile.getName())) {
                fDataItem.put("Name", srcFile.getName());
            }
            BooksManager.setSuffix(fDataItem, suffix);
            // 获取目标文件名
            File documentPath = new File(MyCnkiAccount.getInstance()
                    .getUserDocumentsDir());
            // When the documents folder is missing, only its last directory level is created.
            if (!documentPath.exists()) {
                documentPath.mkdir();
            }
            // The target name is the hash plus the suffix; for example, folder /docs, md5 "9f3a"
            // and suffix "caj" give /docs/9f3a.caj, and an empty suffix leaves a trailing dot.
            String newPath = documentPath.getAbsolutePath() + File.separator
                    + md5 + "." + suffix;
            // The file already sits at the library name, so it is opened with the new entry
            // without adding or copying anything.
            if (filePath.equals(newPath)) {
                BaseHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        FunctionEx functionEx = FunctionManager
                                .getInstance().getFunctionEx(
                                        CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                        if (functionEx != null) {
                            functionEx.runFunction(fDataItem);
                        }
                    }
                });
                return;
            }
            File desFile = new File(newPath);
            // Any file already at the target name is removed before the copy.
            if (desFile.exists()) desFile.delete();
            FunctionEx functionEx = null;
            // EPUB and other suffixes record size, complete status and path under different keys
            // and pick different openers; with no suffix no opener is chosen, so the file is added
            // and copied but not opened.
            if (!TextUtils.isEmpty(suffix)) {
                String sf = suffix.toUpperCase();
                if ("EPUB".equals(sf)) {
                    BooksManager.setHaveEpub(fDataItem, true);
                    fDataItem.put("EpubDownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                    BooksManager
                            .setEpubFileSize(fDataItem, srcFile.length());
                    BooksManager.setEpubPath(fDataItem, newPath);
                    functionEx = FunctionManager.getInstance().getFunctionEx(
                            CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                } else {
                    fDataItem.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                    fDataItem.put("FileSize", srcFile.length());
                    BooksManager.setPath(fDataItem, newPath);
                    functionEx = FunctionManager.getInstance().getFunctionEx(
                            CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                }
            } else {
                BooksManager.setDownloadStatus(fDataItem, BooksManager.DOWNLOAD_COMPLETE);
                BooksManager.setFileSize(fDataItem, srcFile.length());
                BooksManager.setPath(fDataItem, newPath);
            }
            // The entry is added before the copy, and the open is posted only after copyFile
            // returns.
            CnkiBooks.GetBooksManager().addBook(md5, fDataItem);
            CommonUtils.copyFile(filePath, newPath);
            final FunctionEx fFun = functionEx;

            BaseHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (fFun != null) fFun.runFunction(fDataItem);

                }
            });

            // The sync status is set to 5 before the entry goes to the service's syncing manager;
            // this is skipped when the service reference is cleared.
            if (autoSync) {
                if (mReferService != null && mReferService.get() != null) {
                    BooksManager.setSyncStatus(fDataItem, 5);
                    mReferService.get().getSyncingManager()
                            .add(fDataItem, null);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只打开，不添加到书柜中
     *
     * @param filePath
     */
    private void openOnly(String filePath) {
        // Single positional argument: [0] is the path.
        Object[] objs = new Object[]{filePath};
        CnkiTask.addJob(this, "openOnlyImp", "openOnlyImp", objs);
    }

    /**
     * Job body for open-only: the reader manager reports back through OpenOuterCajListener, not
     * through a return value.
     */
    public void openOnlyImp(String filePath) {
        mCajManager.open(filePath, new OpenOuterCajListener());
    }

    /**
     * Static entry point for the listener; results are dropped when no instance exists or after
     * destroy.
     */
    private static void sendMessage(Message msg) {
        if (null != mInstance) {
            mInstance.sendMsg(msg);
        }
    }

    private void sendMsg(Message msg) {
        if (this.mHandler != null) {
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * Same as sendMessage for a bare code; nothing is sent once mInstance is null.
     */
    private static void sendMessageWhtat(int what) {
        if (mInstance != null) {
            mInstance.sendMsgWhat(what);
        }
    }

    private void sendMsgWhat(int what) {
        if (this.mHandler != null) mHandler.sendEmptyMessage(what);
    }

    //*****************************************************
    // 打开结果处理
    //****************************************************
    private static class MyHandler extends WeakHandler<OutFile> {

        /**
         * Holds the OutFile through WeakHandler; handleMessage exits early when getObject()
         * returns null.
         */
        public MyHandler(OutFile activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (getObject() == null) return;
            switch (msg.what) {
                // Success carries the CAJObject in obj; a null, non-CAJObject or pathless result
                // is ignored.
                case OPEN_SUCCESS:
                    // 打开成功
                    Object obj = msg.obj;
                    if (obj == null) break;
                    CAJObject cajObject = null;
                    try {
                        // A failed cast is caught and leaves cajObject null, so the case ends
                        // below.
                        cajObject = CAJObject.class.cast(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cajObject == null) break;
                    String pathName = cajObject.getPathName();
                    if (TextUtils.isEmpty(pathName)) break;
                    File srcFile = new File(pathName);
                    CnkiFile cnkiFile = new CnkiFile();
                    // The viewer is chosen from the opened file's suffix, with EPUB matched
                    // case-insensitively; anything else, including no suffix, goes to the CAJ
                    // viewer.
                    String suffix = cnkiFile.getExpandName(srcFile.getName());
                    if (!TextUtils.isEmpty(suffix)) {
                        String sf = suffix.toUpperCase();
                        if ("EPUB".equals(sf)) {
                            // 打开epub
                            getObject().openEpubActivity(cajObject);
                        } else {
                            getObject().openCajActivity(cajObject);
                        }
                    } else {
                        getObject().openCajActivity(cajObject);
                    }

                    break;

                // Failure shows tip -10092 in the activity saved by the last handleOutFile call.
                case OPEN_FAILED:
                    // 打开失败
                    TipManager.getInstance().show(getObject().mActivity, "-10092");
                    break;
                default:
                    break;
            }
        }
    }

    // 打开外部文件监听
    private static class OpenOuterCajListener implements OpenListener,
            Serializable {

        /**
         * This static nested class keeps no reference to an OutFile; the CAJObject is wrapped in a
         * new Message and goes through the static sendMessage helper to whichever instance is
         * current.
         */
        @Override
        public void onOpenSuccess(CAJObject cajObject) {
            Message msg = new Message();
            msg.what = OPEN_SUCCESS;
            msg.obj = cajObject;
            sendMessage(msg);
        }

        @Override
        public void onOpenFailed(CAJObject cajObject) {
            // The failed object is not forwarded; only the code is sent.
            sendMessageWhtat(OPEN_FAILED);
        }

        /**
         * Before-open and download callbacks are ignored for outside files.
         */
        @Override
        public void onBeforeOpen(String path) {

        }

        @Override
        public void onDownload(CAJObject cajObject, int fileSize, int curSize) {

        }

        @Override
        public void onDownloadComplete(CAJObject cajObject) {

        }
    }

    @Override
    public void destroy() {
        // Unregisters from FunctionManager and clears mInstance so later listener results are
        // dropped; the handler and activity fields are left as they are.
        FunctionManager.getInstance().unregister(this);
        mInstance = null;
    }

    /**
     * 打开CAJ-Activity
     */
    private void openCajActivity(CAJObject cajObject) {

    }

    /**
     * 打开Epub-Activity
     */
    private void openEpubActivity(CAJObject cajObject) {

    }

}
