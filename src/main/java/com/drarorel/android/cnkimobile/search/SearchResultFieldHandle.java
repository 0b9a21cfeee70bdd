/*
 * Controls the search-field selector: a layout showing the chosen field's name with an arrow that
 * animates as a popup list opens and closes. When onTypeChange reports a type, the field list
 * comes from the adapter; the selected cell is the first flagged defaultSelected, overridden by a
 * key from the intent's key_field extra or setDefaultFieldKey, else the first cell. mCurrentField
 * and mLastPosition are shared by onTypeChange and the popup item listener, and getSelectedField
 * exposes the current cell. Picking a different field updates label and input hint and runs
 * getData when canSearch allows, while a requested key schedules getData through the handler.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.field.FieldPopWindow;
import com.drarorel.android.cnkimobile.search.field.IFieldViewPort;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SearchResultFieldHandle extends AbsSearchResultViewBaseAnimation
                                     implements View.OnClickListener, IGetSelectedField{
	
	/**
	 * Message code posted by onTypeChange after an external field key is applied; MyHandler runs
	 * getData for it.
	 */
	private final static int GET_DATA = 0x01;
	// join point for click logging through ViewClickedEventAspect
	private static JoinPoint.StaticPart sOnClickJoinPoint = null;
	private ImageView mPropertyImg;
	private TextView mFieldText;
	private SearchUIDataCell mCurrentField;
	private List<SearchUIDataCell> mFieldList;
	private MyHandler mHanlder;
	/**
	 * Index of the selected cell in mFieldList; onItemClick ignores a click on this index, so
	 * reselecting the current field does not search again.
	 */
	private int mLastPosition = 0;
	private IFieldViewPort<SearchUIDataCell> mFieldPopWindow;
    private IFieldViewPort.FieldViewPortListener<SearchUIDataCell> mFieldListener;
    private LinearLayout mFieldLayout;
    /**
     * Externally requested field key; onTypeChange empties it after its first use.
     */
    private String sDefaultField;
    private TextView mSearchEdit;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("SearchResultFieldHandle.java", SearchResultFieldHandle.class);
		sOnClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.search.SearchResultFieldHandle",
				"android.view.View", "v", "", "void"), 53);
	}

    public SearchResultFieldHandle(Activity mActivity, IViewGet mView){
		super(mActivity, mView);
		init();
	}
	
	private void init() {
		mHanlder = new MyHandler(this);
		mFieldLayout = (LinearLayout) getViewById(R.id.search_field_layout);
		mPropertyImg = (ImageView) getViewById(R.id.arrow_search_field);
		mFieldText = (TextView) getViewById(R.id.text_search_field);
	    mFieldPopWindow = new FieldPopWindow(mActivity);
	    mFieldListener = new FieldListener();
	    mFieldPopWindow.setListener(mFieldListener);

	    mFieldLayout.setOnClickListener(this);

	    mSearchEdit = (TextView) getViewById(R.id.edit_search);

	    sDefaultField = mActivity.getIntent().getStringExtra("key_field");
	}
	
	 /**
	  * When getObject yields no owner, queued messages are dropped instead of running getData.
	  */
	 public static class MyHandler extends WeakHandler<SearchResultFieldHandle> {

        public MyHandler(SearchResultFieldHandle owner) {
	        super(owner);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	    	SearchResultFieldHandle ownerSearchFieldHandle = getObject();
	    	if (ownerSearchFieldHandle == null){
	    		return ;
	    	}
	    	
	        switch (msg.what) {
	        case GET_DATA:
	        	ownerSearchFieldHandle.getData();
	        	break;
	        
	        default:
	        	break;
	        }
	    
	    
	    }
	}


	@Override
	public void onClick(View v) {
		JoinPoint point = Factory.makeJP(sOnClickJoinPoint, this, this, v);
		try {
			// The keyboard is closed before the popup appears, and the finally block reports the
			// click to the logging aspect even if showing the window throws.
			closeIinputMethod();

			switch (v.getId()) {
	        case R.id.search_field_layout:
	            showFieldWindow(mFieldList, mFieldText);
	            break;

	        default:
	            break;
	        }
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(point);
		}

	}
	
	public void setDefaultFieldKey(String key) {
		sDefaultField = key;
	}

	@Override
	public void onTypeChange(String name) {
		MyLog.v("search_result_re", "onTypeChange name = " + name);
		// An empty type name leaves the previous list, label and selection untouched.
		if (TextUtils.isEmpty(name)){
			return ;
		}
		

		String UIname = "";
		try {
			// List and label are cleared before the lookup, so a type with no field object leaves
			// an empty label while mCurrentField keeps its old cell.
			mFieldList = null;			
			mFieldText.setText("");

			Object obj = mAdapter.getFieldObject(name);
			if (obj == null){
				return ;
			}
			
			if (obj instanceof List<?>){
				mFieldList = List.class.cast(obj);
				int position = 0;
				if (mFieldList != null){
					// The first cell flagged defaultSelected wins; position counts every cell,
					// null ones included, so mLastPosition matches the list index. Example: [null,
					// A, B flagged] gives position 2.
					for (SearchUIDataCell cell : mFieldList) {
						if (cell != null && cell.defaultSelected()) {
							UIname = cell.getText();
							mCurrentField = cell;
							mLastPosition = position;
							break;
						}
						position++;
					}

					// 外部指定下拉框
					if (!TextUtils.isEmpty(sDefaultField)) {
						// An externally requested key wins over the default; when it matches,
						// mLastPosition moves to the matching cell's index.
						String key = sDefaultField;
						// With no matching key the defaultSelected choice stands, yet GET_DATA is
						// still sent and the key is still cleared.
						for (int i = 0; i < mFieldList.size(); i++) {
							SearchUIDataCell cell = mFieldList.get(i);
							if (cell != null) {
								String temp = cell.getKey();
								if (!TextUtils.isEmpty(temp) && temp.equals(sDefaultField)) {
									UIname = cell.getText();
									mCurrentField = cell;
									mLastPosition = i;
									break;
								}
							}
						}
						// getData is deferred through the handler so it runs after onTypeChange
						// returns; emptying the key afterwards lets later type changes use the
						// normal defaults.
						mHanlder.sendEmptyMessage(GET_DATA);
						sDefaultField = "";
					} else {
						// Used only when no cell was flagged and no key was requested. Example:
						// three unflagged cells select index 0.
						if (TextUtils.isEmpty(UIname) && mFieldList.size() > 0) {
							UIname = mFieldList.get(0).getText();
							mCurrentField = mFieldList.get(0);
							mLastPosition = 0;
						}
					}

					// The SourceJournal field gets its own input hint and every other field gets
					// the generic prompt; onItemClick applies the same rule.
					if (mCurrentField.getKey().equals("SourceJournal")) {
						mSearchEdit.setHint(R.string.default_journal_source);
					} else {
						mSearchEdit.setHint(R.string.please_input_search_condition);
					}
					mCurrentField.setSelected(true);
					mFieldText.setText(mCurrentField.getText());
				}

			}

		} catch (Exception e) {
			// Any exception during lookup or selection is printed and swallowed, so a failed type
			// change keeps whatever state was set before it.
			e.printStackTrace();
		}
		

	}
	
	@Override
	public SearchUIDataCell getSelectedField() {
		return mCurrentField;
	}
	
	

	/**
	 * Receives popup events: the arrow animates with the popup opening and closing, and item
	 * clicks change the selected field.
	 */
	private class FieldListener implements IFieldViewPort.FieldViewPortListener<SearchUIDataCell> {
			
		@Override
		public void onShow() {
			mPropertyImg.startAnimation(getPopAnimation());
		}

		@Override
		public void onDismiss() {
			mPropertyImg.startAnimation(getPopCloseAnimation());
			
		}

		@Override
		public void onItemClick(SearchUIDataCell model, int position) {
			closeIinputMethod();

			// Comparing by position means a click on the already selected row returns before any
			// state change or search.
			if (mLastPosition == position) {
				return;
			}
			mCurrentField = model;
			if (mCurrentField.getKey().equals("SourceJournal")){
				mSearchEdit.setHint(R.string.default_journal_source);
			} else {
				mSearchEdit.setHint(R.string.please_input_search_condition);
			}
            mLastPosition = position;
            if (model != null) {
				mFieldText.setText(model.getText());
			}
			// Without canSearch only the selection, hint and label change; no data is fetched.
			if (canSearch()) {
				getData();
			}
		}

	}
	
	@Override
	public boolean canSearch() {
		// Delegates to mGetData, inherited from the base class.
		return mGetData.canSearch();
    }

    private void showFieldWindow(List<SearchUIDataCell> model, View view) {
	    // The popup is anchored to the field label and shows mFieldList, which stays null until
	    // onTypeChange finds a list.
	    mFieldPopWindow.show(model, view);
    }
}
