/*
 * Shows a floating caller card over other apps when a call rings from a number found in the local
 * contacts database, and removes it when the call goes idle. onCallStateChanged drives everything.
 * On ringing it removes any card still showing and looks up the number. On a match it inflates a
 * layout with avatar, name, department, position and number, and adds it to the WindowManager. The
 * window parameters sit in one static field shared by all instances and are filled in only for the
 * first card.
 */
package com.android.app.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.db.ContactsDB;
import com.android.common.image.ImageManager;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

public class IncomePhoneListener extends PhoneStateListener {
    private final Context mContext;
    /**
     * Shared by all instances, it becomes true after a connected state and false after a
     * disconnected one.
     */
    private static boolean phoneStateChange = false;
    public static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private View mPhoneShow;
    private ImageManager imageManager;
    private DisplayMetrics display_metrics;
    private WindowManager windowManager;

    public IncomePhoneListener(Context context) {
        this.mContext = context;
        this.imageManager = new ImageManager();
        this.imageManager.init(this.mContext, null, android.R.color.transparent);
        this.windowManager = (WindowManager)this.mContext.getSystemService("window");
        this.display_metrics = new DisplayMetrics();
        // The screen size is captured once here, and the card's width, height and vertical offset
        // are derived from it later, so a later rotation is not reflected.
        this.windowManager.getDefaultDisplay().getMetrics(this.display_metrics);
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        if(state == TelephonyManager.DATA_DISCONNECTED) {
            phoneStateChange = false;
        } else if(state == TelephonyManager.DATA_CONNECTED) {
            if(!phoneStateChange) {
                ;
            }

            phoneStateChange = true;
        }

    }

    /**
     * A card still on screen is removed before a new one is added, so at most one overlay is
     * shown at a time.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if(state == TelephonyManager.CALL_STATE_RINGING) {
            if(this.mPhoneShow != null && this.mPhoneShow.isShown()) {
                this.windowManager.removeView(this.mPhoneShow);
            }

            this.showUserInfo(incomingNumber);
        } else if(state == TelephonyManager.CALL_STATE_IDLE && this.windowManager != null && this.mPhoneShow != null && this.mPhoneShow.isShown()) {
            this.windowManager.removeView(this.mPhoneShow);
        }

    }

    private void showUserInfo(String incomingNumber) {
        Map<String, String> userInfo = ObjectFactory.newHashMap();

        // A lookup failure is logged and treated like an unknown number, because userInfo keeps
        // the empty map and no card appears.
        try {
            userInfo = ContactsDB.getInstance(this.mContext).selectContactByMobile(incomingNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(userInfo != null && !userInfo.isEmpty()) {
            // The parameters are filled only while no card has been built yet, and since
            // mPhoneShow is never set back to null, later calls reuse the values set here.
            if(this.mPhoneShow == null) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                wmParams.flags = 40;
                // On a 1080x1920 screen the card is 1080 wide and 640 tall, placed 384 pixels from
                // the top.
                wmParams.width = this.display_metrics.widthPixels;
                wmParams.height = this.display_metrics.heightPixels / 3;
                wmParams.alpha = 10.0F;
                wmParams.gravity = 51;
                wmParams.x = 0;
                wmParams.y = this.display_metrics.heightPixels / 5;
                wmParams.format = PixelFormat.RGBA_8888;
                // This replaces the type set a few lines above, so TYPE_TOAST is the type actually
                // used.
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            // A new view is inflated for every match and replaces the reference to any earlier
            // card.
            this.mPhoneShow = this.getShowView(userInfo);
            this.windowManager.addView(this.mPhoneShow, wmParams);
        }

    }

    private View getShowView(Map<String, String> userInfo) {
        View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.l_phone_imcome_view, null);
        ImageView personAvastar = (ImageView)itemView.findViewById(R.id.user_avastar);
        this.setPersonAvastar(personAvastar, userInfo);
        String userName = MapUtil.getString(userInfo, "name");
        ((TextView)itemView.findViewById(R.id.user_name)).setText(this.mContext.getResources().getString(R.string.user_name, new Object[]{userName}));
        String contactId = MapUtil.getString(userInfo, "contactId");
        // The department line comes from a second lookup, the group that holds the contact's
        // contactId.
        Map groupInfo = ContactsDB.getInstance(this.mContext).getContactInGroup(contactId);
        String groupName = MapUtil.getString(groupInfo, "name");
        String deptName = this.mContext.getResources().getString(R.string.department_tip, new Object[]{groupName});
        ((TextView)itemView.findViewById(R.id.department)).setText(deptName);
        String position = MapUtil.getString(userInfo, "post");
        position = this.mContext.getResources().getString(R.string.position, new Object[]{position});
        ((TextView)itemView.findViewById(R.id.user_position)).setText(position);
        String phone = MapUtil.getString(userInfo, "mobile");
        phone = this.mContext.getResources().getString(R.string.incoming_phone, new Object[]{phone});
        ((TextView)itemView.findViewById(R.id.phone_num)).setText(phone);
        return itemView;
    }

    public void setPersonAvastar(ImageView iv_common_head, Map<String, String> bean) {
        // The avatar URL joins the user info's filegw_url, "/image/origin/" and the contact's
        // avatar name, and with no avatar name the bundled head_human drawable is shown instead.
        String userInfo = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "filegw_url");
        if(bean != null && iv_common_head != null) {
            String person_avastar = MapUtil.getString(bean, "avatar");
            if(!"".equals(person_avastar)) {
                String imgePath = userInfo + "/image/origin/" + person_avastar;
                this.imageManager.loadImage(imgePath, iv_common_head);
            } else {
                iv_common_head.setImageResource(R.drawable.head_human);
            }
        }

    }
}
