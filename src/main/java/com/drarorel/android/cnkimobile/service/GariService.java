/*
 * Long-lived bound service that hands out lazily created JournalInfo, ForeignDownload,
 * IDividualPrint, SyncingManager and WifiServer objects. Clients reach the instance through the
 * binder from onBind or by calling the FUN_GETSERVICE function. It also listens for the
 * download-complete function and turns a finished-download map into a notification. onDestroy
 * stops the Wi-Fi server, releases the helpers that were created and unregisters every function
 * owned by this service.
 */
package com.drarorel.android.cnkimobile.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfo;
import com.drarorel.android.cnkimobile.library.oper.ForeignDownload;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncingManager;
import com.drarorel.android.cnkimobile.library.re.transfer.WifiServer;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.achieve.dividualprint.GetDividualPrint;
import com.drarorel.android.cnkimobile.person.achieve.dividualprint.IDividualPrint;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.notify.BooksDownloadNotify;
import com.drarorel.android.server.notify.Inotify;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GariService extends BaseService {

    /**
     * Sets the size of the fixed thread pool built in onCreate; it is read only when the pool is
     * first created, so a later change does not resize a running pool.
     */
    public static int CPU_COUNT = 1;
    private ExecutorService threadPool;

    private JournalInfo mJournalInfo;

    private ForeignDownload mForeignDowload;

    private static final String THIS = GariService.class.getName();

    /**获取当前Service实例的函数名*/
    public static final String FUN_GETSERVICE = THIS + "getservice";

    private WifiServer mWifiServer;

    private SyncingManager mSyncingManager;

    private MyBinder mBinder;

    private Inotify mNotify;

    private IDividualPrint mDividualPrint;
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created once per service instance, and onBind returns this same object to
        // every client.
        if (mBinder == null){
            mBinder = new MyBinder();
        }

        if (threadPool == null){
            threadPool = Executors.newFixedThreadPool(CPU_COUNT);
        }

        // Registered with this service as owner, so unregister(this) in onDestroy removes it; it
        // ignores its arguments and returns the service cast to whatever type the caller asks for.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this,FUN_GETSERVICE) {
            @SuppressWarnings("unchecked")
            @Override
            public <Result> Result runFunction(Object... args) {
                return (Result) GariService.this;
            }
        });

        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this,
                CnkiBooks.FUN_NOTIFY_DOWNLOAD_COMPLETE) {

            @Override
            public <Result> Result runFunction(Object... args) {
                if(args == null || args.length < 1){
                    return null;
                }
                if(args[0] != null && args[0] instanceof CnkiTreeMap){
                    // A CnkiTreeMap argument becomes a notification only while
                    // UserData.mDownloadSuccess is set; otherwise nothing is shown.
                    if (!UserData.mDownloadSuccess){
                        return null;
                    }
                    // The notifier is built on first use and reused for later completions.
                    if (mNotify == null){
                        mNotify = new BooksDownloadNotify(GariService.this);
                    }
                    MyLog.v("downloadtify","run in service ");
                    CnkiTreeMap<Integer, String> downloads = (CnkiTreeMap<Integer, String>) args[0];
                    mNotify.sendNotify(downloads);
                }
                return null;
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy quits the handler thread before the helpers below are released.
        super.onDestroy();
        stopWifiServer();
        // JournalInfo and SyncingManager are released only if a getter created them.
        if (mJournalInfo != null){
            mJournalInfo.close();
        }
        if(mSyncingManager != null){
            mSyncingManager.destroy();
        }
        FunctionManager.getInstance().unregister(this);
    }

    /**
     * 获取期刊信息对象，首次调用时创建并初始化。
     */
    public JournalInfo getJournalIfo(){
        if (mJournalInfo == null){
            mJournalInfo = new JournalInfo();
            mJournalInfo.init();
        }
        return mJournalInfo;
    }

    public ForeignDownload getForeignDownload(){
        if(mForeignDowload == null){
            mForeignDowload = new ForeignDownload();
        }
        return mForeignDowload;
    }

    public IDividualPrint getDividualPrint(){
        if(mDividualPrint == null){
            mDividualPrint = new GetDividualPrint();
        }
        return mDividualPrint;
    }

    public String startWifiServer(){
        if(mWifiServer == null){
            mWifiServer = new WifiServer();
        }else{
            // A second call stops the running server and restarts the same WifiServer object
            // instead of creating a new one. The caller gets back the string that startServer
            // returns.
            mWifiServer.stop();
        }
        return mWifiServer.startServer();
    }

    public void stopWifiServer(){
        if(mWifiServer != null){
            mWifiServer.stop();
        }
    }

    public SyncingManager getSyncingManager(){
        if(mSyncingManager == null){
            mSyncingManager = new SyncingManager(this);
        }
        return mSyncingManager;
    }

    public class MyBinder extends Binder {

        public GariService getService() {
            return GariService.this;
        }
    }


}
