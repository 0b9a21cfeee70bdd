/*
 * Shows a button-driven test screen for the sign requests. onCreate asks the sync utility for a
 * token, wires the button to query sign info, and at once sends an add-sign request. Both requests
 * use UserInfoUtil's user token and only log a successful reply. getDataFromNet shows a plain
 * xUtils GET of subjects. The Handler takes a JSON result from a message, parses it into
 * journalListBean and stores the raw text in the "agency" preferences.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ServerDemo extends com.drarorel.android.cajreader.BaseActivity {
	private Button but;
	private JournalListBean journalListBean;
	private ArrayList<JournalListBean.JournalBean> journalBean;
	private ArrayList<ThemeRecommendBean> themeDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.server_demo);
		but = (Button) this.findViewById(R.id.but);
		// Requests a token through the sync utility; both sign calls below read their token from
		// UserInfoUtil.getUserToken().
		MainActivity.GetSyncUtility().getToken();
		but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap sends a sign query with the current user token; the reply is only
				// logged under the sign_info text, and a failure is dropped.
				PersonRequestUtil.getSign(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
					@Override
					public void onSucc(String result) {
						LogSuperUtil.i("Tag", getString(R.string.sign_info) + result);
					}

					@Override
					public void onFail(String msg) {
					}
				});
			}
		});

		// Runs once per onCreate, separately from the button, with an empty string as the second
		// argument; only success is logged.
		PersonRequestUtil.addSign(UserInfoUtil.getUserToken(), "", new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String result) {
				LogSuperUtil.i("Tag", getString(R.string.sign_in) + result);
			}

			@Override
			public void onFail(String msg) {
			}
		});
	}

	@SuppressWarnings("unused")
	private void getDataFromNet() {
		HttpUtils utils = new HttpUtils();

		// Asks for subjects from start 1 with length 3; URLEncoder turns "time desc" into
		// "time+desc" for the query string.
		String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/subject/gets?start=1&length=3&order=" + URLEncoder.encode("time desc");
		// Both the failure and the raw body text are only printed to standard output.
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("error" + error + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String result = info.result;
				System.out.println("result" + result);
			}
		});
	}

	/**
	 * Expects the JSON text under the "result" key of the message's data bundle.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");
			System.out.println("ttttttttttt" + result);
			journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			int count = journalListBean.Count;
			// 将数据保存到本地
			SharedPreferences sharedPreferences = getSharedPreferences("agency", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The raw JSON string, not the parsed bean, is kept under "result", so a reader must
			// parse it again; commit() writes synchronously, unlike apply().
			editor.putString("result", result);
			editor.commit();
		}
	};

}
