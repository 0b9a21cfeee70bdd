/*
 * Holds one transferred file's id, name, byte counts and status code. Progress is derived from the
 * byte counts each time getProgress is read.
 */
package com.drarorel.android.cnkimobile.library.re.view;

public class WifiBookListCell extends AbsWifiBookListCell{

    private String mFileId;
    private String mFileName;
    private long mCur;
    private long mLen;
    private int mProgress;
    private int mStatus;

    @Override
    public void setCur(long cur) {
        this.mCur = cur;
    }

    @Override
    public void setLen(long len) {
        this.mLen = len;
    }

    @Override
    protected void calcProgress() {
        // A length below 1 means the size is unknown or zero, which also avoids a divide by zero.
        if (mLen < 1) {
            mProgress = 0;
            return;
        }
        // Truncated and capped at 100: cur 512 of len 2048 gives 25, while cur 3000 of len 2000
        // gives 150, which becomes 100.
        int pro = (int) (((float) mCur / mLen) * 100);
        mProgress = pro > 100 ? 100 : pro;
    }

    @Override
    public void setFileId(String fileId) {
        this.mFileId = fileId;
    }

    @Override
    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    @Override
    public String getFileId() {
        return mFileId;
    }

    @Override
    public String getTitle() {
        return mFileName;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public int getProgress() {
        // Recomputed on every read, so it reflects the latest setCur and setLen calls.
        calcProgress();
        return mProgress;
    }

    @Override
    public void setStatus(int status) {
        this.mStatus = status;
    }

}
