package com.drarorel.android.cajreader;

import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import com.drarorel.android.cajreader.pageview.CacheQueue;
import com.drarorel.android.cajreader.pageview.ContinuousPageLayout;
import com.drarorel.android.cajreader.pageview.ImageCacheObject;
import com.drarorel.android.cajreader.pageview.MyScrollView;
import com.drarorel.android.cajreader.pageview.PageBox;
import com.drarorel.android.cajreader.pageview.PageSize;
import com.drarorel.android.cajreader.pageview.TiledView;
import com.drarorel.android.component.MyTranslateAnimation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageRender extends BaseActivity {

    protected String TAG = "PageRender";
    protected MyScrollView myview1;
    protected HorizontalScrollView myview2;
    public int mPageCount = 5;
    public int mCurPage = 1;
    public int mTopPage = 1;
    public int mLastPage = 1;
    public int layoutMode = 1;
    public static boolean mUsePageCacheImage = false;

    public int oldX = 0;
    public int oldY = 0;
    public int SingleOldX = 0;
    public int SingleOldY = 0;
    public List<PageBox> pageRects = new ArrayList<PageBox>();
    public List<PageSize> pageSizes = new ArrayList<PageSize>();
    public float mScale = 1.0F;
    private Point windowSize = new Point();
    private PageLayout pageLayout;
    private int mLastReadPage = 0;

    boolean mInAutoMode = false;

    public class MyView extends FrameLayout implements GestureDetector.OnGestureListener {

        CacheQueue imageCache;
        TiledView oldView;
        int curViews;
        List<TiledView> cajViews = new ArrayList<TiledView>();
        List<ImageCacheObject> imageQueue = new ArrayList<ImageCacheObject>();
        Lock _jobQueueLock = (Lock) new ReentrantLock();
        Integer waitObj = 0;
        ImageCacheObject curJob;
        public PageRender render;
        private boolean bIsSizeChange = false; // 缩放标志
        private boolean bIsInitialPopupWindow = false; // 初始化标志
        public boolean IsSingleToContinuous = false;
        public int mCurPageConvertBak = 0;

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            Log.d(TAG, "onLayout");
        }

        public void addToGetPageImageQueue(int mCurPage, int oldIndex, int mPriority) {
            // Both page bounds are clamped into 1..mPageCount before scanning. If oldIndex is
            // below mCurPage after clamping, this is a forward move and the loop walks down from
            // mCurPage, so the pages nearest the target are requested first.
            if (mCurPage < 1)
                mCurPage = 1;
            if (mCurPage > mPageCount)
                mCurPage = mPageCount;
            if (oldIndex < 1)
                oldIndex = 1;
            if (oldIndex > mPageCount)
                oldIndex = mPageCount;

            // In page-cache-image mode, missing pages are handed to pageImageAvailiable, and
            // nothing goes through the job queue or its lock.
            if (mUsePageCacheImage) {
                if (mCurPage > oldIndex) {

                    for (int i = mCurPage; i >= oldIndex; i = i - 1)
                    {
                        ImageCacheObject item = imageCache.objectForPage(i, getPageScale(i), mInAutoMode);
                        if (item == null)
                            pageImageAvailiable(i, (int)(getPageScale(i)*100), true);
                    }
                } else if (mPriority == 1) {
                    // With priority 1 on a backward or same-page move, the scan runs from oldIndex
                    // down to mCurPage. Otherwise it runs upward from mCurPage.
                    for (int i = oldIndex; i >= mCurPage; i = i - 1)
                    {
                        ImageCacheObject item = imageCache.objectForPage(i, getPageScale(i), mInAutoMode);
                        if (item == null)
                            pageImageAvailiable(i, (int)(getPageScale(i)*100), true);
                    }
                } else {
                    for (int i = mCurPage; i <= oldIndex; i = i + 1)
                    {
                        ImageCacheObject item = imageCache.objectForPage(i, getPageScale(i), mInAutoMode);
                        if (item == null)
                            pageImageAvailiable(i, (int)(getPageScale(i)*100), true);
                    }

                }
                return;
            } else {
                // The whole scan runs under _jobQueueLock. That lock is reentrant, so the inner
                // addToGetPageImageQueue can lock it again.
                _jobQueueLock.lock();
                if (mCurPage > oldIndex) {
                    for (int i = mCurPage; i >= oldIndex; i = i - 1) {
                        ImageCacheObject item = imageCache.objectForPage(i, (getPageScale(i)),
                                mInAutoMode);
                        if (item == null && pageAvailiable(i, true))
                            addToGetPageImageQueue1(i, getPageScale(i), mPriority);
                    }
                } else if (mPriority == 1) {
                    for (int i = oldIndex; i >= mCurPage; i = i - 1) {
                        ImageCacheObject item = imageCache.objectForPage(i, (getPageScale(i)),
                                mInAutoMode);
                        if (item == null && pageAvailiable(i, true))
                            addToGetPageImageQueue1(i, getPageScale(i), mPriority);
                    }
                } else {
                    for (int i = mCurPage; i <= oldIndex; i = i + 1) {
                        ImageCacheObject item = imageCache.objectForPage(i, (getPageScale(i)),
                                mInAutoMode);
                        if (item == null && pageAvailiable(i, true))
                            addToGetPageImageQueue1(i, getPageScale(i), mPriority);
                    }
                }
                // This wakes the render worker waiting on waitObj after the batch has been queued.
                synchronized (waitObj) {
                    waitObj.notify();
                }
                _jobQueueLock.unlock();
            }
        }

        /**
         * 获取page的位图 如果图片比例偏离的过大则重新加入取图队列
         */
        public PixmapObject getPageImage(int page, float scale, int firstCallTime) {
            // Pages are numbered from 1 to mPageCount. Out-of-range pages get null and queue
            // nothing.
            if (page < 1 || page > mPageCount)
                return null;

            PixmapObject pixmapObject = null;
            ImageCacheObject item = imageCache.objectForPage(page, scale, mInAutoMode);
            if (item == null) {
                if (mUsePageCacheImage) {
                    if (pageImageAvailiable(page, (int)(scale * 100), true))
                        addToGetPageImageQueue(page, scale, firstCallTime);
                }else {
                    addToGetPageImageQueue(page, scale, firstCallTime);
                }
            } else {
                pixmapObject = item.Image;
                // A cached image is still returned when its scale is off by more than 0.15, for
                // example cached 1.0 against requested 1.2. A re-render at the new scale is queued
                // at the same time, so the caller shows the stale image until the new one arrives.
                if (Math.abs(scale - item.Scale) > 0.15) {
                    if (mUsePageCacheImage) {
                        if (pageImageAvailiable(page, (int)(scale * 100), true))
                            addToGetPageImageQueue(page, scale, firstCallTime);
                    }else {
                        addToGetPageImageQueue(page, scale, firstCallTime);
                    }
                }
            }
            return pixmapObject;
        }

        /**
         * 清楚内存
         */
        private void clearImageCache()
        {
            Log.d(TAG, "clearImageCache");
            imageCache.clear(mTopPage, mLastPage);
            Runtime.getRuntime().gc();
        }

        private void clearAllImageCache()
        {
            Log.d(TAG, "clearImageCache");
            imageCache.clearAll();
        }

        /**
         * 加入取图队列 如果该页已在队列中则只更新其参数
         */
        private void addToGetPageImageQueue(int page, float scale, int firstCallTime) {
            if (!pageAvailiable(page, true))
                return;

            _jobQueueLock.lock();

            // A page that is already being rendered is not queued again, even if the requested
            // scale differs.
            if (curJob != null) {
                if (curJob.Page == page) {
                    _jobQueueLock.unlock();
                    return;
                }
            }
            // Each page appears in the queue at most once. A repeat request replaces the scale,
            // priority and auto-mode of the existing entry instead of adding a second one.
            for (int i = 0; i < imageQueue.size(); i++) {
                ImageCacheObject item = imageQueue.get(i);
                if (item != null && item.Page == page) {
                    item.Scale = scale;
                    item.mPriority = firstCallTime;
                    item.mAutoMode = mInAutoMode;
                    // A first-call request (priority 1) moves an existing entry to the head, so
                    // the worker thread takes it next. Other priorities keep their place.
                    if ((firstCallTime == 1) && (i != 0)) {
                        imageQueue.remove(i);
                        imageQueue.add(0, item);
                    }
                    // Every return path that holds _jobQueueLock must also unlock it. The early
                    // return for curJob above unlocks before returning for this reason.
                    synchronized (waitObj) {
                        waitObj.notify();
                    }
                    _jobQueueLock.unlock();
                    return;
                }
            }

            Log.d(TAG, "addToGetPageImageQueue page=" + page + ",scale=" + scale);

            ImageCacheObject obj = new ImageCacheObject();
            obj.Scale = scale;
            obj.Page = page;
            obj.mPriority = firstCallTime;
            obj.mAutoMode = mInAutoMode;
            if (firstCallTime == 1)
                imageQueue.add(0, obj);
            else
                imageQueue.add(obj);

            // Only the first five entries are kept. A new high-priority page goes in at index 0,
            // so trimming index 5 drops the oldest queued request instead of the one just added.
            if (imageQueue.size() > 5) {
                imageQueue.remove(5);
            }
            synchronized (waitObj) {
                waitObj.notify();
            }
            _jobQueueLock.unlock();
        }

        public void turnToPage(int page, int x, int y) {
            if (page < 1 || page > mPageCount)
                return;

            if (x != -1) {
                // Coordinates come in units of 1/7200 and are converted with the page's scale
                // factor. When x is -1, neither x nor y is converted.
                x = (int) PageLayout.mulDiv(x, getScaleF(page), 7200);
                y = (int) PageLayout.mulDiv(y, getScaleF(page), 7200);
            }

            // In single-page mode (layoutMode 0), the current view is detached from cajViews and
            // kept as oldView. After pageLayout.turnToPage it slides out while the new first view
            // slides in.
            if (layoutMode == 0 && cajViews.size() > 0) {
                // A view still left over from an unfinished transition is removed first, so that
                // at most one outgoing view stays attached.
                if (oldView != null) {
                    removeView(oldView);
                    oldView = null;
                }

                oldView = cajViews.get(0);
                int oldIndex = oldView.getTopPage();
                cajViews.remove(0);
                curViews = 0;

                pageLayout.turnToPage(render, page, x, y);
                TiledView nextView = cajViews.get(0);
                int pageIndex = nextView.getTopPage();

                TiledView viewOld = oldView;
                TiledView viewNew = nextView;

                int oldWidth = viewOld.getTopPageObject().width;
                int pageWidth = viewNew.getTopPageObject().width;

                // Both slide distances are at least the measured width of this view, so a narrow
                // page still leaves the screen completely.
                if (oldWidth < this.getMeasuredWidth())
                    oldWidth = this.getMeasuredWidth();
                if (pageWidth < this.getMeasuredWidth())
                    pageWidth = this.getMeasuredWidth();

                // This stays true until the incoming animation ends. Its listener clears it and
                // removes oldView.
                in_swipe_progress = true;
                // A higher top page slides left, and a lower or equal one slides right.
                if (pageIndex > oldIndex) {
                    MyTranslateAnimation anim = new MyTranslateAnimation(0, -oldWidth, 0, 0, null);

                    anim.setDuration(1000);
                    anim.setInterpolator(new LinearInterpolator());

                    MyTranslateAnimation animNew = new MyTranslateAnimation(pageWidth, 0, 0, 0, oldView);
                    animNew.setDuration(1000);
                    animNew.setInterpolator(new LinearInterpolator());

                    viewOld.startAnimation(anim);
                    animNew.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            removeView(oldView);
                            oldView = null;
                            in_swipe_progress = false;
                        }
                    });
                    viewNew.startAnimation(animNew);

                } else {
                    Animation anim = new TranslateAnimation(0, oldWidth, 0, 0);
                    anim.setDuration(1000);
                    anim.setInterpolator(new LinearInterpolator());

                    Animation animNew = new TranslateAnimation(-pageWidth, 0, 0, 0);
                    animNew.setDuration(1000);
                    animNew.setInterpolator(new LinearInterpolator());

                    viewOld.startAnimation(anim);
                    animNew.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            removeView(oldView);
                            oldView = null;
                            in_swipe_progress = false;
                        }
                    });
                    viewNew.startAnimation(animNew);

                }
            } else {
                pageLayout.turnToPage(render, page, x, y);
            }
            showPageNum();
        }


        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            // Both branches compute the same thing. A size-change pass only clears bIsSizeChange
            // as well. The stored fraction is the scroll offset divided by the total layout
            // height, for example 1500 / 6000 = 0.25.
            if (!bIsSizeChange) {
                t = getScrollY1();
                if (layoutMode == 1)
                    mPostionPercent = t / (double) pageLayout.szTotal.height;
                else
                    YpagePosition = t / (float) pageLayout.szTotal.height;
            } else {
                bIsSizeChange = false;
                t = getScrollY1();
                if (layoutMode == 1)
                    mPostionPercent = t / (double) pageLayout.szTotal.height;
                else
                    YpagePosition = t / (float) pageLayout.szTotal.height;
            }

            refreshViewThread();
        }

        /**
         * 视图尺寸变化时恢复阅读位置或刷新显示
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Nothing is restored until the page count, sizes and rects are loaded.
            if (mPageCount == 0 || pageSizes.size() == 0 || pageRects.size() == 0)
                return;

            if (!bIsInitialPopupWindow) {
                bIsInitialPopupWindow = true;
            }

            // A saved last-read page takes precedence and is used once. Continuous mode
            // (layoutMode 1) jumps with turnToPageQuick.
            if (mLastReadPage != 0) {
                if (layoutMode == 1) {
                    ((ContinuousPageLayout) pageLayout).turnToPageQuick(render, mLastReadPage, -1, -1);
                } else {
                    pageLayout.turnToPage(render, mLastReadPage, -1, -1);
                }

                mLastReadPage = 0;
            } else if (IsSingleToContinuous) {
                // 由单页+连续切换过来的
                IsSingleToContinuous = false;
                pageLayout.turnToPageQuick(render, mCurPageConvertBak, -1, -1);
            }else if (bIsSizeChange) {
                int x = getScrollX1(), y = getScrollY1();
                if (layoutMode == 1) {
                    if (x != oldX || y != oldY) {
                        myview2.scrollTo(oldX, oldY);
                        myview1.scrollTo(oldX, oldY);
                    } else {
                        refreshViewThread();
                    }
                } else {

                    if (x != SingleOldX || y != SingleOldY) {
                        myview2.scrollTo(SingleOldX, SingleOldY);
                        myview1.scrollTo(SingleOldX, SingleOldY);
                    } else {
                        refreshViewThread();
                    }

                }
            } else {
                refreshViewThread();
            }
         }

        private int oldWidthSize = 0, oldHeightSize = 0;

        /**
         * 在大小发生变化的时候会被调用
         */
        @Override
        protected void onMeasure(int w, int h) {
            super.onMeasure(w, h);
            int modeWidth = MeasureSpec.getMode(w);
            int widthSize = MeasureSpec.getSize(w);
            int modeHeight = MeasureSpec.getMode(h);
            int heightSize = MeasureSpec.getSize(h);

            int tempY = getScrollY1(), x = getScrollX1();

            pageLayout.layoutPages(render);
            // The measured size is never smaller than the window, even when the laid-out pages
            // are.
            if (pageLayout.szTotal.width < windowSize.x)
                widthSize = windowSize.x;
            else
                widthSize = pageLayout.szTotal.width;
            if (pageLayout.szTotal.height < windowSize.y)
                heightSize = windowSize.y;
            else
                heightSize = pageLayout.szTotal.height;

            Log.d(TAG, "onMeasure " + widthSize + "," + heightSize
                    + ", scale " + mScale);

            setMeasuredDimension(widthSize, heightSize);
            // A single-page document whose size did not change is repainted here, because no
            // scroll change will trigger a repaint.
            if (oldWidthSize == widthSize && oldHeightSize == heightSize
                    && mPageCount == 1)
                this.refreshViewThread();

            // When the height changes and the view is scrolled, the scroll position is scaled to
            // keep the same relative place. For example, 0.25 of a new height of 8000 gives y
            // 2000. x is scaled by the width ratio.
            if (tempY != 0 && heightSize != oldHeightSize) {
                int newy, newx;
                if (layoutMode == 1) {
                    newy = (int) (long) (mPostionPercent * heightSize);
                    bIsSizeChange = true;
                    if (IsSingleToContinuous)
                    {
                        IsSingleToContinuous = false;
                        // When switching from single-page to continuous mode, the fraction is
                        // applied within the current page's rect and offset by that page's top.
                        // This assumes mCurPage is a valid index into pageRects.
                        newy = (int) ((long) (mPostionPercent * (pageRects.get(mCurPage-1).bottom - pageRects.get(mCurPage-1).top))
                                + pageRects.get(mCurPage-1).top);
                    }
                    // oldWidthSize is 0 until the first measure. This line is reached only when
                    // the height changes while scrolled, so a zero old width would divide by zero.
                    newx = x * widthSize / oldWidthSize;

                    oldX = newx;
                    oldY = newy;
                } else {
                    newy = (int) (long) (YpagePosition * (double) heightSize);
                    bIsSizeChange = true;
                    newx = x * widthSize / oldWidthSize;

                    SingleOldX = newx;
                    SingleOldY = newy;
                }
            }
            // These sizes are remembered so the next measure can detect a change.
            oldWidthSize = widthSize;
            oldHeightSize = heightSize;
        }

        public void refreshViewThread() {
            layoutTiledView();
        }

        boolean in_swipe_progress = false;

    }

    private double mPostionPercent = 0;
    private float YpagePosition = 0f;

}
