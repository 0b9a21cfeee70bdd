/*
 * Shows a software-update download dialog at the bottom of the screen; it cannot be cancelled and
 * has a progress bar, two progress texts and a percentage line. setupView sizes the root from a
 * dimension, sets a fixed title and starts every view at zero. setProcessInfo then pushes each
 * progress report from a map into the same views, so it must only be called after setupView. Every
 * text goes through getSpannableString, which styles the whole string at 12dip, bold, in a given
 * color resource.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.MyFormatter;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

/**
 * 自定义的软件更新dialog类
 */
public class SoftUpdateDialog extends MyBaseDialog {

	private int dialog_height = 300;

	private ProgressBar mProgress = null;

	private TextView pTextView = null;
	
	private TextView pTextView1 = null;
	
	private TextView pTextPercent = null;

	/**
	 * Placeholder shown in both progress texts until the first report arrives.
	 */
	private String updateProgress = "0 / 0[kb]";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView(View view, Bundle savedInstanceState) {
		dialog_height = (int) getResources().getDimension(
				R.dimen.softupdate_dialog_height);
		this.setDialogSize(view, LinearLayout.LayoutParams.MATCH_PARENT, dialog_height);
		
		// 显示固定的更新标题
		TextView title = (TextView) view.findViewById(R.id.d_title);
		title.setText(R.string.soft_update_dialog_title);
		
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress_bar);
		mProgress.setProgress(0);
		// 显示下载进度
		pTextView = (TextView) view.findViewById(R.id.text_update);
		pTextView.setText(getSpannableString(updateProgress, R.color.gray_dark_text_color));
		// Hidden from the start, though setProcessInfo still updates its text.
		pTextView.setVisibility(View.GONE);
		
		pTextView1 = (TextView) view.findViewById(R.id.text_update_1);
		pTextView1.setText(getSpannableString(updateProgress, R.color.color_blue));
		pTextPercent = (TextView) view.findViewById(R.id.text_percent);
		// 显示下载百分比
		String percent = getActivity().getResources().getString(R.string.download_percent_tips, "0%");
		pTextPercent.setText(getSpannableString(percent, R.color.gray_dark_text_color));
	}

	@Override
	public void setupData(Bundle savedInstanceState) {
		
	}
	
	/**
	 * 设定dialog的显示大小。
	 * <p>
	 * 
	 * @param view
	 * @param width
	 * @param height
	 */
	private void setDialogSize(View view, int width, int height) {
		RelativeLayout relative_root = (RelativeLayout)view.findViewById(R.id.dialog_root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width , height );
		relative_root.setLayoutParams(params);
	}

	/**
	 * 设置下载的进度信息
	 * 
	 * @param process_info
	 */
	public void setProcessInfo(Map<String, Object> process_info) {
		// Expected values: process is a String, percent a decimal String, and dldlength and
		// totalLength Longs. A missing or wrongly typed value throws ClassCastException,
		// NumberFormatException, or NullPointerException on unboxing.
		String process = (String) process_info.get("process");
		// Example: percent "42" parses to 42, so the bar is set to 42 and the tip is formatted
		// with "42%".
		long percent = Long.parseLong((String) process_info.get("percent"));
		long dldlength = (Long) process_info.get("dldlength");
		long totalLength = (Long) process_info.get("totalLength");
		String downloadedText = getActivity().getResources().getString(R.string.soft_alread_dld, MyFormatter.formateFileSize(getActivity(), dldlength), MyFormatter.formateFileSize(getActivity(), totalLength));
		pTextView.setText(getSpannableString(process, R.color.gray_dark_text_color));
		pTextView1.setText(getSpannableString(downloadedText, R.color.color_blue));
		// Narrowed to int and passed on as given, with no clamping to the bar's range.
		mProgress.setProgress((int) percent);
		// 显示下载百分比
		String percentString = getActivity().getResources().getString(R.string.download_percent_tips, percent + "%");
		pTextPercent.setText(getSpannableString(percentString, R.color.gray_dark_text_color));
	}
	
	/**
	 * 获取指定颜色的字符串
	 * @param content
	 * @param color
	 * @return
	 */
	private SpannableString getSpannableString(String content,int color){
		
		// Each span covers the whole string, from 0 to its length; an empty string gets
		// zero-length spans.
		SpannableString spanString = new SpannableString(content);
		// true makes the size 12 density-independent pixels rather than raw pixels.
		spanString.setSpan(new AbsoluteSizeSpan(12, true), 0,
				content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 颜色
		spanString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(color)), 0,
				content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 類型
		spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	@Override
	public int getTheme() {
		return MyBaseDialog.MYTHEME1;
	}

	@Override
	public boolean cancelable() {
		return false;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getConvertViewId() {
		return R.layout.d_fragment_download_soft;
	}

}
