/*
 * Binds workbench app entries into grid cells showing an icon, a name and an unread badge. A long
 * press shakes the cell and toggles one corner button: the delete button when status is "Y",
 * otherwise the add button. While that button is hidden, a tap opens the entry in
 * MyWebViewActivity; while it shows, taps do nothing. Pressing delete or add removes the entry
 * from the shared list and notifies the parent ListGridLayoutAdapter rather than this adapter. It
 * then shows a toast and stores status N or Y for the entry's businessId in MyDataBase.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.db.MyDataBase;
import com.android.app.event.BasicProtocol;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.drarorel.android.customview.RoundRectImageView;
import com.android.custom.MyManager;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 工作台应用Grid适配器
 */
public class GridLayoutAdapter extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater inflater;
    /**
     * Shared with the caller; the delete and add handlers remove entries from it directly.
     */
    private List<Map<String, String>> mListData;
    /**
     * Parent adapter that is redrawn after a delete or add; may be null, in which case no redraw
     * is requested here.
     */
    private ListGridLayoutAdapter listGridAdapter;
    private MyDataBase mDataBase;

    public GridLayoutAdapter(ListGridLayoutAdapter listGridAdapter,
                             Context context, List<Map<String, String>> listData) {
        this.listGridAdapter = listGridAdapter;
        this.inflater = LayoutInflater.from(context);
        this.mListData = listData;
        this.mcontext = context;
        // Used to persist the Y/N workbench status when an entry is added or deleted.
        mDataBase = MyDataBase.getInstance(context);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Map<String, String> gridMap = mListData.get(position);
        final String status = MapUtil.getString(gridMap, "status");
        final String itemid = MapUtil.getString(gridMap, "businessId");
        final String name = MapUtil.getString(gridMap, "name");
        final String icon = MapUtil.getString(gridMap, "icon");
        // True marks an entry with unread messages and shows the badge below.
        boolean isMessage = MapUtil.getBoolean(gridMap, "message");
        // A recycled view without a holder tag is also reinflated, so the cast in the else branch
        // always finds a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_work_grid_item, null);
            viewHolder.workItemImage = (RoundRectImageView) convertView
                    .findViewById(R.id.work_item_image);
            viewHolder.workItemName = (TextView) convertView
                    .findViewById(R.id.work_item_name);
            viewHolder.workItemUnread = (TextView) convertView
                    .findViewById(R.id.work_item_unread);
            viewHolder.delItem = (ImageView) convertView
                    .findViewById(R.id.del_item);
            viewHolder.addItem = (ImageView) convertView
                    .findViewById(R.id.add_item);
            viewHolder.workGridItemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.work_grid_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The unread badge is shown for items with a message and hidden for the others.
        if (isMessage) {
            viewHolder.workItemUnread.setVisibility(View.VISIBLE);
        } else {
            viewHolder.workItemUnread.setVisibility(View.GONE);
        }
        viewHolder.workItemName.setText(name);
        // An empty icon string or an absent image manager skips loading.
        if (!"".equals(icon) && MyManager.getAsyncImageManager() != null) {
            MyManager.getAsyncImageManager().loadImage(icon,
                    viewHolder.workItemImage);
        }

        // Loaded on every bind and captured by the long-press listener below.
        final Animation shakeAnim = AnimationUtils.loadAnimation(mcontext,
                R.anim.shake);

        ImageView delItemImageView;
        // Status "Y" pairs the cell with the delete button, whose handler sets the item to N. Any
        // other status, including a missing one, pairs it with the add button, which sets it to Y.
        if ("Y".equals(status)) {
            delItemImageView = (ImageView) convertView
                    .findViewById(R.id.del_item);
        } else {
            delItemImageView = (ImageView) convertView
                    .findViewById(R.id.add_item);
        }

        // Copied to a final local so the anonymous listeners below can capture it.
        final ImageView delItemImageView1 = delItemImageView;
        viewHolder.workGridItemLayout
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so no click fires when the
                        // finger lifts.
                        v.startAnimation(shakeAnim); // 开始动画
                        if (delItemImageView1.getVisibility() == View.VISIBLE) {
                            delItemImageView1.setVisibility(View.GONE);
                        } else {
                            delItemImageView1.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });

        viewHolder.workGridItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delItemImageView1.getVisibility() == View.GONE) {
                    Map<String, Object> params = ObjectFactory.newHashMap();
                    params.put("url", "umsapp://view" + "/webview" + BasicProtocol.mapToProtocol(gridMap));
                    IntentUtil.startActivity(mcontext, MyWebViewActivity.class, params);
                }
            }
        });

        viewHolder.delItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops the first element equal to this map. The parent
                // adapter is notified because it owns the grid that shows this list.
                mListData.remove(gridMap);
                if (listGridAdapter != null) {
                    listGridAdapter.notifyDataSetChanged();
                }
                String alreadyDelete = mcontext.getResources().getString(
                        R.string.already_delete);
                UIUtils.showToast(mcontext, name + alreadyDelete);
                // The stored status changes to N after the on-screen list is already updated.
                mDataBase.updateWorkbenchItemToN(itemid);
            }
        });
        viewHolder.addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as delete, but the stored status becomes Y.
                mListData.remove(gridMap);
                if (listGridAdapter != null) {
                    listGridAdapter.notifyDataSetChanged();
                }
                String alreadyAdd = mcontext.getResources().getString(
                        R.string.already_add);
                UIUtils.showToast(mcontext, name + alreadyAdd);
                mDataBase.updateWorkbenchItemToY(itemid);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one grid cell, reused when a recycled view carries this tag.
     */
    static class ViewHolder {
        public RoundRectImageView workItemImage;
        public TextView workItemName;
        public TextView workItemUnread;
        public ImageView delItem;
        public ImageView addItem;
        public RelativeLayout workGridItemLayout;
    }
}
