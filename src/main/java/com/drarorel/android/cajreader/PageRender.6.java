package com.drarorel.android.cajreader;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cajreader.note.PageNoteObjects;
import com.drarorel.android.cajreader.pageview.CacheQueue;
import com.drarorel.android.cajreader.pageview.ImageCacheObject;
import com.drarorel.android.cajreader.pageview.LayoutObject;
import com.drarorel.android.cajreader.pageview.PageBox;
import com.drarorel.android.cajreader.pageview.PageSize;
import com.drarorel.android.cajreader.pageview.TiledView;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.component.ambilwarna.AmbilWarnaDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageRender extends BaseActivity {
public static boolean mUsePageCacheImage;
NoteObject curHitObject;
private int curHitPage;
public int deviceDPI;
private boolean mOnlineFile=false;
private SelectedTextObject selectedTextObject;
protected String TAG = "PageRender";
private CAJObject mCaj = null;
public int mPageCount = 5;
public List<PageBox> pageRects = new ArrayList<PageBox>();
public List<PageSize> pageSizes = new ArrayList<PageSize>();
public int layoutMode = 1;
private boolean toolbar_is_visible = false;
private boolean mCanShowNote = true;
boolean mInAutoMode =false;

public class MyView extends FrameLayout implements GestureDetector.OnGestureListener {
	private int lastLongPressX;
	private int lastLongPressY;

	// 选中文字后弹出的工具条
	View.OnClickListener note_toolbar_clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "note_toolbar_clicklistener " + v.getId());
			int id = v.getId();
			NoteObject obj = null;
			if (id == R.id.btn_highlight) {
				obj = PageRender.this.addNoteObject(1);
			} else if (id == R.id.btn_underline) {
				obj = PageRender.this.addNoteObject(3);
			} else if (id == R.id.btn_strikethrough) {
				obj = PageRender.this.addNoteObject(2);
			} else if (id == R.id.btn_copy) {
				((ClipboardManager) PageRender.this.getSystemService("clipboard"))
						.setText(selectedTextObject.getDesc());
			}
			// The toolbar is closed before editNote so the editor opens without it. Copy creates
			// no note, so editNote is skipped.
			closeNoteToolbar();
			if (obj != null) {
				editNote(obj);
			}
		}
	};

	// 点中已有笔记时弹出的工具条
	View.OnClickListener note_toolbar1_clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "note_toolbar1_clicklistener " + v.getId());
			// The toolbar is closed first for every button, before curHitObject is used.
			closeNoteToolbar();
			int id = v.getId();
			if (id == R.id.btn_delete) {
				PageRender.this.deleteNote(curHitObject);
				// Cleared after deletion so later toolbar actions do not refer to the deleted
				// note.
				curHitObject = null;
			} else if (id == R.id.btn_edit) {
				editNote(curHitObject);
			} else if (id == R.id.btn_color) {
				new AmbilWarnaDialog(render, curHitObject.getColor(),
						new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						curHitObject.setColor(color);
						PageRender.this.modifyNote(curHitObject);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				}, getResources().getString(R.string.text_ok),
						getResources().getString(R.string.text_cancel)).show();
			} else if (id == R.id.btn_copytext) {
				((ClipboardManager) PageRender.this.getSystemService("clipboard"))
						.setText(curHitObject.getDesc());
			}
		}
	};

	private boolean beginTextSelect = false;

	// 长按空白处时弹出的工具条
	View.OnClickListener note_toolbar2_clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeNoteToolbar();
			int id = v.getId();
			if (id == R.id.btn_select_text) {
				// Text selection cannot start in auto mode.
				if (!mInAutoMode) {
					beginTextSelect = true;
				}
			} else if (id == R.id.btn_add_ellipse) {
				// New shapes are placed at the last long-press point on curHitPage.
				PageRender.this.addSelectableNote(curHitPage, lastLongPressX, lastLongPressY, 10,
						PageRender.this.getApplicationContext().getResources().getString(R.string.text_ellipse));
			} else if (id == R.id.btn_add_rectangle) {
				PageRender.this.addSelectableNote(curHitPage, lastLongPressX, lastLongPressY, 9,
						PageRender.this.getApplicationContext().getResources().getString(R.string.text_rectangle));
			} else if (id == R.id.btn_add_annotation) {
				editNote(PageRender.this.addAnnotation(curHitPage, lastLongPressX, lastLongPressY));
			} else if (id == R.id.btn_add_line) {
				PageRender.this.addSelectableNote(curHitPage, lastLongPressX, lastLongPressY, 4,
						PageRender.this.getApplicationContext().getResources().getString(R.string.text_line));
			} else if (id == R.id.btn_pencil) {
				PageRender.this.startPencilDraw();
			}
		}
	};

	private boolean selectedObjectIsModified = false;
	private boolean cancelClick = false;
	boolean in_swipe_progress = false;

	GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			MyView.this.doubleTap(e.getX(), e.getY());
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// cancelClick swallows exactly one confirmed single tap, then resets.
			if (!cancelClick) {
				MyView.this.onClick(e.getX(), e.getY());
			} else {
				cancelClick = false;
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}
	};

	public PageRender render = null;

	CacheQueue imageCache;

	private GestureDetector gestureScanner;

	public MyView(Context c) {
		this(c, null);
	}

	public MyView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}
	List<TiledView> cajViews = new ArrayList<TiledView>();

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		render = (PageRender) context;
		imageCache = new CacheQueue(context);
		setLongClickable(true);
		gestureScanner = new GestureDetector(context, this);
		gestureScanner.setOnDoubleTapListener(doubleTapListener);
		
		// With no open CAJ file the activity finishes, and the rest of setup, including starting
		// jobThread, is skipped.
		if(mCaj==null){
			finish();
			return ;
		}

		getPageSize();
		showPageNum();
		this.setBackgroundColor(Color.GRAY);
		jobThread.start();
	}

	public void getPageSize() {
		pageRects.clear();
		pageSizes.clear();
		// Auto mode takes GetPageSize1 values as they are, with no availability check or range
		// limits.
		if(mInAutoMode){
			for (int i = 0; i < mPageCount; i++) {
				PageBox box = new PageBox();
				pageRects.add(box);
				PageSize size = new PageSize();
				// The CAJ calls take 1-based page numbers, hence i+1.
				int data[]=mCaj.GetPageSize1(i+1);
				size.cx=data[0];
				size.cy=data[1];
				pageSizes.add(size);
			}
		}else{
			for (int i = 0; i < mPageCount; i++) {
				PageBox box = new PageBox();
				pageRects.add(box);
				PageSize size = new PageSize();
				// An online page that is not ready yet gets the default 60000 x 80000.
				// Out-of-range values get the same default, each axis on its own.
				if (pageAvailiable(i+1,false)) {
					int data[]=mCaj.GetPageSize(i+1);
					size.cx=data[0];
					size.cy=data[1];
					if (size.cx <=0 || size.cx > 600000) {
						size.cx = 60000;
					}
					if (size.cy <=0 || size.cy > 800000) {
						size.cy = 80000;
					}
				} else {
					size.cx = 60000;
					size.cy = 80000;
				}
				pageSizes.add(size);
			}
		}
		MaxWidth();
	}

	public PageNoteObjects getPageObjects(int page, boolean fromfile) {
		return render.getPageObjects(page, fromfile);
	}

	public boolean canShowNote() {
		return mCanShowNote;
	}

	public void relayoutToolbar() {
		// The toolbar is rebuilt only when it is visible, so a hidden toolbar stays hidden.
		if (toolbar_is_visible) {
			closeToolbar(false);
			showToolbar();
		}

	}

	public void close() {
		closeNoteToolbar();
		closeToolbar(false);
		Log.d(TAG,"check job thread");
		stop_thread=true;
		synchronized(waitObj)
		{
			waitObj.notify();
		}
	
		
		// Notifying waitObj every 500 ms lets a job thread blocked in wait() wake and see
		// stop_thread. The file is closed only after the thread has ended.
		while (jobThread != null && jobThread.isAlive()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			synchronized(waitObj)
			{
				waitObj.notify();
			}
		}
		
		CAJReaderManager.Instance().closeFile( mCaj);
		ReaderExLib.ResetImageCache();
		Log.d(TAG,"job thread is stop");
		
	}

	public boolean stop_thread = false;;
	Integer waitObj = 0;

	ImageCacheObject curJob;// 当前正在生成图片的任务
	public void updateView(int page){
		// Page 0 and pages not in view are ignored. In layoutMode 0 only the first view is
		// checked. Otherwise the first view whose top page matches is invalidated and the search
		// stops.
		if (page ==0 ||pageInView(page)==false) return;
		if(layoutMode!=0){
			for(int i=0;i<cajViews.size();i++){
				TiledView view = cajViews.get(i); 
				LayoutObject textObj = view.getTopPageObject();
				if(textObj!=null && textObj.page ==page){
					view.invalidate(new Rect(0,0,view.getWidth(),view.getHeight()));
					return;
				}
			}
		}else{
			if(cajViews.size()>0){
				TiledView view=cajViews.get(0);
				LayoutObject textObj = view.getTopPageObject();
				if(textObj!=null && textObj.page ==page){
					view.invalidate(new Rect(0,0,view.getWidth(),view.getHeight()));
				}
			}
		}
	
		
	}
	
	public void updateView(int page,Rect rect) {
		// Same lookup as updateView(int), but it redraws only the given rect and does not check
		// page 0 or visibility.
		if(layoutMode!=0){
			for(int i=0;i<cajViews.size();i++){
				TiledView view = cajViews.get(i); 
				LayoutObject textObj = view.getTopPageObject();
				if(textObj!=null && textObj.page ==page){
					view.invalidate(rect);
					return;
				}
			}
		}else{
			if(cajViews.size()>0){
				TiledView view=cajViews.get(0);
				LayoutObject textObj = view.getTopPageObject();
				if(textObj!=null && textObj.page ==page){
					view.invalidate(rect);
				}
			}
		}

	}

	public ImageCacheObject getNextJob() {
		ImageCacheObject job = null;
		// The queue is only touched under _jobQueueLock. curJob is reset so that it names only the
		// job handed out now, or null when the queue is empty.
		_jobQueueLock.lock();
		curJob = null;
		for (int i = 0; i < imageQueue.size(); i++) {
			ImageCacheObject candidate = imageQueue.get(i);
			// 先捡优先级高的任务高速生成图片
			if (candidate.mPriority == 1) {
				curJob = candidate;
				candidate.Scale = getPageScale(candidate.Page);
				// Removing at i inside the loop is fine because the loop breaks right after.
				imageQueue.remove(i);
				job = candidate;
				break;
			}
		}
		// 优先任务已经执行完
		if (job == null && imageQueue.size() > 0) {
			job = imageQueue.get(0);
			curJob = job;
			job.Scale = getPageScale(job.Page);
			imageQueue.remove(0);
		}
		_jobQueueLock.unlock();
		return job;
	}

	Lock _jobQueueLock = new ReentrantLock();
	List<ImageCacheObject> imageQueue = new ArrayList<ImageCacheObject>();

	public void clearAllJob() {
		_jobQueueLock.lock();
		imageQueue.clear();
		_jobQueueLock.unlock();
	}

	private void addToGetPageImageQueue1(int page, float Scale, int priority) {// 加到工作队列中
		// A page that is being rendered now is not queued again.
		if (curJob != null &&curJob.Page == page) {
			return;
		}
		ImageCacheObject job = null;
		for (int i = 0; i < imageQueue.size(); i++) {
			job = imageQueue.get(i);
			if (job != null && job.Page == page) {// 任务已经在队列中，则修改其优先级
				job.Scale = Scale;
				job.mPriority = priority;
				job.mAutoMode =mInAutoMode;
				// 优先级高的任务移动到第一位
				if (priority == 1 && i != 0) {
					imageQueue.remove(i);
					imageQueue.add(0,job);
				}
				return;
			}
		}
		job = new ImageCacheObject();
		job.Scale = Scale;
		job.Page = page;
		job.mPriority = priority;
		job.mAutoMode =mInAutoMode;
		if (priority == 1) {// 优先级高的任务要先执行，放到第一位
			imageQueue.add(0,job);
		} else {
			imageQueue.add( job);
		}
		// The queue keeps at most five jobs. The entry at index 5 is dropped, so a priority-1
		// insert at the front pushes out the last job.
		if (imageQueue.size() > 5) {
			imageQueue.remove(5);
		}
	}

	public int getDeviceDPI() {
		return deviceDPI;
	}

	private boolean pageAvailiable(int page, boolean force) {
		if (!mOnlineFile) {// 本地文件
			return true;
		}
		int ret = mCaj.PreparePage(page, force);
		// For an online file a page counts as ready only when PreparePage returns 3. Local files
		// are always ready.
		if (ret != 3)
			return false;
		return true;
	}

	private boolean pageImageAvailiable(int page, int scale, boolean force) {
		boolean ret = pageAvailiable(page, force);
		if (!ret)
			return false;
		if(mInAutoMode){
			// The image counts as ready only on return value 5. Auto mode uses the "2" variants.
			if (mCaj.PreparePageImage2(page, scale, deviceDPI, force) == 5)
				return true;
		}else{
			if (mCaj.PreparePageImage(page, scale, deviceDPI, force) == 5)
				return true;
		}
		return false;

	}
	/**
	 * 检查系统可用内存是否足够展示图片
	 * @param i 页码
	 * @param f 缩放比例
	 * @return 内存是否足够
	 */
	public boolean memAvailable(int i,float f){
		// Page numbers are 1-based. Out-of-range pages are not measured and are reported as
		// fitting.
		if(i<1||i>mPageCount)return true;
		PageSize pageSize = pageSizes.get(i-1);
		// Pixel size is cx * scale * deviceDPI / 7200. For example, cx 60000 at scale 1.0 and DPI
		// 240 gives 2000 px, and cy 80000 gives 2666 px.
		int width  =(int)(((float)pageSize.cx*f*deviceDPI/7200L));
		int height =(int)(((float)pageSize.cy*f*deviceDPI/7200L));
		long avilableMem =GeneralUtil.getAvailMem();
		// Four bytes per pixel, so 2000 x 2666 px needs 21,328,000 bytes.
		long needMem =width*4*height;
		Log.d(TAG,"availmem="+avilableMem+", need="+needMem);	
		Log.d(TAG,"width="+width+", height="+height+",scale="+f+",deviceDPI="+deviceDPI);	
		if(avilableMem<needMem){
			// When memory is short, message 1 goes to handler1 and false is returned, which makes
			// getPageCGImage return null.
			handler1.sendEmptyMessage(1);
			Log.d(TAG,"CLEAR_IMAGE_CACHE");	
			return false;
		}
		return true;
	}
		/**
		 * 获取CAJ文件中指定页码的图片
		 * @param page 页码
		 * @param scale 缩放比例
		 * @param autoMode 是否按自动模式获取图片
		 * @return 页面图片，内存不足或失败时为null
		 */
	public PixmapObject getPageCGImage(int page, float scale, boolean autoMode) {
		// Width and height are computed as in memAvailable and are used only by the slice-drawing
		// path.
		PageSize pageSize = pageSizes.get(page-1);
		int width  =(int)(((float)pageSize.cx*scale*deviceDPI/7200L));
		int height =(int)(((float)pageSize.cy*scale*deviceDPI/7200L));

		if(!memAvailable(page,scale))return null;
		PixmapObject pixmap = null;
		try {
			if(mUsePageCacheImage){
				if(autoMode){
					// Scale is passed as an integer percent, so 1.5 becomes 150 and fractions of a
					// percent are cut off.
					pixmap = mCaj.GetPageImage2(page,(int)(scale*100), deviceDPI);
				}else{
					pixmap = mCaj.GetPageImage(page,(int)(scale*100), deviceDPI);
				}
			}else{
			long ts = System.currentTimeMillis();
			if(autoMode){
				pixmap = mCaj.DrawPageSlice2(page, 0, 0, (int)(scale*100), 0, 0, width, height, deviceDPI);
			}else{
				pixmap = mCaj.DrawPageSlice1(page, 0, 0, (int)(scale*100), 0, 0, width, height, deviceDPI);
			}
			ts = System.currentTimeMillis() - ts;
			// Only renders slower than CACHE_TIME get a cache key.
			if(ts > CacheQueue.CACHE_TIME){//长时间加载，缓存结果
				//存储图片的缓存键
				pixmap.setKey(GeneralUtil.getHashKey(mCaj.getPathName(),page,(int)(scale*100)));	
			}
			}
			if(pixmap!=null){
				pixmap.setPageAndScale(page, scale);//存储页号及当前缩放比例
				pixmap.getBitmap();//尝试获取位图
			}
		} catch (OutOfMemoryError e) {
			Log.d(TAG,"OutOfMemoryError");
			handler1.sendEmptyMessage(1);
		}
		return pixmap;
	}
	
}
}
