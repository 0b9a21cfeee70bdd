package com.drarorel.android.customview;

/* SKELETON-D */
public class DoubleDatePickerDialog extends android.app.AlertDialog {
	public DoubleDatePickerDialog(android.content.Context context) {
		super(context);
	}
}
