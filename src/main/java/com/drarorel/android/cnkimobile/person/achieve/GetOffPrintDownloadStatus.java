/*
 * Looks up the shelf download state of offprints for a list of achievement entries and broadcasts
 * each result on the default EventBus as an OffPrintDownloadBean. The constructor registers the
 * object with FunctionManager and close unregisters it, so lookups should be requested between the
 * two. getOffPrintDownloadStatus does not do the lookup itself. It queues a CnkiTask job whose
 * name and function match the key built in GetOffPrintDownloadStatusFuncManager, and that entry
 * then calls getOffPrintDownloadStatusImp with the same list.
 */
package com.drarorel.android.cnkimobile.person.achieve;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.bean.AchieveLibListCellBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class GetOffPrintDownloadStatus {
    public GetOffPrintDownloadStatus() {
        FunctionManager.getInstance().register(this);
    }

    public void close() {
        FunctionManager.getInstance().unregister(this);
    }

    private void addJob(String name, String function, Object[] obj) {
        CnkiTask.addJob(this, name, function, obj);
    }

    public void getOffPrintDownloadStatus(List<AchieveLibListCellBean> list) {
        addJob("getOffPrintDownloadStatusImp", "getOffPrintDownloadStatusImp", new Object[]{list});
    }

    public void getOffPrintDownloadStatusImp(List<AchieveLibListCellBean> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        // Items with no bean, an empty id or no shelf entry post nothing, so listeners hear only
        // about offprints already on the shelf.
        for (AchieveLibListCellBean item : list) {
            if (item.mBean == null || TextUtils.isEmpty(item.mBean.getId())) {
                continue;
            }

            SearchResultBean bean = item.mBean;
            // Shelf items are keyed by "offprint" plus the id, with the whole key lowercased; for
            // example, id "AB12" looks up "offprintab12".
            CnkiTreeMap<String, Object> value = BooksManager.getItemById(("offprint" + bean.getId()).toLowerCase());
            if (value == null) {
                // has not downloaded in shelf
                continue;
            }

            int downloadStatus = BooksManager.getDownloadStatus(value);

            OffPrintDownloadBean downloadBean = new OffPrintDownloadBean();
            downloadBean.mId = bean.getId();
            downloadBean.mStatus = downloadStatus;
            EventBus.getDefault().post(downloadBean);
        }
    }
}
