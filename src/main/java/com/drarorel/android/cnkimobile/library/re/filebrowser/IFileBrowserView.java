/*
 * View side of the local file browser: shows file cells with their path segments and receives
 * import results.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.List;

/**
 * 浏览本地文件的View
 */

public interface IFileBrowserView {

    void refreshView(List<FileBrowserAdapterCell> files, List<String> paths);

    void onImportCompele(List<String> importedPaths, List<CnkiTreeMap<String, Object>> importedBooks);
}
