/*
 * WebView for book pages that tracks text selection. Every constructor wires up a
 * TextSelectionSupport whose listener reports selection changes. Each change is copied to mText
 * and shown in the shared TextSelectionPopup from Epub3Entity, placed at the selection's
 * rectangle. Listener callbacks are posted to the UI thread before they touch fields. Dismissing
 * the popup clears the selection unless the dismissing touch lands on a selection handle.
 */
package com.drarorel.android.epub3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import com.drarorel.android.component.PopupPanel;
import com.drarorel.android.epub3.webviewmaker.TextSelectionSupport;

import org.readium.sdk.android.launcher.model.ReadiumJSApi;

public class CustomWebView extends WebView
{
	private final String TAG = getClass().getSimpleName();
	private boolean mInSelectionMode = false;
	private String mText;
	private Context mContext;
	private TextSelectionSupport mTextSelectionSupport;

	public CustomWebView(Context context)
	{
		super(context);
		mContext = context;
		
		initSetUp();
	}

	public CustomWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext = context;
		initSetUp();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		mContext = context;
		initSetUp();
	}
	
	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		
		mContext = context;
		initSetUp();
	}

	/**
	 * Forwards to the selection support that initSetUp created, so it works from any point after
	 * construction.
	 */
	public void setJsLoader(ReadiumJSApi jsLoader)
	{
		mTextSelectionSupport.setJsLoader(jsLoader);
	}

	public boolean isInSelectionMode()
	{
		return mInSelectionMode;
	}

	/**
	 * Does not reset mInSelectionMode itself; only the listener's endSelection callback sets that
	 * flag to false.
	 */
	public void endSelectionMode()
	{
		mTextSelectionSupport.clearSelection();
	}

	private void initSetUp()
	{		
		// The context must be a FragmentActivity; any other context makes this cast throw
		// ClassCastException.
		mTextSelectionSupport = TextSelectionSupport.support((FragmentActivity) mContext, this, null);
		mTextSelectionSupport.setSelectionListener(new TextSelectionSupport.SelectionListener() {
			@Override
			public void startSelection()
			{
			}
			
			@Override
			public void selectionChanged(final String text, final Rect rect)
			{
				((FragmentActivity) mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						// The text is stored before the popup is shown, so actions fired from the
						// popup can read it through getSelectionText.
						mText = text;
						showPopAtLocation(rect);
						mInSelectionMode = true;
					}
				});
			}
			
			@Override
			public void endSelection()
			{
				((FragmentActivity) mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run()
					{
						mInSelectionMode = false;
					}
				});
			}
		});
	}

	private void showPopAtLocation(Rect rect)
	{
		// Looks up the popup registered under this id in Epub3Entity's map; the result is used
		// without a null check.
		PopupPanel pp = Epub3Entity.Instance().getPopupById("TextSelectionPopup");
		pp.setPanelInfo((Activity) mContext, this, new PopupPanel.OnDismissListener() {
			@Override
			public void onDismiss(int x, int y)
			{
				Log.d(TAG, "onDismiss x=" + x + ", y=" + y);
				// A touch at (x, y) on a selection handle keeps the selection so the handle can
				// still be dragged; a touch anywhere else clears it.
				if (mTextSelectionSupport.hitSelectionHandle(x, y) == TextSelectionSupport.HandleType.UNKNOWN) {
					mTextSelectionSupport.clearSelection();
				}
			}

			@Override
			public void onDismiss()
			{
				mTextSelectionSupport.clearSelection();
			}
		});
		pp.show_(this, rect);
	}

	
	/**
	 * Returns the last text reported by selectionChanged; it is not reset when the selection ends.
	 */
	public String getSelectionText()
	{
		return mText;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
