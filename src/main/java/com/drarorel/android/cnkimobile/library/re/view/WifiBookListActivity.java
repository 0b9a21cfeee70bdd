/*
 * Shows the list of Wi-Fi transfer cells and queues finished imports for sync. In onCreate it
 * borrows the book list from WifiTransferBook through FunctionManager and hands that same list
 * object to the adapter. It then registers functions that other code calls by key to redraw the
 * rows or report a completed import. GariService is bound asynchronously, so mService stays null
 * until MyConn receives the binder, and the import handler checks it before queuing. onDestroy
 * unregisters the functions and releases the binding.
 */
package com.drarorel.android.cnkimobile.library.re.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.transfer.WifiFileSaver;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.List;

public class WifiBookListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private ListView mBookListView;
    private WifiBookListAdapter mAdapter;

    /**
     * Stays null from onCreate until onServiceConnected fires, which happens only after onCreate
     * has returned.
     */
    private GariService mService;
    private MyConn mConn;

    /**
     * Prefix for FunctionManager keys: the class name with the suffix appended directly, with no
     * separator.
     */
    private static final String FUN = WifiBookListActivity.class.getName();
    /**
     * Key that other code calls to redraw the rows. Its parameters are ignored.
     */
    public static final String FUN_REFRESH_PROGRESS = FUN + "refreshBookList";
    /**
     * Key for a finished import. Its first parameter must be a CnkiTreeMap, or the call does
     * nothing.
     */
    public static final String FUN_ONWIFIIMPORTCOMPLETE = FUN + "onwificomplete";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wifi_transfer_list);
        mTitle = (TextView) getViewbyId(R.id.common_view_toolbar_name);
        mTitle.setText(getResources().getString(R.string.wifi_transfer2));
        mBack = (ImageView) getViewbyId(R.id.common_toolbar_back);
        mBack.setOnClickListener(this);

        mAdapter = new WifiBookListAdapter(this);

        mConn = new MyConn();
        Intent mIntent = new Intent(this, GariService.class);
        // Binding completes later on the main thread; until then mService is null and imports
        // cannot be queued.
        bindService(mIntent, mConn, Context.BIND_AUTO_CREATE);

        mBookListView = (ListView) getViewbyId(R.id.wifi_transfer_list);
        mBookListView.setAdapter(mAdapter);

        // If WifiTransferBook has not registered this key, fun is null and the adapter keeps no
        // data, so getCount returns 0.
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(WifiTransferBook.FUN_GET_WIFI_BOOKLIST);
        if (null != fun) {
            List<AbsWifiBookListCell> cells = fun.runFunction();
            // The adapter keeps this exact list reference, so changes made to WifiTransferBook's
            // list appear after the next notifyDataSetChanged.
            mAdapter.setData(cells);
        }

        // Each FunctionEx gets this activity as its owner, the same object onDestroy passes to
        // unregister.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_REFRESH_PROGRESS) {
            @Override
            public <Result> Result runFunction(Object... param) {
                // Callers may be on any thread; refresh posts the redraw to the UI thread.
                refresh();
                return null;
            }
        });

        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_ONWIFIIMPORTCOMPLETE) {
            @Override
            public <Result> Result runFunction(Object... param) {
                if (param == null || param.length < 1 || param[0] == null || !(param[0] instanceof CnkiTreeMap))
                    return null;
                final CnkiTreeMap map = (CnkiTreeMap) param[0];
                // The flag is cleared and saved before the prompt appears, so the prompt shows
                // once even if the user cancels.
                if (UserData.bFirstImport) {
                    UserData.bFirstImport = false;
                    UserData.saveUserSetting();
                    // Only confirming the prompt queues this import; with no bound service the
                    // confirmation does nothing.
                    TipManager.getInstance().show(WifiBookListActivity.this, "-10266", new IListener() {
                        @Override
                        public void onOk() {
                            if (mService != null) {
                                // Setting the status and adding to the syncing manager run on a
                                // new thread rather than the caller's.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sets the map's sync status to 5 before adding it to the
                                        // syncing manager, the same order the automatic branch
                                        // uses.
                                        BooksManager.setSyncStatus(map, 5);
                                        mService.getSyncingManager().add(map, null);
                                    }
                                }).start();
                            }
                        }

                        // Cancelling queues nothing; because bFirstImport is already false, later
                        // imports take the automatic branch.
                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (UserData.bCanSyncLocal && UserData.bCanSyncNewLocalAuto && mService != null) {
                    // As in the prompt branch, an import that completes before the service has
                    // bound is not queued for sync.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BooksManager.setSyncStatus(map, 5);
                            mService.getSyncingManager().add(map, null);
                        }
                    }).start();
                }
                // Every path returns null; callers get no result.
                return null;
            }
        });

        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, WifiFileSaver.FILE_EXIST) {
            @Override
            public <Result> Result runFunction(Object... param) {
                // Accepts only a non-empty String first argument, and every path returns null.
                if (param == null || param.length < 1 || param[0] == null || !(param[0] instanceof String))
                    return null;
                String name = param[0].toString();
                if (TextUtils.isEmpty(name)) return null;
                if (!CommonUtils.isActivityExist(WifiBookListActivity.this)) {

                }
                return null;
            }
        });

    }

    /**
     * ListView adapters must be notified on the UI thread, so the redraw is posted there whatever
     * thread called FUN_REFRESH_PROGRESS.
     */
    private void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on GariService returning its MyBinder from onBind, which means a
            // local binding in the same process.
            GariService.MyBinder binder = (GariService.MyBinder) service;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the functions owned by this activity and then releases the binding made in
        // onCreate.
        FunctionManager.getInstance().unregister(this);
        unbindService(mConn);
    }
}
