/*
 * Serializable holder of what a share action needs: item id, type, title and, for a downloaded
 * book, its file name and path. setShareFile fills the file fields from a book map item and
 * decides whether the file itself can be shared.
 */
package com.drarorel.android.cnkimobile.library.oper.reader;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.io.File;
import java.io.Serializable;

public class ShareObject implements Serializable
{

    /**
     * Set true by the constructor, so sharing is allowed until setCanShare turns it off.
     */
    private boolean mCanShare;
    private String mId;
    private String mPath;
    private String mName;
    private String mType;
    private String mTitle;

    /**
     * True only when setShareFile found a non-empty path, the file exists, and the download is
     * complete.
     */
    private boolean mCanShareFile;

    public ShareObject()
    {
        mCanShare = true;
    }

    public boolean canShare()
    {
        return mCanShare;
    }

    public void setCanShare(boolean canShare)
    {
        mCanShare = canShare;
    }

    public void setShareFile(CnkiTreeMap<String, Object> item)
    {
        boolean flag = BooksManager.isDownloadComplete(item);
        // A missing "Name" entry gives an empty name rather than null.
        Object object = item.get("Name");
        if (object != null)
        {
            mName = object.toString();
        }
        else
        {
            mName = "";
        }
        // The path check below overwrites this value. A file that exists on disk makes
        // mCanShareFile true only when the download is also complete.
        if (!flag)
        {
            mCanShareFile = false;
        }
        String path = BooksManager.getPath(item);
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (!file.exists())
            {
                mCanShareFile = false;
            }
            else
            {
                // mPath is set only when the file exists; otherwise it keeps any earlier value,
                // which starts as null.
                mPath = path;
                mCanShareFile = flag;
            }
        }
        else
        {
            mCanShareFile = false;
        }
    }

    public boolean canShareFile()
    {
        return mCanShareFile;
    }

    public String getPath()
    {
        return mPath;
    }

    public String getFileName()
    {
        return mName;
    }

    public String getId()
    {
        return mId;
    }

    public void setId(String id)
    {
        mId = id;
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        mType = type;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }
}
