/*
 * Shows a crash report screen and, on request, uploads a saved crash file to the cloud crash
 * endpoint. The text view gets a header with the app version, followed by the CrashInfo extra,
 * while the FilePath extra names the file to upload. Sending, cancelling and pressing back all end
 * with CnkiApplication.finishActivitys(). Sending first hands the upload to a pooled thread, so
 * closing the activities does not wait for it to finish.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.ThreadPoolWrap;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BugReportActivity extends BaseActivity {

	public static final String STACKTRACE = "cajviewercloud.stacktrace";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bug_report);
		TextView textView = (TextView) findViewById(R.id.title);
		String titleString = getResources().getString(R.string.app_name);
		textView.setText(titleString);

		final String filePath = getIntent().getStringExtra("FilePath");
		// StringBuilder.append turns a missing CrashInfo extra into the text "null".
		StringBuilder sb = new StringBuilder().append(getIntent()
				.getStringExtra("CrashInfo"));

		final TextView report = (TextView) findViewById(R.id.report_text);
		report.setMovementMethod(ScrollingMovementMethod.getInstance());
		report.setClickable(false);
		report.setLongClickable(false);
		report.append("CnkiMobile " + CnkiApplication.getVersionName()
				+ getString(R.string.bug_report) + "\n\n");
		report.append(sb);

		findViewById(R.id.send_report).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Runnable run = new Runnable() {
							public void run() {
								// With no file path nothing is uploaded, but the activities are
								// still finished after the task is queued.
								if (TextUtils.isEmpty(filePath))
									return;
								File crashFile = new File(filePath);
								reportCrash(crashFile);
							}
						};
						ThreadPoolWrap.getThreadPool().executeTask(run);

						CnkiApplication.finishActivitys();
					}
				});
		findViewById(R.id.cancel_report).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CnkiApplication.finishActivitys();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CnkiApplication.finishActivitys();
	}

	/**
	 * Reads the whole file as UTF-8 and posts it as the request body, with the cloud access token
	 * in the CloudAuth header. An empty file sends nothing.
	 */
	public static void reportCrash(final File file) {
		String crashString = FileUtil.fileToString(file, "UTF-8");
		if (TextUtils.isEmpty(crashString))
			return;

		RequestParams params = new RequestParams();
		try {
			HttpEntity httpEntity = new StringEntity(crashString, "UTF-8");
			params.setBodyEntity(httpEntity);
			params.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerAddr.URL_USER_TOKEN_CLOUD + "/app/crash", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> respInfo) {
						Object result = null;
						JSONTokener jsonParser = new JSONTokener(
								respInfo.result);
						try {
							// A body that is not valid JSON leaves result null, so the file is
							// kept.
							result = jsonParser.nextValue();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// the crash file is removed once the server confirms receipt
						if (result != null && JSONObject.class.isInstance(result)) {
							JSONObject jo = (JSONObject) result;
							// The file is deleted only when the reply is a JSON object whose
							// "result" is true. Any other reply, or a failed request, leaves it on
							// disk.
							if (jo.optBoolean("result")) {
								if (file.exists())
									file.delete();
							}
						}
					}

					@Override
					public void onFailure(
							HttpException e,
							String msg) {

					}
				});
	}
}
