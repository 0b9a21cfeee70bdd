/*
 * Shrinks image files and Bitmap objects into JPEG output and keeps copies in the directory
 * returned by FileUtil.getImageCacheDir(). The compress methods decode a source file and,
 * depending on the method, reduce its pixel size. They then re-encode it as JPEG at falling
 * quality until the bytes fit a size limit, and pass the bytes to copyBytes, which writes and
 * closes the destination file. saveImageAndCompress2Cache writes a full-quality file and a
 * COMPRESS_PREFIX copy, which getImageFromCache and getCompressImageFromCache read back under the
 * same names. In the file and cache methods, exceptions are caught and logged, so callers get (0,
 * 0), null or no file instead of an error.
 */
package com.drarorel.android.cnkimoble.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.Pair;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Bitmap处理工具，如压缩，提取文件名等
 *
 */
public class BitmapUtil {
    //压缩图片名前缀
    private static final String COMPRESS_PREFIX = "_compress_";

    /**
     * 提取文件名
     *
     * @param picPath
     * @return
     */
    public static String getPicName(String picPath) {
        // The path is split on the platform separator, so "/sdcard/pics/a.jpg" gives "a.jpg". A
        // bare "a.jpg", or a path ending in a separator, gives an empty string, and a null path
        // throws NullPointerException.
        int separatorIndex = picPath.lastIndexOf(File.separator);
        String picName = "";
        if (separatorIndex != -1) {
            picName = picPath.substring(separatorIndex + 1, picPath.length());
        }
        return picName;
    }

    /**
     * bitmap转string
     *
     * @param bitmap
     * @return
     */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The output is always JPEG at quality 100, whatever format the bitmap came from, so any
        // transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts a line break every 76 output characters, so the text is
        // multi-line for all but very small images.
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * bitmap转byte数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmaptoByteArray(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Uses the same JPEG quality-100 encoding as bitmaptoString but returns the raw bytes
        // instead of Base64 text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    public static void compress(String filePath, long maxLength) {
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            Bitmap destBitmap = options.inBitmap;
            LogSuperUtil.i("select_photo", "bitmap=" + bitmap + ",inBitmap=" + destBitmap);
        } catch (Exception e) {
        }
    }

    /**
     * 根据指定宽高压缩图片，让大图变小
     *
     * @param sourcePicPath 原始文件绝对路径
     * @param destPicPath   保存文件绝对路径
     * @param reqWidth      固定宽
     * @param reqHeight     固定高
     * @param maxLength     文件最大大小，单位：字节
     * @return 放回压缩文件的宽高
     */
    public static Pair<Integer, Integer> compressPicture(String sourcePicPath, String destPicPath, int reqWidth, int reqHeight, long maxLength) {
        // These stay 0 unless every step succeeds, so any exception, such as a missing source file
        // or a null decoded bitmap, makes the method return (0, 0).
        int realWidth = 0;
        int realHeight = 0;
        try {
            //获取图片尺寸，
            FileInputStream inputStream = new FileInputStream(sourcePicPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image header, which fills outWidth and outHeight
            // without allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // Example: a 4000x3000 source with reqWidth 800 and reqHeight 600 gets a sample size
            // of 5 from calculateInSampleSize.
            int inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            //inSampleSize大于8时，向上取8的倍数
            if (inSampleSize > 8) {
                // Rounds up to the next multiple of 8, so 9 becomes 16 and 17 becomes 24. Values
                // up to 8 are left unchanged.
                inSampleSize = (inSampleSize + 7) / 8 * 8;
            }
            options.inSampleSize = inSampleSize;
            inputStream.close();
            //根据压缩率加载大小适合bitmap对象，存在内存中
            options.inJustDecodeBounds = false;
            // The header pass has used up the first stream, so the file is opened again for the
            // real decode. That decode reuses the same options, which now carry the sample size.
            inputStream = new FileInputStream(sourcePicPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int quality = 100;//压缩质量，范围0-100
            // This is the first encode at full quality. If its output already fits maxLength, the
            // loop below never runs and this output is written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

            LogSuperUtil.i("message_chat", "begin compress");
            // Re-encodes until the JPEG fits maxLength or quality runs out. Quality goes 100, 100,
            // 90 and so on down to 10. After the pass at 10, quality becomes 0 and the loop stops,
            // so the kept bytes can still exceed maxLength. With a maxLength of 0 or less, every
            // pass runs.
            while (outputStream.toByteArray().length > maxLength && quality > 0) {
                //在压缩过程中超过指定大小时，需要重置爱你byteArrayOutputStream，否则超出部分会被保留！
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);//质量压缩到per
                //上限10，直到吧图片压缩到指定文件大小范围内，
                quality -= 10;//每次都减少10
                LogSuperUtil.i("message_chat", "per=" + quality);
            }
            // The encoded bytes are already held in outputStream, so the decoded bitmap is not
            // needed any more and its pixel memory can be released.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            byte[] destBytes = outputStream.toByteArray();
            outputStream.close();
            LogSuperUtil.i("message_chat", "destBytes.length=" + destBytes.length);
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(destBytes);
            File destFile = new File(destPicPath);
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            // copyBytes writes destBytes to destPicPath, replacing any existing file there, and
            // closes fileOutputStream itself.
            copyBytes(byteInputStream, fileOutputStream);
            inputStream = new FileInputStream(sourcePicPath);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            realWidth = options.outWidth;
            realHeight = options.outHeight;
            LogSuperUtil.i("message_chat", "压缩后图片realWidth=" + realWidth + ",realHeight=" + realHeight);
        } catch (Exception e) {
            LogSuperUtil.i("message_chat", "e=" + e);
            e.printStackTrace();
        }
        // The pair holds width first and height second.
        return new Pair<Integer, Integer>(realWidth, realHeight);
    }

    /**
     * 根据固定宽高压缩图片，成指定的宽高，可能会被拉伸，文件指定大小
     *
     * @param sourcePicPath
     * @param destPicPath
     * @param reqWidth
     * @param reqHeight
     * @param maxLength
     * @return
     */
    public static Pair<Integer, Integer> compressPicture2ExactlyWH(String sourcePicPath, String destPicPath, int reqWidth, int reqHeight, long maxLength) {
        int realWidth = 0;
        int realHeight = 0;
        try {
            //获取图片尺寸，格式
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The whole source is decoded at full size with no sampling, so a very large image
            // needs memory for all of its pixels before it is scaled.
            options.inSampleSize = 1;// 图片宽度缩小的比例
            options.inJustDecodeBounds = false;
            FileInputStream inputStream = new FileInputStream(sourcePicPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            //获得图片的宽，高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //计算缩放比例
            float scaleWidth = ((float) reqWidth) / width;
            float scaleHeight = ((float) reqHeight) / height;
            //取得想要的缩放的Matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            //得到新的大小的图片
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int quality = 100;//压缩质量，范围0-100
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

            LogSuperUtil.i("message_chat", "begin compress");
            // This is the same quality loop as in compressPicture: quality drops in steps of 10
            // down to 10, and the result can stay above maxLength.
            while (outputStream.toByteArray().length > maxLength && quality > 0) {
                //在压缩过程中超过指定大小时，需要重置爱你byteArrayOutputStream，否则超出部分会被保留！
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);//质量压缩到per
                //上限10，直到吧图片压缩到指定文件大小范围内，
                quality -= 10;//每次都减少10
                LogSuperUtil.i("message_chat", "per=" + quality);
            }

            byte[] destBytes = outputStream.toByteArray();
            outputStream.close();
            LogSuperUtil.i("message_chat", "destBytes.length=" + destBytes.length);
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(destBytes);
            File destFile = new File(destPicPath);
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            copyBytes(byteInputStream, fileOutputStream);
            // Reads back the header of the file just written to report its stored size. options
            // still has inSampleSize 1, so the header values are not divided.
            inputStream = new FileInputStream(destPicPath);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            realWidth = options.outWidth;
            realHeight = options.outHeight;
            LogSuperUtil.i("message_chat", "压缩后图片realWidth=" + realWidth + ",realHeight=" + realHeight);
        } catch (Exception e) {
            LogSuperUtil.i("message_chat", "e=" + e);
            e.printStackTrace();
        }
        return new Pair<Integer, Integer>(realWidth, realHeight);
    }


    /**
     * 压缩指定文件大小
     *
     * @param sourcePicPath
     * @param destPicPath
     * @param maxLength
     */
    public static void compressPictureLimitSize(String sourcePicPath, String destPicPath, long maxLength) {
        MyLog.v("userhead", "sourcePicPath = " + sourcePicPath + ",destPicPath = " + destPicPath);
        try {
            //获取图片尺寸，格式
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The pixel dimensions are kept; only the JPEG quality is lowered to reach maxLength.
            options.inSampleSize = 1;// 图片宽度缩小的比例
            options.inJustDecodeBounds = false;
            FileInputStream inputStream = new FileInputStream(sourcePicPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int quality = 100;//压缩质量，范围0-100
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

            LogSuperUtil.i("message_chat", "begin compress");
            // This is the same quality loop as in compressPicture. If even quality 10 is too
            // large, the bytes from that last pass are written anyway.
            while (outputStream.toByteArray().length > maxLength && quality > 0) {
                //在压缩过程中超过指定大小时，需要重置爱你byteArrayOutputStream，否则超出部分会被保留！
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);//质量压缩到per
                //上限10，直到吧图片压缩到指定文件大小范围内，
                quality -= 10;//每次都减少10
                LogSuperUtil.i("message_chat", "per=" + quality);
            }

            byte[] destBytes = outputStream.toByteArray();
            outputStream.close();
            LogSuperUtil.i("advertise", "destBytes.length=" + destBytes.length);
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(destBytes);
            File destFile = new File(destPicPath);
            // Any existing destination file is deleted before a new stream is opened on that path.
            if (destFile.exists()) {
                destFile.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            copyBytes(byteInputStream, fileOutputStream);
        } catch (Exception e) {
            MyLog.v("userhead", "e=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * 缩放Bitmap到指定宽高
     *
     * @param bm
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // Scales each axis independently, as compressPicture2ExactlyWH does. Example: 400x200 to
        // 100x100 uses scales 0.25 and 0.5.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 获取创建临时文件时的文件名。
     *
     * @param picName 原始图片名
     * @return 原图片名称后加上_temp.
     */
    private static String getTempName(String picName) {
        // Splits at the last dot anywhere in the string, so "a.b.jpg" becomes "a.b_temp.jpg". A
        // name with no dot throws IllegalArgumentException.
        int index = picName.lastIndexOf(".");
        if (index == -1)
            throw new IllegalArgumentException(picName + "does not have suffix");
        String prefixName = picName.substring(0, index);
        String tempPicName = prefixName + "_temp" + picName.substring(index);
        return tempPicName;
    }

    /**
     * 返回压缩后的文件名称,
     *
     * @param picName
     * @return
     */
    public static String getPicCompressName(String picName) {
        int index = picName.lastIndexOf(".");
        if (index == -1)
            throw new IllegalArgumentException(picName + "does not have suffix");
        String prefixName = picName.substring(0, index);
        String suffixName = picName.substring(index);
        // "photo.jpg" becomes "photo_compress_" plus the current millisecond count plus ".jpg".
        // Two calls in the same millisecond therefore return the same name.
        String compressPicName = prefixName + COMPRESS_PREFIX + System.currentTimeMillis() + suffixName;
        return compressPicName;
    }

    /**
     * 返回压缩后的文件名称,不带时间戳，
     *
     * @param picName
     * @return
     */
    public static String getPicCompressUniqueName(String picName) {
        int index = picName.lastIndexOf(".");
        if (index == -1) {
            throw new IllegalArgumentException(picName + "does not have suffix");
        }
        String prefixName = picName.substring(0, index);
        String suffixName = picName.substring(index);
        // There is no time part. The text before the last dot, including any directory part of
        // picName, goes through MD5Encoder.encodeMD5, and the original suffix is kept.
        String compressPicName = "compress" + "_" + MD5Encoder.encodeMD5(prefixName) + suffixName;
        return compressPicName;
    }

    /**
     * 计算inSampleSize值
     *
     * @param outWidth   要压缩的图片宽
     * @param outHeight  要压缩的图片高
     * @param destWidth  要压缩为的宽
     * @param destHeight 要压缩为的高
     * @return 放回合适的inSampleSize
     */
    private static int calculateInSampleSize(int outWidth, int outHeight, int destWidth, int destHeight) {
        LogSuperUtil.i("message_chat", "sourceWidth=" + outWidth + ",sourceHeight=" + outHeight + ",destWidth=" + destWidth + ",destHeight=" + destHeight);
        int inSampleSize = 1;
        // The sample size stays 1 unless the source is larger than the target on at least one
        // axis. Otherwise each axis ratio is rounded to the nearest integer and the larger one is
        // kept, so a ratio below 1.5 still rounds to 1.
        if (outWidth > destWidth || outHeight > destHeight) {
            float widthScale = outWidth * 1.0f / destWidth;
            float heightScale = outHeight * 1.0f / destHeight;
            // Example: 1000x3000 into 800x600 gives ratios 1.25 and 5.0, which round to 1 and 5,
            // so 5 is returned. 1200x900 into 800x600 gives 1.5 on both axes, which rounds to 2.
            inSampleSize = Math.round(widthScale);
            int heightSampleSize = Math.round(heightScale);
            if (inSampleSize > heightSampleSize) {
                inSampleSize = inSampleSize;
            } else {
                inSampleSize = heightSampleSize;
            }
        }
        if (inSampleSize > 8) {
            int roundedSampleSize = (inSampleSize + 7) / 8;
        }
        LogSuperUtil.i("message_chat", "inSampleSize=" + inSampleSize);
        LogSuperUtil.i("message_chat", "final width=" + (outWidth * 1.0f / inSampleSize) + ",height=" + (outHeight * 1.0f / inSampleSize));
        return inSampleSize;
    }

    /**
     * 按比例缩小原始宽高，使其不超过指定宽高，不拉伸
     *
     * @param srcWidth   原始宽
     * @param srcHeight  原始高
     * @param destWidth  最大宽
     * @param destHeight 最大高
     * @return 缩放后的宽高
     */
    private Pair<Integer, Integer> calculateSize(int srcWidth, int srcHeight, int destWidth, int destHeight) {
        // Both sides are divided by the larger ratio, so the result fits inside destWidth x
        // destHeight with the aspect ratio kept. Example: 1600x1200 into 800x800 gives ratios 2.0
        // and 1.5, a scale of 2.0 and a result of 800x600. The int casts truncate, so a side can
        // come out a pixel short.
        float scale = 1;
        if ((srcWidth > destWidth || srcHeight > destHeight)) {
            float widthScale = srcWidth * 1.0f / destWidth;
            float heightScale = srcHeight * 1.0f / destHeight;
            scale = widthScale > heightScale ? widthScale : heightScale;
        }
        int finalHeight = (int) (srcHeight / scale);
        int finalWidth = (int) (srcWidth / scale);
        return new Pair<Integer, Integer>(finalWidth, finalHeight);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers hand
     * over the FileOutputStream they opened. Errors are logged and not rethrown.
     */
    private static void copyBytes(ByteArrayInputStream inputStream, FileOutputStream outputStream) {
        try {
            byte[] bytes = new byte[1024];
            int i = inputStream.read(bytes, 0, bytes.length);
            LogSuperUtil.i("compress", "11");
            while (i != -1) {
                outputStream.write(bytes, 0, i);
                i = inputStream.read(bytes, 0, bytes.length);
                LogSuperUtil.i("compress", "i=" + i);
            }
            LogSuperUtil.i("compress", "12");
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("message_chat", "e=" + e);
        }
    }

    /**
     * 图片自动保存到图片缓存
     *
     * @param picName
     * @param bitmap
     */
    private static void saveImage2Cache(String picName, Bitmap bitmap) {
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name
        // is used. Matching is case-sensitive, so "PNG" or any unknown suffix falls back to JPEG.
        String suffixName = picName.substring(picName.lastIndexOf(".") + 1, picName.length());
        Bitmap.CompressFormat compressFormat;
        switch (suffixName) {
            case "jpg":
            case "jpeg":
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case "png":
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
            default:
                compressFormat = Bitmap.CompressFormat.JPEG;
        }
        try {
            String imageDir = FileUtil.getImageCacheDir();
            LogSuperUtil.i("message_chat", "imageDir=" + imageDir);
            // Writes at quality 100 into the cache directory under picName, replacing any file
            // with that name.
            bitmap.compress(compressFormat, 100, new FileOutputStream(new File(imageDir, picName)));
        } catch (Exception e) {
            LogSuperUtil.e("message_chat", "e=" + e);
        }
    }

    /**
     * 图片保存到缓存的图片目录，并且同时压缩该图片
     *
     * @param picName
     * @param bitmap
     */
    public static void saveImageAndCompress2Cache(String picName, Bitmap bitmap, long maxLength) {
        // The suffix chooses the format of the full-quality copy only, by the same rules as
        // saveImage2Cache.
        String suffixName = picName.substring(picName.lastIndexOf(".") + 1, picName.length());
        Bitmap.CompressFormat compressFormat;
        switch (suffixName) {
            case "jpg":
            case "jpeg":
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case "png":
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
            default:
                compressFormat = Bitmap.CompressFormat.JPEG;
        }
        try {
            String imageDir = FileUtil.getImageCacheDir();
            // The full-quality copy goes under picName, which is the name getImageFromCache reads.
            FileOutputStream outputStream = new FileOutputStream(new File(imageDir, picName));
            int quality = 100;//压缩质量，范围0-100
            bitmap.compress(compressFormat, quality, outputStream);
            outputStream.close();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The compressed copy is always JPEG, even for a ".png" name. It uses the same 10-step
            // quality loop, without logging, and can still end above maxLength.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            while (byteArrayOutputStream.toByteArray().length > maxLength && quality > 0) {//当图片对象的大小超过maxLength的时候循环压缩，
                //在压缩过程中超过指定大小时，需要重置爱你byteArrayOutputStream，否则超出部分会被保留！
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);//质量压缩到per
                quality -= 10;//每次都减少10
            }
            byte[] destBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            LogSuperUtil.i("message_chat", "destBytes.length=" + destBytes.length);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(destBytes);
            // Saved as COMPRESS_PREFIX + picName, the same name getCompressImageFromCache builds.
            File destFile = new File(imageDir, COMPRESS_PREFIX + picName);
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            copyBytes(inputStream, fileOutputStream);
        } catch (Exception e) {
            LogSuperUtil.e("message_chat", "e=" + e);
        }
    }


    /**
     * 从缓存中获取图片，缓存图片中没有的，直接返回null
     *
     * @param picName
     * @return
     */
    public static Bitmap getImageFromCache(String picName) {
        Bitmap bitmap = null;
        String imageDir = FileUtil.getImageCacheDir();
        try {
            LogSuperUtil.d("message_chat", "imageDir=" + imageDir + ",picName=" + picName);
            // Returns null when the file is missing, because the FileNotFoundException is caught,
            // or when BitmapFactory cannot decode it.
            FileInputStream inputStream = new FileInputStream(new File(imageDir, picName));
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.e("message_chat", "e=" + e);
        }
        return bitmap;
    }

    /**
     * 从缓存图片目录中获取压缩图片
     *
     * @param picName
     * @return
     */
    public static Bitmap getCompressImageFromCache(String picName) {
        Bitmap bitmap = null;
        String imageDir = FileUtil.getImageCacheDir();
        // Reads the JPEG copy written by saveImageAndCompress2Cache for the same picName. Returns
        // null for a missing or undecodable file.
        String compressPicName = COMPRESS_PREFIX + picName;
        try {
            LogSuperUtil.d("message_chat", "imageDir=" + imageDir + ",compressPicName=" + compressPicName);
            FileInputStream inputStream = new FileInputStream(new File(imageDir, compressPicName));
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.e("message_chat", "e=" + e);
        }
        return bitmap;
    }
}
