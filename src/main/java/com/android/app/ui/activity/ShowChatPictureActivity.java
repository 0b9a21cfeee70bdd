/*
 * Shows a set of chat images full screen and lets the user swipe between them and save the one on
 * screen. initData reads the URL list and the current URL from the intent payload. It then finds
 * the starting position and builds one ImageView per URL inside the ViewFlipper. Touches on the
 * flipper go to a GestureDetector, whose flings post messages to a Handler. That Handler animates
 * the flip, moves currentIndex, updates the "n/total" title and rebinds the save button to the
 * newly shown URL. currentIndex, the flipper's displayed child and the URL bound to the save
 * button must move together.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.app.manager.image.AsyncImageLoaderUpload;
import com.android.custom.MyManager;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.Md5Util;
import com.android.util.MyLog;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 查看聊天的图片
 */
public class ShowChatPictureActivity extends MyBaseActivity {

    private TextView chatPicTitle; // 标题：第几张/总张数
    private ViewFlipper mPicFlipper; // 图片
    private Context context;

    /**
     * Both thresholds are compared against raw MotionEvent values: distance is the x difference in
     * pixels, and velocity is the GestureDetector's pixels per second.
     */
    private static final int FLING_MIN_DISTANCE = 120; // 最小滑动距离
    private static final int FLING_MIN_VELOCITY = 240; // 最小滑动速度

    private List<String> imageUrls; // 要展示的所有聊天图片的地址
    private String currentUrl; // 当前图片的地址
    /**
     * Set from imageUrls.indexOf(currentUrl), so it is -1 when the starting URL is not in the
     * list.
     */
    private int currentIndex; // 当前图片对象的位置

    /**
     * Panel holding the save and cancel buttons; rightPicButton toggles it and both buttons hide
     * it.
     */
    private LinearLayout dialogLayoutNotice;
    private Button btnSetCollect;
    private Button btnSetCancel;

    private LinearLayout titleBackLayout; // 返回按钮布局
    private TextView rightPicButton;

    private GestureDetector mGestureDetector; // 图片滑动的手势识别器

    public static final int DEMOSTRATE = 1;
    public static final int OPERATE_EXPLAIN = 2;

    public static final int TYPE_FIRST_DEMOSTATE = 1;
    public static final int TYPE_HELP_DEMOSTATE = 2;

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Kept for the toast shown after saving.
        this.context = this;

        titleBackLayout = (LinearLayout) rootView.findViewById(R.id.back_layout);

        mPicFlipper = (ViewFlipper) rootView.findViewById(R.id.pic_flipper);
        chatPicTitle = (TextView) rootView.findViewById(R.id.chat_pic_title);
        dialogLayoutNotice = (LinearLayout) rootView.findViewById(R.id.dialog_layout_notice);

        btnSetCollect = (Button) findViewById(R.id.btn_setFav);
        btnSetCancel = (Button) findViewById(R.id.btn_cancel_set);
        rightPicButton = (TextView) rootView.findViewById(R.id.chat_pic_save);

        // 图片滑动的手势识别器
        mGestureDetector = new GestureDetector(new MySimpleGesture());

        // 左右滑动图片的监听
        mPicFlipper.setOnTouchListener(mOnTouchListener);
        // The detector's onDown returns false, so ACTION_DOWN falls through to the view's own
        // onTouchEvent. Being long-clickable makes the view consume that down event, so the later
        // move and up events still arrive and a fling can be recognised.
        mPicFlipper.setLongClickable(true); // 允许长按

        // 返回按钮监听
        titleBackLayout.setOnClickListener(mOnClickListener);

        rightPicButton.setOnClickListener(myOnClickListener);

        btnSetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogLayoutNotice.getVisibility() == View.VISIBLE) {
                    // Only hides the panel; the URL bound to the save button is left as it is.
                    dialogLayoutNotice.setVisibility(View.GONE);
                }
            }
        });

        setBackColor(context, (RelativeLayout) rootView.findViewById(R.id.top_layout));
    }

    // region 图片点击
    public void onClick(final String url) {
        // 保存图片
        btnSetCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call to onClick(String) replaces this listener, so the button always saves
                // the URL bound last, which the handler keeps equal to the shown image. saveImage
                // returns at once and writes on its own thread, so the toast can appear before the
                // file exists.
                saveImage(url);
                // Same directory that saveImage writes to.
                String path = Environment.getExternalStorageDirectory() + "/CorpUMSApp/image/";
                UIUtils.showToast(context, "图片已保存至" + path + "文件夹");
                dialogLayoutNotice.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 获取到所有图片的地址集合
        Object object = IntentUtil.getData(getIntent());
        // The intent payload must be a Map carrying "imageList" and "url"; the later steps
        // dereference imageUrls, so the list must be present.
        Map<String, Object> dataMap = (Map<String, Object>) object;
        imageUrls = MapUtil.getList(dataMap, "imageList");

        currentUrl = MapUtil.getString(dataMap, "url");
        MyLog.d("WWW==imageUrls:" + imageUrls);
        MyLog.d("WWW==currentUrl:" + currentUrl);
        // 初始化当前图片
        initImageUrl();

        initViewFlipperItems();
    }

    /**
     * 初始化图片地址
     */
    private void initImageUrl() {
        // 获取当前图片的位置
        currentIndex = imageUrls.indexOf(currentUrl);
        // Example: with three URLs and the current one at position 1 the title reads "2/3"; an
        // empty list leaves the title untouched.
        if (imageUrls.size() > 0) {
            // 显示第几张图片和一共几张图片
            chatPicTitle.setText((currentIndex + 1) + "/" + imageUrls.size());
        }

        // 设置当前图片的保存按钮监听
        onClick(currentUrl);
    }

    private void initViewFlipperItems() {
        // An empty list adds no children, so the flipper shows nothing and the handler's null-view
        // check stops every fling.
        int length = imageUrls.size();
        for (int i = 0; i < length; i++) {
            String pictureUrl = imageUrls.get(i);

            // 支持多张图片滑动的容器
            ImageView childView = new ImageView(this);
            // 子视图的id设为其位置，便于翻页时判断
            childView.setId(i);
            // Loading is asynchronous, so the child is added at once and fills in when the image
            // arrives.
            MyManager.getAsyncImageManager().loadImage(pictureUrl, childView);
            mPicFlipper.addView(childView, i, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, // 宽
                    LinearLayout.LayoutParams.FILL_PARENT)); // 高
        }
        mPicFlipper.setDisplayedChild(currentIndex);
    }
    // </editor-fold>

    // region 3 图片的手势识别器
    /**
     * 滑动翻看图片监听
     */
    public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Its result decides whether the event stops here; see the long-clickable note in
            // initView for why a false result still keeps the gesture going.
            return mGestureDetector.onTouchEvent(event);
        }
    };

    @Override
    public int getRootViewId() {
        return R.layout.p_show_chat_pic;
    }

    class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        // 只有当滑动距离和速度达到一定程度才翻页，避免单击也触发
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // 向左滑
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) >
                    FLING_MIN_VELOCITY) {
                // Left swipe, e.g. from x 400 to x 250 (150 > 120) at more than 240 px/s, asks for
                // the next image; the Handler carries out the flip.
                autoFlipingHandler.sendEmptyMessage(TYPE_MSG_NEXT);
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) >
                    FLING_MIN_VELOCITY) {
                autoFlipingHandler.sendEmptyMessage(TYPE_MSG_PRE);
            }
            // The base class returns false, so flings never mark the event as consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    // 滑动翻页的调用
    private static final int TYPE_MSG_NEXT = 1;
    private static final int TYPE_MSG_PRE = 2;

    /**
     * Created during field initialisation on the activity's thread, so its messages, and with them
     * all flipper and title changes, run on that thread.
     */
    private Handler autoFlipingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View retView = mPicFlipper.getCurrentView();
            // No current view means the flipper has no children.
            if (retView == null) {
                return;
            }

            // Dropping queued flip requests keeps a burst of flings from flipping several images
            // after this one.
            autoFlipingHandler.removeMessages(TYPE_MSG_NEXT);
            autoFlipingHandler.removeMessages(TYPE_MSG_PRE);

            switch (msg.what) {
                case TYPE_MSG_NEXT:
                    mPicFlipper.setInAnimation(inFromRightAnimation());
                    mPicFlipper.setOutAnimation(outToLeftAnimation());
                    //下一个
                    int currentNextId = mPicFlipper.getCurrentView().getId();

                    // Blocks the step from the last child, where showNext would otherwise wrap
                    // around to the first. Example: with three images, a left swipe on id 2 does
                    // nothing.
                    if (currentNextId != mPicFlipper.getChildCount() - 1) {
                        // Advanced before showNext so the title and save button already refer to
                        // the image being shown.
                        currentIndex += 1;
                        // 取出相邻图片的地址
                        String nextUrl = imageUrls.get(currentIndex);

                        // 更新保存按钮对应的图片
                        onClick(nextUrl);

                        // 设置标题
                        chatPicTitle.setText((currentIndex + 1) + "/" +
                                imageUrls.size());
                        mPicFlipper.showNext();
                    }
                    break;
                case TYPE_MSG_PRE: //上一个
                    mPicFlipper.setInAnimation(inFromLeftAnimation());
                    mPicFlipper.setOutAnimation(outToRightAnimation());

                    int currentPreId = mPicFlipper.getCurrentView()
                            .getId();

                    // The extra currentIndex > 0 test keeps imageUrls.get in range even if the
                    // index and the child id ever disagree.
                    if (currentPreId != 0 && currentIndex > 0) {
                        currentIndex -= 1;
                        // 取出相邻图片的地址
                        String preUrl = imageUrls.get(currentIndex);

                        // 更新保存按钮对应的图片
                        onClick(preUrl);

                        // 更新标题
                        chatPicTitle.setText((currentIndex + 1) + "/" +
                                imageUrls.size());
                        // The in/out animations set above are used by this call, which is why they
                        // are set before the bounds check.
                        mPicFlipper.showPrevious();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 动画设置
     */
    protected Animation inFromRightAnimation() {

        // Starts one parent width to the right and slides to its place over 500 ms, speeding up as
        // it goes; paired with outToLeftAnimation for "next".
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    protected Animation outToLeftAnimation() {
        // Slides the old image one parent width off to the left while the new one comes in from
        // the right.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    protected Animation inFromLeftAnimation() {
        // Mirror of inFromRightAnimation, used with outToRightAnimation for "previous".
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    protected Animation outToRightAnimation() {
        // Moves the old image off to the right while the previous image slides in from the left.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }
    // </editor-fold>

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back area closes the viewer without returning a result.
            finish();
        }
    };

    public View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The top-right button only opens or closes the save panel; saving happens from the
            // panel's own button.
            if (dialogLayoutNotice.getVisibility() == View.VISIBLE) {
                dialogLayoutNotice.setVisibility(View.GONE);
            } else {
                dialogLayoutNotice.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Writes only when AsyncImageLoaderUpload.isSdPresent() is true, and does so on a new thread
     * per call. The file name is the MD5 of the URL plus ".png", so saving the same URL twice
     * targets the same file.
     */
    private static void saveImage(final String imgUrl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Drawable drawable = AsyncImageLoaderUpload.GetDrawableByUrl(imgUrl);
                if (AsyncImageLoaderUpload.isSdPresent()) {
                    new Md5Util();
                    String md5 = Md5Util.md5CodeCommon(imgUrl);
                    AsyncImageLoaderUpload.saveBitmap(drawable, Environment.getExternalStorageDirectory() + "/CorpUMSApp/image/", md5 + ".png");
                }
            }
        }).start();

    }
}
