/*
 * Downloads a fixed set of epub fonts one at a time on a background thread with its own Looper.
 * downloadEpubFont() starts the thread; downloadEpubFont(int) skips fonts already marked complete
 * in shared preferences and requests the next one. MyHandler receives each result and calls
 * downloadEpubFont(int) again. mIndex, mRun and mRunning are shared between the caller, that
 * thread and the handler.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.ServerAddr;

/**
 * epub文件的字体管理
 */

public class EpubFonts {
    public static class MyHandler extends WeakHandler<EpubFonts>{
        public static final int FONTS_DOWN = 0;
        public MyHandler(EpubFonts epubFonts) {
            super(epubFonts);
        }

        @Override
        public EpubFonts getObject() {
            return super.getObject();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case FONTS_DOWN:
                    if(getObject() == null){
                        return;
                    }
                    // arg1 1 means the font was saved, so the next one is tried; arg1 0 leaves
                    // mIndex unchanged and the same font is requested again.
                    if(msg.arg1 == 1){
                        getObject().mIndex++;
                    }
                    MyLog.v(getObject().TAG, "handler.index = " + getObject().mIndex);
                    getObject().downloadEpubFont(getObject().mIndex);
                    break;
            }
        }
    }
    private static final String[] fonts = {
            "HGB1_ZW.ttf",
            "HGB1X_ZW.ttf",
            "HGFS_ZW.ttf",
            "HGH2_ZW.ttf",
            "HGHT_ZW.ttf",
            "HGKT_ZW.ttf",
            "HGSS_ZW.ttf",
            "HGXBS_ZW.TTF"
    };
    private static final String EPUB_FONT = "epub_font";
    /**
     * Loaded when the class initialises, so CnkiApplication.getInstance must already return the
     * application by then.
     */
    private static SharedPreferences sp = CnkiApplication.getInstance().getSharedPreferences(EPUB_FONT, Context.MODE_PRIVATE);
    private String TAG = getClass().getSimpleName();
    private MyHandler mHandler;
    private int mIndex = 0;
    private boolean mRun = true;
    private boolean mRunning = false;

    public static boolean isDownLoadComplete(String fontName) {
        boolean exist = sp.getBoolean(fontName, false);
        MyLog.v("EpubFonts", "isDownLoadComplete " + fontName + " exist = " + exist);
        return exist;
    }

    public static void setDownloadStatus(String fontName, boolean complete) {
        MyLog.v("EpubFonts", "setDownloadStatus " + fontName + " complete = " + complete);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(fontName, complete);
        edit.apply();
    }

    public void stop(){
        // A download already in flight still finishes and is saved; its callback then sees mRun
        // false, clears mRunning and stops.
        mRun = false;
    }

    public void downloadEpubFont(){

        // A second call while a pass is active is ignored.
        if(mRunning){
            return;
        }
        mRunning = true;
        mRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared before the first request so a handler made on this thread
                // can receive results here; loop blocks until the looper quits.
                Looper.prepare();
                mIndex = 0;
                downloadEpubFont(mIndex);
                Looper.loop();
                mRunning = false;
            }
        }).start();
    }

    public void downloadEpubFont(int index){
        if(!mRun){
            mRunning = false;
            return;
        }
        mIndex = index;
        // If the first two fonts are recorded, indexes 0 and 1 are skipped by recursion and
        // fonts[2] is requested; past the end nothing happens.
        if(mIndex < fonts.length) {
            if(isDownLoadComplete(fonts[mIndex])){
                mIndex++;
                downloadEpubFont(mIndex);
            }else {
                downLoadEpubFonts(fonts[mIndex]);
            }
        }
    }

    public void downLoadEpubFonts(String fontname) {
        String url = ServerAddr.URL_EPUBFONT + "/" + fontname;
        if(mHandler == null){
            // Created on the first request, which runs on the download thread.
            mHandler = new MyHandler(this);
        }
        new FontsDownload().getFont(url, mHandler, MyHandler.FONTS_DOWN);
    }

}
