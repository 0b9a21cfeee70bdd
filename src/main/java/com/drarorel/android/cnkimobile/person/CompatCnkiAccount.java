/*
 * Links the current login with an older original account name. It picks which name to sync under
 * and copies book profiles from the original user's folder to the current one. It rewrites stored
 * book paths the same way, collects file ids whose books are deleted remotely under the original
 * name, and syncs the book class tree with the server. The constructor registers the object with
 * FunctionManager and creates a task runner; syncClass queues a job on it, and the matching entry
 * in CompatCnkiAccountFuncManager calls syncClassImp. close unregisters the object and releases
 * the runner and tree.
 */
package com.drarorel.android.cnkimobile.person;

import android.text.TextUtils;
import android.util.Base64;

import com.drarorel.android.cnkimobile.frame.CnkiTaskEx;
import com.drarorel.android.cnkimobile.frame.CnkiTaskExecuteEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.SyncBook;
import com.drarorel.android.server.SyncUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class CompatCnkiAccount extends AbsCompatCankiAccount {

    public CompatCnkiAccount() {
        FunctionManager.getInstance().register(this);
        mCnkiTaskEx=new CnkiTaskEx(new CnkiTaskExecuteEx());
        mClassTree= UserData.getBookClassRoot();
    }

    @Override
    public  void close(){
        FunctionManager.getInstance().unregister(this);
        mCnkiTaskEx.close();
        mCnkiTaskEx=null;
        mClassTree=null;
    }
    private CnkiTaskEx mCnkiTaskEx;
    private BookClassRoot mClassTree;
    @Override
    public String getUserName() {
        return getSyncName();
    }
    @Override
    public void setStatus(int status) {
        mSyncStatus=status;
    }

    @Override
    public int getStatus() {
        return mSyncStatus;
    }

    /**
     * Volatile so a status set on one thread is seen by a later getUserName on another; 0 equals
     * SyncStatus.NULL.
     */
    private volatile int mSyncStatus=0;

    /**
     * 同步名字
     * */
    private String getSyncName() {
        // When logged out, returns the current name and leaves the status untouched.
        if(!MyCnkiAccount.getInstance().isLogin()) return MyCnkiAccount.getInstance().getUserName();
        // Once AUTOGENERATE is set, the original name is not chosen again until setStatus changes
        // it. Example: original a, current b, status NULL gives ORIGINAL and returns a; after
        // setGenerateStatus the same call returns b.
        if(SyncStatus.AUTOGENERATE!=mSyncStatus&&needSyncOld()){
            mSyncStatus=SyncStatus.ORIGINAL;
            return MyCnkiAccount.getInstance().getOrignalName();
        }
        mSyncStatus=SyncStatus.AUTOGENERATE;
        return MyCnkiAccount.getInstance().getUserName();
    }

    /**
     * True only when an original name exists and differs from the current name; an equal pair
     * leaves nothing separate to sync.
     */
    private boolean needSyncOld(){
        if(TextUtils.isEmpty(MyCnkiAccount.getInstance().getOrignalName()))return false;

        boolean equal=MyCnkiAccount.getInstance().getUserName().equals(MyCnkiAccount.getInstance().getOrignalName());
        MyLog.v("syncbook","originalName = "+ MyCnkiAccount.getInstance().getOrignalName()+",userName = "+
            MyCnkiAccount.getInstance().getUserName()+",return = "+equal);
        return !equal;
    }

    /**
     * A plain field, unlike the volatile mSyncStatus; reset clears it.
     */
    private boolean bSyncing=false;
    @Override
    public boolean isSyncingOriginalAccount() {
        MyLog.v("syncbook","bSyncing = "+bSyncing);
        return bSyncing;
    }
    @Override
    public void setSyncing(boolean syncing) {
        bSyncing=syncing;
    }
    @Override
    public void setGenerateStatus() {
        setStatus(SyncStatus.AUTOGENERATE);
    }
    @Override
    public void setOriginalStatus() {
        setStatus(SyncStatus.ORIGINAL);
    }
    @Override
    public void reset() {
        bSyncing=false;
    }

    @Override
    public void deleteOrignalDir() {
        // Without an original name there is no folder to delete. The folder is the root dir plus
        // the MD5 of the original name, the same layout getUserDir builds.
        if(TextUtils.isEmpty(MyCnkiAccount.getInstance().getOrignalName()))return;
        String dir=new File(UserData.getRootDir(),GeneralUtil.CalcMd5(MyCnkiAccount.getInstance()
            .getOrignalName())).getAbsolutePath();
        CommonUtils.delFolder(dir);
    }

    @Override
    public void deleteOrignalFromRemote() {
        MyLog.v("note_time","mNeedToList.size = "+mNeedToList.size());
        // Sends every id added by addFileId and not yet removed, under the original name.
        SyncBook.getInstance().deleteBooksRemote(mNeedToList,MyCnkiAccount.getInstance().getOrignalName());
    }

    @Override
    public synchronized void addFileId(String fileId) {
        if(mNeedToList!=null)mNeedToList.add(fileId);
    }

    @Override
    public synchronized void removeFileId(String fileId) {
        // Null or empty ids are ignored.
        if(!TextUtils.isEmpty(fileId)){
            MyLog.v("sync_success","mNeedToList remove filedId = "+fileId);
            mNeedToList.remove(fileId);
        }
    }

    @Override
    public synchronized void deleteOrignalClassFromRemote() {
        // Sends a new BookClassRoot for the original name instead of the loaded tree, stamped with
        // the current time for both sync and update and flagged modified.
        UserData.reloadClass();
        BookClassRoot root = new BookClassRoot();
        root.setSyncTime(CommonUtils.getCurrentTime());
        root.setUpdateTime(CommonUtils.getCurrentTime());
        root.setModified(true);
        SyncBook.getInstance().updateRemoteClassInfoFromLocal(root,true,MyCnkiAccount.getInstance().getOrignalName());
    }



    @Override
    public void syncClass() {
        // Runs later on the task runner; the two names here form part of the key
        // CompatCnkiAccountFuncManager maps to syncClassImp.
        addJob("syncClassImp","sycnClass");
    }


    /**
     * Does a get and then a write. If the server returns a true result with at least one entry,
     * the first entry's classxml is loaded into mClassTree and the local tree is sent with
     * /info/update; otherwise it is posted with /info/add. Both requests are made on the calling
     * thread, one after the other.
     */
    public void syncClassImp(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("usertoken", MainActivity.GetSyncUtility().getToken());
            jsonObject.put("name", "classification");
            jsonObject.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());
            jsonObject.put("time", "");
            jsonObject.put("classxml", "");
            JSONTokener res= SyncUtility.httpPost("/info/get",jsonObject.toString());
            MyLog.v("class_time","update local class = "+res);
            // Stays true on a null reply, a false result or empty data, so an unreachable or empty
            // server leads to an add.
            boolean bAdd=true;
            //get服务器数据
            if(res!=null){
                Object obj = res.nextValue();
                if (obj != null && JSONObject.class.isInstance(obj)) {
                    JSONObject jObj = (JSONObject)obj;

                    if(jObj.getBoolean("result"))
                    {
                        JSONArray jData= jObj.getJSONArray("data");
                        if(jData.length()>0){
                            parseClassXml(jData.getJSONObject(0).getString("classxml"));
                            bAdd=false;
                        }
                    }
                }
            }

            //上传本地数据
            JSONObject upjsonObject=new JSONObject();
            try {
                upjsonObject.put("usertoken", MainActivity.GetSyncUtility().getToken());
                upjsonObject.put("name", "classification");
                upjsonObject.put("username", MyCnkiAccount.getInstance().getCompatAccountHandle().getUserName());

                // Serialized after any server data was loaded above, so the upload reflects that
                // load.
                String classXml=SyncBook.getInstance().serialClassInfo(mClassTree);
                upjsonObject.put("classxml", classXml);
                JSONTokener upres;
                if(bAdd){
                    upres= SyncUtility.httpPost("/info/add",upjsonObject.toString());
                }
                else{
                    upres= SyncUtility.httpPost("/info/update",upjsonObject.toString());
                }

                MyLog.v("class_time","update class res = "+upres);
                if(upres!=null){
                    Object reply = upres.nextValue();
                    if (reply != null && JSONObject.class.isInstance(reply)) {
                        JSONObject jObj = (JSONObject)reply;
                        if(jObj.getBoolean("result"))
                        {
                            // close sets mClassTree to null, so it is fetched again before being
                            // marked.
                            if(mClassTree==null){
                                mClassTree= UserData.getBookClassRoot();
                            }
                            mClassTree.setModified(false);
                            // The modified flag is cleared and the server's returned time becomes
                            // the sync time only on a true result; after a failure the tree stays
                            // marked modified.
                            mClassTree.setSyncTime(jObj.getString("time"));

                            FunctionEx computeFunc=FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
                            // The book count function runs only if it has been registered.
                            if(computeFunc!=null)computeFunc.runFunction();
                        }
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues the named job on the runner with this account as target.
     */
    private void addJob(String func,String realfunc){
        mCnkiTaskEx.addJob(this,func,realfunc);
    }

    private void addJob(String func,String realfunc,Object[] parram){
        // Queues nothing once close has cleared the runner.
        if(mCnkiTaskEx!=null){
            mCnkiTaskEx.addJob(this,func,realfunc,parram);
        }
    }


    private void parseClassXml(String xmlBase64Str) {
        // Null or empty input leaves the tree unchanged.
        if(TextUtils.isEmpty(xmlBase64Str))return;
        // The text is Base64 of an XML document; the decoded bytes are logged as UTF-8 and then
        // parsed with DOM.
        byte[] buff=Base64.decode(xmlBase64Str, Base64.NO_WRAP);
        try {
            MyLog.d("offprint", new String(buff, "UTF-8"));
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(buff));
            Element element = doc.getDocumentElement();
            if (mClassTree == null) {
                mClassTree= UserData.getBookClassRoot();
            }
            // Only the root element is handed to the tree; a parse failure is printed and
            // swallowed before this line, leaving the tree as it was.
            mClassTree.load(element);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUserBookProfileDir() {
        // The path is the root, then the MD5 of the current name, then Library/BookProfile;
        // missing folders are created on each call.
        File file=new File(getUserDir(MyCnkiAccount.getInstance().getUserName()),"Library/BookProfile");
        if(!file.exists())file.mkdirs();
        return file.getAbsolutePath();
    }

    @Override
    public String getOriginalBookProfileDir() {
        // Same layout for the original name; with no original name it resolves under the root dir
        // itself.
        File file=new File(getUserDir(MyCnkiAccount.getInstance().getOrignalName()),"Library/BookProfile");
        if(!file.exists())file.mkdirs();
        return file.getAbsolutePath();
    }

    private String getUserDir(String userName){
        // An empty name maps to the shared root rather than to an MD5 folder.
        if(TextUtils.isEmpty(userName))return UserData.getRootDir();
        File file=new File(UserData.getRootDir(), GeneralUtil.CalcMd5(userName));
        if(!file.exists())file.mkdirs();
        return file.getAbsolutePath();
    }

    @Override
    public void moveBookProfile() {
        try {
            // Copies rather than moves, so the original folder stays; both folders are created if
            // absent, as a side effect of the two getters.
            CommonUtils.copyDir(getOriginalBookProfileDir(),getUserBookProfileDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public  void resetPath(){//将书籍路径中原账户的目录替换为当前账户的目录
        try {
            CnkiTreeMap<String, CnkiTreeMap<String,Object>> data = CnkiBooks.GetBooksManager().getBookData();
            MyLog.v("sync_success","books size = "+data.size());
        // Rewrites each book's stored path, epub path and offprint path in place. A failure on one
        // book is caught inside the callback, so it does not reach the outer handler.
        data.lookup(new CnkiTreeMap.CallBack<String,CnkiTreeMap<String,Object>>() {
            @Override
            public boolean onCallBack(String key, CnkiTreeMap<String,Object> value, Iterator<Map.Entry<String, CnkiTreeMap<String,  Object>>> iterator) {
                if(value==null)return false;

                try{
                String originalPath=BooksManager.getPath(value);
                String originalEpubPath=BooksManager.getEpubPath(value);
                String originalOffPrinPath=BooksManager.getOffPrintPath(value);

                String nepwpath=replaceOldName(originalPath);
                String nepwepubpath=replaceOldName(originalEpubPath);
                String nepwoffprintpath=replaceOldName(originalOffPrinPath);
                BooksManager.setOffprintPath(value,nepwoffprintpath);
                BooksManager.setPath(value,nepwpath);
                BooksManager.setEpubPath(value,nepwepubpath);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public <T> T get() {
                return null;
            }

            @Override
            public void set() {

            }
        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String replaceOldName(String path){
        // String.replace changes every occurrence. For original a and current b,
        // root/MD5(a)/Library/x.epub becomes root/MD5(b)/Library/x.epub; null or empty paths come
        // back unchanged.
        String oldName=GeneralUtil.CalcMd5(MyCnkiAccount.getInstance().getOrignalName());
        String nName=GeneralUtil.CalcMd5(MyCnkiAccount.getInstance().getUserName());
        if(!TextUtils.isEmpty(path))return path.replace(oldName,nName);
        return path;
    }
}
