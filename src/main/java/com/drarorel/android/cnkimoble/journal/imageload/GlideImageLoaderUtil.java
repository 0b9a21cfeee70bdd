/*
 * Static entry points that create a GlideImageLoadPot for a Context, Activity, FragmentActivity or
 * Fragment. Overload resolution uses the argument's static type, so the declared type picks the
 * constructor and thus the Glide scope.
 */
package com.drarorel.android.cnkimoble.journal.imageload;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/*
*     加载图片管理类
* */

public class GlideImageLoaderUtil {

    /**
     * A FragmentActivity typed as Context lands here, yet still gets the Activity destroyed check
     * inside the constructor.
     */
    public static GlideImageLoadPot builder(Context context) {
        return new GlideImageLoadPot(context);
    }

    public static GlideImageLoadPot builder(Activity context) {
        return new GlideImageLoadPot(context);
    }

    public static GlideImageLoadPot builder(FragmentActivity activity) {
        return new GlideImageLoadPot(activity);
    }

    public static GlideImageLoadPot builder(Fragment fragment) {
        return new GlideImageLoadPot(fragment);
    }
}
