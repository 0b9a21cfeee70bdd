/*
 * Opens documents, tracks them while they stay open, and launches the reader screens, using native
 * ReaderExLib calls and an optional EpubBase component for .epub files. A caller runs init once;
 * it extracts the bundled resources, registers the native message callback and starts a polling
 * timer. Open requests go onto the queue of a single background OpenThread, which opens each file,
 * stores it in the shared openedFiles map under mMapLock, and reports back through the caller's
 * OpenListener. The timer posts to a Handler so that download progress and completion are reported
 * on the handler's thread. Native messages are forwarded to the page renderer only for the handle
 * last passed to a startReader method. shutdown undoes init: it stops the timer, then closes
 * files, stops downloads, releases the callback, shuts down the native library and unbinds the
 * service.
 */
package com.drarorel.android.cajreader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.drarorel.android.cajreader.note.AnnotationObject;
import com.drarorel.android.cajreader.note.Bookmark;
import com.drarorel.android.cajreader.pageview.CacheQueue;
import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cajreader.utils.DownloadUtility.DownloadJob;
import com.drarorel.android.cajreader.utils.DownloadUtility.DownloadListener;
import com.drarorel.android.component.EpubBase;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.component.Manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CAJReaderManager extends Manager {
    /**
     * Feature flags are distinct powers of two, so callers can OR them into one mask; for example
     * MORE_MENU | SHARE gives 18, and each bit can be tested separately.
     */
    public static final int PIC_SEARCH = 1;

    public static final int MORE_MENU = 2;

    public static final int SEARCH_INFILE = 4;

    public static final int OCR = 8;

    public static final int SHARE = 16;


    public static final int SHARE_FILE = 32;

    /**
     * Holds the most recently constructed manager, because the constructor overwrites it.
     * Instance() returns null until one has been created.
     */
    private static CAJReaderManager ourInstance;

    /**
     * Keys are the exact file names passed to open, and values are the CAJObject built for each
     * name. A failed open is stored as well when the native open returns an object, so a later
     * open of the same name reports failure at once and does not retry.
     */
    private Map<String, Object> openedFiles = new HashMap<String, Object>();

    /**
     * Guards openedFiles for access from the open thread, the handler thread and the native
     * callback.
     */
    private Lock mMapLock = new ReentrantLock();

    private DownloadUtility mDownloadUtil = new DownloadUtility();

    private static final String TAG = "CAJReaderManager";

    /**
     * Codes for messages posted to the handler below; REFRESH_ALL_DOWNLOAD comes from the timer
     * and CLOSE_FILE from closeFile.
     */
    private static final int PEEK_MESSAGE = 1;

    private static final int REFRESH_ALL_DOWNLOAD = 2;

    private static final int CLOSE_FILE = 3;

    /**
     * Set by the startReader methods and cleared by onReaderActivityResult. The native callback
     * compares against it to decide whether a message also goes to PageRender.
     */
    private CAJObject mCurOpenedHandle = null;

    /**
     * Remote proxy for the XML service. It is set and cleared only by the connection callbacks
     * below, and getAutoXML polls this field to learn when binding has finished.
     */
    private IAutoXMLService autoXMLService;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the proxy on disconnect makes the next getAutoXML call bind the service
            // again.
            autoXMLService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoXMLService = IAutoXMLService.Stub.asInterface(service);
        }
    };

    public CAJReaderManager() {
        // Registers this object as the shared instance, so whichever manager is constructed last
        // is the one Instance() returns.
        ourInstance = this;
    }

    public static CAJReaderManager Instance() {
        return ourInstance;
    }

    public CAJObject getCurOpenedHandle() {
        return mCurOpenedHandle;
    }
    public static void SetPageCache(int maxCacheObj, int diskCacheSize, int cacheTime){
        // Writes the three limits straight into CacheQueue's static fields; they are process-wide,
        // not per manager.
        CacheQueue.maxCacheObj = maxCacheObj;
        CacheQueue.DISK_CACHE_SIZE = diskCacheSize;
        CacheQueue.CACHE_TIME = cacheTime;
    }

    public static void SetPageImageCache(long memCacheSize, long diskCacheSize, String diskCachePath,
                                         long tolerateMemSize, long maxCacheMem){
        // The native image cache is configured on every call. Only the Java-side settings below
        // depend on both sizes being positive.
        ReaderExLib.EnableDrawCache(memCacheSize, diskCacheSize, diskCachePath, 1, tolerateMemSize, maxCacheMem);
        // With both caches enabled, CacheQueue's own disk cache is switched off, its object count
        // is capped at 10, and PageRender switches to the cached page images.
        if(memCacheSize > 0 && diskCacheSize > 0){
            CacheQueue.enableDiskCache = false;
            CacheQueue.maxCacheObj = 10;
            PageRender.mUsePageCacheImage = true;
        }
    }

    public static String CreateRequest(Context context, String filePath, long offset){
        return ReaderExLib.CreateRequest(context, filePath, offset);
    }

    public boolean getAutoXML(Context context, String filePath, String xmlPath) {
        // Binds again when the service process is not running or the proxy has not arrived yet.
        // The proxy is cleared first so that the wait loop below only ends once a fresh connection
        // has been delivered.
        if (!GeneralUtil.isServiceRunning(context, AutoXMLService.class.getName()) || autoXMLService == null) {
            autoXMLService = null;
            Intent service = new Intent(context, AutoXMLService.class);
            // Binding goes through the application context so the binding is not tied to an
            // Activity's lifetime; shutdown unbinds it through the same context.
            context.getApplicationContext().bindService(service, conn, Context.BIND_AUTO_CREATE);
            // Polls every 50 ms until the service is running and onServiceConnected has set the
            // proxy. The call therefore blocks until both conditions hold, and an interrupt only
            // shortens one sleep.
            while (!GeneralUtil.isServiceRunning(context, AutoXMLService.class.getName()) || autoXMLService == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {

                }
            }
        }

        if (autoXMLService != null) {
            try {
                // The answer comes from the remote service; a RemoteException during the call is
                // reported as false.
                return autoXMLService.getAutoXML(filePath, xmlPath);
            } catch (RemoteException e) {
                return false;
            }
        }

        return false;
    }

    public static void SetMaxScale(float maxScale){
        PageRender.maxScale = maxScale;
    }
    /**
     * Replaces any entry already stored under the same key; lookups go through the two methods
     * below.
     */
    private void addToMap(String key, CAJObject object) {
        mMapLock.lock();
        openedFiles.put(key, object);
        mMapLock.unlock();
    }

    /**
     * Scans every open object linearly under the map lock, comparing native file handles. ret is
     * reset to null after each miss, so a handle that matches nothing returns null, not the last
     * object scanned.
     */
    private CAJObject getObjectFromHandle(long handle) {
        CAJObject ret = null;
        mMapLock.lock();
        Iterator<Entry<String, Object>> iter = openedFiles.entrySet().iterator();

        while (iter.hasNext()) {
            Entry<String, Object> e = iter.next();
            ret = (CAJObject) e.getValue();
            if (ret.getFileHandle() == handle) {
                break;
            }
            ret = null;
        }
        mMapLock.unlock();

        return ret;
    }

    /**
     * Names with one of the four URL scheme prefixes are looked up directly by key, since open
     * stores objects under the name it was given. Any other name is matched against each object's
     * path name, so a local file finds its object whatever key it was stored under.
     */
    public CAJObject getObjectFromFileName(String fileName) {
        CAJObject ret = null;
        mMapLock.lock();
        try {
            if (fileName.startsWith("http://") || fileName.startsWith("HTTP://") || fileName.startsWith("cnki://")
                    || fileName.startsWith("CNKI://")) {
                ret = (CAJObject) openedFiles.get(fileName);
            } else {
                Iterator<Entry<String, Object>> iter = openedFiles.entrySet().iterator();

                while (iter.hasNext()) {
                    Entry<String, Object> e = iter.next();
                    ret = (CAJObject) e.getValue();
                    // compareTo returns 0 only for an exact, case-sensitive match of the path
                    // string.
                    if (ret.getPathName().compareTo(fileName) == 0) {
                        break;
                    }
                    ret = null;
                }
            }

            return ret;

        } finally {
            mMapLock.unlock();
        }
    }
    public static void SetBaseFont(String fontName, int fontCharset){
        ReaderExLib.SetBaseFontEx(fontName, fontCharset);
    }

    public static boolean SetKey(String key) {
        // Null or empty keys are rejected. Only a key of exactly 32 characters is passed to the
        // native library and, if present, to the EPUB component; any other length returns false
        // and sets nothing.
        if (TextUtils.isEmpty(key)) return false;
        if (key.length() == 32)
        {
            ReaderExLib.SetKey(key);
            if (EpubBase.getInstance() != null)
                EpubBase.getInstance().setKey(key.getBytes());
            return true;
        }
        else
            return false;
    }

    /**
     * Decides whether the extracted resources are out of date by reading the version code stored
     * in data/res.ver. A missing file, an empty first line, an unparsable number or a read error
     * all return true, which forces extraction again. Only a stored code lower than curVerCode
     * returns true; an equal or higher code returns false. For example, a stored "41" with
     * curVerCode 42 returns true.
     */
    private boolean newResVersion(Context ct, int curVerCode){
        File cnki_dir = ct.getDir("data", Context.MODE_PRIVATE);
        File verFile = new File(cnki_dir.getAbsolutePath() + "/res.ver");
        if(!verFile.exists()) return true;

        try {
            FileReader frdVer = new FileReader(verFile);
            BufferedReader brdVer = new BufferedReader(frdVer);
            String ver = brdVer.readLine();
            brdVer.close();
            frdVer.close();
            if(!TextUtils.isEmpty(ver)){
                int oldVerCode = Integer.parseInt(ver);
                return oldVerCode < curVerCode ? true : false;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Overwrites data/res.ver with the version code as plain decimal text, which is the format
     * newResVersion parses back. A write failure is ignored, so the next start sees a missing or
     * old file and extracts again.
     */
    private void writeResVersion(Context ct, int curVerCode){
        File cnki_dir = ct.getDir("data", Context.MODE_PRIVATE);
        File verFile = new File(cnki_dir.getAbsolutePath() + "/res.ver");
        try {
            FileWriter fwrVer = new FileWriter(verFile);
            BufferedWriter bwrVer = new BufferedWriter(fwrVer);
            String text = Integer.toString(curVerCode);
            bwrVer.write(text, 0, text.length());
            bwrVer.close();
            fwrVer.close();
        } catch (IOException e) {
        }
    }

    /**
     * Deletes depth-first, so each directory is emptied before its own delete call. The null check
     * covers listFiles returning null when a directory cannot be listed.
     */
    private static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
        {
            File[] files = fileOrDirectory.listFiles();
            if(null != files){
                for (File child : files)
                    DeleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Files that must exist and be non-empty in the Resource directory for checkResFiles to accept
     * it.
     */
    private String lib_resource[] = {
            "Adobe-CNS1.bin",
            "Adobe-GB1.bin",
            "Adobe-Japan1.bin",
            "Adobe-Korea1.bin",
            "fonts.bin"
    };
    /**
     * Returns false when any listed file is absent or zero-length, or when the bundled TTF under
     * cajfonts is missing or empty. It stops at the first failure.
     */
    private boolean checkResFiles(File resPath){
        List<String> resFiles = Arrays.asList(resPath.list());
        for(String file : lib_resource){
            if(!resFiles.contains(file))
                return false;
            else{
                File libFile = new File(resPath, file);
                if(libFile.length() == 0) return false;
            }
        }
        File ttfFile = new File(resPath, "cajfonts/wqy-microhei_0.ttf");
        if(!ttfFile.exists() || ttfFile.length() == 0) return false;
        return true;
    }

    /**
     * Keeps data/Resource in step with the app's versionCode. Extraction happens when the
     * directory is missing, when res.ver is older, or when the integrity check fails. A newer app
     * version first deletes the whole old tree, so stale files cannot survive.
     */
    private void updateRes(Context ct){
        int appVersionCode = 0;
        try {
            PackageInfo info = ct.getPackageManager().getPackageInfo(ct.getPackageName(),0);
            // If the package lookup fails, appVersionCode stays 0. Then any readable stored
            // version counts as current, and only a missing or damaged tree triggers extraction.
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File cnki_dir = ct.getDir("data", Context.MODE_PRIVATE);
        File resPath = new File(cnki_dir.getAbsolutePath() + "/Resource");
        boolean needExtract = false;
        if(resPath.exists()){
            if(newResVersion(ct, appVersionCode)){
                DeleteRecursive(resPath);
                needExtract = true;
            }else{
                if(!checkResFiles(resPath)) needExtract = true;
            }
        }else{
            needExtract = true;
        }

        if(needExtract){
            Resources res = ct.getResources();
            AssetFileDescriptor fd = res.openRawResourceFd(R.raw.resource);
            try {
                // The raw resource is copied out to tmp/resource.zip because the native UnZip
                // works from a file path, not from a stream.
                FileInputStream fis = fd.createInputStream();
                //copy zip to tmp directory
                File tempPath = ct.getDir("tmp", Context.MODE_PRIVATE);
                File resFile = new File(tempPath, "resource.zip");
                FileOutputStream fos = new FileOutputStream(resFile);
                // The buffer is sized from the descriptor's length, so the whole archive is read
                // in one call and written in one call.
                byte[] resData = new byte[(int) fd.getLength()];
                fis.read(resData);
                fos.write(resData);

                fis.close();
                fos.close();
                File resDir = ct.getDir("data", Context.MODE_PRIVATE);
                String res_out_path = resDir.getAbsolutePath() + "/Resource";

                // Unpacks the entries under the archive's "Resource/" prefix into data/Resource.
                ReaderExLib.UnZip(resFile.getAbsolutePath(), "Resource/", res_out_path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Records the current version code after the extraction attempt, so later starts skip
            // extraction while the check in checkResFiles still passes.
            writeResVersion(ct, appVersionCode);
        }

    }

    public boolean init(Context ct, String docPath, String logPath, int logLevel, String[] fontPath) {
        // Order matters here. Static data and the native message callback are set up first, and
        // updateRes puts the resource files in place before ReaderExLib.Init receives the data
        // directory that contains them.
        StaticData.init(ct, docPath);
        ReaderExLib.SetNotifyMessageCallback(readermsg);

        Resources r = ct.getResources();
        // The bookmark and annotation icons are decoded once into static fields of those classes,
        // so they are shared by every document.
        Bookmark.icon = BitmapFactory.decodeResource(r, R.drawable.bookmark);
        AnnotationObject.icon = BitmapFactory.decodeResource(r,
                R.drawable.annotation);
        updateRes(ct);
        if(logPath != null){
            ReaderExLib.SetLogPath(logPath, logLevel);
        }

        // Font search paths are the caller's entries in their given order, followed by
        // /system/fonts as the last fallback. A null fontPath leaves only the system directory.
        List<String> fps = new ArrayList<String>();
        if(fontPath != null) fps.addAll(Arrays.asList(fontPath));
        fps.add("/system/fonts");

        String[] fonts = new String[fps.size()];
        fps.toArray(fonts);

        File cnki_dir = ct.getDir("data", Context.MODE_PRIVATE);
        File temp_dir = ct.getDir("tmp", Context.MODE_PRIVATE);

        ReaderExLib.Init(cnki_dir.getAbsolutePath(), fonts, temp_dir.getAbsolutePath());
        ReaderExLib.SetSysMetrics("DocumentPath", docPath);
        if(EpubBase.getInstance() != null){
            EpubBase.getInstance().init(ct, fps, logLevel);
        }

        // First run after 1000 ms and then every 500 ms. The task posts a refresh every fourth
        // run, so progress is reported about every 2 seconds while any file is open. shutdown
        // cancels this timer, so init must come before shutdown.
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(mUpdateTask, 1000,500);

        return true;
    }

    public void setDocumentPath(String path){
        ReaderExLib.SetSysMetrics("DocumentPath", path);
    }

    public void shutdown(Context ct) {
        // The timer is stopped first so no refresh is posted while files are being closed.
        mUpdateTimer.cancel();
        closeAll();

        mDownloadUtil.stopAll();

        ReaderExLib.ReleaseNotifyMessageCallback(readermsg);

        ReaderExLib.Shutdown();

        // The service is unbound only when a proxy is currently held, which matches a bind that
        // completed through getAutoXML.
        if (autoXMLService != null) {
            ct.getApplicationContext().unbindService(conn);
        }
    }

    /**
     * Null or empty names and a null listener are ignored. A name already in the map answers at
     * once on the caller's thread: success if that object is open, failure otherwise. New names
     * are queued for the background thread, which is created and started the first time it is
     * needed.
     */
    public void open(String fileName, OpenListener l) {
        if ((fileName == null) || (fileName.length() == 0) || (l == null)) {
            return;
        }
        CAJObject hc = getObjectFromFileName(fileName);
        if (hc != null) {
            if (hc.isOpened()) {
                l.onOpenSuccess(hc);
            } else {
                l.onOpenFailed(hc);
            }

            return;
        }

        if (openT == null) {
            openT = new OpenThread();
            openT.start();
        }
        openT.openUrl(fileName, l);
    }

    /**
     * Same flow as the single-argument open, but it also carries CAM, seg and pwd. The open thread
     * uses them only when CAM and seg are non-zero and pwd is non-null.
     */
    public void open(String fileName, int CAM, int seg, String pwd,
                     OpenListener l) {
        CAJObject hc = getObjectFromFileName(fileName);
        if (hc != null) {
            if (hc.isOpened()) {
                l.onOpenSuccess(hc);
            } else {
                l.onOpenFailed(hc);
            }

            return;
        }

        if (openT == null) {
            openT = new OpenThread();
            openT.start();
        }
        openT.openUrl(fileName, CAM, seg, pwd, l);
    }

    public void startReaderActivity(Activity activity, CAJObject hc,
                                    String fileTitle, boolean bNote, String notePath,
                                    int startPage, int pageMode, boolean bBlockStandby,
                                    Serializable commentObject, Serializable shareObject,
                                    int btnHide, int requestCode) {
        // Only an opened document can be shown.
        if ((null == hc) || !hc.isOpened()) {
            return;
        }
        // The handle is recorded before the format check, so an EPUB handle also becomes current
        // here even though this method then returns without starting an activity; EPUB documents
        // use startEpubReaderActivity instead.
        mCurOpenedHandle = hc;
        if (mCurOpenedHandle.isEpub()) {
            return;
        }
        // The extras are read by PageRender. CommentObject and ShareObject are added only when
        // non-null, so their absence means "not supplied".
        Intent i = new Intent(activity, PageRender.class);
        i.putExtra("Title", fileTitle);
        i.putExtra("EnableNote", bNote);
        i.putExtra("NotePath", notePath);
        i.putExtra("LastReadPage", startPage);
        i.putExtra("LastPageMode", pageMode);
        i.putExtra("BlockIntoStandby", bBlockStandby);

        i.putExtra("BtnHide", btnHide);
        if (commentObject != null) {
            i.putExtra("CommentObject", commentObject);
        }
        if (shareObject != null) {
            i.putExtra("ShareObject", shareObject);
        }
        activity.startActivityForResult(i, requestCode);
    }

    public void startReaderActivity(Activity activity, CAJObject hc,
                                    String fileTitle, boolean bNote, String notePath,
                                    int startPage, int pageMode, boolean bBlockStandby,
                                    Serializable commentObject, Serializable shareObject,
                                    int requestCode) {
        // Delegates with btnHide set to 0.
        startReaderActivity(activity, hc, fileTitle, bNote, notePath, startPage, pageMode, bBlockStandby,
            commentObject, shareObject, 0, requestCode);
    }

    /**
     * Same checks and extras as startReaderActivity, plus the AutoXML path (for example, the one
     * produced by getAutoXML).
     */
    public void startReaderActivity1(Activity activity, CAJObject hc,
                                    String fileTitle, boolean bNote, String notePath, String autoXML,
                                    int startPage, int pageMode, boolean bBlockStandby,
                                    Serializable commentObject, Serializable shareObject,
                                    int btnHide, int requestCode) {
        if ((null == hc) || !hc.isOpened()) {
            return;
        }
        mCurOpenedHandle = hc;
        if (mCurOpenedHandle.isEpub()) {
            return;
        }
        Intent i = new Intent(activity, PageRender.class);
        i.putExtra("Title", fileTitle);
        i.putExtra("EnableNote", bNote);
        i.putExtra("NotePath", notePath);
        i.putExtra("AutoXML", autoXML);
        i.putExtra("LastReadPage", startPage);
        i.putExtra("LastPageMode", pageMode);
        i.putExtra("BlockIntoStandby", bBlockStandby);

        i.putExtra("BtnHide", btnHide);
        if (commentObject != null) {
            i.putExtra("CommentObject", commentObject);
        }
        if (shareObject != null) {
            i.putExtra("ShareObject", shareObject);
        }
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Mirror of startReaderActivity for EPUB. It only proceeds when the handle is opened and is
     * EPUB, and the intent is built by the EPUB component from the object's book. Only the title,
     * note and standby extras are added here.
     */
    public void startEpubReaderActivity(Activity activity, CAJObject hc,
                                        String fileTitle, boolean bNote, String notePath,
                                        boolean bBlockStandby, Serializable commentObject,
                                        Serializable shareObject, int requestCode) {
        if ((null == hc) || !hc.isOpened()) {
            return;
        }
        mCurOpenedHandle = hc;
        if (!mCurOpenedHandle.isEpub()) {
            return;
        }
        Intent i = EpubBase.getInstance().newIntent(activity, hc.getBook(), notePath);
        i.putExtra("Title", fileTitle);
        i.putExtra("EnableNote", bNote);
        i.putExtra("NotePath", notePath);
        i.putExtra("BlockIntoStandby", bBlockStandby);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Like startEpubReaderActivity, but it also passes the last read paragraph index and the
     * optional comment and share objects.
     */
    public void startEpubReaderActivity1(Activity activity, CAJObject hc,
                                        String fileTitle, boolean bNote, String notePath,
                                        int lastReadedPara, boolean bBlockStandby,
                                        Serializable commentObject,
                                        Serializable shareObject, int requestCode) {
        if ((null == hc) || !hc.isOpened()) {
            return;
        }
        mCurOpenedHandle = hc;
        if (!mCurOpenedHandle.isEpub()) {
            return;
        }
        Intent i = EpubBase.getInstance().newIntent(activity, hc.getBook(), notePath);
        i.putExtra("Title", fileTitle);
        i.putExtra("EnableNote", bNote);
        i.putExtra("NotePath", notePath);
        i.putExtra("LastReadPara", lastReadedPara);
        i.putExtra("BlockIntoStandby", bBlockStandby);
        if (commentObject != null) {
            i.putExtra("CommentObject", commentObject);
        }
        if (shareObject != null) {
            i.putExtra("ShareObject", shareObject);
        }
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Builds the intent with newIntentEx so that href and para are handed to the EPUB component.
     * No LastReadPara or standby extra is added here.
     */
    public void startEpubReaderActivity2(Activity activity, CAJObject hc,
                                        String fileTitle, boolean bNote, String notePath,
                                        String href, Object para,
                                        Serializable commentObject,
                                        Serializable shareObject, int requestCode) {
        if ((null == hc) || !hc.isOpened()) {
            return;
        }
        mCurOpenedHandle = hc;
        if (!mCurOpenedHandle.isEpub()) {
            return;
        }
        Intent i = EpubBase.getInstance().newIntentEx(activity, hc.getBook(), notePath, href, para);
        i.putExtra("Title", fileTitle);
        i.putExtra("EnableNote", bNote);
        i.putExtra("NotePath", notePath);
        if (commentObject != null) {
            i.putExtra("CommentObject", commentObject);
        }
        if (shareObject != null) {
            i.putExtra("ShareObject", shareObject);
        }
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * need to call in onActivityResult
     *
     * */
    public void onReaderActivityResult(int requestCode, Intent data) {
        // Clears the current handle so native messages stop reaching PageRender once the reader
        // has returned; requestCode and data are not used.
        mCurOpenedHandle = null;
    }

    public void close(CAJObject hc) {
        if (hc == null) {
            return;
        }
        mMapLock.lock();
        // Removing through the values view drops the entry that maps to this object without
        // needing its key. The object itself is closed after the lock is released.
        openedFiles.values().remove(hc);
        mMapLock.unlock();
        hc.close();
    }

    public static boolean CreateEpubThumbnail(String filename, int drawWidth, int drawHeight,
                                              String imagePath) {
        // Garbage collection is requested first so the available-memory reading is as high as it
        // can be. The check assumes 4 bytes per pixel, so for example 600 x 800 needs 1,920,000
        // bytes.
        Runtime.getRuntime().gc();
        long availMem = GeneralUtil.getAvailMem();
        long needMem = drawWidth * 4 * drawHeight;
        Log.d(TAG, "availmem=" + availMem + ", need=" + needMem);
        Log.d(TAG, "width=" + drawWidth + ", height=" + drawHeight);
        if (availMem < needMem) {
            return false;
        }
        if (EpubBase.getInstance() != null) {
            return EpubBase.getInstance().createThumbnail(filename, drawWidth, drawHeight, imagePath);
        }
        return false;
    }

    /**
     * Renders page 1 of a document into a PNG at imagePath. It opens the file itself (with a
     * password only when CAM, seg and pwd are all set) and closes it again afterwards. It returns
     * false for an open failure, too little memory, a null pixmap, an empty path or a caught
     * error.
     */
    public static boolean CreateFileThumbnail(String filename, int CAM, int seg, String pwd, float scale, int dpi,
                                              String imagePath) {
        boolean bSuccess = false;

        try {
            CAJObject document = null;
            Runtime.getRuntime().gc();
            Runtime.getRuntime().gc();

            long availMem = GeneralUtil.getAvailMem();
            if (CAM == 0 || seg == 0 || pwd == null)
                document = ReaderExLib.OpenEx(filename, false);
            else
                document = ReaderExLib.OpenExPwd(filename, CAM, seg, pwd, false);
            if (document == null)
                return false;

            if (document.isOpened()) {
                int[] pageSize = ReaderExLib.GetPageSize(document.getFileHandle(), 1);
                // Page size is scaled by scale * dpi / 7200. For example, a width of 59520 at
                // scale 1.0 and dpi 96 gives 59520 * 96 / 7200 = 793.6, which truncates to 793
                // pixels.
                int drawWidth = (int) (pageSize[0] * scale * dpi / 7200);
                int drawHeight = (int) (pageSize[1] * scale * dpi / 7200);

                // The memory estimate uses 4 bytes per pixel of the target size. availMem was
                // measured before the document was opened.
                long needMem = drawWidth * 4 * drawHeight;
                Log.d(TAG, "availmem=" + availMem + ", need=" + needMem);
                Log.d(TAG, "width=" + drawWidth + ", height=" + drawHeight);
                if (availMem > needMem) {
                    // The zoom is passed as a whole-number percentage, so a scale of 1.5 becomes
                    // 150, together with the same target size and dpi as above.
                    PixmapObject pixmap = ReaderExLib.DrawPageSlice1(
                            document.getFileHandle(), 1, 0, 0, (int) (scale * 100),
                            0, 0, drawWidth, drawHeight, 0, 0, dpi);

                    if (pixmap != null) {
                        if ((imagePath != null) && (imagePath.isEmpty() == false)) {
                            FileOutputStream out = new FileOutputStream(
                                    imagePath);
                            ByteArrayOutputStream byteS = new ByteArrayOutputStream();
                            // The PNG is encoded into memory first and then written to the file in
                            // one call.
                            if (pixmap.getBitmapNoMemCheck() != null) {
                                pixmap.getBitmapNoMemCheck().compress(
                                        Bitmap.CompressFormat.PNG, 100, byteS);
                                byteS.writeTo(out);
                            }
                            out.close();
                            bSuccess = true;

                        }
                    }
                }
                document.close();
            }
        } catch (OutOfMemoryError err) {
            Log.d(TAG, "OutOfMemoryError");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bSuccess;
    }

    /**
     * Runs on the handler's thread. Only a file whose download has completed is closed; for any
     * other file the request is dropped, and nothing retries it.
     */
    private void closeFileProxy(CAJObject hc) {
        if (hc == null) {
            return;
        }

        if (hc.isDownloadComplete()) {
            close(hc);
        }
    }

    /**
     * Closing is posted to the handler instead of being done here, so it happens on the handler's
     * thread.
     */
    public void closeFile(CAJObject hc) {
        if ((hc == null) || !CAJObject.class.isInstance(hc)) {
            return;
        }

        Message m = handler.obtainMessage(CLOSE_FILE, hc);
        handler.sendMessage(m);
    }

    /**
     * Called only from shutdown. Every open object is closed and the map is then emptied in one
     * step.
     */
    private void closeAll() {
        Iterator<Entry<String, Object>> iter = openedFiles.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, Object> entry = iter.next();
            Object h = entry.getValue();
            if ((h != null) && CAJObject.class.isInstance(h)) {
                ((CAJObject) h).close();
            }
        }

        openedFiles.clear();
    }

    /**
     * The three download methods delegate to the shared DownloadUtility, whose jobs shutdown stops
     * with stopAll.
     */
    public DownloadJob downloadEpub(String url, String absPath,
                                    boolean refreshOnly, DownloadListener listener) {
        return mDownloadUtil.downloadEpub(url, absPath, refreshOnly, listener);
    }

    public DownloadJob downloadToFile(String url, String absPath,
                                      String ua, boolean refreshOnly,
                                      DownloadListener listener) {

        return mDownloadUtil.downloadToFile(url, absPath, ua, refreshOnly, listener);
    }

    public DownloadJob downloadToStream(String url,
                                        DownloadListener listener){
        return mDownloadUtil.downloadToStream(url, listener);
    }

    /**
     * Runs on the handler's thread about every 2 seconds while files are open. It only looks at
     * opened network files, not EPUB, that have a listener. Finished downloads get
     * onDownloadComplete once, guarded by the same check-then-set on the object that the open
     * thread and the native callback use. Unfinished ones get onDownload with the total and
     * current sizes.
     */
    private void refreshAllDownload() {

        mMapLock.lock();
        try {
            Iterator<Entry<String, Object>> iter = openedFiles.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                Object obj = entry.getValue();
                if ((obj != null) && CAJObject.class.isInstance(obj)) {
                    CAJObject hc = (CAJObject) obj;
                    if (!hc.isNetFile() || hc.isEpub()) {
                        continue;
                    }

                    if (hc.isOpened()) {
                        if (hc.getOpenListener() != null) {
                            if (hc.isDownloadComplete()) {
                                if (hc.isSendComplleteMessage() == false) {
                                    hc.setSendCompleteMessaeg();
                                    hc.getOpenListener().onDownloadComplete(hc);
                                }
                            } else {
                                int fileSize = hc.getFileSize();
                                int curSize = hc.getCurSize();

                                hc.getOpenListener().onDownload(hc, fileSize,
                                        curSize);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMapLock.unlock();
        }
    }

    public void enableDefaultHyperlinkColor(boolean enable) {
        // Has no effect when no EPUB component is present.
        if (EpubBase.getInstance() != null) {
            EpubBase.getInstance().enableDefaultHyperlinkColor(enable);
        }
    }

    /*Timer & TimerTask*/
    Timer mUpdateTimer;
    /**
     * Counts timer runs while files are open; it resets after each refresh post.
     */
    private int mTimerCallCount = 0;

    TimerTask mUpdateTask = new TimerTask() {
        @Override
        public void run() {
            // With no open files the task returns without counting, so the first refresh comes
            // four runs after files appear.
            if (openedFiles.size() <= 0) {
                return;
            }
            mTimerCallCount++;
            if (mTimerCallCount >= 4) {
                handler.sendEmptyMessage(REFRESH_ALL_DOWNLOAD);
                mTimerCallCount = 0;
            }
        }
    };

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the manager. Refreshes and deferred closes therefore run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ALL_DOWNLOAD:
                    refreshAllDownload();
                    break;
                case CLOSE_FILE:
                    closeFileProxy((CAJObject) msg.obj);
                    break;
            }
        }
    };

    /**
     * Receives messages from the native library, registered in init and released in shutdown.
     * Messages are matched to an open object by file handle; messages for handles not in the map
     * are ignored.
     */
    ReaderMessageObj readermsg = new ReaderMessageObj(new ReaderMessageObj.ReaderMessageListener() {

        @Override
        public void onReaderMessage(int msg, long handle, int errcode) {
            Log.d(TAG, "onReaderMessage");
            CAJObject p = getObjectFromHandle(handle);
            if (p != null) {
                // Only the document currently shown by the reader gets its messages passed to
                // PageRender.
                if(mCurOpenedHandle == p){
                    PageRender.ReaderMessage(msg, errcode);
                }
                switch (msg) {
                    // Message 8 is handled as a completion notice. It fires onDownloadComplete
                    // once, behind the same sent-flag check that is used by refreshAllDownload.
                    case 8:
                        if (p.getOpenListener() != null) {
                            if (p.isSendComplleteMessage() == false) {
                                p.setSendCompleteMessaeg();
                                p.getOpenListener().onDownloadComplete(p);
                            }
                        }
                }
            }
        }

        @Override
        public void onReaderMessage(int msg, String message) {
            Log.d(TAG, "onReaderMessage1");
        }

    });

    /**
     * Created and started lazily by the first open of a name not yet in the map. The same thread
     * then serves every later request.
     */
    private OpenThread openT = null;

    private class OpenThread extends Thread {
        /**
         * Both openUrl overloads enqueue under the queue lock and then notify the wait object, so
         * an idle run loop wakes up to take the request.
         */
        public void openUrl(String filename, OpenListener l) {
            mOpenUrlQueueLock.lock();
            mOpenUrlQueue.add(new OpenFileParam(filename, 0, 0, null, l));
            mOpenUrlQueueLock.unlock();

            downloadThreadWaitObj();
        }

        public void openUrl(String filename, int CAM, int seg, String pwd,
                            OpenListener l) {
            mOpenUrlQueueLock.lock();
            mOpenUrlQueue.add(new OpenFileParam(filename, CAM, seg, pwd, l));
            mOpenUrlQueueLock.unlock();

            downloadThreadWaitObj();
        }

        public void downloadThreadWaitObj() {
            synchronized (mWaitObj) {
                mWaitObj.notify();
            }
        }

        /**
         * Sets the stop flag, which the run loop checks at the top of each pass and after each
         * request.
         */
        public void close() {
            mStopThread = true;
        }

        @Override
        public void start() {
            mIsStart = true;
            super.start();
        }

        @Override
        public void run() {
            // Requests are handled one at a time in arrival order. The queue is polled under its
            // lock, and the loop waits on mWaitObj when the queue is empty.
            while (!mStopThread) {
                OpenFileParam object;
                mOpenUrlQueueLock.lock();
                object = mOpenUrlQueue.poll();
                mOpenUrlQueueLock.unlock();
                if (object == null) {
                    if (mStopThread) {
                        break;
                    }
                    synchronized (mWaitObj) {
                        try {
                            mIsWait = true;
                            mWaitObj.wait();
                            mIsWait = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (object.getOpenListener() != null) {
                        object.getOpenListener().onBeforeOpen(
                                object.getFilename());
                    }
                    // The scheme prefix is rewritten to http: in either case before the file is
                    // opened. The map key stays the original name, so later lookups use the name
                    // the caller gave.
                    String url = object.getFilename();
                    url = url.replace("cnki:", "http:");
                    url = url.replace("CNKI:", "http:");
                    CAJObject hc = null;
                    // EPUB is detected only by an all-lowercase or all-uppercase extension.
                    // Without an EPUB component, hc stays null and the request is reported as
                    // failed.
                    if (url.endsWith(".epub")
                            || url.endsWith(".EPUB"))
                    {
                        if(EpubBase.getInstance() != null){
                            Object book = EpubBase.getInstance().open(url);
                            if (book != null) {
                                hc = new CAJObject(url, book);
                            }
                        }
                    } else {
                        // The plain open is used when any of CAM, block or password is missing, so
                        // all three must be set to open with a password.
                        if (object.getCam() == 0 || object.getBlock() == 0
                                || object.getPassword() == null)
                            hc = ReaderExLib.OpenEx(url, true);
                        else
                            hc = ReaderExLib.OpenExPwd(url, object.getCam(),
                                    object.getBlock(), object.getPassword(),
                                    true);
                    }
                    // Any object returned is stored, including one that did not open, which is why
                    // open() later answers onOpenFailed for that name without retrying.
                    if (hc != null) {
                        addToMap(object.getFilename(), hc);
                    }
                    if (hc != null && hc.isOpened()) {
                        // The listener is attached to the object so the timer refresh and the
                        // native callback can report download progress and completion later.
                        hc.setOpenListener(object.getOpenListener());
                        if (hc.getOpenListener() != null) {
                            hc.getOpenListener().onOpenSuccess(hc);
                            // A file that is already complete when it opens reports completion
                            // here once, behind the same sent-flag check as the other paths.
                            if (hc.isDownloadComplete()) {
                                if (hc.isSendComplleteMessage() == false) {
                                    hc.setSendCompleteMessaeg();
                                    hc.getOpenListener().onDownloadComplete(hc);
                                }
                            }
                        }
                    } else { // failed
                        if (object.getOpenListener() != null) {
                            // hc may be null here, so listeners receive either null or an object
                            // that failed to open.
                            object.getOpenListener().onOpenFailed(hc);
                        }
                    }

                    if (mStopThread) {
                        break;
                    }
                }
            }
        }

        /**
         * True while the run loop is blocked waiting for a request.
         */
        public boolean isWait() {
            return mIsWait;
        }

        private Lock mOpenUrlQueueLock = new ReentrantLock();

        private Object mWaitObj = new Object();

        private Queue<OpenFileParam> mOpenUrlQueue = new LinkedList<OpenFileParam>();

        private boolean mIsStart = false;

        private boolean mIsWait = false;

        private boolean mStopThread;

        /**
         * Holds one queued open request. CAM and block of 0 with a null password stand for a plain
         * open.
         */
        private class OpenFileParam {
            public String getFilename() {
                return filename;
            }

            public int getCam() {
                return CAM;
            }

            public int getBlock() {
                return block;
            }

            public String getPassword() {
                return pwd;
            }

            public OpenListener getOpenListener() {
                return openListener;
            }

            public OpenFileParam(String filename, int CAM, int block,
                                 String pwd, OpenListener l) {
                this.filename = filename;
                this.CAM = CAM;
                this.block = block;
                this.pwd = pwd;
                this.openListener = l;
            }

            private String filename;

            private int CAM;

            private int block;

            private String pwd;

            private OpenListener openListener;
        };
    }

    /**
     * Selects which toolbar or menu array setupReaderToolbar stores; the first five kinds are for
     * page documents, the rest for EPUB.
     */
    public enum CUSTOM_TOOLBAR_RES {
        /** set top toolbar res */
        TOP_TOOLBAR,

        /** set bottom toolbar res */
        BOTTOM_TOOLBAR,

        BOTTOM_TOOLBAR1,

        BOTTOM_TOOLBAR2,

        /** set menu more res */
        MENU_MORE,

        EPUB_TOP_TOOLBAR,

        EPUB_BOTTOM_TOOLBAR,

        EPUB_BOTTOM_TOOLBAR1,

        EPUB_BOTTOM_TOOLBAR2,

        EPUB_MENU_MORE
    }

    private int[] top_toolbar_resid;

    private int[] bottom_toolbar_resid;

    private int[] bottom_toolbar_resid1;

    private int[] bottom_toolbar_resid2;

    private int[] more_menu_resid;

    private int[] etop_toolbar_resid;

    private int[] ebottom_toolbar_resid;

    private int[] ebottom_toolbar_resid1;

    private int[] ebottom_toolbar_resid2;

    private int[] emore_menu_resid;

    /** custom toolbar res */
    public boolean setupReaderToolbar(CUSTOM_TOOLBAR_RES res, int[] buttonResIds) {

        switch (res) {
            case TOP_TOOLBAR:
                if (buttonResIds == null || buttonResIds.length < 7) {
                    return false;
                }

                top_toolbar_resid = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case BOTTOM_TOOLBAR:
                if (buttonResIds == null || buttonResIds.length < 6) {
                    return false;
                }
                bottom_toolbar_resid = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case BOTTOM_TOOLBAR1:
                if (buttonResIds == null || buttonResIds.length < 6) {
                    return false;
                }
                bottom_toolbar_resid1 = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case BOTTOM_TOOLBAR2:
                if (buttonResIds == null || buttonResIds.length < 6) {
                    return false;
                }
                bottom_toolbar_resid2 = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case MENU_MORE:
                if (buttonResIds == null || buttonResIds.length < 8) {
                    return false;
                }
                more_menu_resid = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case EPUB_TOP_TOOLBAR:
                if (buttonResIds == null || buttonResIds.length < 6) {
                    return false;
                }

                etop_toolbar_resid = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case EPUB_BOTTOM_TOOLBAR:
                if (buttonResIds == null || buttonResIds.length < 6) {
                    return false;
                }
                ebottom_toolbar_resid = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case EPUB_BOTTOM_TOOLBAR1:
                if (buttonResIds == null || buttonResIds.length < 6) {
                    return false;
                }
                ebottom_toolbar_resid1 = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            case EPUB_BOTTOM_TOOLBAR2:
                if (buttonResIds == null || buttonResIds.length < 7) {
                    return false;
                }
                ebottom_toolbar_resid2 = Arrays.copyOf(buttonResIds, buttonResIds.length);
                break;

            // Kinds without a case above are rejected and nothing is stored.
            default:
                return false;
        }

        return true;
    }

    /**
     * Each getter returns the EPUB or the page-document array depending on bEpub. It is null until
     * setupReaderToolbar has stored that kind.
     */
    @Override
    public int[] getTopToolbarResid(boolean bEpub) {
        return bEpub ? etop_toolbar_resid : top_toolbar_resid;
    }

    @Override
    public int[] getBottomToolbarResid(boolean bEpub) {
        return bEpub ? ebottom_toolbar_resid : bottom_toolbar_resid;
    }

    @Override
    public int[] getBottomToolbarResid1(boolean bEpub) {
        return bEpub ? ebottom_toolbar_resid1 : bottom_toolbar_resid1;
    }

    @Override
    public int[] getBottomToolbarResid2(boolean bEpub) {
        return bEpub ? ebottom_toolbar_resid2 : bottom_toolbar_resid2;
    }

    @Override
    public int[] getMoreMenuResid(boolean bEpub) {
        return bEpub ? emore_menu_resid : more_menu_resid;
    }

    /**
     * Lets the host app adjust a toolbar button's state; setStatus passes each view to it.
     */
    public interface CustomToolbarListener {
        public void setButtonStatus(View v);

    }

    ;

    private CustomToolbarListener mSetButtonStatus;

    public void setCustomToolbarListener(CustomToolbarListener listener) {
        mSetButtonStatus = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    @Override
    public void setStatus(View v) {
        if (null != mSetButtonStatus) {
            mSetButtonStatus.setButtonStatus(v);
        }
    }


}
