/*
 * Computes and caches screen facts from the application's resources: display metrics,
 * configuration, a diagonal size in inches, a density scale and a text scale. A single lazily
 * created instance holds the values taken when it was built, so later display changes are not
 * reflected. Callers may store a navigation menu width, which getScreenWidth subtracts from the
 * full pixel width. The status bar height is looked up by reflection on the platform's internal
 * dimension resources.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.drarorel.android.cnkimoble.CnkiApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * @Title: ScreenInfomationLoader.java
 * @Description: Obtain a singleton Util class for the required screen information
 * 获取所需要的 屏幕 信息 的单例Util类
 *
 */
public class ScreenInfomationLoader {

    private static WeakReference<Context> mContext = null;
    private static ScreenInfomationLoader mInstance = null;

    /** Screen sizing conditions */
    public static final float LARGE_SCREEN = 6.0f;
    /** Screen size(inch) */
    private float mScreenSize;

    /** Screen Ratio */
    private float mScale = 1f;
    /** Text Ratio */
    private float mTextScale = 1f;

    /** Physical size of navigational menu */
    private int mNaviWidth = 0;

    /** System Configuration Parameters */
    private Configuration mConfig = null;

    /** Display information */
    private DisplayMetrics mDisplay = null;

    /**
     * 构造函数
     */
    private ScreenInfomationLoader() {
        // 当前configuration信息
        mConfig = CnkiApplication.getInstance().getResources().getConfiguration();

        // 获取当前的显示信息
        mDisplay = CnkiApplication.getInstance()
                .getResources().getDisplayMetrics();

        // 横向分辨率的1/dpi的平方
        float xPow = (float) mDisplay.widthPixels / mDisplay.densityDpi;
        // Width in inches, squared: 1080 px at 480 dpi is 2.25 inches, giving 5.0625.
        xPow = xPow * xPow;

        // 纵向分辨率的1/dpi的平方
        float yPow = (float) mDisplay.heightPixels / mDisplay.densityDpi;
        yPow = yPow * yPow;

        // The diagonal follows from the two sides in inches. With 1920 px height at 480 dpi, yPow
        // is 16, so the size is sqrt(21.0625), about 4.59 inches, below LARGE_SCREEN.
        mScreenSize = (float) Math.sqrt(xPow + yPow);

        // 计算比例值
        mScale = mDisplay.densityDpi / 160f;
        // mScale divides densityDpi by the 160 dpi baseline, so 480 dpi gives 3.0; scaledDensity
        // also reflects the user's font size setting.
        mTextScale = mDisplay.scaledDensity;
    }

    /**
     * getInstance
     * <p>
     * 获取实例
     *
     * @return
     */
    public static ScreenInfomationLoader getInstance() {
        // Locking on the class keeps two threads from building separate instances;
        // CnkiApplication.getInstance() must already be available here.
        synchronized (ScreenInfomationLoader.class) {
            if (null == mInstance) {
                mInstance = new ScreenInfomationLoader();
            }
        }
        return mInstance;
    }

    public static void init(Context context){
        mContext = new WeakReference<>(context);
    }

    /**
     * getDensity
     * <p>
     * 获取屏幕像素密度
     *
     * @return
     */
    public float getDensity() {
        return mDisplay.density;
    }

    /**
     * getStatusHeight
     * <p>
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusHeight() {
        Class clazz;
        Object ob;
        Field field;

        int height = 0;

        try {
            // Reads the status_bar_height resource id from the internal R$dimen class, then
            // resolves it to pixels; any failure is caught and leaves the height at 0.
            clazz = Class.forName("com.android.internal.R$dimen");
            ob = clazz.newInstance();
            field = clazz.getField("status_bar_height");

            int temp = Integer.parseInt(field.get(ob).toString());
            height = CnkiApplication.getInstance()
                    .getResources().getDimensionPixelSize(temp);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    /**
     * setNaviWidth
     * <p>
     * 设置NaviWidth
     *
     * @param width
     */
    public void setNaviWidth(int width) {
        mNaviWidth = width;
    }

    /**
     * getNaviWidth
     * <p>
     * 获取NaviWidth
     *
     * @return
     */
    public int getNaviWidth() {
        return mNaviWidth;
    }

    /**
     * getScreenWidth
     * <p>
     * 获取屏幕宽度
     *
     * @return
     */
    public int getScreenWidth() {
        // Width left after the navigation menu; until setNaviWidth is called this equals getWidth.
        return mDisplay.widthPixels - mNaviWidth;
    }

    /**
     * getWidth
     * <p>
     * 获取宽度
     *
     * @return
     */
    public int getWidth() {
        return mDisplay.widthPixels;
    }

    /**
     * getWidthDP
     * <p>
     * 获取宽度DP
     *
     * @return
     */
    public int getWidthDP() {
        // The cast truncates toward zero: 1080 px at density 3.0 gives 360 dp.
        return (int) (mDisplay.widthPixels / mDisplay.density);
    }

    /**
     * DPtoPX
     * dp转换为pix
     * @param dp dp
     * @return 转换后的pix值
     */
    public int dpToPx(final int dp){
        // Adding 0.5 before the cast rounds to nearest for non-negative input: 5 dp at density 1.5
        // gives 7.5 + 0.5, so 8 px.
        return (int) (dp * mDisplay.density + 0.5f);
    }

    /**
     * getHeight
     * <p>
     * 获取高度
     *
     * @return
     */
    public int getHeight() {
        return mDisplay.heightPixels;
    }

    /**
     * getSize
     * <p>
     * 获取屏幕尺寸(英寸)
     *
     * @return
     */
    public float getSize() {
        return mScreenSize;
    }

    /**
     * getScale
     * <p>
     * 获取屏幕比例
     *
     * @return
     */
    public float getScale() {
        return mScale;
    }

    /**
     * getTextScale
     * <p>
     * 获取文字比例
     *
     * @return
     */
    public float getTextScale() {
        return mTextScale;
    }

    /**
     * isLarge
     * <p>
     * 是否是大屏
     *
     * @return
     */
    public boolean isLarge() {
        // A screen whose diagonal is 6 inches or more counts as large.
        return (mScreenSize >= LARGE_SCREEN);
    }

    /**
     * getConfiguration
     * <p>
     * 获取配置信息
     *
     * @return
     */
    public Configuration getConfiguration() {
        return mConfig;
    }


}
