/*
 * Builds the two lists a local file browser shows: the readable entries of one folder and the path
 * segments that lead to it. getData(String, listener) lists the storage roots when the path is
 * empty. Otherwise it appends the folder to the segment list and lists the folder's readable
 * subfolders and files. getData(String, Object[]) rebuilds a path from a clicked segment and then
 * calls the other overload. Both lists are fields that are reused and handed to the listener
 * directly, so a later call changes what an earlier listener received.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据转换
 */
public class FileBroserModel extends ModelEx {

    public FileBroserModel(){

    }

    /**
     * mDirList holds an absolute path as its first entry and single folder names after that.
     */
    private List<FileBrowserAdapterCell> mFileList = new ArrayList<>();
    private List<String> mDirList = new ArrayList<>();

    @Override
    public void getData(String func, Object[] objs) {

        // objs must hold at least three elements: the segment list, the clicked index and an
        // optional listener.
        if (objs == null || objs.length <= 2) return;

        Object o = objs[0];

        List<String> paths = null;
        if (o != null && o instanceof List) {
            try {
                paths = (List<String>) List.class.cast(o);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (paths == null) return;

        Object indexObj = objs[1];
        int nIndex = -1;
        if (indexObj != null && indexObj instanceof Integer) {
            try {
                nIndex = Integer.class.cast(indexObj);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // An index outside the segment list ends the call without notifying the listener.
        if (nIndex < 0 || nIndex >= paths.size() ) return;

        Object listener = objs[2];

        IModel.OnCompleteListener listenerTemp = null;

        if (listener != null) {
            listenerTemp = IModel.OnCompleteListener.class.cast(listener);

        }

        // Clicking the first segment, or having only one segment, returns to the storage root
        // listing.
        if (paths.size() < 2 || nIndex < 1) {
            getData(null, listenerTemp);
            return;
        }

        // Segments before the clicked one are kept, and getData(String, listener) adds the clicked
        // one again. Example: segments ["/storage/emulated/0", "Download", "pdf"] with index 1
        // give mDirList ["/storage/emulated/0"] and the path "/storage/emulated/0/Download".
        // "Download" is then appended again.
        mDirList.clear();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            if (i == nIndex) {
                break;
            }
            mDirList.add(paths.get(i));
            sb.append(paths.get(i));
            sb.append(File.separator);
        }
        sb.append(paths.get(nIndex));

        getData(sb.toString(), listenerTemp);





    }

    @Override
    public void getData(String filepath, IModel.OnCompleteListener listener) {

        mFileList.clear();

        // An empty path means the storage root view, so the segment list is reset.
        if (TextUtils.isEmpty(filepath))  {

            mDirList.clear();

            List<String> storages = FileUtil.getStorage();
            // When no storage is found, the listener gets null for both lists.
            if (storages == null || storages.size() < 1) {
                if (listener != null) listener.onComplete(null, null);
                return;
            }

            // With several storages, each root becomes a cell and the segment list stays empty. A
            // root that is neither a readable folder nor a readable file keeps path type 0 but is
            // still listed.
            if (storages.size() > 1) {
                // 手机有TF卡
                // 显示手机内部存储器和存在的TF卡
                for(String path : storages) {
                    if (TextUtils.isEmpty(path)) continue;

                    FileBrowserAdapterCell cell = new FileBrowserAdapterCell();
                    File file = new File(path);
                    cell.setPath(file.getAbsolutePath());
                    cell.setName(file.getName());

                    if (file.isDirectory() && file.canRead()) {
                        cell.setPathType(FileBrowserAdapterCell.DIRECTORY);
                    } else if (file.isFile() && file.canRead()) {
                        cell.setPathType(FileBrowserAdapterCell.FILE);
                    }

                    mFileList.add(cell);

                }


                if (listener != null) listener.onComplete(mFileList, mDirList);


           } else if (storages.size() > 0) {
                // 只有手机内部存储器
                // 显示内部存储器的名称
                String path = storages.get(0);
                // A single storage becomes the first segment, and its contents are listed
                // directly.
                mDirList.add(path);

                addFile2List(path, listener);
            }

        } else {

            MyLog.v("file_browser", "path = " + filepath);
            // The first segment stores the absolute path so that the Object[] overload can rebuild
            // full paths by joining segments with the separator; later segments store only the
            // folder name.
            if (mDirList.size() < 1) {
                mDirList.add(new File(filepath).getAbsolutePath());
            } else {
                mDirList.add(new File(filepath).getName());
            }


            addFile2List(filepath, listener);
        }


    }

    private void addFile2List(String path, IModel.OnCompleteListener listener) {

        if (TextUtils.isEmpty(path))  {
            if (listener != null) listener.onComplete(mFileList, mDirList);
        }

        if (mFileList == null) {
            if (listener != null) listener.onComplete(mFileList, mDirList);
        }

        // path的路径下显示可读的目录和文件


        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is not a readable folder. In that case the listener
        // still gets the lists, with no file cells added.
        if (files != null && files.length >= 1) {

            for (int i = 0; i < files.length; i ++) {
                FileBrowserAdapterCell cell = new FileBrowserAdapterCell();
                cell.setPath(files[i].getAbsolutePath());
                cell.setName(files[i].getName());

                // Only readable folders and readable files are added; other entries are dropped.
                if (files[i].isDirectory() && files[i].canRead()) {
                    // 路径信息
                    cell.setPathType(FileBrowserAdapterCell.DIRECTORY);

                    mFileList.add(cell);
                } else if (files[i].isFile() && files[i].canRead()) {
                    // 文件信息
                    cell.setPathType(FileBrowserAdapterCell.FILE);

                    mFileList.add(cell);

                }


            }

            if (listener != null) listener.onComplete(mFileList, mDirList);
        } else {
            if (listener != null) listener.onComplete(mFileList, mDirList);
        }

    }

    @Override
    public <T> void setData(T obj) {

    }




    @Override
    public void destroy() {

    }

    @Override
    public void init() {

    }
}
