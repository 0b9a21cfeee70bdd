package com.drarorel.android.cajreader;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.drarorel.android.cajreader.note.Bookmark;
import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cajreader.note.PageNoteObjects;
import com.drarorel.android.cajreader.pageview.CatalogElement;
import com.drarorel.android.cajreader.pageview.ContinuousPageLayout;
import com.drarorel.android.cajreader.pageview.DrawView;
import com.drarorel.android.cajreader.pageview.MyLinearLayout;
import com.drarorel.android.cajreader.pageview.MyScrollView;
import com.drarorel.android.cajreader.pageview.PageSize;
import com.drarorel.android.cajreader.pageview.SinglePageLayout;
import com.drarorel.android.component.GeneralUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class PageRender extends BaseActivity {

    protected String TAG = "PageRender";
    private static Handler msHandler;
    private static PageRender ourInstance;

    NoteObject curHitObject;
    NoteObject curSelectedObject;
    private Bitmap mOCR;
    private DrawView mSharedraw;
    public EditText mText;
    private MyView myview;
    protected MyScrollView myview1;
    protected HorizontalScrollView myview2;
    private PageLayout pageLayout;
    private SelectedTextObject selectedTextObject;
    private int statusBarHeight;

    Serializable mCommentObject = null;
    Serializable mShareObject = null;
    Serializable mTranslateObject = null;

    private long mDurTime = 0;
    private long mStartTime;

    private ProgressDialog mWaitProgressDialog;

    private CAJObject mCaj = null;

    private List<CatalogElement> catalogElements = new ArrayList<>();
    private List<NoteObject> noteObjects = new ArrayList<>();
    private SparseArray<PageNoteObjects> pageObjects = new SparseArray<>();
    public int mPageCount = 5;
    public int mCurPage = 1;
    public int mTopPage = 1;
    public int mLastPage = 1;
    public List<PageSize> pageSizes = new ArrayList<>();
    private final Integer selectTextObjectSynchronized = new Integer(0);
    private int resizeBoxHit = -1;
    private int mBtnHide = 0;
    public SCALE_MODE ScaleMode = SCALE_MODE.FITWIDTH;
    public int layoutMode = 1;
    private boolean mDoublePage = false;
    private Point windowSize = new Point();
    private boolean note_changed = false;
    private int mLastReadPage = 0;
    private int mLastPageMode = -1;
    private boolean mDownloadComplete = false;
    private boolean mReadCatalog = true;
    public ArrayList<String> mDeletedNotes = new ArrayList<>();
    private boolean mCanShowNote = true;
    int mPageLayout = 1;
    String mNotePath = null;
    public int t_offset = 5;
    boolean mCanEditNote = true;
    String mAutoXMLFile = null;
    public Boolean isConfigurationChanged = false;
    private int mOldBrightness_Mode = -1;
    boolean mEnableAutoMode = false;
    private boolean mOnlineFile;
    public int deviceDPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a reader manager instance there is no document handle to render, so the activity
        // closes before any field or view is set up.
        if (CAJReaderManager.Instance() == null) {
            finish();
            return;
        }
        // The static instance and handler are set here and cleared in onDestroy, so they only
        // point at a live activity between create and destroy.
        ourInstance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        msHandler = handler1;
        setContentView(R.layout.cajreader_page_render);
        mDurTime = 0;
        getFileInfo();
        SharedPreferences pref = getSharedPreferences("PageRender", MODE_PRIVATE);
        mCanShowNote = pref.getBoolean("CanShowNote", true);
        DisplayMetrics dm = new DisplayMetrics();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        mDisplay.getMetrics(dm);
        deviceDPI = dm.densityDpi;
        // Get status bar height
        try {
            // The status bar height is read by reflection from the platform's internal dimension
            // resource. If the lookup fails, the exception is logged and statusBarHeight stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Log.d(TAG, "get status bar height fail");
            e.printStackTrace();
        }
        mDisplay.getSize(windowSize);
        mLastPageMode = getIntent().getIntExtra("LastPageMode", -1);
        mBtnHide = getIntent().getIntExtra("BtnHide", 0);
        // A page mode passed in by the caller wins over the mPageLayout default. Mode 1 selects
        // the continuous layout and any other value selects single-page, and layoutMode mirrors
        // that choice so it can be returned in setResultData.
        if (mLastPageMode == -1) {
            if (mPageLayout == 1) {
                pageLayout = new ContinuousPageLayout();
                layoutMode = 1;
            } else {
                pageLayout = new SinglePageLayout();
                layoutMode = 0;
            }
        } else {
            if (mLastPageMode == 1) {
                pageLayout = new ContinuousPageLayout();
                layoutMode = 1;
            } else {
                pageLayout = new SinglePageLayout();
                layoutMode = 0;
            }
        }
        ScaleMode = SCALE_MODE.FITWIDTH;
        MyLinearLayout mParentLayout = (MyLinearLayout) this.findViewById(R.id.render_parent);
        LinearLayout viewLayout = (LinearLayout) this.findViewById(R.id.render);
        mParentLayout.mListener = new SwipeCallback();
        myview = new MyView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.addView(myview, params);
        myview1 = (MyScrollView) this.findViewById(R.id.render_scrollview);
        myview1.setSmoothScrollingEnabled(true);
        myview1.view1 = myview;
        myview2 = (HorizontalScrollView) this.findViewById(R.id.render_horiscrollview);
        myview2.setSmoothScrollingEnabled(true);
        mParentLayout.view1 = myview;

        // The last-read page is only stored here. It is read after onCreate, once the views exist.
        mLastReadPage = getIntent().getIntExtra("LastReadPage", 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Dialog id 0 is the wait dialog. It is built once, reused on later calls and cannot
            // be cancelled by the user, so it must be dismissed in code.
            case 0: {
                if (mWaitProgressDialog == null) {
                    mWaitProgressDialog = new ProgressDialog(this);
                    mWaitProgressDialog.setMessage(getResources().getString(R.string.text_please_wait));
                    mWaitProgressDialog.setIndeterminate(true);
                    mWaitProgressDialog.setCancelable(false);
                }
                dialog = mWaitProgressDialog;
            }
            break;
        }
        return dialog;
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    private void ocrDialog(Vector<Integer> corners){
        // An OCR selection needs exactly four corners. Any other count, or a null cropped image,
        // opens no dialog.
        if (corners.size()==4){
            mOCR=getSelectedImage(corners);
            if (mOCR!=null){
                View ocrview = getLayoutInflater().inflate(R.layout.ocrdialog, null);
                ImageView imageView=(ImageView) ocrview.findViewById(R.id.iv_image);
                if (mOCR!=null){
                    imageView.setImageBitmap(mOCR);
                }
                mText = (EditText) ocrview.findViewById(R.id.tv_text);
                new AlertDialog.Builder(this).setView(ocrview).
                        setPositiveButton(R.string.alert_dialog_close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Close drops the shared drawing and the text field
                                        // together, so a late OCR result finds mText null.
                                        closeShareWindow();
                                        mText = null;
                                        GeneralUtil.CanCloseDialog(dialog, true);
                                    }
                                }
                        ).setNegativeButton(R.string.alert_dialog_back,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Back removes only the last drawn stroke, so the user can
                                        // redraw the selection.
                                        mSharedraw.eraseLast();
                                        mText = null;
                                        GeneralUtil.CanCloseDialog(dialog, true);
                                    }
                                }
                        ).setNeutralButton("OCR",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The text field is disabled until the OCR thread reports
                                        // back through msHandler with code 10.
                                        mText.setText(getResources().getString(R.string.text_please_wait));
                                        mText.setEnabled(false);
                                        CloudOCR.OCRThread(StaticData.shareImagePath, msHandler, 10);
                                        // keep the dialog open while recognition runs
                                        GeneralUtil.CanCloseDialog(dialog, false);
                                    }
                                }
                        ).show();
            }
        }
    }

    public void readerMessage(int msg, int page) {
        Log.d(TAG, "readerMessage, msg=" + msg);
        // Message 5 means a page's real size is known. The list entry at page - 1 is replaced, so
        // pageSizes must already hold mPageCount entries. The layout is recalculated before the
        // redraw because page positions depend on every size.
        if (msg == 5) {
            // Pages are 1-based. Page numbers outside 1..mPageCount are ignored, otherwise
            // pageSizes.set would go out of range.
            if (page > mPageCount || page < 1) return;
            PageSize size = new PageSize();
            int[] pageSize = mCaj.GetPageSize(page);
            size.cx = pageSize[0];
            size.cy = pageSize[1];
            pageSizes.set(page - 1, size);
            myview.recalcLayout();
            if (pageInView(page))
                myview.updateView(page);
        } else if (msg == 8) {
            // Message 8 marks the download as complete. readCatalog uses this flag to stop
            // re-reading the catalog.
            mDownloadComplete = true;
        } else if (msg == 11 ||
                msg == 12) {
            // Messages 11 and 12 only redraw a page that is in range and currently visible.
            if (page <= mPageCount && page >= 1 && pageInView(page))
                myview.updateView(page);
        }
    }

    public boolean isDoublePage() {
        return mDoublePage;
    }

    /**
     * This flattens the catalog tree depth-first into catalogElements, with the root at level 0.
     * Each child subtree is added right after its parent, before the parent's next sibling, so
     * list order matches reading order. Siblings are walked in a loop and children by recursion,
     * so the stack depth grows only with nesting depth. A null title becomes an empty string.
     */
    private void getCatalogList(CatalogItem item, int level) {
        CatalogElement element = new CatalogElement();
        element.Level = level;
        element.Page = item.Page;
        element.x = item.x;
        element.y = item.y;
        if (item.Title != null) {
            element.Title = new String(item.Title);
        } else
            element.Title = new String();
        catalogElements.add(element);
        if (item.Child != null)
            getCatalogList(item.Child, level + 1);
        while ((item = item.Sibling) != null) {
            element = new CatalogElement();
            element.Level = level;
            element.Page = item.Page;
            element.x = item.x;
            element.y = item.y;
            if (item.Title != null)
                element.Title = new String(item.Title);
            else
                element.Title = new String();
            catalogElements.add(element);
            if (item.Child != null)
                getCatalogList(item.Child, level + 1);
        }
    }

    private void getNoteList() {
        if (mNotePath == null)
            return;
        File file = new File(mNotePath);
        NoteObject.getNoteList(file, noteObjects, pageObjects);
    }

    protected void sortNoteList() {
        Collections.sort(noteObjects, new SortNotes());
    }

    public void setNoteModify(NoteObject note) {
        note_changed = true;
        note.update();
    }

    /**
     * Notes are written only when there is a note path and something has changed since loading.
     */
    private void saveNoteList() {
        if (mNotePath == null)
            return;
        if (!note_changed)
            return;
        File file = new File(mNotePath);
        NoteObject.saveNoteList(file, noteObjects);
    }

    private void refreshNote(NoteObject note) {
        if (note == null) return;
        // Notes on pages outside the visible range mTopPage..mLastPage are not redrawn.
        if (note.getPage() < mTopPage || note.getPage() > mLastPage) return;
        // The note bounds are scaled to view pixels and grown on every side by the resize-box
        // width, so the selection handles are repainted too. The result is then shifted by
        // t_offset to match the drawing origin.
        Rect r = NoteObject.PointtoDP(note.bounds(), getScaleF(note.getPage()));
        r.inset(-StaticData.resize_box_width, -StaticData.resize_box_width);
        r.offset(t_offset, t_offset);
        myview.updateView(note.getPage(), r);
    }

    private void refreshRect(int page, Rect rect) {
        if (page < mTopPage || page > mLastPage) return;
        Rect r = new Rect(rect);
        r.inset(-StaticData.resize_box_width, -StaticData.resize_box_width);
        r.offset(t_offset, t_offset);
        myview.updateView(page, r);
    }

    private NoteObject addBookmark() {
        // A bookmark always goes on the current page and covers the fixed rectangle 0,0 to
        // 3200,3200.
        PageNoteObjects pageObjects = getPageObjects(mCurPage, true);
        Bookmark newNote = (Bookmark) NoteObject.createNoteObject(0);
        newNote.setTitle(getApplicationContext().getResources().getString(R.string.text_bookmark));
        newNote.setDesc(getApplicationContext().getResources().getString(R.string.text_bookmark));
        pageObjects.addObject(newNote);
        noteObjects.add(newNote);
        newNote.addRect(new Rect(0, 0, 3200, 3200));
        newNote.setPage(mCurPage);
        refreshNote(newNote);
        setNoteModify(newNote);
        return newNote;
    }

    private NoteObject addSelectableNote(int page, int x, int y, int objtype, String title) {
        // Only one note can be selected at a time, so any earlier selection is cleared before the
        // new note is selected.
        cancelSelectedNote();
        PageNoteObjects pageObjects = getPageObjects(page, true);
        NoteObject newNote = NoteObject.createNoteObject(objtype);
        newNote.setDesc(title);
        newNote.setTitle(title);
        pageObjects.addObject(newNote);
        noteObjects.add(newNote);
        // The touch point arrives in view pixels and is converted to page units with that page's
        // scale before it is stored.
        newNote.setCenterPoint(NoteObject.DPtoPoint(x, getScaleF(page)), NoteObject.DPtoPoint(y, getScaleF(page)));
        newNote.setPage(page);
        newNote.setSelected(true);
        curSelectedObject = newNote;
        refreshNote(newNote);
        setNoteModify(newNote);
        return newNote;
    }

    private NoteObject addAnnotation(int page, int x, int y) {
        cancelSelectedNote();
        PageNoteObjects pageObjects = getPageObjects(page, true);
        NoteObject newNote = NoteObject.createNoteObject(5);
        newNote.setTitle(getApplicationContext().getResources().getString(R.string.text_annotation));
        newNote.setDesc(getApplicationContext().getResources().getString(R.string.text_annotation));
        pageObjects.addObject(newNote);
        noteObjects.add(newNote);
        newNote.setCenterPoint(NoteObject.DPtoPoint(x, getScaleF(page)), NoteObject.DPtoPoint(y, getScaleF(page)));
        newNote.setPage(page);
        curHitObject = newNote;
        refreshNote(newNote);
        setNoteModify(newNote);
        return newNote;
    }

    /**
     * A page of -1 returns the selection whatever its page. Otherwise the selection is returned
     * only when it lies on the given page, and null otherwise. Access is locked because the
     * selection can be set from other threads.
     */
    public SelectedTextObject getSelectTextObject(int page) {
        synchronized (this.selectTextObjectSynchronized) {
            if (selectedTextObject == null)
                return null;
            if ((page==-1) || (selectedTextObject.getPage() == page))
                return selectedTextObject;
            return null;
        }
    }

    public void setSelectTetObject(SelectedTextObject obj) {
        synchronized (this.selectTextObjectSynchronized) {
            selectedTextObject = obj;
        }
    }

    public NoteObject addNoteObject(int objtype) {
        // A note can only be made from the current text selection. Without one nothing is created
        // and null is returned. The selection is consumed, so a second call returns null.
        SelectedTextObject selectedTextObject = getSelectTextObject(-1);
        if (selectedTextObject == null)
            return null;
        PageNoteObjects pageObjects = getPageObjects(selectedTextObject.getPage(), true);
        NoteObject newNote = NoteObject.createNoteObject(objtype);
        pageObjects.addObject(newNote);
        noteObjects.add(newNote);
        newNote.setPage(selectedTextObject.getPage());
        newNote.setRects(selectedTextObject.getRects());
        newNote.setDesc(selectedTextObject.getDesc());
        newNote.setTitle(selectedTextObject.getTitle());
        setSelectTetObject(null);
        refreshNote(newNote);
        setNoteModify(newNote);
        return newNote;
    }

    public void addNoteObject(NoteObject newNote) {
        PageNoteObjects pageObjects = getPageObjects(newNote.getPage(), true);
        pageObjects.addObject(newNote);
        newNote.setTitle(getApplicationContext().getResources().getString(R.string.text_curve));
        newNote.setDesc(getApplicationContext().getResources().getString(R.string.text_curve));
        noteObjects.add(newNote);
        refreshNote(newNote);
        setNoteModify(newNote);
    }

    private void deleteNote(NoteObject note) {
        // This is called with create=false, so the page's note container must already exist. A
        // note whose page has no container would cause a NullPointerException here.
        PageNoteObjects pageObjects = getPageObjects(note.getPage(), false);
        pageObjects.removeObject(note);
        noteObjects.remove(note);
        refreshNote(note);
        setNoteModify(note);
        // The id is kept in mDeletedNotes so the removal can be passed on, since the note is no
        // longer in noteObjects.
        mDeletedNotes.add(note.getId());
    }

    private void cancelSelectedNote() {
        if (curSelectedObject != null) {
            curSelectedObject.setSelected(false);
            refreshNote(curSelectedObject);
            curSelectedObject = null;
            resizeBoxHit = -1;
        }
    }

    private void selectNote(NoteObject note) {
        if (note == null) return;
        if (note.canSelect() == false) return;
        if (note == curSelectedObject) return;
        // The new note is marked selected before cancelSelectedNote runs. That call clears only
        // the previous selection and refreshes it.
        note.setSelected(true);
        cancelSelectedNote();
        curSelectedObject = note;
        refreshNote(note);
    }

    private void modifyNote(NoteObject note) {
        refreshNote(note);
        setNoteModify(note);
    }

    /**
     * Page containers are created lazily, only when create is true. Otherwise a page with no notes
     * gives null.
     */
    private PageNoteObjects getPageObjects(int index, boolean create) {
        PageNoteObjects ret = pageObjects.get(index);
        if (ret == null && create) {
            ret = new PageNoteObjects(index);
            pageObjects.put(index, ret);
        }
        return ret;
    }

    private void readCatalog() {
        // A local file or a finished download needs only one catalog read. A file still
        // downloading keeps mReadCatalog true so the catalog is read again later.
        if (!mOnlineFile || mDownloadComplete)
            mReadCatalog = false;
        byte[] xml = mCaj.GetCatalogXML();
        if (xml != null) {
            CatalogItem item = CatalogItem.fromXML(xml);
            if (item != null)
                getCatalogList(item, 0);
        }
    }

    private void getFileInfo() {
        Intent intent = getIntent();
        mCanEditNote = true;
        mCaj = CAJReaderManager.Instance().getCurOpenedHandle();
        if (mCaj != null) {
            // Notes can be edited only when the caller allows it. The default is true only when
            // there is no document handle.
            mCanEditNote = intent.getBooleanExtra("EnableNote", false);
            mNotePath = intent.getStringExtra("NotePath");
            // Get file information
            mPageCount = mCaj.GetPageCount();
            mOnlineFile = mCaj.isNetFile();
            mDownloadComplete = mCaj.isDownloadComplete();
            getNoteList();
            mCommentObject = intent.getSerializableExtra("CommentObject");
            mShareObject = intent.getSerializableExtra("ShareObject");
            mTranslateObject = intent.getSerializableExtra("TranslateObject");
            mAutoXMLFile = intent.getStringExtra("AutoXML");
            mEnableAutoMode = true;
            // Auto mode stays on only if an AutoXML path was given and, when that file exists, it
            // opens successfully. A path to a file that does not exist still leaves auto mode on.
            if (mAutoXMLFile == null)
                mEnableAutoMode = false;
            else {
                File f = new File(mAutoXMLFile);
                if (f.exists())
                    if (!mCaj.OpenXML(mAutoXMLFile))
                        mEnableAutoMode = false;
            }
        } else {
            finish();
        }
    }

    public boolean memAvailable(int page, float scaleF) {
        return myview.memAvailable(page, scaleF);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        isConfigurationChanged=true;
        Display mDisplay = getWindowManager().getDefaultDisplay();
        mDisplay.getSize(windowSize);
        if (myview != null) {
            myview.relayoutToolbar();
            myview.recalcLayout();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestory");
        // The saved brightness mode is not -1 only if the mode was changed while reading. In that
        // case automatic brightness is switched back on when the activity closes.
        if (mOldBrightness_Mode != -1)
            startAutoBrightness(this);
        if (myview != null) {
            myview.close();
            myview.removeAllView();
        }
        msHandler = null;
        ourInstance = null;
        SharedPreferences.Editor editor = getSharedPreferences("PageRender", MODE_PRIVATE).edit();
        editor.putBoolean("CanShowNote", mCanShowNote);
        editor.apply();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        long endTime = System.currentTimeMillis();
        // Reading time adds up across each resume-to-pause span. The result is sent back in whole
        // seconds, so 2500 ms becomes 2.
        mDurTime += endTime - mStartTime;
        setResultData();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        mStartTime = System.currentTimeMillis();
        super.onResume();
    }

    /**
     * This runs on every pause, so the caller always gets the latest page, mode, note flag and
     * duration, and changed notes are saved then.
     */
    protected void setResultData() {
        Intent intent = getIntent();
        intent.putExtra("LastReadPage", mCurPage);
        intent.putExtra("LastPageMode", layoutMode);
        intent.putExtra("NoteUpdate", note_changed);
        intent.putExtra("ReadDuration", (int) (mDurTime / 1000));
        saveNoteList();
        setResult(Activity.RESULT_OK, intent);
    }

    private class SortNotes implements Comparator<NoteObject> {
        @Override
        public int compare(NoteObject note0, NoteObject note1) {
            return compareByPage(note0, note1);
        }

        public int compareByPage(NoteObject note0, NoteObject note1) {
            // Notes are ordered by page number only. Notes on the same page keep their existing
            // order because the sort is stable. Page numbers are small positive values, so the
            // subtraction cannot overflow.
            return note0.getPage() - note1.getPage();
        }
    }

    private class SwipeCallback implements MyLinearLayout.OnSwipeGestureListener {
        @Override
        public void swipeLeft() {
            Log.e(TAG, "swipeLeft");
            myview.swipeLeft();
        }

        @Override
        public void swipeRight() {
            Log.e(TAG, "swipeRight");
            myview.swipeRight();
        }
    }

    public enum SCALE_MODE {
        NUMBER, // User defined factor
        REALSIZE, // Real size
        FITWIDTH, // Fit width
        FITWIDTH2, // Fit width for double page
        FITPAGE, // Fit page
        AUTOFITWIDTH, // Auto layout for fit width
        AUTOFITPAGE, // Auto layout for fit page
        AUTOFIT // Auto layout for any page
    }
}
