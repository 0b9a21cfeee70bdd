/*
 * Queue of files chosen for import, with operations to add paths, filter browser cells, show or
 * hide the queue, and clear it.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import java.util.List;

/**
 * 已选择的文件队列
 */

public interface IReViewImportFile {

    int getCount();

    int addFile(String path);

    List<String> getImportFileList();

    void filterFiles(List<FileBrowserAdapterCell>  cells);

    boolean isShowing();

    void showFile();

    void dissMiss();

    void clearAllFile();

    void setOnDeleteSelectedFile(IOnDeleteSelectedFile listener);




}
