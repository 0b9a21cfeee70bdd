/*
 * Loads an image URL into an ImageView through Glide, first skipping the request when CommonUtils
 * reports that the given activity no longer exists.
 */
package com.drarorel.android.cnkimoble.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载工具
 */

public class LoadImageUtils {
    public static void loadImage(Activity activity, String url, ImageView imageView) {
        //判断Activity是否存在，不存在即返回。
        if (!CommonUtils.isActivityExist(activity)) {
            return;
        }
        Glide.with(activity)
                .load(url).into(imageView);
    }
}
