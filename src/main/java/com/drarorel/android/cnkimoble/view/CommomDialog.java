/*
 * Dialog for editing a note's text. onCreate inflates dialog_edittext, disables closing on an
 * outside touch, and pre-fills the EditText from the given MyNoteObject when its content is
 * non-empty. Cancel dismisses the dialog. Submit hands the dialog and the trimmed text to
 * OnCloseListener and leaves closing to that listener.
 */
package com.drarorel.android.cnkimoble.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;

public class CommomDialog extends Dialog{
	private EditText editText;
	private MyNoteObject myNoteObject;
	OnCloseListener onCloseListener;
	 public CommomDialog(Context context) {
		super(context);
	}
	public CommomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	/**
	 * Only this constructor sets the note and the listener; with the other two, the field starts
	 * empty and submit does nothing.
	 */
	public CommomDialog(Context context, int themeResId, MyNoteObject myNoteObject, OnCloseListener onCloseListener) {
		super(context, themeResId);
		this.myNoteObject = myNoteObject;
		this.onCloseListener = onCloseListener;
	}
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edittext);
		setCanceledOnTouchOutside(false);
		initView();
	}
	
	private void initView() {
		editText = (EditText) findViewById(R.id.content);
		if (myNoteObject != null && !TextUtils.isEmpty(myNoteObject.getContent())) {
			editText.setText(myNoteObject.getContent());
		}
		TextView submit = (TextView) findViewById(R.id.submit);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onCloseListener != null) {
					onCloseListener.onClick(CommomDialog.this, editText.getText().toString().trim());
				}
			}
		});
	}
	
	public interface OnCloseListener{
		public void onClick(Dialog dialog,String content);
	}
}
