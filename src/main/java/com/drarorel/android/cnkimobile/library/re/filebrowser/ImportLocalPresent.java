/*
 * Dispatches string-coded requests from the import screen to two models, one for folder listings
 * and one for importing files into the library. Each model call is given one of two listener
 * objects, and these forward results to the attached view only while get() returns one. The
 * listing listener feeds refreshView, and the import listener feeds onImportCompele.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.ModelEx;

import java.util.List;

public class ImportLocalPresent extends Presenter<IFileBrowserView> {
    /**
     * Request codes accepted by fetch(String, Object[]); an empty code or any other code is
     * ignored.
     */
    public static final String FILE = "FILE";
    public static final String DIR_FILE = "DIR_FILE";
    public static final String DO_IMPORT = "do_import";

    private ModelEx mModel = null;
    private ModelEx mImportModel = null;
    private IModel.OnCompleteListener mFileListCompleteListener = null;
    private IModel.OnCompleteListener mOnImportListener = null;

    public ImportLocalPresent() {
        mModel = new FileBroserModel();
        mImportModel = new ImportFile2LibraryModel();
        mFileListCompleteListener = new OnGetCompleteListener();
        mOnImportListener = new OnImportCompleteListener();
    }

    @Override
    public void fetch(int type) {
    }

    @Override
    public void fetch(String Code, Object[] params) {
        if (TextUtils.isEmpty(Code)) {
            return;
        }
        switch (Code) {
            case FILE: {//获取文件列表
                String rootPath = null;
                // The root path is taken only from a non-null String first element; anything else
                // leaves it null for the model.
                if (params != null && params.length > 0 && params[0] != null && params[0] instanceof String) {
                    rootPath = params[0].toString();
                }
                mModel.getData(rootPath, mFileListCompleteListener);
                break;
            }
            case DIR_FILE: {
                // Copies the params and adds the listing listener as the last element, so
                // {dirList, 2} becomes {dirList, 2, listener}. A null params array sends nothing
                // to the model.
                if (params != null) {
                    Object[] objs = new Object[params.length + 1];
                    for (int i = 0; i < params.length; i++) {
                        objs[i] = params[i];
                    }

                    objs[params.length] = mFileListCompleteListener;
                    mModel.getData(null, objs);
                }
            }
            break;
            case DO_IMPORT: {
                // Without a List as the first element, the import listener is called at once with
                // two nulls, so the view still gets its completion callback. Otherwise the
                // listener is appended as in DIR_FILE, and the code DO_IMPORT is passed to the
                // import model.
                if (params == null || params.length < 1 || params[0] == null || !(params[0] instanceof List)) {
                    mOnImportListener.onComplete(null, null);
                } else {
                    Object[] objs = new Object[params.length + 1];
                    for (int i = 0; i < params.length; i++) {
                        objs[i] = params[i];
                    }

                    objs[params.length] = mOnImportListener;
                    mImportModel.getData(DO_IMPORT, objs);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void fetch() {

    }

    @Override
    public void clear() {
        // Destroys the import model after the base class has cleared.
        super.clear();
        mImportModel.destroy();
    }

    private class OnGetCompleteListener implements IModel.OnCompleteListener<List<FileBrowserAdapterCell>, List<String>> {
        @Override
        public void onComplete(List<FileBrowserAdapterCell> list, List<String> objects) {
            // Drops the listing when get() returns null.
            if (get() != null) {
                get().refreshView(list, objects);
            }
        }
    }

    private class OnImportCompleteListener implements IModel.OnCompleteListener<List<String>, List<CnkiTreeMap<String, Object>>> {
        @Override
        public void onComplete(List<String> reFileList, List<CnkiTreeMap<String, Object>> importedList) {
            // Drops the import result when get() returns null.
            if (get() != null) {
                get().onImportCompele(reFileList, importedList);
            }
        }
    }
}
