/*
 * Shows the picture paths passed in under "picture_list" as a grid, lets the user pick some, and
 * returns the picked paths to the caller with result code 11. Tapping a cell opens
 * BrowserViewPagerActivity with all paths and the current picks. The browser's result either
 * refreshes the grid's picks (code 8) or is handed straight back to the caller (code 13). The send
 * button gathers the picked paths into the static mPickedList and shows a progress dialog. After a
 * one second delay, MyHandler puts that list into the result and finishes.
 */
package com.android.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.model.SortPictureList;
import com.android.app.ui.adapter.PickPictureAdapter;
import com.android.jmessage.activity.BrowserViewPagerActivity;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickPictureActivity extends MyBaseActivity {

    /**
     * The only message code MyHandler reacts to; any other code is ignored.
     */
    private static final int SEND_PICTURE = 200;
    private int[] mMsgIDs;
    private ProgressDialog mDialog;
    /**
     * Static, so it is shared across instances; the send click fills it before the SEND_PICTURE
     * message that reads it.
     */
    private static List<String> mPickedList;
    /**
     * Picture paths in sorted order; the adapter's selected indices are positions in this list.
     */
    private List<String> mList;
    private GridView mGridView;
    private TextView mSendPictureBtn;
    private RelativeLayout mReturnBtn;
  private Context mContext;
  private Intent mIntent;
  private PickPictureAdapter mAdapter;

    /**
     * Created with the activity, so it posts to the thread that constructed it; the weak reference
     * lets a finished activity be collected while a delayed message is still pending.
     */
    private final MyHandler myHandler = new MyHandler(this);
    private static class MyHandler extends Handler {
        private final WeakReference<PickPictureActivity> mActivity;

        public MyHandler(PickPictureActivity activity) {
            mActivity = new WeakReference<PickPictureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            PickPictureActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case SEND_PICTURE:
                        Intent intent = new Intent();
                        // The cast holds because the send click builds mPickedList as an
                        // ArrayList, and no other code assigns it.
                        intent.putStringArrayListExtra("select_picture_list", (ArrayList<String>) mPickedList);
                        // onActivityResult also uses code 11 when it passes a browser result
                        // through, so the caller sees one code for both routes.
                        activity.setResult(11, intent);
                        if (activity.mDialog != null) {
                            activity.mDialog.dismiss();
                        }
                        activity.finish();
                        break;
                }
            }
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_pick_picture_detail;
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
      mContext=this;
        mSendPictureBtn = (TextView) findViewById(R.id.pick_picture_send_btn);
        mReturnBtn = (RelativeLayout) findViewById(R.id.pick_picture_detail_return_btn);
        mGridView = (GridView) findViewById(R.id.child_grid);
        mIntent = getIntent();
        mList = mIntent.getStringArrayListExtra("picture_list");
        // 这里的 list 是传递过来的图片的路径
        // 排序
        if (mList.size() > 1) {
            // Sorting happens before the adapter is built, so grid positions and selection indices
            // refer to the sorted order.
            SortPictureList sortList = new SortPictureList();
            Collections.sort(mList, sortList);
        }
        mAdapter = new PickPictureAdapter(this, mList, mGridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(onItemListener);
        mSendPictureBtn.setOnClickListener(listener);
        mReturnBtn.setOnClickListener(listener);
        
        setBackColor(mContext,(RelativeLayout)mainView.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
   
    }


    private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A separate list is filled with the paths and sent, rather than mList itself.
            List<String> browserList = ObjectFactory.newArrayList();
            browserList.addAll(mList);
            Intent intent = new Intent();
            intent.putExtra("fromChatActivity", false);
            intent.putStringArrayListExtra("pathList", (ArrayList<String>) browserList);
            intent.putExtra("position", position);
            // The pictures already picked are sent marked, as the browser's result replaces the
            // adapter's selection.
            int[] pathArray = new int[mList.size()];
            // Example: with 5 pictures and picks at 0 and 3, pathArray is {1,0,0,1,0}.
            for (int picked : mAdapter.getSelectItems()) {
                pathArray[picked] = 1;
            }
            intent.putExtra("pathArray", pathArray);
            intent.setClass(PickPictureActivity.this, BrowserViewPagerActivity.class);
            startActivityForResult(intent, 0);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 8 means the browser returns its marks; code 13 hands the browser's intent on as
        // this activity's result.
        if (resultCode == 8) {
            if (intent != null) {
                // 选中的图片的个数
                int[] selectedIds = intent.getIntArrayExtra("pathArray");
                int index = 0;
                // Counts the positive entries, e.g. {1,0,1} gives 2, and the button then reads the
                // sender label followed by "(2/9)".
                for (int i = 0; i < selectedIds.length; i++) {
                    if (selectedIds[i] > 0) {
                        index++;
                    }
                }
                // With no marks left, the button keeps its previous text, though the adapter is
                // still refreshed.
                if (index > 0) {
                    mSendPictureBtn.setText(getString(R.string.sender) + "(" + index + "/" + 9 + ")");
                }
                mAdapter.refresh(selectedIds);
            }
        }else if (resultCode == 13) {
            // The browser's intent becomes this screen's result unchanged, under code 11.
            setResult(11, intent);
            finish();
        }
    }

  private View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.pick_picture_detail_return_btn:
            PickPictureActivity.this.finish();
            break;
          case R.id.pick_picture_send_btn:
            // Rebuilt on each send; the paths follow the order of getSelectItems.
            mPickedList = new ArrayList<String>();
            List<Integer> selList = mAdapter.getSelectItems();
            for (int i = 0; i < selList.size(); i++) {
              mPickedList.add(mList.get(selList.get(i)));
              Log.i("PickPictureActivity", "Picture Path: " + mList.get(selList.get(i)));
            }
            // With nothing picked, no dialog is shown and the screen stays open.
            if (mPickedList.size() < 1) {
              break;
            }
            mDialog = new ProgressDialog(PickPictureActivity.this);
            // The dialog cannot be dismissed by touching outside it during the delay.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(getString(R.string.sending_hint));
            mDialog.show();
            new Thread(new Runnable() {
              @Override
              public void run() {
                // The thread only schedules the message; the one second wait happens in the
                // handler's queue, which then returns the result and finishes.
                myHandler.sendEmptyMessageDelayed(SEND_PICTURE, 1000);
              }
            }).start();
            break;

        }
      }
    };
}
