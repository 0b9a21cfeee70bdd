/*
 * Builds a general-purpose dialog from the d_dialog layout, with a title, an icon or spinner, a
 * message and up to four buttons, all set through setters before the view exists. Each setter only
 * stores a value in a field. initView later reads those fields once, finds the views and shows
 * only the parts that were given non-empty text. Setters called after initView therefore change
 * nothing on screen, except setAlpha, which writes to the window, and setView, which needs the
 * content layout that initView finds. Buttons dismiss the dialog by default; a listener passed to
 * a button setter replaces that behaviour.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.framework.ui.BaseDialogFragment;
import com.jalravel.umsapp.aphone.appid98.R;

public class ItvbBaseDialog extends BaseDialogFragment
{
	/**
	 * 對話框設置
	 */
	private LinearLayout dialogTitleLayout=null;
	private View _rootView=null;
	
	private ImageView icon;
	private TextView title;
	private ProgressBar processBar;
	private LinearLayout _contentLayout;
	private Button _positiveButton;
	private Button _negativeButton;
	private Button _onlyOneButton;
	private Button _middleButton;
	
	
	/**
	 * Drawable resource id; only values above zero show the icon, so the default 0 keeps it
	 * hidden.
	 */
	private int res_icon ;
	private CharSequence resTitle;
	
	private CharSequence warningMessage=null;
	private CharSequence positiveButtonText=null;
	private CharSequence negativeButtonText=null;
	private CharSequence middleButtonText=null;
	private CharSequence oneButtonText=null;
	/**
	 * Set by setProcessBar; makes initView show a progress spinner in place of the icon.
	 */
	private boolean showProcessFlg=false;
	/**
	 * When false, the shared button row is hidden even if button texts were set.
	 */
	private boolean btnShowFlg = true;
	
	private Window window;
	/**
	 * Alpha requested while no window was known; null means nothing is pending.
	 */
	private Float pendingAlpha;
	WindowManager.LayoutParams lp;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a dialog without a separate title bar, styled with itvbDialogTheme.
        setStyle(STYLE_NO_TITLE, R.style.itvbDialogTheme);
        
    }
	@Override
	public int getRootViewId() {
		return R.layout.d_dialog;
	}
	
	
	@Override
	public void initView(View rootView, Bundle savedInstanceState) {
		_rootView=rootView;
		// getDialog can return null, in which case window stays null and any requested alpha stays
		// pending.
		if (getDialog() != null) {
			window = getDialog().getWindow();
			if (pendingAlpha != null) {
				setAlpha(pendingAlpha);
			}
		}
		icon = (ImageView) rootView.findViewById(R.id.icon);
		processBar = (ProgressBar) rootView.findViewById(R.id.icon_processBar);
		title = (TextView) rootView.findViewById(R.id.title);
		_contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
		_positiveButton = (Button) rootView.findViewById(R.id.dialog_positive_button);
		_middleButton = (Button) rootView.findViewById(R.id.dialog_middle_button);
		_negativeButton = (Button) rootView.findViewById(R.id.dialog_negative_button);
		dialogTitleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
		_onlyOneButton = (Button) rootView.findViewById(R.id.dialog_one_button);
		if (res_icon>0) {
			icon.setVisibility(View.VISIBLE);
	        icon.setImageResource(res_icon);
	        title.setGravity(android.view.Gravity.CENTER_VERTICAL);
	        title.setGravity(android.view.Gravity.LEFT); 
		}
		// Checked after the icon step, so a spinner request hides an icon that was just made
		// visible.
		if (showProcessFlg) {
			icon.setVisibility(View.GONE);
			processBar.setVisibility(View.VISIBLE);
			title.setGravity(android.view.Gravity.CENTER_VERTICAL);
	        title.setGravity(android.view.Gravity.LEFT);
		}
		// Null and empty titles both leave the title row untouched.
		if(!"".equals(resTitle)&&resTitle!=null){
			title.setText(resTitle);
			title.setVisibility(View.VISIBLE);
			dialogTitleLayout.setVisibility(View.VISIBLE);
		}
	    if ((!"".equals(warningMessage))&&warningMessage!=null) {
	    	TextView message =  (TextView)_rootView.findViewById(R.id.message);
	    	_contentLayout.setVisibility(View.VISIBLE);
	        message.setVisibility(View.VISIBLE);
			message.setText(warningMessage);
		}
	  
	    // Positive, negative and middle buttons share button_layout; any one of them with text
	    // makes that row visible.
	    if ((!"".equals(positiveButtonText))&&positiveButtonText!=null) {
	        _positiveButton.setVisibility(View.VISIBLE);
	        _rootView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
	        _positiveButton.setText(positiveButtonText);
	        _positiveButton.setOnClickListener(onPositiveButtonClickListener);
		}
	    	
	    if ((!"".equals(negativeButtonText))&&negativeButtonText!=null) {
	    	_negativeButton.setVisibility(View.VISIBLE);
	        _negativeButton.setText(negativeButtonText);
	        _rootView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
	        _negativeButton.setOnClickListener(onNegativeButtonClickListener);
		}   
			
       if ((!"".equals(middleButtonText))&&middleButtonText!=null) {
    	   _middleButton.setVisibility(View.VISIBLE);
           _middleButton.setText(middleButtonText);
           _rootView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
           _middleButton.setOnClickListener(onMiddleButtonClickListener);
       }
       		
       // Single-button text switches to one_button_layout and hides the shared row, even if other
       // button texts were set.
       if ((!"".equals(oneButtonText))&&oneButtonText!=null) {
    	   _onlyOneButton.setVisibility(View.VISIBLE);
           _onlyOneButton.setText(oneButtonText);
           _rootView.findViewById(R.id.button_layout).setVisibility(View.GONE);
           _rootView.findViewById(R.id.one_button_layout).setVisibility(View.VISIBLE);
           _onlyOneButton.setOnClickListener(onOneButtonClickListener);
       }
       // Runs last, so it overrides every earlier step that showed the shared row;
       // one_button_layout is not affected.
       if (!btnShowFlg) {
    	   _rootView.findViewById(R.id.button_layout).setVisibility(View.GONE);
       }
	       
	}
	
	/**
	 * Replaces all children of the content area with the given view. It must run after initView,
	 * because _contentLayout is null until then; it returns this for chaining.
	 */
	public ItvbBaseDialog setView(View view)
    {
        _contentLayout.setVisibility(View.VISIBLE);
        _contentLayout.removeAllViews();
        _contentLayout.addView(view);

        return this;
    }
    
	/**
	 * window is assigned in initView; a value set before then is kept and applied once the
	 * window is known.
	 */
	public void setAlpha(float alpha){
		if (window == null) {
			pendingAlpha = alpha;
			return;
		}
		// Reads the attributes, changes alpha and writes them back, since the window applies the
		// change through setAttributes.
		lp = window.getAttributes();  
        lp.alpha = alpha;  
        window.setAttributes(lp);  
	}
    
    public void setTitles(CharSequence titles){
    	resTitle=titles;
    }
    
    public LinearLayout getContentLayout(){
    	return _contentLayout;
    }
    
    public void setIcon(int res_Icon){
    	res_icon=res_Icon;
    }
    public void setProcessBar(){
    	showProcessFlg=true;
    }
    public void setBtnShowFlg(boolean show) {
    	this.btnShowFlg = show;
    }
    
    public void setMessage(CharSequence text)
    {
    	warningMessage=text;
    }

    // if not set, not display
    public void setPositiveButton(final CharSequence textId,final View.OnClickListener listener)
    {
    	// A null or empty label keeps this button hidden. The listener replaces the default one
    	// that dismisses, so a caller's listener must dismiss the dialog itself if that is wanted.
    	positiveButtonText=textId;
    	this.onPositiveButtonClickListener=listener;
    }
    // if not set, not display
    public void setMiddleButton(final CharSequence textId,final View.OnClickListener listener)
    {
    	middleButtonText=textId;
    	this.onMiddleButtonClickListener=listener;
    }
    // if not set, not display
    public void  setNegativeButton(final CharSequence textId,final View.OnClickListener listener)
    {
    	negativeButtonText=textId;
    	onNegativeButtonClickListener=listener;
    }
    public void setOnlyOneButton(final CharSequence textId,final View.OnClickListener listener){
    	
    	oneButtonText=textId;
    	onOneButtonClickListener=listener;
    }

    /**
     * Default handlers for all four buttons only dismiss; each is overwritten by the matching
     * setter.
     */
    private View.OnClickListener onPositiveButtonClickListener=new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            dismiss();
        }
    };
    private android.view.View.OnClickListener onNegativeButtonClickListener=new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            dismiss();
            
        }
    };
    private android.view.View.OnClickListener onMiddleButtonClickListener=new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
           dismiss();
        }
    };
    private android.view.View.OnClickListener onOneButtonClickListener=new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
           dismiss();
        }
    };
	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	
	
	
}
