package com.drarorel.android.cnkimobile.library.oper;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.OpenListener;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.reader.ShareObject;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.ProgressDialogPressBack;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.server.comments.ArticleComments;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Favourites and library list controller. Book lists, class selection, popup menus and CAJ open
 * results all end up on the UI thread through MyHandler, keyed by message code.
 */
public class MyFavorites implements View.OnClickListener {
    protected String                                 TAG                    = "MyFavorites";
    private int                                      mCurClass              = 0;
    private boolean                                  mInit                  = true;
    private BookClassAdapter                         mClassAdapter;
    private BookListAdapter                          mBookListAdapter;
    private BookDownloadListAdapter                  mDownloadListAdapter;
    private MyFavoriteListAdapter                    mMyFavoriteListAdapter;
    private PopupWindow                              mBookListPopupMenu;
    private BookClassRoot                            mClassTree;
    private Context                                  mContext;
    private Object                                   mOper;
    public boolean                                   editmode;
    private int                                      selected_book_count;
    private int                                      mCurViewId             = 0;

    private ProgressDialogPressBack                  mProgressDialog;
    public static boolean                            mOpeningBook;
    private LinkedList<Pair<String, Boolean>>        mWillOpenBooks         = new LinkedList<Pair<String, Boolean>>();
    private Vector<CnkiTreeMap<String, Object>>      mCurBooks              = new Vector<CnkiTreeMap<String, Object>>();
    private CnkiTreeMap<String, Object>              mCurItem;
    private CAJObject                                mCurOpenedHandle       = null;
    /**
     * Holds two book counts: one for the whole library and one for the current class.
     */
    private static final class Count {
        public int allCount;       // 全库
        public int classifyCount; // 分类
    }

    CAJObject curHandle;

    private enum OPENSTATE {
        OPENING, OPENG_FAILED, OPENED
    }

    public enum FILELOCAL {
        SERVER, LOCAL, NULL
    }
    /**
     * 读取还是下载的枚举，read代表读取，download代表下载
     * **/
    public enum READDOWNLOAD {
        READ, DOWNLOAD
    }

    /**
     * Pairs an opened CAJ handle with its book map so that the handler cases 2, 3 and 16 can reach
     * both from msg.obj.
     */
    private class ReaderObj {
        private CAJObject handle;
        private CnkiTreeMap<String, Object> item;

        public ReaderObj(CAJObject handle, CnkiTreeMap<String, Object> item) {
            super();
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

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    MyFavorites.this.setBookClassChecked(mCurClass);
                    computeBooksCount();
                    MyFavorites.this.setBookClassChecked(mCurClass);
                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();
                    refreshView();

                    break;
                case 12:
                    MyLog.v(TAG, "UPDATE_BOOK_LIST");
                    refreshView();
                    computeBooksCount();
                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();

                    break;
                case 15:
                    MainActivity.DismissWaitDialog();
                    break;
                case 2:
                    MyLog.v(TAG, "START_READER_ACTIVITY mOpeningBook = " + mOpeningBook);
                    ArticleHolder.dimissProgressDialog(true);

                    // A late open result is dropped when mOpeningBook is false, so a book no
                    // longer waited for does not start the reader. Case 29 sets the flag before it
                    // calls openbook.
                    if ( ! mOpeningBook) {
                        return;
                    }

                    // The dismiss is wrapped so that an exception here is only logged and the
                    // opened handle and item are still recorded.
                    try {
                        if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    ReaderObj obj = (ReaderObj) msg.obj;
                    curHandle = obj.getHandle();
                    mCurOpenedHandle = curHandle;
                    MyLog.v(TAG, "handle msg open book and hendler = "+curHandle.getFileHandle());

                    CnkiTreeMap<String, Object> item = obj.getItem();
                    mCurItem = item;

                    ShareObject share = new ShareObject();
                    share.setShareFile(item);

                    Object oLastReadPage = item.get("LastReadPage");
                    Object oLastPageMode = item.get("LastPageMode");

                    if (oLastReadPage != null) {
                        ((Integer) oLastReadPage).intValue();
                    }
                    if (oLastPageMode != null) {
                        ((Integer) oLastPageMode).intValue();
                    }

                    Object oName = item.get("Name");
                    String name = (oName != null) ? oName.toString() : "";

                    Object otype = item.get("type");
                    String type = (otype != null) ? otype.toString() : "";

                    Object ofn = item.get("fn");
                    String fn = (ofn != null) ? ofn.toString() : "";

                    if (IsICNKIArticle(mCurItem)) {
                        ArticleComments comments = getComments(mCurItem);
                    } else {
                        ArticleComments comments = new ArticleComments();
                        comments.initial(ServerAddr.URL_USER_TOKEN_CLOUD,
                                MainActivity.GetSyncUtility().getToken());
                        String articleId = fn;
                        String dbCode = type;
                        comments.setArticleInfo(articleId, dbCode);
                        comments.setTitle(name);
                    }
                    refreshOtherUI(mCurItem);
                    MyLog.v(TAG, "before startReaderActivity");
                    LogSuperUtil.v(TAG, "handle.isOpend = "+curHandle.isOpened());
                    String bookmarkPath = curHandle.getFileName() + ".bookmark";

                    // falls through to the open-failure handling
                case 3:
                    // The message must carry a ReaderObj. Its item is marked as failed and its
                    // handle is closed before the tip is shown.
                    ReaderObj object1 = (ReaderObj) msg.obj;
                    openFailed(object1.getItem());
                    close(object1.getHandle());
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    TipManager.getInstance().show(mContext, "-10092");

                    break;
                case 16:
                    // Same cleanup as case 3, but with its own tip code and no progress dialog to
                    // dismiss.
                    ReaderObj error = (ReaderObj) msg.obj;

                    openFailed(error.getItem());
                    close(error.getHandle());

                    TipManager.getInstance().show(mContext, "-10026");
                    break;

                case 4:
                    refreshView();
                    break;
                // This resets to the first class and the default view, rebuilds the class list,
                // then falls into case 6 to refresh the book list and no-data state.
                case 5:
                    mCurClass = 0;
                    mCurViewId = 0;
                    updataClassList();
                    setBookClassChecked(mCurClass);

                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();
                    refreshView();
                    // falls through
                case 6:

                    // nodata(true) exactly when mCurBooks is empty.
                    nodata(mCurBooks.size() > 0 ? false : true);
                    mBookListAdapter.notifyDataSetChanged();
                    break;
                case 30:
                    computeBooksCount();
                    break;

                case 40:
                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();
                    break;
                case 41:
                    // Nothing is shown when no message text is given.
                    if (null != msg.obj) {
                        String extra = msg.obj.toString();
                        Toast.makeText(CnkiApplication.getInstance(), extra,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // If msg.obj is not a Vector of book maps, the cast fails after clear(), so the
                // list stays empty and the view then shows the no-data state.
                case 38:
                    try {
                        mCurBooks.clear();
                        mCurBooks.addAll((Vector<CnkiTreeMap<String, Object>>) msg.obj);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        MyLog.v(TAG, "exception "+e.getMessage());
                        MyLog.v(TAG, "currentThread = "+Thread.currentThread().getName());
                    }

                    // Books are sorted only while mInit is true. Later refreshes keep the order
                    // the sender gave.
                    if (mInit) sortBooks();

                    nodata(mCurBooks.size() > 0 ? false : true);
                    mBookListAdapter.notifyDataSetChanged();
                    break;
                // Unlike case 38, a bad msg.obj here is not caught and propagates out of
                // handleMessage.
                case 39:
                    mCurBooks.clear();
                    mCurBooks.addAll((Vector<CnkiTreeMap<String, Object>>) msg.obj);
                    mDownloadListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    SyncUtility.FetchDownloadUrl fdu = (SyncUtility.FetchDownloadUrl) msg.obj;
                    checkFetchDownloadUrlResult(fdu);
                    break;

                case 42:
                    mDownloadListAdapter.notifyDataSetChanged();
                    break;

                case 29:
                    // This must be set before openbook so that the later case 2 result is not
                    // discarded by the check on mOpeningBook.
                    mOpeningBook = true;
                    openbook((CnkiTreeMap<String, Object>) msg.obj,
                            READDOWNLOAD.READ,
                            false);
                    break;

                // The timeout acts only while the progress dialog is still up. In that case the
                // queued opens in mWillOpenBooks are dropped along with it. If the dialog is
                // already gone, the open has finished and the queue is left alone.
                case 32:
                    if ( null != mProgressDialog
                            &&  mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();

                        mWillOpenBooks.clear();
                        Toast.makeText(CnkiApplication.getInstance(), R.string.open_timeout, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case 50:
                    parserFavorite(msg);
                    break;

                case 31:
                    refreshFavorite((Vector<Map<String, Object>>) msg.obj);
                    break;

                case 37:
                    addJob("getMissingBookInfo", "getMissingBookInfo");
                    break;

                case 33:
                    // The raw result string comes from the message bundle under the key "result"
                    // and is handed to the job.
                    addJob("parserMissingBookInfo", "parserMissingBookInfo", new Object[] {msg.getData().getString("result")});
                    break;

                case 34:
                    downloadingEpub(msg);
                    break;

                case 35:
                    epubExist();
                    break;

                case 36:
                    parserEpubExistResult(msg);
                    break;

                default:
                    break;
            }
        }
    }

    private static class TouchFileOpenListener implements OpenListener, Serializable {
        private String mFileName;
        public TouchFileOpenListener(String fileName) {
            super();
            mFileName = fileName;
        }
        
        @Override
        public void onOpenSuccess(CAJObject object) {
            // The listeners are static and Serializable, so they hold no outer reference. Each
            // callback is forwarded by job name to the current MyFavorites instance with the file
            // name captured at creation.
            MyFavorites.getInstance().addJob("onTouchFileOpenSuccess", "onTouchFileOpenSuccess", new Object[] {object, mFileName});
        }

        @Override
        public void onDownloadComplete(CAJObject object) {
        }

        @Override
        public void onDownload(CAJObject object, int size, int pos) {
        }

        @Override
        public void onOpenFailed(CAJObject object) {
            // Success and failure carry the same arguments: the CAJ object and the captured file
            // name.
            MyFavorites.getInstance().addJob("onTouchFileOpenFailed", "onTouchFileOpenFailed", new Object[] {object, mFileName});
        }
        
        @Override
        public void onBeforeOpen(String fileName) {
            MyFavorites.getInstance().addJob("onBeforeOpen", "onBeforeOpen", new Object[] {mFileName});
        }
    }
    
    private static class OpenCajListener implements OpenListener, Serializable {
        private String mFn;
        private FILELOCAL mFileLoc;
        private READDOWNLOAD mFrd;
        public OpenCajListener(String fn, FILELOCAL fileLoc, READDOWNLOAD frd) {
            super();
            this.mFn = fn;
            this.mFileLoc = fileLoc;
            this.mFrd = frd;
        }

        @Override
        public void onOpenSuccess(CAJObject object) {
            // Every CAJ callback except onDownload and onBeforeOpen passes the same four
            // arguments: object, fn, location and read/download mode.
            MyFavorites.getInstance().addJob("OnCajOpenSucess", "OnCajOpenSucess", new Object[] {object, mFn, mFileLoc, mFrd});
        }

        @Override
        public void onOpenFailed(CAJObject object) {
            MyFavorites.getInstance().addJob("onCajOpenFailed", "onCajOpenFailed", new Object[] {object, mFn, mFileLoc, mFrd});
        }

        @Override
        public void onDownloadComplete(CAJObject object) {
            MyFavorites.getInstance().addJob("onCajDownloadComplete", "onCajDownloadComplete", new Object[] {object, mFn, mFileLoc, mFrd});
        }

        @Override
        public void onDownload(CAJObject object, int size, int pos) {
            // Download progress passes size and pos in place of the location and mode.
            MyFavorites.getInstance().addJob("onCajDownload", "onCajDownload", new Object[] {object, mFn, size, pos});
        }

        @Override
        public void onBeforeOpen(String cajName) {
            // The name the reader reports is passed first, followed by the fn this listener was
            // built for.
            MyFavorites.getInstance().addJob("onCajBeforeOpen", "onCajBeforeOpen", new Object[] {cajName, mFn});
        }

    }
    
    private class PopupOnItemClickListener implements
            AdapterView.OnItemClickListener {
        /**
         * This is the list row the menu was opened for, and -1 if none was given. The clicked menu
         * index and this row are passed together to menuItemSelected.
         */
        private int mPos = -1;
        private List<Pair<String, POPUPITEM>> mList;

        public PopupOnItemClickListener(int pos, List<Pair<String, POPUPITEM>> list) {
            this.mPos = pos;
            mList = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The popup is closed before the selected action runs.
            mBookListPopupMenu.dismiss();

            menuItemSelected(position, mPos, mList);
        }
    }

    private enum POPUPITEM {
        CAJ, EPUB, DETAIL, DELETE;
    }

    private class PopupMenuAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private TextView textView;
        private List<Pair<String, POPUPITEM>> mData;

        public PopupMenuAdapter(Context context,
                List<Pair<String, POPUPITEM>> data) {
            this.mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated once, and its TextView is kept in the tag so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.general_popup_window_row, null);

                textView = (TextView) convertView.findViewById(R.id.general_popup_window_row_content);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }

            textView.setText(mData.get(position).first);

            return convertView;
        }
    }

    private class MyBookListViewOnItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Clicks on positions past the end of mCurBooks, such as extra rows the list adds, are
            // ignored.
            if (position >= mCurBooks.size()) {
                return;
            }

            CnkiTreeMap<String, Object> item = mCurBooks.get(position);

            MyLog.v(TAG, "book list id = " + id + "\tName = "
                    + item.get("Name"));

            // In edit mode a click only toggles selection. A missing Selected flag counts as
            // unselected, so the first click selects the book. selected_book_count goes up or down
            // with each toggle.
            if (editmode) {
                Boolean b = (Boolean) item.get("Selected");

                if (b != null && b == true) {
                    selected_book_count--;
                    item.put("Selected", false);
                } else {
                    selected_book_count++;
                    item.put("Selected", true);
                }
            }

            // View 3 is the favourites list. Outside edit mode its items open the detail page,
            // while the other views open the book for reading.
            if (mCurViewId == 3) {
                if (editmode) {
                    mMyFavoriteListAdapter.notifyDataSetChanged();
                } else {
                    gotoDetail(item);
                }
            } else {
                if (editmode) {
                    mBookListAdapter.notifyDataSetChanged();
                } else {
                    openbook(item, READDOWNLOAD.READ, false);
                }
            }
        }

    }

    private class MyClassListViewOnItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The checked state is updated before mCurClass changes. The book list is then cleared
            // and refilled from the class tree node at this position.
            setBookClassChecked(position);

            MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
            mClassAdapter.notifyDataSetChanged();
            mCurBooks.clear();
            mCurClass = position;
            view.findViewById(R.id.library_classlist_name).requestFocus();

            getBooks(mClassTree.get(position), mCurBooks);
            mBookListAdapter.notifyDataSetChanged();
            nodata(mCurBooks.size() > 0 ? false : true);            
            // Picking a class always returns to view 0. mOper is only used when it is set, and it
            // is expected to be a LibraryFragment.
            mCurViewId = 0;
            if (mOper != null) {
                ((LibraryFragment) mOper).switchView(LibraryFragment.SWITCHVIEW.ALL);
                ((LibraryFragment) mOper).AfterSlidMenuListItemClick(mClassTree.get(position).getName());
            }
        }
    }

    private class BookListOnItemLongClickListener implements
            AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            showPopupMenu(view, position);

            // Returning true consumes the long press, so the normal item click does not also fire.
            return true;
        }

    }

}
