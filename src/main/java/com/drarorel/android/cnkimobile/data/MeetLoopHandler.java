/*
 * Fetches meeting lists for each HomeMeetingBean one after another and reports when all are done.
 * startLoop() posts what_init_meet, which resets index. Each message advances index and requests
 * mCount meetings for that item's sortcode, and the response callback stores them and posts the
 * next message. When index passes the end of the list, the callback receives the filled list.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.bean.HomeMeetingBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetLoopHandler extends Handler {
    private MeetCallback mCallback;

    private int mCount = 2;

    private int index = -1;

    private List<HomeMeetingBean> mFilledData;

    private static final int what_init_meet = -1;

    private Map<String, MeetBean> meetMap;
    public MeetLoopHandler(MeetCallback callback){
        mCallback = callback;
        meetMap = new HashMap<String, MeetBean>();
    }

    public void setCount(int count){
        mCount = count;
    }

    /**
     * Must be set before startLoop(), because handleMessage reads its size with no null check.
     */
    public void setFilledData(List<HomeMeetingBean> filledData){
        mFilledData = filledData;
    }

    public int getIndex(){
        return index;
    }

    public Map<String, MeetBean> getMeetMap(){
        return meetMap;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == what_init_meet){
            index = -1;
        }
        // With two items, the start message gives index 0, the two responses give 1 and then 2,
        // and 2 triggers onResult.
        index++;

        if (index < mFilledData.size()){
            HomeODataUtil.getHome_MeetingData( mFilledData.get(index).sortcode,mCount,new BaseODataUtil.ODataCallback() {

                @Override
                public void onSucc(String json) {
                    List<MeetBean> meets = JsonParseUtil.parseMeetBean_List(json);
                    // index still points at the item this request was made for, because the next
                    // message is sent only after this response.
                    int index = getIndex();

                    if (index < mFilledData.size()){
                        HomeMeetingBean bean = mFilledData.get(index);
                        if(bean.meetTitleList==null)
                            bean.meetTitleList=new ArrayList<String>();
                        bean.meetBeenlist = meets;
                        for(MeetBean meetItenm:meets){
                            // Keys are "1," plus the conference name. A repeated name replaces the
                            // earlier entry in meetMap, while the title list keeps both.
                            String titleKey="1,"+meetItenm.CONFERENCENAME;
                            bean.meetTitleList.add(titleKey);
                            meetMap.put(titleKey,meetItenm);
                        }
                    }

                    sendEmptyMessage(0);
                }

                @Override
                public void onFail(String error) {
                    sendEmptyMessage(0);
                }
            });

        }else{
            mCallback.onResult(mFilledData);
        }
    }

    public void startLoop(){
        sendEmptyMessage(what_init_meet);
    }

    public interface  MeetCallback{
        void onResult(List<HomeMeetingBean> list);
    }
}
