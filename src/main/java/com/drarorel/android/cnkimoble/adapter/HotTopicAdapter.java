/*
 * Binds followed hot-topic rows for a list shown in HotSpotFragment and lets the user unfollow a
 * topic from a popup menu on each row. getItemView reuses row views through a Holder stored as the
 * view tag, fills four text fields, and wires the row's operation icon to the inherited popup
 * menu. Choosing the menu action creates a CommonCancelAttentionManager and starts cancelItem. Its
 * overrides cover three cases: a logged-in server unfollow, an offline failure, and a local
 * removal for visitors. After each removal the adapter's list shrinks and the fragment is told to
 * refresh.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.base.BasePopupMenuAdapter;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.fragment.HotSpotFragment;
import com.drarorel.android.cnkimoble.manager.AttentionManager;
import com.drarorel.android.cnkimoble.manager.CommonCancelAttentionManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.List;

public class HotTopicAdapter extends BasePopupMenuAdapter<HotTopic> {

    /**
     * Kept as a typed Activity for toasts and tips; row inflation uses the inherited mContext
     * instead.
     */
    private Activity mActivity;
    /**
     * Told to refresh through notifyDataChanged after every removal from mDataList, because the
     * list itself lives in this adapter.
     */
    private HotSpotFragment mFragment;

    public HotTopicAdapter(Activity context, HotSpotFragment fragment, List<HotTopic> list) {
        super(context, list);
        this.mActivity = context;
        this.mFragment = fragment;
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup viewGroup) {
        // The position is the adapter index at bind time, and the click handlers below also
        // capture it.
        HotTopic hotTopic = mDataList.get(position);
        Holder holder;
        // The row's views are inflated and looked up only when no recycled view is passed in;
        // otherwise the Holder cached in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_hottopic_listview_cell, viewGroup, false);
            holder = new Holder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_name_item_hotspot);
            holder.tvSubjectSource = (TextView) view.findViewById(R.id.tv_subject_source_item_hotspot);
            holder.tvLiteraNum = (TextView) view.findViewById(R.id.tv_litera_num_item_hotspot);
            holder.tvUpdateCount = (TextView) view.findViewById(R.id.tv_update_count_item_hotspot);
            holder.ivOpera = (ImageView) view.findViewById(R.id.iv_opera_item_hotspot);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        //名称
        holder.tvName.setText(hotTopic.title);
        // Each line is a localized label, then a space, then the value; totalCount and updateCount
        // are appended as they are.
        holder.tvSubjectSource.setText(getMyString(R.string.source_subject_) + " " + ignoreEmpty(hotTopic.path));
        holder.tvLiteraNum.setText(getMyString(R.string.total_literature_) + " " + hotTopic.totalCount);
        holder.tvUpdateCount.setText(getMyString(R.string.today_update) + " " + hotTopic.updateCount);

        // A new listener is set on every bind, so a recycled icon never keeps the position of the
        // row it showed before.
        holder.ivOpera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the inherited popup menu with a single menu entry id.
                showMenuPopup(v, new int[]{1}, new PopupMenuOperaCallBack() {
                    @Override
                    public void onPerfomOpera(int which) {
                        // The item is read when the action runs, not at bind time, using the
                        // position captured when the row was bound.
                        final HotTopic bean = mDataList.get(position);
                        String spotid = bean.spotid;
                        CommonCancelAttentionManager manager = new CommonCancelAttentionManager() {
                            @Override
                            public void cancelLoginedItemData(final int itemPosition, final String id) {
                                AttentionManager manager = new AttentionManager();
                                // Unfollows on the server; the list, cache and UI are changed only
                                // in the success callback, so a failure leaves the row in place.
                                manager.cancleHotspot(id, new AttentionManager.AttentionCallBack() {
                                    @Override
                                    public void onAttentionSucc(String message) {
                                        onOperaSucc();
                                        // This removes the captured item, so earlier removals
                                        // from the list do not shift which item is removed.
                                        mDataList.remove(bean);
                                        // The fragment refresh comes after the removal, so the
                                        // list redraws without this topic.
                                        mFragment.notifyDataChanged();
                                        CommonUtils.show(mActivity, R.string.cancle_success);
                                        // Also removes the topic from the library cache, keyed by
                                        // the same spot id.
                                        MyLibraryCacheDataManager.delItemHotspot(id);
                                        triggerCancelEvent();
                                    }

                                    @Override
                                    public void onAttentionFail(String errorMsg) {
                                        onOperaFail();
                                        TipManager.getInstance().show(mActivity, "-10063");
                                    }
                                });
                            }

                            @Override
                            public void cancelOutlineItemData(int position, String id) {
                                // Offline case: reports failure and shows a no-network message
                                // without touching the list.
                                onOperaFail();
                                CommonUtils.showNoNetwork(mActivity);
                            }

                            @Override
                            public void cancelVisitorItemData(int position, String id) {
                                // Visitor case makes no server call; the cache entry and the row
                                // are removed locally.
                                onOperaSucc();
                                MyLibraryCacheDataManager.delItemHotspot(id);
                                // Removes by the index this callback receives; its parameter
                                // shadows the adapter position.
                                mDataList.remove(position);
                                mFragment.notifyDataChanged();
                                triggerCancelEvent();
                                CommonUtils.show(mActivity, R.string.cancle_success);
                            }
                        };
                        // Starts the cancel with the bound position and this topic's spot id; the
                        // overrides above handle each outcome.
                        manager.cancelItem(position, spotid);
                    }
                });
            }
        });
        return view;
    }

    /*取消关注后的回调，目前为空*/
    private void triggerCancelEvent() {
    }

    /**
     * Caches the view lookups for each row view, so recycled rows skip repeated findViewById
     * calls.
     */
    static class Holder {
        TextView tvName;
        TextView tvSubjectSource;
        TextView tvLiteraNum;
        TextView tvUpdateCount;
        ImageView ivOpera;
    }
}
