/*
 * A TextView that toggles like a checkbox on each click, swapping its left icon and its green or
 * gray text color. It starts chosen, and while flag is set a click cannot unselect it.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class MyTextView extends TextView implements View.OnClickListener{
	
	private boolean flag = false;
	private boolean choosed;

	public MyTextView(Context context) {
		super(context);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		this.setOnClickListener(this);
		choosed = true;
		inintCheckBtn(R.mipmap.search_checkbtn);
	}
	
	/**
	 * 设置左侧勾选图标
	 * @param resId 图标Drawable的id号
	 */
	public void inintCheckBtn(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		int width = getResources().getDimensionPixelSize(R.dimen.general_margin14);
		// setCompoundDrawables needs explicit bounds, so the icon is drawn as a square
		// general_margin14 pixels wide.
		drawable.setBounds(0, 0, width, width);
		this.setCompoundDrawables(drawable, null, null, null);
	}
	
	@Override
	public void onClick(View v) {
		// Toggles first, then forces chosen if flag is set. With flag true and choosed true, the
		// toggle gives false, the first branch runs and choosed ends true again.
		choosed = !choosed;
		if(choosed || flag){
			inintCheckBtn(R.mipmap.search_checkbtn);
			this.setTextColor(getResources().getColor(R.color.accurate_green));
			choosed = true;
		}else{
			inintCheckBtn(R.mipmap.search_uncheckbtn);
			this.setTextColor(getResources().getColor(R.color.gray_99));
		}
	}
	
	/**
	 * 设置是否不可取消选中。
	 * @param flag 为true时始终保持选中
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	/**
	 * 是否选中
	 * @return 是否选中
	 */
	public boolean getChoosed() {
		return choosed;
	}

	/**
	 * 设置是否选中
	 * @param choosed 是否选中
	 */
	public void setChoosed(boolean choosed) {
		// Applies the state directly and ignores flag, so this can unselect a view that clicks
		// cannot.
		this.choosed = choosed;
		inintCheckBtn(choosed ? R.mipmap.search_checkbtn : R.mipmap.search_uncheckbtn);
		this.setTextColor(getResources().getColor(choosed ? R.color.accurate_green : R.color.gray_99));
	}
}
