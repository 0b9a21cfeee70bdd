/*
 * Queues items with addToList and uploads them in batches of mDefaultLen when doSyncBook runs.
 * Each batch becomes a JSON body holding the user token plus whatever putData2Json adds for that
 * index range. It is posted with a label such as "0-10" as its status; the label goes into
 * mSyncingId before the post and is removed when a reply carries it back. When the set is empty
 * after a reply, the completion listener fires and the queue is cleared.
 */
package com.drarorel.android.server.syncbook;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsDoSyncBookEx<T> extends AbsDoSyncBook<T> {
    protected String sJsonArrayKey;
    protected List<T> mToRemoteList = new ArrayList<T>();
    protected int mDefaultLen;

    protected abstract boolean putData2Json(JSONObject jastObj, int start, int end);

    /**
     * A null or empty key falls back to "data".
     */
    protected void setJsonArrayKey(String _key){
        if(TextUtils.isEmpty(_key)){
            sJsonArrayKey = "data";
        }else{
            sJsonArrayKey = _key;
        }
    }

    @Override
    public void doSyncBook(Object status, final BaseHelper.OnDataListener dataListener){
        // With nothing queued, completion is reported at once and no request is made.
        if (null == mToRemoteList || mToRemoteList.size() < 1) {
            if(mOnSyncComplete != null){
                mOnSyncComplete.onSyncBookComplete();
            }
            return;
        }

        // When the user is not logged in or has no token, this returns without posting and without
        // calling the completion listener.
        if(!MyCnkiAccount.getInstance().isLogin()) return;

        String  token = MainActivity.GetSyncUtility().getToken();
        if(TextUtils.isEmpty(token)) return;

        try{
            MyLog.v("syncbook",mUrl + " addsize = " + mToRemoteList.size());
            // mDefaultLen must be positive, since num only advances by it. With 23 items and a
            // length of 10, the ranges are 0-10, 10-20 and 20-23.
            for (int num = 0; num < mToRemoteList.size(); ){
                int s = num;
                int e = num + mDefaultLen;
                // Inside the loop num is always below the size, so this sets num to the smaller of
                // e and the size.
                num = num < mToRemoteList.size() ? e > mToRemoteList.size() ? mToRemoteList.size() : e : mToRemoteList.size();

                JSONObject jastObj = new JSONObject();
                jastObj.put("usertoken", token);

                // A batch that putData2Json rejects is skipped without registering a label, so
                // nothing waits on it.
                if(!putData2Json(jastObj, s, num))continue;

                final StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(s).append("-").append(num);

                // The label is registered before posting, so it is already in the set when its
                // reply removes it.
                addSyncingId(strBuilder.toString());

                // the body carries the user token, so only the range is logged
                MyLog.v("syncbook","post " + mUrl + " " + strBuilder.toString());

                postData(jastObj.toString(), strBuilder.toString(), new BaseHelper.OnDataListener() {
                    @Override
                    public void onData(BaseHelper.DataHolder holder) {
                        // A null reply is only forwarded; no label is removed and completion is
                        // not checked.
                        if(holder == null){
                            if(dataListener != null) dataListener.onData(holder);
                            return ;
                        }
                        try {
                            // The body is read only for logging; a failure is printed and handling
                            // continues.
                            String res = holder.getString();
                            MyLog.v("addremote", mUrl + ",res = " + res + ",boud = " + strBuilder.toString());
                        } catch (BaseHelper.NullOrEmptyException e1) {
                            e1.printStackTrace();
                        } catch (BaseHelper.NetworkUnreachableException e1) {
                            e1.printStackTrace();
                        } catch (BaseHelper.NetworkTimeoutException e1) {
                            e1.printStackTrace();
                        } catch (BaseHelper.ServerErrorException e1) {
                            e1.printStackTrace();
                        } catch (BaseHelper.RejectedExecutionException e1) {
                            e1.printStackTrace();
                        }

                        // Removes the batch label carried back by the holder; an object that is
                        // not a registered label removes nothing.
                        if(holder.getObj() != null) removeSyncing(holder.getObj().toString());

                        if(dataListener != null) {
                            dataListener.onData(holder);
                        }

                        if (mSyncingId.size() < 1) {
                            if(mOnSyncComplete != null){
                                mOnSyncComplete.onSyncBookComplete();
                            }
                            clear();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private synchronized void removeSyncing(String id) {
        try{
            mSyncingId.remove(id);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void addToList(T t) {
        if(t == null)return ;

        mToRemoteList.add(t);
    }

    @Override
    public void clear() {
        if(mToRemoteList != null)
            mToRemoteList.clear();
    }
}
