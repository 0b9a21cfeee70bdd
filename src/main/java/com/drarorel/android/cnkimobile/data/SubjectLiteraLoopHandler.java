/*
 * Abstract loop that, for each subject item in turn, reads its update counts. When the Chinese
 * count is non-zero, it fetches a 10-entry page of Chinese daily-update literature and then a
 * 10-entry page of foreign literature, storing both on the item. Subclasses supply the filter used
 * for both literature queries through getODataCustomQuery. Every branch of the nested callbacks
 * ends by posting what_loop, which advances mIndex to the next item. After the last item, onResult
 * gets the backString and the list. setLiteData must be called before startLoop.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SubjectListItemBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SubjectLiteraLoopHandler extends Handler {
    /**
     * Reset only by setLiteData, so each pass needs its data set again.
     */
    protected int mIndex = -1;
    protected static final int what_loop = 17, what_stop = 18;
    private String mBackString;
    protected List<BaseLiteraListItemBean> mDataList;
    private SubjectLiteraListLoopCallBack mCallBack;
    protected int mItemPageCount;
    protected static final String database_cn = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
    private static final String database_en = "XSKB_WWWX";
    /**
     * Current item, set at the start of each step so the nested callbacks write to the same bean
     * that mIndex points to.
     */
    private BaseLiteraListItemBean mItemBean;

    public SubjectLiteraLoopHandler(String backString, SubjectLiteraListLoopCallBack callBack) {
        mDataList = new ArrayList<>();
        mBackString = backString;
        mCallBack = callBack;
    }

    public void setLiteData(List<BaseLiteraListItemBean> liteData, int itemPageCount) {
        mDataList.clear();
        if (null != liteData)
            mDataList.addAll(liteData);
        mItemPageCount = itemPageCount;
        mIndex = -1;
    }

    @Override
    public void handleMessage(Message msg) {
        mIndex++;
        if (mIndex < mDataList.size()) {
            mItemBean = mDataList.get(mIndex);
            // Reads one row from XKCLS whose CODE equals the item's sortcode. Because of the cast,
            // every list element must be a SubjectListItemBean, or this step throws
            // ClassCastException.
            HomeODataUtil.getCommonData(
                    "XKCLS"
                    , "CODE,ID,UPDATECOUNT,ALLCOUNT,FOREIGNUPDATECOUNT,FOREIGNALLCOUNT"
                    , "CODE eq '" + ((SubjectListItemBean) (mItemBean)).sortcode + "'"
                    , ""
                    , ""
                    , 1, 1, new BaseODataUtil.ODataCallback() {
                        @Override
                        public void onSucc(String data) {
                            try {
                                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                                // Only the first returned row is read. A parse error, an empty row
                                // list or a non-numeric count is caught and logged, leaving both
                                // counts at whatever values the item already had.
                                ArrayList<JournalListBean.JournalInfo> cellList = bean.Rows.get(0).Cells;
                                String name;
                                for (int j = 0; j < cellList.size(); j++) {
                                    JournalListBean.JournalInfo info = cellList.get(j);
                                    name = info.Name;
                                    if (name.equals("UPDATECOUNT")) {
                                        mItemBean.cnUpdateCount = Integer.parseInt(info.Value);
                                    } else if (name.equals("FOREIGNUPDATECOUNT")) {
                                        mItemBean.enUpdateCount = Integer.parseInt(info.Value);
                                    }
                                }
                            } catch (Exception e) {
                                LogSuperUtil.e("new_subject_list", "e=" + e);
                            }
                            // Only the Chinese count decides whether literature is fetched. When
                            // it is zero, the foreign list is not requested, even when
                            // enUpdateCount is non-zero.
                            if (mItemBean.cnUpdateCount == 0) {
                                //该分类下无更新
                                sendEmptyMessage(what_loop);
                            } else {
                                //该分类下有更新
                                //先查中文每日更新
                                LogSuperUtil.d("new_subject_list", "中文有更新,mIndex=" + mIndex + ",信息data=" + data);
                                // Asks for page 1 with 10 entries from the daily-update source,
                                // filtered by the subclass query.
                                HomeODataUtil.getCommonCNLiteraDataTemp(
                                        ODataDataBase.DAILYUPDATE.name(), getODataCustomQuery(mItemBean)
                                        , 1, 10
                                        , new BaseODataUtil.ODataCallback() {
                                            @Override
                                            public void onSucc(String data) {
                                                //中文每日更新详细信息
                                                LogSuperUtil.i("new_subject_list", "中文data=" + data);
                                                List<PagerDirector_lBean> list =
                                                        JsonParseUtil.parse2PagerDirector_List(data);
                                                // The foreign request is started only after the
                                                // Chinese one succeeds, so a Chinese failure skips
                                                // it and moves on.
                                                if (mIndex < mDataList.size()) {
                                                    mDataList.get(mIndex).cnLiteraList = list;

                                                    //再查外文更新
                                                    HomeODataUtil.getCommonENLiteraData(
                                                            database_en, getODataCustomQuery(mItemBean),
                                                            1, 10, new BaseODataUtil.ODataCallback() {
                                                                @Override
                                                                public void onSucc(String data) {
                                                                    LogSuperUtil.i("new_subject_list", "外文data=" + data);
                                                                    List<PagerDirector_lBean> list =
                                                                            JsonParseUtil.parse2PagerDirector_List(data);
                                                                    // Still the same item, since mIndex only advances
                                                                    // when the posted message is handled.
                                                                    if (mIndex < mDataList.size())
                                                                        mDataList.get(mIndex).enLiteraList = list;
                                                                    sendEmptyMessage(what_loop);
                                                                }

                                                                @Override
                                                                public void onFail(String msg) {
                                                                    sendEmptyMessage(what_loop);
                                                                }
                                                            });
                                                } else {
                                                    sendEmptyMessage(what_loop);
                                                }
                                            }

                                            @Override
                                            public void onFail(String msg) {
                                                LogSuperUtil.e("new_subject_list", "msg=" + msg);
                                                sendEmptyMessage(what_loop);
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Any failure still posts what_loop, so one bad item does not stop the
                            // loop. The item keeps whatever lists it had.
                            sendEmptyMessage(what_loop);
                            LogSuperUtil.e("new_subject_list", "msg=" + msg);
                        }
                    });
        } else {
            // Receives the handler's list, which holds the same bean objects passed to
            // setLiteData, with literature attached only to items that had Chinese updates.
            if (null != mCallBack)
                mCallBack.onResult(mBackString, mDataList);
        }
    }

    /**
     * Called with the current item bean once for the Chinese request and once for the foreign
     * request, for each item whose Chinese count is non-zero.
     */
    protected abstract String getODataCustomQuery(BaseLiteraListItemBean bean);

    public void startLoop() {
        sendEmptyMessage(what_loop);
    }

    public interface SubjectLiteraListLoopCallBack {
        public void onResult(String backString, List<BaseLiteraListItemBean> list);
    }
}
