/*
 * Binds each followed-journal entry to a recycled row showing its title, year and issue, property
 * badges and update date. Each row also gets an operation icon that opens a shared popup menu.
 * Choosing cancel in that popup passes the row's position and id to a
 * CommonCancelAttentionManager, whose three callbacks cover a logged-in user, a visitor and an
 * offline state. The logged-in and visitor paths delete the journal from
 * MyLibraryCacheDataManager, drop it from mDataList and ask the owning fragment to refresh; the
 * offline path only reports that there is no network. While the popup is open the activity window
 * is dimmed, and the popup's dismiss listener restores full opacity.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.JournalItemBean;
import com.drarorel.android.cnkimoble.fragment.JournalAttentionFragment;
import com.drarorel.android.cnkimoble.manager.AttentionManager;
import com.drarorel.android.cnkimoble.manager.CommonCancelAttentionManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.List;

public class JournalAttentionAdapter extends CommonBaseAdapter<JournalItemBean> {
    private Context context;
    private Activity mActivity;
    /**
     * Created on the first menu tap and reused for every later row; only its cancel click listener
     * is replaced on each show, so that listener refers to the row that was just tapped.
     */
    private PopupWindow mOperaPopup;
    /**
     * 编辑模式
     */
    private Boolean mEdit = false;
    /**
     * 删除 阴影UI
     */
    private int mIndexDel = -1;
    /**
     * Receives notifyDataChanged after an item is removed, so the list on screen is refreshed.
     */
    private JournalAttentionFragment mFragment;
    private List<JournalItemBean> list;

    /**
     * The activity serves both as the context for inflation and as the window whose alpha is
     * changed, so an Activity is needed rather than any Context.
     */
    public JournalAttentionAdapter(Activity ctx, JournalAttentionFragment mSubjectAttentionFragment, List<JournalItemBean> list) {
        super(ctx,list);
        this.context = ctx;
        this.mActivity = ctx;
        this.list = list;
        this.mFragment = mSubjectAttentionFragment;
    }

    public void setEdit(boolean isEdit) {
        this.mEdit = isEdit;
    }

    public boolean getmEdit() {
        return mEdit;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        JournalItemBean itemBean = list.get(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the child views are looked
        // up by id only when a new row is inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_pager_attention, null);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_item_journal);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_journal);
            holder.tvYearIssue = (TextView) convertView.findViewById(R.id.tv_yearissue_item_journal);
            holder.tvUpdateTime = (TextView) convertView.findViewById(R.id.tv_update_item_journal);
            holder.propertyView = (PropertyView) convertView.findViewById(R.id.propertyview_item_journal);
            holder.ivOpera = (ImageView) convertView.findViewById(R.id.iv_opera_item_journal);
            convertView.setTag(holder);
        }
        // Every text is set again on each bind, because a recycled row still shows the previous
        // item's values.
        holder.tvName.setText(ignoreEmpty(itemBean.title));
        holder.tvYearIssue.setText(LiteratureTextDescUtil.getLiteratureYearIssueDesc(mContext, ignoreEmpty(itemBean.Year), ignoreEmpty(itemBean.Issue)));
        holder.propertyView.setAhead(itemBean.IsPublishAhead);
        holder.propertyView.setDuJia(itemBean.JournalDbCodes);

        holder.tvUpdateTime.setText(getMyString(R.string.update_date) + ignoreEmpty(itemBean.UpdateDate));
        String imageUrl = CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/" + itemBean.ationid + ".jpg";
        // A new listener is set on each bind so that the captured position matches the item this
        // recycled row now shows.
        holder.ivOpera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup(v, position);
            }
        });
        return convertView;
    }
    class ViewHolder {
        PropertyView propertyView;
        TextView tvYearIssue, tvUpdateTime, tvName;
        ImageView ivImage;
        ImageView ivOpera;

    }

    public void setDeleteIndex(int index) {
        mIndexDel = index;
    }

    /**
     * Shows the operation menu next to the tapped icon for the row at position. The popup is built
     * only on first use, then rewired and shown on every call.
     */
    private void showMenuPopup(View view, final int position) {
        if (mOperaPopup == null) {
            View content = View.inflate(mContext, R.layout.popup_opera_subject, null);
            mOperaPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mOperaPopup.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
            // Being focusable lets the popup receive key events, such as the back key handled
            // below; setOutsideTouchable lets a touch outside the popup close it.
            mOperaPopup.setFocusable(true);
            mOperaPopup.setOutsideTouchable(true);
            // Undoes the 0.8 alpha applied after showAsDropDown, whichever way the popup is
            // closed.
            mOperaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    mActivity.getWindow().setAttributes(lp);
                }
            });
            // Consumes the back key by dismissing the popup; any other key returns false and is
            // passed on.
            content.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        LinearLayout layoutCancel = (LinearLayout) mOperaPopup.getContentView().findViewById(R.id.lin_cancel_attention_popup);
        // Replaced on every show because the listener captures position, while the popup itself is
        // shared by all rows.
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured once, so the success callback later removes this exact
                // object from the list.
                final JournalItemBean bean = mDataList.get(position);
                String id = bean.id;
                // cancelItem decides which of the three callbacks runs. Each callback dismisses
                // the popup, and the two removal paths also refresh through the fragment and show
                // a tip.
                new CommonCancelAttentionManager() {
                    @Override
                    public void cancelLoginedItemData(int index, String itemId) {
                        new AttentionManager().cancelJournal(itemId, new AttentionManager.AttentionCallBack() {
                            @Override
                            public void onAttentionSucc(String msg) {
                                // The cache entry is deleted by ationid, while the server request
                                // above was made with the bean's id.
                                MyLibraryCacheDataManager.delItemJournal(bean.ationid);
                                try {
                                    mOperaPopup.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Removing the captured item stays correct even if the list has
                                // changed since the popup was opened.
                                mDataList.remove(bean);
                                mFragment.notifyDataChanged();
                                TipManager.getInstance().show(mActivity, "-10060");
                            }

                            @Override
                            public void onAttentionFail(String msg) {
                                try {
                                    mOperaPopup.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                TipManager.getInstance().show(mActivity, "-10061");
                            }
                        });
                    }

                    @Override
                    public void cancelVisitorItemData(int index, String itemId) {
                        MyLibraryCacheDataManager.delItemJournal(mDataList.get(index).ationid);
                        mDataList.remove(position);
                        mFragment.notifyDataChanged();
                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TipManager.getInstance().show(mActivity, "-10060");
                    }

                    @Override
                    public void cancelOutlineItemData(int index, String itemId) {
                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonUtils.showNoNetwork(mActivity);
                    }
                }.cancelItem(position, id);
            }
        });
        // Both offsets are given in dp and converted to pixels. The negative values move the popup
        // 107 dp left and 5 dp up from its default drop-down spot below the anchor icon.
        int xOff = ScreenInfomationLoader.getInstance()
                .dpToPx(107);
        int yOff = ScreenInfomationLoader.getInstance()
                .dpToPx(5);
        mOperaPopup.showAsDropDown(view, -xOff, -yOff, Gravity.LEFT);
        // The window is dimmed only after the popup is shown; the dismiss listener sets alpha back
        // to 1.
        WindowManager.LayoutParams lp = this.mActivity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        this.mActivity.getWindow().setAttributes(lp);
    }
}
