/*
 * Loads images by URL, first checking a PNG cache in an image folder on external storage and
 * otherwise downloading on a background thread, saving the result to that cache, and passing it to
 * a callback through a Handler. The cache file name is the md5CodeCommon result for the URL plus
 * ".png", so one URL always maps to one file. The constructor must run before loadDrawable,
 * loadLayoutDrawable's callers or getDefaultDrawable use the static context it sets, and each new
 * instance replaces that context for all others. Static helpers open the URL stream, decode it,
 * and read or write cached bitmaps.
 */
package com.android.app.manager.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.android.util.Md5Util;
import com.android.util.MyLog;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/***
 * 图片异步加载工具类
 */
public class AsyncImageLoaderUpload {

    /**
     * Static, so it is shared by every instance; loadDrawable's Handler and getDefaultDrawable
     * both read it and fail if no instance was ever created.
     */
    private static Context context;

    /**
     * Overwrites the shared context, so the context of the most recently created loader is the one
     * all instances use.
     */
    public AsyncImageLoaderUpload(Context c) {
        context = c;
    }

    /**
     * 判断是否有 SD 卡
     *
     * @return
     */
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; a read-only or absent card gives false, so the cache is
        // skipped.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 异步加载本地或服务器网络图片，异步加载方法
     * @param imageUrl
     * @param iLoadImageCallback
     * @return
     */
    public Drawable loadDrawable(final String imageUrl, final ILoadImageCallback iLoadImageCallback) {
        // Returns the cached drawable at once when the cache file exists; otherwise returns null
        // and later delivers the download through iLoadImageCallback. Callers must treat null as
        // "pending", not as failure.
        Drawable drawable = null;
        Md5Util md5Util = new Md5Util();
        String strmd5 = md5Util.md5CodeCommon(imageUrl);
        // 判断是否有 sd 卡
        if (hasSdcard()) {
            drawable = loadBitmap(Environment.getExternalStorageDirectory() + "/CorpUMSApp/image/", strmd5 + ".png");
        }
        // Built on the context's main looper, so onObtainDrawable runs on the UI thread whichever
        // thread called loadDrawable.
        final Handler handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                iLoadImageCallback.onObtainDrawable((Drawable) message.obj);
            }
        };
        // A cache hit returns here and the callback is never invoked for it.
        if (drawable != null) {
            return drawable;
        }
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    // GetDrawableByUrl returns null on any failure; saveBitmap then hits a
                    // NullPointerException inside its own catch and returns 0, so the message
                    // still goes out and the callback receives null.
                    drawable = GetDrawableByUrl(imageUrl);
                    if (isSdPresent()) {
                        // 生成文件名称
                        Md5Util md5Util = new Md5Util();
                        String strUrl = md5Util.md5CodeCommon(imageUrl);
                        saveBitmap(drawable, Environment.getExternalStorageDirectory() + "/CorpUMSApp/image/", strUrl + ".png");
                    }
                    // what is 0 and obj carries the drawable that handleMessage casts back.
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Only exceptions escaping the steps above land here, and then no callback is
                    // sent at all.
                    e.printStackTrace();
                }
            }
        }.start();
        return null;
    }

    /**
     * 异步加载本地或服务器网络图片，异步加载方法
     * @param imageUrl
     * @param imageView
     * @param iLoadLayoutCallback
     * @return
     */
    public Drawable loadLayoutDrawable(final String imageUrl, final LinearLayout imageView, final ILoadLayoutCallback iLoadLayoutCallback) {
        // Same cache-then-download flow as loadDrawable, but the callback also gets the
        // LinearLayout, so one callback can serve several layouts.
        Drawable drawable = null;
        Md5Util md5Util = new Md5Util();
        String strmd5 = md5Util.md5CodeCommon(imageUrl);
        // 判断是否有 sd 卡
        if (hasSdcard()) {
            drawable = loadBitmap(Environment.getExternalStorageDirectory() + "/CorpUMSApp/image/", strmd5 + ".png");
        }
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a Looper thread, normally the UI thread, and the callback runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                iLoadLayoutCallback.onObtainDrawable((Drawable) message.obj, imageView);
            }
        };
        if (drawable != null) {
            return drawable;
        }
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = null;
                try {
                    drawable = GetDrawableByUrl(imageUrl);
                    if (isSdPresent()) {
                        // 生成文件名称
                        Md5Util md5Util = new Md5Util();
                        String strUrl = md5Util.md5CodeCommon(imageUrl);
                        saveBitmap(drawable, Environment.getExternalStorageDirectory() + "/CorpUMSApp/image/", strUrl + ".png");
                    }
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return null;
    }

    public interface ILoadImageCallback {
        public void onObtainDrawable(Drawable drawable);
    }

    public interface ILoadLayoutCallback {
        public void onObtainDrawable(Drawable drawable, LinearLayout imageView);
    }

    /**
     * 该方法可以图片异步显示，将网络上的图片转换成 Bitmap，根据图片的 URL 获取图片的 Bitmap 信息
     *
     * @param urlString
     * @return
     */
    public static Bitmap getBitmapByUrl(String urlString) {
        // Decodes the stream into a Bitmap and closes it afterwards; a malformed URL or I/O error
        // gives null.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = GetImageByUrl(urlString);
            bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据图片的 URL 获取图片的 Drawable 信息
     *
     * @param urlString
     * @return
     */
    public static Drawable GetDrawableByUrl(String urlString) {
        // Any exception gives null; a null stream from GetImageByUrl reaches the catch at the
        // latest when in.close() is called on it.
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = GetImageByUrl(urlString);
            drawable = Drawable.createFromStream(in, "src");
            in.close();
        } catch (Exception e) {
            // 转换失败
            MyLog.d("WWW==加载图片失败111:" + e);
            e.printStackTrace();
            MyLog.d("WWW==加载图片成功");
            return null;
        }
        return drawable;
    }

    /**
     * Unlike GetDrawableByUrl, a null stream falls back to the bundled icon for tabKey and type; a
     * malformed URL or I/O error still gives null.
     */
    public Drawable getDrawableByUrl(String urlString, String tabKey, String type) {
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = GetImageByUrl(urlString);
            if (in != null) {
                drawable = Drawable.createFromStream(in, "src");
                in.close();
            } else {
                drawable = getDefaultDrawable(tabKey, type);
            }
            return drawable;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a bundled icon by tab key and state, for example ("ALERT", "iconActive") gives
     * tab_ico_remind_select; any other pair, such as ("MESSAGE", "other") or an unknown key, gives
     * the transparent color.
     */
    public Drawable getDefaultDrawable(String key, String type) {
        if ("MESSAGE".equals(key) && "iconNormal".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_chat_unsel);
        } else if ("MESSAGE".equals(key) && "iconActive".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_chat_sel);
        }else if ("ALERT".equals(key) && "iconNormal".equals(type)) {
            return context.getResources().getDrawable(R.drawable.tab_ico_remind);
        } else if ("ALERT".equals(key) && "iconActive".equals(type)) {
            return context.getResources().getDrawable(R.drawable.tab_ico_remind_select);
        } else if ("WORKBENCH".equals(key) && "iconNormal".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_workbench_unsel);
        } else if ("WORKBENCH".equals(key) && "iconActive".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_workbench_sel);
        } else if ("CONTACTS".equals(key) && "iconNormal".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_contact_unsel);
        } else if ("CONTACTS".equals(key) && "iconActive".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_contact_sel);
        } else if ("ME".equals(key) && "iconNormal".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_my_unsel);
        } else if ("ME".equals(key) && "iconActive".equals(type)) {
            return context.getResources().getDrawable(R.drawable.menu_my_sel);
        } else if ("iconNormal".equals(type)) {
            return context.getResources().getDrawable(android.R.color.transparent);
        } else {
            return context.getResources().getDrawable(android.R.color.transparent);
        }
    }

    /**
     * 根据图片的 URL 连接到服务器，获取下载该图片的 InputStream
     *
     * @param urlString
     * @return
     * @throws MalformedURLException
     */
    public static InputStream GetImageByUrl(String urlString) throws MalformedURLException {
        // The URL constructor's MalformedURLException goes to the caller, while connect or read
        // failures are only printed and yield null, so callers must handle both outcomes.
        InputStream inStream = null;
        URL url = new URL(urlString);
        try {
            URLConnection connection = url.openConnection();
            connection.connect();
            inStream = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inStream;
    }

    /**
     * Returns 1 once the PNG compress into the file has returned without an exception, without
     * checking compress's boolean result, and 0 otherwise. Only BitmapDrawable works: any other
     * Drawable or null throws inside the outer try and gives 0.
     */
    public static int saveBitmap(Drawable drawable, String path, String saveFileName) {
        int intSaveState = 0;
        Bitmap bitmap = null;
        String saveFilePath = null;
        String fileName = null;
        try {
            // 获取一个Bitmap 对象
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            saveFilePath = path;
            fileName = saveFileName;

            // 将一个 Bitmap 对象压缩成一个 byte数组
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); // 把数据写入outputStream输出流
            bos.toByteArray();

            // 检查目录是否存在，如果不存在，则创建
            File dir = new File(saveFilePath);
            // A failed mkdirs is not reported; the FileOutputStream below then fails and the state
            // stays 0.
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                }
            }
            // 检查目录下文件是否存在，如果不存在，则创建
            File file = new File(saveFilePath + fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 打开传入文件进行写操作
            FileOutputStream fos = null;
            try {
                // FileOutputStream truncates an existing file, so saving the same URL again
                // overwrites its cache entry.
                fos = new FileOutputStream(saveFilePath + fileName);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                intSaveState = 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intSaveState;
    }

    /**
     * Returns null when the file is missing or reading fails. An existing file always yields a
     * BitmapDrawable, even when decodeStream gives a null bitmap for unreadable data, so
     * loadDrawable treats any existing file as a cache hit.
     */
    public static Drawable loadBitmap(String filePath, String fileName) {
        Bitmap bitmap = null;
        BitmapDrawable bd = null;
        FileInputStream fis = null;
        try {
            File f = new File(filePath + fileName);
            if (f.exists()) {
                fis = new FileInputStream(f);
                bitmap = BitmapFactory.decodeStream(fis);
                bd = new BitmapDrawable(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bd;
    }

    /**
     * 检查手机 SD 卡是否存在
     * @return
     */
    public static boolean isSdPresent() {
        // Same MEDIA_MOUNTED test as hasSdcard; the download path checks it again before saving.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
