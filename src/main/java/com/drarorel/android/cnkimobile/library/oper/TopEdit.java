/*
 * Runs the library's edit mode. `Menu` toggles a bottom menu whose buttons depend on the view:
 * select-all and delete for favorites, three buttons otherwise. Those clicks go to `onClick`,
 * which calls into the MyFavorites singleton or opens the classify strip. `init` must run before
 * the strip is used. It fills the strip from `UserData`'s class list, and picking a class moves
 * the selected files there. `EDITCLASSIFY` is the request code for the classify-editing screen.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;
import com.drarorel.android.customview.HorizontalWaterFall;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TopEdit implements View.OnClickListener, HorizontalWaterFall.OnItemClickListener {
	/**
	 * EDITCLASSIFY is 2 and EDITFINISH is 3. EDITCLASSIFY is the request code passed to
	 * startActivityForResult.
	 */
	public static final int EDITCLASSIFY = 1 << 1;
	public static final int EDITFINISH   = 1 << 1 | 1 << 0;
	
	// Join point of onClick, reported to the click logging aspect
	private static JoinPoint.StaticPart sOnClickStaticPart = null;
	
	private View mRootView;	
	private Context mContext;
	private BottomMenu mMenu;
	private View mClassify;
	private HorizontalWaterFall mHorizontalWaterFall;
	private LibraryFragment mFragment;
	
	private ArrayList<MyString> mData = new ArrayList<MyString>();
	private boolean mBottomMenuShow = false;
	
	static {
		// Built once per class load, so every onClick call reuses the same static part.
		Factory factory = new Factory("TopEdit.java", TopEdit.class);
		sOnClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.library.oper.TopEdit",
						"android.view.View", "v", "", "void"), 126);
	}
	
	public TopEdit(){
		
	}
	public TopEdit(Context context , View root){
		mContext = context;
		mRootView = root;
	}
	public void setFragment(LibraryFragment fragment){
		mFragment = fragment;
	}
	
	/**
	 * On the first call the menu is built, shown and wired up, and the edit label becomes "done".
	 * On later calls with the menu showing, the label, the bottom-bar flag, the classify strip and
	 * the fragment are reset, but the menu stays alive until DisMiss.
	 */
	public void Menu(LibraryFragment.SWITCHVIEW switchView){
		if(mMenu == null){
			mMenu = new BottomMenu(mContext, switchView);		
			mMenu.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
			mMenu.setOutsideTouchable(true);
			mMenu.setFocusable(false);
			if(switchView == LibraryFragment.SWITCHVIEW.FAVORITE){
				mMenu.getContentView().findViewById(R.id.select_all).setOnClickListener(this);
				mMenu.getContentView().findViewById(R.id.delete).setOnClickListener(this);
			}else{
				mMenu.getContentView().findViewById((R.id.first)).setOnClickListener(this);
				mMenu.getContentView().findViewById((R.id.second)).setOnClickListener(this);
				mMenu.getContentView().findViewById((R.id.three)).setOnClickListener(this);
			}
			
			((TextView)mRootView.findViewById(R.id.libray_topbar_edit)).setText(R.string.text_done);
		}else if(mMenu != null){
			if(mMenu.isShowing()){
				((TextView)mRootView.findViewById(R.id.libray_topbar_edit)).setText(R.string.edit);
				setBottomBar(false);
				if (mClassify != null) {
					mClassify.setVisibility(View.GONE);
				}
				if (mFragment != null) {
					mFragment.BottomMenuShow(false);
				}
			}
		}
	}
	
	/**
	 * Clearing mMenu makes the next Menu call build a fresh menu. A dismiss that throws is logged
	 * and does not stop the cleanup.
	 */
	public void DisMiss(){
		if (mMenu != null) {
			try {
			mMenu.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMenu = null;
		}
		if (mClassify != null) {
			mClassify.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Must run before refreshPopupClassify or initDataList, which use mHorizontalWaterFall without
	 * a null check.
	 */
	public void init(){
		mHorizontalWaterFall = (HorizontalWaterFall) mRootView.findViewById(R.id.libray_popup_classify);
		mHorizontalWaterFall.setOnItemSelected(this);
		mClassify = mRootView.findViewById(R.id.library_classify);
	}
	public void setBottomBar(boolean show){
		mBottomMenuShow = show;
	}
	
	public boolean getBottomBar(){
		return mBottomMenuShow;
	}
	
	@Override
	public void onClick(View v) {
		// The join point is created before the switch, and the aspect is told in finally, so the
		// click is reported even if a handler throws.
		JoinPoint point = Factory.makeJP(sOnClickStaticPart, this, this, v);
		try {
			switch(v.getId()){
			// The first/second/three buttons belong to the non-favorites menu and
			// select_all/delete to the favorites menu. Each pair shares one action.
			case R.id.first :
			case R.id.select_all :
				selectedAll();
				break;
			case R.id.second :
				setBottomBar(true);
				refreshPopupClassify();
				break;
			case R.id.three:
			case R.id.delete:
				deleteSelectedFile();
				break;
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(point);
		}
	}
	
	public void selectedAll() {
		MyFavorites.getInstance().selectedAll();
	}
	
	public void deleteSelectedFile() {
		MyFavorites.getInstance().deleteFileDialogShow();
	}

	/**
	 * Does nothing until the "second" button has set mBottomMenuShow, or if init has not found the
	 * classify view.
	 */
	public void refreshPopupClassify() {
		if (mClassify!= null && mBottomMenuShow) {
			mClassify.setVisibility(View.VISIBLE);
			initDataList();
			mHorizontalWaterFall.UnSelectedAll();
			mHorizontalWaterFall.notifyDataChanged();
		}
	}
	
	/**
	 * Clears and refills the strip in the order bookClassRoot returns its entries.
	 */
	public void initDataList(){
		BookClassRoot bookClassRoot = UserData.getBookClassRoot();
		mHorizontalWaterFall.clear();
		for (int i = 0; i < bookClassRoot.size(); i++) {		
        mHorizontalWaterFall.addData(bookClassRoot.get(i));
        }
	}
	
	@Override
	public void onSelected(Object o) {
		// Simulates a tap on the top-bar edit view before the selected files are moved to the
		// picked class.
		mRootView.findViewById(R.id.libray_topbar_edit).performClick();
		MyFavorites.getInstance().moveSelectedFileToClass((BookClassObject)o);
	}
	@Override
	public void onAddSelected() {
		editClassify();
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing ClassifyActitity forward instead of starting another.
	 * mContext must be an Activity for the cast below to succeed.
	 */
	public void editClassify(){
		Intent intent = new Intent(mContext, ClassifyActitity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity)mContext).startActivityForResult(intent,  EDITCLASSIFY);
	}

}
