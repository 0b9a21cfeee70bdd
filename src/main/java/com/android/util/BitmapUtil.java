/*
 * Decodes image files and assets at a reduced sample size, adds a faded reflection, rotates
 * bitmaps and saves them as JPEG. Both decoders first read only the image bounds, pick a
 * power-of-two sample rate through calculateInSampleSize, then decode a second time for real.
 */
package com.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 宿主的位图解码与处理。
 */
public class BitmapUtil {

    /**
     * 按显示尺寸取 2 的幂采样率，尺寸为 0 时不缩小。
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles only while one more halving still keeps both sides at or above the request: a
        // 4000x3000 image asked for at 1000x700 goes to 2, then 4, and stops there because 4000/8
        // = 500 is below 1000.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeBitmap(File file, int displayWidth, int displayHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, displayWidth, displayHeight);
        // Must be cleared before the second decode, or that decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap readAssetsBitmap(Context context, String fileName, int displayWidth, int displayHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getAssets().open(fileName);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateInSampleSize(options, displayWidth, displayHeight);
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(fileName);
            // Decodes from a stream opened a second time just above, since the bounds pass has
            // already read and closed the first one.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 在原图下方接一段渐隐的倒影，倒影高 reflectionHeight，与原图相隔 gap。
     */
    public static Bitmap createBitmapWithReflection(Bitmap src, int reflectionHeight, int gap) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // The y scale of -1 flips the strip, and only the bottom reflectionHeight rows are taken,
        // so the reflection mirrors the edge nearest to it.
        Bitmap reflection = Bitmap.createBitmap(src, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);
        // Tall enough for src, the gap and the reflection: a 200-high src with gap 4 and
        // reflection 60 gives a result 264 high.
        Bitmap result = Bitmap.createBitmap(width, height + gap + reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + gap, null);
        Paint paint = new Paint();
        // The gradient runs from partly opaque at the top of the reflection to fully transparent
        // at its bottom; under DST_IN only its alpha counts, fading the reflection already drawn.
        paint.setShader(new LinearGradient(0, height + gap, 0, result.getHeight(),
                0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height + gap, width, result.getHeight(), paint);
        reflection.recycle();
        return result;
    }

    public static Bitmap createRotateBitmap(Bitmap src, float degrees) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Passing true filters the rotated pixels; when degrees is not a multiple of 90, the
        // result grows to hold the rotated corners.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 以 JPEG 写入应用 files 目录下的 fileName。
     */
    public static File bitmap2File(Context context, Bitmap bitmap, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
