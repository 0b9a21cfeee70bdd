package com.drarorel.android.cnkimoble.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.drarorel.android.cnkimoble.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares the picture chosen last in Mark_ShareView_Choose: the chosen note view is drawn into a
 * JPEG in the image cache and sent with ACTION_SEND to the chosen app (WeChat, QQ or Weibo), or
 * to any app when that one is not installed. Nothing happens when nothing was chosen.
 */
public class Mark_ShareView_Share {

    public Mark_ShareView_Share(Activity activity) {
        Mark_shareView view = Mark_ShareView_Choose.sChosenView;
        String platform = Mark_ShareView_Choose.sChosenPlatform;
        Mark_ShareView_Choose.sChosenView = null;
        Mark_ShareView_Choose.sChosenPlatform = null;
        if (view == null) {
            return;
        }
        File file = drawToFile(view);
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String pkg = packageOf(platform);
        if (pkg != null) {
            intent.setPackage(pkg);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static String packageOf(String platform) {
        if (Mark_ShareView_Choose.PLATFORM_WECHAT.equals(platform)
                || Mark_ShareView_Choose.PLATFORM_MOMENTS.equals(platform)) {
            return "com.tencent.mm";
        } else if (Mark_ShareView_Choose.PLATFORM_QQ.equals(platform)) {
            return "com.tencent.mobileqq";
        } else if (Mark_ShareView_Choose.PLATFORM_WEIBO.equals(platform)) {
            return "com.sina.weibo";
        }
        return null;
    }

    /**
     * The whole note view (its scrolled content too) as a JPEG file; null when it fails.
     */
    private static File drawToFile(Mark_shareView view) {
        View content = view.getChildCount() > 0 ? view.getChildAt(0) : view;
        int width = content.getWidth();
        int height = content.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        File file = new File(FileUtil.getImageCacheDir(), "share_note_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
