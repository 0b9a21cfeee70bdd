/*
 * Shows the signed-in member's profile screen. Name and avatar come first from the local contacts
 * database and are then refreshed from the server on each resume. The screen also offers password
 * change, upgrade check, contact download, unit switching, an install-QR web page and logout. An
 * avatar change runs through a dialog, then a camera or gallery activity, then a crop screen, each
 * step chained through startActivityForResult and matched by its request code. The isUpdateAvatar
 * flag, set when the avatar is tapped, stops onResume from re-fetching member details while that
 * chain returns to this fragment. Long-running actions show a MyProgressDialog that
 * dismissLoadingDialog closes.
 */
package com.android.app.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.app.db.ContactsDB;
import com.android.app.db.GlobalDB;
import com.android.app.db.MyDataBase;
import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.ContactDownloadManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.service.AlertService;
import com.android.app.ui.activity.ChangePasswordActivity;
import com.android.app.ui.activity.CheckUpgradeActivity;
import com.android.app.ui.activity.CropImageActivity;
import com.android.app.ui.activity.HomeActivity;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.app.ui.fragment.dialog.ChangeAvastarDialog;
import com.android.app.ui.fragment.dialog.MyProgressDialog;
import com.android.app.ui.view.CircleImageView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.framework.ui.BaseActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息界面
 */
public class MyFragment extends MyBaseFragment {
    /**
     * 上传一张文件
     */
    private static final int UPLOAD_FILE_DONE = 2;
    /**
     * Request codes for startActivityForResult: 8 marks a gallery pick and 9 a camera capture, and
     * 7 is used to launch the crop screen that follows either one.
     */
    private static final int FLAG_MODIFY_FINISH = 7;
    private static final int FLAG_CHOOSE_IMG = 8;
    private static final int FLAG_CHOOSE_PHONE = 9;
    public static final String IMAGE_PATH = "CorpUMSApp";
    /**
     * Evaluated once at class load; camera captures go under external storage in
     * CorpUMSApp/DCIM/Camera/temp, which onTakePhoto creates on demand.
     */
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "/DCIM/Camera/temp");
    /**
     * Set by onTakePhoto and read back by onActivityResult to rebuild the capture file path,
     * because the camera result carries no data to use; being static, it is shared by every
     * instance of this fragment in the process.
     */
    private static String localTempImageFileName = "";
    private Context mContext;
    /**
     * 修改密码、检查更新、切换单位、分享二维码、通讯录更新布局
     */
    private RelativeLayout resetPassword,checkUpdate,changeCorporation,shareQrcode, contactUpgrade;
    /**
     * 用户头像显示
     */
    private CircleImageView userHead;
    private TextView userName;
    /**
     * 退出当前登录者按钮
     */
    private Button logoutBtn;
    /**
     * 当前登录者信息
     */
    private Map<String, String> userDetailMap;
    /**
     * 是否需要更新用户头像标止
     */
    private boolean isUpdateAvatar = false;
    /**
     * 有新的单位消息标识
     */
    private boolean hasNewCorpsMsg;
    /**
     * Badge shown when the current spId has unread unit messages.
     */
    private ImageView corpsUnreadCount;
    private GlobalDB myGlobalDB;

    private String picPath = "";

    /**
     * Receives the MEMBER_DETAIL reply sent by refreshUserInfo; any errcode other than "0" leaves
     * the screen untouched.
     */
    private BaseHttpHandler memberInfoHandle = new BaseHttpHandler() {

    	@Override
    	protected void onMessageHandle(Message msg) {
    		// msg.obj is taken as an already parsed map here, unlike mHandler below, which parses
    		// JSON text itself.
    		Map<String, Object> map = (Map<String, Object>) msg.obj;
    		String errCode = MapUtil.getString(map, "errcode");
    		if(!"0".equals(errCode)) {
    			return;
    		}
    		String userNames = MapUtil.getString(map, "name");
    		String avatar = MapUtil.getString(map, "avatar");
    		String sex = MapUtil.getString(map, "gender");
    		userName.setText(userNames);
    		// An empty avatar picks a built-in head by gender: "M" gives the man image, "F" the
    		// woman image, and any other value the neutral one.
    		if("".equals(avatar)) {
    			if("M".equals(sex)) {
    				userHead.setImageResource(R.drawable.head_man);
    			}else if("F".equals(sex)) {
    				userHead.setImageResource(R.drawable.head_woman);
    			}else {
    				userHead.setImageResource(R.drawable.head_human);
    			}
    		}else {
    			// The new avatar URL is also written to the contacts table, so initUserInfo shows
    			// it on the next start without waiting for the network.
    			MyManager.getAsyncImageManager().loadImage(avatar, userHead);
    			String memberIds = MapUtil.getString(map, "memberId");
    			ContactsDB.getInstance(mContext).updateUserAvatar(avatar, memberIds);
    		}
    	}
    };

    @Override
    public int getRootViewId(){
        return R.layout.f_mys;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        // mContext is assigned here and read by initData and by the click, result and HTTP
        // handlers, so those depend on initView having run.
        mContext = getActivity();
        myGlobalDB = GlobalDB.getInstance(getActivity());
        corpsUnreadCount = (ImageView) v.findViewById(R.id.corps_unread_count);
        userHead = (CircleImageView)v.findViewById(R.id.user_head);
        resetPassword = (RelativeLayout)v.findViewById(R.id.reset_password);
        checkUpdate = (RelativeLayout)v.findViewById(R.id.check_update);
        contactUpgrade = (RelativeLayout)v.findViewById(R.id.contact_upgrade);
        changeCorporation = (RelativeLayout)v.findViewById(R.id.change_corporation);
        shareQrcode = (RelativeLayout)v.findViewById(R.id.share_qrcode);
        logoutBtn = (Button)v.findViewById(R.id.logout_btn);
        userName = (TextView)v.findViewById(R.id.user_name);

        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(user, "spId");
        // The badge is set INVISIBLE rather than GONE, so the layout keeps its space either way.
        hasNewCorpsMsg = myGlobalDB.getAllCorpsUnread(spId);
        if (hasNewCorpsMsg) {
            corpsUnreadCount.setVisibility(View.VISIBLE);
        }else {
            corpsUnreadCount.setVisibility(View.INVISIBLE);
        }

        // One listener serves all seven views and tells them apart by view id.
        userHead.setOnClickListener(onClickListener);
        resetPassword.setOnClickListener(onClickListener);
        checkUpdate.setOnClickListener(onClickListener);
        contactUpgrade.setOnClickListener(onClickListener);
        changeCorporation.setOnClickListener(onClickListener);
        shareQrcode.setOnClickListener(onClickListener);
        logoutBtn.setOnClickListener(onClickListener);

        TitleNavigationColorUtil.initWindow(mContext, R.drawable.status_pic);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Caches the member's contacts row in userDetailMap, which mHandler later updates with a
        // new avatar, then renders name and avatar from local data with no network call.
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(user, "memberId");
        userDetailMap = ContactsDB.getInstance(mContext).selectContactBymemberId(memberId);
        initUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the avatar has been tapped the flag stays true until the change-unit entry resets
        // it, so until then resuming shows only the locally loaded details.
        if(!isUpdateAvatar) {
            refreshUserInfo();
        }
    }

    /**
     * Reads the contacts row again rather than using userDetailMap, and applies the same gender
     * rule as memberInfoHandle, but writes nothing back.
     */
    private void initUserInfo(){
        //修改用户头像及用户名信息
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(user, "memberId");
        Map<String, String> userInfoMap = ContactsDB.getInstance(mContext).selectContactBymemberId(memberId);
        String userNames = MapUtil.getString(userInfoMap, "name");
        String avatar = MapUtil.getString(userInfoMap, "avatar");
        String sex = MapUtil.getString(userInfoMap, "gender");
        userName.setText(userNames);
        if("".equals(avatar)) {
            if("M".equals(sex)) {
                userHead.setImageResource(R.drawable.head_man);
            }else if("F".equals(sex)) {
                userHead.setImageResource(R.drawable.head_woman);
            }else {
                userHead.setImageResource(R.drawable.head_human);
            }
        }else {
            MyManager.getAsyncImageManager().loadImage(avatar, userHead);
        }
    }

    /**
     * 刷新用户会员信息
     */
    private void refreshUserInfo() {
        // Sends only the memberId to the MEMBER_DETAIL URL; the reply arrives later in
        // memberInfoHandle. saveMyInfo sends the same request but routes it to myInfoHandle.
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(user, "memberId");
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", memberId);
        String url = (String) UrlData.getUrlData().get("MEMBER_DETAIL");
        HttpAsyncTask task = TaskFactory.createTask(memberInfoHandle, url, map);
        HttpController.getInstance().execute(task);
    }

    /**
     * Reads errcode but takes no action on either outcome.
     */
    private BaseHttpHandler logoutHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
        	String errCode = MapUtil.getString(map, "errcode");
            if("0".equals(errCode)) {
            }
        }
    };

    /**
     * The logout click does not wait for this reply; it goes to the login screen right after
     * sending the request.
     */
    private void logoutAuth() {
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", MapUtil.getString(user, "memberId"));
        String url = (String) UrlData.getUrlData().get("USER_LOGOUT");
        HttpAsyncTask task = TaskFactory.createTask(logoutHandler, url, params);
        HttpController.getInstance().execute(task);
    }

    /**
     * onclick事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            switch (v.getId()) {
                case R.id.user_head://点击头像
                    // Keeps onResume from fetching member details while the dialog, camera,
                    // gallery or crop screens return to this fragment.
                    isUpdateAvatar = true;
                    showChangeAvastarDialog();
                    break;
                case R.id.reset_password://修改密码
                    IntentUtil.startActivity(mContext, ChangePasswordActivity.class, null);
                    break;
                case R.id.check_update://检查更新
                    IntentUtil.startActivity(mContext, CheckUpgradeActivity.class, null);
                    break;
                case R.id.contact_upgrade://通讯录更新
                    downContact();
                    break;
                case R.id.change_corporation://切换单位
                    // Switching unit clears the avatar flag and wipes both local databases before
                    // opening the unit list, so the next screens start from empty local data.
                    isUpdateAvatar = false;
                    MyManager.getMyPreference().write("refreshItem", false);
                    MyDataBase.getInstance(mContext).clearMyDataBase();
                    ContactsDB.getInstance(mContext).clearContactDb();
                    EventProcessor.getEventProcessor().addAction("umsapp://view/corp-list", mContext);
                    break;
           case R.id.share_qrcode:
                   // The INSTALL_QR URL becomes the "url" parameter of a webview protocol URI
                   // built by BasicProtocol.mapToProtocol, and that URI is passed to
                   // MyWebViewActivity.
                   Map<String, String> data = new HashMap<>();
                   data.put("url", MapUtil.getString(UrlData.getUrlData(), "INSTALL_QR"));
                   Map<String, String> parameter = ObjectFactory.newHashMap();
                   parameter.put("url", "umsapp://view/webview" + BasicProtocol.mapToProtocol(data));
                   IntentUtil.startActivity(mContext, MyWebViewActivity.class, parameter);
                   Log.i("TAG", "onClick: ------>umsapp://view/webview" + BasicProtocol.mapToProtocol(data));
                   break;
                case R.id.logout_btn://退出当前登录者
                    String logout = mContext.getResources().getString(R.string.user_logout);
                    showWaitDialog(logout);
                    Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
                    // The map returned by getUserInfo is changed in place and then saved through
                    // resetUserInfo, recording that this user has logged out.
                    user.put("check", "false");
                    //保存当前退出者信息
                    UserInfoManager.getInstance().resetUserInfo(mContext, user);
                    //清空之前数据
                    MyManager.getMyPreference().write("softUpgrade", true);
                    // Local member data is wiped before the login screen opens, so the next user
                    // does not see the previous user's contacts.
                    MyDataBase.getInstance(getActivity()).clearMyDataBase();
                    ContactsDB.getInstance(mContext).clearContactDb();
                    //关闭提醒服务
                    Intent intent=new Intent(mContext, AlertService.class);
                    // Stops the alert service started for this session; after that the push alias
                    // is cleared with sequence 0 and push is stopped before the server is told.
                    getActivity().stopService(intent);
                    //注销设备与别名的绑定
    				JPushInterface.setAlias(mContext, 0, "");
    				JPushInterface.stopPush(getActivity());
    				// 通知服务端注销当前用户
    				logoutAuth();
                    // Opens login through the event processor and then finishes the host activity,
                    // ending this fragment with it.
                    EventProcessor.getEventProcessor().addAction("umsapp://view/login", mContext);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    public void showChangeAvastarDialog() {
        ChangeAvastarDialog changeAvastarDialog = new ChangeAvastarDialog();
        // The dialog reports the user's choice through mOnButtonClickListener, which starts the
        // camera or gallery flow.
        changeAvastarDialog.onCallBackListener(mOnButtonClickListener);
        ((BaseActivity) getActivity()).showDialog(null, changeAvastarDialog);
    }

    private ChangeAvastarDialog.OnButtonClickListener mOnButtonClickListener = new ChangeAvastarDialog.OnButtonClickListener() {

        @Override
        public void onTakePhoto() {
            // When external storage is not mounted, nothing happens and the user gets no message.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    localTempImageFileName = "";
                    // The file name is the current time in milliseconds plus ".png", so each
                    // capture gets a new file.
                    localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                    File filePath = FILE_PIC_SCREENSHOT;
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    // EXTRA_OUTPUT makes the camera app write the full image to that file instead
                    // of returning a thumbnail in the result Intent.
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(filePath, localTempImageFileName);
                    Uri u = Uri.fromFile(f);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    // If no camera app exists, ActivityNotFoundException is caught and the tap has
                    // no effect.
                    startActivityForResult(intent, FLAG_CHOOSE_PHONE);
                } catch (ActivityNotFoundException e) {
                }
            }
        }

        @Override
        public void onPickPhoto() {
            // 构建一个ACTION_PICK动作的Intent
            Intent intent = new Intent();
            // Any image type is accepted, and the chosen item's Uri comes back as FLAG_CHOOSE_IMG.
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            // 跳转到图片列表界面并启动
            startActivityForResult(intent, FLAG_CHOOSE_IMG);
        }
    };

    /**
     * Both handled branches end by opening the crop screen with FLAG_MODIFY_FINISH; cancelled
     * results, crop results and unknown codes match neither branch and do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 拿到图片的url
                Uri selectedImage = data.getData();

                String photoPath = "";
                if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                    Cursor cursor = mContext.getContentResolver().query(selectedImage,
                            new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    if (cursor == null) {
                        String submitFail = getResources().getString(R.string.not_found_pic);
                        UIUtils.showToast(mContext, submitFail);
                        return;
                    }

                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // With no row, or no DATA column, the cursor is closed and a "picture not
                    // found" toast is shown instead of opening the crop screen.
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        UIUtils.showToast(mContext, getResources().getString(R.string.not_found_pic));
                        return;
                    }
                    photoPath = cursor.getString(columnIndex);
                    cursor.close();
                    Intent changeAvataIntent = new Intent(mContext,
                            CropImageActivity.class);
                    changeAvataIntent.putExtra("path", photoPath);
                    startActivityForResult(changeAvataIntent, FLAG_MODIFY_FINISH);
                } else {
                    photoPath = selectedImage.getPath();
                    Intent changeAvataIntent = new Intent(mContext,
                            CropImageActivity.class);
                    changeAvataIntent.putExtra("path", photoPath);
                    startActivityForResult(changeAvataIntent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK) {
            // The result Intent is ignored; the image sits in the EXTRA_OUTPUT file, rebuilt here
            // from the folder and the static name set in onTakePhoto.
            File temp = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent changeAvataIntent = new Intent(mContext,
                    CropImageActivity.class);
            changeAvataIntent.putExtra("path", temp.getAbsolutePath());
            startActivityForResult(changeAvataIntent, FLAG_MODIFY_FINISH);
        }
    }
    /**
     * Holds the most recently shown wait dialog; showWaitDialog overwrites it on each call, and
     * dismissLoadingDialog closes only the dialog it currently points to.
     */
    private MyProgressDialog mWaitDialog;
    /**
     * Casts the host to HomeActivity, so this only works while the fragment is attached to that
     * activity.
     */
    private void showWaitDialog(String text) {
        mWaitDialog = new MyProgressDialog(text);
        ((HomeActivity)getActivity()).showDialog(null, mWaitDialog);
    }
    /**
     * Clears the reference after dismissing, so a second call does nothing; any exception from
     * dismiss is printed and swallowed.
     */
    protected void dismissLoadingDialog() {
        try {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles UPLOAD_FILE_DONE; every message, of that type or not, ends with the wait dialog
     * dismissed.
     */
    private BaseHttpHandler mHandler = new BaseHttpHandler() {
        public void onMessageHandle(Message msg) {
            if (msg.what == UPLOAD_FILE_DONE) {
                String errCode = "";
                // arg1 values 2 and 3 count as failure without parsing. For example, arg1 3 sets
                // errCode to "false", parsing is skipped and the failure toast follows.
                if (msg.arg1 == 2 || msg.arg1 == 3) {
                    msg.obj.toString();
                    errCode = "false";
                } else {
                    errCode = "";
                }
                Map<String, Object> resultMap = ObjectFactory.newHashMap();
                // Otherwise the text in msg.obj is parsed as a JSON map. For example,
                // {"errcode":"0","avatar":"a.png"} yields errCode "0" and takes the success
                // branch.
                if (!"false".equals(errCode)) {
                    //解析返回结果
                    resultMap = JSON.parseObject(msg.obj.toString(), Map.class);
                    //判断成功失败状态
                    errCode = MapUtil.getString(resultMap, "errcode");
                }
                // A "0" reply with an empty avatar shows no toast at all.
                if ("0".equals(errCode)) {
                    //更新头像成功
                    String avatar = MapUtil.getString(resultMap, "avatar");
                    if (!"".equals(avatar)) {
                        String submitFail = getResources().getString(R.string.submit_succeed);
                        UIUtils.showToast(mContext, submitFail);
                        MyManager.getAsyncImageManager().loadImage(avatar, userHead);
                        // isInContact on the next line reloads userDetailMap from the database,
                        // replacing the map just updated.
                        userDetailMap.put("avatar", avatar);
                        // Only a member who has a contacts row gets contactChangeFlag set and a
                        // fresh MEMBER_DETAIL fetch to store the new avatar URL locally.
                        if(isInContact()) {
                            MyManager.getMyPreference().write("contactChangeFlag", true);
                            saveMyInfo();
                        }
                    }
                } else {
                    String submitFail = getResources().getString(R.string.submit_fail);
                    UIUtils.showToast(mContext, submitFail);
                }
                dismissLoadingDialog();
            } else {
                dismissLoadingDialog();
            }
        }
    };

    /**
     * Handles the saveMyInfo reply. It changes no view; on errcode "0" with a non-empty avatar it
     * only stores that URL for the replied memberId.
     */
    private BaseHttpHandler myInfoHandle = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            if(!"0".equals(errCode)) {
                return;
            }
            String avatar = MapUtil.getString(map, "avatar");
            if(!"".equals(avatar)) {
                String memberId = MapUtil.getString(map, "memberId");
                ContactsDB.getInstance(mContext).updateUserAvatar(avatar, memberId);
            }
        }
    };

    private void saveMyInfo() {
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(user, "memberId");
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", memberId);
        String url = (String) UrlData.getUrlData().get("MEMBER_DETAIL");
        HttpAsyncTask task = TaskFactory.createTask(myInfoHandle, url, map);
        HttpController.getInstance().execute(task);
    }

    private boolean isInContact() {
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(user, "memberId");
        userDetailMap = ContactsDB.getInstance(mContext).selectContactBymemberId(memberId);
        // True when a contacts row exists for the current memberId; as a side effect userDetailMap
        // is replaced by that row.
        return userDetailMap.isEmpty() ? false : true;
    }

    /**
     * Shows the wait dialog first; downCallBack closes it when the download succeeds or fails.
     */
    private void downContact() {
        showWaitDialog(mContext.getResources().getString(R.string.is_update_contact));
        Map<String, String> memberInfo = UserInfoManager.getInstance().getUserInfo();
        ContactDownloadManager manager = new ContactDownloadManager(memberInfo, downCallBack);
        manager.downloadContact();
    }

    /**
     * Callbacks do not touch the dialog themselves; they post to refreshHandler, so the dismissal
     * runs on that handler's thread.
     */
    private ContactDownloadManager.DownContactCallBack downCallBack = new ContactDownloadManager.DownContactCallBack() {

        @Override
        public void downSuccess() {
            refreshHandler.sendEmptyMessage(REF_CONTACT_SUCCESS);
        }

        @Override
        public void downException(String message) {
            // The failure message is not shown; the user sees the dialog close just as on success.
            refreshHandler.sendEmptyMessage(TYPE_DISMISS_DIALOG);
        }
    };
    /**
     * Constant values, so they can serve as case labels; both codes lead to the same dismissal.
     */
    private final int REF_CONTACT_SUCCESS = 1;
    private final int TYPE_DISMISS_DIALOG = 2;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this
     * fragment.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REF_CONTACT_SUCCESS:
                    dismissLoadingDialog();
                    break;
                case TYPE_DISMISS_DIALOG:
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };
}
