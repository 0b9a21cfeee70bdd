/*
 * Base activity for screens that host a BaseWebView and act as the native side of its JavaScript
 * bridge. Page calls to receive and BaseData events from EventBus both feed EventProcessor, which
 * replies to the page through requestTOJs. It also launches the camera, gallery, file picker, QR
 * scanner, video player and crop screen. Every result comes back through onActivityResult and goes
 * to ImageForJs, EventProcessor or the pending web file-chooser callbacks. Shared state includes
 * the static camera file name, which survives recreation through the saved bundle, and the web
 * view, which must be set with setWebView before any script call does anything.
 */
package com.android.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.android.app.db.ContactsDB;
import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.event.data.BaseData;
import com.android.app.global.Tag;
import com.android.app.global.UrlData;
import com.android.app.manager.PermissionManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.manager.image.ImageForJs;
import com.android.app.manager.image.ImageUtils;
import com.android.app.ui.fragment.dialog.ChangeAvastarDialog;
import com.android.app.ui.fragment.dialog.LoadingDialog;
import com.android.app.ui.fragment.dialog.MyProgressDialog;
import com.android.app.ui.webview.BaseWebView;
import zxing.com.zxing.activity.CaptureActivity;
import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.GetPathFromUri4kitkat;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.framework.ui.BaseActivity;
import com.android.framework.ui.FragmentHelper;
import com.android.framework.util.IntentUtil;
import com.android.util.ActivityStack;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.android.util.Utils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses inherit the EventBus registration made in onBeforeContentView and removed in
 * onDestroy, so every live subclass instance receives posted BaseData.
 */
public abstract class MyBaseActivity extends BaseActivity {
    protected Context mContext;

    /**
     * Holds the scanned QR text from onActivityResult until qrHandler reads it about 500 ms later;
     * each new scan overwrites it.
     */
    private String result = "";

    /**
     * Static, so ids are unique across all instances of every subclass; it starts at 1, so the
     * first generated id is 1.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Static so the camera output name chosen in takePhoto is still known when the FLAG_TAKE_PHOTO
     * result arrives, even in a recreated instance; a second takePhoto overwrites it.
     */
    private static String localTempImageFileName = "";
    /**
     * Request codes that onActivityResult compares one by one; they must stay distinct from each
     * other and from the other codes used there (0x15, 0x20, 0x21, 88).
     */
    private static final int FLAG_MODIFY_FINISH = 0X11;
    private static final int FLAG_CHOOSE_IMG = 0X12;
    private static final int FLAG_TAKE_PHOTO = 0X13;
    private static final int FLAG_CHOOSE_FILE = 0X14;
    public static final String IMAGE_PATH = "CorpUMSApp";
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Resolves to <external storage>/IMAGE_PATH/DCIM/Camera/temp; File(parent, child) joins the
     * child onto the parent despite its leading slash; computed once when the class loads.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "/DCIM/Camera/temp");
    protected DisplayMetrics displayMetrics;
    /**
     * Stays null until setWebView is called; both requestTOJs overloads do nothing while it is
     * null.
     */
    private BaseWebView mWebView;

    protected static final int CODE_REQUEST_CHOOSE_PICTURE = 0X20;
    protected static final int CODE_REQUEST_QR_SCAN = 0X21;

    protected final String HTTP_OK = "0";
    protected static final int VIDEO_PLAY_CODE = 0X15;

    /**
     * Created by showLoadingHandler on MSG_SHOW_PROGRESS and cleared on MSG_DISMISS_PROGRESS;
     * mLoadingMsg is the text the next such dialog is built with.
     */
    private LoadingDialog mLoadingDialog;
    private String mLoadingMsg = null;

    /**
     * Runs before the content view is set, which is what requestWindowFeature requires; calling it
     * after setContentView would fail.
     */
    @Override
    public void onBeforeContentView(Bundle savedInstanceState) {
        super.onBeforeContentView(savedInstanceState);
        mContext = this;
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // BaseData.
        EventBus.getDefault().register(this);
        // Restores the camera file name written in onSaveInstanceState, so a photo taken just
        // before a rotation can still be found.
        if (null != savedInstanceState && !"".equals(savedInstanceState.getString("picLocalPath"))) { // 用于Activity被销毁又启动（如横屏）
            localTempImageFileName = savedInstanceState.getString("picLocalPath");
        }
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Updates both the text for dialogs shown later and, if a loading dialog is showing now, its
     * visible message.
     */
    public void setLoadingMsg(String mLoadingMsg) {
        this.mLoadingMsg = mLoadingMsg;
        if (mLoadingDialog != null) {
            mLoadingDialog.setLoadingMsg(mLoadingMsg);
        }
    }


    /**
     * Lock-free: read the counter, compute the next value, then compareAndSet; if another thread
     * changed it in between, loop and retry. Example: with the counter at 0x00FFFFFF the call
     * returns 0x00FFFFFF and stores 1.
     */
    public int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public void backHomeActivity(){
        // Iterates a clone so that removeActivity can change the real stack during the loop; every
        // activity that is not a HomeActivity is finished, including this one, and with no
        // HomeActivity on the stack everything closes.
        List<Activity> activitiesList = (List<Activity>) ActivityStack.getInstance().getAllActivity().clone();
        for (Activity activity : activitiesList) {
            if(!(activity instanceof HomeActivity)){
                ActivityStack.getInstance().removeActivity(activity);
                activity.finish();
            }
        }
    }

    /**
     * Only var's length is used: characters [start, start + var.length()) of result get the
     * colour. Example: result "Total 12", start 6, var "12" colours "12". A range past the end of
     * result makes setSpan throw.
     */
    public SpannableString  getSpanhandleMethod(int color,int start,String var,String result) {
        SpannableString ss = new SpannableString(result);
        ss.setSpan(new ForegroundColorSpan(color),
                start, start + var.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyBoard() {
        // peekDecorView returns null before the window's decor exists; in that case nothing is
        // hidden.
        View currentFocusView = getWindow().peekDecorView();
        if (currentFocusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘，没有过多处理，需要在合适的时机调用
     */

    public void showKeyboard() {
        // Targets the decor view rather than a focused field, so an editable view must already
        // have focus for the keyboard to show.
        View currentFocusView = getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(currentFocusView, 0);

    }


    private MyProgressDialog mWaitDialog;

    /**
     * Each call replaces mWaitDialog; only the latest wait dialog can be closed by
     * dismissLoadingDialog.
     */
    public void showWaitDialog(String msg) {
        mWaitDialog = new MyProgressDialog(msg);
        showDialog(null, mWaitDialog);
    }

    /**
     * Closes only the wait dialog from showWaitDialog; the LoadingDialog is closed by sending
     * MSG_DISMISS_PROGRESS to showLoadingHandler.
     */
    public void dismissLoadingDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    public void setWebView(BaseWebView mWebView) {
        this.mWebView = mWebView;
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event; the
     * event's name and data are sent straight to the page.
     */
    @Subscribe
    public void onEventMainThread(BaseData baseData) {
        MyLog.d("WWW==onEvent:" + baseData);
        requestTOJs(baseData.getName(), baseData.getData());
    }

    /**
     * Page-facing entry for one-argument messages: BasicProtocol supplies the params, while the
     * whole raw message is passed as the action.
     */
    @JavascriptInterface
    public void receive(String msg) {
        Log.i("TAG", "receive: ----->" + msg);
        BasicProtocol protocol = new BasicProtocol(msg);
        EventProcessor.getEventProcessor().addAction(msg, protocol.getParams(), mContext);
    }

    /**
     * Two-argument form: the event name and the raw payload string go to EventProcessor unchanged.
     */
    @JavascriptInterface
    public void receive(String event, String msg) {
        MyLog.d(event + "RRR=js2=data:" + msg);
        EventProcessor.getEventProcessor().addAction(event, msg, mContext);
    }

    /**
     * Wraps the payload in a call to UmsApp.receive; the event name is JSON-encoded so it arrives
     * as a quoted, escaped string literal. Example: "photo" with a map {path=a.png} loads
     * javascript:UmsApp.receive("photo", {"path":"a.png"}). A null obj sends nothing.
     */
    public void requestTOJs(String eventName, Object obj) {
        if (obj != null) {
            String json;
            // 字符串以转义后的 JS 字符串字面量传入
            if (obj instanceof String) json = JSON.toJSONString(obj);
            else json = JSON.toJSONString(obj);
            MyLog.d("WWW==to js name:" + eventName + "  data:" + json);
            if (mWebView != null) {
                mWebView.loadUrl("javascript:UmsApp.receive(" + JSON.toJSONString(eventName) + ", " + json + ")");
            }
        }
    }

    /**
     * 调用网页中无参数的 JS 函数
     *
     * @param eventName JS 函数名
     */
    public void requestTOJs(String eventName) {
        // The name is inserted raw, so it must be a valid script function expression. Example:
        // "refresh" loads javascript:refresh(). A null or empty name is ignored.
        if (!TextUtils.isEmpty(eventName)) {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:" + eventName + "()");
            }
        }
    }

    /**
     * Pending web file-chooser callbacks, answered and cleared under CODE_REQUEST_CHOOSE_PICTURE;
     * when both are set, the Uri[] one takes precedence.
     */
    protected ValueCallback<Uri> fileChooserCallback;
    protected ValueCallback<Uri[]> fileChooserHightCallback;

    /**
     * The picked file returns under FLAG_CHOOSE_FILE, where it is resolved to a path and handed to
     * ImageForJs as FileType.FILE.
     */
    public void chooseFile() {
        //调用系统内容管理器选择文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, FLAG_CHOOSE_FILE);
    }

    /**
     * The dialog's buttons go through mOnButtonClickListener, which asks for the needed permission
     * and then calls takePhoto or pickPhoto.
     */
    public void chooseImage() {


        ChangeAvastarDialog changeAvastarDialog = new ChangeAvastarDialog();

        changeAvastarDialog.onCallBackListener(mOnButtonClickListener);

        showDialog(null, changeAvastarDialog);

    }


    /**
     * Each action runs only from onPermissionGranted; this listener does nothing on denial.
     */
    private ChangeAvastarDialog.OnButtonClickListener mOnButtonClickListener = new ChangeAvastarDialog.OnButtonClickListener() {

        @Override
        public void onTakePhoto() {
            // 拍照
            PermissionManager.request(mContext, new String[]{Manifest.permission.CAMERA}, new PermissionManager.OnPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    takePhoto();
                }

            });

        }

        @Override
        public void onPickPhoto() {
            //选择照片
            PermissionManager.request(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionManager.OnPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    pickPhoto();
                }
            });
        }
    };


    /**
     * 拍照
     */
    public void takePhoto() {
        // Works only while external storage is mounted. The output name is the current millisecond
        // time plus ".png" (e.g. 123456 gives "123456.png"), kept statically so the
        // FLAG_TAKE_PHOTO branch can rebuild the same File.
        String status = Environment.getExternalStorageState();
        MyLog.d("WWW==status:" + status);
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                MyLog.d("WWW==正常");
                localTempImageFileName = "";
                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                if (!FILE_PIC_SCREENSHOT.exists()) {
                    // Creates the whole directory chain, because the camera app cannot write into
                    // a missing folder.
                    FILE_PIC_SCREENSHOT.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //下面这句指定调用相机拍照后的照片存储的路径
                Uri outputFileUri = Uri.fromFile(new File(FILE_PIC_SCREENSHOT, localTempImageFileName));
                intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // If no app handles the capture intent, the ActivityNotFoundException is only
                // logged and nothing else happens.
                startActivityForResult(intent, FLAG_TAKE_PHOTO);
            } catch (ActivityNotFoundException e) {
                MyLog.d("WWW==e:" + e);
            }
        } else {
            MyLog.d("WWW==not status:");
        }
    }

    /**
     * 选择照片
     */
    public void pickPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image returns under FLAG_CHOOSE_IMG, where it is turned into a file path and
        // sent to the crop screen.
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Written here and read back in onBeforeContentView, so the name outlives activity
        // recreation.
        savedInstanceState.putString("picLocalPath", localTempImageFileName);
        super.onSaveInstanceState(savedInstanceState);
    }

    //----------------------------------------------扫一扫二维码-------------------------------------------------------

    public void scanQRCode() {
        // After the camera permission is granted, CaptureActivity is started; its result arrives
        // under CODE_REQUEST_QR_SCAN.
        PermissionManager.request(mContext, new String[]{Manifest.permission.CAMERA}, new PermissionManager.OnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // 通过Intent传递给二维码扫描界面，当返回二维码扫描界面后通过onActivityResult回调获取二维码的值
                Intent qRScanIntent = new Intent();
                // 设置要跳转的类
                qRScanIntent.setClass(mContext, CaptureActivity.class);
                // CLEAR_TOP: if a CaptureActivity is already in the task, the activities above it
                // are finished and it is reused.
                qRScanIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(qRScanIntent, CODE_REQUEST_QR_SCAN);
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on requestCode; the first matching branch handles the result. This one always
        // completes a pending chooser, passing null on cancel or empty data so the page is not
        // left waiting.
        if (requestCode == CODE_REQUEST_CHOOSE_PICTURE) {
            if (fileChooserCallback == null && fileChooserHightCallback == null)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (fileChooserHightCallback != null) {
                onActivityResultHight(requestCode, resultCode, data);
            } else if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }

        } else if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                Uri uriPath = data.getData();
                if (!TextUtils.isEmpty(uriPath.getAuthority())) {
                    Cursor cursor = mContext.getContentResolver().query(uriPath, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        String msg = getResources().getString(R.string.not_found_pic);
                        UIUtils.showToast(mContext, msg);
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // moveToFirst is false for an empty cursor and columnIndex is -1 when the
                    // provider lacks the column; both cases show the same not-found toast.
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        UIUtils.showToast(mContext, getResources().getString(R.string.not_found_pic));
                        return;
                    }
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    Intent intent = new Intent(mContext, com.android.app.ui.activity.CropImageActivity.class);
                    intent.putExtra("path", picturePath);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    Intent intent1 = new Intent(mContext, CropImageActivity.class);
                    intent1.putExtra("path", uriPath.getPath());
                    startActivityForResult(intent1, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            //拍照完成回调
            File fileTemp = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            //进入裁剪页面
            Intent intent = new Intent(mContext, com.android.app.ui.activity.CropImageActivity.class);
            intent.putExtra("path", fileTemp.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                String path = data.getStringExtra("path");
                Bitmap bitmap = ImageUtils.decodeFile(path);
                try {
                    ImageUtils.saveMyBitmap(path, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ImageForJs.getInstance(this).isUploadAvatar()) {
                    ImageForJs.getInstance(this).uploadFileToOSS(ImageForJs.FileType.AVATAR, path);
                } else {
                    ImageForJs.getInstance(this).selectSinglePicture(this, ImageForJs.FileType.PHOTO, path);
                }
            }
        } else if (requestCode == CODE_REQUEST_QR_SCAN) {
            MyLog.d("WWW==resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                result = bundle.getString("result");
                qrHandler.sendEmptyMessageDelayed(0, 500);
            }
        } else if (requestCode == FLAG_CHOOSE_FILE && resultCode == Activity.RESULT_OK) {
            Uri uriPath = data.getData();
            String path = GetPathFromUri4kitkat.getPath(mContext, uriPath);
            // Checks for both null and empty text, since the path lookup can yield either when it
            // fails.
            if ("".equals(path) || path == null) {
                String msg = getString(R.string.cannot_upload_file);
                UIUtils.showToast(MainApp.getApp(), msg);
                return;
            }
            ImageForJs.getInstance(this).selectSinglePicture(this, ImageForJs.FileType.FILE, path);
        } else if (requestCode == Tag.REQUEST_CODE_SELECT_PICTURE && resultCode == Tag.RESULT_CODE_SELECT_PICTURE) {
            ArrayList<String> selectPictureList = data.getStringArrayListExtra("select_picture_list");
            MyLog.d("========resultCode=========MyBaseActivity");
            ImageForJs.getInstance(this).selectPictureList(this, selectPictureList);
        } else if (requestCode == VIDEO_PLAY_CODE) {
            if (data != null) {
                Map<String, String> params = ObjectFactory.newHashMap();
                params.put("id", data.getStringExtra("id"));
                params.put("position", data.getStringExtra("position"));
                params.put("duration", data.getStringExtra("duration"));
                params.put("state", data.getStringExtra("state"));
                EventProcessor.getEventProcessor().addAction("umsapp://data/close-video", params, mContext);
            }
        } else if (requestCode == 88 && requestCode == resultCode) {
            if (null != data) {
                String video = data.getStringExtra("video");
                Map<String, Object> params = ObjectFactory.newHashMap();
                params.put("localVideoPath", video);
                EventProcessor.getEventProcessor().addAction("umsapp://data/video-record", params, mContext);

            }
        }
    }

    /**
     * Builds the Uri[] answer for the array callback. Items in ClipData give one URI each, but a
     * non-null data string replaces them with a single URI. Example: two clip items and no data
     * string give 2 URIs. Cancel or missing data passes null. The caller checks that
     * fileChooserHightCallback is non-null.
     */
    protected void onActivityResultHight(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;

        if (data != null && resultCode == Activity.RESULT_OK) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        fileChooserHightCallback.onReceiveValue(results);
        // Cleared so the same callback is never answered twice.
        fileChooserHightCallback = null;
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so the
     * qr-scan event is raised on that thread with the current value of result.
     */
    private Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            EventProcessor.getEventProcessor().addAction("umsapp://data/qr-scan", result, mContext);

        }
    };

    /**
     * 显示加载状态
     */
    public static final int MSG_SHOW_PROGRESS = 0x11;
    /**
     * 隐藏加载状态
     */
    public static final int MSG_DISMISS_PROGRESS = 0x12;
    /**
     * Lets HTTP handlers on any thread show or hide the LoadingDialog on the thread that created
     * the activity. SHOW builds the FragmentHelper lazily if none exists and creates a cancellable
     * dialog with mLoadingMsg. DISMISS closes it and clears the reference. Exceptions are caught
     * and dropped.
     */
    public Handler showLoadingHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_SHOW_PROGRESS:
                        if (mFragmentHelper == null) {
                            mFragmentHelper = new FragmentHelper(getSupportFragmentManager());

                        }
                        mLoadingDialog = new LoadingDialog(mLoadingMsg);
                        mLoadingDialog.setCancelAble(true);
                        mFragmentHelper.showDialog(null, mLoadingDialog);
                        break;
                    case MSG_DISMISS_PROGRESS:
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog = null;
                        }
                        break;
                }
            } catch (Exception e) {
            }


        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in onBeforeContentView, so the bus no longer delivers
        // to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the inherited helper, which showLoadingHandler creates when it is still null.
     */
    public FragmentHelper getFragmentHelper() {
        return mFragmentHelper;
    }

    protected void setBackColor(Context context, View v) {
        TitleNavigationColorUtil.setTitleBackColor(context, v);
    }

    public void startVideoPlayActivity(Map<String, String> params) {
        // The player's result returns under VIDEO_PLAY_CODE and is turned into a close-video
        // event.
        IntentUtil.startActivityForResult(this, VideoPlayerActivity.class, params, VIDEO_PLAY_CODE);
    }

    public void selectPictures() {
        // The chosen list returns under Tag.REQUEST_CODE_SELECT_PICTURE and is handed to
        // ImageForJs.selectPictureList.
        IntentUtil.startActivityForResult(this, PickPictureTotalActivity.class, null, Tag.REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     *
     * @param imageUrl  服务器上获得的头像路径
     */
    public void updateUserAvatar(String imageUrl) {
        // Makes three updates: the member avatar endpoint, the SSO avatar endpoint and the locally
        // cached contact detail. Both requests use uploadAvatarHandler, which ignores replies, so
        // the cache changes whatever the servers answer.
        if (imageUrl == null) {
            return;
        }
        String url = MapUtil.getString(UrlData.getUrlData(), "MEMBER_AVATAR");                      // 更新头像到服务器
        Map<String, String> param = new HashMap<>();
        param.put("avaUrl", imageUrl);                                                              // 图片url
        // isolationId is read from the assets configuration map.
        param.put("isolationId", MapUtil.getString(AssetsConfigHelper.getInstance(BaseApp.getApp()).getMap(), "umsapp.isolation.id"));
        HttpAsyncTask task = TaskFactory.createTask(uploadAvatarHandler, url, param);
        HttpController.getInstance().execute(task);

        Map<String, String> params = new HashMap<>();

        String sso_url = MapUtil.getString(UrlData.getUrlData(), "MEMBER_UPLOAD_AVATAR");           // 更新头像到sso
        params.put("avatar",imageUrl);
        HttpAsyncTask taskSSO = TaskFactory.createTask(uploadAvatarHandler, sso_url, params);
        HttpController.getInstance().execute(taskSSO);



        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        String contDetail = MapUtil.getString(ContactsDB.getInstance(mContext).getContactDetail(memberId), "contactDetail");
        Map<String,String> detail;
        // The cached detail is a JSON object string; an empty value starts a new map, and the
        // avatar key is then set or overwritten before the map is stored again.
        if (!"".equals(contDetail)) {
            detail = JSON.parseObject(contDetail, Map.class);
        } else {
            detail = ObjectFactory.newHashMap();
        }
        detail.put("avatar", imageUrl);
        ContactsDB.getInstance(mContext).saveContactDetail(memberId, JSON.toJSONString(detail));
    }

    /**
     * Receives both avatar requests and does nothing with their messages.
     */
    private BaseHttpHandler uploadAvatarHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {

        }
    };

    /**
     * Inner, non-static class, so it uses the enclosing activity's showLoadingHandler: the request
     * start shows the loading dialog, and a response, message or exception closes it.
     */
    public class MyBaseHttpHandler extends BaseHttpHandler {

        @Override
        protected void onMessageHandle(Message msg) {
            showLoadingHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            showLoadingHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
            // Expects msg.obj to be a map; when resultMsg is empty, the generic http_exception
            // text is shown instead, using the application context.
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            String resultMsg = MapUtil.getString(result, "resultMsg");
            if (Utils.isEmpty(resultMsg)) {
                resultMsg = getString(R.string.http_exception);
            }
            UIUtils.showToast(MainApp.getApp(), resultMsg);
        }

        @Override
        public void onHttpRequest() {
            showLoadingHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onHttpResponse(BaseUserTask task) {
            showLoadingHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
        }
    }

    public interface PermissionsListener {
        void permission(boolean isGranted);
    }

    /**
     * Set through setPermissionsListener and called only for results carrying PERMISSION_REQ_ID.
     */
    private PermissionsListener permissionsListener;

    public void setPermissionsListener(PermissionsListener listener) {
        this.permissionsListener = listener;
    }

    private static final int PERMISSION_REQ_ID = 22;

    /**
     * Only the first grant result decides the answer; results for other permissions in the same
     * request are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            if (permissionsListener == null) {
                return;
            }
            // 请求被中断时 grantResults 为空，按未授权处理
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permissionsListener.permission(false);
            } else {
                permissionsListener.permission(true);
            }

        }
    }
}
