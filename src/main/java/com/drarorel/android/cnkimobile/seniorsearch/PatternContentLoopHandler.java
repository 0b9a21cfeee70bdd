/*
 * Walks a copied list of search conditions, one per message, and joins them into one expression
 * string that is handed to a callback. Each what_loop message advances mIndex, appends the current
 * item through fillCommonData and posts the next what_loop. Items of type MMAINKEY first wait for
 * a subject-code request and take the returned Code as their value, or an empty string on failure.
 * init must run before startLoop, and what_stop sets mStopped so pending loop messages and request
 * callbacks return early.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.SearchRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 依次遍历 PatternContent，拼接检索表达式
 * 
 * 1.调用 init 初始化数据和外部回调
 * 
 * 2.调用 startLoop 发送 what_loop，进入遍历
 * 
 * 3.每处理完一项再发送 what_loop，处理下一项；特殊 type 先请求主题代码
 * 
 * 4.遍历结束或收到 what_stop 时，通过回调返回拼接结果
 */

public class PatternContentLoopHandler extends Handler {

    private static final String special_typeen = "MMAINKEY";

    //递归处理
    public static final int what_loop = 11;
    //停止递归
    public static final int what_stop = 12;

    /**
     * Built up across items; a new one is created in init.
     */
    private StringBuilder mPatternContentSB;
    private List<DownSearchPattern.PatternContent> mPatternContentList;
    /**
     * The item being processed. The request callbacks read it safely because mIndex does not move
     * until they post the next what_loop.
     */
    private DownSearchPattern.PatternContent mPatternContent;
    /**
     * -1 so the first what_loop moves to index 0; init resets it so a reused handler starts over.
     */
    private int mIndex = -1;
    /**
     * volatile because the request callbacks read it as well as handleMessage.
     */
    private volatile boolean mStopped;
    private PatternContentLoopHandlerCallBack mCallback;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case what_loop:
                if(mStopped){
                    return;
                }
                // Only possible before init, which always sets a list.
                if(mPatternContentList == null){
                    sendEmptyMessage(what_stop);
                    return;
                }
                mIndex++;
                if(mIndex<mPatternContentList.size()){
                    mPatternContent = mPatternContentList.get(mIndex);
                    LogSuperUtil.i("senior_search","mPatternContent="+mPatternContent.toString());
                    if(special_typeen.equals(mPatternContent.getTypeen())){
                        // Asynchronous: the loop pauses here, and only this request's callback
                        // posts the next what_loop.
                        SearchRequestUtil.getSubjectCode(mPatternContent.getSeaval(), new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                if(mStopped){
                                    return;
                                }
                                String seaVal = "";
                                // Only the Code of the first array element is used; an empty
                                // result, an empty array or a parse error leave the value as an
                                // empty string.
                                if(!TextUtils.isEmpty(result)){
                                    try {
                                        JSONArray array = new JSONArray(result);
                                        if(array.length()>0){
                                            JSONObject obj = array.getJSONObject(0);
                                            seaVal = obj.getString("Code");
                                        }
                                    }catch (Exception e){
                                        LogSuperUtil.e("senior_search","e="+e);
                                    }
                                }
                                // Changes the copy made in init, not the caller's object.
                                mPatternContent.setSeaval(seaVal);
                                fillCommonData();
                                sendEmptyMessage(what_loop);
                            }

                            @Override
                            public void onFail(String result) {
                                if(mStopped){
                                    return;
                                }
                                // A failed request still appends the item with an empty value, so
                                // the loop continues.
                                mPatternContent.setSeaval("");
                                fillCommonData();
                                sendEmptyMessage(what_loop);
                            }
                        });
                    }else {
                        fillCommonData();
                        sendEmptyMessage(what_loop);
                    }
                }else {
                    // Reached once mIndex passes the last item; for an empty list this happens on
                    // the first message, with an empty result.
                    if(mCallback!=null){
                        mPatternContentSB.toString();
                        mCallback.onResult(mPatternContentSB.toString());
                    }
                }
                break;

            case what_stop:
                // Returns whatever has been joined so far and ends the loop; the callback can fire
                // twice if the loop had already finished.
                mStopped = true;
                if(mCallback!=null){
                    mCallback.onResult(mPatternContentSB.toString());
                }
                break;
        }
    }

    public interface PatternContentLoopHandlerCallBack{
        void onResult(String result);
    }

    public void init(List<DownSearchPattern.PatternContent> patternContentList,
                     PatternContentLoopHandlerCallBack callBack){
        // Copies each item field by field, so setSeaval during the loop does not touch the
        // caller's list; a null list becomes empty.
        mPatternContentList = new ArrayList<>();
        if(patternContentList!=null){
            for (DownSearchPattern.PatternContent content : patternContentList) {
                DownSearchPattern.PatternContent p = new DownSearchPattern.PatternContent();
                p.setTypeen(content.getTypeen());
                p.setSeaval(content.getSeaval());
                p.setSearlation(content.getSearlation());
                mPatternContentList.add(p);
            }
        }
        // Resetting the builder, index and stop flag lets the same handler run again.
        mCallback = callBack;
        mPatternContentSB = new StringBuilder();
        mIndex = -1;
        mStopped = false;
    }

    public void startLoop(){
        MyLog.v("senior_search","startLoop");
        sendEmptyMessage(what_loop);
    }

    /**
     * For example, items (TI, a'b, AND) and (AU, x, OR) give "TI like  XLS('a''b')  AND AU like
     * XLS('x') ", with single quotes doubled inside the value.
     */
    private void fillCommonData(){
        // % like   XLS('')    and
        mPatternContentSB.append(mPatternContent.getTypeen())
                .append(" like ")
                .append(" XLS('"+String.valueOf(mPatternContent.getSeaval()).replace("'", "''")+"') ");
        // The relation links to the next item, so it is left out after the last one.
        if(mIndex<mPatternContentList.size()-1){
            mPatternContentSB.append(" "+mPatternContent.getSearlation()+" ");
        }
    }
}
