/*
 * Builds a full-screen popup from the invite_share_window layout, offering five share targets, a
 * face-to-face invite and a cancel entry. All seven entries get the single click listener passed
 * to the constructor, so the caller tells them apart by view id and decides when to dismiss. The
 * popup is focusable, uses the pop_anim animation and has a transparent background. A touch
 * released above the panel with id pop closes it. The top icons of the five share entries are
 * scaled to 40 dp.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.view.ViewUtils;

/**邀请页面：分享popWindow
 *
 */
public class InviteShareWindow extends PopupWindow {
    private TextView mShareWeChat,//微信好友分享
            mShareFriend,//微信朋友圈分享
            mShareQQ,//QQ好友分享
            mShareQQzone,//QQ空间分享
            mSinaWeibo,//新浪微博分享
            mInvite,//面对面邀请
            mCancel;//取消

    private View mMenuView;

    private Context mContext;

    public InviteShareWindow(Context context,android.view.View.OnClickListener listener) {
        super(context);

        // Assigned before the setDrawableSize calls below, which read it to convert dp to pixels.
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.invite_share_window, null);

        mShareWeChat = (TextView) mMenuView.findViewById(R.id.share_wechat);
        mShareFriend = (TextView) mMenuView.findViewById(R.id.wechatfriend_share);
        mShareQQ = (TextView) mMenuView.findViewById(R.id.qq_share);
        mShareQQzone = (TextView) mMenuView.findViewById(R.id.qq_zone_share);
        mSinaWeibo = (TextView) mMenuView.findViewById(R.id.share_sinaWeibo);
        mInvite = (TextView) mMenuView.findViewById(R.id.face_to_face_invite);

        mCancel = (TextView) mMenuView.findViewById(R.id.cancel_share_buttom);

        setDrawableSize(mShareWeChat);
        setDrawableSize(mShareFriend);
        setDrawableSize(mShareQQ);
        setDrawableSize(mShareQQzone);
        setDrawableSize(mSinaWeibo);

        mShareWeChat.setOnClickListener(listener);
        mShareFriend.setOnClickListener(listener);
        mShareQQ.setOnClickListener(listener);
        mShareQQzone.setOnClickListener(listener);
        mSinaWeibo.setOnClickListener(listener);
        mInvite.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_anim);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a release (ACTION_UP) whose y lies above the top edge of the pop view
                // dismisses; returning true consumes every touch on the content view, wherever it
                // lands.
                int height = mMenuView.findViewById(R.id.pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is the
     * top icon, and a view without a top icon is left unchanged. setCompoundDrawables uses the
     * bounds already on each drawable, which is why the top icon's bounds are set to 40 dp square
     * before the call.
     */
    private void setDrawableSize(TextView textView) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables == null || drawables.length <= 3) {
            return;
        }
        Drawable drawable = drawables[1];
        if (drawable == null) {
            return;
        }
        int size40 = ViewUtils.dip2px(mContext, 40.0F);
        drawable.setBounds(0, 0, size40, size40);
        textView.setCompoundDrawables(drawables[0], drawable, drawables[2],
                drawables[3]);
    }
}
