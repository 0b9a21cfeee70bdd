/*
 * Searches the notes returned by the CnkiBooks books manager and shows matches in a RecyclerView.
 * onCreate wires the search box and the cancel and clear buttons, then builds Adapter_Mymark with
 * the type from the intent. It also registers a FunctionEx under LibraryModel.DISMISS_DIALOG that
 * forwards to the adapter's dismissDialog. The full note list is loaded last by preMark. Each
 * keyboard search hands that list, the type and the trimmed query to the adapter, whose empty
 * callback shows or hides emptyview.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.LibraryModel;
import com.drarorel.android.cnkimoble.adapter.Adapter_Mymark;
import com.drarorel.android.cnkimoble.bean.MyNoteObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_SearchMark extends BaseMarkActivity {

	private EditText mEditText;
	private TextView mCancel;
	private ImageView mDelete;
	private RelativeLayout mFrame;
	private View mSplit;
	private View emptyview;

	/**
	 * Starts as an empty list; preMark replaces the reference with the manager's notes. The
	 * adapter is built before preMark runs, so it holds this first list until dosearch passes the
	 * new one.
	 */
	List<MyNoteObject> list_total = new ArrayList<MyNoteObject>();


	Adapter_Mymark adapter_mymark;
	/**
	 * Read from the intent extra "type" with a default of 0, and passed to the adapter both at
	 * construction and on every search.
	 */
	private int type=0;
	

	
	private void preMark() {
		// Has to run before any search, since dosearch hands list_total to the adapter; it is
		// called at the end of onCreate.
		list_total = CnkiBooks.GetBooksManager().getTotalNote1();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_search);		
		initRefresh();
		mEditText = (EditText) findViewById(R.id.fragment_library_re_search_edit);
		mCancel = (TextView) findViewById(R.id.fragment_library_re_search_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mDelete = (ImageView) findViewById(R.id.fragment_library_re_search_delete);
		mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});

		type=getIntent().getIntExtra("type", 0);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		adapter_mymark = new Adapter_Mymark(list_total, mContext, type);
		recyclerView.setAdapter(adapter_mymark);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Only the keyboard's search action starts a query, but returning true marks every
				// editor action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					dosearch();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					
				}
				return true;
			}

		});
		emptyview=findViewById(R.id.emptyview);
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();// 获取焦点 光标出现
		// The keyboard is shown 200 ms later from the Timer's own thread, not right after
		// requestFocus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContext.getApplication().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);

			}

		}, 200);
		// Stored in FunctionManager with this activity under the DISMISS_DIALOG key; running it
		// calls dismissDialog and returns null.
		FunctionManager.getInstance().addFunctionEx(new FunctionEx(this,LibraryModel.DISMISS_DIALOG) {
			
			@Override
			public <Result> Result runFunction(Object... args) {
				dismissDialog();
				return null;
			}
		});
		// If a function is registered under FUN_ADD_PROGRESS_FUN2LIST, it is run with the
		// DISMISS_DIALOG key as its only argument; when none is registered, this step is skipped.
		FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ADD_PROGRESS_FUN2LIST);
		if(null != fun)
		{
			fun.runFunction(LibraryModel.DISMISS_DIALOG);
		}
		adapter_mymark.setonEmptyListen(new Adapter_Mymark.onEmptyListen() {
			

			@Override
			public void onSearchEmpty(boolean isempty) {
				if(isempty)
				{
					emptyview.setVisibility(View.VISIBLE);
				}else{
					emptyview.setVisibility(View.GONE);
				}
					
			}
		});
		preMark();
	}
	private void dismissDialog() {
		adapter_mymark.dismissDialog();
	}
	@SuppressLint("NewApi")
	private void dosearch(){
		// The text is trimmed first, so a query of only spaces counts as empty and shows the toast
		// instead of searching.
		String search = mEditText.getText().toString().trim();
		if(!TextUtils.isEmpty(search)) {
			adapter_mymark.setNewData(list_total, type, search);
			
		} else {
			Toast.makeText(mContext, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
