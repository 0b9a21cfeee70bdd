/*
 * Shows the locally stored books in a ListView and handles the actions on each row. On
 * construction it finds the list view, builds an adapter picked by the stored read mode, loads the
 * local book list and runs the registered count and refresh functions. Row clicks and swipe
 * actions go to listeners set from outside; the "more" popup, the share decision and the rename
 * dialog are handled here. The adapter's data vector is shared state: a refresh keeps it across an
 * adapter rebuild, and the delete paths remove entries from it directly. The popup and the dialog
 * null their own fields when dismissed, so the next request builds them again.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.adapter.ClassicModeAdapter;
import com.drarorel.android.cnkimobile.library.re.adapter.LibraryListParentAdapter;
import com.drarorel.android.cnkimobile.library.re.adapter.LibraryPopSwipeAdapter;
import com.drarorel.android.cnkimobile.library.re.adapter.SimpleModeAdapter;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.view.IBookListClickListener;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.message.DividerItemDecoration;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncBook;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The list page of the library: mContext, mRootView and getViewById come from Library, and this
 * class is the adapter's click and swipe listener, passing most events on to the listeners set by
 * the caller.
 */
public class LibraryBookList extends Library implements IBookListClickListener, IConvertCaj2Pdf<String>,
        ISwipeMenuClickListener<CnkiTreeMap<String, Object>>, AdapterView.OnItemLongClickListener {
    private ListView mListView;
    /**
     * Built lazily by showSwipMoreMenu and reset to null by its dismiss listener.
     */
    private PopupWindow mSwipeMoreMenu;
    private IBookListClickListener mBookListListener;
    private ISwipeMenuClickListener mSwipeListener;

    /**
     * Receives the convert-to-PDF choice from the share menu; when it is null that choice does
     * nothing.
     */
    private IConvertCaj2Pdf<String> mConvert2Pdf;

    /**
     * Non-null only between building the rename dialog and its dismissal.
     */
    private Dialog mRenameDialog;

    /**
     * Used to split a file-like title into a base name and an extension before the title is shown
     * for editing.
     */
    private ICnkiFile mCnkiFile;

    /**
     * Holds whichever adapter initAdapter last chose, either SimpleModeAdapter or
     * ClassicModeAdapter.
     */
    private LibraryListParentAdapter mClassicAdapter;

    /**
     * Replaced each time the rename dialog is built.
     */
    private GroupTextWatcher mTextWatcher;
    /**
     * Only refreshBookList(Vector) updates this; the other refresh methods leave it as it was.
     */
    private int mSize;

    private FrameLayout mContentView;
    private LibraryShareMenu mLibraryShareMenu = new LibraryShareMenu();
    private DividerItemDecoration mLine;

    public LibraryBookList(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    public void close() {
        if (mClassicAdapter != null) {
            mClassicAdapter.close();
        }
    }

    /**
     * The list view has to be found before initAdapter runs, because initAdapter attaches the
     * adapter to it.
     */
    private void init() {
        mListView = (ListView) getViewById(R.id.fragment_libraryre_booklist);
        initAdapter();
        mCnkiFile = new CnkiFile();

        getLocalBookList();
    }

    /**
     * 获取本地书籍
     */
    private void getLocalBookList() {

        // The stored list is read first, and only then do the registered count and refresh
        // functions run.
        CnkiBooks.GetBooksManager().readLocalBookList();

        CnkiBooks books = new CnkiBooks();

        // getFunctionEx returns null when nothing is registered under the key, so each function is
        // run only if it exists.
        FunctionEx count = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
        if (count != null) {
            count.runFunction();
        }
        FunctionEx refresh = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_REFRESHBOOKLISTDATA);
        if (refresh != null) {
            refresh.runFunction();
        }

        books.getClassify();
        books.getBookList();
        // Rebuilds the adapter for the current read mode while keeping its rows, then notifies the
        // list once more.
        refreshBookList();
        refreshBookListOhly();

    }

    public void setBookListClickListener(IBookListClickListener listener) {

        mBookListListener = listener;
    }

    public void setSwipeClickListener(ISwipeMenuClickListener listener) {

        mSwipeListener = listener;
    }

    public void setPdfConverter(IConvertCaj2Pdf converter) {

        mConvert2Pdf = converter;
    }

    /**
     * Switches the rows between edit and normal display, then redraws them; does nothing before an
     * adapter exists.
     */
    public void setEditable(boolean editable) {

        if (mClassicAdapter != null) {
            mClassicAdapter.setEditable(editable);
            mClassicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the read mode on each call. Mode 2 picks the simple adapter and mode 3 the classic
     * one; any other value leaves the current adapter in place. In every case the adapter is then
     * attached to the list and this class is registered as both its click and its swipe listener.
     */
    private void initAdapter() {
        MyLog.v("simpletest", "UserData.mReadMode = " + UserData.mReadMode);
        // The log above prints the value from before this reload.
        UserData.readListModeState();
        switch (UserData.mReadMode) {
            case 2: {
                mClassicAdapter = new SimpleModeAdapter(mContext);
                break;
            }
            case 3: {
                mClassicAdapter = new ClassicModeAdapter(mContext);
                // Single mode in the swipe library keeps at most one row swiped open at a time.
                mClassicAdapter.setMode(Attributes.Mode.Single);
            }
            default:
                break;
        }

        mListView.setAdapter(mClassicAdapter);
        mClassicAdapter.setClickListener(this);
        mClassicAdapter.setSwipeClickListener(this);
    }

    /**
     * Hands the key to the adapter with no null check, so an adapter must already exist.
     */
    public void setSearchKey(String key) {
        mClassicAdapter.setSearchKey(key);
    }

    /**
     * Takes the current data before initAdapter replaces the adapter and gives it to the new one,
     * so a changed read mode takes effect without losing rows.
     */
    public void refreshBookList() {
        if (mClassicAdapter == null) {
            return;
        }
        Vector<CnkiTreeMap<String, Object>> data = mClassicAdapter.getData();
        initAdapter();
        mClassicAdapter.setData(data);
        mClassicAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the rows and records their count; data must not be null, because its size is read.
     */
    public void refreshBookList(Vector<CnkiTreeMap<String, Object>> data) {
        if (mClassicAdapter == null) {
            return;
        }
        mClassicAdapter.setData(data);
        mClassicAdapter.notifyDataSetChanged();
        mSize = data.size();
    }

    /**
     * Only redraws the current rows, for changes made to entries already in the vector, such as a
     * new title.
     */
    public void refreshBookListOhly() {
        if (mClassicAdapter == null) {
            return;
        }
        MyLog.v("bookrefresh", "run notify");
        mClassicAdapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 until refreshBookList(Vector) has run.
     */
    public int getSize() {
        return mSize;
    }

    /**
     * Returns the adapter's live vector, not a copy made here.
     */
    public Object getData() {

        return mClassicAdapter.getData();
    }

    public void onDone() {
        if (mClassicAdapter != null) {
            mClassicAdapter.onDone();
        }
    }

    /**
     * Toggles the bottom "more" popup. When no popup exists, one is built with the given id and
     * menu items and is shown. When one exists, it is only shown or hidden, without binding the
     * new id. Because dismissal nulls the field, a dismissed popup is built again on the next call
     * with fresh arguments.
     */
    private void showSwipMoreMenu(String id, ArrayList<Integer> resList) {

        if (mSwipeMoreMenu == null) {
            mSwipeMoreMenu = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            View moreView = LayoutInflater.from(mContext).inflate(R.layout.library_popup_swipe_more, null, false);

            // ARGB colour with alpha 0x80 (128 of 255): a black backdrop at about half opacity
            // behind the menu.
            ColorDrawable dw = new ColorDrawable(0x80000000);
            mSwipeMoreMenu.setBackgroundDrawable(dw);
            mSwipeMoreMenu.setContentView(moreView);
            // Outside touches, together with focus, let a tap outside or the back key close the
            // popup.
            mSwipeMoreMenu.setOutsideTouchable(true);
            mSwipeMoreMenu.setFocusable(true);

            LibraryPopSwipeAdapter adapter = new LibraryPopSwipeAdapter(mContext, resList);
            ListView listView = (ListView) moreView.findViewById(R.id.library_pop_swipe_more);

            listView.setOnItemClickListener(new PopSwipeMoreListener(id));
            listView.setAdapter(adapter);


            mSwipeMoreMenu.setAnimationStyle(R.style.AnimBottom);
            // Clearing the field here makes the next showSwipMoreMenu call build a new popup bound
            // to the new item.
            mSwipeMoreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    if (mSwipeMoreMenu != null) {
                        mSwipeMoreMenu = null;
                    }
                }
            });

            moreView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Both values are in the content view's own coordinates: with the list's top
                    // at 300 px, a release at y = 120 closes the menu, while one at y = 400 does
                    // not.
                    int height = v.findViewById(R.id.library_pop_swipe_more).getTop();

                    int y = (int) event.getY();

                    // a tap above the list closes the menu
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            try {
                                mSwipeMoreMenu.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Returns true so the backdrop consumes every touch that reaches it, including
                    // those it does not act on.
                    return true;
                }
            });

            TextView cancel = (TextView) moreView.findViewById(R.id.library_pop_swipe_list_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSwipeMoreMenu.isShowing()) {
                        try {
                            mSwipeMoreMenu.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Anchored to the bottom of the page's root view with no offset.
            mSwipeMoreMenu.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);

        }
        else {
            // The popup already exists: hide it if it is showing, otherwise show it again with the
            // item it was built for.
            if (mSwipeMoreMenu.isShowing()) {
                try {
                    mSwipeMoreMenu.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                mSwipeMoreMenu.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void onSelected(int position, boolean selected) {

        if (mBookListListener != null) {
            mBookListListener.onSelected(position, selected);
        }
    }

    /**
     * A null row is ignored and is not forwarded.
     */
    @Override
    public void onItemClick(CnkiTreeMap<String, Object> data) {

        if (data == null) {
            return;
        }

        if (mBookListListener != null) {
            mBookListListener.onItemClick(data);
        }
    }

    @Override
    public void onHtmlClick(View view, CnkiTreeMap<String, Object> data) {

        if (data == null) {
            return;
        }

        if (mSwipeListener != null) {
            mSwipeListener.onHtmlClick(view, data);
        }


    }

    /**
     * Unlike onHtmlClick, this forwards even when data is null.
     */
    @Override
    public void onCajClick(View view, CnkiTreeMap<String, Object> data) {
        if (mSwipeListener != null) {
            mSwipeListener.onCajClick(view, data);
        }
    }

    @Override
    public void onDetailClick(View view, String id) {

        if (mSwipeListener != null) {
            mSwipeListener.onDetailClick(view, id);
        }
    }

    /**
     * resId holds the string resource ids of the entries offered in the popup for this book.
     */
    @Override
    public void onMoreClick(View view, String id, ArrayList<Integer> resId) {

        MyLog.v("swipe_more", "showpop");
        showSwipMoreMenu(id, resId);
    }

    @Override
    public void onDeleteClick(View view, String id) {

    }

    /**
     * The id is logged, then the click is forwarded along with the row's data.
     */
    @Override
    public void onDeleteClick(View view, String id, CnkiTreeMap<String, Object> data) {

        MyLog.v("delete", "id = " + id);

        if (mSwipeListener != null) {
            mSwipeListener.onDeleteClick(view, id, data);
        }
    }

    @Override
    public void onPrintClick(View view, String id) {

        if (mSwipeListener != null) {
            mSwipeListener.onPrintClick(view, id);
        }
    }

    /**
     * Decides between sharing at once and showing the share menu; shareWay is not read. A book
     * stored locally as record type 0 and able to be shared as a file goes out as epub if it has
     * one, otherwise as caj. A downloaded book with neither epub nor html goes out as caj. Any
     * other book gets the menu. Example: a FOREIGN book with suffix "PDF", no epub and record type
     * 0 goes to the listener with R.string.caj.
     */
    @Override
    public void onShareClick(View view, String id, int shareWay) {

        if (TextUtils.isEmpty(id)) {
            return;
        }
        boolean haveEpub = BooksManager.haveEpub(id);
        boolean haveHtml = BooksManager.haveHtml(id);
        boolean seekable = false;
        BooksManager.LOCALTYPE booktype = BooksManager.getLocalType(id);
        // Only the four listed local types can set seekable: the suffix must be pdf, ignoring
        // case, or an epub must exist. Every other type keeps false.
        switch (booktype) {
            case DIVIDUAL:
            case FULLPRINT:
            case OFFPRINT:
            case FOREIGN:
                String sufix = BooksManager.getSuffix(id);
                seekable = (!TextUtils.isEmpty(sufix) && sufix.equalsIgnoreCase("pdf")) || haveEpub;
            default:
                break;
        }
        int type = BooksManager.getRecordType(id);
        if (type == 0 && seekable) {
            MyLog.v("share", "file local has epub " + haveEpub + ",id = " + id);
            if (haveEpub) {
                if (mSwipeListener != null) {
                    mSwipeListener.onShareClick(null, id, R.string.epub);
                }
            }
            else {
                if (mSwipeListener != null) {
                    mSwipeListener.onShareClick(null, id, R.string.caj);
                }
            }
            return;
        }
        else if (!haveEpub && !haveHtml && BooksManager.isDownloadComplete(id) && seekable) {
            if (mSwipeListener != null) {
                mSwipeListener.onShareClick(null, id, R.string.caj);
            }
            return;
        }
        // The choice made in the menu comes back through PopShareListener, bound to this id.
        mLibraryShareMenu.showShareMenu(id, mContext, mRootView, new PopShareListener(id));
    }

    /**
     * The adapter is notified after the sync call, so the row's state is redrawn.
     */
    @Override
    public void onSyncClick(View view, CnkiTreeMap<String, Object> data) {
        if (mSwipeListener != null) {
            mSwipeListener.onSyncClick(view, data);
        }
        mClassicAdapter.notifyDataSetChanged();
    }

    /**
     * Opens or reshows the rename dialog before telling the outside listener.
     */
    @Override
    public void onRenameClick(View view, CnkiTreeMap<String, Object> data) {

        onRename(data);

        if (mSwipeListener != null) {
            mSwipeListener.onRenameClick(view, data);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so normal click handling still applies.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mClassicAdapter.getItem(position);

        return false;
    }

    /**
     * Builds the dialog only when none exists; an existing one is just shown again. The OK handler
     * keeps the data it was built with. Because dismissal nulls mRenameDialog, a later rename
     * normally builds a new dialog bound to the new row.
     */
    private void onRename(final CnkiTreeMap<String, Object> data) {
        if (data == null) {
            return;
        }
        if (mRenameDialog == null) {
            mRenameDialog = new Dialog(mContext);
            // requestFeature must run before content is added to the window, so it comes before
            // setContentView.
            mRenameDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            mRenameDialog.show();
            mRenameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_group_rename, null, false);
            mRenameDialog.setContentView(view);

            // This listener is replaced further down by one that also hides the keyboard; only
            // that later one takes effect.
            mRenameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    mRenameDialog = null;
                }
            });

            // mContext must be an Activity; the cast fails for any other Context.
            WindowManager wm = ((Activity) mContext).getWindowManager();
            final View cancel = mRenameDialog.findViewById(R.id.dialog_group_rename_cancel);
            final View ok = mRenameDialog.findViewById(R.id.dialog_group_rename_ok);
            final TextView tips = (TextView) mRenameDialog.findViewById(R.id.dialog_gourp_tips);
            final TextView title = (TextView) mRenameDialog.findViewById(R.id.dialog_tilte);

            Resources resource = CnkiApplication.getInstance().getResources();
            title.setText(resource.getString(R.string.rename));
            title.setMaxLines(3);
            final EditText editText = (EditText) mRenameDialog.findViewById(R.id.dialog_group_rename_input);
            editText.setHint(R.string.input_20types);
            // The length filter caps the text at 24 characters, while shown titles are cut to 20
            // before editing.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
            // Cuts long titles and chooses the text to preselect. A plain 30-character title
            // becomes its first 17 characters plus "..." (20 in all); len keeps the original
            // length of 30, so sellen is 20 and the whole field is selected. For a title that
            // isCnkiFile accepts, len is the index of the last '.', so a name whose dot is at
            // index 5 gets only its first 5 characters selected and the extension is left out.
            String tVal = BooksManager.getTitle(data);
            if (!TextUtils.isEmpty(tVal)) {
                int len = tVal.length();
                if (mCnkiFile.isCnkiFile(tVal)) {
                    String pname = mCnkiFile.getName(tVal);
                    if (pname.length() > 20) {
                        tVal = pname.substring(0, 17) + "..." + mCnkiFile.getExpandName(tVal);
                    }
                    len = tVal.lastIndexOf(".");
                }
                else {
                    if (tVal.length() > 20) {
                        tVal = tVal.substring(0, 17) + "...";
                    }

                }
                // Capped at 20, the length of a cut plain title.
                int sellen = Math.min(20, len);
                editText.setText(tVal);
                editText.setSelection(0, sellen);
            }
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // dleft is index 2 of the left, top, right, bottom array, the right-hand clear icon
            // from the layout, kept so it can be shown again later.
            final Drawable dleft = editText.getCompoundDrawables()[2];
            // The clear icon shows only when the field holds text.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                editText.setCompoundDrawables(null, null, null, null);
            }
            else {
                dleft.setBounds(0, 0, dleft.getMinimumWidth(), dleft.getMinimumHeight());
                editText.setCompoundDrawables(null, null, dleft, null);
            }
            // The keyboard is requested 200 ms later, once the dialog just shown has had time to
            // attach.
            editText.postDelayed(new Runnable() {

                @Override
                public void run() {

                    showKeyboard();
                }
            }, 200);
            // A release over the clear icon empties the field. With a width of 600, right padding
            // of 20 and an icon 48 wide, any x above 532 clears the text. It returns false so
            // normal cursor handling still runs.
            editText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Drawable right = editText.getCompoundDrawables()[2];
                    if (right == null) {
                        return false;
                    }
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    if (event.getX() > editText.getWidth() - editText.getPaddingRight() - right.getIntrinsicWidth()) {
                        editText.setText("");
                    }
                    return false;
                }
            });

            final TextView tipok = (TextView) mRenameDialog.findViewById(R.id.dialog_group_rename_ok_txt);

            // Attached after the prefilled setText, so the prefilled title does not fire it.
            mTextWatcher = new GroupTextWatcher(tips, tipok, ok, editText, dleft);
            editText.addTextChangedListener(mTextWatcher);

            // The keyboard is hidden first, while the edit field is still attached to a window.
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mRenameDialog != null && mRenameDialog.isShowing()) {

                        try {
                            InputMethodManager imm = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            mRenameDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            // OK starts disabled and grey; the watcher enables it on the first edit, so the
            // unchanged prefilled title cannot be saved.
            ok.setEnabled(false);
            tipok.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.common_line1));

            // Hides the keyboard and closes the dialog, then saves the new title into the row's
            // map, redraws the list and syncs that one book. data and editText are captured
            // finals, so they stay usable after the dismissal has nulled mRenameDialog.
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View dialog) {

                    InputMethodManager imm = (InputMethodManager) CnkiApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    if (mRenameDialog != null && mRenameDialog.isShowing()) {

                        try {
                            mRenameDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    BooksManager.setTitle(data, editText.getText().toString());

                    refreshBookListOhly();
                    SyncBook.getInstance().syncDividualSingleBook(data);
                }
            });

            // Replaces the listener set above: hides the keyboard if it is active, then clears the
            // field so the next rename builds a fresh dialog.
            mRenameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                    }

                    mRenameDialog = null;
                }
            });
            WindowManager.LayoutParams lp = mRenameDialog.getWindow().getAttributes();
            // 72 percent of the display width, truncated to an int: a 1080 px display gives 777.
            lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.72);
            mRenameDialog.getWindow().setAttributes(lp);

            // Not cancelable: the back key and outside taps do not close it, only the cancel and
            // OK buttons do.
            mRenameDialog.setCancelable(false);
        }
        else {
            // The dialog exists but is hidden: the keyboard is requested right away and again
            // after 200 ms, then the dialog is shown with the data it was first built for.
            if (!mRenameDialog.isShowing()) {
                EditText editText = (EditText) mRenameDialog.findViewById(R.id.dialog_group_rename_input);
                editText.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        showKeyboard();
                    }
                }, 200);
                showKeyboard();

                mRenameDialog.show();
            }
        }
    }

    /**
     * Focuses the rename field and asks for the soft keyboard; does nothing when no dialog exists.
     */
    public void showKeyboard() {
        if (mRenameDialog == null) {
            return;
        }
        EditText editText = (EditText) mRenameDialog.findViewById(R.id.dialog_group_rename_input);
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);

            MyLog.v("input", "showkeyboard");
        }
    }

    /**
     * Runs the action for the string resource id chosen in the "more" popup. Delete tells the
     * listener, then looks the book up in the book data map by id and removes that entry from the
     * adapter's vector. Print is forwarded, share goes through onShareClick with -1, and rename
     * opens the dialog for the looked-up row.
     */
    private void onMoreClick(String id, int res) {
        if (res == R.string.delete) {

            if (mSwipeListener != null) {
                mSwipeListener.onDeleteClick(null, id);
            }

            CnkiTreeMap<String, CnkiTreeMap<String, Object>> map = CnkiBooks.GetBooksManager().getBookData();

            if (map != null) {
                CnkiTreeMap<String, Object> tmp = map.get(id);
                if (tmp != null) {
                    mClassicAdapter.getData().remove(tmp);
                }
            }
        }
        else if (res == R.string.print) {

            if (mSwipeListener != null) {
                mSwipeListener.onPrintClick(null, id);
            }
        }
        else if (res == R.string.text_share) {


            onShareClick(null, id, -1);
        }
        else if (res == R.string.rename) {
            CnkiTreeMap<String, CnkiTreeMap<String, Object>> map = CnkiBooks.GetBooksManager().getBookData();

            if (map != null) {
                CnkiTreeMap<String, Object> data = map.get(id);
                onRename(data);

                if (mSwipeListener != null) {
                    mSwipeListener.onRenameClick(null, data);
                }
            }
        }
    }

    /**
     * Binds the book id at the time the popup is built, so a later choice acts on that book.
     */
    private class PopSwipeMoreListener implements AdapterView.OnItemClickListener {
        private String mId;

        public PopSwipeMoreListener(String id) {
            mId = id;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mSwipeMoreMenu.isShowing()) {
                try {
                    mSwipeMoreMenu.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Items from LibraryPopSwipeAdapter are Integer string resource ids; the popup is
            // dismissed before the action runs.
            int res = (Integer) parent.getAdapter().getItem(position);
            onMoreClick(mId, res);
        }
    }

    /**
     * The share menu's items are Pairs of a string resource id and a String. The PDF-conversion
     * entry goes to convertCaj2Pdf, and every other entry goes to the swipe listener with its
     * resource id as shareWay.
     */
    private class PopShareListener implements AdapterView.OnItemClickListener {

        private String mId;

        public PopShareListener(String id) {

            mId = id;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mLibraryShareMenu.dismiss();

            Pair<Integer, String> pair = (Pair<Integer, String>) parent.getAdapter().getItem(position);
            if (pair == null) {
                return;
            }

            if (pair.first == R.string.cpdf) {
                convertCaj2Pdf(mId);
            }
            else {

                if (mSwipeListener != null) {
                    mSwipeListener.onShareClick(null, mId, pair.first);
                }
            }
        }
    }

    /**
     * Passes the id to the converter set through setPdfConverter, if there is one.
     */
    @Override
    public void convertCaj2Pdf(String id) {

        if (mConvert2Pdf != null) {
            mConvert2Pdf.convertCaj2Pdf(id);
        }
    }

    /**
     * Removes the entry from the live vector only; the list shows the change at its next notify,
     * such as refreshBookListOhly.
     */
    public void deleteFromAdapter(CnkiTreeMap<String, Object> data) {
        mClassicAdapter.getData().remove(data);
    }

    /**
     * Keeps the rename dialog's OK button and clear icon in step with the text of the field.
     */
    private class GroupTextWatcher implements TextWatcher {
        private TextView mTvTips;
        private TextView mTvOk;
        private EditText mEditText;
        private Drawable mRightDrawable;
        private View mViewOk;

        public GroupTextWatcher(TextView tvTips, TextView tvOk, View ok, EditText editText, Drawable right) {
            mTvTips = tvTips;
            mTvOk = tvOk;
            mViewOk = ok;
            mEditText = editText;
            mRightDrawable = right;
        }

        /**
         * Empty text disables OK and hides the clear icon. Any other text gives the icon its
         * minimum-size bounds, shows it and enables OK. The tip is cleared either way.
         */
        @Override
        public void afterTextChanged(Editable sbuf) {
            String str = sbuf.toString();
            if (TextUtils.isEmpty(str)) {
                mTvTips.setText("");
                okBtnEnable(false);
                mEditText.setCompoundDrawables(null, null, null, null);
                return;
            }
            else {
                mTvTips.setText("");
                mRightDrawable.setBounds(0, 0, mRightDrawable.getMinimumWidth(), mRightDrawable.getMinimumHeight());
                mEditText.setCompoundDrawables(null, null, mRightDrawable, null);
                okBtnEnable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Colours the OK label blue when it is enabled and grey when it is disabled, matching the
         * grey set when the dialog is built.
         */
        private void okBtnEnable(boolean enable) {
            mViewOk.setEnabled(enable);
            if (enable) {
                mTvOk.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.common_blue));
            }
            else {
                mTvOk.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.common_line1));
            }
        }
    }
}
