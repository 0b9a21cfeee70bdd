/*
 * Implements the image picker's loader with Glide. The path is treated as a local file, turned
 * into a file Uri and decoded at width by height pixels into the view.
 */
package com.android.jmessage.utils.imagepicker;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用 Glide 加载本地图片的图片加载器。
 */
public class GlideImageLoader implements ImagePicker.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(Uri.fromFile(new File(path))).override(width, height).into(imageView);
    }
}
