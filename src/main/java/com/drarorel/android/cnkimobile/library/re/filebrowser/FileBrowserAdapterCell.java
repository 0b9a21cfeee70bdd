/*
 * Holds one entry of the file list: its absolute path, its name, its type and a selection flag.
 * Checks on the kind of file are delegated to a CnkiFile created for each cell.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import com.drarorel.android.cnkimobile.library.re.CnkiFile;
import com.drarorel.android.cnkimobile.library.re.ICnkiFile;

/**
 * 本地文件路径Adapter数据
 */
public class FileBrowserAdapterCell {

    public static final int DIRECTORY = 1; // 文件夹
    public static final int FILE = 2; // 文件




    public FileBrowserAdapterCell() {

        mCnkiFile = new CnkiFile();
    }

    private String sPath;

    /**
     * Holds DIRECTORY or FILE, and stays 0 when neither was set.
     */
    private int mPathType;

    private String sName; // 源文件名称

    /**
     * 文件是否被选中
     */
    private boolean bSelected = false;

    private ICnkiFile mCnkiFile;
    public void setPath(String path) {
        sPath = path;
    }

    public String getPath() {
        return sPath;
    }


    // 路径的类型，1：文件夹；2：文件
    public void setPathType(int nType) {
        mPathType = nType;
    }

    public int getPathType() {
        return mPathType;
    }

    // 文件名称
    public void  setName(String name) {
        sName = name;
    }

    public String getName() {
        return sName;
    }

    /**
     * The extension check and the CnkiFile check both use the name, not the full path.
     */
    public String getExpandName() {
        return mCnkiFile.getExpandName(sName);
    }

    public void setSelected(boolean b) {

        bSelected = b;
    }

    public boolean isbSelected() {
        return bSelected;
    }

    public boolean isCnkiFile() {
        return mCnkiFile.isCnkiFile(sName);
    }
}
