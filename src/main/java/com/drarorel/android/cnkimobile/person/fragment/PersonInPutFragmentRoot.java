/*
 * Base for profile field editors; subclasses fill mRootView and return the edited value from
 * getResult.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class PersonInPutFragmentRoot extends Fragment {
	/** 父布局 */
	public View mRootView;
	/** 编辑类型 */
	public enum VIEWTYPE{
		/**
		 * Constants are picked by ordinal from arguments, so their order matters.
		 */
		DISTINCTION,
		POSTAL_ADDRESS,
		NICKNAME,
		REAL_NAME,
		DATE_OF_BIRTH,
		TELEPHONE,
		E_MAIL,
		COMPANY_NAME,
		WORK_PLACE,
		FOCUS_AREA,
		RESEARCH_FIELD,
		RESEARCH_AREA,
	}
	
	/**
	 * 退出编辑界面
	 */
	public void onBack(){
	}
	
	/**
	 * 获取编辑结果 
	 */
	public String getResult(){
		return "";	
	}
}
