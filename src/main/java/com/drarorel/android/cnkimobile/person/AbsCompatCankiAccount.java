/*
 * Declares the operations a compat account must supply beyond its two interfaces, plus a list of
 * file ids shared with subclasses.
 */
package com.drarorel.android.cnkimobile.person;

import java.util.ArrayList;
import java.util.List;

public abstract  class  AbsCompatCankiAccount implements ICnkiAccount,ICompatNote{
    public abstract void close();
    public abstract void deleteOrignalDir();
    public abstract void deleteOrignalFromRemote();
    public abstract void deleteOrignalClassFromRemote();
    public abstract void syncClass();

    public abstract void addFileId(String id);
    public abstract void removeFileId(String id);

    public abstract void resetPath();
    /**
     * Starts empty; subclasses fill and trim it through addFileId and removeFileId.
     */
    protected List<String> mNeedToList=new ArrayList<>();
}
