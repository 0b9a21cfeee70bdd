/*
 * Loads images by URL into ImageViews. Each request records the URL against its view, shows a
 * default resource, then tries the memory cache or a direct decode before downloading. A download
 * runs through HttpController, and its result arrives on AsyncImageHolder's HttpHandler. That
 * handler passes the holder to mLooperHandler for decoding, and the decoded bitmap is then posted
 * to the plain Handler to be drawn. The late steps that draw into a view first check that
 * mViewUrls still maps that view to the same URL, so a view reused for another URL keeps its newer
 * image.
 */
package com.android.common.image.fi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.common.cache.fi.dao.CacheImageDao;
import com.android.common.db.DaoManager;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.GetImageAsyncTask;
import com.android.common.image.fi.decode.BaseBitmapDecoder;
import com.android.common.image.fi.decode.ImageFileDecoder;
import com.android.common.image.fi.viewholder.IViewInterface;
import com.android.common.image.fi.viewholder.ImageViewHolder;
import com.android.util.Utils;
import com.android.util.thread.LooperHandler;

import java.io.File;
import java.util.HashMap;
import java.util.WeakHashMap;

public class WonderImageManager {

    private static final byte SHOW_BITMAP = 1;
    private static final byte DECODE_BITMAP = 1;

    private static final int FADE_IN_TIME = 200;
    private static final String BITMAP = "bitmap";
    private static final String VIEW_HOLDER = "imageView";
    private static final String URL = "url";

    /**
     * Weak keys let views be garbage collected without being removed here. Each value is the URL
     * most recently requested for that view and is used to discard results for URLs the view no
     * longer shows.
     */
    private final WeakHashMap<Object, String> mViewUrls = new WeakHashMap<Object, String>();

    private int resId = 0;
    private boolean mFadeInBitmap = false;
    private BitmapCacheManager mBitmapCacheManager = null;
    private String mImageCacheDir;

    private DaoManager daoManager;

    public WonderImageManager(int resId, String cachePath, Context context) {
        this.resId = resId;
        mBitmapCacheManager = new BitmapCacheManager(context);
        mImageCacheDir = cachePath;
        daoManager = new DaoManager(context);
    }

    public void release() {
        handler.removeCallbacks(handler.getLooper().getThread());
        mLooperHandler.release();
        daoManager.release();
        mBitmapCacheManager.release();
    }

    public void setImageFadeIn(boolean isOnOff) {
        mFadeInBitmap = isOnOff;
    }

    private void setDefaultBackground(IViewInterface viewInterface, int resId) {
        viewInterface.setImageResource(resId, ImageView.ScaleType.FIT_XY);
    }

    /**
     * With fade-in on, the view's background is set to the default resource and its drawable
     * becomes a transition from a transparent layer to the bitmap, run over FADE_IN_TIME (200 ms).
     * Otherwise the bitmap drawable is set at once. The method returns early when the holder has
     * no view.
     */
    private void setImageBitmap(IViewInterface viewInterface, Bitmap bitmap) {
        ImageView imageView = (ImageView) viewInterface.getView();
        if (imageView == null) {
            return;
        }

        Drawable drawable = new BitmapDrawable(imageView.getContext().getResources(), bitmap);
        if (mFadeInBitmap) {
            final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.R.color.transparent), drawable });
            imageView.setBackgroundResource(resId);
            viewInterface.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            viewInterface.setImageDrawable(drawable);
        }
    }

    /**
     * The URL is recorded before anything is drawn, so a load still in flight for the view's
     * previous URL fails the match checks later. An empty URL leaves only the default image.
     */
    private void setImage(IViewInterface viewInterface, String url, int defaultResId) {
        mViewUrls.put(viewInterface.getView(), url);
        setDefaultBackground(viewInterface, defaultResId);
        if(!Utils.isEmpty(url)) {
            initImage(viewInterface, url);
        }
    }


    private void parseBitmap(IViewInterface viewInterface, String url) {
        new AsyncImageHolder(viewInterface, url).exec(mImageCacheDir);
    }

    /**
     * A cache miss inside the manager already tries the view's decoder directly. A download is
     * started only when that also yields null, and the bitmap then arrives asynchronously.
     */
    private void initImage(IViewInterface viewInterface, String url) {
        Bitmap bmp = mBitmapCacheManager.getBitmap(url, viewInterface.getBitmapDecoder());
        if (bmp == null) {
            parseBitmap(viewInterface, url);
        } else {
            setImageBitmap(viewInterface, bmp);
        }
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, (BaseBitmapDecoder) null, resId);
    }

    
    public void loadImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        loadImage(url, imageView, (BaseBitmapDecoder) null, resId, scaleType);
    }

    public void loadImage(String url, ImageView imageView, int defaultId) {
        loadImage(url, imageView, (BaseBitmapDecoder) null, defaultId);
    }

    public void loadImage(String url, ImageView imageView, BaseBitmapDecoder decoder) {
        loadImage(url, imageView, decoder, resId);
    }

    public void loadImage(String url, ImageView imageView, BaseBitmapDecoder decoder, int defaultId) {
        loadImage(url, imageView, decoder, defaultId, ImageView.ScaleType.FIT_XY);
    }

    /**
     * A missing decoder is replaced by an ImageFileDecoder. The decoder's key is set to the URL,
     * so the memory-cache lookup and store both use the URL as key whatever decoder is supplied.
     */
    public void loadImage(String url, ImageView imageView, BaseBitmapDecoder decoder, int defaultId, ImageView.ScaleType scaleType) {
        ImageViewHolder holder = new ImageViewHolder(imageView);
        holder.setScaleType(scaleType);
        
        if(decoder == null) {
            decoder = new ImageFileDecoder();
        }
        decoder.setKey(url);
        holder.setBitmapDecoder(decoder);
        setImage(holder, url, defaultId);
    }
    
    
    /**
     * Marks the holder with type 1 and uses the manager's default resource. No decoder is set on
     * the holder here.
     */
    public void setBackgroundImageUrl(ImageView imageView, String url) {
        ImageViewHolder holder = new ImageViewHolder(imageView);
        holder.setType(1);
        setImage(holder, url, this.resId);
    }

    /**
     * Carries one download-and-decode request. The view and URL are fixed at creation, and the
     * downloaded file is filled in by the HTTP callback. The same object is then handed to the
     * decode looper and read again when the result is posted.
     */
    private class AsyncImageHolder {
        private String url;
        private File imageFile;
        private final IViewInterface viewInterface;

        private HttpHandler handler = new HttpHandler() {
            public void handleMessage(android.os.Message msg) {
                // IMAGE_GET_SUCCESS carries the downloaded file; anything else restores the default
                // image while the view is still meant for this url.
                if (msg.what == GetImageAsyncTask.IMAGE_GET_SUCCESS) {
                    imageFile = (File) msg.obj;
                    mLooperHandler.sendMessage(DECODE_BITMAP, AsyncImageHolder.this);
                } else if (url.equals(mViewUrls.get(viewInterface.getView()))) {
                    IViewInterface view = viewInterface;
                    setDefaultBackground(view, resId);
                }
            }
        };

        private AsyncImageHolder(IViewInterface viewInterface, String url) {
            this.viewInterface = viewInterface;
            this.url = url;
        }

        
        /**
         * Builds a GetImageAsyncTask with this holder's HttpHandler as its callback, the cache
         * directory and the cached-image DAO, and queues it on the shared HttpController.
         */
        private void exec(String directory) {
            CacheImageDao dao = daoManager.getDao(CacheImageDao.class);
            GetImageAsyncTask task = TaskFactory.createTask(handler, url, directory, dao);
            HttpController.getInstance().executeImageTask(task);
        }
        
        private Bitmap decode() {
            BaseBitmapDecoder decoder = getBitmapDecoder(viewInterface);
            return mBitmapCacheManager.getBitmap(url, decoder);
        }
        
        /**
         * Must run only after a successful download, because it reads imageFile. The file's
         * absolute path is given to the decoder as its file label before decoding.
         */
        private BaseBitmapDecoder getBitmapDecoder(IViewInterface viewInterface) {
            BaseBitmapDecoder decoder = viewInterface.getBitmapDecoder();
            if (decoder == null) {
                decoder = new ImageFileDecoder();
            }

            decoder.setFileLabel(imageFile.getAbsolutePath());
            return decoder;
        }
    }
    
    /**
     * Runs decode work handed over by the download callback. A null bitmap is dropped silently.
     * Otherwise the bitmap, view holder and URL are packed into a map and posted to the
     * view-thread handler, since Android views may be touched only on the thread that owns them.
     */
    private LooperHandler mLooperHandler = new LooperHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case DECODE_BITMAP:
                    AsyncImageHolder asyncHolder = (AsyncImageHolder) msg.obj;
                    Bitmap bitmap = asyncHolder.decode();
                    if (bitmap == null) {
                        break;
                    }

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put(BITMAP, bitmap);
                    map.put(VIEW_HOLDER, asyncHolder.viewInterface);
                    map.put(URL, asyncHolder.url);
                    Message m = handler.obtainMessage(SHOW_BITMAP, map);
                    handler.sendMessage(m);
                    break;
            }
            return true;
        }
    });

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructed the manager, and that thread must have one. It draws the bitmap only when the
     * view still maps to this URL.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_BITMAP:
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    Bitmap bitmap = (Bitmap) map.get(BITMAP);
                    IViewInterface viewInterface = (IViewInterface) map.get(VIEW_HOLDER);
                    String url = (String) map.get(URL);
                    if (url != null && url.equals(mViewUrls.get(viewInterface.getView()))) {
                        setImageBitmap(viewInterface, bitmap);
                    }
                    break;
            }
        };
    };
}
