/*
 * Screen whose checkbox starts and stops the Wi-Fi HTTP server inside GariService and shows the
 * resulting address or a failure message. The checkbox starts disabled; when the service binds, it
 * is enabled and checked, which runs the start path in onCheckedChanged. Unchecking, including the
 * automatic unchecks after a failed check, resets the texts and stops the server. It also
 * registers functions so other code can open WifiBookListActivity and fetch the shared book list.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiTransferBook extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mTitle;
    private ImageView mBack;

    private CheckBox mWifi;
    private TextView mWifiStatusTipTv;
    private TextView mWifiStatusTipTv2;
    private TextView mWifiStatusTv;
    private LinearLayout mWifiOpenStatusLayout;
    private TextView mShowIpTv;
    private TextView mIpOrFailedTv;

    private GariService mService;
    private MyConn mConn;
    /**
     * Given out by reference through FUN_GET_WIFI_BOOKLIST, so WifiBookListActivity's adapter
     * displays this same list.
     */
    private List<AbsWifiBookListCell> mBookList = new ArrayList<AbsWifiBookListCell>();

    private static final String FUN = WifiTransferBook.class.getName();
    public static final String FUN_START_WIFI_LIST_ACTIVITY = FUN + "startWifiListActivity";
    public static final String FUN_GET_WIFI_BOOKLIST = FUN + "getWifiBookList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConn = new MyConn();
        Intent mIntent = new Intent(this, GariService.class);
        // Binding starts before the views are found, but onServiceConnected runs on the main
        // thread after onCreate returns, so mWifi is assigned by then.
        bindService(mIntent, mConn, Context.BIND_AUTO_CREATE);
        setContentView(R.layout.activity_wifi_book_transfer);
        mTitle = (TextView) getViewbyId(R.id.common_view_toolbar_name);
        mTitle.setText(getResources().getString(R.string.wifi_transfer2));
        mBack = (ImageView) getViewbyId(R.id.common_toolbar_back);
        mBack.setOnClickListener(this);

        mWifi = (CheckBox) getViewbyId(R.id.wifi_transfer_open);
        mWifi.setOnCheckedChangeListener(this);
        mWifiOpenStatusLayout = (LinearLayout) getViewbyId(R.id.wifi_transer_open_status_layout);
        mShowIpTv = (TextView) getViewbyId(R.id.wifi_transfer_show_ip);
        mIpOrFailedTv = (TextView) getViewbyId(R.id.wifi_transfer_ip_or_failed);
        // Binding cannot finish while onCreate is still running, so this check always disables the
        // checkbox here.
        if (mService == null)
            mWifi.setEnabled(false);


        mWifiStatusTipTv = (TextView) getViewbyId(R.id.wifi_transfer_status_tip);
        mWifiStatusTv = (TextView) getViewbyId(R.id.wifi_transfer_status);
        mWifiStatusTipTv2 = (TextView) getViewbyId(R.id.wifi_transfer_status_tip2);

        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_START_WIFI_LIST_ACTIVITY) {
            @Override
            public <Result> Result runFunction(Object... param) {
                Intent mIntent = new Intent(WifiTransferBook.this, WifiBookListActivity.class);
                // Brings an existing WifiBookListActivity to the front instead of stacking a
                // second one.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
                return null;
            }
        });
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_GET_WIFI_BOOKLIST) {
            @Override
            public <Result> Result runFunction(Object... param) {
                // Unchecked cast that returns the live list, not a copy.
                return (Result) mBookList;
            }
        });

    }

    private class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GariService.MyBinder binder = (GariService.MyBinder) service;
            mService = binder.getService();
            mWifi.setEnabled(true);
            // If the box was unchecked, this fires onCheckedChanged with true, which runs the
            // network and login checks and then starts the server.
            mWifi.setChecked(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mConn);
        FunctionManager.getInstance().unregister(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.wifi_transfer_open:
                if (isChecked) {
                    // Only a network state of exactly 1 passes; any other value shows a tip and
                    // unchecks the box.
                    int netState = NetUtil.getNetworkState(this);
                    if (1 != netState) {
                        TipManager.getInstance().show(this, "-10233");
                        // Unchecking re-enters onCheckedChanged with false, so the else branch
                        // resets the status texts and stops the server if the service is bound.
                        buttonView.setChecked(false);
                        break;
                    }
                    // A user who is not logged in gets the same uncheck and reset as a failed
                    // network check.
                    boolean isLogin = MyCnkiAccount.getInstance().isLoginWithPrompt(this);
                    if (!isLogin) {
                        buttonView.setChecked(false);
                        break;
                    }
                    // With no service nothing changes on screen, though the checkbox is only
                    // enabled once the service is bound.
                    if (null != mService) {
                        String ip = mService.startWifiServer();
                        mWifiOpenStatusLayout.setVisibility(View.VISIBLE);
                        // A null or empty address means the server did not start; the failure text
                        // takes the address slot and the address label is hidden.
                        if (TextUtils.isEmpty(ip)) {
                            mIpOrFailedTv.setText(R.string.fail_to_start_http);
                            mWifiStatusTv.setText(R.string.wifi_cloed);
                            mWifiStatusTipTv.setText(R.string.make_sure_wifi_is_opened);
                            mShowIpTv.setVisibility(View.GONE);
                            mIpOrFailedTv.setVisibility(View.VISIBLE);
                            mWifiStatusTipTv2.setVisibility(View.GONE);
                        } else {
                            mIpOrFailedTv.setText(ip);
                            mWifiStatusTv.setText(R.string.wifi_service_started);

                            //wifi名称
                            String wifiName = CommonUtils.getWiFiName();
                            // Replaced with an empty string so String.format does not print "null"
                            // into the connected message.
                            if (TextUtils.isEmpty(wifiName)) {
                                wifiName = "";
                            }

                            String wifiConnected = CnkiApplication.getInstance().getResources().getString(R.string.wifi_connected);
                            wifiConnected = String.format(wifiConnected, wifiName);

                            mWifiStatusTipTv.setText(wifiConnected);
                            mWifiStatusTipTv2.setVisibility(View.VISIBLE);
                            mShowIpTv.setVisibility(View.VISIBLE);
                            mIpOrFailedTv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Reached on a manual uncheck and on the automatic unchecks above; the status
                    // layout is hidden either way.
                    mWifiStatusTv.setText(R.string.wifi_cloed);
                    mWifiStatusTipTv.setText(R.string.make_sure_wifi_is_opened);
                    mWifiOpenStatusLayout.setVisibility(View.GONE);
                    mWifiStatusTipTv2.setVisibility(View.GONE);

                    if (null != mService) {
                        // Stopping is skipped when the service is not bound.
                        mService.stopWifiServer();
                    }
                }
                break;
            default:
                break;
        }
    }
}
