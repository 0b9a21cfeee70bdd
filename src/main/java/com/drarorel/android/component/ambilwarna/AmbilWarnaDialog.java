/*
 * Keeps the picked colour as hue, saturation and value in mHsv: the constructor fills it from the
 * starting colour, each seek bar writes one slot and repaints the preview, and the OK handler
 * turns it back into a colour for the listener. Call show() once it is built; every callback
 * accepts a null listener.
 */
package com.drarorel.android.component.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A colour picker dialog: sliders for hue, saturation and value over a preview of the colour;
 * OK reports the colour, cancel reports that none was chosen. The buttons carry the given texts.
 */
public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog mDialog;
	/**
	 * Hue in degrees from 0 to 360, saturation and value as fractions from 0 to 1; the bars show
	 * them as whole degrees and percent.
	 */
	private final float[] mHsv = new float[3];
	private final View mPreview;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener, String okText,
			String cancelText) {
		Color.colorToHSV(color, mHsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels, used for the padding and, tripled, for the preview's 48 dp height.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		mPreview = new View(context);
		layout.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 3));
		layout.addView(slider(context, 0, 360, (int) mHsv[0]));
		// The bars start at truncated values, e.g. saturation 0.456 shows 45, but mHsv keeps 0.456
		// until that bar moves.
		layout.addView(slider(context, 1, 100, (int) (mHsv[1] * 100)));
		layout.addView(slider(context, 2, 100, (int) (mHsv[2] * 100)));
		updatePreview();
		mDialog = new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// HSVToColor without an alpha argument always yields an opaque colour.
							listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(mHsv));
						}
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onCancel(AmbilWarnaDialog.this);
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.onCancel(AmbilWarnaDialog.this);
						}
					}
				})
				.create();
	}

	private SeekBar slider(Context context, final int index, final int max, int value) {
		SeekBar bar = new SeekBar(context);
		bar.setMax(max);
		// The progress is set before the listener is attached, so building a bar neither writes
		// mHsv nor repaints the preview.
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Bar 0 takes degrees as they are; the other bars divide by 100, e.g. 73 becomes
				// 0.73.
				mHsv[index] = index == 0 ? progress : progress / 100f;
				updatePreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		return bar;
	}

	private void updatePreview() {
		mPreview.setBackgroundColor(Color.HSVToColor(mHsv));
	}

	public void show() {
		mDialog.show();
	}
}
