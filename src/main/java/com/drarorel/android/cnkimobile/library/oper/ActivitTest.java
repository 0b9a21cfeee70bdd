/*
 * Activity that inflates a layout, finds a RoundProgressBar and sets it to 50, then logs the later
 * lifecycle callbacks under its tag before delegating each to the superclass; onStart and
 * onKeyDown only delegate.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.RoundProgressBar;

public class ActivitTest extends Activity {

	private RoundProgressBar mProgressBar;
	private TextView mTxtView;
	/**
	 * Log tag, held as an instance field rather than a constant, and passed to each MyLog.v call
	 * here.
	 */
	private String TAG = "ActivitTest";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_textviewtest);
        // The cast requires the layout's sync_setting_cell_progress view to be a RoundProgressBar,
        // otherwise a ClassCastException is thrown; if the id is absent, findViewById returns null
        // and setProgress fails.
        mProgressBar = (RoundProgressBar) findViewById(R.id.sync_setting_cell_progress);
        
        mProgressBar.setProgress(50);
        
    }
	@Override
    protected void onStart() {
        super.onStart();
        
    }
	
	@Override
    protected void onRestart() {
        MyLog.v(TAG, "onRestart");
        super.onRestart();
        
    }
    
    @Override
    protected void onResume() {
        MyLog.v(TAG, "onResume");
        super.onResume();
    }

	@Override
    protected void onPause() {
        MyLog.v(TAG, "onPause");
        super.onPause();

    }

    @Override
    protected void onStop() {
        MyLog.v(TAG, "onStop");
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        MyLog.v(TAG, "onDestroy");
        super.onDestroy();
        
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
