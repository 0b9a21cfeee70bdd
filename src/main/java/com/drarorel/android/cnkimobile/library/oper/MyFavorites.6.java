package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.OpenListener;
import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.oper.reader.SynchronizeBookItem;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.ProgressDialogPressBack;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class MyFavorites implements View.OnClickListener
{
    protected String TAG = "MyFavorites";

    public static boolean mOpeningBook = false;
    
    private Activity mActivity;
    private Context mContext;

    private int mCurViewId = 0;

    private ImageView mSortByTimeImg;
    private ImageView mSortByTitleImg;
    private ImageView mSortByAuthorImg;
    private TextView mSortByTimeTxt;
    private TextView mSortByTitleTxt;
    private TextView mSortByAuthorTxt;
    
    private PopupWindow mBookListPopupMenu;
    
    private ProgressDialogPressBack mProgressDialog;
    
    private BookDownloadListAdapter mDownloadListAdapter;

    static private BooksManager msBooksManager = null;
    
    private BookClassAdapter mClassAdapter;
    private BookListAdapter mBookListAdapter;
    private MyFavoriteListAdapter mMyFavoriteListAdapter;
    private ListView mBookListView;
    
    private int selected_book_count;
    
    private LinkedList<Pair<String, Boolean>> mWillOpenBooks = new LinkedList<Pair<String, Boolean>>();
    private Vector<CnkiTreeMap<String, Object>> mWillOpenBooksList = new Vector<CnkiTreeMap<String, Object>>();
    private Vector<CnkiTreeMap<String, Object>> mCurBooks = new Vector<CnkiTreeMap<String, Object>>();
    
    private CAJReaderManager cajManager;

    private MyHandler handler;
    
    private class ReaderObj {
    	private CAJObject handle;
    	private CnkiTreeMap<String, Object> item;
    	
    	public ReaderObj(CAJObject handle,CnkiTreeMap<String, Object> item) {
    		this.handle = handle;
    		this.item = item;
    	}
    	
    	public CAJObject getHandle() {
    		return handle;
    	}
    	
    	public CnkiTreeMap<String, Object> getItem() {
    		return item;
    	}
    }
    
    /**
     * Listener for touch-file opens. Each callback is queued as a job on the shared instance by
     * method name, so the real handling runs in the job's context and not in the reader's callback
     * thread.
     */
    private static class TouchFileOpenListener implements OpenListener, Serializable
    {
    	private String mFileName;
    	
    	public TouchFileOpenListener(String fn) {
    		mFileName = fn;
    	}
    	
		@Override
		public void onBeforeOpen(String filename) {
			getInstance().addJob("onBeforeOpen", "onBeforeOpen", new Object[]{mFileName});
		}

		@Override
		public void onDownload(CAJObject caj, int size, int totalsize) {}

		@Override
		public void onDownloadComplete(CAJObject caj) {}

		@Override
		public void onOpenFailed(CAJObject caj) {
			getInstance().addJob("onTouchFileOpenFailed", "onTouchFileOpenFailed", new Object[]{caj, mFileName});
		}

		@Override
		public void onOpenSuccess(CAJObject caj){
			getInstance().addJob("onTouchFileOpenSuccess", "onTouchFileOpenSuccess", new Object[]{caj, mFileName});
		}
    }

    public void onTouchFileBeforeOpen(String fn) {
    	BeforeOpen(getInstance().getItemByFn(fn));
    }
    
    public void onTouchFileOpenFailed(CAJObject caj, String fn) {
    	CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fn);
    	Toast.makeText(CnkiApplication.getInstance(),
    			CnkiApplication.getInstance().getResources().getString(R.string.text_open_file_failed) + "(" + caj.getErrorCode() + ")" +
    			item.get("Name").toString().replace("#", "").replace("$", ""), Toast.LENGTH_SHORT).show();
    }
    
    public void onTouchFileOpenSuccess(CAJObject caj, String fn) {
    	CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fn);
    	// Message 2 carries the CAJ handle together with its book item, so the handler can use
    	// both.
    	getInstance().handler.sendMessage(getInstance().handler.obtainMessage(2, getInstance().new ReaderObj(caj, item)));
    }

    public CnkiTreeMap<String, Object> getItemByFn(String fn)
    {
        BooksManager bookManager = msBooksManager;
        // Book data is keyed by lower-cased file name, so the lookup lower-cases too; a name
        // stored in another case would not be found.
        return (CnkiTreeMap<String, Object>) bookManager.getBookData().get(fn.toLowerCase());
    }
    
    protected boolean openTouchFile(CnkiTreeMap<String, Object> item) {
        String fn = (String)item.get("fn");
        Integer cam = (Integer)item.get("cam");
        Integer blocksize = (Integer)item.get("blocksize");
        String filePwd = (String)item.get("FilePwd");
        
        // All four values are needed to open a touch file; a missing one stops here with a prompt
        // instead of failing later in the reader.
        if (cam == null || blocksize == null || filePwd == null || TextUtils.isEmpty(fn)) {
        	Toast.makeText(mContext, mContext.getResources().getString(R.string.text_open_caj_touch_file_prompt1), Toast.LENGTH_SHORT).show();
        	return false;
        }
        
        String downloaddate = item.get("DownloadDate").toString();
        long interval = GeneralUtil.TimeInterval(GeneralUtil.getTodayString(), downloaddate);
        
        // The unboxing throws if the item has no "validity" entry, since only cam, blocksize,
        // FilePwd and fn are checked above.
        int validity = (Integer)item.get("validity");
        
        // interval is in milliseconds, validity in days
        Log.d(TAG, "validity=" + validity + ", interval=" + (interval / 3600000L));
        
        // The check works in whole hours: the file opens only while the hours since DownloadDate
        // stay below validity days times 24, so a validity of 3 allows up to 71 hours.
        if( interval / 3600000L < validity * 24) {
        	getCajManager().open(BooksManager.getPath(item), 
        			cam, blocksize, filePwd,
        			new TouchFileOpenListener(fn));
        	return true;
        }
        else {
        	TipManager.getInstance().show(mActivity, "-10078");
            return false;
        }
    }

    public void downloadScanFile(String url, String dir, String name, boolean overwrite, Object extra, boolean bEpub) {
    	MyLog.v("open_book", "path = " + dir);
    	CnkiTreeMap<String, Object> item = (CnkiTreeMap<String, Object>)extra; 
    	
    	DownloadUtility du = getDownloadUtility(); 
    	if(bEpub) {
    		item.put("EpubDownloadStatus", 0);
            mapAddItem(item);
            
            du.downloadToFile(url, dir, name, overwrite, new EpubDownloadListener());
    	}
    	else {
    		item.put("DownloadStatus", 0);
    		mapAddItem(item);
        
            du.downloadToFile(url, dir, name, overwrite, new QrDownloadListener());
    	} 
    }

    /**
     * Marks the item as just read and flags it for sync before the reader opens, then counts the
     * open.
     */
    public static void BeforeOpen(CnkiTreeMap<String, Object> item) {
    	String time_string = GeneralUtil.getTodayString();
    	item.put("Latest Read Time", time_string);
    	item.put("SyncTime", time_string);
    	item.put("ReadStatusUpdate", true);
    	AddOpenTimes(item);
    }
    
    /**
     * Raises both the item's fileOpenTimes and the open count in ReadStatus_Android. The
     * ReadStatus is built from the item's current progress the first time one is missing.
     */
    public static void AddOpenTimes(CnkiTreeMap<String, Object> item) {
    	Object num = item.get("fileOpenTimes");
    	if(num == null) {
       	 	item.put("fileOpenTimes", 1);
    	}
    	else {
    		item.put("fileOpenTimes", ((Integer)num) + 1);
    	}	
    	
    	Object readstatus = item.get("ReadStatus_Android");
    	if(readstatus == null) {
    		Object latest = item.get("Latest Read Time");
    		String time = latest == null ? null : latest.toString();
    		// With no Latest Read Time the status gets "N/A" as its time.
    		if(time == null) {
    			time = "N/A";
    		}
    		readstatus = new ReadStatus("android", 0, 0, time,
    				BooksManager.getLastReadPage(item), BooksManager.getPageCount(item), 
    				BooksManager.getProgressPercent(item), BooksManager.getEpubDownloadPercent(item), BooksManager.getProgressPage(item),
    				BooksManager.getEpubParapgraphCount(item), BooksManager.getEpubCurrentParagraph(item), 
    				BooksManager.getEpubCurrentCharactor(item));
    		item.put("ReadStatus_Android", readstatus);
    	}
    	
   	 	((ReadStatus)readstatus).addOpenTimes(1);
    }
    
    /**
     * Acts as a toggle: while fewer than all current books are selected it selects all, otherwise
     * it clears all. An empty list always lands in the clear branch.
     */
    public void selectedAll() {
    	if(selected_book_count < mCurBooks.size())
    	{
    		selected_book_count = mCurBooks.size();
    		for(int i = 0; i < mCurBooks.size(); i++)
    		{
    			mCurBooks.get(i).put("Selected", true);
    		}
    	}
    	else
    	{
    		selected_book_count = 0;
    		for(int i = 0; i < mCurBooks.size(); i++)
    		{
    			mCurBooks.get(i).put("Selected", false);
    		}
    	}
  
    	// View 3 is shown through the favorite adapter; every other view uses the book list
    	// adapter.
    	if(mCurViewId == 3) {
    		mMyFavoriteListAdapter.notifyDataSetChanged();
    	}
    	else {
    		mBookListAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Only posts the refresh when called off the main thread and the activity is still alive; a
     * call from the main thread does nothing here.
     */
    public void updataClassList() {
    	if(Looper.myLooper() != Looper.getMainLooper() && mActivity != null 
    			&& !mActivity.isDestroyed() && !mActivity.isFinishing())
    	{
    		mActivity.runOnUiThread(new Runnable() {
                @Override 
                public void run() {   
                	updateClasslist();
                }   
           });
    	}
    }
    
    private void updateClasslist()
    {
    	computeBooksCount();
    	MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()" + Thread.currentThread().getName());
    	mClassAdapter.notifyDataSetChanged();
    }
    
    protected void sortBooks() {   	
    	addJob("sortBooksImp");
    }

    public void sortBooksImp()
    {  	  
    	// A sort failure is logged and ignored, so the list may stay in its old order while
    	// message 6 is still sent.
    	try{
    		Collections.sort(mCurBooks, new SortBooks());
    	}catch (Exception e) {
			e.printStackTrace();
		}
        
        MyHandler handle = handler;
        if(handle != null)
        {
        	// file list sorted
        	handle.sendEmptyMessage(6);
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.library_sort_by_time) {
            subTopBarSwitchView(R.id.library_sort_by_time);
            // 0: all documents, 1: local, 2: local sorted by book
            if (mCurViewId == 0) {
                UserData.mSortBy = 0;
                // Each tap flips the sort direction between 0 and 1.
                UserData.mSortAs = (UserData.mSortAs == 1) ? 0 : 1;
                sortBooks();
            } else if (mCurViewId == 1 || mCurViewId == 2) {
            	mCurViewId = 1;
            	RefreshView();
            }
        } else if (id == R.id.library_sort_by_title) {
            subTopBarSwitchView(R.id.library_sort_by_title);
            if (mCurViewId == 0) {
                UserData.mSortBy = 1;
                UserData.mSortAs = (UserData.mSortAs == 1) ? 0 : 1;
                sortBooks();
            } else if (mCurViewId == 1 || mCurViewId == 2) {
            	mCurViewId = 2;
            	RefreshView();
            }
        } else if (id == R.id.library_sort_by_author) {
            subTopBarSwitchView(R.id.library_sort_by_author);
            // Sort by author applies in every view, not only in view 0.
            UserData.mSortBy = 2;
            UserData.mSortAs = (UserData.mSortAs == 1) ? 0 : 1;
            sortBooks();
        } else if (id == R.id.library_synchronous) {
            synchronize();
        }
    }
    
    @Statistics(type = "0406")
    private void synchronize() {
        MainActivity.ShowWaitDialogWithPrompt(R.string.text_syncing);
        MainActivity.GetSyncUtility().doAutoSyncAll(handler, 15);
    }
    
    public void subTopBarSwitchView(int resId) {
        
        if (resId == R.id.library_sort_by_time) {
            mSortByTimeTxt.setTextColor(mActivity.getResources().getColor(R.color.top_bar));
            mSortByTimeImg.setVisibility(View.VISIBLE);

            mSortByTitleTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTitleImg.setVisibility(View.GONE);
            mSortByAuthorTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByAuthorImg.setVisibility(View.GONE);
        } else if (resId == R.id.library_sort_by_title) {
            mSortByTimeTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTimeImg.setVisibility(View.GONE);

            mSortByTitleTxt.setTextColor(mActivity.getResources().getColor(R.color.top_bar));
            mSortByTitleImg.setVisibility(View.VISIBLE);
            mSortByAuthorTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByAuthorImg.setVisibility(View.GONE);
        } else if (resId == R.id.library_sort_by_author) {
            mSortByTimeTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTimeImg.setVisibility(View.GONE);

            mSortByTitleTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTitleImg.setVisibility(View.GONE);
            mSortByAuthorTxt.setTextColor(mActivity.getResources().getColor(R.color.top_bar));
            mSortByAuthorImg.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The note folder is named after fn, or after FileMD5 when fn is missing; returns null when
     * neither is present. The folder is created as a side effect.
     */
    public static String getNotePath(CnkiTreeMap<String, Object> item) {
		Object obj = item.get("fn");
		String filename;
		if(obj != null) {
			filename = obj.toString();
		}
		else {
			obj = item.get("FileMD5");
			if(obj != null) {
				filename = obj.toString();
			}
			else {
				return null;
			}
		}
		File file = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), filename);
		file.mkdirs();
		
    	return file.getAbsolutePath();
    }
    
    public void gotoLocal() {
        mCurViewId = 1;
        mBookListView.setAdapter(mDownloadListAdapter);
        RefreshView();
    }
    
    public void gotoAllDoc() {
        mCurViewId = 0;
        mBookListView.setAdapter(mBookListAdapter);
        RefreshView();
    }
    
    public void gotoFavorite() {
    	if(mActivity != null && !mActivity.isFinishing())
    	{
    		Intent intent = new Intent(mActivity, Favorite.class);  
	        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
	        mActivity.startActivity(intent);
    	}
    }
    
    public void gotoScanDoc() {
    	mCurViewId = 4;
    	mBookListView.setAdapter(mBookListAdapter);
    	RefreshView();
    }
    
    /**
     * Returns true only while a book is being opened, which cancels the open and takes the back
     * press.
     */
    public boolean onBackPressed() {
    	if(mOpeningBook) {
    		mOpeningBook=false;
    		ArticleHolder.mCurrentOpenCaj = null;
    		if(mProgressDialog.isShowing()){
    			mProgressDialog.dismiss();
    		}
    		
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    public PopupWindow getBookListPopupMenu() {
    	return mBookListPopupMenu;
    }
    
    public void OnFinishRead(Intent intent) {
    	addJob("OnFinishReadImp", "OnFinishReadImp", new Object[]{intent});
    }

    /**
     * Runs as a queued job. The order matters: the item must be found and removed from the waiting
     * list first, then read stats are merged, then the sync event is posted, and the list is
     * re-sorted last.
     */
    public void OnFinishReadImp(Intent intent) {
        CnkiTreeMap<String, Object> item = onReaderBack(intent);
        if(item == null) {
        	return;
        }
        
        MyLog.v("opentest", "clear");
        
        int lastReadPage = intent.getIntExtra("LastReadPage", 0); 
        int lastPageMode = intent.getIntExtra("LastPageMode", 0);
        boolean lastNoteUpdate = intent.getBooleanExtra("NoteUpdate", false);
        ArrayList<String> deletedNotes = intent.getStringArrayListExtra("DeletedNotes");
        item.put("LastReadPage", lastReadPage);
        item.put("LastPageMode", lastPageMode);
        item.put("NoteUpdate", lastNoteUpdate);
        
        int read_duration = intent.getIntExtra("ReadDuration", -1);
        
        MyLog.v(TAG, "ReadDuration = " + read_duration + " LastReadPage = " + lastReadPage);
        
        // A ReadDuration of -1 means the reader sent no duration; then open count, read time and
        // ReadStatus stay unchanged.
        if(read_duration != -1) {
        	Object obj = item.get("ReadDuration");
        	if(obj == null) {
        		obj = 0;
        	}
        	
        	// Durations add up over sessions: 120 stored plus 30 from this session gives 150.
        	item.put("ReadDuration", ((Integer)obj) + read_duration);
        	
        	String time_string = GeneralUtil.getTodayString();
        	item.put("Latest Read Time", time_string);
        	item.put("SyncTime", time_string);
        	item.put("ReadStatusUpdate", true);
        	
        	Object num = item.get("fileOpenTimes");
        	if(num == null) {
           	 	item.put("fileOpenTimes", 1);
        	}
        	else {
        		// The count may be stored as something other than Integer, so it is parsed from
        		// its text before adding one.
        		num = Integer.valueOf(num.toString());
        		item.put("fileOpenTimes", ((Integer)num) + 1);
        	}
        	
        	Object readstatus = item.get("ReadStatus_Android");
    		String time = item.get("Latest Read Time").toString();
    		if(time == null) {
    			time = "N/A";
    		}
        	if(readstatus == null) {
        		readstatus = new ReadStatus("android", 0, 0, time,
        				BooksManager.getLastReadPage(item), BooksManager.getPageCount(item), 
        				BooksManager.getProgressPercent(item), BooksManager.getEpubDownloadPercent(item), BooksManager.getProgressPage(item),
        				BooksManager.getEpubParapgraphCount(item), BooksManager.getEpubCurrentParagraph(item), 
        				BooksManager.getEpubCurrentCharactor(item));
        		item.put("ReadStatus_Android", readstatus);
        	}
        	
       	 	((ReadStatus)readstatus).addReadDuration(read_duration);
       	 	((ReadStatus)readstatus).setLatestRead(time);
        }

        boolean bNeedSync = MainActivity.GetSyncUtility().isContain(item);
        
        // Deleted notes are queued only for items the sync utility already holds, and only when
        // the list is not empty.
        if(deletedNotes != null && deletedNotes.size() > 0 && bNeedSync) {
        	MainActivity.GetSyncUtility().addWillDeleteNotes((String)item.get("fn"), deletedNotes);
        }
        
        MyLog.v(TAG, "reader close before syncronize");
        
        EventBus.getDefault().post(new SynchronizeBookItem(item, bNeedSync)); 
        
        sortBooks();
    }
    
    public void OnAcitivtyResult(int requestCode, int resultCode, Intent data) { 
    	cajManager.onReaderActivityResult(resultCode, data); 
    	
    	MyLog.v(TAG, "resultCode = " + Integer.valueOf(resultCode).toString());
    	
        // Result codes 1 and 2 for request 1 are handled the same way; curHandle is cleared
        // whatever the result.
        if (data != null && requestCode == 1 && resultCode == 1) {
        	onReaderBack(data);
        }
        
        if (data != null && requestCode == 1 && resultCode == 2) {        
        	onReaderBack(data);
        }
        
        curHandle = null;
    }

    CAJObject curHandle;
    
    /**
     * Clears the pending-open queue and removes the first waiting item whose Name equals the
     * reader's returned Title. Returns null when no item matches, and callers then skip all status
     * updates.
     */
    private CnkiTreeMap<String, Object> onReaderBack(Intent intent) {
    	
        mWillOpenBooks.clear();
        if(mProgressDialog.isShowing()){
        	mProgressDialog.dismiss();
        }
        
        CnkiTreeMap<String, Object> ret = null;
        
        for(int i = 0; i < mWillOpenBooksList.size(); i++) {
        	Object name = mWillOpenBooksList.get(i).get("Name");
        	if(name != null && name.toString().equals(intent.getStringExtra("Title"))){
        		ret = mWillOpenBooksList.get(i);
        		// Removing before the break keeps the index valid; going on after removal would
        		// skip the next element.
        		mWillOpenBooksList.remove(i);
        		break;
        	}
        }

    	return ret;
    }
	
	public enum READDOWNLOAD{
    	READ,DOWNLOAD
    }
	
	/**
	 * msg.arg1 is the download stage: 1 started, 2 progress, 3 complete.
	 */
	private void downloadingEpub(Message msg) {
		CnkiTreeMap<String, Object> item = (CnkiTreeMap<String, Object>)msg.obj;
    	switch(msg.arg1) {
    	  case 0:
    		break;

    	  case 1:
    		  item.put("ProgressBar_show", true);
    		  item.put("EpubDownloadStatus", 1);
    		  item.put("downloadrunning", true);
    		  Object obj = item.get("fn");
    	      // Only items with a non-empty fn are registered and saved, since fn is the key in
    	      // the books manager.
    	      if (obj != null && !TextUtils.isEmpty(obj.toString()))
    	      {
    	      	  msBooksManager.addBook(obj.toString(), item);
    	      	  BooksManager.saveBook(item);
    	          sendUpdateClassMessage();
    	      }
    		  break;

    	  case 2:
    		  RefreshView();
    	      break;

    	  case 3:
    		  MyLog.v(TAG, "epub download complete");
    		  long endTime = System.currentTimeMillis();
    		  MyLog.v(TAG, "time lost = " + (endTime - startTime) / 1000);
    		  item.put("ProgressBar_show", false);
    		  item.put("EpubDownloadStatus", 2);
    		  Toast.makeText(mContext,
    		  String.format("'%s'%s", item.get("Name").toString().replace("#","").replace("$", ""),
    		  ((Activity)mContext).getResources().getString(R.string.text_download_success)),
    		  Toast.LENGTH_SHORT).show();

    		  createEpubThumbNail(item);

    		  // The flag is reset before opening so a later download does not open the book by
    		  // itself.
    		  if(mDownloadAndOpen)
    		  {
    			  mDownloadAndOpen = false;
    			  openEpub(item, READDOWNLOAD.READ);
    		  }
    		  break;

    	  default:
    		  break;
    	}
    }
	
	private long startTime = 0;
	boolean mDownloadAndOpen = false;
	
	private void downloadEpub(long epubSize, String epubPos, String epubPage,
            String label, CnkiTreeMap<String, Object> item) {
		// The EPUB path is built from fn; the call throws when fn is missing.
		File fileName = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), item.get("fn").toString() + ".epub");
		item.put("EPubPath", fileName.getAbsolutePath());
	}
}
