/*
 * Decodes images downsampled so their longer side comes near a size limit, and saves bitmaps as
 * JPEG at quality 90.
 */
package com.android.app.manager.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** 最长边缩到不超过此值再解码。 */
    private static final int MAX_SIDE = 1280;

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits. Example: 4000 px gives 2000 at 2 and 1000
        // at 4, so the sample is 4. If reading the bounds failed, the sizes are -1 and the sample
        // stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 以 JPEG 写回 path。 */
    public static void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(path));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
