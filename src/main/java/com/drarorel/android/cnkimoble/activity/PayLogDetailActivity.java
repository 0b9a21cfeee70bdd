/*
 * Shows the payment-flow log files from FileUtil.getMyPayLogDir() one at a time, with left and
 * right arrows to page between them and a share button that sends the current file out through an
 * ACTION_SEND intent. getLogData collects the files and shows the first one. loadFileContent
 * updates the arrows and the "n/total" counter, reads the file on a new thread and posts its text
 * to mHandlerLoadFile, which sets it on the main thread. mCurrFileIndex is shared by all of these
 * and is -1 when there is no file. For two fixed user names, tapping the counter makes the next
 * load pass the text through Aes.decrypt once.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.util.Aes;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 支付流程日志详情Activity
 */
public class PayLogDetailActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Join-point descriptions built in ajc$preClinit and handed to ViewClickedEventAspect on each
     * click: tjp_0 for this class's onClick, tjp_1 for the share button's listener.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    /**
     * Regular files of the log directory in reversed listFiles order, filled once by getLogData
     * and indexed by mCurrFileIndex, which is -1 while the list is empty and within 0..size-1
     * otherwise.
     */
    private List<File> mLogFileList;
    private int mCurrFileIndex;
    private TextView mTvContent, mTvPercent;
    private ImageView mIvArrowLeft, mIvArrowRight;
    private Thread mThreadLoadFile;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; the load thread's message is handled here, where the TextView may be touched.
     */
    private Handler mHandlerLoadFile = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            // When mIsEncrt is false, this one result is decrypted with CnkiExpress.AES_KEY and
            // the flag goes straight back to true, so only that single load is decrypted and later
            // page turns show the stored text again.
            if (!mIsEncrt) {
                result = Aes.decrypt(CnkiExpress.AES_KEY, result);
                mIsEncrt = true;
            }
            // An empty result, including the "" the load thread sends when readFile gives null,
            // shows the file_content_empty string instead.
            mTvContent.setText(TextUtils.isEmpty(result) ? getResources().getString(R.string.file_content_empty): result);
        }
    };
    /**
     * Starts true so loaded text is shown as stored; only the counter click in onClick sets it
     * false.
     */
    private boolean mIsEncrt = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_log_detail);
        setDefaultInit();
        // getLogData uses mLogFileList and the arrow and text views that initData and initView
        // assign, so it comes last.
        getLogData();
    }

    @Override
    protected void initView() {
        setCommonTitleBarTitle(R.string.pay_log_detail);
        mTvContent = (TextView) findViewById(R.id.tv_content_pay_log);
        mTvContent.setText(R.string.loading);
        mTvPercent = (TextView) findViewById(R.id.tv_percent_pay_log);
        mTvPercent.setText("--");
        mIvArrowLeft = (ImageView) findViewById(R.id.iv_arrow_left_pay_log);
        mIvArrowRight = (ImageView) findViewById(R.id.iv_arrow_right_pay_log);
    }

    @Override
    protected void initData() {
        mLogFileList = new ArrayList<File>();
        // -1 marks that no file is shown; both the share click and the counter click check for
        // index >= 0 before using it.
        mCurrFileIndex = -1;
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();
        mIvArrowLeft.setOnClickListener(this);
        mIvArrowRight.setOnClickListener(this);
        setCommonTitleRightIv(R.drawable.mark_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, v);
                try {
                    // With no log file the index stays -1, so a toast is shown instead of sharing.
                    if (mCurrFileIndex >= 0) {
                        shareQQ(mContext, mLogFileList.get(mCurrFileIndex));
                    } else {
                        showToast(R.string.no_file_content_to_send);
                    }
                } finally {
                    // In finally so the click is reported even if sharing throws.
                    ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
                }
            }
        });
        mTvPercent.setOnClickListener(this);
    }

    private void getLogData() {
        String payLogDir = FileUtil.getMyPayLogDir();
        File payLogDirFile = new File(payLogDir);
        if (payLogDirFile.exists()) {
            File[] fileArr = payLogDirFile.listFiles();
            if (fileArr != null && fileArr.length > 0) {
                // Walks the array from its last entry back to the first, so the file listFiles
                // returns last is shown first; directories are left out.
                for (int i = fileArr.length - 1; i >= 0; i--) {
                    File file = fileArr[i];
                    if (file.isFile()) {
                        // 确保是文件
                        mLogFileList.add(file);
                    }
                }
            }
        }
        // With no files both arrows are hidden so no paging click can index the empty list, and
        // the index stays -1.
        if (mLogFileList.size() == 0) {
            mTvContent.setText(R.string.no_file_log);
            mIvArrowLeft.setVisibility(View.INVISIBLE);
            mIvArrowRight.setVisibility(View.INVISIBLE);
            mCurrFileIndex = -1;
        } else {
            mCurrFileIndex = 0;
            loadFileContent(mLogFileList.get(mCurrFileIndex));
        }
    }

    private void loadFileContent(final File file) {
        // Arrows are hidden at the ends of the list, and an invisible view gets no clicks, which
        // keeps onClick's ++ and -- within 0..size-1. With 3 files at index 2 the left arrow
        // shows, the right one is hidden and the counter reads "3/3".
        if (mCurrFileIndex == 0) {
            mIvArrowLeft.setVisibility(View.INVISIBLE);
        } else {
            mIvArrowLeft.setVisibility(View.VISIBLE);
        }
        if (mCurrFileIndex == mLogFileList.size() - 1) {
            mIvArrowRight.setVisibility(View.INVISIBLE);
        } else {
            mIvArrowRight.setVisibility(View.VISIBLE);
        }
        mTvPercent.setText((mCurrFileIndex + 1) + "/" + mLogFileList.size());
        mTvContent.setText(R.string.loading);
        // A new thread per load keeps file reading off the main thread; its result reaches the UI
        // only through mHandlerLoadFile.
        mThreadLoadFile = new Thread() {
            @Override
            public void run() {
                String fileStr = FileUtil.readFile(file);
                Message msg = Message.obtain();
                // A null from readFile is sent as "" so the handler shows the empty-content text.
                msg.obj = fileStr == null ? "" : fileStr;
                mHandlerLoadFile.sendMessage(msg);
            }
        };
        mThreadLoadFile.start();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        try {
            int id = view.getId();
            if (id == R.id.iv_arrow_left_pay_log) {
                // Reachable only while the left arrow is visible, that is, when the index is above
                // 0.
                mCurrFileIndex--;
                loadFileContent(mLogFileList.get(mCurrFileIndex));
            } else if (id == R.id.iv_arrow_right_pay_log) {
                mCurrFileIndex++;
                loadFileContent(mLogFileList.get(mCurrFileIndex));
            } else if (id == R.id.tv_percent_pay_log) {
                // Reloading the current file with mIsEncrt false makes the handler decrypt it. Any
                // other user name, or no current file, leaves this click with no effect.
                String userName = MainActivity.getMyCnkiAccount().getUserName();
                LogSuperUtil.i("mylogin", "userName=" + userName, true);
                if (mCurrFileIndex >= 0 && ("10000000001".equals(userName) || "debugadmin".equals(userName))) {
                    mIsEncrt = false;
                    loadFileContent(mLogFileList.get(mCurrFileIndex));
                }
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    /**
     * 直接分享文件到QQ
     *
     * @param context 上下文
     * @param path    要分享的文件
     */
    public void shareQQ(Context context, File path) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));
        sendIntent.setType("*/*");// 此处可发送多种文件
        try {
            List<ResolveInfo> activities = getShareTargets(context);
            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo ri = activities.get(i);
            }
        } catch (Exception localException) {
        }

        try {
            // Points the intent at one fixed component and wraps it in a chooser. If starting it
            // throws, the catch starts the send intent itself, which is still aimed at that
            // component.
            sendIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            Intent showIntent = Intent.createChooser(sendIntent, "选择分享途径");
            if (showIntent == null) {
                return;
            }
            context.startActivity(showIntent);
        } catch (Exception e) {
            context.startActivity(sendIntent);
        }
    }

    /**
     * Lists the activities that accept a plain-text SEND in the DEFAULT category, using the
     * PackageManager of the given context.
     */
    private List<ResolveInfo> getShareTargets(Context context) {
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Called from the static block so both join-point parts exist before any click. $2 in the
     * second signature is the anonymous share listener, the second anonymous class in this file
     * after the Handler.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PayLogDetailActivity.java", PayLogDetailActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.PayLogDetailActivity", "android.view.View", "v", "", "void"), 166);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.PayLogDetailActivity$2", "android.view.View", "v", "", "void"), 84);
    }

}
