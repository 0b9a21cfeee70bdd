/*
 * Binds one row of the library book list in simple mode. generateView inflates the row layout and
 * caches its child views in a SimpleHolder stored as the view's tag, and fillValues reads that tag
 * back and repaints the row from the book map at the given position in mData. Each bind also
 * reattaches the row's click and swipe-menu listeners, which capture the position and look the map
 * up again when fired. The shared mEdit flag switches rows between selection mode (checkbox shown,
 * swipe disabled) and normal mode (swipe menu, item click).
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.ISwipeMenuClickListener;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.view.LibrarySwipeMenu;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

public class SimpleModeAdapter extends LibraryListParentAdapter {
    public SimpleModeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.library_booklist_re_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_library_booklist_simple, null);
        SimpleHolder holder = new SimpleHolder();
        holder.mTitle = view.findViewById(R.id.library_booklist_re_simple_tittle);
        holder.mAuthor = view.findViewById(R.id.library_booklist_re_cell_simple_author);
        holder.mSwipeLayout = view.findViewById(R.id.library_booklist_re_swipe);
        holder.mPos = view.findViewById(R.id.library_booklist_re_simple_read_pos);
        holder.mTypeName = view.findViewById(R.id.library_booklist_re_file_simple_type);
        holder.mEpub = view.findViewById(R.id.library_booklist_re_epub_simple_flag);
        holder.mCheck = view.findViewById(R.id.library_booklist_re_check);
        holder.mSimpleMenu = view.findViewById(R.id.library_booklist_re_simple_menu);
        holder.mLastedRead = view.findViewById(R.id.library_booklist_re_simple_last_read);
        holder.mAddTime = view.findViewById(R.id.library_booklist_re_simple_add_time);
        holder.mCloud = view.findViewById(R.id.library_booklist_re_simple_clound);
        view.setTag(holder);
        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
        SimpleHolder holder = (SimpleHolder) convertView.getTag();
        refreshItem(holder, position);
    }

    /**
     * Bounds are checked after the checkbox is made non-clickable but before any listener or text
     * is set, so an out-of-range position leaves stale content in a recycled row.
     */
    private void refreshItem(final SimpleHolder holder, final int pos) {
        if (holder == null) return;
        // The checkbox ignores taps so that a tap reaches the swipe layout's click listener, which
        // toggles the checkbox itself.
        holder.mCheck.setClickable(false);
        if (pos < 0 || pos >= mData.size()) return;
        holder.mSwipeLayout.requestLayout();
        holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Listeners are reattached on every bind because recycled views would otherwise keep
        // callbacks holding an earlier row's position.
        setListener(holder, pos);
        setMenuClickListener(holder, pos);
        CnkiTreeMap<String, Object> mapItem = mData.get(pos);
        boolean epub = BooksManager.haveEpub(mapItem);
        boolean html = BooksManager.haveHtml(mapItem);
        // The sync option only applies to a dividual file that is already synced locally,
        // currently syncing or waiting to sync.
        boolean sync = BooksManager.isDividualFile(mapItem)
                && (BooksManager.hasSyncedLocal(mapItem)
                || BooksManager.isSyncingDividual(mapItem)
                || BooksManager.isSyncWaiting(mapItem));
        BooksManager.LOCALTYPE localtype = BooksManager.getLocalType(mapItem);
        // The list returned by the menu is kept in the holder so the "more" action can later
        // forward it.
        holder.setMoreList(holder.mSimpleMenu.show(localtype, epub, html, sync));
        String title = BooksManager.getTitle(mapItem);
        if (TextUtils.isEmpty(title)) {
            holder.mTitle.setText("");
        } else {
            if (!TextUtils.isEmpty(mSearchKey)) {
                // String.replace is literal and case-sensitive and wraps every occurrence, e.g.
                // title "Deep learning" with key "learn" becomes "Deep <font color =
                // "red">learn</font>ing" before Html.fromHtml renders it.
                title = title.replace(mSearchKey, "<font color = \"red\">" + mSearchKey + "</font>");
                holder.mTitle.setText(Html.fromHtml(title));
            } else {
                holder.mTitle.setText(title);
            }
        }
        String author = BooksManager.getAuthor(mapItem);
        if (TextUtils.isEmpty(author)) {
            holder.mAuthor.setText("");
        } else {
            if (!TextUtils.isEmpty(mSearchKey)) {
                String tmp = author.replace(mSearchKey, "<font color = \"red\">" + mSearchKey + "</font>");
                holder.mAuthor.setText(Html.fromHtml(tmp));
            } else {
                holder.mAuthor.setText(author);
            }
        }
        // An empty type name hides the label entirely instead of leaving a blank gap.
        String type = BooksManager.getTypeName(mapItem);
        if (TextUtils.isEmpty(type)) {
            holder.mTypeName.setText("");
            holder.mTypeName.setVisibility(View.GONE);
        } else {
            holder.mTypeName.setText(type);
            holder.mTypeName.setVisibility(View.VISIBLE);
        }
        holder.mEpub.setVisibility(BooksManager.haveEpub(mapItem) ? View.VISIBLE : View.GONE);
        String latestRead = BooksManager.getLastestRead(mapItem);
        // An empty value, "N/A", "0" or "-1" all count as never read, so the last-read line is
        // hidden.
        if (TextUtils.isEmpty(latestRead) || "N/A".equals(latestRead) || latestRead.equals("0") || "-1".equals(latestRead)) {
            holder.mLastedRead.setVisibility(View.GONE);
        } else {
            holder.mLastedRead.setVisibility(View.VISIBLE);
            String temp = CnkiApplication.getInstance().getString(R.string.last_time_reader_);
            holder.mLastedRead.setText(temp + CommonUtils.getTimeStringYYMMDD(BooksManager.getLastestRead(mapItem)));
        }
        String addTime = BooksManager.getAddtime(mapItem);
        String add_time;

        // add times not after this timestamp (or unparsable ones) are treated as missing
        try {
            // Long.valueOf throws on null or non-numeric text, and the catch turns that into an
            // empty add time.
            if (Long.valueOf(addTime) > 1402045494000L) {
                add_time = CommonUtils.getTimeStringYYMMDD(addTime);
            } else {
                add_time = "";
            }
        } catch (Exception e) {
            add_time = "";
        }
        String labelString = CnkiApplication.getInstance().getResources().getString(R.string.add_time);
        // When no usable add time exists, the label still gets ":N/A" as text but is hidden.
        if (TextUtils.isEmpty(add_time) || "N/A".equals(add_time) || "-1".equals(add_time)) {
            holder.mAddTime.setText(labelString + ":N/A");
            holder.mAddTime.setVisibility(View.GONE);
        } else {
            holder.mAddTime.setText(labelString + ":" + add_time);
            holder.mAddTime.setVisibility(View.VISIBLE);
        }
        boolean isSynching = BooksManager.canSync(mapItem);
        // The cloud icon is shown only when canSync is true and neither the main file nor the EPUB
        // has finished downloading.
        if (BooksManager.isDownloadComplete(mapItem) || BooksManager.isEpubDownloadComplete(mapItem) || !isSynching) {
            holder.mCloud.setVisibility(View.GONE);
        } else {
            holder.mCloud.setVisibility(View.VISIBLE);
        }

        int readProgress = BooksManager.getReadPercent(mapItem);
        MyLog.v("read_progress", "title = " + title + ",read_progress = " + readProgress);
        String posString;
        // Progress of 1 or below, -1 included, is treated as no progress: the label is hidden if a
        // real last-read time exists, otherwise it shows the unread string. For example, 45
        // instead formats the readen_percent string with 45.
        if (-1 == readProgress || readProgress <= 1) {
            if (!TextUtils.isEmpty(latestRead) && !"N/A".equals(latestRead) && !"0".equals(latestRead) && !"-1".equals(latestRead)) {
                posString = "";
            } else {
                posString = CnkiApplication.getInstance().getResources().getString(R.string.unread);
            }
        } else {
            posString = String.format(CnkiApplication.getInstance().getResources().getString(R.string.readen_percent), readProgress);
        }
        holder.mPos.setText(posString);
        if (TextUtils.isEmpty(posString)) {
            holder.mPos.setVisibility(View.GONE);
        } else {
            holder.mPos.setVisibility(View.VISIBLE);
        }
        // Runs last so the edit-mode state overrides the swipe state set earlier in this bind.
        refreshCheckBox(holder, mapItem);
    }


    /**
     * Handles a tap on the whole row; the checkbox is flipped first, even outside edit mode where
     * it is hidden.
     */
    private void setListener(final SimpleHolder holder, final int pos) {
        holder.mSwipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = holder.mCheck.isChecked();
                holder.mCheck.setChecked(!selected);
                if (pos > -1 && pos < mData.size()) {
                    CnkiTreeMap<String, Object> map = mData.get(pos);
                    // In edit mode the selection is written into the book map under "Selected",
                    // which refreshCheckBox reads on the next bind, and the listener is told the
                    // new state; otherwise the tap opens the item.
                    if (mEdit) {
                        map.put("Selected", !selected);
                        if (mListener != null) {
                            mListener.onSelected(pos, !selected);
                        }
                    } else {
                        mListener.onItemClick(map);
                    }
                }
            }
        });
    }

    /**
     * In edit mode swiping is disabled and any open menu closed, and the checkbox mirrors the
     * map's "Selected" flag, a missing flag counting as unchecked.
     */
    private void refreshCheckBox(SimpleHolder holder, CnkiTreeMap<String, Object> mapItem) {
        holder.mSwipeLayout.setSwipeEnabled(!mEdit);
        if (mEdit) {
            holder.mSwipeLayout.close();
            holder.mCheck.setVisibility(View.VISIBLE);
            Boolean selected = (Boolean) mapItem.get("Selected");
            if (selected != null && selected) {
                holder.mCheck.setChecked(true);
            } else {
                holder.mCheck.setChecked(false);
            }
        } else {
            holder.mCheck.setVisibility(View.GONE);
        }
    }


    /**
     * Every menu callback closes the swipe layout and then, if a swipe listener exists and the
     * captured position is still within mData, forwards the map or id freshly read from mData
     * rather than the arguments the menu passed in.
     */
    private void setMenuClickListener(final SimpleHolder holder, final int pos) {
        holder.mSimpleMenu.setListener(new ISwipeMenuClickListener<CnkiTreeMap<String, Object>>() {
            @Override
            public void onHtmlClick(View templateView, CnkiTreeMap<String, Object> localData) {
                holder.mSwipeLayout.close();
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                    mSwipeListener.onHtmlClick(templateView, mData.get(pos));
                }
            }

            @Override
            public void onCajClick(View templateView, CnkiTreeMap<String, Object> localData) {
                holder.mSwipeLayout.close();
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                    mSwipeListener.onCajClick(templateView, mData.get(pos));
                }
            }

            @Override
            public void onDetailClick(View templateView, String id) {
                holder.mSwipeLayout.close();
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                    String resid = BooksManager.getId(mData.get(pos));
                    mSwipeListener.onDetailClick(templateView, resid);
                }
            }

            @Override
            public void onMoreClick(View templateView, String id, ArrayList<Integer> moreList) {
                MyLog.v("swipe", "onmore click");
                holder.mSwipeLayout.close();
                if (holder.getMoreList() != null && holder.getMoreList().size() >= 0) {
                    if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                        String resid = BooksManager.getId(mData.get(pos));
                        mSwipeListener.onMoreClick(templateView, resid, holder.getMoreList());
                    }
                }
            }

            @Override
            public void onDeleteClick(View templateView, String id) {
                holder.mSwipeLayout.close();
                onDeleteClick(templateView, id, null);
            }

            @Override
            public void onDeleteClick(View templateView, String id, CnkiTreeMap<String, Object> localData) {
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                    // The incoming localData is replaced by the row's current map, so callers
                    // always get the bound item.
                    localData = mData.get(pos);
                    String resid = BooksManager.getId(localData);
                    mSwipeListener.onDeleteClick(templateView, resid, localData);
                }
            }

            @Override
            public void onPrintClick(View templateView, String id) {
                holder.mSwipeLayout.close();
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                    String resid = BooksManager.getId(mData.get(pos));
                    mSwipeListener.onPrintClick(templateView, resid);
                }
            }

            @Override
            public void onShareClick(View templateView, String id, int position) {
                holder.mSwipeLayout.close();
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                    String resid = BooksManager.getId(mData.get(pos));
                    // The position is always passed as -1; the row is identified only by its id.
                    mSwipeListener.onShareClick(templateView, resid, -1);
                }
            }

            @Override
            public void onSyncClick(View templateView, CnkiTreeMap<String, Object> localData) {
                holder.mSwipeLayout.close();
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                    mSwipeListener.onSyncClick(templateView, mData.get(pos));
                }
            }

            @Override
            public void onRenameClick(View templateView, CnkiTreeMap<String, Object> localData) {
                holder.mSwipeLayout.close();
                if (mSwipeListener != null && pos > -1 && pos < mData.size()) {
                   mSwipeListener.onRenameClick(templateView, mData.get(pos));
                }
            }
        });
    }


    /**
     * Caches the row's child views so binding avoids repeated findViewById lookups; one holder
     * lives for as long as its inflated view.
     */
    class SimpleHolder {
        TextView mTitle;
        TextView mAuthor;
        TextView mPos;
        TextView mEpub;
        TextView mTypeName;
        CheckBox mCheck;
        SwipeLayout mSwipeLayout;
        LibrarySwipeMenu mSimpleMenu;
        TextView mLastedRead;
        TextView mAddTime;
        ImageView mCloud;
        View mRootView;
        /**
         * Holds the "more" menu entries from the last bind; it is unrelated to the adapter's mData
         * list of books despite the shared name.
         */
        ArrayList<Integer> mData;

        public void setMoreList(ArrayList<Integer> moreList) {
            this.mData = moreList;
        }

        public ArrayList<Integer> getMoreList() {
            return mData;
        }
    }

}
