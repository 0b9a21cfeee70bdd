/*
 * Lets the user edit the list of book classes: onCreate copies each child of the class tree from
 * UserData into mData as rows shown through ClassifyListViewAdapter, and onClick handles the top
 * bar, bottom bar and popup buttons. Select-all, delete and in-row renames change only mData, and
 * the top-bar edit button later rebuilds the tree from mData and sends it to cloud sync. The
 * popup's OK button instead appends a row and adds a tree child at once, syncing right away. The
 * adapter holds the same mData list, so each change is followed by notifyDataSetChanged.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyActitity extends Activity implements View.OnClickListener, MyRelativeLayout.OnSoftKeyBoardListener {
	
	private MyRelativeLayout myRelativeLayout;
	private TextView mAll, mNew, mDelete,mComplete;
	private View mBottomMenu;
	private ImageView mBack; 
	private ListView mListView;
	private PopupWindow mWindows;
	private List<MyString> mList;
	private Map<String, Boolean> mMap;
	private ClassifyListViewAdapter mClassAdapter;
	private String TAG = "ClassifyActitity";
	/**
	 * Handed to mClassAdapter by reference, so rows are changed in place with clear and add rather
	 * than by assigning a new list, or the adapter would keep showing the old one.
	 */
	private List<ClassifyDataCell> mData = new ArrayList<ClassifyDataCell>();
	/**
	 * What the next select-all press does: true checks every row, false unchecks every row, and
	 * the flag flips after each press.
	 */
	private boolean mSelectedAll = true;
	private BookClassRoot mClassTree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_add_classify);
		// init must run before the loop below because it creates mClassAdapter, which is notified
		// at the end of this method.
		init();

		mClassTree = UserData.getBookClassRoot();
			
		// One row per tree child, in tree order, keeping its uid so the tree can be rebuilt from
		// these rows on save.
		for(int i=0;i<mClassTree.size();i++)
		{
			mData.add(new ClassifyDataCell(mClassTree.get(i).getName(),mClassTree.get(i).getUid()));
		}
		
		MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()" + Thread.currentThread().getName());
        mClassAdapter.notifyDataSetChanged();	
	}
	
	private void init() {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mBottomMenu = findViewById(R.id.library_edit_all_class_bottom_bar);
		mAll = (TextView) mBottomMenu.findViewById(R.id.first);
		mNew = (TextView) mBottomMenu.findViewById(R.id.second);
		mDelete = (TextView) mBottomMenu.findViewById(R.id.three);
		mListView = (ListView)findViewById(R.id.library_edit_all_class);
		mBack = (ImageView)findViewById(R.id.library_top_bar_back);
        mComplete = (TextView)findViewById(R.id.libray_classify_topbar_edit);
        myRelativeLayout = (MyRelativeLayout)findViewById(R.id.root_layout);
        myRelativeLayout.setOnSoftKeyBoardListener(this);
		
		mAll.setOnClickListener(this);
		mNew.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		
		/*设置底部按钮*/
		mAll.setText(this.getResources().getString(R.string.text_all));
		mNew.setText(this.getResources().getString(R.string.text_new));
		mDelete.setText(this.getResources().getString(R.string.text_delete));
		
		// The adapter reads check and edit flags straight from these cells, which is how delete
		// later finds the checked rows.
		mClassAdapter = new ClassifyListViewAdapter(this, mData);
		mListView.setAdapter(mClassAdapter);
		
		// The popup's OK and cancel buttons share this activity as listener and are told apart in
		// onClick by view id.
		mWindows =  new PopupAddClassify(this);
		View v = mWindows.getContentView();
		TextView add = (TextView)v.findViewById(R.id.library_add_classify_pop_ok);
		TextView cancel = (TextView)v.findViewById(R.id.library_add_classify_pop_cancel);
		add.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.library_top_bar_back) {
        	// Back and save both return result code 3 with the starting intent.
        	this.setResult(3, this.getIntent());
        	this.finish();
        } else if (id == R.id.libray_classify_topbar_edit) {
    		// Saving replaces every tree child with the rows in their current order, reusing each
    		// row's uid, so deletions and renames made in mData reach the tree only here; a class
    		// added through the popup is already a row, so it is not added twice.
    		mClassTree.clear();
    		for(int i = 0;i <mData.size();i ++){
    			mClassTree.addChild(new BookClassObject(mData.get(i).getUid(),mData.get(i).getName()));
    		}
    		mClassTree.setModified(true);
    		MainActivity.GetSyncUtility().doUpdateClassficationLocalToCloud(mClassTree);
    		this.setResult(3, this.getIntent());
    		this.finish();
        } else if (id == R.id.first) {
        	/*点击全选*/
        	for (int i = 0; i < mData.size(); i++) {
				// The expression is just mSelectedAll: the first press checks all rows, the second
				// unchecks them.
				mData.get(i).setChecked(mSelectedAll ? true : false);
			}
        	mSelectedAll = mSelectedAll ? false : true;
        	MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()" + Thread.currentThread().getName());
            mClassAdapter.notifyDataSetChanged();
        } else if (id == R.id.second) {
        	/*新建*/
        	MyLog.v(TAG, "second");
            View view = findViewById(R.id.root_layout);
            // The popup opens anchored at the bottom of the root layout.
            mWindows.showAtLocation(view, android.view.Gravity.BOTTOM, 0, 0);
            mWindows.setOutsideTouchable(false);
            mWindows.setFocusable(true);
        } else if (id == R.id.three) {
        	/*删除*/
        	/*第一步找出所有未勾选条目*/
        	List<ClassifyDataCell> uncheckedCells = new ArrayList<ClassifyDataCell>();
        	// Keeps the rows to survive deletion rather than collecting the checked ones to
        	// remove.
        	for (int i = 0; i < mData.size();i++) {
				if (!mData.get(i).getChecked()) {
					uncheckedCells.add(mData.get(i));
				}
			}
        	/*第二步判断是否有勾选条目*/
        	if (mData.size() == uncheckedCells.size()) {
        		CommonUtils.show(CnkiApplication.getInstance(), CnkiApplication.getInstance().getResources().getString(R.string.please_select_group));
			} else {
				/*执行删除，改变ui*/
				mData.clear();
				for (int i = 0; i < uncheckedCells.size(); i++) {
					mData.add(uncheckedCells.get(i));
				}
				 MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()" + Thread.currentThread().getName());
		            mClassAdapter.notifyDataSetChanged();
			}
        } else if (id == R.id.library_add_classify_pop_cancel) {
        	if (mWindows != null) {
				try {
					mWindows.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
        } else if (id == R.id.library_add_classify_pop_ok) {
        	/*popwindow中的确定按钮*/
        	EditText text = (EditText)mWindows.getContentView().findViewById(R.id.class_name);
        	String string = text.getText().toString();
        	// Only the trimmed text is tested, so a name of spaces alone is rejected, but the
        	// untrimmed text is what gets stored.
        	if (TextUtils.isEmpty(string.trim())) {
				Toast.makeText(CnkiApplication.getInstance(), CnkiApplication.getInstance().getResources().getString(R.string.text_name_cannot_empty), Toast.LENGTH_SHORT).show();
			} else {
	        	/*随机生成一个uid*/
	        	String uid = BookClassObject.randomString(16);
	        	mData.add(new ClassifyDataCell(string,uid));
	        	MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()" + Thread.currentThread().getName());
	            mClassAdapter.notifyDataSetChanged();
	        	// Clears the field so the popup opens empty next time.
	        	text.setText("");
	        	if (mWindows != null) {
					try {
						mWindows.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        	// Unlike delete and rename, adding updates the tree and starts a sync immediately.
	        	mClassTree.addChild(new BookClassObject(uid,string));
	        	mClassTree.setModified(true);
	        	MainActivity.GetSyncUtility().doUpdateClassficationLocalToCloud(mClassTree);
			}
        }

    }
	
	private ViewGroup getContentView() {
		return (ViewGroup) getWindow().getDecorView();
	}

	@Override
	public void OnSoftKeyBoardShow() {
		// The bottom bar hides while the soft keyboard is up and returns when it goes.
		mBottomMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void OnSoftKeyBoardHide() {
		mBottomMenu.setVisibility(View.VISIBLE);
	}

}
