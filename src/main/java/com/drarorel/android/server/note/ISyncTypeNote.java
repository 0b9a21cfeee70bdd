package com.drarorel.android.server.note;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

/**
 * The id selects the record whose notes are synced; dataItem holds its local data.
 */
public interface ISyncTypeNote {
    /**
     * 同步该ID下的笔记
     *
     * @param id       需要同步的ID
     * @param dataItem 本地该ID的数据
     */
    public void sycnNote(String id, CnkiTreeMap<String, Object> dataItem);
}
