/*
 * Runs the app's one-time third-party SDK setup on an IntentService worker thread. start()
 * launches the service, onHandleIntent calls init(), and init() configures, in this fixed order,
 * the X5 web engine, the push and messaging clients, the storage helper, the shared image picker
 * singleton and the global OkHttp client. Any exception skips the remaining steps with no log, so
 * a failure in an early SDK leaves later ones, such as the image picker and OkHttp client,
 * unconfigured.
 */
package com.android.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.android.jmessage.pickerimage.utils.StorageUtil;
import com.android.jmessage.utils.imagepicker.GlideImageLoader;
import com.android.jmessage.utils.imagepicker.ImagePicker;
import com.android.jmessage.utils.imagepicker.view.CropImageView;
import com.tencent.smtt.sdk.QbSdk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class SDKInitializeService extends IntentService {
    private static final String TAG = SDKInitializeService.class.getSimpleName();
    /**
     * Maximum number of images the picker lets a user select. It is read only when initImagePicker
     * runs, so a change made after the service has run does not affect the limit already set.
     */
    public static int maxImgCount = 9;

    public SDKInitializeService() {
        super("SDK-init-service");
    }

    /**
     * IntentService queues each start and handles them one at a time off the main thread, so
     * calling this more than once reruns the whole init sequence.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SDKInitializeService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread and stops itself once it returns.
        init();

    }

    private void init() {
        try{
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("use_speedy_classloader", true);
            // These settings are applied before initX5Environment is called below.
            QbSdk.initTbsSettings(map);

            // Only onViewInitFinished does anything: it logs the isX5 flag; onCoreInitFinished is
            // empty.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean isX5) {
                    android.util.Log.d(TAG, "onViewInitFinished: " + isX5);
                }
            };
            // set 3G/4G also download file
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.initX5Environment(getApplicationContext(), cb);
            JPushInterface.init(getApplicationContext());
            JPushInterface.setDebugMode(true);
            JMessageClient.init(getApplicationContext(), true);
            JMessageClient.setDebugMode(true);
            JMessageClient.setNotificationFlag(7);
            StorageUtil.init(getApplicationContext(), null);
            // Reached only if every SDK call above succeeded; an exception from any of them skips
            // both picker and HTTP client setup.
            initImagePicker();
            initOkHttp();
        }catch (Exception e){

        }
    }

    private void initOkHttp() {
        // The builder sets no options, so OkHttp defaults apply; this client backs later
        // OkHttpUtils calls such as the theme download in ThemeDownloadTask.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    private void initImagePicker() {
        // Configures the process-wide singleton, so these values apply to every later picker use
        // unless changed elsewhere.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }
}
