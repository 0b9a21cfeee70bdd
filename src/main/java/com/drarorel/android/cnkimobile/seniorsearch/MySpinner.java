/*
 * A Button that acts as a drop-down picker. Its entries come from the android:entries attribute at
 * inflation, or later from setListData or resetDataList. Each source fills two parallel lists, the
 * display texts and (text, source index) pairs, and skips indexes listed in mHideId. A click
 * builds a fresh PopupWindow holding a ListView over the pairs, sized from the longest entry seen.
 * Picking a row dismisses the window, stores the position in mId, shows that text, blocks
 * setSelectionDefault and notifies the OnItemSelectedListener.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MySpinner extends Button {
	
	private static final String TAG = MySpinner.class.getSimpleName();
	
	private GeneralPopupWindowListAdapter mGeneralPopupWindowAdapter;
	private ListView mGeneralPopupWindowListView;
	private PopupWindow mGeneralPopupWindow;
	
	private OnItemSelectedListener mListener;
	private ArrayList<String> mTexts = new ArrayList<String>();
	
	private boolean mOnTop = false;
	private Context mContext;
	/**
	 * Per-character width factor, multiplied by maxNum and MainActivity.mScaleDensity when the
	 * popup list is sized.
	 */
	private static final int ZIFUWIDTH = 16;
	/**
	 * Pairs of (text, index in the source array); the index differs from the position in mTexts
	 * once earlier entries are hidden.
	 */
	private List<Pair<String, Object>> mlistSetupData = new ArrayList<>();
	private ArrayList<Integer> mHideId;
	/**
	 * Longest entry length seen, starting at 5. Init and setListData count entries that begin with
	 * a Latin letter or space at half. Nothing lowers it, so clear and data replacement keep the
	 * old width.
	 */
	private double maxNum = 5;
	private int mId = 0;
	/**
	 * Set once the user picks a row; from then on setSelectionDefault does nothing, while
	 * setSelection still applies.
	 */
	private boolean mLock = false;

	public MySpinner(Context context) {
		// Does not call init, so this constructor reads no entries and sets no click listener.
		super(context);
		mContext = context; 
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	void init(Context context, AttributeSet attrs) {
		setAllCaps(false);
		mContext = context;
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.MySpinner);

		CharSequence[] ss = ta.getTextArray(R.styleable.MySpinner_android_entries);
		if (ss != null) {
			
			for (int i = 0; i < ss.length; i++) {
				// mHideId has not been set yet during inflation, so every entry is kept here.
				if(mHideId == null || !mHideId.contains(i)){
					mTexts.add(ss[i].toString());
					mlistSetupData.add(new Pair<String, Object>(ss[i].toString(), i));
					int len = ss[i].length();
					// String.matches needs the whole string to fit, so this holds for any
					// single-line entry starting with an ASCII letter or space. For example,
					// "Title" counts as 5/2 = 2 in integer division.
					if(ss[i].toString().matches("^[a-z A-Z]+.*[a-z A-Z]*")){
						len/=2;
					}
					if(len>maxNum) 
						maxNum = len;
				}
			}
		}
		mOnTop = ta.getBoolean(R.styleable.MySpinner_onTop, false);
		ta.recycle();
		
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showPopupWindowView(v, mlistSetupData);
			}
		});
	}
	/**重新设置下拉列表的源数据
	 * @param stringsArray  StringArray
	 */
	public void resetDataList(int stringsArray){
		
		// -1 means no array, and the existing data is kept.
		if(-1 == stringsArray){
			return ;
		}
		mlistSetupData.clear();
		mTexts.clear();
		String[] ss = mContext.getResources().getStringArray(stringsArray);
		if (ss != null) {
			for (int i = 0; i < ss.length; i++) {
				if(mHideId == null || !mHideId.contains(i)){
					mTexts.add(ss[i].toString());
					mlistSetupData.add(new Pair<String, Object>(ss[i].toString(), i));
					// Unlike init and setListData, this does not halve lengths for Latin text, and
					// it leaves the shown text as it was.
					if(ss[i].length()>maxNum) 
						maxNum = ss[i].length();
				}
			}
		}
	}
	
	/**设置列表数据
	 * @param strings
	 */
	public void setListData(String[] strings,ArrayList<Integer> hideId){
		
		mTexts.clear();
		mlistSetupData.clear();
		// The hide list is kept and also filters later resetDataList calls; its indexes refer to
		// positions in strings, and null hides nothing.
		mHideId = hideId;
		for (int i = 0; i < strings.length; i++) {
			if(mHideId == null || !mHideId.contains(i)){
				mTexts.add(strings[i]);
				mlistSetupData.add(new Pair<String, Object>(strings[i], i));
				double len = strings[i].length();
				if(strings[i].toString().matches("^[a-z A-Z]+.*[a-z A-Z]*")){
					len/=2;
				}
				if(len>maxNum) 
					maxNum = len;
			}
		}
		// Shows the first visible entry and resets mId to 0; mLock is left as is.
		if (mTexts.size() > 0)
			setSelection(0);
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public void setSelection(int index) {
		// mId is stored even when index is past the end. The text then stays unchanged and
		// getCurText returns an empty string.
		mId = index;
		if (index < mTexts.size())
			setText(mTexts.get(index));
	}

	public void setSelectionText(String text) {
		int index = getTextId(text);
		if(index!=-1)
			setSelection(index);
	}
	
	public void setSelectionDefault(int index) {
		// Ignored after any pick from the popup; otherwise it behaves the same as setSelection.
		if(mLock)return;
		mId = index;
		if (index < mTexts.size())
			setText(mTexts.get(index));
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id);

		public void onNothingSelected(AdapterView<?> parent);
	}
	
	public List<Pair<String, Object>> getDataList(){
		// Returns the live list rather than a copy.
		return mlistSetupData;
	}
	
	/**
	 * 初始化PopupWindow
	 * @param v
	 * @param list
	 */
	private void showPopupWindowView(View v, List<Pair<String, Object>> list) {

		// Every click builds a new adapter, views and PopupWindow; nothing from an earlier window
		// is reused.
		mGeneralPopupWindowAdapter = new GeneralPopupWindowListAdapter(
				mContext,
				list);
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popopView = inflater.inflate(
				R.layout.general_popup_window_view, null, false);
		
		
		LinearLayout classview = (LinearLayout) LayoutInflater.from(mContext.getApplicationContext()).inflate(
				R.layout.general_popup_window_classview,null);

		LinearLayout linearLayout = (LinearLayout) popopView
				.findViewById(R.id.popup_in_view);
		mGeneralPopupWindowListView = (ListView) classview.findViewById(R.id.listView1);
		mGeneralPopupWindowListView.setAdapter(mGeneralPopupWindowAdapter);
		mGeneralPopupWindowListView
				.setOnItemClickListener(generalPopupWindow_item_click_listener);
		LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.class_popupwindow_width),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaces the dimension-based width just set. For example, maxNum 10 with mScaleDensity 2
		// gives 10 * 16 * 2 = 320 px.
		paramsTop.width = (int) (maxNum * ZIFUWIDTH*MainActivity.mScaleDensity);
		linearLayout.addView(classview, paramsTop);
		mGeneralPopupWindow = new PopupWindow(popopView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popopView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mGeneralPopupWindow.setContentView(popopView);
		mGeneralPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		try
		{
			// Being focusable and outside-touchable with a background drawable lets a touch
			// outside the window dismiss it.
			mGeneralPopupWindow.setFocusable(true);
			mGeneralPopupWindow.setOutsideTouchable(true);
			mGeneralPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
			mGeneralPopupWindow.showAsDropDown(v, -mGeneralPopupWindow.getWidth(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// When both the popup content and the anchor sit at x = 0, this adds 5 px of left padding.
		// The other padding values are taken from the view's current top, right + 5 and bottom
		// coordinates.
		if(popopView.getLeft()==0&&v.getLeft()==0){
			popopView.setPadding(5, popopView.getTop(), popopView.getRight()+5, popopView.getBottom());
		}
	}
	
	
	/**
	 * Sets the text and notifies, but unlike the list listener below it leaves mId and mLock
	 * unchanged.
	 */
	PopupMenu.OnPopupItemClickListener popupItemClickListener = new PopupMenu.OnPopupItemClickListener() {
		@Override
		public boolean onPopupItemClick(int position) {
			setText(mTexts.get(position));
			if (mListener != null) {
				mListener.onItemSelected(null, null, position, 0);
			}
			return false;
		}
	};
	
	/**
	 * position indexes mTexts, which lines up with the adapter rows because both lists are filled
	 * in the same order.
	 */
	public AdapterView.OnItemClickListener generalPopupWindow_item_click_listener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			try
			{
				// Dismiss errors are only logged, so the selection still goes through.
				mGeneralPopupWindow.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mId = position;
			mLock = true;
			setText(mTexts.get(position));
			if (mListener != null) {
				// The listener gets null parent and view, the mTexts position and id 0;
				// onNothingSelected is not called anywhere in this class.
				mListener.onItemSelected(null, null, position, 0);
			}
		}
	};
	
	public int getCurId(){
		return mId;
	}
	
	/**
	 * Returns the first exact match in mTexts, or -1 if none.
	 */
	public int getTextId(String text){
		int ret = -1;
		for(int i=0;i<mTexts.size();i++){
			if(mTexts.get(i).equals(text))
				return i;
		}
		return ret;
	}	
	
	/**
	 * Leaves mId, the button text, mHideId and maxNum unchanged.
	 */
	public void  clear(){
		mTexts.clear();
		mlistSetupData.clear();
	}
	public String getCurText(){
		// Returns an empty string when mId points outside the current entries, for example after
		// clear.
		if(mId>-1&&mId<mTexts.size())
		return mTexts.get(mId);
		else return "";
	}
	public List<String> getAlltext(){
		return mTexts;
	}
}
