/*
 * Shows the journals of a subject chosen from a two-level tree read from the local "zjcls_journal"
 * table, ordered by one of three influence options, and lets the user subscribe or unsubscribe
 * each journal. Picking a subject or an option calls getThridGradeData. Its reply is parsed on
 * mHandler into mData and handed to the adapter. Subscription state is then checked against the
 * local cache when not logged in, or by one request per journal that answers as an ISSUBSCRIBE
 * message. Row taps open the detail screen for a result or toggle the subscription, and each
 * change is posted as a sticky JournalSubscribeEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimoble.adapter.OptionAdapter;
import com.drarorel.android.cnkimoble.adapter.ThirdAdapter;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalItemBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.JsonParseJournalSubscribeUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 刊物订阅
 */
public class JournalAttentionActivity extends SubscribeParentActivity {
    private PopupWindow mPopupWindow;
    /**
     * Message codes: REFRESH and ISSUBSCRIBE are handled by MyHandler, while SUBSCRIBE is only
     * checked by the one-off handler built in JournalClickListener.
     */
    public static final int REFRESH = 1;
    public static final int ISSUBSCRIBE = 2;
    public static final int SUBSCRIBE = 3;
    /**
     * Request code for the journal detail screen; onActivityResult reads the returned data only
     * for this code.
     */
    private final static int request_code_detail = 11;
    /**
     * Index into mInfluence of the chosen ordering; it picks both the label shown and the sort
     * string sent with each journal request, and starts at 0, the whole-influence option.
     */
    private int mOptionIndex = 0;
    private TextView mTvCateGory;
    private RelativeLayout mRlCategoryOption;
    private MyHandler mHandler;
    /**
     * Journals of the current subject, created lazily in parserData and cleared on each reload; it
     * stays null until the first reply is parsed, which is why the subject listeners and
     * onCheckSubscribe check it for null.
     */
    private ArrayList<JournalDetailBean> mData;
    private JournalClickListener mJournalClickListener;
    private ThirdAdapter mThirdAdapter;
    /**
     * Pairs of display label and the sort string passed to getJournalInforByCode, e.g. index 1
     * sends "ForeignCI desc".
     */
    private ArrayList<Pair<String, String>> mInfluence;
    private OptionAdapter mOptionAdapter;
    private ArrayList<DataBean> mSecondSubject;
    private ArrayList<DataBean> mFirstSubject;
    private JournalDetailBean mCurrentJournalDetailBean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIvSearch.setVisibility(View.VISIBLE);
        mTvCateGory = (TextView) findViewById(R.id.subcribe_option);
        mTvCateGory.setOnClickListener(this);
        mRlCategoryOption = (RelativeLayout) findViewById(R.id.subcribe_option_layout);
        mRlCategoryOption.setVisibility(View.VISIBLE);
        // setCompoundDrawables only draws a drawable that already has bounds, so an 8 by 23 dp box
        // is set before it is attached.
        Drawable drawable = getResources().getDrawable(R.mipmap.collapse);
        drawable.setBounds(0, 0, ViewUtils.dip2px(this, 8), ViewUtils.dip2px(this, 23));
        mTvCateGory.setCompoundDrawables(null, null, drawable, null);
        mTvCateGory.setCompoundDrawablePadding(ViewUtils.dip2px(this, 10));
        mHandler = new MyHandler();
        mInfluence = new ArrayList<>();
        // The option popup is built from this same list, so a tapped option's position is its
        // index here.
        mInfluence.add(new Pair<String, String>(getResources().getString(R.string.whole_influence), "OverallCI desc"));
        mInfluence.add(new Pair<String, String>(getResources().getString(R.string.International_influence), "ForeignCI desc"));
        mInfluence.add(new Pair<String, String>(getResources().getString(R.string.internel_influence), "DomesticCI desc"));
        mTvCateGory.setText(mInfluence.get(mOptionIndex).first);
        // mSecondeData is inherited; if it already holds second-level entries at this point,
        // journals for its first entry are requested right away with the default ordering.
        if( mSecondeData!=null && mSecondeData.size()>0){
            getThridGradeData(mSecondeData.get(0).first.getCode());
        }
        // The spinner is shown after the request is sent; the reply paths in getThridGradeData,
        // parserData and the subscription check hide it again.
        showProgress(true);
    }

    @Override
    protected void setTitle(String title) {
        // The given title is ignored, so the screen always shows the subscribe-journal string.
        super.setTitle(getResources().getString(R.string.subscribe_journal));
    }

    @Override
    protected void initThirdSubject(RecyclerView subjectView) {
        super.initThirdSubject(subjectView);
        mJournalClickListener = new JournalClickListener();
        // The adapter reports row taps to mJournalClickListener, which uses the isClickText flag
        // to choose between opening details and toggling the subscription.
        mThirdAdapter = new ThirdAdapter(this, mJournalClickListener);
        subjectView.setAdapter(mThirdAdapter);
        ColorDrawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.common_line1));
        subjectView.addItemDecoration(new ThirdAdapter.ThirdDivider(this, dividerDrawable));
        subjectView.setPadding(0, ViewUtils.dip2px(this, 64), 0, 0);
    }

    @Override
    protected void initFirstData(final List<Pair<DataBean, Boolean>> firstData) {
        // 读取本地数据库
        mFirstSubject = AttentionDBUtils.getDataByGrade(this, "zjcls_journal", "1");
        // With no first-level rows the passed list is left as it is and no click listener is
        // installed.
        if (mFirstSubject == null) {
            return;
        }
        firstData.clear();
        // Only the first row starts selected (true); every other row is false.
        for (int i = 0; i < mFirstSubject.size(); i++) {
            if (i == 0) {
                firstData.add(new Pair<>(mFirstSubject.get(i), true));
            } else {
                firstData.add(new Pair<>(mFirstSubject.get(i), false));
            }
        }
        setFirstOnItemClickListener(new OnFisrtItemClickListener());
    }

    /**
     * 初始化二级学科分类数据
     **/
    @Override
    protected void initSecondData(final List<Pair<DataBean, Boolean>> secondData) {
        // Needs initFirstData to have loaded mFirstSubject; the second level starts from the first
        // first-level subject, the same row initFirstData marks selected.
        if(mFirstSubject == null || mFirstSubject.size() < 1){
            return;
        }
        resetSecondSubject( mFirstSubject.get(0).getCode() );
        setSecondOnItemClickListener(new OnSecondItemClickListener());
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.subscribe_search) {
            Intent mIntent = new Intent(this, Publication_Activity.class);
            // REORDER_TO_FRONT brings an existing search activity forward instead of stacking a
            // second one.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mIntent);
        } else if (id == R.id.subcribe_option) {
            showOption();
        }
    }

    private void showOption() {
        // Acts as a toggle: a tap while the popup exists just closes it, and the dismiss listener
        // clears the field so the next tap builds a new one.
        if (mPopupWindow != null) {
            try {
                mPopupWindow.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        mPopupWindow = new PopupWindow(ViewUtils.dip2px(this, 130), AbsListView.LayoutParams.WRAP_CONTENT);
        ListView listView = new ListView(this);
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_line1)));
        listView.setDividerHeight(ViewUtils.dip2px(this, 1));
        // The background uses the line color and the 1 dp side and bottom padding lets it show,
        // drawing a thin border around the rows.
        listView.setBackground(getResources().getDrawable(R.color.common_line1));
        listView.setPadding(ViewUtils.dip2px(this, 1), 0, ViewUtils.dip2px(this, 1), ViewUtils.dip2px(this, 1));
        mOptionAdapter = new OptionAdapter(this, mInfluence, mOptionIndex);
        listView.setOnItemClickListener(new OptionItemClickListener());
        listView.setClickable(true);
        listView.setAdapter(mOptionAdapter);
        mPopupWindow.setContentView(listView);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable, even a transparent one, together with outside touch and focus
        // lets a tap outside or the back key close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAsDropDown(mRlCategoryOption);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
            }
        });
    }

    /**
     * 刷新二级分类数据
     * @param subjectCode
     */
    private void resetSecondSubject(String subjectCode){
        mSecondSubject = AttentionDBUtils.getSecondByCode(this, "zjcls_journal", subjectCode);
        // A null result from the database leaves the previous second-level list and adapter
        // untouched.
        if (mSecondSubject == null) {
            return ;
        }
        // The inherited list is refilled in place with only its first entry selected, then
        // mSecondAdapter is notified if it has been created.
        mSecondeData.clear();
        for (int i = 0; i < mSecondSubject.size(); i++) {
            if (i == 0) {
                mSecondeData.add(new Pair<>(mSecondSubject.get(i), true));
            } else {
                mSecondeData.add(new Pair<>(mSecondSubject.get(i), false));
            }
        }
        if (mSecondAdapter != null) {
            mSecondAdapter.notifyDataSetChanged();
        }
        // Scrolling to 0 keeps the newly selected first entry in view after the list changes.
        mSecondSubjectView.scrollToPosition(0);
    }

    private void getThridGradeData(final String code) {
        // The request combines the second-level code with the sort string of the current option,
        // e.g. option 2 sends "DomesticCI desc".
        MyLibraryODataUtil.getJournalInforByCode(code, mInfluence.get(mOptionIndex).second, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(final String data) {
                LogSuperUtil.i("journal_subscribe","data = "+data);
                if(null == data || data.isEmpty()){
                    showProgress(false);
                }else {
                    // Parsing is posted to mHandler, which was created in onCreate on the main
                    // thread, so mData and the adapter are changed there rather than inside the
                    // callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parserData(data);
                        }
                    });
                }
            }

            @Override
            public void onFail(String msg) {
                showProgress(false);
            }
        });
    }
    //检查是否订阅
    private void checkSubscribe() {
        // Not logged in: subscriptions live in the local page cache, so matching ids are marked
        // directly and the spinner is hidden without any request.
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            showProgress(false);
            List<JournalItemBean> listJournalBeans = MyLibraryCacheDataManager.getPagerCacheData();

            for (int j = 0; j < listJournalBeans.size(); j++) {
                JournalItemBean bean = listJournalBeans.get(j);
                LogSuperUtil.i("journal_subscribe","="+listJournalBeans.get(j));
                String id = bean.ationid;
                // Each cached id is compared with every journal, so one cached id can mark several
                // rows; flags are set here but never cleared.
                for (JournalDetailBean detailBean : mData) {
                    if (id.equals(detailBean.getId())) {
                        detailBean.mSelected = true;
                    }
                }
            }
            mThirdAdapter.notifyDataSetChanged();

            return;
        }
        try {
            // Logged in: one request per journal, each answer arriving later as an ISSUBSCRIBE
            // message on mHandler and applied by onCheckSubscribe.
            for (JournalDetailBean detailBean : mData) {
                MyLibraryAttentionRequestUtil.isPagerAttentioned2(mHandler,detailBean.getId(), ISSUBSCRIBE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one subscription answer to the journals with that id: on true the first match gets
     * the flag and subscription id and the loop stops, on false every match is cleared. The
     * spinner is hidden on the first answer, not the last.
     */
    private void onCheckSubscribe(boolean ret, String classid, String id) {
        showProgress(false);
        if (null == mData) {
            return;
        }
        for (JournalDetailBean detailBean : mData) {
            if (!id.equals(detailBean.getId())) {
                continue;
            }
            if (ret) {
                detailBean.mSelected = true;
                detailBean.mSubscribeId = classid;
                break;
            }
            detailBean.mSelected = false;
        }
        mThirdAdapter.notifyDataSetChanged();
    }
    //处理分类下的刊物
    private void parserData(String s) {
        try {
            Gson gson = new Gson();
            if (null == mData) {
                mData = new ArrayList<>();
            }
            // The same list object is kept across reloads and emptied before parsing, so a null or
            // failed parse leaves it empty.
            mData.clear();
            JournalListBean bean = gson.fromJson(s, JournalListBean.class);
            if(null == bean){
                showProgress(false);
                return ;
            }
            if (null != bean.Rows) {
                ArrayList<JournalDetailBean> detailBeenList = JsonParseJournalSubscribeUtil.parse2JournalDetailBeanList(bean);
                mData.addAll(detailBeenList);
                mThirdAdapter.setData(mData);
                // REFRESH is queued before checkSubscribe is posted on the same handler, so rows
                // are drawn before their subscription marks are filled in.
                mHandler.sendEmptyMessage(REFRESH);
                // With zero rows there is nothing to check, so the spinner is hidden here.
                if (mData.size() < 1) {
                    showProgress(false);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkSubscribe();
                    }
                });
            }else {
                showProgress(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyDataChanged() {
        mThirdAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen returns its "is_attention" flag, false when absent, and it is written
        // into the bean stored when the row was tapped, which must therefore be set before the
        // detail screen is launched.
        if (request_code_detail == requestCode) {
            if (null != data) {
                mCurrentJournalDetailBean.mSelected = data.getBooleanExtra("is_attention", false);
                notifyDataChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class OnFisrtItemClickListener implements OnItemClickListener  {

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> parent, int position) {
            // Picking a first-level subject rebuilds the second-level list and loads the journals
            // of its first entry. Nothing is loaded if the subject has no second-level entries.
            if(position < 0 ){ return ;  }
            resetSecondSubject(parent.get(position).first.getCode());
            if (null == mSecondSubject || mSecondSubject.isEmpty()) {
                return;
            }
            getThridGradeData(mSecondeData.get(0).first.getCode());
            // The old journals are emptied at once so the list shows nothing while the new request
            // runs; parserData refills it.
            if (null != mData) {
                mData.clear();
                mThirdAdapter.setData(mData);
                mHandler.sendEmptyMessage(REFRESH);
            }
            showProgress(true);
        }
    }

    private class OnSecondItemClickListener implements OnItemClickListener  {

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> parent, int position) {
            // Same as a first-level pick but for the tapped second-level entry, whose position
            // must be a valid index into mSecondeData.
            if(position < 0 ){ return; }
            getThridGradeData(mSecondeData.get(position).first.getCode());
            if (null != mData) {
                mData.clear();
                mThirdAdapter.setData(mData);
                mHandler.sendEmptyMessage(REFRESH);
            }
            showProgress(true);
        }
    }

    private class OptionItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != mPopupWindow && mPopupWindow.isShowing()) {
                try {
                    mPopupWindow.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                mPopupWindow = null;
            }
            // The index is stored before the request because getThridGradeData reads its sort
            // string from mOptionIndex.
            mOptionIndex = position;
            mTvCateGory.setText(mInfluence.get(position).first);
            // With no second-level entries only the label changes; otherwise the selected
            // second-level entry (mSecondGradeId, from the parent) is reloaded with the new
            // ordering, without clearing the list or showing the spinner.
            if (mSecondeData.isEmpty()) {
                return;
            }
            getThridGradeData(mSecondeData.get(mSecondGradeId).first.getCode());
        }
    }

    /**
     * Bound to the thread that created it, the main thread in onCreate; it redraws on REFRESH and
     * applies answers from isPagerAttentioned2 on ISSUBSCRIBE.
     */
    private class MyHandler extends Handler {
        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    mThirdAdapter.notifyDataSetChanged();
                    break;
                case ISSUBSCRIBE:
                    // The bundle carries the boolean "result" plus "id" and "code" strings, which
                    // are passed on to onCheckSubscribe.
                    boolean ret = msg.getData().getBoolean("result");
                    String id = msg.getData().getString("id");
                    String classid = msg.getData().getString("code");
                    onCheckSubscribe(ret, id, classid);
                    break;
            }
        }

    }

    private class JournalClickListener implements ThirdAdapter.OnJournalClickListener {

        @Override
        public void onJournalClickListener(boolean isClickText, int position) {
            // Ignores positions outside mData, e.g. a tap that arrives after a reload has emptied
            // it.
            if (position < 0 || position >= mData.size()) {
                return;
            }
            // The tapped row is remembered here because the detail result, the subscribe reply and
            // the cancel callback write back into the bean tapped at that time rather than looking the row
            // up again.
            mCurrentJournalDetailBean = mData.get(position);
            if (isClickText) {
                String id = mCurrentJournalDetailBean.getId();
                // The detail screen gets the journal id and the fixed type "JournalInfo"; its
                // answer comes back in onActivityResult.
                Intent intent = new Intent(mContext, SourceJournalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("type", "JournalInfo");
                intent.putExtras(bundle);
                startActivityForResult(intent, request_code_detail);
            } else {
                // Guests subscribe locally: the journal is added to the page cache that
                // checkSubscribe reads, marked selected and announced, with no network request.
                if(MainActivity.getMyCnkiAccount().isNoLogin()){
                    String title = mCurrentJournalDetailBean.getTitle();
                    String author = mCurrentJournalDetailBean.getAuthor();
                    String libtype = mCurrentJournalDetailBean.getType();
                    String ationid = mCurrentJournalDetailBean.getId();
                    JournalItemBean journalItem = new JournalItemBean();
                    journalItem.ationid = ationid;
                    journalItem.title = title;
                    journalItem.author = author;
                    journalItem.type = libtype;
                    MyLibraryCacheDataManager.addItemJournal(journalItem);
                    mCurrentJournalDetailBean.mSelected = true;
                    notifyDataChanged();
                    triggerSubscribeEvent(new JournalSubscribeEvent());
                    return;
                }
                // Logged in and already subscribed: it cancels by the stored subscription id, and
                // onFail does nothing, so on failure the row stays selected.
                if (mCurrentJournalDetailBean.mSelected) {
                    final JournalDetailBean cancelBean = mCurrentJournalDetailBean;
                    MyLibraryAttentionRequestUtil.canclePagerAttentioned(mCurrentJournalDetailBean.mSubscribeId,
                            new MyLibraryAttentionRequestUtil.XCommonCallback() {
                                @Override
                                public void onSucc(String success) {
                                    cancelBean.mSelected = false;
                                    cancelBean.mSubscribeId = "";
                                    mThirdAdapter.notifyDataSetChanged();
                                    triggerSubscribeEvent(new JournalSubscribeEvent());
                                }

                                @Override
                                public void onFail(String msg) {
                                }
                            });
                    return;
                }
                // The reply comes back as a SUBSCRIBE message on a handler bound to the tapped
                // bean, which marks that bean and posts the event.
                final JournalDetailBean subscribeBean = mCurrentJournalDetailBean;
                PostUtils.addPagerAttentioned(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (SUBSCRIBE != msg.what) {
                            return;
                        }
                        // A false result leaves the bean as it was, but the list is still redrawn
                        // and the event still posted.
                        if (msg.getData().getBoolean("result")) {
                            subscribeBean.mSelected = true;
                            subscribeBean.mSubscribeId = msg.getData().getString("id");
                        }
                        mThirdAdapter.notifyDataSetChanged();
                        triggerSubscribeEvent(new JournalSubscribeEvent());
                    }
                }, mCurrentJournalDetailBean.getId(), mCurrentJournalDetailBean.getTitle(),
                        mCurrentJournalDetailBean.getAuthor(), mCurrentJournalDetailBean.getType(), SUBSCRIBE);
            }
        }
    }

    private void triggerSubscribeEvent(JournalSubscribeEvent event){
        // postSticky keeps the last event in EventBus, so subscribers that register later still
        // receive it.
        EventBus.getDefault().postSticky(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing so it is not left attached to the destroyed
        // activity's window.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
            mPopupWindow = null;
        }
    }
}
