/*
 * Debug screen that takes an address typed into an EditText and opens it in MyWebViewActivity
 * through the app's umsapp webview route; initView wires the button and initData does nothing.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.app.event.BasicProtocol;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.Map;

public class DebugActivity extends MyBaseActivity {

    private EditText urlText;
    /**
     * Holds the activity itself so the anonymous click listener can pass it as a Context, since
     * inside the listener this would mean the listener.
     */
    private Context  mContext;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mContext = this;
        urlText = (EditText) findViewById(R.id.url);
        // 用输入的地址打开网页界面
        view.findViewById(R.id.goto_webview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlText.getText().toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("url", url);
                String protocol = BasicProtocol.mapToProtocol(map);
                Map<String, String> iMap = ObjectFactory.newHashMap();
                iMap.put("url", "umsapp://view/webview" + protocol);
                IntentUtil.startActivity(mContext, MyWebViewActivity.class, iMap);
            }
        });
    }

    @Override
    public int getRootViewId() {
        return R.layout.p_debug;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {

        }
    };

}
