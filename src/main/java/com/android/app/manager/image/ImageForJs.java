package com.android.app.manager.image;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.app.db.ContactsDB;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.global.Tag;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.activity.PickPictureTotalActivity;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.FileUtil;
import com.android.custom.util.UploadUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ImageForJs {

    /**
     * Creates the shared instance lazily. The activity given on the first call is stored, and
     * later calls return the same object without replacing it; toUploadFile, selectPictureList and
     * selectSinglePicture each store their own activity instead.
     */
    public static ImageForJs getInstance(MyBaseActivity mActivity) {
        if (instance == null) {
            instance = new ImageForJs(mActivity);
        }
        return instance;

    }

    private static ImageForJs instance;
    private MyBaseActivity mActivity;
    /**
     * Paths of the current batch; hasUploadList must reach this size before the batch is reported
     * as done.
     */
    private List<String> mPicList;
    /**
     * Set to PHOTO_BACH by selectPictureList and to INTERCEPT by selectSinglePicture; the OSS
     * callbacks test it together with the file type to choose batch handling.
     */
    private PhotoUploadEnum photoEnum;
    /**
     * URLs gathered by the OSS success callbacks of a batch, which run for separate upload
     * threads, so they add under a lock on this object.
     */
    private List<String> hasUploadList;
    /**
     * Suffix appended to the URL of one non-batch OSS upload when non-empty; reset to "" after
     * that upload succeeds or fails.
     */
    private String ossWater;
    private ImageForJs(MyBaseActivity mActivity) {
        this.mActivity = mActivity;
    }
    /**
     * The errcode value that counts as success in an UPLOAD_FILE_DONE reply.
     */
    protected final String HTTP_OK = "0";
    /**
     * The values below are the what codes understood by myHandler; each selects one case in its
     * switch.
     */
    private static final int UPLOAD_FILE_DONE = 2; // 上传文件响应
    private final int UPLOAD_PICLIST_DONE = 3;  //上传图片列表
    private final int UPLOAD_PICLIST_FAIL = 4;  //上传失败
    private final int UPLOAD_PIC_DONE = 5;  //上传单张图片
    private final int UOLOAD_OSS_FILE = 6;  //上传文件
    private final int UPLOAD_PHOTO_DONE = 7;  //上传拍照或相册获取的图片

    /**
     * 传递进来的用户类型是否是头像
     */
    private boolean uploadAvatar = false;
    /**
     * 查看是否上传文件
     */
    private boolean uploadFile = false;
    /**
     * 文件上传异步线程回调
     */
    private HttpHandler myHandler = new HttpHandler() {

        // Runs the UI side of every upload result: closes the loading dialog and forwards the URL
        // or list to the page as an EventProcessor action.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by a FILE upload to OSS; obj is the URL with any watermark suffix already
                // appended.
                case UOLOAD_OSS_FILE:
                    mActivity.dismissLoadingDialog();
                    EventProcessor eventProcessor = EventProcessor.getEventProcessor();
                    eventProcessor.addAction("umsapp://data/upload-file", msg.obj, mActivity);
                    break;
                // Posted by a single PHOTO upload to OSS; obj is the URL string.
                case UPLOAD_PHOTO_DONE:
                    mActivity.dismissLoadingDialog();
                    EventProcessor.getEventProcessor().addAction("umsapp://data/photo", msg.obj, mActivity);
                    break;
                // Posted by an AVATAR upload to OSS; the URL is wrapped in a map under "avatar"
                // for the page and also passed to the activity's avatar update.
                case UPLOAD_PIC_DONE:
                    Log.d("debugdebug", "handleMessage: cas22222222222222");
                    mActivity.dismissLoadingDialog();
                    Map<String, Object> item = ObjectFactory.newHashMap();
                    String avatar = (String) msg.obj;
                    Log.d("debugdebug", "handleMessage: avatar=====" + avatar);
                    item.put("avatar", avatar);
                    eventProcessor = EventProcessor.getEventProcessor();
                    eventProcessor.addAction("umsapp://data/load", item, mActivity);
                    mActivity.updateUserAvatar(avatar);
                    break;
                // Posted once, by the callback that brings hasUploadList up to mPicList's size;
                // the whole list goes to the page.
                case UPLOAD_PICLIST_DONE:
                    mActivity.dismissLoadingDialog();
                    eventProcessor =  EventProcessor.getEventProcessor();
                    eventProcessor.addAction("umsapp://data/photo", hasUploadList, mActivity);
                    break;
                // Each failed upload in a batch posts this, so one failed batch can show several
                // toasts.
                case UPLOAD_PICLIST_FAIL://上传失败
                    mActivity.dismissLoadingDialog();
                    String submit = mActivity.getResources().getString(R.string.submit_fail);
                    UIUtils.showToast(mActivity, submit);
                    break;
                // Reply from UploadUtil: arg1 holds its status code and obj the response body or
                // error text.
                case UPLOAD_FILE_DONE:

                    MyLog.d("Upload msg.arg1:" + msg.arg1);
                    MyLog.d("Upload :" + msg.obj);
                    String responseCode = "";
                    // A missing file or a server error in arg1 is treated as failure, and the body
                    // is not parsed. Any other value is parsed as a JSON response.
                    if (msg.arg1 == UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE
                            || msg.arg1 == UploadUtil.UPLOAD_SERVER_ERROR_CODE) {
                        MyLog.d("Upload Error:" + msg.obj.toString());
                        responseCode = "false";
                    }
                    Map<String, Object> response = ObjectFactory.newHashMap();
                    String msgObj;
                    // If parsing throws, a toast is shown here and responseCode stays "", so the
                    // else branch below also shows the failure toast.
                    if (!"false".equals(responseCode)) {
                        msgObj = msg.obj.toString();
                        try {
                            response = JSON.parseObject(msgObj, Map.class);
                            responseCode = MapUtil.getString(response, "errcode");
                        } catch (Exception e) {
                            String submitfail = mActivity.getResources().getString(R.string.submit_fail);
                            UIUtils.showToast(mActivity, submitfail);
                        }

                    }
                    // Server code 4011 shows the server's errmsg, clears the push alias, stops
                    // push and opens the login view. The return skips dismissing the dialog and
                    // uploadComplete, so the flags stay as they were.
                    if ("4011".equals(responseCode)) {
                        String unLoginMsg = MapUtil.getString(response, "errmsg");
                        Toast.makeText(MainApp.getApp(), unLoginMsg, Toast.LENGTH_SHORT).show();
                        JPushInterface.setAlias(MainApp.getApp(), 0, "");
                        JPushInterface.stopPush(MainApp.getApp());
                        eventProcessor =  EventProcessor.getEventProcessor();
                        eventProcessor.addAction("umsapp://view/login", mActivity);
                        return;
                    }
                    // Avatar is checked before file, so if setUploadAvatar was called after
                    // setUploadFile the avatar handling wins.
                    if (HTTP_OK.equals(responseCode)) { // 返回值是正确的 直接显示到界面上
                        if (uploadAvatar) {
                            //更换头像文件
                            String fileUrl = MapUtil.getString(MapUtil.getMap(response, "data"), "url");
                            // The avatar URL is read from the nested data.url, while the file and
                            // photo branches below read a top-level url.
                            if (!TextUtils.isEmpty(fileUrl)) {
                                String succeed = mActivity.getResources().getString(R.string.submit_succeed);
                                UIUtils.showToast(mActivity, succeed);
                                Map<String, Object> avatarItem = ObjectFactory.newHashMap();
                                avatarItem.put("avatar", fileUrl);
                                eventProcessor =  EventProcessor.getEventProcessor();
                                eventProcessor.addAction("umsapp://data/load", avatarItem, mActivity);
                                // Writes the new avatar into the stored user info so that later
                                // reads of the profile see it.
                                Map<String, String> myInfo = UserInfoManager.getInstance().getUserInfo();
                                myInfo.put("avatar", fileUrl);
                                UserInfoManager.getInstance().resetUserInfo(mActivity, myInfo);
                                //如果该用户存在与通讯录中,就将通讯录中的数据修改
                                if (isInContact()) {
                                    // The flag is written before saveMyInfo starts its request,
                                    // whose reply updates the contact row in myInfoHandle.
                                    MyManager.getMyPreference().write("contactChangeFlag", true);
                                    //运用handle保存到通讯录中
                                    saveMyInfo();
                                }
                            }
                        } else if (uploadFile) {
                            //上传文件
                            String fileUrl = MapUtil.getString(response, "url");
                            // An empty url skips both the success toast and the action, and the
                            // dialog is still closed below.
                            if (!"".equals(fileUrl)) {
                                String succeed = mActivity.getResources().getString(R.string.submit_succeed);
                                UIUtils.showToast(mActivity, succeed);
                                eventProcessor =  EventProcessor.getEventProcessor();
                                eventProcessor.addAction("umsapp://data/upload-file", fileUrl, mActivity);
                            }
                        } else {
                            // 返回上传拍照或相册获取的图片交互
                            String fileUrl = MapUtil.getString(response, "url");
                            if (!"".equals(fileUrl)) {
                                String succeed = mActivity.getResources().getString(R.string.submit_succeed);
                                UIUtils.showToast(mActivity, succeed);
                                eventProcessor =  EventProcessor.getEventProcessor();
                                eventProcessor.addAction("umsapp://data/photo", fileUrl, mActivity);
                            }

                        }

                    } else { // 服务器返回的是失败 弹出一个框
                        String fail = mActivity.getResources().getString(R.string.submit_fail);
                        UIUtils.showToast(mActivity, fail);
                    }
                    // Every reply that is not 4011 ends here: the dialog is closed and both flags
                    // are cleared for the next upload.
                    mActivity.dismissLoadingDialog();
                    uploadComplete();
                    break;
                // Any other code only closes the dialog and clears the flags.
                default:
                    mActivity.dismissLoadingDialog();
                    uploadComplete();
            }// end swicth
        } // end handleMessage

    };// end handler

    //图片拼接成功之后回调到页面的id
    private int picIndex = 0;

    /**
     * 更新对应的用户信息
     */
    private BaseHttpHandler myInfoHandle = new BaseHttpHandler() {
        // Handles the MEMBER_DETAIL reply requested by saveMyInfo. It acts only when errcode is
        // "0" and the reply holds an avatar, which it writes to the ContactsDB row for the
        // returned memberId.
        @Override
        protected void onMessageHandle(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, String> items = (Map<String, String>) msg.obj;
            String responseCode = MapUtil.getString(items, "errcode");
            if (!"0".equals(responseCode)) {
                return;
            }
            String avatar = MapUtil.getString(items, "avatar");
            if (!"".equals(avatar)) {
                String id = MapUtil.getString(items, "memberId");
                ContactsDB.getInstance(mActivity).updateUserAvatar(avatar, id);
            }
        }
    };
    /**
     * The OSS success callback uses this to show its toast. A Handler made without a Looper is
     * bound to the looper of the thread that built this object.
     */
    public Handler showSuccessToastHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String submit = mActivity.getResources().getString(R.string.submit_succeed);
            UIUtils.showToast(mActivity, submit);
        }
    };

    /**
     * Failure counterpart of showSuccessToastHandle, posted by non-batch OSS failures.
     */
    public Handler showFailToastHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String submit = mActivity.getResources().getString(R.string.submit_fail);
            UIUtils.showToast(mActivity, submit);
        }
    };

    /**
     * Picks the OSS subfolder in uploadFileToOSS and the message its success callback posts.
     */
    public enum FileType
    {
        AVATAR, PHOTO, FILE
    }

    /**
     * 上传文件到阿里云
     * @param fileType
     * @param picPath
     */
    public void uploadFileToOSS(FileType fileType, String picPath) {

        // The object key is folder + typeFolder + memberId + current millis + file name; memberId
        // "12", millis 5000 and file "a.jpg" give "umsapp/photo/125000a.jpg".
        String bucketName = "sample-bucket";//bucketName
        String folder = "umsapp/";//folder;格式为： umsapp/
        // Stays "" when fileType matches none of the three values, so the key then starts with
        // "umsapp/" alone.
        String typeFolder = "";
        if(fileType==FileType.AVATAR) {

            typeFolder = "avatar/";//对应头像
        } else if(fileType==FileType.PHOTO) {

            typeFolder = "photo/";//对应图片/拍照
        } else if(fileType==FileType.FILE) {

            typeFolder = "file/";//对应文件夹file
        }
        String member_id = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(),"memberId");
        String fileName = FileUtil.getFileName(picPath);

        String objectKey = folder + typeFolder;

        // The millis keep repeated uploads of the same file name by the same member on separate
        // keys.
        String urlName = member_id + System.currentTimeMillis() + fileName;
        PutObjectRequest put = new PutObjectRequest(bucketName,objectKey + urlName, picPath);

        // 文件名乱码问题

        String mfileName = "";
        try {
            // If encoding throws, mfileName stays "" and the header carries an empty file name.
            mfileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The filename*=utf-8'' form of Content-Disposition lets a download keep a non-ASCII file
        // name, which is why the name is percent-encoded above.
        String contentDisposition = "attachment; filename*=utf-8''" + mfileName;
        // 自定义标头
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentDisposition(contentDisposition);
        put.setMetadata(metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Logs progress only; nothing is shown to the user.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                MyLog.d("WWW==oss upload total:" + totalSize);
                MyLog.d("WWW==oss upload current:" + currentSize);
            }
        });

        // The upload is asynchronous, so this method returns before it ends and all result
        // handling happens in the callbacks below.
        Protocol.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {

                // Clears the flags first, so an HTTP upload that starts later sees no stale avatar
                // or file choice.
                uploadComplete();
                // The public URL is built from the bucket's address and the key. It does not come
                // from the PutObjectResult.
                final String fileUrl = Protocol.getOssHost() + "/" + objectKey + urlName;
                MyLog.d("WWW==oss ssssfileUrl:" +  fileUrl);
                // For a batch, each success only adds its URL under the lock. The size check
                // inside the same lock makes exactly one callback post UPLOAD_PICLIST_DONE, and
                // the return skips the watermark and toasts.
                if(photoEnum == PhotoUploadEnum.PHOTO_BACH && fileType == FileType.PHOTO) {//异步
                    synchronized (ImageForJs.this) {
                        hasUploadList.add(fileUrl);
                        if(hasUploadList.size() == mPicList.size()) {//全部上传完毕

                            myHandler.sendEmptyMessage(UPLOAD_PICLIST_DONE);
                        }
                    }
                    return;
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");//设置日期格式
                df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                // A non-empty ossWater S turns URL U into U + S; an empty or null one leaves U
                // unchanged.
                String fileWaterUrl = TextUtils.isEmpty(ossWater) ? fileUrl : fileUrl + ossWater;
                MyLog.d("fileUrlfileWaterUrl:" +  fileWaterUrl);
                // Cleared so the suffix applies to this upload only.
                setOssWater("");
                showSuccessToastHandle.sendEmptyMessage(0);

                // FILE results go to the upload-file action, while PHOTO and AVATAR share the
                // branch below.
                if(fileType == FileType.FILE) {

                    Message msg = myHandler.obtainMessage();
                    msg.what = UOLOAD_OSS_FILE;
                    msg.obj = fileWaterUrl;
                    myHandler.sendMessage(msg);
                }else if(fileType == FileType.PHOTO || fileType == FileType.AVATAR) {

                    Message msg= myHandler.obtainMessage();
                    // AVATAR posts UPLOAD_PIC_DONE, which also updates the avatar, and PHOTO posts
                    // UPLOAD_PHOTO_DONE.
                    msg.what = fileType == FileType.AVATAR ? UPLOAD_PIC_DONE : UPLOAD_PHOTO_DONE;
                    msg.obj = fileWaterUrl;
                    myHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {// 请求异常

                MyLog.d("WWW==clientExcepion:"+ (clientExcepion != null ? clientExcepion.getMessage() : null));
                // A batch failure only queues the fail message, which closes the loading dialog.
                // The watermark is not cleared on this path.
                if(photoEnum == PhotoUploadEnum.PHOTO_BACH && fileType == FileType.PHOTO) {//异步
                    myHandler.sendEmptyMessage(UPLOAD_PICLIST_FAIL);
                    return;
                }
                // A non-batch failure clears the watermark, logs the client and service errors it
                // got, shows the fail toast, closes the dialog and clears the flags.
                setOssWater("");
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("WWWErrorCode", serviceException.getErrorCode());
                    Log.e("WWWRequestId", serviceException.getRequestId());
                    Log.e("WWWHostId", serviceException.getHostId());
                    Log.e("WWWRawMessage", serviceException.getRawMessage());
                }
                showFailToastHandle.sendEmptyMessage(0);
                mActivity.dismissLoadingDialog();
                uploadComplete();
            }
        });

    }

    /**
     * 图片上传
     */
    public void toUploadFile(MyBaseActivity activity, String picUrl) {
        // The activity replaces the stored one so that the dialog and toasts in myHandler use the
        // caller's screen.
        mActivity = activity;
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // UploadUtil reports its result to myHandler, which handles it as UPLOAD_FILE_DONE.
        uploadUtil.setHandler(myHandler);
        Map<String, String> params = new HashMap<String, String>();
        String member_id = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(),"memberId");
        params.put("memberId", member_id);
        // uploadFile, set by setUploadFile, picks the APP_UPLOAD_FILE endpoint; otherwise the
        // picture goes to CHAT_MESSAGE_UPLOAD. memberId travels as a form field either way.
        if(uploadFile) {
            activity.showWaitDialog(activity.getString(R.string.upload_file));
            uploadUtil.uploadFile(picUrl,MapUtil.getString(UrlData.getUrlData(), "APP_UPLOAD_FILE") , params);
        }else {

            activity.showWaitDialog(activity.getString(R.string.upload_pic));
            uploadUtil.uploadFile(picUrl, MapUtil.getString(UrlData.getUrlData(),
                    "CHAT_MESSAGE_UPLOAD"), params);
        }
    }

    /**
     * 获取手机相册
     */
    public void selectPictures() {

        // The request code identifies the picker result in the activity's onActivityResult.
        IntentUtil.startActivityForResult(mActivity,PickPictureTotalActivity.class, null, Tag.REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     *多张图片上传
     * @param activity 当前activity
     * @param picList  图片List集合
     */
    public void selectPictureList(final MyBaseActivity activity, List<String> picList) {

        // An empty list returns before any state changes or a dialog opens.
        if(picList.isEmpty()) {

            return;
        }
        mActivity = activity;
        // Fresh batch state: a new hasUploadList and PHOTO_BACH, so that the success callbacks
        // count toward this list.
        mPicList = picList;
        hasUploadList = new ArrayList<>();
        picIndex = 0;
        photoEnum = PhotoUploadEnum.PHOTO_BACH;
        activity.showWaitDialog(activity.getString(R.string.upload_file));
        // One thread per path, all running at once, so hasUploadList fills in order of completion,
        // not in list order.
        for(final String picPath : mPicList) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFileToOSS(FileType.PHOTO,picPath);
                }
            }).start();
        }

    }

    /**
     * 单张图片上传
     */
    public void selectSinglePicture(final MyBaseActivity activity, final FileType fileType, final String picPath ) {

        // INTERCEPT keeps the callback out of the batch branch even for a PHOTO upload.
        mActivity = activity;
        photoEnum = PhotoUploadEnum.INTERCEPT;
        activity.showWaitDialog(activity.getString(R.string.upload_file));
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadFileToOSS(fileType, picPath);
            }
        }).start();

    }

    /**
     * Upload modes; the OSS callbacks compare photoEnum only with PHOTO_BACH.
     */
    private enum PhotoUploadEnum
    {
        INTERCEPT ,
        /**
         * 单张不裁剪
         */
        NO_INTERCEPT ,
        /**
         * 多张图片无拍照功能
         */
        ONLY_PHOTO,
        /**
         * 多张图片有拍照功能
         */
        PHOTO_BACH,


    }

    /**
     * 查看是否在通讯录中
     * @return
     */
    private boolean isInContact() {
        // True when ContactsDB holds a row for the current user's memberId.
        String id = MapUtil.getString(UserInfoManager.getInstance()
                .getUserInfo(), "memberId");
        Map<String, String> contacts = ContactsDB.getInstance(mActivity)
                .selectContactBymemberId(id);
        return !contacts.isEmpty();
    }

    /**
     * 保存用户信息到通讯录
     */
    private void saveMyInfo() {
        //获取memberId
        String memberId = MapUtil.getString(UserInfoManager.getInstance()
                .getUserInfo(), "memberId");
        //获取地址
        Map<String, String> params = ObjectFactory.newHashMap();
        // Requests the current user's details; the reply arrives in myInfoHandle, which updates
        // the contact row.
        params.put("memberId", memberId);
        String url = (String) UrlData.getUrlData().get("MEMBER_DETAIL");

        //执行任务
        HttpAsyncTask task = TaskFactory.createTask(myInfoHandle,
                url, params);

        // Runs asynchronously, so the handler that called saveMyInfo goes on without waiting for
        // the reply.
        HttpController.getInstance().execute(task);
    }

    /**
     * Set this before a non-batch OSS upload; its success or failure resets the value to "".
     */
    public void setOssWater(String ossWater) {
        this.ossWater = ossWater;
    }

    /**
     * The flag stays set until uploadComplete runs after a response or an OSS success or failure,
     * or setUploadFile starts a page's photo or file upload.
     */
    public void setUploadAvatar() {

        uploadAvatar = true;
    }

    /**
     * Lets callers see whether an avatar upload is pending before they choose a route.
     */
    public boolean isUploadAvatar() {

        return uploadAvatar;
    }

    public void setUploadFile() {
        // A page's photo or file upload ends an avatar choice that was left without an upload.
        uploadAvatar = false;
        uploadFile = true;
    }

    /**
     * 上传完毕 重置所有的bool值
     */
    private void uploadComplete() {
        // Called after HTTP replies other than 4011, in the default case, and on OSS success and
        // non-batch failure.
        uploadAvatar = false;
        uploadFile = false;
    }
}
