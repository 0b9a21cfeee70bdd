/*
 * Draws each row of the syncing queue from the item's sync status and reports rows whose sync has
 * finished. Each row's holder is a SuccessViewHolder. onGetView looks up its progress bar, and
 * generateView then shows or hides that bar. Statuses 2 and 4 show a percentage, and statuses 5 to
 * 10 show a label and an icon. Finishing is detected while drawing: a row drawn with the synced
 * flag or with status 11 or 12 has its status settled, and the listener, which SyncingFragment
 * sets to itself, is told through onSyncComplete.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;
import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.RoundProgressBar;

public class SyncingLocalAdapter extends AbsSyncLocalAdapter {
    /**
     * Receives finished rows; when it is null, finishing goes unreported.
     */
    private IOnSyncLocalSuccessorAdd mListener;

    public void setOnSyncCompleteListener(IOnSyncLocalSuccessorAdd listener) {
        mListener = listener;
    }

    public SyncingLocalAdapter(Context context) {
        super(context);
    }

    class SuccessViewHolder extends AbsSyncLocalAdapter.ViewHolder {
        RoundProgressBar mProgress;
    }

    @Override
    protected void generateView(ViewHolder holder, int position) {
        // Only holders made by createViewHolder can be drawn; any other holder leaves the row as
        // it was.
        if (null == holder || !(holder instanceof SuccessViewHolder)) {
            return;
        }
        // Icon and progress bar start hidden so nothing from an earlier bind of the same holder
        // stays visible; each case below turns on only what its status uses.
        holder.mImageView.setVisibility(View.GONE);
        SuccessViewHolder successViewHolder = (SuccessViewHolder) holder;
        successViewHolder.mProgress.setVisibility(View.GONE);
        CnkiTreeMap<String, Object> item = getItem(position);
        int status = BooksManager.getSyncStatus(item);
        MyLog.v("local_sync", "status = " + status + ",title = " + BooksManager.getTitle(item));
        // Statuses 5 and 6 and the running 2 and 4 share one text color, and the cancelled and
        // failed 7 to 10 share another; any other status, such as 11 or 12, leaves the text
        // unchanged.
        switch (status) {
            case 5:
                holder.mStatusTxt.setText(R.string.up_waiting);
                holder.mStatusTxt.setTextColor(0xFF1C7FEE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackgroundResource(R.mipmap.queuing);
                break;
            case 6:
                holder.mStatusTxt.setText(R.string.down_watiing);
                holder.mStatusTxt.setTextColor(0xFF1C7FEE);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackgroundResource(R.mipmap.queuing);
                break;
            case 2:
                holder.mStatusTxt.setText(R.string.uploading);
                holder.mStatusTxt.setTextColor(0xFF1C7FEE);
                successViewHolder.mProgress.setVisibility(View.VISIBLE);
                successViewHolder.mProgress.setProgress(BooksManager.getUploadPercent(item));
                break;
            case 4:
                holder.mStatusTxt.setText(R.string.text_downloading);
                holder.mStatusTxt.setTextColor(0xFF1C7FEE);
                successViewHolder.mProgress.setVisibility(View.VISIBLE);
                // Books with an epub report progress through the epub percentage, and other books
                // through the plain download percentage.
                if (BooksManager.haveEpub(item)) {
                    successViewHolder.mProgress.setProgress(BooksManager.getEpubDownloadPercent(item));
                } else {
                    successViewHolder.mProgress.setProgress(BooksManager.getDownloadPercent(item));
                }
                break;
            case 7:
                holder.mStatusTxt.setText(R.string.up_cancel);
                holder.mStatusTxt.setTextColor(0xFF999999);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackgroundResource(R.mipmap.download_cancel);
                break;
            case 8:
                holder.mStatusTxt.setText(R.string.down_cancel);
                holder.mStatusTxt.setTextColor(0xFF999999);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackgroundResource(R.mipmap.upload_cancel);
                break;
            case 9:
                holder.mStatusTxt.setText(R.string.up_failed);
                holder.mStatusTxt.setTextColor(0xFF999999);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackgroundResource(R.mipmap.upload_failed);
                break;
            case 10:
                holder.mStatusTxt.setText(R.string.down_failed);
                holder.mStatusTxt.setTextColor(0xFF999999);
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackgroundResource(R.mipmap.upload_failed);
                break;
            default:
                break;
        }
        // Example: an upload whose callback returns 1 leaves the item at 12 with the synced flag,
        // so its next draw lands here and reports it. An item still at 2 but already flagged is
        // first moved to 12, and one at 4 is moved to 11.
        if (BooksManager.hasSyncedLocal(item) || 12 == status || 11 == status) {
            switch (status) {
                case 2:
                    BooksManager.setSyncStatus(item, 12);// 设置已经上传过
                    break;
                case 4:
                    BooksManager.setSyncStatus(item, 11);
                    break;
                default:
                    break;
            }
            if (null != mListener) {
                mListener.onSyncComplete(item);
            }
        }
    }

    @Override
    protected void onGetView(ViewHolder holder, View convertView) {

        if (null == holder || !(holder instanceof SuccessViewHolder)) {
            return;
        }
        SuccessViewHolder successViewHolder = (SuccessViewHolder) holder;
        // Looked up once per new row view and kept in the holder, so generateView reaches the bar
        // without searching again.
        successViewHolder.mProgress = (RoundProgressBar) convertView
                .findViewById(R.id.sync_setting_cell_progress);
        successViewHolder.mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected ViewHolder createViewHolder() {
        // Returning this subclass is what lets generateView and onGetView pass their type checks.
        return new SuccessViewHolder();
    }
}
