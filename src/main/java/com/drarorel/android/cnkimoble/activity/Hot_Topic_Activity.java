/*
 * Shows a three-level hot-topic browser: first-level subjects come from AttentionDBUtils.getData1,
 * second-level subjects from AttentionDBUtils.getData for the chosen first-level code, and the
 * third level is a RecyclerView of hot topics fetched through HotTopicManager for the chosen
 * second-level code. Picking a first-level subject rebuilds the second level and auto-selects its
 * first entry. That entry's code starts the hotspot request, whose JSON is parsed into mData and
 * handed to ThirdAdapter. Subscription state has two sources. When logged in, a server check runs
 * per spotid and the subscribe and cancel calls go to the server. When logged out, the local
 * hotspot cache in MyLibraryCacheDataManager is used, copied into mSpoidList. initFirstData must
 * run before initSecondData, because the second level reads mFirstSubjectDataList.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.HotTopicAttentionEvent;
import com.drarorel.android.cnkimobile.hot.HotTopicManager;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fills the parent's three list hooks (initFirstData, initSecondData, initThirdSubject) and reuses
 * the parent's mSecondeData, mSecondAdapter and mIvSearch.
 */
public class Hot_Topic_Activity extends SubscribeParentActivity {

    private ArrayList<DataBean> mFirstSubjectDataList;
    /**
     * Replaced on every resetSecondSubject call. OnSecondItemClickListener indexes it by click
     * position, so its order must match mSecondeData.
     */
    private ArrayList<DataBean> mSecondSubjectDataList;
    private OnHotClickListener mHotClickListener;
    private ThirdAdapter mThirdAdapter;
    private String mStrSecondSubName = "";
    private String mStrFirstSubName;
    /**
     * The adapter keeps its own reference, passed in through setData. The two are assigned
     * together in parseHotspotData and cleared together in the click listeners, so a position
     * bound by the adapter indexes the same list that attentionHopTopic reads here.
     */
    private HotTopicData mData; // 热点数据
    /**
     * Spot ids held in the local hotspot cache. The adapter reads it only when logged out. It is
     * rebuilt in place by refreshSpoidList.
     */
    private List<String> mSpoidList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置搜索框不可见
        mIvSearch.setVisibility(View.GONE);
    }

    @Override
    protected void setTitle(String title) {
        // The passed title is ignored, so the screen always shows the hot_topic string.
        super.setTitle(getResources().getString(R.string.hot_topic));
    }

    @Override
    protected void initFirstData(List<Pair<DataBean, Boolean>> pairList) {
        // Default first-level name, used until a first-level item is clicked.
        mStrFirstSubName = getResources().getString(R.string.natural_society);

        // 初始化一级标题
        mFirstSubjectDataList = AttentionDBUtils.getData1(this, "1");
        // A null result leaves pairList as it was and registers no first-level click listener.
        if (null == mFirstSubjectDataList) {
            return;
        }
        pairList.clear();
        // Only index 0 is marked selected. For three subjects the flags are true, false, false.
        for (int i = 0; i < mFirstSubjectDataList.size(); i++) {
            if (i == 0) {
                pairList.add(new Pair<>(mFirstSubjectDataList.get(i), true));
            } else {
                pairList.add(new Pair<>(mFirstSubjectDataList.get(i), false));
            }
        }

        //点击item的监听事件
        this.setFirstOnItemClickListener(new OnFisrtItemClickListener());
    }

    // 点击item的监听事件
    private class OnFisrtItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> pairList, int clickPosition) {
            // Reads the pair list supplied by the caller, whereas the second-level listener
            // indexes mSecondSubjectDataList directly.
            DataBean dataBean = pairList.get(clickPosition).first;
            mStrFirstSubName = dataBean.getName();
            LogSuperUtil.i("hot_topic", "dataBean=" + dataBean);
            // Rebuilds the second level and starts the hotspot request for its first entry.
            resetSecondSubject(dataBean.getCode());
            // Clearing both references empties the third list (getItemCount returns 0) while the
            // new request runs. showProgress(true) stays on until a callback hides it.
            if (mData != null) {
                mData = null;
                mThirdAdapter.setData(mData);
                notifyDataChanged();
            }
            showProgress(true);
        }
    }


    @Override
    protected void initSecondData(List<Pair<DataBean, Boolean>> pairList) {
        // 初始化二级标题
        if (mFirstSubjectDataList != null && mFirstSubjectDataList.size() >= 1) {
            resetSecondSubject(mFirstSubjectDataList.get(0).getCode());
            setSecondOnItemClickListener(new OnSecondItemClickListener());
        }
    }

    @Override
    protected void initThirdSubject(final RecyclerView recyclerView) {
        super.initThirdSubject(recyclerView);
        mThirdAdapter = new ThirdAdapter(this);

        recyclerView.setAdapter(mThirdAdapter);
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.common_line1));
        recyclerView.addItemDecoration(new ThirdDivider(this, divider));

        // Posting delays the 12dp top padding until after the current layout pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setPadding(0, ViewUtils.dip2px(Hot_Topic_Activity.this, 12), 0, 0);
            }
        });
        // Rows bound before this assignment ignore clicks, because the adapter checks the listener
        // for null.
        mHotClickListener = new OnThirdItemClickListener();
    }

    /**
     * Loads the second level for a first-level code, selects index 0 and fetches that entry's
     * hotspots. When getData returns null, mSecondeData keeps its old entries and no request is
     * made.
     */
    private void resetSecondSubject(String code) {
            mSecondSubjectDataList = AttentionDBUtils.getData(this, code);

            if (null == mSecondSubjectDataList) {
                return;
            }
            mSecondeData.clear();
            for (int i = 0; i < mSecondSubjectDataList.size(); i++) {
                if (i == 0) {
                    mSecondeData.add(new Pair<>(mSecondSubjectDataList.get(i), true));
                } else {
                    mSecondeData.add(new Pair<>(mSecondSubjectDataList.get(i), false));
                }
            }
            DataBean dataBeanSec = mSecondSubjectDataList.get(0);
            LogSuperUtil.i("hot_topic","dataBean=" + dataBeanSec);
            mStrSecondSubName = dataBeanSec.getName();
            getHotTopicItemData(dataBeanSec.getCode());
            // The null check lets this run before the second-level adapter exists.
            if (mSecondAdapter != null) {
                mSecondAdapter.notifyDataSetChanged();
            }
    }

    // 点击item的监听事件
    private class OnSecondItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> pairList, int clickPosition) {
            // Relies on mSecondeData having been built from this same list in resetSecondSubject,
            // so clickPosition refers to the same entry in both.
            DataBean dataBeanSec = mSecondSubjectDataList.get(clickPosition);
            LogSuperUtil.i("hot_topic","dataBean=" + dataBeanSec.toString());
            mStrSecondSubName = dataBeanSec.getName();
            // The request starts before the list is cleared, but its callback only fires later, so
            // the cleared state is still overwritten by the new result.
            getHotTopicItemData(dataBeanSec.getCode());
            if (mData != null) {
                mData = null;
                mThirdAdapter.setData(mData);
                notifyDataChanged();
            }
            showProgress(true);
        }
    }

    private class OnThirdItemClickListener implements OnHotClickListener {
        @Override
        public void onHotClickListener(boolean isSearch,int position) {
            attentionHopTopic(isSearch, position);
        }
    }

    /**
     * A row tap (isSearch true) searches with the item's seaformal. A button tap toggles the
     * subscription. When logged in, the server subscribe or cancel call runs and the row is
     * updated only once the response succeeds. When logged out, the local cache is changed at once
     * and the list is redrawn.
     */
    private void attentionHopTopic(boolean isSearch, int position) {
        if (null == mData) {
            return;
        }

        // The position comes from onBindViewHolder, which indexes the same data list the adapter
        // was given.
        final HotTopicInner item = mData.data.get(position);
        if (isSearch) {
            String seaformal = mData.data.get(position).seaformal;
            // 调用搜索接口
            HotTopicManager.getInstance().gotoSearch(seaformal, Hot_Topic_Activity.this, position);

        } else {
            if (MainActivity.getMyCnkiAccount().isLogin()) {
                // 根据spotid进行取消订阅/订阅操作
                final String spotid = item.spotid;
                if (1 == item.subscribe) {
                    HotTopicManager.getInstance().cancelHot(spotid, new HotTopicManager.HotSpotCallback() {
                        @Override
                        public void onSucc(String content, String code) {
                            // The callback's code is passed as the spot id to match against. 0 is
                            // the target status after a cancel, 1 after a subscribe.
                            parserSubscribeHot(content, 0, code);
                            // The broadcast is sent on every successful callback, whether or not a
                            // row matched.
                            notifyDataSetChange();
                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });

                } else {
                    HotTopicManager.getInstance().subscribeHot(spotid, new HotTopicManager.HotSpotCallback() {
                        @Override
                        public void onSucc(String content, String code) {
                            parserSubscribeHot(content, 1, code);
                            notifyDataSetChange();
                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                }
            } else {
                // Logged-out toggle. The -1 written here is replaced on the next bind by 0 or 1,
                // derived from mSpoidList.
                if (item.subscribe == 1) {
                    item.subscribe = -1;
                    MyLibraryCacheDataManager.delItemHotspot(item.spotid);
                } else {
                    item.subscribe = 1;
                    HotTopic topic = new HotTopic();
                    topic.spotid = item.spotid;
                    topic.title = item.title;
                    topic.expression = item.expression;
                    topic.seaformal = item.seaformal;
                    // mData.code holds the second-level code that parseHotspotData stored from the
                    // request callback.
                    topic.sortcode = mData.code;
                    MyLibraryCacheDataManager.addHotspot2Cache(topic);
                }
                refreshSpoidList();
                notifyDataChanged();
                // Only the logged-out path posts this sticky event. The logged-in path broadcasts
                // through notifyDataSetChange instead.
                triggerAttentionEvent(true);
            }
        }
    }

    /**
     * Copies the spot ids of the cached hotspots into mSpoidList. The list is cleared and refilled
     * rather than replaced, so the adapter always reads the same list object.
     */
    private void refreshSpoidList() {
        List<String> hotSpotList = new ArrayList<>();
        List<HotTopic> hotspotCacheDataList = MyLibraryCacheDataManager.getHotspotCacheDataList();
        for (int i = 0; i < hotspotCacheDataList.size(); i++) {
            hotSpotList.add(hotspotCacheDataList.get(i).spotid);
        }

        mSpoidList.clear();
        mSpoidList.addAll(hotSpotList);

    }

    private class HotTopicCount {
        public boolean result;
        public Map<String, String> mMap;
    }

    /**
     * Gson target for the hotspot response, so field names must match the JSON keys. code is
     * overwritten after parsing with the code from the request callback.
     */
    public static class HotTopicData {
        public String result;
        public List<HotTopicInner> data; // 指代的是热点的具体内容
        public int count;
        public String code;
    }

    public static class HotTopicInner {
        public String title; // 标题
        public String spotid;  //在本地存储中标识item是否收藏
        /**
         * Set from the server's status when logged in. When logged out, binding sets it to 0 or 1
         * and the local toggle writes 1 or -1.
         */
        public int subscribe = -1; //1 表示已经订阅，其他值表示未订阅
        public String seaformal;
        public String expression;
        /**
         * Kept as a string and parsed to an int only when a row is bound.
         */
        public String subscribecount;
    }

    /**
     * Both callbacks hide the progress indicator, so a failed request leaves the third list empty
     * but not stuck loading.
     */
    private void getHotTopicItemData(String code) {
        HotTopicManager.getInstance().getHotspotData(code, new HotTopicManager.HotSpotCallback() {

            @Override
            public void onSucc(String content, String code) {
                showProgress(false);
                LogSuperUtil.i("hot_topic","热点数据="+content+",code="+code);
                parseHotspotData(content, code);
            }

            @Override
            public void onFail(String error) {
                showProgress(false);
            }
        });
    }

    /**
     * Stores the parsed response, shows it, then starts the per-item subscription checks.
     * Exceptions from parsing or updating are caught and only printed.
     */
    private void parseHotspotData(String content, String code) {
        showProgress(false);
        Gson gson = new Gson();
        try {
            mData = gson.fromJson(content, HotTopicData.class);
            mData.code = code;
            mThirdAdapter.setData(mData);
            notifyDataChanged();
            // Runs after the list is shown, so subscription marks update row by row as the checks
            // return.
            getSubscribeItem();
        } catch (Exception e) {
            showProgress(false);
            e.printStackTrace();
        }
    }

    /**
     * 检查每个item是否被订阅
     */
    public void getSubscribeItem() {
        // With no data, only the progress indicator is hidden.
        if (null == mData || null == mData.data) {
            showProgress(false);
            return;
        }

        if (MainActivity.getMyCnkiAccount().isLogin()) {
            // One request per item, so N items send N requests, and each response updates at most
            // one row. When logged out no check is made, and binding reads the local cache
            // instead.
            for (HotTopicInner inner : mData.data) {
                checkSubscribedItem(inner.spotid);
            }
        }
    }

    private void checkSubscribedItem(String spotid) {
        // The callback's code is treated as the spot id in parserItemCheck.
        HotTopicManager.getInstance().checkSubscribedItem(spotid, new HotTopicManager.HotSpotCallback() {
            @Override
            public void onSucc(String content, String code) {
                parserItemCheck(content, code);
                showProgress(false);
            }

            @Override
            public void onFail(String error) {
                showProgress(false);
            }
        });
    }

    /**
     * Expects a JSON object with a boolean "result" and, when that is true, an int "status". A
     * missing key throws JSONException, which is printed. A non-object value returns silently.
     * Only the first item whose spotid matches is updated.
     */
    private void parserItemCheck(String content, String spotid) {
        JSONTokener tokener = new JSONTokener(content);
        try {
            Object value = tokener.nextValue();
            if (null == value) {
                return;
            }
            if (!(value instanceof JSONObject)) {
                return;
            }
            JSONObject JSONObject = (JSONObject) value;
            boolean result = JSONObject.getBoolean("result");
            if (result) {
                int status = JSONObject.getInt("status");
                if (mData == null || mData.data == null) {
                    return;
                }

                for (int index = 0; index < mData.data.size(); index++) {
                    if (spotid.equals(mData.data.get(index).spotid)) {
                        mData.data.get(index).subscribe = status;
                        // Redraws just that row rather than the whole list.
                        mThirdAdapter.notifyItemChanged(index);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the HOTTOPIC action app-wide after a logged-in subscribe or cancel. This differs
     * from notifyDataChanged, which only refreshes this screen's list.
     */
    private void notifyDataSetChange() {
        Intent intent = new Intent();
        intent.setAction("com.drarorel.android.cnkimobile.hot.HotTopicManager.HOTTOPIC");
        CnkiApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Only "result" is read from the response. The status written to the row is the one the caller
     * asked for. The tip key depends on that status, one for 1 and another otherwise. Every
     * exception is swallowed, so a bad response leaves the row unchanged and shows no tip.
     */
    private void parserSubscribeHot(String content, int status, String spotId) {
        JSONTokener tokener = new JSONTokener(content);
        try {
            Object value = tokener.nextValue();
            if (null == value) {
                return;
            }
            if (!(value instanceof JSONObject)) {
                return;
            }
            JSONObject JSONObject = (JSONObject) value;
            boolean result = JSONObject.getBoolean("result");

            if (result) {
                if (null == mData.data) {
                    return;
                }
                for (int index = 0; index < mData.data.size(); index++) {
                    if (spotId.equals(mData.data.get(index).spotid)) {
                        mData.data.get(index).subscribe = status;
                        mThirdAdapter.notifyItemChanged(index);
                        TipManager.getInstance().show(this, status == 1 ? "-10059" : "-10060");
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Caches the row's icon, text and subscribe button so binding does not look them up again.
     */
    class ThirdViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView hot_icon;
        public TextView content;
        public ImageView subscribe;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            hot_icon = (ImageView) view.findViewById(R.id.hot_subscribe_ico);
            content = (TextView) view.findViewById(R.id.hot_subscribe_content);
            subscribe = (ImageView) view.findViewById(R.id.hot_subscribe_btn);
        }
    }

    public interface OnHotClickListener {
        void onHotClickListener(boolean isSearch, int position);
    }

    /**
     * Holds its own HotTopicData reference, separate from the activity's field. setData also
     * refreshes mSpoidList, so logged-out rows reflect the current cache.
     */
    public class ThirdAdapter extends RecyclerView.Adapter<ThirdViewHolder> {
        private HotTopicData mData;
        private Context mContext;

        public ThirdAdapter(Context context) {
            mContext = context;
        }

        public void setData(HotTopicData data) {
            mData = data;
            refreshSpoidList();
        }

        @Override
        public ThirdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.subscribe_hot_third_cell, parent, false);
            return new ThirdViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ThirdViewHolder viewHolder, final int pos) {
            // pos is captured by both click listeners, so a click reports the position at bind
            // time.
            final HotTopicInner item = mData.data.get(pos);

            // 用于区分排行前三的热点图标是否显示
            if (pos < 3) {
                // Only rows 0, 1 and 2 show the hot icon. INVISIBLE keeps its space so the text
                // stays aligned.
                viewHolder.hot_icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hot_icon.setVisibility(View.INVISIBLE);
            }

            String tag = mData.data.get(pos).title;
            if (mData.data.get(pos).subscribecount != null && Integer.parseInt(mData.data.get(pos).subscribecount) >= 1) {
                // The first span covers the title and the second covers the count suffix. For a
                // 10-character title and a count of "15" followed by a 2-character string,
                // subNumber has length 6, so the big style covers 0 to 10 and the small style
                // covers 10 to 16.
                String subNumber = "  " + mData.data.get(pos).subscribecount + getResources().getString(R.string.subscribe);
                int first = tag.length();
                int last = subNumber.length();
                SpannableString spannableString1 = new SpannableString(tag + subNumber);
                spannableString1.setSpan(new TextAppearanceSpan(Hot_Topic_Activity.this, R.style.subscribe_content_big), 0, first, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new TextAppearanceSpan(Hot_Topic_Activity.this, R.style.subscribe_content_small), first, last + first, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.content.setText(spannableString1, TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.content.setText(mData.data.get(pos).title);
            }
            final String spotid = item.spotid;
            // When logged in, the button reflects the server status. When logged out, the state
            // comes from mSpoidList and is written back to item.subscribe, so the next toggle
            // starts from what is displayed.
            if (MainActivity.getMyCnkiAccount().isLogin()) {    // 用于区分已登录状态
                if (1 == mData.data.get(pos).subscribe) {
                    viewHolder.subscribe.setSelected(true);
                } else {
                    viewHolder.subscribe.setSelected(false);
                }
            } else {    // 用于区分未登录状态
                int subscribeFlag = (mSpoidList.contains(spotid)) ? 1 : 0;
                item.subscribe = subscribeFlag;
                viewHolder.subscribe.setSelected(subscribeFlag == 1);
            }

            View view = viewHolder.view;
            // A tap anywhere on the row opens the search (isSearch true).
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHotClickListener != null) {
                        mHotClickListener.onHotClickListener(true, pos);
                    }
                }
            });

            // This is the same button as viewHolder.subscribe. Its own listener handles taps on
            // it, so the row listener does not fire and the subscription toggles (isSearch false).
            ImageView imageView = (ImageView) view.findViewById(R.id.hot_subscribe_btn);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHotClickListener != null) {
                        mHotClickListener.onHotClickListener(false, pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (mData == null || mData.data == null)
                return 0;
            // The count comes from the server's count field, capped at data.size() so that
            // onBindViewHolder only binds entries that exist.
            return Math.min(mData.count, mData.data.size());
        }
    }

    /**
     * Draws a divider line under each visible child, inset 8dp on both sides. getItemOffsets
     * reserves the same height below each item so the line sits in that gap.
     */
    private static class ThirdDivider extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        /**
         * The initial 1 is replaced in the constructor by 1dp converted to pixels.
         */
        private int mDividerHeight = 1;
        private Context mContext;

        public ThirdDivider(Context context, Drawable drawable) {
            // A null drawable fails at construction rather than at draw time.
            if (drawable == null) {
                throw new RuntimeException("drawable is null");
            }

            mDivider = drawable;
            mDividerHeight = ViewUtils.dip2px(context, 1);
            mContext = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            super.onDrawOver(c, parent);
            drawDivider(c, parent);
        }

        public void drawDivider(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

                drawBottomLine(c, parent, lp, child, i);
            }
        }

        private void drawBottomLine(Canvas c, RecyclerView parent, RecyclerView.LayoutParams lp, View child, int i) {
            int dividerLeft = parent.getPaddingLeft() + ViewUtils.dip2px(mContext, 8);
            int dividerRight = parent.getWidth() - parent.getPaddingRight() - ViewUtils.dip2px(mContext, 8);
            // The line starts below the child's bottom margin. A child ending at y=200 with no
            // margin and a 3px divider gets a line from 200 to 203.
            int dividerTop = child.getBottom() + lp.bottomMargin;
            int dividerBottom = dividerTop + mDividerHeight;
            // Skips drawing when the insets exceed the width. A 40px-wide list at 3px per dp gives
            // left 24 and right 16, so nothing is drawn.
            if (dividerLeft > dividerRight) {
                return;
            }
            mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            mDivider.draw(c);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Adds mDividerHeight of space under every item, the last one included.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    private void notifyDataChanged() {
        // Rebinds every row, which also re-derives the logged-out subscribe flags from mSpoidList.
        mThirdAdapter.notifyDataSetChanged();
    }

    /**
     * 触发热点关注事件
     */
    private void triggerAttentionEvent(boolean isAttention) {
        // The event is sticky, so subscribers that register later still receive the latest
        // attention change.
        EventBus.getDefault().postSticky(new HotTopicAttentionEvent(isAttention));
    }
}
