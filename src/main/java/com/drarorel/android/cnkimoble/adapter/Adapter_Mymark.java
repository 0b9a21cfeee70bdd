/*
 * Feeds a RecyclerView with the user's book notes by turning a list of per-book note groups into
 * flat rows. changeDate rebuilds the visible list mDatas from mTotalDatas using the display type
 * and the search string. setNewData and the group toggle call changeDate before notifying the
 * view, while edits and deletions change mDatas in place. Note rows can open their book, be
 * edited, shared or deleted, and edits and deletions go through updateNote to SyncBook. Editing
 * uses a popup pinned above the soft keyboard and sized by the listener from getListen, and the
 * edited row is held in index from onClickWrite until OnClickOk.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.LibraryModel;
import com.drarorel.android.cnkimobile.library.re.ReadOption;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.Activity_MyMark;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.Mark_ShareView_Choose;
import com.drarorel.android.cnkimoble.view.Mark_ShareView_Share;
import com.drarorel.android.server.SyncBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Adapter_Mymark extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int GROUP_TYPE = 0; // 创建组的Type
    public static final int CHILDEN_TYPE = 1; // 创建子元素的Type

    /**
     * Filter text used by changeDate, where an empty or null value means no filtering. Only the
     * three-argument setNewData changes it, so the two-argument overload keeps whatever filter was
     * set before.
     */
    private String Searchstr = "";

    /**
     * Replaces the source groups and the type, rebuilds the visible rows and redraws the whole
     * list, keeping the current search string.
     */
    public void setNewData(List<MyNoteObject> mTotalDatas, int type) {
        this.mTotalDatas = mTotalDatas;
        this.type = type;
        changeDate();
        notifyDataSetChanged();
    }

    /**
     * Works like the two-argument form but also replaces the search string before the rebuild, so
     * the new filter applies to these rows.
     */
    public void setNewData(List<MyNoteObject> mTotalDatas, int type, String Searchstr) {
        this.mTotalDatas = mTotalDatas;
        this.type = type;
        this.Searchstr = Searchstr;
        changeDate();
        notifyDataSetChanged();
    }

    /**
     * Rows actually shown, rebuilt by changeDate; every position RecyclerView passes in indexes
     * into this list.
     */
    private List<MyNoteObject> mDatas = new ArrayList<MyNoteObject>(); // 数据源
    /**
     * Source groups, each holding its notes in getList(). Rows in mDatas are these same note
     * objects, so a change made through a row is also seen in its group.
     */
    private List<MyNoteObject> mTotalDatas = new ArrayList<MyNoteObject>(); // 数据源
    private int type; // 1全部，2最近 ,0分类
    View mContainer;
    Context mContext;
    /**
     * Told after each rebuild whether the visible list is empty; it stays null until
     * setonEmptyListen is called.
     */
    onEmptyListen onEmptyListener;

    public void setonEmptyListen(onEmptyListen onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    /**
     * Builds the first rows right away without a change notification. Because onEmptyListener is
     * still null here, the empty callback is not raised for this first build.
     */
    public Adapter_Mymark(List<MyNoteObject> mData, Context mContext, int type) {
        this.mTotalDatas = mData;
        this.mContext = mContext;
        this.type = type;
        changeDate();
    }

    /**
     * Rebuilds mDatas from mTotalDatas. Type 1 flattens the notes of every group, and type 2 does
     * the same and then sorts with Activity_MyMark.TimeComparator. Type 0 adds each group followed
     * by its notes, but only when the group is expanded; any other type leaves the list empty.
     * Example for type 0 with no filter: group A expanded with notes a1 and a2, and group B
     * collapsed with three notes, give [A, a1, a2, B], which is four rows.
     */
    private void changeDate() {
        mDatas.clear();
        if (type == 1) {
            for (int i = 0; i < mTotalDatas.size(); i++) {
                // With a search string, a note is kept when its title or its content contains the
                // text, using a plain case-sensitive substring match.
                if (TextUtils.isEmpty(Searchstr)) {
                    mDatas.addAll(mTotalDatas.get(i).getList());
                } else {
                    MyNoteObject myNoteObject = mTotalDatas.get(i);
                    for (int j = 0; j < myNoteObject.getList().size(); j++) {
                        if (myNoteObject.getList().get(j).getTitle().contains(Searchstr) || myNoteObject.getList().get(j).getContent().contains(Searchstr)) {
                            mDatas.add(myNoteObject.getList().get(j));
                        }
                    }
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < mTotalDatas.size(); i++) {
                if (TextUtils.isEmpty(Searchstr)) {
                    mDatas.addAll(mTotalDatas.get(i).getList());
                } else {
                    MyNoteObject myNoteObject = mTotalDatas.get(i);
                    for (int j = 0; j < myNoteObject.getList().size(); j++) {
                        if (myNoteObject.getList().get(j).getTitle().contains(Searchstr) || myNoteObject.getList().get(j).getContent().contains(Searchstr)) {
                            mDatas.add(myNoteObject.getList().get(j));
                        }
                    }
                }
            }
            // The sort runs after filtering, so only the matching notes are reordered.
            Activity_MyMark.TimeComparator comparator = new Activity_MyMark.TimeComparator();
            Collections.sort(mDatas, comparator);
        } else if (type == 0) {
            for (int i = 0; i < mTotalDatas.size(); i++) {
                MyNoteObject group = mTotalDatas.get(i);
                if (TextUtils.isEmpty(Searchstr)) {
                    mDatas.add(group);
                    if (group.isIsexpand()) {
                        for (int j = 0; j < group.getList().size(); j++) {
                            mDatas.add(group.getList().get(j));
                        }
                    }
                } else {
                    // In grouped mode the filter tests only the group's file title. A matching
                    // expanded group still shows all of its notes, and a group that does not match
                    // hides its notes even when they contain the text.
                    if (group.getFileTitle().contains(Searchstr)) {
                        mDatas.add(group);
                        if (group.isIsexpand()) {
                            for (int j = 0; j < group.getList().size(); j++) {
                                mDatas.add(group.getList().get(j));
                            }
                        }
                    }
                }
            }
        }
        // Emptiness is reported after every rebuild, group toggles included, so the host can show
        // an empty state when a search has no hits.
        if (onEmptyListener != null) {
            onEmptyListener.onSearchEmpty(mDatas.size() == 0);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the live source list rather than a copy; changes made through it appear only after
     * the next setNewData or group toggle.
     */
    public List<MyNoteObject> getmTotalDatas() {
        return this.mTotalDatas;
    }

    /**
     * Binds one of two row kinds chosen by getItemViewType: VH for a single note and VH0 for a
     * group header. Listeners are set again on each bind because holders are recycled. The edit,
     * delete and item handlers look up the position at click time, while the share handler uses
     * the note captured at bind time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            final VH h = (VH) holder;
            final MyNoteObject mark = mDatas.get(position);
            String title = mark.getTitle();
            h.tv_mark_title.setText(title);
            // Runs after the title has been laid out, so getLayout is available. It only logs when
            // the last visible line is ellipsized and changes nothing on screen.
            h.tv_mark_title.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = h.tv_mark_title.getLayout();
                    if (null != layout) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // 检查最后一行是否包含...
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                System.out.println(title + "已经end了");
                            }
                        }
                    }
                }
            });
            // Consumes any touch left of the last 80 pixels of the measured width, so the click
            // listener below fires only for taps near the right edge. Example: with a width of
            // 600, a tap at x 550 is past 520 and falls through to the click, while a tap at x 300
            // is swallowed.
            h.tv_mark_title.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    System.out.println(event.getX() + ":" + h.tv_mark_title.getMeasuredWidth());
                    return event.getX() > h.tv_mark_title.getMeasuredWidth() - 80 ? false : true;
                }
            });
            // Opens a popup with the full title under the title view.
            h.tv_mark_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllTitle(h.tv_mark_title, title);
                }
            });
            // The marker view is hidden for caj notes and shown for every other note.
            if (mark.iscaj()) {
                h.image_mark_epub.setVisibility(View.GONE);
            } else {
                h.image_mark_epub.setVisibility(View.VISIBLE);
            }
            h.tv_mark_time.setText(mark.getTime());
            h.image_mark_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, so it stays correct after
                    // rows are removed.
                    int current = h.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        onClickDelect(current);
                    }
                }
            });
            // Picks the mark icon from the note's type string; an unrecognised type leaves the
            // image as it already is on the holder.
            switch (mark.getType()) {
                case "underline":
                    h.image_mark_type.setImageResource(R.drawable.mark_type_underline);
                    break;

                case "crossout":
                    h.image_mark_type.setImageResource(R.drawable.mark_type_delectline);
                    break;

                case "rectangle":
                    h.image_mark_type.setImageResource(R.drawable.mark_type_fang);
                    break;

                case "ellipse":
                    h.image_mark_type.setImageResource(R.drawable.mark_type_yuan);
                    break;

                case "line":
                    h.image_mark_type.setImageResource(R.drawable.mark_type_line);
                    break;

                case "curve":
                    h.image_mark_type.setImageResource(R.drawable.mark_type_quxian);
                    break;

                case "highlight":
                    h.image_mark_type.setImageResource(R.drawable.mark_type_a);
                    break;

                default:
                    break;
            }
            h.image_mark_bianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = h.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        onClickWrite(current, h);
                    }
                }
            });
            // Notes without content show their title in the content line instead.
            h.mark_content_tvshow.setText(TextUtils.isEmpty(mark.getContent()) ? mark.getTitle() : mark.getContent());
            h.image_mark_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMarkSharePopWindow(mark);
                }
            });
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = h.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        onclickItem(current);
                    }
                }
            });
        } else if (holder instanceof VH0) {
            // Group header row, where the arrow icon reflects whether the group is expanded.
            VH0 h = (VH0) holder;
            final MyNoteObject group = mDatas.get(position);
            h.tv_mark_group_title.setText(group.getFileTitle());
            if (group.isIsexpand()) {
                h.image_mark_group_isshow.setImageResource(R.drawable.mymark_notshow);
            } else {
                h.image_mark_group_isshow.setImageResource(R.drawable.mymark_isshow);
            }
            h.image_mark_group_isshow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the group by identity in the source list and flips its expanded flag;
                    // the set call writes back the same object. The rows are then rebuilt from
                    // scratch, because expanding or collapsing shifts the position of every later
                    // row.
                    for (MyNoteObject mData : mTotalDatas) {
                        if (group == mData) {
                            int index = mTotalDatas.indexOf(mData);
                            mData.setIsexpand(!mData.isIsexpand());
                            mTotalDatas.set(index, mData);
                            break;
                        }
                    }
                    changeDate();
                    notifyDataSetChanged();
                }
            });
            // Tapping the rest of the header opens a dialog that carries the group's file title.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showMyNoteDialog(mContext, group.getFileTitle());
                }
            });
        }
    }

    /**
     * Opens the note's book in one of three cases, judged by BooksManager on the book map: a book
     * that canSync, a book where hasSyncedLocal holds, and any other book. Downloaded files open
     * directly, and each direct open first shows the progress dialog through
     * showDialogAutoDismiss. Files that are not downloaded lead to a download prompt or to the
     * download dialog function.
     */
    private void onclickItem(int position) {
        final MyNoteObject myNoteObject = mDatas.get(position);
        final CnkiTreeMap map = myNoteObject.getMap();
        if (BooksManager.canSync(myNoteObject.getMap())) { //已同步
            if (myNoteObject.iscaj()) { //caj文件
                if (BooksManager.isDownloadComplete(map)) { //已经下载完成
                    showDialogAutoDismiss();
                    // For caj files the note's page is put into the book map as LastReadPage
                    // before opening, so the open function receives it through the map; epub notes
                    // pass their epub bean as a separate argument instead.
                    myNoteObject.getMap().put("LastReadPage", myNoteObject.getNoteObject().getPage());
                    FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                    if (function != null) {
                        function.runFunction(map);
                    }
                } else {
                    // When the caj file is not downloaded, the prompt's leftClick runs the same
                    // open steps as above and rightClick does nothing.
                    CommonUtils.showAlterDialog(mContext, 0, R.string.download_from_cloud, R.string.text_ok, R.string.cancel, new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                            showDialogAutoDismiss();
                            myNoteObject.getMap().put("LastReadPage", myNoteObject.getNoteObject().getPage());
                            FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                            if (function != null) {
                                function.runFunction(map);
                            }
                        }

                        @Override
                        public void rightClick(View v) {

                        }
                    });
                }
            } else { //epub文件
                if (BooksManager.isEpubDownloadComplete(map)) {
                    showDialogAutoDismiss();
                    FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB_NOTE);
                    if (function != null) {
                        function.runFunction(map, myNoteObject.getEpubBean());
                    }
                } else {
                    CommonUtils.showAlterDialog(mContext, 0, R.string.download_from_cloud, R.string.text_ok, R.string.cancel, new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                            showDialogAutoDismiss();
                            FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB_NOTE);
                            if (function != null) {
                                function.runFunction(map, myNoteObject.getEpubBean());
                            }
                        }

                        @Override
                        public void rightClick(View v) {

                        }
                    });
                }
            }
        } else {
            // Second case, where hasSyncedLocal holds. Here the caj open also passes the note
            // object along with the map, and a missing download runs the download dialog function
            // straight away, with no prompt.
            if (BooksManager.hasSyncedLocal(myNoteObject.getMap())) {
                if (myNoteObject.iscaj()) {
                    if (BooksManager.isDownloadComplete(map)) {
                        showDialogAutoDismiss();
                        myNoteObject.getMap().put("LastReadPage", myNoteObject.getNoteObject().getPage());
                        FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                        if (function != null) {
                            function.runFunction(map, myNoteObject.getNoteObject());
                        }
                    } else {
                        FunctionEx function = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_DIVIDUAL_DOWNLOAD_DIALOG);
                        if (function != null) {
                            function.runFunction(map);
                        }
                    }
                } else {
                    if (BooksManager.isEpubDownloadComplete(map)) {
                        showDialogAutoDismiss();
                        FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB_NOTE);
                        if (function != null) {
                            function.runFunction(map, myNoteObject.getEpubBean());
                        }
                    } else {
                        FunctionEx function = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_DIVIDUAL_DOWNLOAD_DIALOG);
                        if (function != null) {
                            function.runFunction(map);
                        }
                    }
                }
            } else {
                // Last case, where neither check holds. The only action is the download prompt,
                // whose leftClick starts DO_DOWNLOAD_DIVIDUAL_FILE for caj and epub alike.
                if (myNoteObject.iscaj()) {
                    CommonUtils.showAlterDialog(mContext, 0, R.string.download_from_cloud, R.string.text_ok, R.string.cancel, new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                            FunctionEx function = FunctionManager.getInstance().getFunctionEx(LibraryModel.DO_DOWNLOAD_DIVIDUAL_FILE);
                            if (function != null) {
                                function.runFunction(map);
                            }
                        }

                        @Override
                        public void rightClick(View v) {

                        }
                    });
                } else {
                    CommonUtils.showAlterDialog(mContext, 0, R.string.download_from_cloud, R.string.text_ok, R.string.cancel, new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                            FunctionEx function = FunctionManager.getInstance().getFunctionEx(LibraryModel.DO_DOWNLOAD_DIVIDUAL_FILE);
                            if (function != null) {
                                function.runFunction(map);
                            }
                        }

                        @Override
                        public void rightClick(View v) {

                        }
                    });
                }
            }
        }
    }

    /**
     * The returned value decides the holder in onCreateViewHolder, which handles only these two
     * types.
     */
    @Override
    public int getItemViewType(int position) {
        // 通过isGroup判断是父元素还是子元素
        if (mDatas.get(position).isGroup()) {
            return GROUP_TYPE;
        }
        return CHILDEN_TYPE;
    }

    /**
     * 类别显示的 ViewHolder
     */
    public static class VH0 extends RecyclerView.ViewHolder {
        TextView tv_mark_group_title;
        ImageView image_mark_group_isshow;

        public VH0(View itemView) {
            super(itemView);
            tv_mark_group_title = (TextView) itemView.findViewById(R.id.tv_title);
            image_mark_group_isshow = (ImageView) itemView.findViewById(R.id.isshow);
        }
    }

    /**
     * Holds the views of a note row, looked up once per inflated view, so binding only sets values
     * and listeners.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView tv_mark_title;
        TextView tv_mark_time;
        TextView mark_content_tvshow;
        ImageView image_mark_type;
        View image_mark_share;
        View image_mark_delect;
        ImageView image_mark_epub;
        View image_mark_bianji;

        public VH(View itemView) {
            super(itemView);
            tv_mark_title = (TextView) itemView.findViewById(R.id
                    .mark_title);
            tv_mark_time = (TextView) itemView.findViewById(R.id
                    .mark_time);
            mark_content_tvshow = (TextView) itemView.findViewById(R.id
                    .mark_content_tvshow);
            image_mark_type = (ImageView) itemView.findViewById(R.id
                    .mark_type);
            image_mark_share = itemView.findViewById(R.id
                    .mark_share);
            image_mark_delect = itemView.findViewById(R.id
                    .mark_delect);
            image_mark_bianji = itemView.findViewById(R.id
                    .mark_bianji);
            image_mark_epub = (ImageView) itemView.findViewById(R.id
                    .isepub);
        }
    }

    /**
     * Choice view of the latest share popup, replaced each time the popup opens.
     */
    private Mark_ShareView_Choose view;

    PopupWindow sharetype;

    /**
     * 分享对话框
     */
    private void showMarkSharePopWindow(final MyNoteObject meetBean) {
        // The popup fills the screen and is anchored at the bottom of the first child of the
        // activity's content view. mContext is cast to Activity here, as it also is for the
        // keyboard popup and the layout listener, so the adapter needs an Activity context.
        sharetype = new PopupWindow(mContext);
        view = new Mark_ShareView_Choose(mContext);
        view.setNoteObject(meetBean);
        sharetype.setContentView(view);
        sharetype.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharetype.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        sharetype.setFocusable(true);
        sharetype.setTouchable(true);
        sharetype.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        sharetype.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharetype.setOutsideTouchable(true);
        sharetype.setBackgroundDrawable(new ColorDrawable(0x000000));
        ViewGroup parent = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
        sharetype.showAtLocation(parent.getChildAt(0), Gravity.BOTTOM, 0, 0);
        view.setOnCannelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharetype.dismiss();
            }
        });
        // When a platform is chosen, the popup is closed first. The book map's "type" and "fn"
        // entries are then read, and a Mark_ShareView_Share is created on the activity and kept in
        // mark_shareView_share.
        view.setOnShareListenr(new Mark_ShareView_Choose.onShareClick() {
            @Override
            public void onClick(String platform) {
                try {
                    sharetype.dismiss();
                } catch (Exception e) {
                }
                String type = (String) meetBean.getMap().get("type");
                String fileName = (String) meetBean.getMap().get("fn");
                mark_shareView_share = new Mark_ShareView_Share((Activity) mContext);
            }
        });
    }

    Mark_ShareView_Share mark_shareView_share;

    //加载维度的对话框
    ProgressDialog mProgressDialog;

    /**
     * Hides the progress dialog shown when a book is opened. The catch also absorbs the case where
     * no dialog was ever created and the field is still null.
     */
    public void dismissDialog() {
        try {
            mProgressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Creates the dialog with mContext on first use and makes it non-cancelable, so the user
     * cannot back out of it. Later calls dismiss a showing instance before showing it again, so
     * only one instance exists. With no context it returns without showing anything, and any
     * exception is printed and dropped.
     */
    private void showDialogAutoDismiss() {
        try {
            if (mProgressDialog == null) {
                if (mContext == null) {
                    return;
                }
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setCancelable(false);
            } else {
                try {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                }
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position in mDatas of the note being edited, or -1 when no edit is pending. onClickWrite
     * sets it, the popup builder and OnClickOk read it, and OnClickOk resets it after saving.
     */
    int index = -1;

    /**
     * Editing popup shown above the keyboard; closePopupWindow sets it back to null.
     */
    private PopupWindow mSoftKeyboardTopPopupWindow;

    /**
     * Whether the last layout pass saw the keyboard open, so the popup is closed only when the
     * keyboard goes from open to closed.
     */
    private boolean mIsSoftKeyBoardShowing = false;

    /**
     * Saves the edited text into the row at index by setting the content and the time, redrawing
     * that row, and queueing the change for sync with the offsets that upLocaldata returns.
     * Nothing happens when no edit is pending.
     */
    public void OnClickOk(String edittext) {
        if (index != -1) {
            MyNoteObject mymark = mDatas.get(index);
            mymark.setContent(edittext);
            mymark.setNowTime();
            mDatas.set(index, mymark);
            notifyItemChanged(index);
            updateNote(mymark, false, mymark.upLocaldata());
            index = -1;
        }
    }

    /**
     * Remembers the row, then opens the editing popup at a first height equal to the screen height
     * less 830 pixels; for example, 1920 gives 1090. The layout listener later resizes the popup
     * once the keyboard shows.
     */
    private void onClickWrite(int position, VH holder) {
        index = position;
        int height = mContext.getResources().getDisplayMetrics().heightPixels - 830;
        showKeyboardTopPopupWindow(0, height);

    }

    /**
     * Queues a note change for sync. For a book that canSync, caj deletions are keyed by the map's
     * "fn" entry, caj updates queue the whole map, and epub changes are keyed by the note id. The
     * whole book is then synced. A book where only hasSyncedLocal holds gets
     * syncDividualSingleBook, and in every other case nothing is sent.
     */
    private void updateNote(MyNoteObject meetBean, boolean isDeleteNote, List<String> offest) {
        if (BooksManager.canSync(meetBean.getMap())) {
            if (meetBean.iscaj()) { // caj文件
                if (isDeleteNote) {
                    SyncBook.getInstance().addWillDeleteCajNotes((String) meetBean.getMap().get("fn"), offest);
                } else {
                    SyncBook.getInstance().addNoteItem(meetBean.getMap());
                }
            } else { // epub文件
                if (isDeleteNote) {
                    SyncBook.getInstance().addWillDeleteEpubNotes(meetBean.getId(), offest);
                } else {
                    SyncBook.getInstance().addWillUpdateEpubNotes(meetBean.getId(), offest);
                }
            }
            // The kind passed is 1 for caj and 2 for epub.
            SyncBook.getInstance().syncSingleBook(meetBean.getMap(), meetBean.iscaj() ? 1 : 2);
        } else if (BooksManager.hasSyncedLocal(meetBean.getMap())) {
            SyncBook.getInstance().syncDividualSingleBook(meetBean.getMap());
        }
    }

    /**
     * Asks for confirmation through TipManager before deleting. On confirm, the note is deleted
     * locally and the deletion is queued for sync with the offsets that delectLocal returns. The
     * row is then removed from mDatas and from the first group that holds the note, and only that
     * row is animated out.
     */
    private void onClickDelect(final int position1) {
        TipManager.getInstance().show(mContext, "-10089", new IListener() {
            @Override
            public void onOk() {
                MyNoteObject mymark = mDatas.get(position1);
                List<String> offset = mymark.delectLocal();
                updateNote(mymark, true, offset);
                // mDatas shrinks before notifyItemRemoved, so the item count RecyclerView reads
                // afterwards is already one lower.
                mDatas.remove(position1);
                for (MyNoteObject mynoteObject : mTotalDatas) {
                    if (mynoteObject.getList().remove(mymark)) {
                        break;
                    }
                }
                notifyItemRemoved(position1);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Shows the full title in a popup below the title view. Its width is the screen width less
     * twice the dip2px value for 32. Example: if that value is 96 on a 1080-pixel screen, the
     * popup is 888 pixels wide.
     */
    private void showAllTitle(TextView tv_mark_title, String title) {
        final PopupWindow mpopuwindow = new PopupWindow(mContext);
        View view = View.inflate(mContext, R.layout.view_adapter_showalltitle, null);
        TextView showtitle = (TextView) view.findViewById(R.id.showalltitle);
        showtitle.setText(title);
        mpopuwindow.setContentView(view);
        int padding = CommonUtils.dip2px(mContext, 32) * 2;
        mpopuwindow.setWidth(mContext.getResources().getDisplayMetrics().widthPixels - padding);
        mpopuwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mpopuwindow.setFocusable(true);
        mpopuwindow.setTouchable(true);
        mpopuwindow.setOutsideTouchable(true);
        mpopuwindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        mpopuwindow.showAsDropDown(tv_mark_title, 0, 0);
    }

    /**
     * Chooses how to open a book map. Online, a downloaded epub opens directly. Otherwise a file
     * for which isDividualFile holds must pass isUploadedLocal, or a tip is shown, and then gets
     * the download dialog. Books with HTML get the read-option chooser, and the rest fall back to
     * the open function. Without an epub the same steps run for caj. Offline, both files
     * downloaded gives the chooser without HTML, one file opens directly, and none gives a toast.
     */
    private void read(CnkiTreeMap<String, Object> mDataItem) {
        boolean showEpub = BooksManager.haveEpub(mDataItem);
        boolean showCaj = BooksManager.isDownloadComplete(mDataItem);
        boolean showHtml = BooksManager.hasOpenSuccessed(mDataItem);
        BooksManager.getLocalType(mDataItem);
        FunctionEx function = null;

        if (CommonUtils.isNetworkConnected(CnkiApplication.getInstance())) {
            if (showEpub) {
                boolean epubIsDownload = BooksManager.isEpubDownloadComplete(mDataItem);
                if (epubIsDownload) {
                    function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                    if (function != null) {
                        function.runFunction(mDataItem);
                    }
                } else {
                    if (BooksManager.isDividualFile(mDataItem)) {
                        boolean isUpload = BooksManager.isUploadedLocal(mDataItem);
                        // In the epub branch the download dialog function runs without arguments,
                        // while the caj branch below passes the map.
                        if (!isUpload) {
                            TipManager.getInstance().show(CnkiApplication.getInstance(), "-10232");
                            return;
                        } else {
                            function = FunctionManager.getInstance().getFunctionEx
                                    (LibraryModel.SHOW_DIVIDUAL_DOWNLOAD_DIALOG);
                            if (function != null) {
                                function.runFunction();
                                return;
                            }
                        }

                    }
                    if (showHtml) {
                        // ReadOption tells the chooser which formats to offer and which are
                        // already downloaded; here caj and epub are both offered even if only one
                        // is on the device.
                        ReadOption option = new ReadOption();
                        option.mCajDownloadComplete = showCaj;
                        option.mEpubDownloadComplete = epubIsDownload;
                        option.mShowCaj = true;
                        option.mShowEpub = true;
                        option.mShowHtml = BooksManager.haveHtml(mDataItem);
                        option.mDataItem = mDataItem;
                        function = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_READ_OPTION);
                        if (function != null) {
                            function.runFunction(option);
                        }
                    } else {
                        function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                        if (function != null) {
                            function.runFunction(mDataItem);
                        }
                    }
                }
            } else {
                if (showCaj) {
                    function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                    if (function != null) {
                        function.runFunction(mDataItem);
                    }
                } else {
                    if (BooksManager.isDividualFile(mDataItem)) {
                        boolean isUpload = BooksManager.isUploadedLocal(mDataItem);
                        if (!isUpload) {
                            TipManager.getInstance().show(CnkiApplication.getInstance(), "-10232");
                            return;
                        } else {
                            function = FunctionManager.getInstance().getFunctionEx
                                    (LibraryModel.SHOW_DIVIDUAL_DOWNLOAD_DIALOG);
                            if (function != null) {
                                function.runFunction(mDataItem);
                                return;
                            }
                        }

                    }
                    if (BooksManager.haveHtml(mDataItem)) {
                        ReadOption option = new ReadOption();
                        option.mCajDownloadComplete = showCaj;
                        option.mEpubDownloadComplete = false;
                        option.mShowCaj = true;
                        option.mShowHtml = BooksManager.haveHtml(mDataItem);
                        option.mDataItem = mDataItem;
                        function = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_READ_OPTION);
                        if (function != null) {
                            function.runFunction(option);
                        }
                    } else {
                        function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                        if (function != null) {
                            function.runFunction(mDataItem);
                        }
                    }
                }
            }
        } else {
            // Epub state is checked only when the book has an epub, so a book without one falls
            // through to the caj checks.
            boolean epubIsDownLoadComplete = false;
            if (showEpub) {
                epubIsDownLoadComplete = BooksManager.isEpubDownloadComplete(mDataItem);
            }
            boolean cajDownComplete = BooksManager.isDownloadComplete(mDataItem);
            if (epubIsDownLoadComplete && cajDownComplete) {
                ReadOption option = new ReadOption();
                option.mCajDownloadComplete = cajDownComplete;
                option.mEpubDownloadComplete = epubIsDownLoadComplete;
                option.mShowCaj = true;
                option.mShowEpub = true;
                option.mShowHtml = false;
                option.mDataItem = mDataItem;
                function = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_READ_OPTION);
                if (function != null) {
                    function.runFunction(option);
                }
            } else if (epubIsDownLoadComplete) {
                function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                if (function != null) {
                    function.runFunction(mDataItem);
                }
            } else if (cajDownComplete) {
                function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                if (function != null) {
                    function.runFunction(mDataItem);
                }
            } else {
                Toast.makeText(CnkiApplication.getInstance(), R.string.no_net_undownloaded, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the layout whose height drives the keyboard popup and returns a new listener. It must
     * be called before the listener fires and before any edit begins, because both read
     * mContainer.
     */
    public KeyboardOnGlobalChangeListener getListen(View layout) {
        mContainer = layout;
        return new KeyboardOnGlobalChangeListener();
    }

    /**
     * Layout listener that works out the keyboard state from the window's visible frame and keeps
     * the editing popup sized to the space above it.
     */
    public class KeyboardOnGlobalChangeListener implements ViewTreeObserver
            .OnGlobalLayoutListener {
        /**
         * Full display height in pixels, the reference for comparing against the visible frame.
         */
        private int getScreenHeight() {
            return ((WindowManager) mContext.getSystemService(Context
                    .WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }

        private int getScreenWidth() {
            return ((WindowManager) mContext.getSystemService(Context
                    .WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }

        /**
         * The keyboard counts as open when more than a fifth of the screen lies below the visible
         * frame. Example: with a screen of 1920 and a visible bottom of 1100, the difference is
         * 820, which is above 384, so the keyboard is open and a container 1800 high gives a popup
         * height of 980. When the difference drops back under the threshold after being open, the
         * popup is closed.
         */
        @Override
        public void onGlobalLayout() {
            //获取当前界面可视部分
            Rect r = new Rect();
            ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = getScreenHeight();
            //计算出可视部分之外的高度
            int heightDifference = screenHeight - r.bottom;
            //获取到上一次的状态
            boolean wasOpened = mIsSoftKeyBoardShowing;
            if (Math.abs(heightDifference) > screenHeight / 5) {
                mIsSoftKeyBoardShowing = true;
                int height = mContainer.getHeight() - heightDifference;
                showKeyboardTopPopupWindow(0, height);
            } else {
                if (wasOpened) {
                    closePopupWindow();
                }
                mIsSoftKeyBoardShowing = false;
            }
        }
    }

    /**
     * Shows the editing popup at height y, or only resizes it when it is already showing. A new
     * popup is built only while index points at a row. Its view holds the edit field filled with
     * the note content, a cancel button that hides the keyboard and closes the popup, and an ok
     * button. It is shown at the top of mContainer only when that view is attached to a window.
     */
    @SuppressWarnings("deprecation")
    private void showKeyboardTopPopupWindow(int x, int y) {
        if (mSoftKeyboardTopPopupWindow != null && mSoftKeyboardTopPopupWindow.isShowing()) {
            updateKeyboardTopPopupWindow(x, y);
            return;
        }
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.view_soft_top, null);
        view.findViewById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.findViewById(R.id.edit)
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                try {
                    mSoftKeyboardTopPopupWindow.dismiss();
                } catch (Exception mE) {
                }
            }
        });
        final EditText editText = (EditText) view.findViewById(R.id.edit);
        if (index != -1) {
            MyNoteObject mymark = mDatas.get(index);
            final String text = mymark.getContent();
            editText.setText(mymark.getContent());
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The keyboard is requested 300 ms later from a Timer thread, after the popup has been
            // shown and the field has focus.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }, 300);
            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ok rejects empty text and text equal to the original content with a toast.
                    // Otherwise it hides the keyboard, dismisses the popup and lets OnClickOk save
                    // the text.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        Toast.makeText(mContext, "编辑内容不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (editText.getText().toString().equals(text)) {
                        Toast.makeText(mContext, "编辑内容不能与原内容相同！", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        try {
                            mSoftKeyboardTopPopupWindow.dismiss();
                        } catch (Exception mE) {
                        }
                        OnClickOk(editText.getText().toString());
                    }
                }
            });
            // Height y comes from the caller: either the fixed estimate in onClickWrite or the
            // container height less the keyboard from the layout listener. The focusable flag lets
            // the edit field receive key input.
            mSoftKeyboardTopPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams
                    .MATCH_PARENT, y, true);
            mSoftKeyboardTopPopupWindow.setTouchable(true);
            mSoftKeyboardTopPopupWindow.setOutsideTouchable(false);
            mSoftKeyboardTopPopupWindow.setFocusable(true);
            if (mContainer.getWindowToken() != null) {
                try {
                    mSoftKeyboardTopPopupWindow.showAtLocation(mContainer,
                            Gravity.TOP, 0, 0);
                } catch (Exception mE) {
                }
            }
        }
    }

    /**
     * Moves the showing popup to 0,0, keeps its width and sets its height to y.
     */
    private void updateKeyboardTopPopupWindow(int x, int y) {
        if (mSoftKeyboardTopPopupWindow != null && mSoftKeyboardTopPopupWindow.isShowing()) {
            mSoftKeyboardTopPopupWindow.update(0, 0, mSoftKeyboardTopPopupWindow.getWidth(), y);
        }
    }

    /**
     * Dismisses the popup and clears the field, so the next showKeyboardTopPopupWindow builds a
     * fresh view instead of resizing a closed popup.
     */
    private void closePopupWindow() {
        if (mSoftKeyboardTopPopupWindow != null && mSoftKeyboardTopPopupWindow.isShowing()) {
            try {
                mSoftKeyboardTopPopupWindow.dismiss();
            } catch (Exception mE) {
            }
            mSoftKeyboardTopPopupWindow = null;
        }
    }


    /**
     * Inflates the note or group layout for the two types from getItemViewType and returns null
     * for any other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILDEN_TYPE) {
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .adapter_mymark_childen, parent, false);
            return new VH(childView);
        } else if (viewType == GROUP_TYPE) {
            View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .adapter_mymark_father, parent, false);
            return new VH0(groupView);
        }
        return null;
    }

    /**
     * Callback for the host, given true when the rebuilt row list has no entries and false
     * otherwise.
     */
    public interface onEmptyListen {
        public void onSearchEmpty(boolean empty);
    }

}
