/*
 * Fills the inflated empty-state view with an image and a message chosen by the empty type,
 * working on the views that GeneralNoContentViewPre holds. GeneralNoContentView calls it after
 * inflation, so getRootView already points at the new layout. Most types set one image and one
 * text; NO_LOGIN, NO_LIBRARY_DATA and NO_DATA use the two-line layout ids. ADD_SUBSCRIBE, NO_LOGIN
 * and NO_DATA also color part of their text, and the last two route clicks to the stored
 * listeners.
 */
package com.drarorel.android.cnkimoble.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

public class GeneralNoContentHandle2 implements GeneralNoContentHanlde {
	
	/**
	 * Read only when a click happens, so listeners set after handleResource has run are still
	 * used.
	 */
	private GeneralNoContentViewListeners mListners;
	
	@Override
	public void setListeners(GeneralNoContentViewListeners mListeners) {
		this.mListners = mListeners;
	}
	
	@Override
	public void handleResource(GeneralNoContentView.EMPTY_TYPE etype, GeneralNoContentViewPre mPre) {
		// With no inflated root there are no views to fill, so every type is skipped.
		if (null == mPre.getRootView()) {
			return;
		}
		switch (etype) {
		// GENERAL and FAIL_LOAD share an image and differ only in their text, and GENERAL2 reuses
		// the NO_LOGIN image.
		case GENERAL:
			{
				// Each lookup is null-checked because the ids present depend on which layout was
				// inflated for the type.
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_ordinary);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_content);
				}
			}
			break;
		case GENERAL2:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_sign_in);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_content);
				}
			}
			break;
		case NO_DOWNLOADING:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_download);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_downloading);
				}
			}
			break;
		case NO_FAVORITE:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_collection);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_favorite2);
				}
			}
			break;
		case NO_MESSAGE:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_message);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_message);
				}
			}
			break;
		case FAIL_LOAD:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_ordinary);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.load_failed);
				}
			}
			break;
		case NO_HISTORY:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_history);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_history);
				}
			}
			break;
		case NO_COMMENT:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_comment);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_comment2);
				}
			}
			break;
		case NO_SUPPORT:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_support);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.no_support);
				}
			}
			break;
		case NO_SEARCH_DATA:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_search);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					text.setText(R.string.found_nothing_try_another);
				}
			}
			break;
		case ADD_SUBSCRIBE:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_library);
				}
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt);
				if (null != text) {
					// The span from 5 to 6 colors just the sixth character of the string; setSpan
					// throws if the resource is shorter than 6 characters.
					int start = 5;
					int end = 6;
					String str = CnkiApplication.getInstance().getResources().getString(R.string.click_to_subscribe);
					SpannableString  ss = new SpannableString(str);
					// All three highlighted types use this same fixed color.
					ForegroundColorSpan textcolor = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
					ss.setSpan(textcolor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //为字符串item设置局部字体颜色
					text.setText(ss);
				}
			}
			break;
		case NO_LOGIN:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_sign_in);
				}
				
				// The sign-in layout has two text lines, txt1 and txt2, in place of the single
				// general_empty_prompt_txt.
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt1);
				if (null != text) {
					text.setText(R.string.no_sign_in);
				}
				
				text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt2);
				if (null != text) {
					// Indexes 2 to 4 color the third and fourth characters, so the to_sign_in
					// string must have at least 4 characters.
					int start = 2;
					int end = 4;
					String str = CnkiApplication.getInstance().getResources().getString(R.string.to_sign_in);
					SpannableString  ss = new SpannableString(str);
					ForegroundColorSpan textcolor = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
					ss.setSpan(textcolor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //为字符串item设置局部字体颜色
					text.setText(ss);
					// The whole second line is clickable; nothing happens if no listener set or no
					// sign-in callback was registered.
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mListners && null != mListners.getOnSignInListener()) {
								mListners.getOnSignInListener().onClick();
							}
						}
					});
				}
				
			}
			break;
		case NO_LIBRARY_DATA:
			{
				ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
				if (null != img) {
					img.setImageResource(R.mipmap.empty_database);
				}
				
				// Only the first line is filled here; txt2 keeps whatever text the layout gives
				// it.
				TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt1);
				if (null != text) {
					text.setText(R.string.empty);
				}
				
			}
			break;
		case NO_DATA:
		{
			ImageView img = (ImageView) mPre.getRootView().findViewById(R.id.general_empty_prompt_img);
			if (null != img) {
				img.setImageResource(R.mipmap.empty_data);
			}
			
			TextView text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt1);
			if (null != text) {
				text.setText(R.string.load_failed_);
			}
			
			text = (TextView) mPre.getRootView().findViewById(R.id.general_empty_prompt_txt2);
			if (null != text) {
				// The comma is prepended first, so indexes 1 to 5 skip it and color the next four
				// characters, which are the start of the retry string; with a retry string of
				// "Retry", the text ",Retry" has "Retry" colored.
				int start = 1;
				int end = 5;
				String retryText = CnkiApplication.getInstance().getResources().getString(R.string.retry);
				retryText = ","+retryText;
				SpannableString  ss = new SpannableString(retryText);
				ForegroundColorSpan textcolor = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
				ss.setSpan(textcolor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //为字符串item设置局部字体颜色
				text.setText(ss);
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry callback is looked up at click time, so a missing listener
						// makes the tap do nothing.
						if (null != mListners && null != mListners.getRetryListener()) {
							mListners.getRetryListener().retry();
						}
					}
				});
			}
			
		}
		break;
		// Reached only by a constant without a case; the view then keeps the layout's own content.
		default:
			return;
		}
		
	}

}
