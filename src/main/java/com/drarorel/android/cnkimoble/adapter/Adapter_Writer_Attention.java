/*
 * Lists followed writers in rows showing name, publication count, citation count and contributor,
 * and lets the user cancel following from a popup menu opened by each row's operation icon. The
 * popup is built once and reused; each time it is shown, its cancel button is rebound to the
 * tapped row's position. Cancellation goes through a CommonCancelAttentionManager with three
 * callbacks. One sends the cancellation to AttentionManager and removes the row only on success,
 * one removes the row locally at once, and one only asks the user to log in. Each removal
 * refreshes the owning fragment, drops the writer from the library cache and posts a sticky
 * WriterAttentionEvent.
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

import com.android.logger.aspectj.ViewClickedLog;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.fragment.WriterFragment;
import com.drarorel.android.cnkimoble.manager.AttentionManager;
import com.drarorel.android.cnkimoble.manager.CommonCancelAttentionManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Adapter_Writer_Attention extends CommonBaseAdapter<WriterBean> {

    private Context mContext;
    /**
     * This is the same list handed to the superclass constructor; cancelled writers are removed
     * from it directly.
     */
    private ArrayList<WriterBean> list;
    private Activity mActivity;
    /**
     * Created on the first showMenuPopup call and shared by every row afterwards.
     */
    private PopupWindow mOperaPopup;
    /**
     * Told to refresh through notifyDataChanged after each removal.
     */
    private WriterFragment mFragment;

    /**
     * The Activity serves both as the context and as the window whose alpha is dimmed while the
     * popup shows.
     */
    public Adapter_Writer_Attention(Activity context, WriterFragment fragment, ArrayList<WriterBean> list) {
        super(context, list);
        this.mContext = context;
        this.list = list;
        this.mActivity = context;
        this.mFragment = fragment;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        if (position < 0 && position >= getCount()) {
            return null;
        }
        WriterBean item = list.get(position);
        // A recycled row is reused as it is; its children are looked up again on every bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_writer_attention, null);
        }
        ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar_item_writer);
        ImageView iv_opera = (ImageView) convertView.findViewById(R.id.iv_opera_item_writer);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_writer);
        TextView tv_literature_number = (TextView) convertView.findViewById(R.id.tv_litera_number_item_writer);
        TextView tv_cited_times_number = (TextView) convertView.findViewById(R.id.tv_citied_times_number_item_writer);
        TextView tv_invest = (TextView) convertView.findViewById(R.id.tv_invest_item_writer);
        tv_name.setText(item.getName());
        // Each count is passed through ignoreEmpty and appended after a localized prefix.
        tv_literature_number.setText(mContext.getString(R.string.total_dispatch) + ignoreEmpty(item.getPublish()));
        tv_invest.setText(item.getContributor());
        tv_cited_times_number.setText(mContext.getString(R.string.total_citation) + ignoreEmpty(item.getReference()));
        // A new listener replaces the old one on every bind, so a recycled icon always opens the
        // menu for its current position.
        iv_opera.setOnClickListener(new View.OnClickListener() {
            @ViewClickedLog
            @Override
            public void onClick(View v) {
                showMenuPopup(v, position);
            }
        });
        return convertView;
    }

    /**
     * Builds the shared popup if needed, binds its cancel action to this position, then shows it
     * to the left of the tapped icon and dims the window.
     */
    private void showMenuPopup(View parent, final int position) {
        if (mOperaPopup == null) {
            //取消关注的弹出菜单
            View v_popup = View.inflate(mContext, R.layout.popup_opera_subject, null);
            mOperaPopup = new PopupWindow(
                    v_popup,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives the popup a transparent background.
            mOperaPopup.setBackgroundDrawable(new ColorDrawable(mContext
                    .getResources().getColor(R.color.transparent)));
            //使其聚集,对各种事件进行响应
            mOperaPopup.setFocusable(true);
            //点击外围解散
            mOperaPopup.setOutsideTouchable(true);
            // Restores full window opacity whenever the popup closes, which undoes the 0.8 dim
            // applied after showing it.
            mOperaPopup.setOnDismissListener(new PopupWindow
                    .OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    mActivity.getWindow().setAttributes(lp);
                }
            });
            //返回键关闭弹窗
            v_popup.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The Back key closes the popup and is consumed; any other key is passed on.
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

        // Rebinding is needed because the popup is shared. For example, tapping row 2 after row 0
        // replaces the listener that held position 0.
        LinearLayout lin_cancel_attention = (LinearLayout) mOperaPopup.getContentView().findViewById(R.id.lin_cancel_attention_popup);
        lin_cancel_attention.setOnClickListener(new View.OnClickListener() {

            @ViewClickedLog
            @Override
            public void onClick(View v) {
                // The bean is read when the button is clicked, so it is whatever item sits at the
                // captured position at that moment.
                final WriterBean bean = list.get(position);
                String code = bean.getCode();
                CommonCancelAttentionManager manager = new CommonCancelAttentionManager() {

                    @Override
                    public void cancelLoginedItemData(final int typePager, final String material_code) {
                        // This path waits for the server result before touching the list.
                        AttentionManager mana = new AttentionManager();
                        mana.cancelCreatorAttention(material_code, new AttentionManager.AttentionCallBack() {

                            @Override
                            public void onAttentionSucc(String msg) {
                                try {
                                    mOperaPopup.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The captured item is removed, and only after the server
                                // accepts the cancellation.
                                list.remove(bean);
                                // The bean is removed by identity first, then the fragment
                                // refreshes the display.
                                mFragment.notifyDataChanged();
                                CommonUtils.show(mActivity, R.string.cancle_success);
                                //删除收藏库中该创作者的记录
                                MyLibraryCacheDataManager.delItemCreator(material_code);
                                // The event is posted only after the list and the cache are
                                // updated.
                                triggerCancelEvent();
                            }

                            @Override
                            public void onAttentionFail(String msg) {
                                try {
                                    mOperaPopup.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // On failure the popup closes and a tip picked by a fixed code is
                                // shown; the list and the cache are left unchanged.
                                TipManager.getInstance().show(mActivity, "-10063");
                            }
                        });
                    }

                    @Override
                    public void cancelVisitorItemData(int typePager, String itemcode) {
                        //在删除的时候同时删除数据库中所对应的记录
                        MyLibraryCacheDataManager.delItemCreator(itemcode);
                        // This path makes no server call, removes the cache entry first and then
                        // removes the row by index rather than by bean.
                        list.remove(position);
                        mFragment.notifyDataChanged();
                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        triggerCancelEvent();
                        CommonUtils.show(mActivity, R.string.cancle_success);
                    }

                    @Override
                    public void cancelOutlineItemData(int typePager, String msg) {
                        try {
                            mOperaPopup.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonUtils.show(mActivity, R.string.outline_please_login);
                    }
                };
                // The manager picks which of the three callbacks runs, and is given the position
                // and the writer's code.
                manager.cancelItem(position, code);
            }
        });
        // The popup width in dp, converted to pixels, is used as a negative x offset so the menu
        // opens to the left of the icon, and it is raised by 5 dp.
        int w_popup = ScreenInfomationLoader.getInstance()
                .dpToPx(107);
        int margin = ScreenInfomationLoader.getInstance().dpToPx(5);
        mOperaPopup.showAsDropDown(parent, -w_popup, -margin, Gravity.LEFT);
        //设置背景的透明度
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Dims the activity window to 80% while the menu is open; onDismiss sets it back to 1.
        lp.alpha = 0.8f;
        mActivity.getWindow().setAttributes(lp);
    }

    private void triggerCancelEvent() {
        // Posted as a sticky event, so subscribers that register later still receive the latest
        // one through EventBus. It carries false as its flag.
        WriterAttentionEvent event = new WriterAttentionEvent(false);
        EventBus.getDefault().postSticky(event);
    }

}
