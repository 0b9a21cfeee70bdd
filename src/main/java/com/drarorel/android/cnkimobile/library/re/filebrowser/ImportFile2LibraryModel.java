/*
 * Imports local files into the book library. getData with IMPORT2LIBRARY takes a list of paths and
 * a listener, and queues a CnkiTask job that ends in adImportFileImp. Each file is identified by
 * the lowercase MD5 of its content. If a matching record already has its file on disk, only the
 * source path is reported back. Otherwise a new record is built, the file is copied into the
 * user's documents folder under its MD5, and the record is added and saved. Finally the book list
 * refresh and book count functions run, and the listener receives both result lists.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.CnkiFile;
import com.drarorel.android.cnkimobile.library.re.ICnkiFile;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件导入到书库中
 */

public class ImportFile2LibraryModel extends ModelEx {

    /**
     * Request type accepted by getData(String, Object[]); any other type is ignored.
     */
    public static final String IMPORT2LIBRARY = "do_import";

    private ICnkiFile mCnkiFile;

    public ImportFile2LibraryModel(){

        // The model is registered with FunctionManager at construction and unregistered in
        // destroy, so destroy must be called to end the registration.
        FunctionManager.getInstance().register(this);

        mCnkiFile = new CnkiFile();
    }

    @Override
    public void destroy() {

        FunctionManager.getInstance().unregister(this);
    }

    @Override
    public void getData(String type, Object[] objs) {

        switch (type) {
            case IMPORT2LIBRARY:
                // objs must be [list of file paths, OnCompleteListener]. A missing or wrongly
                // typed element ends the call with no callback.
                if (objs == null || objs.length < 2) return;
                if (objs[0] == null || (!(objs[0] instanceof List))) return;
                List<String> importFiles = null;
                try {
                    importFiles = List.class.cast(objs[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (importFiles == null) return;

                IModel.OnCompleteListener listener = null;
                if (objs[1] == null || (!(objs[1] instanceof IModel.OnCompleteListener))) return;
                try {
                    listener = IModel.OnCompleteListener.class.cast(objs[1]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                doImportFile(importFiles, listener);

                break;
        }
    }

    private void doImportFile(List list, IModel.OnCompleteListener listener) {
        // The job names this method and the tag "doimport", matching the key
        // "<owner>.adImportFileImp.doimport" that ImportFile2LibraryModelFuncManager maps to
        // adImportFileImp with the list and listener in that order.
        CnkiTask.addJob(this, "adImportFileImp", "doimport", new Object[]{list, listener});
    }

    /**
     * 将提供的文件导入到我的云库中
     * @param importFiles 要导入的文件
     * @param listener 回调监听
     */
    public void adImportFileImp(List importFiles, IModel.OnCompleteListener listener) {
        if (importFiles == null) return;
        List<String> importedFilePaths = new ArrayList<>();
        List<CnkiTreeMap<String, Object>> importedFromLocalBooks = new ArrayList<>();

        for (Object o : importFiles) {
            // Empty entries are skipped. A failure on one file does not stop the loop, because
            // addLocal2Library catches its own exceptions.
            if (TextUtils.isEmpty((String) o)) continue;
            // 导入到我的云图书馆中
            addLocal2Library((String) o, importedFilePaths, importedFromLocalBooks);
        }
        // 文件导入之后通知图书列表刷新显示
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        // The refresh and book count functions run once, after all files are handled, and only if
        // they are registered with FunctionManager.
        if (fun != null) {
            fun.runFunction();
        }

        fun = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
        if (fun != null) {
            fun.runFunction();
        }

        if (listener != null) {
            // The first list holds source paths already present in the library; the second holds
            // the records created for new files.
            listener.onComplete(importedFilePaths, importedFromLocalBooks);
        }
    }


    /**
     * 导入Local数据到书库
     * @param file 文件路径
     * @param importedFilePaths 后台返回结果
     * @param importedFromLocalBooks 后台返回结果
     */
    private void addLocal2Library(String file, List<String> importedFilePaths, List<CnkiTreeMap<String, Object>> importedFromLocalBooks) {
        if (TextUtils.isEmpty(file)) return;
        try {
            // The lowercase MD5 of the file content identifies the book, so the same content under
            // another name or folder counts as the same book.
            String instance = FileInformation.getFileMd5(file);
            if (TextUtils.isEmpty(instance)) return;
            instance = instance.toLowerCase();
            File importFile = new File(file);
            String expandName = mCnkiFile.getExpandName(importFile.getName());
            String fileName = mCnkiFile.getName(importFile.getName());

            // 判断一下该本书是不是我的云图书馆中有
            CnkiTreeMap<String, Object> book = CnkiBooks.GetBooksManager().lookupBookByInstance(instance);
            String filePath = null;
            // For an existing record, EPUB files (compared case-insensitively) are checked against
            // the record's EPUB path, and all other files against its general path.
            if (book != null) {
                if (!TextUtils.isEmpty(expandName)) {
                    if ("EPUB".equals(expandName.toUpperCase())) {
                        filePath = BooksManager.getEpubPath(book);
                    } else {
                        filePath = BooksManager.getPath(book);
                    }
                } else {
                    filePath = BooksManager.getPath(book);
                }

            }
            // A record whose stored file no longer exists is treated as absent, so a new record is
            // built and the file is copied again.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                // 该图书已经存在

                if (importedFilePaths != null) {
                    importedFilePaths.add(file);
                }
            } else {
                // 图书在我的云备书架里没有，将该图书添加到我的云备书架当中来
                CnkiTreeMap<String, Object> newBook = new CnkiTreeMap<>();
                // The MD5 fills the fn, instance and FileMD5 keys and also names the copied file.
                newBook.put("IsUserFile", true);
                newBook.put("RecordType", BooksManager.FILE_LOCAL);
                // 这里将最后阅读时间设置为N/A
                BooksManager.setLastestRead(newBook, "N/A");
                newBook.put("CanSync", false);
                newBook.put("fn", instance);
                newBook.put("instance", instance);
                newBook.put("FileMD5", instance);
                importedFromLocalBooks.add(newBook);
                BooksManager.setLocalType(newBook, BooksManager.LOCALTYPE.DIVIDUAL);
                BooksManager.setAddTime(newBook, CommonUtils.getTodayMillisecondString());

                // Example: a 40-character name keeps its first 32 characters; shorter names are
                // kept whole.
                if (!TextUtils.isEmpty(fileName)) {
                    // 书名最多保留32个字符
                    newBook.put("Name", fileName.substring(0, Math.min(fileName.length(), 32)));
                }

                BooksManager.setSuffix(newBook, expandName);

                // 文件复制到用户的documents目录下，采用将文件的MD5重命名的方式
                File usersDocumentsDir = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
                // mkdir creates only the last directory level, so a missing parent leaves this
                // folder uncreated.
                if (!usersDocumentsDir.exists()) {
                    usersDocumentsDir.mkdir();

                }
                // The copy is named "<md5>.<extension>" inside the user's documents folder.
                String filepath = usersDocumentsDir.getAbsolutePath() + File.separator + instance + "." + expandName;
                MyLog.v("wifi_transfer","filepath = " + filepath);
                File destFile = new File(filepath);
                // 源文件已在目标位置时无需复制
                // Compared by canonical path, so a differently written path to the same file is
                // also matched.
                boolean inPlace = importFile.getCanonicalPath().equals(destFile.getCanonicalPath());
                // Deleting only when the source is elsewhere keeps a file that already sits at the
                // destination from being removed before it is registered.
                if (!inPlace && destFile.exists()) {
                    destFile.delete();
                }
                // 根据扩展名区分EPUB图书和其他文件
                if (!TextUtils.isEmpty(expandName)) {
                    if ("EPUB".equals(expandName.toUpperCase())) {
                        BooksManager.setHaveEpub(newBook, true);
                        newBook.put("EpubDownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                        // The file size is read from the source, before any copy is made.
                        BooksManager.setEpubFileSize(newBook, importFile.length());
                        BooksManager.setEpubPath(newBook, filepath);
                    } else {
                        newBook.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                        newBook.put("FileSize", importFile.length());
                        BooksManager.setPath(newBook, filepath);
                    }
                } else {
                    BooksManager.setDownloadStatus(newBook, BooksManager.DOWNLOAD_COMPLETE);
                    BooksManager.setFileSize(newBook, importFile.length());
                    BooksManager.setPath(newBook, filepath);
                }
                // The record is added under its MD5 before the copy is made, and it is saved
                // afterwards.
                CnkiBooks.GetBooksManager().addBook(instance, newBook);
                if (!inPlace) {
                    // 将文件拷贝到目标文件夹下面
                    CommonUtils.copyFile(file, filepath);
                }
                BooksManager.saveBook(newBook);
            }


        } catch (Exception e) {
            // Any exception is printed, and the caller moves on to its next file.
            e.printStackTrace();
        }
    }

    @Override
    public void getData(String filepath, IModel.OnCompleteListener listener) {

    }


    @Override
    public void init() {

    }

    @Override
    public <T> void setData(T obj) {

    }
}
