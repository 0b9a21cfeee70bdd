/*
 * Displays upgrade download progress: a bar scaled 0 to 100 and a line giving the downloaded and
 * total sizes. An outside caller pushes updates through setProcessInfo, and the close icon only
 * dismisses the dialog.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.ui.view.HorProgressView;
import com.android.logger.aspectj.ViewClicked;
import com.android.util.MyFormatter;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

public class UpdateDownLoadDialog extends MyBaseDialog {

	private HorProgressView hpvDownLoad;

	private TextView tvDownLoadDes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.layout_dialog_updata_download;
	}

	@Override
	public void setupView(View convertView, Bundle bundle) {
		ImageView ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			@ViewClicked
			public void onClick(View v) {
				dismiss();
			}
		});
		hpvDownLoad = (HorProgressView) convertView
				.findViewById(R.id.hpv_down_load);
		tvDownLoadDes = (TextView) convertView
				.findViewById(R.id.tv_down_load_des);
		// A maximum of 100 lets the "percent" value be passed to the bar unchanged.
		hpvDownLoad.setMaxValue(100);
	}

	@Override
	public void setupData(Bundle bundle) {

	}

	@Override
	public int getTheme() {
		return MYTHEME5;
	}

	@Override
	public boolean cancelable() {

		return false;
	}

	@Override
	public int displayWindowLocation() {

		return Gravity.CENTER;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = MYTHEME5;
	}

	/**
	 * Expects "percent" as a numeric String and "dldlength" and "totalLength" as Long values. A
	 * missing or non-numeric percent throws NumberFormatException, and a missing length throws
	 * NullPointerException on unboxing. For example, percent "45" moves the bar to 45 of 100.
	 */
	public void setProcessInfo(Map<String, Object> processMap) {

		String process = (String) processMap.get("process");
		int percent = Integer.parseInt((String) processMap.get("percent"));
		long dldlength = (Long) processMap.get("dldlength");
		long totalLength = (Long) processMap.get("totalLength");
		// Skips the update while the fragment is detached, since the size formatter needs a
		// Context. The views come from setupView, so calls must come after it has run.
		if (getActivity() != null) {
			hpvDownLoad.setCurrentValue(percent);
			StringBuffer sb = new StringBuffer();
			sb.append("正在下载升级包，");
			sb.append(MyFormatter.formateFileSize(getActivity(), dldlength));
			sb.append("/");
			sb.append(MyFormatter.formateFileSize(getActivity(), totalLength));
			tvDownLoadDes.setText(sb.toString());
		}
	}
}
