/*
 * Base activity that supplies a fixed init order, helpers for a shared title bar, simple
 * navigation, toasts and a loading overlay. Subclasses implement initView, initData and
 * initListener and can run them through setDefaultInit. The title helpers look up views by fixed
 * ids in the current content, so they only work after a layout that contains that title bar is
 * set. The loading overlay is created on first use, and setLoadProgress adds it to or removes it
 * from the window manager.
 */
package com.drarorel.android.cnkimoble.base;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

public abstract class CommonBaseActivity extends BaseActivity {

    private WindowManager.LayoutParams mLayoutParams;

    private WindowManager mWindowManager;

    private LoadDataProgress mLoadProgress;

    /**
     * 默认的初始化
     */
    protected void setDefaultInit() {
        // Order matters to subclasses: listeners are attached last, after initView has created the
        // views.
        initView();
        initData();
        initListener();
    }

    /**
     * 设置头部返回的按钮 默认是finish
     */
    public void setCommonTitleBackListener() {
        // Looks up the back icon in the current content; if the layout lacks the shared title bar,
        // the lookup returns null and the next call throws.
        ImageView ivBack = (ImageView) this.findViewById(R.id.iv_back_common_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置头部返回的按钮
     */
    public void setCommonTitleBackListener(View.OnClickListener listener) {
        ImageView ivBack = (ImageView) this.findViewById(R.id.iv_back_common_title);
        ivBack.setOnClickListener(listener);
    }

    /**
     * 设置左边的按钮
     */
    public void setCommonTitleLeft(String text) {
        TextView tvLeft = (TextView) this.findViewById(R.id.tv_left_common_title);
        // Null becomes an empty string, so the label is cleared instead of being given null.
        if (text == null) {
            text = "";
        }
        tvLeft.setText(text);
    }

    public void setCommonTitleLeft(int groupId) {
        // Resolves the resource id to a string and delegates, so both overloads share the null
        // handling.
        setCommonTitleLeft(getResources().getString(groupId));
    }

    /**
     * 设置右边的文字按钮
     */
    public void setCommonTitleRight(String text, View.OnClickListener listener) {
        TextView tvRight = (TextView) this.findViewById(R.id.tv_right_common_title);
        if (text == null) {
            text = "";
        }
        tvRight.setText(text);

        // Passing null clears any earlier click handler.
        tvRight.setOnClickListener(listener);

    }

    public void setCommonTitleRight(int groupId, View.OnClickListener listener) {
        setCommonTitleRight(getResources().getString(groupId), listener);
    }

    /**
     * 设置右边的图片按钮
     */
    public void setCommonTitleRightIv(int groupId, View.OnClickListener listener) {
        ImageView ivRight = (ImageView) this.findViewById(R.id.iv_right_common_title);
        ivRight.setImageResource(groupId);
        ivRight.setOnClickListener(listener);
        // Made visible only here, so the icon appears once a subclass sets it.
        ivRight.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到到其他界面
     *
     * @param to 带转入界面的class字节码
     */
    public void toActivity(Class to) {
        // Starts the target activity with a plain intent and no extras.
        startActivity(new Intent(this, to));
    }

    /**
     * 显示提示 toast
     *
     * @param str String
     */
    public void showToast(String str) {
        CommonUtils.show(mContext, str);
    }

    /**
     * 显示提示 toast
     *
     * @param groupId ID
     */
    @Override
    public void showToast(int groupId) {
        showToast(getResources().getString(groupId));
    }

    /**
     * 设置头部Title
     */
    public void setCommonTitleBarTitle(String title) {
        TextView commonTitleBar = (TextView) this.findViewById(R.id.tv_left_common_title);
        // Hides the same left label that setCommonTitleLeft writes, so the title view takes its
        // place.
        commonTitleBar.setVisibility(View.GONE);

        TextView commonTitleBarTitle = (TextView) this.findViewById(R.id.tv_title_common_title_bar);

        if (title == null) {
            title = "";
        }
        commonTitleBarTitle.setText(title);
        commonTitleBarTitle.setVisibility(View.VISIBLE);
    }

    public void setCommonTitleBarTitle(int groupId) {
        setCommonTitleBarTitle(getResources().getString(groupId));
    }

    /**
     * 创建加载进度视图及其窗口参数
     */
    private void initCommonLoadProgress() {
        mLoadProgress = new LoadDataProgress(mContext);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Full-size, non-focusable and non-touchable window, so touches and keys still reach the
        // activity underneath and the translucent format lets it show through.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.x = 0;
        // Offsets the overlay 48dp down while x stays at zero.
        mLayoutParams.y = ScreenInfomationLoader.getInstance().dpToPx(48);
    }

    /**
     * 加载加载的效果
     *
     * @param isAdd 是否显示加载的效果
     */
    public void setLoadProgress(boolean isAdd) {
        if (isAdd) {
            // Built lazily on the first show request.
            if (mLoadProgress == null) {
                initCommonLoadProgress();
            }
            if (mLoadProgress != null) {
                // An attached view has a parent, so this check stops repeated show calls from
                // adding the view twice.
                if (mLoadProgress.getParent() == null) {
                    mWindowManager.addView(mLoadProgress, mLayoutParams);
                }
            }
        } else {
            // Hiding before anything was shown, or hiding twice in a row, does nothing.
            if (mLoadProgress != null) {
                if (mLoadProgress.getParent() != null)
                    mWindowManager.removeView(mLoadProgress);
            }
        }
    }

    /**
     * Null until setLoadProgress(true) has run once.
     */
    public LoadDataProgress getLoadProgress() {
        return mLoadProgress;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

}
