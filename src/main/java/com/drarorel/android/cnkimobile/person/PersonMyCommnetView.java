/*
 * Shows the user's comments in a paged list, with an edit mode for selecting and deleting entries.
 * init wires the views, then takes one of two paths. When offline or logged out, it replays
 * comment strings cached in the "person_data" preferences. Otherwise it requests a count, whose
 * reply triggers the first page fetch. Network replies and button clicks all arrive as messages to
 * Myhandler, which drops any message once getObject() returns null. The handler rebuilds mDatas
 * from CommentNetImp's comment list and toggles the empty-state view. mDatas is the same list
 * instance the adapter reads, so it is changed in place and each change is followed by
 * notifyDataSetChanged.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.CommentInnerData;
import com.drarorel.android.cnkimobile.person.net.CommentNetImp;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.XlistView.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonMyCommnetView extends BasePersonView implements XListView.IXListViewListener , AdapterView.OnItemClickListener {

    private View mBack;
    private TextView mEdit;
    private View mBottomBar;
    private XListView mListView;
    private boolean mEditMode = false;
    private boolean mSelectAll = false;
    private Myadapter mAdapter;
    private String TAG = "PersonMyCommnetView";
    /**
     * One cell per shown comment; Myadapter holds this same instance, so it is cleared and
     * refilled but never replaced.
     */
    private List<MyListCell> mDatas = new ArrayList<>();
    /**
     * GETCOMMENT, DELETE, EDIT, SELETEALL and GETCOMMENTCOUNT select a branch through msg.what,
     * while GETCOMMENTNOMORE and GETCOMMENTHASMORE travel in arg1 of a GETCOMMENT message.
     */
    public final static int GETCOMMENT = 0;
    public final static int DELETE = 1;
    public final static int EDIT = 2;
    public final static int SELETEALL = 3;
    public final static int GETCOMMENTCOUNT = 4;
    public final static int GETCOMMENTNOMORE = 5;
    public final static int GETCOMMENTHASMORE = 6;
    /**
     * Obtained from PersonNetImp and cast to CommentNetImp wherever comments are parsed, read or
     * deleted.
     */
    private PersonNetData commentNetImp;
    private SharedPreferences mSherePreference;
    /**
     * Raw comment strings gathered from GETCOMMENTHASMORE messages, written under preference key
     * "comment" when a GETCOMMENTNOMORE reply has arg2 equal to 0.
     */
    private Set<String> mComment = new HashSet<>();
    private FrameLayout mContentView;
    private GeneralNoContentView noContentView;
    private Handler mHandler = new Myhandler(this);
    private static class Myhandler extends WeakHandler<PersonMyCommnetView>
    {
        public Myhandler(PersonMyCommnetView mOjbect) {
            super(mOjbect);
        }
        @Override
        public void handleMessage(Message msg) {
            if(getObject() == null)
                return;
            switch (msg.what)
            {
                case DELETE:
                    // Selected cells are counted on a snapshot copy of mDatas.
                    List<MyListCell> temp =  (List<MyListCell>) ((ArrayList<MyListCell>)getObject().mDatas).clone();
                    int delitenum = 0;
                    for(int i=0;i<temp.size();i++)
                        if(temp.get(i).getSelected())
                            delitenum ++;
                    // With nothing selected, only tip "-10198" is shown and no confirmation is
                    // asked.
                    if(delitenum < 1)
                    {
                        TipManager.getInstance().show(getObject().mActivity,"-10198");
                        break;
                    }
                    // Copied into a final local so the anonymous listener can capture the count.
                    final int items = delitenum;
                    if(getObject().mActivity != null && !getObject().mActivity.isFinishing())
                        TipManager.getInstance().show(getObject().mActivity,"-10197", new IListener() {
                            @Override
                            public void onOk() {
                                // Deletion runs only when the user confirms; cancelling leaves
                                // every selection as it was.
                                getObject().deleteComments(items);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    break;
                case GETCOMMENT :
                    // Stops the load-more indicator for every comment reply, whichever arg1 it
                    // carries.
                    getObject().mListView.stopLoadMore();
                    // arg1 tells whether more pages are still to be loaded
                    switch (msg.arg1)
                    {
                        case GETCOMMENTNOMORE :
                            // With arg2 equal to 0, the collected strings are persisted, and the
                            // tip and empty view appear only if none were collected. Any other
                            // arg2 appends the current comment list through refreshData(false).
                            if(msg.arg2 == 0)
                            {
                                SharedPreferences.Editor editor = getObject().mSherePreference.edit();
                                editor.putStringSet("comment",getObject().mComment);
                                editor.commit();
                                if(getObject().mComment.size() < 1)
                                {
                                    if(getObject().mProgressDialog != null && getObject().mProgressDialog.isShowing())
                                        DialogUtil.Dismiss(getObject().mProgressDialog);

                                    TipManager.getInstance().show(getObject().mActivity,"-10196");
                                    if(getObject().mDatas.size() < 1)
                                        getObject().noContentView.showView(getObject().mContentView,GeneralNoContentView.EMPTY_TYPE.NO_COMMENT);
                                    else
                                        getObject().noContentView.remove(getObject().mContentView);
                                }
                            }
                            else
                                getObject().refreshData(false);
                            break;
                        case GETCOMMENTHASMORE :
                            // Rebuilds the list from scratch, records the raw string, and requests
                            // the next page through get(). A non-empty string is then passed to
                            // TipManager as JSON after the progress dialog is closed.
                            getObject().refreshData(true);
                            getObject().mComment.add(msg.getData().getString("comment"));
                            PersonNetImp.getInstance().get();
                            String mess = msg.getData().getString("comment");
                            if(!TextUtils.isEmpty(mess))
                            {
                                if(getObject().mProgressDialog != null && getObject().mProgressDialog.isShowing())
                                    DialogUtil.Dismiss(getObject().mProgressDialog);
                                TipManager.getInstance().show(getObject().mActivity,new JSONTokener(mess));
                            }
                            break;
                    }
                    break;
                case GETCOMMENTCOUNT :
                    // A JSONObject reply is shown as a tip. Any other reply switches replies to
                    // GETCOMMENT and fetches the first page.
                    if(msg.obj != null && msg.obj instanceof JSONObject)
                    {
                        if(getObject().mProgressDialog != null && getObject().mProgressDialog.isShowing())
                            DialogUtil.Dismiss(getObject().mProgressDialog);
                        TipManager.getInstance().show(getObject().mActivity,new JSONTokener(msg.obj.toString()));
                    }
                    else
                    {
                        getObject().commentNetImp.setHandler(getObject().mHandler,GETCOMMENT);
                        PersonNetImp.getInstance().get();
                    }
                    break;
                case EDIT:
                    // Passes the mode to the adapter and clears every selection, so both entering
                    // and leaving edit mode start with nothing selected.
                    getObject().mAdapter.setEdit(getObject().mEditMode);
                    for(MyListCell tmp:getObject().mDatas)
                        tmp.setSelected(false);
                    getObject().mAdapter.notifyDataSetChanged();

                    break;
                case SELETEALL:
                    if(getObject().mDatas == null)
                        break;
                    // One shared flag is flipped on each press and copied to every cell. For
                    // example, with two cells, one selected and the flag false, a press selects
                    // both.
                    getObject().mSelectAll = !getObject().mSelectAll;
                    for(MyListCell tmp:getObject().mDatas)
                        tmp.setSelected(getObject().mSelectAll);
                    getObject().mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
    /**
     * Splits a snapshot of the cells: selected ones go into tempDatas for the server, the rest are
     * put back into mDatas. The tip, empty view and adapter are updated before the delete request
     * is sent. For example, with three cells and two selected, mDatas keeps one and the tip
     * receives 2.
     */
    private void deleteComments(int size) {
        // The snapshot is needed because mDatas is cleared and then refilled while the loop walks
        // the old cells.
        List<MyListCell> temp =  (List<MyListCell>) ((ArrayList<MyListCell>)mDatas).clone();
        mDatas.clear();
        List<CommentInnerData> tempDatas = new ArrayList<CommentInnerData>();
        for(MyListCell tmp:temp)
        {
            if(tmp.getSelected())
                tempDatas.add(tmp.getCommentData());
            else
                mDatas.add(tmp);
        }
        if(size > 0)
            TipManager.getInstance().show(mActivity,"-10050", new Object[]{size});
        else
            TipManager.getInstance().show(mActivity,"-10049");
        if(mDatas.size() < 1)
            noContentView.showView(mContentView,GeneralNoContentView.EMPTY_TYPE.NO_COMMENT);
        else
            noContentView.remove(mContentView);
        mAdapter.notifyDataSetChanged();
        ((CommentNetImp)commentNetImp).setDeletData(tempDatas);
        PersonNetImp.getInstance().delete();
    }

    public PersonMyCommnetView(BaseActivity mActivity, View mRootView) {
        super(mActivity, mRootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.person_mycomment_backv:
                mActivity.finish();
                break;
            case R.id.person_mycomment_delete:
                if(mHandler != null)
                    mHandler.sendEmptyMessage(DELETE);
                break;
            case R.id.person_mycomment_edit:
                // Flipping the mode shows or hides the bottom bar and swaps the button label. The
                // EDIT message then updates the adapter and clears selections.
                mEditMode = !mEditMode;
                mBottomBar.setVisibility((mEditMode)?View.VISIBLE:View.GONE);
                mEdit.setText(mEditMode ? mActivity.getString(R.string.text_done) : mActivity.getString(R.string.edit));

                if(mHandler != null)
                    mHandler.sendEmptyMessage(EDIT);

                break;
            case R.id.person_mycomment_selectall:
                if(mHandler != null)
                    mHandler.sendEmptyMessage(SELETEALL);
                break;
        }
    }

    @Override
    public void init() {
        super.init();
        // Cleared so that running init again does not duplicate cells.
        mDatas.clear();
        mBack = mRootView.findViewById(R.id.person_mycomment_backv);
        mBack.setOnClickListener(this);
        mBottomBar = mRootView.findViewById(R.id.person_mycomment_bottombar);
        mEdit = (TextView) mRootView.findViewById(R.id.person_mycomment_edit);
        mEdit.setOnClickListener(this);
        (mRootView.findViewById(R.id.person_mycomment_selectall)).setOnClickListener(this);
        (mRootView.findViewById(R.id.person_mycomment_delete)).setOnClickListener(this);

        mAdapter = new Myadapter(mActivity,mDatas);
        mContentView = (FrameLayout) mRootView.findViewById(R.id.person_mycomment_content_layout);
        noContentView = new GeneralNoContentView();

        mListView = (XListView) mRootView.findViewById(R.id.person_mycomment_listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        mComment.clear();
        mSherePreference = mActivity.getSharedPreferences("person_data",Context.MODE_PRIVATE);
        commentNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.COMMNETS);

        // Offline or logged out, no request is made. The handler is set to GETCOMMENT before
        // parsing, so anything commentNetImp reports arrives in that branch.
        if(!CommonUtils.isNetworkConnected(mActivity) || !MyCnkiAccount.getInstance().isLogin())
        {
            commentNetImp.setHandler(mHandler,GETCOMMENT);
            Set<String> cachedComments = new HashSet<String>();
            // The default is mComment, which was just cleared, so a missing key gives an empty set
            // and the loop does nothing.
            cachedComments = mSherePreference.getStringSet("comment", mComment);
            for(Object s : cachedComments)
            {
                String str = s.toString();
                ((CommentNetImp)commentNetImp).parserComments(str);
            }
        }
        else {
            commentNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.COMMNETS);
            commentNetImp.setHandler(mHandler, GETCOMMENTCOUNT);
            // The progress dialog stays up until a handler branch dismisses it.
            PersonNetImp.getInstance().getCount();
            mProgressDialog.show();
        }
        // The empty view is shown at once; refreshData removes it once cells exist.
        noContentView.showView(mContentView,GeneralNoContentView.EMPTY_TYPE.NO_COMMENT);
    }

    /**
     * When isTip is true the list is replaced; when false, new cells are appended. Each comment is
     * wrapped in an unselected cell. For example, with 5 cells and 8 returned comments, true
     * leaves 8 cells and false leaves 13.
     */
    private void refreshData(boolean isTip) {
        if(isTip)
            mDatas.clear();
        List<CommentInnerData> temp = ((CommentNetImp)commentNetImp).getComment();
        for(int i=0;i<temp.size();i++)
        {
            MyListCell tmp = new MyListCell();
            tmp.setCommentData(temp.get(i));
            tmp.setSelected(false);
            mDatas.add(tmp);
        }
        if(mProgressDialog != null && mProgressDialog.isShowing())
            DialogUtil.Dismiss(mProgressDialog);
        mAdapter.notifyDataSetChanged();
        if(mDatas.size() < 1)
            noContentView.showView(mContentView,GeneralNoContentView.EMPTY_TYPE.NO_COMMENT);
        else
            noContentView.remove(mContentView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Left empty; init turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each load-more requests the next page, with replies routed to GETCOMMENT.
        commentNetImp.setHandler(mHandler,GETCOMMENT);
        PersonNetImp.getInstance().get();
    }

    /**
     * Pairs one comment with its selection flag in edit mode.
     */
    private class MyListCell
    {
        public void setCommentData(CommentInnerData tmp) {
            mCommentInnerData = tmp;
        }
        public CommentInnerData getCommentData()
        {
            return mCommentInnerData;
        }
        public void setSelected(boolean seleted) {
            this.mSeleted = seleted;
        }
        public boolean getSelected() {
            return mSeleted;
        }
        private CommentInnerData mCommentInnerData;
        private boolean mSeleted;
    }
    /**
     * Reads the same list as the outer mDatas; mEdit decides whether checkboxes are shown.
     */
    private class Myadapter extends BaseAdapter
    {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<MyListCell> mDatas;
        private boolean mEdit;

        public Myadapter(Context ct,List<MyListCell> mDatas)
        {
            mInflater = LayoutInflater.from(ct);
            mContext = ct;
            this.mDatas = mDatas;
        }
        public void setEdit(boolean mEdit) {
            this.mEdit = mEdit;
        }

        @Override
        public int getCount() {
            if(mDatas != null) {
                MyLog.v(TAG,String.format("%d",mDatas.size()));
                return mDatas.size();
            }
            else return 0;
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns null instead of throwing.
            if(mDatas == null || position >= mDatas.size())
                return null;
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for a fresh row; recycled rows reuse the holder
            // stored in the tag.
            if(convertView == null)
            {
                convertView = mInflater.inflate(R.layout.person_mycomment_listview_cell,parent,false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.person_mycomments_listview_title);
                holder.time = (TextView) convertView.findViewById(R.id.person_mycomments_listview_time);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.person_mycomments_listview_check);
                holder.portrait = (ImageView) convertView.findViewById(R.id.person_mycomments_headimg);
                holder.content = (TextView) convertView.findViewById(R.id.person_mycomments_listview_content);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();
            // The checkbox image always tracks the selection flag, but the box is visible only in
            // edit mode.
            if(mDatas.get(position).getSelected())
                holder.checkbox.setBackgroundResource(R.mipmap.library_checked);
            else
                holder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
            holder.checkbox.setVisibility((mEdit)?View.VISIBLE:View.GONE);
            holder.time.setText(mDatas.get(position).getCommentData().getTime());
            holder.content.setText(mDatas.get(position).getCommentData().getCotent());
            // Strips '#' and '$' from the title (so "A#B$" becomes "AB"), wraps it in a blue font
            // tag after R.string.am, and renders it through Html.fromHtml.
            String title = mContext.getString(R.string.am) + " <font color = \"#2a83d3\">" + mDatas.get(position).getCommentData().getTitle().replace("#","").replace("$","") + "</font>";
            // Only simplified Chinese appends the R.string.comment suffix.
            if(CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE)
                title += " " + mContext.getString(R.string.comment);
            holder.title.setText(Html.fromHtml(title));

            return convertView;
        }

        private class ViewHolder
        {
            TextView title,time,content;
            ImageView portrait,checkbox;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted down by one, so position 1 maps to mDatas index 0. The
        // range checks ignore anything outside the data, such as position 0 becoming -1.
        position -= 1;
        // In edit mode a click toggles that cell's selection. Otherwise it opens the detail for
        // the comment's type id, file id and title.
        if(mEditMode)
        {
            if(position < mDatas.size() && position > -1)
                mDatas.get(position).setSelected(!mDatas.get(position).getSelected());
            mAdapter.notifyDataSetChanged();
        }
        else {
            if(position < mDatas.size() && position > -1)
                getDetailInfo(mDatas.get(position).getCommentData().getTypeid(),mDatas.get(position).getCommentData().getFileid(),mDatas.get(position).getCommentData().getTitle());
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void update(int actiontype) {
        super.update(actiontype);
        switch (actiontype)
        {
            // Action 2 fetches the count again, which leads into the GETCOMMENT branch as it does
            // in init.
            case 2:
                commentNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.COMMNETS);
                commentNetImp.setHandler(mHandler,GETCOMMENTCOUNT);
                PersonNetImp.getInstance().getCount();
                break;
        }
    }
}
