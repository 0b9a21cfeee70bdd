/*
 * Receives files uploaded over Wi‑Fi and writes them into the logged-in user's documents
 * directory, one transfer per md5. newWifiFile opens an output stream and records a WifiFile in
 * mFileMap. write appends chunks and counts bytes. onComplete or onFailed closes the stream, and
 * onFailed also deletes the partial file. Every later call looks the md5 up in mFileMap, so
 * newWifiFile must succeed first or those calls do nothing.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.CnkiFile;
import com.drarorel.android.cnkimobile.library.re.ICnkiFile;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class WifiFileSaver implements IWifiFileSave {

    /**
     * onExist asks FunctionManager for a handler under this key, which is the class name with a
     * fixed suffix joined directly, with no separator.
     */
    public static final String FILE_EXIST = WifiFileSaver.class.getName() + "SHOW_FILE_EXIT_DIALOG";
    /**
     * Open transfers keyed by md5; a write error removes its entry, and a second newWifiFile with
     * the same md5 replaces the first.
     */
    private Map<String, WifiFile> mFileMap = new HashMap<String, WifiFile>();

    private IOnWifiProgress mProgress = new OnWifiProgressImp();
    private ICnkiFile mCnkiFile = new CnkiFile();


    @Override
    public boolean newWifiFile(String md5, String fileName, String fileLen) {
        try {
            if (!MyCnkiAccount.getInstance().isLogin()) {
                return false;
            }
            if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(fileName)) {
                // Spaces are stripped before the name is stored, so onFailed, which takes the
                // extension from mFileName again, gets the same extension.
                fileName = fileName.replace(" ", "");
                File dir = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String fileExpandName = mCnkiFile.getExpandName(fileName);
                // The file on disk is named md5, a dot, then whatever getExpandName returns for
                // the name, directly inside dir.
                String filePath = new File(dir, md5 + "." + fileExpandName).getAbsolutePath();
                WifiFile wifiFile = new WifiFile();
                wifiFile.mId = md5;
                wifiFile.mFileName = fileName;
                wifiFile.mCur = 0;
                try {
                    if (!TextUtils.isEmpty(fileLen)) {
                        // A missing or unparsable length leaves mLen at 0, and that 0 is the total
                        // passed to onProgress.
                        wifiFile.mLen = Long.parseLong(fileLen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File file = new File(filePath);
                // 防止请求头中的路径跳出用户目录
                if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                    return false;
                }
                // FileOutputStream truncates an existing file of that name, so a repeated md5
                // starts again from empty.
                OutputStream outputStream = new FileOutputStream(file);
                wifiFile.mOutPutStream = outputStream;
                mFileMap.put(md5, wifiFile);
                if (null != mProgress) {
                    mProgress.onStart(md5, wifiFile.mFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void write(String md5, byte[] data) {
        WifiFile wifiFile = mFileMap.get(md5);
        if (null == wifiFile) {
            return;
        }
        try {
            // The running total grows by each chunk's length; for example, chunks of 4096 and 1000
            // bytes give mCur 5096, which is reported against mLen.
            wifiFile.mCur += data.length;
            if (null != wifiFile.mOutPutStream) {
                wifiFile.mOutPutStream.write(data);
                if (null != mProgress) {
                    mProgress.onProgress(md5, wifiFile.mCur, wifiFile.mLen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onFailed runs before the remove because it needs the entry to close the stream and
            // find the file to delete.
            onFailed(md5);
            mFileMap.remove(md5);
        }
    }


    @Override
    public void onComplete(String md5) {
        try {
            if (!TextUtils.isEmpty(md5)) {
                WifiFile wifiFile = mFileMap.get(md5);
                if (wifiFile == null) {
                    return;
                }
                try {
                    // 关闭流
                    if (null != wifiFile.mOutPutStream) {
                        wifiFile.mOutPutStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the early return for an unknown md5, but its
            // lookup then yields null, so onComplete is reported only for a known transfer.
            WifiFile wifiFile = null;
            if (!TextUtils.isEmpty(md5)) {
                wifiFile = mFileMap.get(md5);
            }
            try {
                // 关闭流
                if (null != wifiFile && null != wifiFile.mOutPutStream) {
                    wifiFile.mOutPutStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != wifiFile && null != mProgress) {
                mProgress.onComplete(md5);
            }
        }
    }

    @Override
    public void onFailed(String md5) {
        // 回调错误执行的函数
        if (null != mProgress) {
            mProgress.onFailed(md5);
        }
        // 删除没有下载完成的文件
        File dir = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
        WifiFile wifiFile = mFileMap.get(md5);
        if (dir.exists() && null != wifiFile) {
            try {
                if (null != wifiFile.mOutPutStream) {
                    wifiFile.mOutPutStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File file = new File(dir, md5 + "." + mCnkiFile.getExpandName(wifiFile.mFileName));
            if (file.exists()) {
                file.delete();
            }
        }
    }


    @Override
    public void onExist(String fileName) {
        // When no function is registered under FILE_EXIST, nothing happens.
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FILE_EXIST);
        if (functionEx != null) {
            functionEx.runFunction(fileName);
        }
    }

    public static class WifiFile {

        public long mLen;
        public long mCur;
        public String mId;
        public String mFileName;
        public OutputStream mOutPutStream;
    }
}
