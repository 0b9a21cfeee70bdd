/*
 * Reads header colours from the app's config map and applies them to an activity's system bars and
 * to a title bar view. setStatusBarColor and setTitleBackColor both read header.bgColor, scale its
 * alpha from a fraction to 0–255, and pass the channels to initWindow. On KitKat and later,
 * initWindow makes the status and navigation bars translucent and tints the status bar.
 * setTitleBackColor then paints the title with an image or a solid colour, and recolours every
 * TextView under it from header.textNormalColor. On KitKat and later the Context must be an
 * Activity, because it is cast.
 */
package com.android.custom.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.app.global.UrlData;
import com.android.app.manager.SystemBarTintManager;
import com.android.custom.MyManager;
import com.android.util.MapUtil;
import com.drarorel.android.cnkimobile.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;

public class TitleNavigationColorUtil {
    /**
     * 设置透明全屏
     * @param context
     */
    public static void Translucent(Context context){
        // On releases before KitKat nothing happens; otherwise the context must be an Activity or
        // the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Activity activity = (Activity) context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 设置StatusBarColor
     * @param context
     */
    public static void  setStatusBarColor(Context context) {
        Map data = UrlData.getConfigData();
        Map header = MapUtil.getMap(data,"header");
        Map bgMap = MapUtil.getMap(header,"bgColor");
        Map txMap = MapUtil.getMap(header,"textNormalColor");
        // Alpha is stored as a fraction and the cast truncates, so 0.5 becomes (int) 127.5 = 127
        // and 1.0 becomes 255.
        int a = (int) (MapUtil.getDouble(bgMap,"a") * 255);
        int r = MapUtil.getInt(bgMap,"r");
        int g = MapUtil.getInt(bgMap,"g");
        int b = MapUtil.getInt(bgMap,"b");
        initWindow(context,a,r,g,b);
    }

    /**
     * 设置导航栏颜色背景
     * @param context
     * @param titleLayout
     */
    public static void setTitleBackColor(Context context,final View titleLayout){
        Map data = UrlData.getConfigData();
        Map header = MapUtil.getMap(data,"header");
        Map bgMap = MapUtil.getMap(header,"bgColor");
        String bgImage = MapUtil.getString(header,"bgImage");
        Map txMap = MapUtil.getMap(header,"textNormalColor");

        int a = (int) (MapUtil.getDouble(bgMap,"a") * 255);
        int r = MapUtil.getInt(bgMap,"r");
        int g = MapUtil.getInt(bgMap,"g");
        int b = MapUtil.getInt(bgMap,"b");
        initWindow(context,a,r,g,b);
        // A non-empty bgImage selects image mode, and the solid colour is skipped; the status bar
        // was still tinted just above.
        if(!TextUtils.isEmpty(bgImage)){
            // A local header.jpg in the app's files directory is preferred over the configured
            // bgImage address whenever FileUtil.getFile returns a file for it.
            File headerBgImag = FileUtil.getFile(context.getFilesDir().getAbsolutePath(), "header.jpg");
            if(headerBgImag!=null){
                Log.d("debugdebug", "setTitleBackColor: ====="+headerBgImag.getAbsolutePath());
                String path = "file:///"+headerBgImag.getAbsolutePath();
                // The decode target is the layout's current width and height, so the bitmap is
                // sized to the view as it is laid out at call time.
                ImageSize imageSize = new ImageSize(titleLayout.getWidth(),titleLayout.getHeight());
                MyManager.getAsyncImageManager().loadImage(path, imageSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The background changes only when loading completes; on failure or
                        // cancellation the title keeps its previous background.
                        titleLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }
                });
            }else{
                ImageSize imageSize = new ImageSize(titleLayout.getWidth(),titleLayout.getHeight());
                MyManager.getAsyncImageManager().loadImage(bgImage, imageSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        titleLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }
                });
            }

        }else{
            // An alpha of -255 (a stored -1 scaled by 255) or any channel of -1 is treated as
            // unset, and a fixed opaque default colour is used instead.
            if(a==-255||r==-1||g==-1||b==-1){
                titleLayout.setBackgroundColor(Color.argb(255,232,62,52));
            }else{
                titleLayout.setBackgroundColor(Color.argb(a,r,g,b));
            }
        }


        int atx = (int) (MapUtil.getDouble(txMap,"a") * 255);
        int rtx = MapUtil.getInt(txMap,"r");
        int gtx = MapUtil.getInt(txMap,"g");
        int btx = MapUtil.getInt(txMap,"b");

        // If any text channel is unset, the text colours are left unchanged.
        if(atx==-255||rtx==-1||gtx==-1||btx==-1){

        }else{
            // titleLayout must be a ViewGroup here, or the cast throws.
            setTextColor((ViewGroup)titleLayout,atx,rtx,gtx,btx);
        }

    }


    /**
     * Walks the tree depth-first and gives each TextView at any depth its own ColorStateList built
     * from the same channels.
     */
    protected static void setTextColor(ViewGroup viewGroup, final int atx,final int rtx,final int gtx,final int btx) {

        int vCount = viewGroup.getChildCount();
        for (int i = 0; i < vCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextColor(createColorStateList(atx,rtx,gtx,btx));
            }
            // The two checks are independent, so a child that is a ViewGroup is searched for
            // nested TextViews whether or not it was recoloured.
            if (view instanceof ViewGroup)
                setTextColor((ViewGroup)view,atx,rtx,gtx,btx);
        }
    }

    /**
     * Enabled views get the configured colour, and every other state, in practice disabled, gets a
     * fixed grey.
     */
    private static ColorStateList createColorStateList(int a,int r,int g,int b) {

        // The empty row arrays are replaced below, and only the outer length of two matters.
        int[][] states = new int[2][0];
        int[] colors = new int[2];

        // 可用状态（enabled）
        states[0] = new int[]{android.R.attr.state_enabled};
        colors[0] = Color.argb(a,r,g,b);

        // 默认状态
        states[1] = new int[]{};
        // ColorStateList takes the first state set that matches, and the empty set matches
        // everything, so this fallback must stay last.
        colors[1] = Color.parseColor("#a9a9a9");
        return new ColorStateList(states, colors);
    }
    /**
     * 沉浸式状态栏
     */
    public static void initWindow(Context cxt,int a,int r,int g,int b) {
        // The a, r, g, b values use the same unset sentinels as setTitleBackColor; when any is
        // unset, the status bar falls back to the R.color.title_bg resource.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Activity activity = (Activity) cxt;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // A new tint manager is made on each call, so the latest call decides the tint.
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            if(!(a==-255||r==-1||g==-1||b==-1))
            tintManager.setStatusBarTintColor(Color.argb(a,r,g,b));
            else
            tintManager.setStatusBarTintColor(ContextCompat.getColor(cxt, R.color.title_bg));
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
        }

    }

    /**
     * The color argument is a colour resource id passed to setStatusBarTintResource, not an ARGB
     * value.
     */
    public static void initWindow(Context context,int color){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Activity activity = (Activity) context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintResource(color);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
        }
    }

}
