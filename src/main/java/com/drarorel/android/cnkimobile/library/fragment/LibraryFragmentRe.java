/*
 * Library screen fragment that turns messages from LibraryPresent into calls on a LibraryManager
 * built over the root view. These calls refresh the book list, open a web page, show share,
 * prompt, option, progress and download dialogs, and share files. Most cases that touch dialogs or
 * activities return early when the fragment has no activity or the message lacks its payload. The
 * fragment also records a read event with id 14 for each visible period, starting it when the
 * fragment is shown and reporting it when the fragment is hidden.
 */
package com.drarorel.android.cnkimobile.library.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.library.re.LibraryManager;
import com.drarorel.android.cnkimobile.library.re.LibraryPresent;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.library.re.ReadOption;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.webview.HtmlReadActivity;
import com.drarorel.android.server.CnkiWebData;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;

import java.util.Vector;

public class LibraryFragmentRe extends BaseFragmentEx<String,FunctionEx>
{
    private LibraryManager mLibraryManager;
    private ReadModel readModelweixn;

    @Override
    public void initData ()
    {
        super.initData ();
        // Assigned only after super.initData() has attached the presenter and called fetch();
        // before that, the send helpers in BaseFragmentEx drop messages.
        mHandler = new MyHandler<> (this);
    }

    @Override
    protected void initView ()
    {
        super.initView ();
        // rootView is handed over here, so LibraryManager exists only after initView, and
        // handleMessage relies on it being set.
        mLibraryManager = new LibraryManager (this,rootView);
    }

    @Override
    public Presenter createPresent ()
    {
        // Each fragment creates its own LibraryPresent, and BaseFragmentEx calls this from
        // onCreate.
        return new LibraryPresent ();
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case LibraryPresent.REFRESHBOOKLISTONLY:
                MyLog.v ("sort", "refresh = ");
                mLibraryManager.refreshBookList();
                break;
            case LibraryPresent.REFRESHALLBOOK:
                // 刷新书籍列表
                if (msg.obj == null)
                {
                    return;
                }
                // obj must be the book Vector, and the search keyword arrives in the data Bundle
                // under "search".
                Vector books = (Vector) msg.obj;
                String keyword = msg.getData ().getString ("search");
                MyLog.v ("offprint", "REFRESHALLBOOK " + keyword);
                // An empty or missing keyword sets the search key to null rather than storing an
                // empty string.
                if (TextUtils.isEmpty (keyword))
                {
                    mLibraryManager.setSearchKey (null);
                }
                else
                {
                    mLibraryManager.setSearchKey (keyword);
                }
                mLibraryManager.refreshBookList(books);
                break;
            case LibraryPresent.OPEN_WEBVIEW:
                if (getActivity () == null)
                {
                    return;
                }
                String url = msg.getData ().getString ("url");
                // The "id" entry is used as the page title, and both it and the url are required.
                String title = msg.getData ().getString ("id");

                if (TextUtils.isEmpty (title) || TextUtils.isEmpty (url))
                {
                    return;
                }
                // The url is passed through CnkiWebData before use. REORDER_TO_FRONT brings an
                // existing HtmlReadActivity forward instead of stacking a new one.
                url = CnkiWebData.getHandledWebViewUrl(url);

                Intent intent = new Intent (getActivity(), HtmlReadActivity.class);
                intent.putExtra ("Title", title);
                intent.putExtra ("url", url);
                intent.addFlags (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case LibraryPresent.SHARE_HTML:
                if (msg.obj == null)
                {
                    return;
                }
                mLibraryManager.openSharedUrlApp (msg.obj.toString());
                break;

            case LibraryPresent.SHOW_SHARE_DIALOG:
                /*
                 * 显示弹出框选择第三方应用
             	 */
                if (getActivity () == null)
                {
                    return;
                }
                if (msg.obj == null)
                {
                    return;
                }

                if (!(msg.obj instanceof Object[]))
                {
                    return;
                }
                // Layout: [0] the Activity hosting the dialog, [1] image, [2] content, [3] url,
                // [4] title. Null entries become null strings, and arrays shorter than five are
                // ignored.
                Object[] shareobj = (Object[]) msg.obj;
                if (shareobj.length < 5)
                {
                    return;
                }

                String img,content,url1,title1;
                img = shareobj[1] != null? shareobj[1].toString() :null;
                content = shareobj[2] != null? shareobj[2].toString() :null;
                url1 = shareobj[3] != null? shareobj[3].toString() :null;
                title1 = shareobj[4] != null? shareobj[4].toString() :null;

                // shareobj[0] is cast to Activity without a check, so it must be one.
                mLibraryManager.showSharedDialog ((Activity) shareobj[0], img, content, url1, title1);

                break;
            // Same array layout as SHOW_SHARE_DIALOG, but opens the picture-share dialog.
            case LibraryPresent.SHOW_SHARE_PIC_DIALOG:
                // 显示弹出框选择第三方应用（图片分享）
                if (getActivity () == null)
                {
                    return;
                }

                if (msg.obj == null)
                {
                    return;
                }

                if (!(msg.obj instanceof Object[]))
                {
                    return;
                }
                Object[] shareobj1 = (Object[]) msg.obj;
                if (shareobj1.length < 5)
                {
                    return;
                }

                String img1,content1,url2,title2;
                img1 = shareobj1[1] != null? shareobj1[1].toString() :null;
                content1 = shareobj1[2] != null? shareobj1[2].toString() :null;
                url2 = shareobj1[3] != null? shareobj1[3].toString() :null;
                title2 = shareobj1[4] != null? shareobj1[4].toString() :null;

                mLibraryManager.showSharePicDialog ((Activity) shareobj1[0], img1, content1, url2, title2);
                break;
            case LibraryPresent.REFRESH_SELECTED_COUNT:

                // The new selection count is carried in arg1, not obj.
                int count = msg.arg1;
                mLibraryManager.refreshSelectedCount(count);

                break;
            case LibraryPresent.OFFPRINT_DOWNLOAD_FAILED:
                // The toast uses the application instance, not the activity, as its context, so no
                // activity check comes first.
                Toast.makeText(CnkiApplication.getInstance (), R.string.offprint_downloadfailed, Toast.LENGTH_SHORT).show();
                break;
            case LibraryPresent.DELETE_SUCCESS:
                mLibraryManager.deleteComplete();
                break;
            case LibraryPresent.SHOW_PROMPT:
                /*
                 * 用户显示弹出框的消息。
                 * 不需要用户反馈。
                 * msg:obj(content)
                 */
                if (getActivity () == null)
                {
                    return;
                }
                if (msg.obj == null)
                {
                    return;
                }

                mLibraryManager.showPrompt(msg.obj.toString ());
                break;
            case LibraryPresent.SHOW_READ_OPTION:
                if (getActivity () == null)
                {
                    return;
                }
                if (msg.obj == null)
                {
                    return;
                }

                // Any obj other than a ReadOption is ignored.
                if (!(msg.obj instanceof ReadOption))
                {
                    return;
                }

                mLibraryManager.openOptionWindown((ReadOption) msg.obj);

                break;
            case LibraryPresent.SHOW_AUTO_DISMISS_PROGRESS:
                mLibraryManager.showDialogAutoDismiss();
                break;
            case LibraryPresent.CLOSE_PROMPT:
                /*
             	 * 取消弹出框提示
             	 */
                mLibraryManager.closePrompt();
                break;

            case LibraryPresent.DISMISS_SYNC_PROGRESSBAR:
            	mLibraryManager.dissMissSyncProgressBar();
                break;

            case LibraryPresent.SHOW_SYNC_PROGRESSBAR:
            	mLibraryManager.showSyncProgressBar();
                break;
            case LibraryPresent.DISMISS_DIALOG_OVERTIME:
                mLibraryManager.dismissDialogOverTime();
                break;
            case LibraryPresent.DISMISS_DIALOG:
            	mLibraryManager.dismissDialog();
                break;
            case LibraryPresent.SHOW_DOWNLOAD_DIVIDUAL_DIALOG:

                if (getActivity() == null)
                {
                    return;
                }
                if (msg.obj == null)
                {
                    return;
                }

                // obj must be a CnkiTreeMap; unlike the other cases, there is no instanceof check
                // before the cast.
                CnkiTreeMap cnkiTreeMap = (CnkiTreeMap) msg.obj;
                
                mLibraryManager.showDownloadDividualDialog(cnkiTreeMap);
                break;

            case LibraryPresent.SHARE_FILE:

                if (getActivity () == null)
                {
                    return;
                }
                if (msg.obj == null)
                {
                    return;
                }
                if (!(msg.obj instanceof String))
                {
                    return;
                }
                // obj is the file to share. An empty string shows tip -10232 instead of opening
                // the share apps.
                String shareFile = msg.obj.toString();
                if (TextUtils.isEmpty(shareFile))
                {
                    TipManager.getInstance().show(mActivity, "-10232");

                    return;
                }

                // This reuses the title variable declared in the OPEN_WEBVIEW case, since all
                // cases share one scope. The value comes from the data key "title" and may be
                // null.
                title = msg.getData ().getString ("title");

                mLibraryManager.openShareFileApp(shareFile,title);

                break;
            case LibraryPresent.SHOW_DENY_DELETE:
                // Shows tip -10264 and reads no payload.
                TipManager.getInstance().show(getActivity(), "-10264");
                break;
        }
    }

    @Override
    protected View createView (LayoutInflater inflater, ViewGroup container, boolean isFirst)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate (R.layout.fragment_library_re,container,false);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding closes the current read period by setting the end time and reporting the event,
        // but only if an earlier show started a period.
        if (hidden)
        {
            if (readModelweixn != null)
            {
                readModelweixn.setEndtime(System.currentTimeMillis());
                CollectAgent.onReadEvent(readModelweixn);
            }
        }
        else
        {
            // Each show starts a fresh ReadModel with event id 14 and the current start time,
            // replacing any earlier one.
            readModelweixn = new ReadModel.Builder().eventid(14).build();
            readModelweixn.setStarttime(System.currentTimeMillis());
        }
        // On show, MainActivity is asked to make the status bar visible, so mActivity must be a
        // MainActivity for this cast.
        if(!hidden)
            ((MainActivity)mActivity).setStatusBarVisible(true,-1);
    }

	/**
	 * Left empty, so the IView show callback has no effect on this screen.
	 */
	@Override
	public void show(String t, FunctionEx dd) {

	}

	/**
	 * Runs last in BaseFragmentEx.onDestroy, after the presenter is detached and cleared; this
	 * fragment has nothing extra to release.
	 */
	@Override
	public void clear() {

	}
}
