/*
 * A recording overlay with two panes that are switched against each other: one shows a volume icon
 * and the elapsed seconds, the other a cancel hint. setVoiceSize picks one of the sound drawables
 * from volume bands that double from 200. showSound and showCancel toggle which pane is visible.
 * Each public method returns early while its view field is still null, which is the case before
 * setupView has run.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalravel.umsapp.aphone.appid98.R;

public class VoiceRecordDialog extends MyBaseDialog {

	private RelativeLayout soundRecordLayout;
	private RelativeLayout cancelRecordLayout;

	private ImageView voiceDialogImg;
	private TextView audioTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.d_voice_record;
	}

	@Override
	public void setupView(View convertView, Bundle bundle) {
		soundRecordLayout = (RelativeLayout) convertView
				.findViewById(R.id.dialog_sounds);
		cancelRecordLayout = (RelativeLayout) convertView
				.findViewById(R.id.dialog_cancle);
		voiceDialogImg = (ImageView) convertView
				.findViewById(R.id.voice_dialog_img);
		audioTime = (TextView) convertView.findViewById(R.id.audio_time);
	}

	@Override
	public void setupData(Bundle bundle) {

	}

	@Override
	public int getTheme() {
		return R.style.voiceDialogStyle;
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.CENTER;
	}

	/**
	 * Bands: below 200 gives sound1, 200–400 sound2, 400–800 sound3, 800–1600 sound4, 1600–3200
	 * sound5, and 3200–25600 sound7. For example, 1000 falls between 800 and 1600 and gives
	 * sound4. A value matching no band, such as exactly 400 or 30000, leaves the current image.
	 */
	public void setVoiceSize(double voiceSize, float audioTimeVal) {
		if (voiceDialogImg == null) {
			return;
		}
		if (voiceSize < 200.0) {
			voiceDialogImg.setImageResource(R.drawable.sound1);
		} else if (voiceSize > 200.0 && voiceSize < 400) {
			voiceDialogImg.setImageResource(R.drawable.sound2);
		} else if (voiceSize > 400.0 && voiceSize < 800) {
			voiceDialogImg.setImageResource(R.drawable.sound3);
		} else if (voiceSize > 800.0 && voiceSize < 1600) {
			voiceDialogImg.setImageResource(R.drawable.sound4);
		} else if (voiceSize > 1600.0 && voiceSize < 3200) {
			voiceDialogImg.setImageResource(R.drawable.sound5);
		} else if (voiceSize > 3200.0 && voiceSize < 6400) {
			voiceDialogImg.setImageResource(R.drawable.sound6);
		} else if (voiceSize > 6400.0 && voiceSize < 12800) {
			voiceDialogImg.setImageResource(R.drawable.sound7);
		} else if (voiceSize > 12800.0 && voiceSize < 25600) {
			voiceDialogImg.setImageResource(R.drawable.sound7);
		}
		// The cast truncates toward zero, so 12.7 shows as 12″. This line runs whether or not a
		// band matched.
		audioTime.setText((int) audioTimeVal + "″");
	}

	/**
	 * 显示录音音量
	 * */
	public void showSound() {
		// Only cancelRecordLayout is checked, since both layouts are assigned together in
		// setupView.
		if (cancelRecordLayout == null) {
			return;
		}
		cancelRecordLayout.setVisibility(View.GONE);
		soundRecordLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 触碰取消按钮
	 */
	public void showCancel() {
		if (cancelRecordLayout == null) {
			return;
		}
		cancelRecordLayout.setVisibility(View.VISIBLE);
		soundRecordLayout.setVisibility(View.GONE);
	}

}
