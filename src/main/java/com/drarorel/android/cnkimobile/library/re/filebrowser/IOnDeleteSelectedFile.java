/*
 * Callback that takes the path of one selected file.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

public interface IOnDeleteSelectedFile {

    void onDeleteSelectedFile(String path);
}
