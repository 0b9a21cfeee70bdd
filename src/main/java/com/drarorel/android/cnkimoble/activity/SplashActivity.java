/*
 * Shows the launch screen and, after a fixed delay, routes to the guide pages or MainActivity.
 * onCreate picks a Chinese or English splash image from the stored language preference and records
 * a region for accounts without user info. initData then captures the launch intent's push extras
 * and data URI and schedules the routing. performGoToNext posts a GUIDE or MAIN message to
 * MyHandler, which reaches the activity through a weak reference. onNewIntent can schedule the
 * routing again for new push info, and onDestroy drops any pending message.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.BroadCastReceiver.PushMessageHandleHelper;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.setting.language.GariLanguage;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

/**
 * @描述：启动首页
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Message codes consumed by MyHandler; GUIDE and MAIN are posted by performGoToNext.
     */
    public static final int GUIDE = 0x01;//新手引导界面
    public static final int MAIN = 0x02;//进入MainActivity

    public static final int VERSION_2 = 0x08;
    public static final int CONFIG = 0x04;
    public static final int REMOTECONFIG = 0x10;
    public static final int ACTIVITY = 0x20;
    /**
     * NEXT makes MyHandler rerun gotoNextView with no delay, which starts PreService again and
     * posts GUIDE or MAIN at once.
     */
    public static final int NEXT = 0x40;
    public static final int SYSTEM_TIME = 0x80;
    public static final int MINIMUM_VERSION = 0x2;
    /**
     * Intent extra keys: KEY_PUSH_INFO is the push payload compared in onNewIntent, while
     * KEY_IS_FROM_PUSH and KEY_SOURCE are only read for logging.
     */
    public static final String KEY_IS_FROM_PUSH = "is_from_jpush";
    public static final String KEY_PUSH_INFO = "extras";
    public static final String KEY_SOURCE = "key_source";

    /**
     * Set only in initData from the launching intent, so onNewIntent compares every later push
     * against the first one, not against the most recent.
     */
    private String mStrPushInfo;//记录推送信息

    /**
     * Replaced in onNewIntent only when a new push payload is accepted.
     */
    private Uri mUri;//记录其它app打开时携带的信息

    /**
     * Decides, together with SearchRecordUtil.isFirst, whether the guide pages are shown. It
     * becomes false only when an English splash is chosen, and it stays true for a language type
     * outside 1 to 3.
     */
    private boolean bChinese = true;

    private Context context;
    /**
     * Holds the activity weakly, so a delayed message cannot keep a destroyed activity alive;
     * MyHandler checks getObject() for null.
     */
    private Handler handler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Android brings an existing task to the front with this intent, the splash finishes
        // before any layout or timer, so no second navigation is scheduled.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        context = this;

        iv = (ImageView) findViewById(R.id.iv);
        try {
            // A neutral image is shown first; an OutOfMemoryError is swallowed so startup
            // continues without a background.
            iv.setBackgroundResource(R.mipmap.start_splash_blank);
        } catch (OutOfMemoryError e) {
            e.getStackTrace();
        }

        // Load the stored account before MyCnkiAccount.hasUserInfo is queried below.
        UserData.loadAccount();

        MyCnkiAccount cnkiAccount = MyCnkiAccount.getInstance();
        int type = new GariLanguage(SplashActivity.this).getUserLanguage();
        // 1：跟随系统，2：中文，3：英文
        switch (type) {
            case 1:
                // Follow-system mode: a Chinese system locale gets the Chinese image and region 1,
                // and any other locale gets the English image and region 2.
                if (CommonUtils.isChinese()) {
                    if (mStartSplash == null) {
                        try {
                            iv.setBackgroundResource(R.mipmap.start_splash);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bChinese = true;
                        mStartSplash = iv.getDrawable();
                    } else {
                        try {
                            iv.setBackground(mStartSplash);
                        } catch (OutOfMemoryError e) {
                            e.getStackTrace();
                        }
                    }
                    // A region is written only for an account without user info, so a signed-in
                    // user's region is left as is.
                    if (!cnkiAccount.hasUserInfo()) {
                        UserData.saveRegion(1);
                    }
                } else {
                    if (mStartSplashEn == null) {
                        try {
                            iv.setBackgroundResource(R.mipmap.start_splash_en);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bChinese = false;
                        mStartSplashEn = iv.getDrawable();
                    } else {
                        try {
                            iv.setBackground(mStartSplashEn);
                        } catch (OutOfMemoryError e) {
                            e.getStackTrace();
                        }
                    }
                    if (!cnkiAccount.hasUserInfo()) {
                        UserData.saveRegion(2);
                    }
                }
                break;
            case 2:
                if (mStartSplash == null) {
                    try {
                        iv.setBackgroundResource(R.mipmap.start_splash);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bChinese = true;
                    mStartSplash = iv.getDrawable();
                } else {
                    try {
                        iv.setBackground(mStartSplash);
                    } catch (OutOfMemoryError e) {
                        e.getStackTrace();
                    }
                }
                if (!cnkiAccount.hasUserInfo()) {
                    UserData.saveRegion(1);
                }

                break;
            case 3:
                if (mStartSplashEn == null) {
                    try {
                        iv.setBackgroundResource(R.mipmap.start_splash_en);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bChinese = false;
                    mStartSplashEn = iv.getDrawable();
                } else {
                    try {
                        iv.setBackground(mStartSplashEn);
                    } catch (OutOfMemoryError e) {
                        e.getStackTrace();
                    }
                }
                if (!cnkiAccount.hasUserInfo()) {
                    UserData.saveRegion(2);
                }
                break;
        }

        // Must run after bChinese is settled, because performGoToNext reads it to choose the
        // guide.
        initData();
        LogSuperUtil.i("commonpush", "启动界面创建,启动来源=" + getIntent().getStringExtra(KEY_SOURCE));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        new PushMessageHandleHelper().flushRefresh(context, "splash_onNewIntent");

        // Replacing mIntent makes toMainActivity forward this intent's extras instead of the
        // launch intent's.
        mIntent = intent;
        LogSuperUtil.i("commonpush", "又来一个要创建启动界面的intent,启动来源=" + getIntent().getStringExtra(KEY_SOURCE));
        Bundle bundle = intent.getExtras();
        //获取pushInfo，进而判断是否处理了推送信息
        if (bundle != null) {
            String pushInfo = bundle.getString(KEY_PUSH_INFO);
            LogSuperUtil.i("commonpush", "pushInfo=" + pushInfo + ",mStrPushInfo=" + mStrPushInfo);
            // A non-null payload that differs from the launch one schedules navigation again after
            // 2000 ms, and the same payload or none is ignored. Example: launched with extras A, a
            // new intent carrying B is handled, but a repeat of A is not.
            if (pushInfo != null && pushInfo.equals(mStrPushInfo) == false) {
                LogSuperUtil.i("commonpush", "处理的推送信息不一样，处理推送信息");
                mUri = intent.getData();
                gotoNextView(2000);
            } else {
                LogSuperUtil.i("commonpush", "处理的推送信息无变化，直接忽略");
            }
        } else {
            LogSuperUtil.i("commonpush", "bundle!=null");
        }
    }

    /**
     * Starts MainActivity with the saved data URI and every extra from mIntent, push payload and
     * flag included. It then finishes, so Back does not return to the splash. initData always sets
     * mIntent before a MAIN message can be posted.
     */
    private void toMainActivity() {
        Intent intent = new Intent(this.mContext, MainActivity.class);
        if (mUri != null) {
            intent.setData(mUri);//携带其它app打开时携带的信息
        }
        Bundle bundle = mIntent.getExtras();
        if (bundle != null) {
            String pushInfo = bundle.getString(KEY_PUSH_INFO);
            boolean bIsFromPush = bundle.getBoolean(KEY_IS_FROM_PUSH);//推送标志
            LogSuperUtil.i("commonpush", "have push info,push info=" + pushInfo + ",IS_FROM_PUSH=" + bIsFromPush);
            intent.putExtras(bundle);//携带推送信息

        } else {
            LogSuperUtil.i("commonpush", "no push info");
        }
        startActivity(intent);
        finish();
    }

    private ImageView iv;
    private Drawable mStartSplash, mStartSplashEn;

    private Intent mIntent;

    /**
     * Reads the launch intent once: its push payload becomes the baseline for onNewIntent, and its
     * data URI is kept for the next screen.
     */
    private void initData() {
        mIntent = getIntent();
        Bundle bundle = mIntent.getExtras();
        if (bundle != null) {
            mStrPushInfo = bundle.getString(KEY_PUSH_INFO);
        }

        mUri = mIntent.getData();//其它App打开携带url
        gotoNextView(2000);
    }

    private void gotoNextView(long time) {
        performGoToNext(time);
    }


    /**
     * Formats permission names for logging: null gives an empty string and an empty array gives
     * "des:". Example: ("A", "B") yields des:permission[0]=A,permission[1]=B, with a trailing
     * comma.
     */
    private String getPermissionDes(String... permission) {
        if (permission == null)
            return "";
        String des = "des:";
        for (int i = 0; i < permission.length; i++) {
            des += "permission[" + i + "]=" + permission[i] + ",";
        }
        return des;
    }

    /**
     * Package-private so SplashPermissionCallback can call it. Each call starts PreService, then
     * after time milliseconds posts GUIDE when isFirst and bChinese are both true, and MAIN
     * otherwise.
     */
    final void performGoToNext(long time) {
        startService(new Intent(SplashActivity.this, PreService.class));//开启服务

        if (SearchRecordUtil.isFirst(context) && bChinese) {
            // 第一次启动app显示新功能导航页
            Message newMsg = handler.obtainMessage();
            newMsg.what = GUIDE;
            handler.sendMessageDelayed(newMsg, time);
            // Reads the channel from META-INF entry names, only on the guide path. An entry
            // starting with "channel" is split on underscores and its second part is stored, so
            // channel_abc gives abc, channel_a_b gives a, and a plain "channel" is skipped. A
            // later matching entry overwrites an earlier one.
            for (String tempChannel : CommonUtils.getMetaInfChildFileName(this)) {
                if (tempChannel.startsWith("channel")) {
                    String[] strs = tempChannel.split("_");
                    if (strs.length > 1) {
                        //存配置
                        CnkiApplication.getApp().setChannel(strs[1]);
                    }
                }
            }

        } else {

            handler.sendEmptyMessageDelayed(MAIN, time);
        }

    }


    @Override
    protected void onDestroy() {
        // Dropping pending messages first keeps a queued GUIDE or MAIN from starting another
        // screen after this one is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (iv != null) {
            // Releases the splash images; iv is null when onCreate returned early.
            iv.setBackgroundResource(0);
            iv.setBackground(null);
            mStartSplash = null;
            mStartSplashEn = null;
            System.gc();
        }
    }

    private class MyHandler extends WeakHandler<SplashActivity> {

        public MyHandler(SplashActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MyLog.v(TAG, "handle msg = " + msg.what);
            // Every message is ignored once the activity has been collected.
            if (getObject() == null) {
                return;
            }

            switch (msg.what) {
                case NEXT:
                    // Runs the routing again immediately instead of waiting.
                    getObject().gotoNextView(0);
                    break;
                case GUIDE:

                    // The guide screen receives the data URI but not the push extras, and the
                    // splash then finishes.
                    Intent intent = new Intent(getObject(), GuidePagesActivity.class);
                    if (getObject().mUri != null) {
                        intent.setData(getObject().mUri);
                    }
                    getObject().startActivity(intent);
                    getObject().finish();
                    break;
                case MAIN:

                    String packagecode = android.os.Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT + ",minSdk = " + "21";
                    MyLog.v("packagecode", packagecode);
                    // Below API 21 the app goes no further: tip -10228 is shown with the OS
                    // release, OK closes the splash, and Cancel leaves it open without navigating.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        TipManager.getInstance().show(SplashActivity.this, "-10228", new IListener() {
                            @Override
                            public void onOk() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, "Android" + android.os.Build.VERSION.RELEASE);
                    } else {
                        toMainActivity();
                    }

                    break;
            }
        }
    }
}
