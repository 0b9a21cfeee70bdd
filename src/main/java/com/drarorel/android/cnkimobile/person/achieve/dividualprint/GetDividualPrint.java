/*
 * Requests a download link for an individually published file from the cloud service, downloads
 * and opens it through a CAJ reader manager, and registers the result as a local book.
 * downloadDividualPrint posts the user token and file details, parses the reply and, on success,
 * hands the URL to the reader. The reader's listener callbacks build the book record, add and save
 * it, and report each outcome through the caller's OnDownload. getDownloadStatus checks the shared
 * mDownloadList of in-flight ids first and the books store second. As a result, a file reads as
 * downloading from the moment the server grants a link until the reader completes or fails.
 */
package com.drarorel.android.cnkimobile.person.achieve.dividualprint;

import android.text.TextUtils;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.OpenListener;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;
import com.drarorel.android.server.SyncUtility;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GetDividualPrint implements IDividualPrint {

    /**
     * File ids whose download has started and not yet completed. Entries are added only when the
     * server returns result true and removed in onDownloadComplete or onOpenFailed.
     */
    private HashSet<String> mDownloadList = new HashSet<>();
    /**
     * Localized prefix read once from resources. It is prepended to lowercased file ids to form
     * book store keys, and to the titles of finished downloads.
     */
    private String mDefaultPreFix;

    public GetDividualPrint() {
        mDefaultPreFix = CnkiApplication.getInstance().getResources().getString(R.string.individual_publish);
    }

    /**
     * Resolves a status in a fixed order: an empty id gives NONE, an id still in mDownloadList
     * gives DOWNLOADDING, and otherwise the books store decides. Only NONE, DOWNLOADDING and
     * DOWNLOADSUCCESS are returned here; the two error codes reach callers only through
     * OnDownload.
     */
    @Override
    public byte getDownloadStatus(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return NONE;
        }
        // Books are stored under the prefix plus the lowercased id, so fileId "AbC1" becomes
        // <prefix>abc1. mDownloadList holds the raw fileId, so the set check below uses fileId
        // while the store lookups use id.
        String id = mDefaultPreFix + fileId.toLowerCase();
        if (mDownloadList.contains(fileId)) {
            return DOWNLOADDING;
        }

        // An entry that exists but is not marked complete still reads as NONE, the same as having
        // no entry.
        CnkiTreeMap<String, Object> value = BooksManager.getItemById(id);
        if (value == null) {
            return NONE;
        }

        boolean isDownloaded = BooksManager.isDownloadComplete(id);
        if (isDownloaded)
            return DOWNLOADSUCCESS;
        return NONE;
    }

    /**
     * Each early failure before the request, whether a missing cloud helper, sync utility or
     * token, is reported as GETURLERROR with an empty message and code 0, and ends the call.
     * onDownload may be null, so every report is guarded.
     */
    @Override
    public void downloadDividualPrint(final String typeId, final String fileId, final String title, final String author, final OnDownload onDownload) {
        CAJCloudHelper helper = CnkiApplication.getApp().getCAJCloudHelper();
        if (helper == null) {
            if (onDownload != null)
                onDownload.onDownload(fileId, GETURLERROR, "", 0);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Exceptions while filling the body are printed and not rethrown, so the request still
        // goes out with whichever fields were put before the failure.
        try {
            SyncUtility utility = MainActivity.GetSyncUtility();
            if (utility == null) {
                if (onDownload != null)
                    onDownload.onDownload(fileId, GETURLERROR, "", 0);
                return;
            }
            String token = utility.getToken();
            if (TextUtils.isEmpty(token)) {
                if (onDownload != null)
                    onDownload.onDownload(fileId, GETURLERROR, "", 0);
                return;
            }
            jsonObject.put("usertoken", token);
            jsonObject.put("typeid", typeId);
            jsonObject.put("fileid", fileId);
            jsonObject.put("title", title);
            jsonObject.put("creator", author);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(jsonObject.toString())) {
            if (onDownload != null)
                onDownload.onDownload(fileId, GETURLERROR, "", 0);
            return;
        }
        // The reply arrives asynchronously in onData. Failure paths there report GETURLERROR, a
        // missing reader manager reports NONE, and a granted link defers its report to the reader
        // callbacks below.
        helper.post("/distill/article", null, jsonObject.toString(), null, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder holder) {
                if (holder == null) {
                    if (onDownload != null)
                        onDownload.onDownload(fileId, GETURLERROR, "", 0);
                } else {
                    try {
                        String ret = holder.getString();
                        if (TextUtils.isEmpty(ret)) {
                            if (onDownload != null)
                                onDownload.onDownload(fileId, GETURLERROR, "", 0);
                            return;
                        }
                        MyLog.v("dividual", "download link " + ret);

                        // The body is parsed with JSONTokener, so a reply that is not a JSON
                        // object, such as a bare string or an array, is treated as a link failure.
                        JSONTokener tokener = new JSONTokener(ret);
                        Object o = tokener.nextValue();
                        if (o == null && onDownload != null) {
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                            return;
                        }
                        if (!(o instanceof JSONObject) && onDownload != null) {
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) o;
                        Iterator<String> iterator = jsonObject.keys();
                        if (iterator == null && onDownload != null) {
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                            return;
                        }
                        // Defaults stand when a key is absent: result false, empty url and
                        // message, and code 0. isarticle and keys outside the switch are ignored.
                        // For example, {"result":false,"message":"m","errorcode":7} reaches the
                        // else branch and reports GETURLERROR with "m" and 7.
                        boolean result = false;
                        String downloadUrl = "", message = "";
                        int errorCode = 0;
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            if (TextUtils.isEmpty(next)) {
                                continue;
                            }
                            switch (next) {
                                case "result":
                                    result = jsonObject.getBoolean(next);
                                    break;
                                case "downurl":
                                    downloadUrl = jsonObject.getString(next);
                                    break;
                                case "isarticle":
                                    break;
                                case "message":
                                    message = jsonObject.getString(next);
                                    break;
                                case "errorcode":
                                    errorCode = jsonObject.getInt(next);
                                    break;
                            }
                        }
                        // The id enters mDownloadList before the reader is obtained, so
                        // getDownloadStatus reports DOWNLOADDING as soon as a link is granted.
                        if (result) {
                            // do download job
                            mDownloadList.add(fileId);

                            CAJReaderManager caj = null;
                            // The reader manager comes from a function registered with
                            // FunctionManager. If none is registered, or it returns null, the
                            // caller gets NONE and no download starts.
                            FunctionEx ex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_INITCAJMANAGER);
                            if (ex != null) {
                                caj = (CAJReaderManager) ex.runFunction();
                            }
                            if (caj == null) {
                                if (onDownload != null)
                                    onDownload.onDownload(fileId, NONE, "", 0);
                                return;
                            }
                            // Hands the granted url to the reader, whose callbacks report
                            // progress, the open result and completion for this fileId.
                            caj.open(downloadUrl, new OpenListener() {
                                // Book record created in onOpenSuccess and completed in
                                // onDownloadComplete. It is null until an open succeeds, so
                                // completion relies on onOpenSuccess having run first.
                                private CnkiTreeMap<String, Object> dataItem;

                                @Override
                                public void onDownload(CAJObject caj, int fileSize, int curSize) {
                                    MyLog.v("dividual", fileSize + "/" + curSize);
                                }

                                @Override
                                public void onBeforeOpen(String s) {
                                    MyLog.v("dividual", "s = " + s);
                                }

                                @Override
                                public void onOpenSuccess(CAJObject caj) {
                                    MyLog.v("dividual", "onOpenSuccess");
                                    // A fresh record is made on each successful open, replacing
                                    // any record this listener built earlier.
                                    dataItem = new CnkiTreeMap<>();
                                    dataItem.put("Path", caj.getPathName());
                                    dataItem.put("PageCount", caj.GetPageCount());
                                    // On a fresh map this lookup is null, so the first branch
                                    // stores the reader's file size as a Long whenever it is
                                    // positive. The else branch keeps an existing positive size,
                                    // stored as either Long or Integer, and overwrites it only
                                    // when it is not positive.
                                    Object fileSizeCount = dataItem.get("FileSizeCount");
                                    BooksManager.setHasOpenSuccessed(dataItem, true);
                                    if (fileSizeCount == null && caj.getFileSize() > 0) {
                                        dataItem.put("FileSizeCount", (long) caj.getFileSize());
                                    } else {
                                        long fsc = 0;
                                        if (fileSizeCount instanceof Long) {
                                            fsc = (long) fileSizeCount;
                                        }
                                        int ifsc = 0;
                                        if (fileSizeCount instanceof Integer) {
                                            ifsc = (int) fileSizeCount;
                                        }
                                        if (fsc <= 0 && ifsc <= 0 && caj.getFileSize() > 0) {
                                            dataItem.put("FileSizeCount", (long) caj.getFileSize());
                                        }
                                    }
                                }

                                @Override
                                public void onOpenFailed(CAJObject caj) {
                                    // Clearing the id before reporting lets getDownloadStatus fall
                                    // back to the books store by the time the caller sees
                                    // OPENURLERROR.
                                    mDownloadList.remove(fileId);
                                    if (onDownload != null)
                                        onDownload.onDownload(fileId, OPENURLERROR, "", 0);
                                    MyLog.v("dividual", "failed");
                                }

                                @Override
                                public void onDownloadComplete(CAJObject caj) {
                                    MyLog.v("dividual", "onDownloadComplete");
                                    // Uses the same key as getDownloadStatus, so fileId "AbC1"
                                    // gives <prefix>abc1. The same string is stored as fn,
                                    // instance and FileMD5 below and is the key passed to addBook.
                                    String id = mDefaultPreFix + fileId.toLowerCase();
                                    // Titles get the same prefix, so title "Paper" is stored as
                                    // <prefix>Paper.
                                    BooksManager.setTitle(dataItem, mDefaultPreFix + title);
                                    // update title
                                    BooksManager.setAuthor(dataItem, author);
                                    // The type joins the local type constant and typeId with a
                                    // colon.
                                    BooksManager.setType(dataItem, BooksManager.LOCALTYPE.DIVIDUAL + ":" + typeId);
                                    BooksManager.setCanSync(dataItem, false);
                                    dataItem.put("IsUserFile", true);
                                    dataItem.put("DownloadStatus", 2);
                                    dataItem.put("RecordType", 1);
                                    BooksManager.setLastestRead(dataItem, "N/A");
                                    dataItem.put("fn", id);
                                    dataItem.put("instance", id);
                                    dataItem.put("FileMD5", id);
                                    BooksManager.setCanSync(dataItem, false);
                                    BooksManager.setLocalType(dataItem, BooksManager.LOCALTYPE.DIVIDUAL);
                                    BooksManager.setAddTime(dataItem, CommonUtils.getTodayMillisecondString());
                                    // The book is added before the refresh and count functions
                                    // run, so both see it. It is also saved before the id leaves
                                    // mDownloadList, so the record is already stored when the
                                    // status lookup stops returning DOWNLOADDING.
                                    CnkiBooks.GetBooksManager().addBook(id, dataItem);
                                    FunctionEx ex = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
                                    if (ex != null) {
                                        ex.runFunction();
                                    }
                                    ex = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
                                    if (ex != null) {
                                        ex.runFunction();
                                    }
                                    BooksManager.saveBook(dataItem);
                                    mDownloadList.remove(fileId);
                                    if (onDownload != null)
                                        onDownload.onDownload(fileId, DOWNLOADSUCCESS, "", 0);
                                }
                            });

                        } else {
                            // download error
                            if (onDownload != null)
                                onDownload.onDownload(fileId, GETURLERROR, message, errorCode);
                        }
                    } catch (BaseHelper.NullOrEmptyException e) {
                        // Every catch, whether for empty data, an unreachable network, a timeout,
                        // a server error, rejected execution or any other exception, reports
                        // GETURLERROR with no message and code 0.
                        e.printStackTrace();
                        if (onDownload != null)
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                    } catch (BaseHelper.NetworkUnreachableException e) {
                        e.printStackTrace();
                        if (onDownload != null)
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                    } catch (BaseHelper.NetworkTimeoutException e) {
                        e.printStackTrace();
                        if (onDownload != null)
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                    } catch (BaseHelper.ServerErrorException e) {
                        e.printStackTrace();
                        if (onDownload != null)
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                    } catch (BaseHelper.RejectedExecutionException e) {
                        e.printStackTrace();
                        if (onDownload != null)
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (onDownload != null)
                            onDownload.onDownload(fileId, GETURLERROR, "", 0);
                    }
                }
            }
        });

    }
}
