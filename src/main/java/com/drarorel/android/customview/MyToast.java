/*
 * Shows a toast built from toast_layout, placed at the bottom, by calling the show and hide
 * methods of Toast's private mTN object through reflection. A Handler then hides it after
 * mDuration milliseconds. isShow blocks overlapping shows until the hide runs. If the reflective
 * lookup fails, it falls back to a normal Toast.show with the platform's own duration.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自定义Toast，通过反射调用Toast内部TN对象的show/hide，按指定时长显示
 */
public class MyToast {
	private Context mContext = null;
	private Toast mToast = null;
	private TextView mTextView = null;
	private String mText;
    /**
     * Created on the constructing thread, so that thread needs a Looper and the delayed hide runs
     * there.
     */
    private Handler mHandler = new Handler();
    private boolean isShow = false;
    private Object mTN;
    private Method show;  
    private Method hide;  
    private int mDuration;
    
    public MyToast(Context context,int duration){
    	mContext = context;
    	mToast = new Toast(mContext);
    	mDuration = duration;
    	init();
    }
	
    private void init(){
    	// The inflated view is attached to the toast, and the reference to its text view is kept
    	// for setText and setTextColor.
    	View view = LayoutInflater.from(mContext).inflate(R.layout.toast_layout,null); 
    	mTextView =(TextView)view.findViewById(R.id.toast_txt);
        mToast.setView(view);
        mToast.setGravity(Gravity.BOTTOM, 0, ViewUtils.dip2px(mContext, 24));
        initToast();
    }
    
    private void initToast(){
        try {  
            // Reflects on the private mTN field and its show/hide methods. If any lookup fails,
            // the exception is only printed and show/hide stay null, so showToast falls back to
            // the plain Toast show.
            Field field = mToast.getClass().getDeclaredField("mTN");  
            field.setAccessible(true);  
            mTN = field.get(mToast);  
            show = mTN.getClass().getMethod("show");  
            hide = mTN.getClass().getMethod("hide");  
  
            Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");  
            tnNextViewField.setAccessible(true);  
            tnNextViewField.set(mTN, mToast.getView());  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }
    
    /**
     * Only stored; the text is copied into the view when showToast runs.
     */
    public void setText(String text){
    	mText = text;
    }
    
    public void setTextColor(ColorStateList csl){
    	mTextView.setTextColor(csl);
    }
    
    public void setTextColor(int color){
    	mTextView.setTextColor(color);
    }
    
    public void showToast(){
    	// Calls made while a toast is still showing are dropped, not queued.
    	if(isShow){
    		return;
    	}
    	// Redoes the reflective setup on every show, which also re-attaches the view to mTN before
    	// showing.
    	initToast();
        mTextView.setText(mText);
        if(show == null || hide == null){
        	mToast.show();
        	return;
        }
        // Set before the invoke, so a failed invoke still leaves the flag set until the delayed
        // hide clears it.
        isShow = true;
        try {  
            show.invoke(mTN);  
        } catch (IllegalAccessException e) {  
            e.printStackTrace();  
        } catch (IllegalArgumentException e) {  
            e.printStackTrace();  
        } catch (InvocationTargetException e) {  
            e.printStackTrace();  
        }
        mHandler.postDelayed(showRunnable, mDuration);
    }
    
    private Runnable showRunnable =new Runnable() {
        @Override
        public void run() {
        	hide();
        }
    };
    private void hide(){
    	// Skips the reflective call when nothing is showing, for example after the fallback path.
    	if(!isShow){
    		return;
    	}
    	try {  
            hide.invoke(mTN);  
        } catch (IllegalAccessException e) {  
            e.printStackTrace();  
        } catch (IllegalArgumentException e) {  
            e.printStackTrace();  
        } catch (InvocationTargetException e) {  
            e.printStackTrace();  
        }
    	isShow = false;
    }
}
