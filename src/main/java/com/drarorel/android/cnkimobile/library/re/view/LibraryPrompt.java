/*
 * Shows a dismissible prompt bar on the library screen. show sets the text and makes the bar
 * visible. Tapping the close icon hides it, and tapping the text first notifies the
 * OnContentClickListener, if one is set, and then hides it. A global layout listener keeps the bar
 * no wider than the screen.
 */
package com.drarorel.android.cnkimobile.library.re.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.Library;
import com.drarorel.android.cnkimoble.CnkiApplication;

/**
 * 书架处的提示
 */
public class LibraryPrompt extends Library implements View.OnClickListener{
	private LinearLayout mPromt;
	private TextView mContent;
	private ImageView mClose;
	private OnContentClickListener mOnContentClick;
	public LibraryPrompt(Context context, View parent) {
		super(context, parent);
		init();
	}
	private void init(){
		mPromt = (LinearLayout)getViewById(R.id.fragment_libraryre_prompt);
		mContent = (TextView)getViewById(R.id.fragment_library_prompt_content);
		mContent.setOnClickListener(this);
		mClose = (ImageView)getViewById(R.id.fragment_library_prompt_close);
		mClose.setOnClickListener(this);
		// The screen width is read once, at construction, and every later layout check compares
		// against that value.
		WindowManager wm      = (WindowManager)CnkiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		final int screenWidth = metric.widthPixels;
		// 内容过宽时，将提示栏宽度限制为屏幕宽度
		mPromt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = mContent.getMeasuredWidth() + mClose.getMeasuredWidth();
				if(screenWidth < width){
					// The cast requires the bar's parent to be a RelativeLayout, and the next cast
					// requires the text to sit in a LinearLayout.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mPromt.getLayoutParams();
					lp.width = screenWidth;
					mPromt.setLayoutParams(lp);
					
					android.widget.LinearLayout.LayoutParams lpc = (android.widget.LinearLayout.LayoutParams)mContent.getLayoutParams();
					// For example, with a 1080 px screen, 1000 px of text and a 120 px close icon,
					// 1120 > 1080, so the bar becomes 1080 px and the text 960 px.
					lpc.width = screenWidth  - mClose.getMeasuredWidth();
					mContent.setLayoutParams(lpc);
					mContent.setMaxWidth(lpc.width);

				}
			}
		});
	}
	public void setOnContentClickListener(OnContentClickListener r){
		mOnContentClick = r;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.fragment_library_prompt_close){
			close();
		}else if(id == R.id.fragment_library_prompt_content){
			if(mOnContentClick != null){
				mOnContentClick.onContentClick();
			}
			// The bar hides after a text tap whether or not a listener is set.
			close();
		}
		
	}
	/**
	 * 显示内容
	 * @param content
	 */
	public void show(String content){
		// Null or empty text returns early, so the bar keeps its current text and visibility.
		if(TextUtils.isEmpty(content))
			return;
		mContent.setText(content);
		mPromt.setVisibility(View.VISIBLE);
	}
	/**
	 * 关闭
	 */
	public void close(){
		mPromt.setVisibility(View.GONE);
	}
	public interface OnContentClickListener{
		public void onContentClick();
	}
}
