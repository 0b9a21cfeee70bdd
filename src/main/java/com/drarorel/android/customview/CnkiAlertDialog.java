package com.drarorel.android.customview;

/* SKELETON-D */
public class CnkiAlertDialog extends android.app.Dialog {
	public CnkiAlertDialog(android.content.Context context) {
		super(context);
	}
}
